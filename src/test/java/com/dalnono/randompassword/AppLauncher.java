package com.dalnono.randompassword;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Test helpers: start the app as the launcher does and work its screens as a user would. */
final class AppLauncher {

    private AppLauncher() {
    }

    /** Starts LoginActivity, the launcher activity. */
    static LoginActivity login() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Starts the activity that {@code from} asked for last, checking that it is {@code type}. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The generator screen, reached from the launcher with no PIN stored. */
    static MainActivity main() {
        return next(login(), MainActivity.class);
    }

    /** The generator screen, reached from the launcher by typing the stored PIN. */
    static MainActivity main(String pin) {
        LoginActivity login = login();
        type(login.findViewById(R.id.txtPIN), pin);
        click(login.findViewById(R.id.btnLogin));
        return next(login, MainActivity.class);
    }

    /** The saved passwords screen, opened from the generator screen's menu. */
    static PasswordList passwordList(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.action_viewpasswords);
        return next(main, PasswordList.class);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static void type(View field, String text) {
        ((TextView) field).setText(text);
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static String error(View field) {
        CharSequence error = ((TextView) field).getError();
        return error == null ? null : error.toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String clipboard(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The open dialog fragment with that tag, or null. */
    @SuppressWarnings("unchecked")
    static <T extends DialogFragment> T dialog(Activity activity, String tag) {
        idle();
        DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        return fragment != null && fragment.getDialog() != null && fragment.getDialog().isShowing() ? (T) fragment : null;
    }

    /** The first view of that class in the tree under root, or null. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
