/*
 * Drives LoginActivity through AppLauncher to check the launcher's gate: with no PIN in the
 * preferences it forwards straight to MainActivity, and with one stored it holds the user until
 * that PIN is typed. Each test builds a fresh activity, so any PIN must be written before login()
 * runs.
 */
package com.dalnono.randompassword;

import static com.dalnono.randompassword.AppLauncher.click;
import static com.dalnono.randompassword.AppLauncher.error;
import static com.dalnono.randompassword.AppLauncher.login;
import static com.dalnono.randompassword.AppLauncher.next;
import static com.dalnono.randompassword.AppLauncher.text;
import static com.dalnono.randompassword.AppLauncher.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void withNoPinTheGeneratorOpensAtOnce() {
        next(login(), MainActivity.class);
    }

    @Test
    public void storedPinMustBeTyped() {
        // Written before login() so the activity finds a PIN when it starts and does not forward
        // at once.
        new MyFunctions(RuntimeEnvironment.getApplication()).setPreference("PIN", "4321");
        LoginActivity login = login();
        // No started activity yet proves the gate held MainActivity back.
        assertNull(shadowOf(login).getNextStartedActivity());
        View pin = login.findViewById(R.id.txtPIN);
        View button = login.findViewById(R.id.btnLogin);

        click(button);
        // An empty field gets this error; a wrong PIN gets the different one checked below.
        assertEquals("Input your PIN!", error(pin));
        type(pin, "1234");
        click(button);
        assertEquals("Invalid PIN!", error(pin));
        assertNull(shadowOf(login).getNextStartedActivity());

        type(pin, "4321");
        click(button);
        next(login, MainActivity.class);
        // The field is emptied once the right PIN is accepted.
        assertEquals("", text(pin));
    }
}
