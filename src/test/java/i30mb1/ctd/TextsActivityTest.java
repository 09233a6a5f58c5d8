/*
 * Checks the text list, the full-text screen and the secret list under Robolectric, reading titles
 * straight from the RecyclerView's laid-out item views and following the intents that their clicks
 * start.
 */
package i30mb1.ctd;

import static i30mb1.ctd.MenuActivityTest.idle;
import static i30mb1.ctd.MenuActivityTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextsActivityTest {
    private static List<String> titles(RecyclerView list) {
        // An unattached RecyclerView has no child views until it is measured and laid out.
        list.measure(0, 0);
        // Only items that fit in this 480 by 2000 area become children, so a longer list would be
        // cut short.
        list.layout(0, 0, 480, 2000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.textView)).getText().toString());
        }
        return titles;
    }

    private static textsFullActivity open(String file) {
        Intent intent = new Intent().putExtra("text", file);
        return Robolectric.buildActivity(textsFullActivity.class, intent).setup().get();
    }

    @Test
    public void listsTextsOfTheLanguageAndOpensOne() {
        TextsActivity texts = Robolectric.buildActivity(TextsActivity.class).setup().get();
        RecyclerView list = texts.findViewById(R.id.rv_texts);
        // Titles for the default language, in list order.
        assertEquals("[First contact, The station]", titles(list).toString());
        list.getChildAt(1).performClick();
        Intent intent = shadowOf(texts).getNextStartedActivity();
        assertEquals(textsFullActivity.class.getName(), intent.getComponent().getClassName());
        // The started intent is replayed to build the full-text screen it names.
        textsFullActivity full = Robolectric.buildActivity(textsFullActivity.class, intent).setup().get();
        assertTrue(((TextView) full.findViewById(R.id.textView)).getText().toString().startsWith("The station has twelve rooms"));

        // Switching to rus must change both the list and the assets that are read.
        prefs().edit().putString("language", "rus").apply();
        texts = Robolectric.buildActivity(TextsActivity.class).setup().get();
        assertEquals("[Kontakt]", titles((RecyclerView) texts.findViewById(R.id.rv_texts)).toString());
        // Not finishing shows that rus/texts/Kontakt.json was read.
        assertFalse(open("Kontakt.json").isFinishing());
    }

    @Test
    public void unreadableTextClosesTheScreen() {
        // There is no such asset, so textsFullActivity finishes in onCreate.
        assertTrue(open("Missing.json").isFinishing());
    }

    @Test
    public void secretListOpensItsZoneInTheGame() {
        SecretActivity secrets = Robolectric.buildActivity(SecretActivity.class).setup().get();
        RecyclerView list = secrets.findViewById(R.id.secret_rv_texts);
        assertEquals("[Booting, AdvStart, Atl_Intro, Bel_Intro, Sam_Intro, ThreadPrisonersDilemma_ShowThread, CreateStoryStart]",
                titles(list).toString());
        // The click goes to the item's textView; the third item is Atl_Intro.
        list.getChildAt(2).findViewById(R.id.textView).performClick();
        // Lets anything the click posted run before the intent is read.
        idle(30_000);
        Intent intent = shadowOf(secrets).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The title that was clicked becomes the zone extra that MainActivity opens.
        assertEquals("Atl_Intro", intent.getStringExtra("zone"));
    }
}
