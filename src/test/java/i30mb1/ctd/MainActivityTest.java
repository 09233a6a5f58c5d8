/*
 * Drives MainActivity under Robolectric with the real assets, advancing the paused main looper
 * with idle so the TypeWriter's posted characters get typed, then checks the typed text, the
 * answer buttons and what was saved to preferences.
 */
package i30mb1.ctd;

import static i30mb1.ctd.MenuActivityTest.idle;
import static i30mb1.ctd.MenuActivityTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static MainActivity game(Intent intent) {
        // setup runs create, start and resume, so the first node is loaded before the activity is
        // returned.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static MainActivity zone(String zone) {
        return game(new Intent().putExtra("zone", zone));
    }

    private static String typed(MainActivity game) {
        return ((TypeWriter) game.findViewById(R.id.tv_text)).getText().toString();
    }

    private static LinearLayout answers(MainActivity game) {
        return game.findViewById(R.id.ll_answers);
    }

    @Test
    public void newGameTypesBootingAndAnswerLeadsOn() {
        MainActivity game = game(new Intent().putExtra(MenuActivity.GAMECONTINUE, false));
        // At 50 ms a character, one second types about 20 characters, enough for "> BOOTING".
        idle(1_000);
        assertTrue(typed(game).startsWith("> BOOTING"));
        assertEquals(2, answers(game).getChildCount());
        answers(game).getChildAt(0).performClick();
        // Thirty seconds leaves time for the whole next node to be typed at normal speed.
        idle(30_000);
        assertEquals("> Operator, choose a sector to scan.", typed(game));
        assertEquals(3, answers(game).getChildCount());
        assertEquals(1, prefs().getInt(MenuActivity.N7COUNT, 0));
        // AdvStart has answers of its own, so its name is kept as the place to continue.
        assertEquals("AdvStart", prefs().getString("lastFile", ""));
        assertEquals(typed(game), prefs().getString("n7", ""));
    }

    @Test
    public void continueReopensLastFileAndZoneOpensZone() {
        prefs().edit().putString("lastFile", "Sam_Intro").apply();
        MainActivity game = game(new Intent().putExtra(MenuActivity.GAMECONTINUE, true));
        idle(30_000);
        assertEquals("> Samara sector: a message waits for you.", typed(game));
        game = zone("Bel_Intro");
        idle(30_000);
        assertTrue(typed(game).startsWith("> Belt sector"));
    }

    @Test
    public void endFileClearsLastFile() {
        prefs().edit().putString("lastFile", "Sam_Intro").apply();
        MainActivity game = zone("CreateStoryStart");
        // No idling is needed: the buttons and preferences are written synchronously during
        // onCreate.
        assertEquals(0, answers(game).getChildCount());
        assertEquals("", prefs().getString("lastFile", null));
    }

    @Test
    public void languageChoosesTheDialogue() {
        prefs().edit().putString("language", "rus").apply();
        MainActivity game = zone("Booting");
        idle(30_000);
        assertTrue(typed(game).startsWith("> ЗАГРУЗКА"));
    }

    @Test
    public void missingZoneClosesTheScreen() {
        // The asset Nowhere.json is absent, so showFile finishes the activity inside onCreate.
        assertTrue(zone("Nowhere").isFinishing());
    }

    @Test
    public void speedAndSoundFollowPreferences() {
        prefs().edit().putBoolean(MenuActivity.GAMESPEED, true).putBoolean(MenuActivity.GAMESOUND, false).apply();
        MainActivity fastAndSilent = zone("Booting");
        // Half a second types up to 50 characters at 10 ms but only 10 at 50 ms, hence the length
        // comparison below.
        idle(500);
        int fastLength = typed(fastAndSilent).length();
        // Checked before the second activity starts, since played tones accumulate within a test.
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());

        // Cleared preferences mean normal speed with sound on.
        prefs().edit().clear().apply();
        MainActivity normal = zone("Booting");
        idle(500);
        assertTrue(typed(normal).length() > 0 && typed(normal).length() < fastLength);
        assertFalse(ShadowToneGenerator.getPlayedTones().isEmpty());
    }
}
