/*
 * Exercises the PIN dialog opened from MainActivity's lock menu item: setting a first PIN,
 * changing or removing it with the old PIN, and the Home key ending the app while a PIN is stored.
 * PIN state lives in two preferences, "PIN" and "usePIN", which storePin writes directly so a test
 * can start locked and then pass the gate with main(pin). Error texts are read from the field each
 * check marks.
 */
package com.dalnono.randompassword;

import static com.dalnono.randompassword.AppLauncher.click;
import static com.dalnono.randompassword.AppLauncher.dialog;
import static com.dalnono.randompassword.AppLauncher.error;
import static com.dalnono.randompassword.AppLauncher.idle;
import static com.dalnono.randompassword.AppLauncher.login;
import static com.dalnono.randompassword.AppLauncher.main;
import static com.dalnono.randompassword.AppLauncher.passwordList;
import static com.dalnono.randompassword.AppLauncher.toast;
import static com.dalnono.randompassword.AppLauncher.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class SetPinTest {

    private static MyFunctions preferences() {
        return new MyFunctions(RuntimeEnvironment.getApplication());
    }

    private static void storePin(String pin) {
        // Both preferences are written, as a successful set leaves them: the PIN and usePIN 1.
        preferences().setPreference("PIN", pin);
        preferences().setPreference("usePIN", 1);
    }

    private static View openSetPin(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.action_lock);
        // The dialog is found by its fragment tag once the looper has idled it into view.
        return dialog(main, "Set PIN").getView();
    }

    private static void enter(View view, String oldPin, String pin1, String pin2) {
        // A null oldPin skips the field, since a first-time dialog lacks it.
        if (oldPin != null) {
            type(view.findViewById(R.id.txtOldPIN), oldPin);
        }
        type(view.findViewById(R.id.txtPIN1), pin1);
        type(view.findViewById(R.id.txtPIN2), pin2);
        click(view.findViewById(R.id.btnSetPIN));
    }

    @Test
    public void setAPin() {
        MainActivity main = main();
        View view = openSetPin(main);
        // With no PIN stored, the dialog has neither an old-PIN field nor a remove button.
        assertNull(view.findViewById(R.id.txtOldPIN));
        assertNull(view.findViewById(R.id.btnRemove));

        enter(view, null, "12", "12");
        // Two digits fail the four-digit minimum; the error sits on the first field.
        assertEquals("PIN must be 4 digits or more!", error(view.findViewById(R.id.txtPIN1)));
        enter(view, null, "1234", "1235");
        // A mismatch is reported on the second field.
        assertEquals("PIN does not match!", error(view.findViewById(R.id.txtPIN2)));
        enter(view, null, "abcd", "abcd");
        // Letters of a valid length fail the digits-only rule.
        assertEquals("PIN must be numerals!", error(view.findViewById(R.id.txtPIN1)));

        // A valid matching pair stores the PIN and turns usePIN on.
        enter(view, null, "1234", "1234");
        assertEquals("1234", preferences().getStrPreference("PIN"));
        assertEquals(1, preferences().getPreference("usePIN"));
        assertEquals("PIN set successfully!", toast());
        LoginActivity login = login();
        // A fresh LoginActivity now holds MainActivity back until the PIN is typed.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void changeThePin() {
        storePin("1234");
        View view = openSetPin(main("1234"));
        // An empty old PIN gets its own message, apart from a wrong one.
        enter(view, "", "5678", "5678");
        assertEquals("Please enter your old PIN.", error(view.findViewById(R.id.txtOldPIN)));
        enter(view, "9999", "5678", "5678");
        assertEquals("Invalid PIN.", error(view.findViewById(R.id.txtOldPIN)));
        enter(view, "1234", "5678", "5678");
        assertEquals("5678", preferences().getStrPreference("PIN"));
    }

    @Test
    public void removeThePin() {
        storePin("1234");
        View view = openSetPin(main("1234"));
        type(view.findViewById(R.id.txtOldPIN), "9999");
        // Remove checks the old PIN before doing anything.
        click(view.findViewById(R.id.btnRemove));
        assertEquals("Invalid PIN.", error(view.findViewById(R.id.txtOldPIN)));

        type(view.findViewById(R.id.txtOldPIN), "1234");
        click(view.findViewById(R.id.btnRemove));
        // Removing leaves an empty PIN and usePIN 0.
        assertEquals("", preferences().getStrPreference("PIN"));
        assertEquals(0, preferences().getPreference("usePIN"));
        assertEquals("PIN removed successfully!", toast());
    }

    /** Stops System.exit and records its status. */
    private static class NoExit extends SecurityManager {
        Integer status;

        /**
         * Allowing every other permission keeps the test running while only exits are stopped.
         */
        @Override
        public void checkPermission(Permission permission) {
        }

        @Override
        public void checkExit(int status) {
            // The status is kept before throwing, since the throw stops the exit from completing.
            this.status = status;
            throw new SecurityException("exit " + status);
        }
    }

    private static void pressHome(Activity activity) {
        // Sends the broadcast that HomeWatcher listens for, with the reason its receiver maps to
        // onHomePressed.
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
    }

    @Test
    public void homeEndsTheAppWhileAPinIsStored() {
        MainActivity unlocked = main();
        pressHome(unlocked);
        // Idling lets the broadcast reach the registered receivers.
        idle();
        // With no PIN stored, the Home key leaves the screen open.
        assertFalse(unlocked.isFinishing());

        storePin("1234");
        MainActivity main = main("1234");
        PasswordList list = passwordList(main);
        NoExit noExit = new NoExit();
        // Installed just before the press and removed in finally, so it never outlives this test.
        System.setSecurityManager(noExit);
        try {
            pressHome(list);
            // Each screen's watcher ends the process by itself.
            assertThrows(SecurityException.class, AppLauncher::idle);
            // Each idle stops at the first exit's throw, so a second idle is needed to reach the
            // other screen's receiver.
            assertThrows(SecurityException.class, AppLauncher::idle);
        } finally {
            System.setSecurityManager(null);
        }
        // Both exits asked for status 0.
        assertEquals(Integer.valueOf(0), noExit.status);
        // Both screens were finishing before they asked to exit.
        assertTrue(main.isFinishing());
        assertTrue(list.isFinishing());
    }
}
