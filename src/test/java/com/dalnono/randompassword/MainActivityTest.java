/*
 * Checks MainActivity, the generator screen, through its views: the opening password and strength
 * reading, which checkbox and length choices keep Generate enabled, copying to the clipboard, the
 * two menu entries and the interstitial ad cycle. Every test reaches the screen through main(), so
 * no PIN is stored and LoginActivity forwards at once. Strength is read both as the label text and
 * as the tint on imgCircle.
 */
package com.dalnono.randompassword;

import static com.dalnono.randompassword.AppLauncher.click;
import static com.dalnono.randompassword.AppLauncher.clipboard;
import static com.dalnono.randompassword.AppLauncher.dialog;
import static com.dalnono.randompassword.AppLauncher.main;
import static com.dalnono.randompassword.AppLauncher.next;
import static com.dalnono.randompassword.AppLauncher.text;
import static com.dalnono.randompassword.AppLauncher.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The tint is expected as a SRC_ATOP filter of the given hex colour, so both colour and mode
     * must match.
     */
    private static void assertStrength(MainActivity main, String strength, String colour) {
        assertEquals(strength, text(main.findViewById(R.id.txtStrength)));
        assertEquals(new PorterDuffColorFilter(Color.parseColor(colour), PorterDuff.Mode.SRC_ATOP),
                ((ImageView) main.findViewById(R.id.imgCircle)).getColorFilter());
    }

    /** Moves the bar as the user's finger does. */
    private static void drag(MainActivity main, int length) {
        SeekBar seekBar = main.findViewById(R.id.seekBar);
        seekBar.setProgress(length);
        // The listener is called by hand with fromUser true, as a touch would report it, so the
        // screen reacts as to a real drag.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, length, true);
    }

    @Test
    public void opensWithAnAverageLowercasePassword() {
        MainActivity main = main();
        // The first password is 12 lowercase letters, and the label and bar agree on that length.
        assertTrue(text(main.findViewById(R.id.txtPassword)).matches("[a-z]{12}"));
        assertEquals("12", text(main.findViewById(R.id.txtPassLength)));
        assertEquals(12, ((SeekBar) main.findViewById(R.id.seekBar)).getProgress());
        // Twelve characters of a single class rate Average, tinted orange.
        assertStrength(main, "Average", "#FF9800");
    }

    @Test
    public void generateDrawsFromTheCheckedSetsAtTheChosenLength() {
        MainActivity main = main();
        drag(main, 16);
        // Numbers are added to lowercase, which starts checked.
        click(main.findViewById(R.id.chkNumbers));
        click(main.findViewById(R.id.btnGenerate));

        String password = text(main.findViewById(R.id.txtPassword));
        assertTrue(password, password.matches("[a-z0-9]{16}"));
        // 16 characters score 25, each class present 25 more.
        int classes = (password.matches(".*[a-z].*") ? 1 : 0) + (password.matches(".*[0-9].*") ? 1 : 0);
        // The draw can miss digits, so the expected rating follows the classes actually present:
        // with both, 25 + 25 + 25 = 75 gives Strong in green; with one, 25 + 25 = 50 gives
        // Average.
        assertStrength(main, classes == 2 ? "Strong" : "Average", classes == 2 ? "#8BC34A" : "#FF9800");
    }

    @Test
    public void generateNeedsOneCheckedSet() {
        MainActivity main = main();
        // Lowercase is the only set checked at start, so unchecking it leaves none.
        click(main.findViewById(R.id.chkLowercase));
        assertEquals("You must check at least one item!", toast());
        assertFalse(main.findViewById(R.id.btnGenerate).isEnabled());

        // Any one checked set is enough to re-enable Generate.
        click(main.findViewById(R.id.chkSpecial));
        assertTrue(main.findViewById(R.id.btnGenerate).isEnabled());
    }

    @Test
    public void lengthBelowFourDisablesGenerate() {
        MainActivity main = main();
        // 3 is below the minimum: a toast warns and Generate turns off, yet the label still
        // follows the bar.
        drag(main, 3);
        assertEquals("Password must be greater than or equal to 4 characters!", toast());
        assertFalse(main.findViewById(R.id.btnGenerate).isEnabled());
        assertEquals("3", text(main.findViewById(R.id.txtPassLength)));

        // 4 is the lowest length accepted.
        drag(main, 4);
        assertTrue(main.findViewById(R.id.btnGenerate).isEnabled());
    }

    @Test
    public void copyPutsThePasswordOnTheClipboard() {
        MainActivity main = main();
        click(main.findViewById(R.id.imgCopy));
        // The clipboard's first item must equal the password on screen.
        assertEquals(text(main.findViewById(R.id.txtPassword)), clipboard(main));
        assertEquals("Password copied to clipboard!", toast());
    }

    @Test
    public void menuOpensTheListAndThePinDialog() {
        MainActivity main = main();
        // The started PasswordList is only built, while main stays usable, so the lock item can
        // still be clicked on it.
        shadowOf(main).clickMenuItem(R.id.action_viewpasswords);
        next(main, PasswordList.class);

        shadowOf(main).clickMenuItem(R.id.action_lock);
        // The dialog counts only if the fragment tagged "Set PIN" exists and its dialog is
        // showing.
        assertNotNull(dialog(main, "Set PIN"));
    }

    @Test
    public void generateShowsTheReadyAdAndRequestsAnother() {
        MainActivity main = main();
        // One ad is loaded as the screen starts; Generate shows it, and showing closes it through
        // onAdClosed.
        click(main.findViewById(R.id.btnGenerate));
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InterstitialAd")) {
            // Each log message begins with the event word, so the text before the first space is
            // "loaded" or "shown".
            events.add(item.msg.split(" ")[0]);
        }
        // The second "loaded" after "shown" proves another ad was requested once the first closed.
        assertEquals(List.of("loaded", "shown", "loaded"), events);
    }
}
