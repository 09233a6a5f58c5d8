/*
 * Drives MenuActivity under Robolectric: its helpers prefs and idle are shared by the other tests,
 * and each test checks what a tap stores in preferences, which activity it starts, and how billing
 * results leave the menu. Robolectric gives each test a fresh application, so preferences start
 * empty.
 */
package i30mb1.ctd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.robinhood.ticker.TickerView;

import i30mb1.ctd.util.IabBroadcastReceiver;
import i30mb1.ctd.util.IabHelper;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
    static SharedPreferences prefs() {
        // Same file name as the activities use, so tests can seed and read the game's state.
        return RuntimeEnvironment.getApplication().getSharedPreferences("n7", Context.MODE_PRIVATE);
    }

    static void idle(long millis) {
        // Runs every main-looper task due within the given time, such as TypeWriter characters and
        // posted clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private MenuActivity menu() {
        return Robolectric.buildActivity(MenuActivity.class).setup().get();
    }

    private Intent next(MenuActivity menu) {
        // Returns and consumes the latest intent the menu started, or null if there is none.
        return shadowOf(menu).getNextStartedActivity();
    }

    private void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Lets work posted by the dialog's click run before the test asserts.
        idle(30_000);
    }

    private int icon(MenuActivity menu, int id) {
        // The shadow reports which drawable resource the button's image came from, so icons can be
        // compared by id.
        return shadowOf(((ImageButton) menu.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsCountAndLastTextFromPreferences() {
        prefs().edit().putInt(MenuActivity.N7COUNT, 7).putString("n7", "hello").apply();
        MenuActivity menu = menu();
        // Gives the TypeWriter time to finish typing "hello".
        idle(30_000);
        assertEquals("7", ((TickerView) menu.findViewById(R.id.tv_n7)).getText());
        assertEquals("hello", ((TypeWriter) menu.findViewById(R.id.tv_text_n7)).getText().toString());
    }

    @Test
    public void flagTapStoresLanguage() {
        MenuActivity menu = menu();
        LinearLayout row = menu.findViewById(R.id.ll_flag2);
        assertEquals(6, row.getChildCount());
        ViewGroup.LayoutParams flag = row.getChildAt(5).getLayoutParams();
        // The flag's size must come from the dimension resources, truncated to int pixels.
        assertEquals((int) menu.getResources().getDimension(R.dimen.imageview_width), flag.width);
        assertEquals((int) menu.getResources().getDimension(R.dimen.imageview_height), flag.height);
        // The sixth flag stores rus.
        row.getChildAt(5).performClick();
        assertEquals("rus", prefs().getString("language", ""));
    }

    @Test
    public void togglesFlipPreferenceAndIcon() {
        MenuActivity menu = menu();
        // With empty preferences, sound starts on and speed starts normal.
        assertEquals(R.drawable.ic_sound_on, icon(menu, R.id.ib_sound));
        menu.findViewById(R.id.ib_sound).performClick();
        assertFalse(prefs().getBoolean(MenuActivity.GAMESOUND, true));
        assertEquals(R.drawable.ic_sound_off, icon(menu, R.id.ib_sound));
        assertEquals(R.drawable.ic_normal_speed, icon(menu, R.id.ib_speed));
        menu.findViewById(R.id.ib_speed).performClick();
        assertTrue(prefs().getBoolean(MenuActivity.GAMESPEED, false));
        assertEquals(R.drawable.ic_fast_speed, icon(menu, R.id.ib_speed));
    }

    @Test
    public void newGameAsksFirst() {
        MenuActivity menu = menu();
        menu.findViewById(R.id.b_new_game).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        // Cancelling starts nothing.
        assertNull(next(menu));
        menu.findViewById(R.id.b_new_game).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent intent = next(menu);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The default of true makes this prove that the extra is present and false.
        assertFalse(intent.getBooleanExtra(MenuActivity.GAMECONTINUE, true));
    }

    @Test
    public void continueNeedsSavedGame() {
        // Without a saved lastFile the button is disabled; the menu below is built after saving
        // one.
        assertFalse(menu().findViewById(R.id.b_continue).isEnabled());
        prefs().edit().putString("lastFile", "AdvStart").apply();
        MenuActivity menu = menu();
        menu.findViewById(R.id.b_continue).performClick();
        Intent intent = next(menu);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The default of false makes this prove that the extra is present and true.
        assertTrue(intent.getBooleanExtra(MenuActivity.GAMECONTINUE, false));
    }

    @Test
    public void textsAndSecretsOpenTheirScreens() {
        MenuActivity menu = menu();
        menu.findViewById(R.id.b_texts).performClick();
        assertEquals(TextsActivity.class.getName(), next(menu).getComponent().getClassName());
        menu.findViewById(R.id.b_secrets).performClick();
        assertEquals(SecretActivity.class.getName(), next(menu).getComponent().getClassName());
    }

    @Test
    public void startChecksInventoryAndStaysUnpaid() {
        MenuActivity menu = menu();
        assertTrue(shadowOf(menu.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(wrapper -> wrapper.broadcastReceiver instanceof IabBroadcastReceiver));
        // IabHelper answers with an empty Inventory, so no premium key is written.
        assertFalse(prefs().contains("premium"));
    }

    @Test
    public void donationEndsUnpaid() {
        MenuActivity menu = menu();
        menu.findViewById(R.id.b_donate).performClick();
        // IabHelper's purchase flow fails at once, so the menu must stay open with no premium key.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(prefs().contains("premium"));
        assertFalse(menu.isFinishing());
    }

    @Test
    public void purchasesUpdatedAsksForInventoryAgain() throws Exception {
        MenuActivity menu = menu();
        // An array, so the anonymous subclass can change the count.
        final int[] queries = {0};
        Field helper = MenuActivity.class.getDeclaredField("mHelper");
        helper.setAccessible(true);
        // Swapped in after setup, so only the queries caused by the broadcast are counted.
        helper.set(menu, new IabHelper(menu, "") {
            @Override
            public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
                queries[0]++;
                super.queryInventoryAsync(listener);
            }
        });
        // The broadcast is delivered on the main looper, hence the idle before counting.
        menu.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        idle(30_000);
        assertEquals(1, queries[0]);
    }
}
