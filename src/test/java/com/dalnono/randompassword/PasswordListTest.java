/*
 * Covers saving a generated password from MainActivity and managing the stored rows on
 * PasswordList: the note rule, the five-row free limit and its buy-PRO prompts, newest-first
 * listing, search by note, editing, delete with a confirmation and copy. Stored rows are read
 * straight through DataBaseAdapter and compared with what the list's cards show, so each test
 * checks both storage and screen. The save helper writes rows directly through the adapter,
 * letting list tests skip the save dialog.
 */
package com.dalnono.randompassword;

import static com.dalnono.randompassword.AppLauncher.click;
import static com.dalnono.randompassword.AppLauncher.clipboard;
import static com.dalnono.randompassword.AppLauncher.dialog;
import static com.dalnono.randompassword.AppLauncher.error;
import static com.dalnono.randompassword.AppLauncher.find;
import static com.dalnono.randompassword.AppLauncher.main;
import static com.dalnono.randompassword.AppLauncher.next;
import static com.dalnono.randompassword.AppLauncher.passwordList;
import static com.dalnono.randompassword.AppLauncher.text;
import static com.dalnono.randompassword.AppLauncher.toast;
import static com.dalnono.randompassword.AppLauncher.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;

import com.dalnono.randompassword.utils.DataBaseAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PasswordListTest {

    /**
     * Every buy-PRO path is expected to open this address with ACTION_VIEW.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.example.randompasswordpro";

    /** Stores rows as the save dialog does; the last one is the newest. */
    private static void save(String... notes) throws Exception {
        // open() hands back the adapter itself, so the chain yields an open connection that is
        // closed after the loop.
        DataBaseAdapter adapter = new DataBaseAdapter(RuntimeEnvironment.getApplication()).open();
        for (String note : notes) {
            // The password is "pass-" plus the note and the date is fixed, so expected rows are
            // known in advance: save("gmail") stores pass-gmail with note gmail.
            adapter.setPassword("pass-" + note, note, "2026-01-01");
        }
        adapter.close();
    }

    /** The rows stored now, newest first, as "password|note|date". */
    private static List<String> rows() throws Exception {
        DataBaseAdapter adapter = new DataBaseAdapter(RuntimeEnvironment.getApplication()).open();
        // The result is not used; the call fills MyFunctions' static lstID, lstPass, lstNickName
        // and lstDateSaved, which are read after close.
        adapter.getPasswordList();
        adapter.close();
        List<String> rows = new ArrayList<>();
        // The four lists share an index, so row i joins entry i of each, and lstID sets the count.
        for (int i = 0; i < MyFunctions.lstID.size(); i++) {
            rows.add(MyFunctions.lstPass.get(i) + "|" + MyFunctions.lstNickName.get(i) + "|" + MyFunctions.lstDateSaved.get(i));
        }
        return rows;
    }

    /** What the list shows: each card's password and note, or the placeholder. */
    private static List<String> shown(PasswordList list) {
        ViewGroup content = list.findViewById(R.id.flContent);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            // A non-empty group is a card: child 0 holds the password and child 1 the note text;
            // empty groups are skipped.
            if (child instanceof ViewGroup && ((ViewGroup) child).getChildCount() > 0) {
                shown.add(text(((ViewGroup) child).getChildAt(0)) + " " + text(((ViewGroup) child).getChildAt(1)));
            } else if (!(child instanceof ViewGroup)) {
                // A plain view here is the placeholder text shown when no rows exist.
                shown.add(text(child));
            }
        }
        return shown;
    }

    /** Card i's icon: 2 edit, 3 delete, 4 copy. */
    private static View icon(PasswordList list, int card, int icon) {
        ViewGroup content = list.findViewById(R.id.flContent);
        // Cards sit at even indexes of flContent, so card n is child 2n; card 1's delete icon, for
        // example, is child 3 of child 2.
        return ((ViewGroup) content.getChildAt(2 * card)).getChildAt(icon);
    }

    private static void assertOpensStore(Activity activity) {
        // A buy-PRO action starts a view intent rather than another screen.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(STORE, intent.getDataString());
    }

    @Test
    public void saveStoresThePasswordWithItsNote() throws Exception {
        MainActivity main = main();
        // Save opens a dialog fragment tagged "Save Password" with the current password already
        // filled in.
        click(main.findViewById(R.id.btnSave));
        View view = dialog(main, "Save Password").getView();
        assertEquals(text(main.findViewById(R.id.txtPassword)), text(view.findViewById(R.id.txtSavePassword)));
        // With no rows stored, the message counts all five free slots.
        assertEquals("You can still save 5 more password.", text(view.findViewById(R.id.txtMessage)));

        type(view.findViewById(R.id.txtPasswordNote), "ab");
        click(view.findViewById(R.id.btnSavePassword));
        // Two characters fail the three-character minimum, so nothing is stored.
        assertEquals("Note must be at least 3 characters long.", error(view.findViewById(R.id.txtPasswordNote)));
        assertTrue(rows().isEmpty());

        type(view.findViewById(R.id.txtPasswordNote), "gmail");
        click(view.findViewById(R.id.btnSavePassword));
        // A real save stamps today's date as yyyy-MM-dd, so the expectation is built at run time;
        // generatedPassword holds the password that was on screen.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(List.of(MainActivity.generatedPassword + "|gmail|" + today), rows());
        assertEquals("Password saved successfully!", toast());
        // A successful save closes the dialog, so the tag lookup finds nothing showing.
        assertNull(dialog(main, "Save Password"));
    }

    @Test
    public void freeVersionSavesFiveAtMost() throws Exception {
        // Five rows fill the free limit; the dialog then shows the PRO message and disables its
        // save button.
        save("a01", "a02", "a03", "a04", "a05");
        MainActivity main = main();
        click(main.findViewById(R.id.btnSave));
        View view = dialog(main, "Save Password").getView();
        assertEquals("Please buy the PRO version to save unlimited passwords!", text(view.findViewById(R.id.txtMessage)));
        assertFalse(view.findViewById(R.id.btnSavePassword).isEnabled());
    }

    @Test
    public void buyProOpensTheStore() throws Exception {
        // One row gives the list a card whose edit dialog can be opened.
        save("gmail");
        MainActivity main = main();
        click(main.findViewById(R.id.btnSave));
        click(dialog(main, "Save Password").getView().findViewById(R.id.btnBuyPRO));
        assertOpensStore(main);

        PasswordList list = passwordList(main);
        // Card 0's edit icon opens a dialog with its own buy-PRO button.
        click(icon(list, 0, 2));
        click(dialog(list, "Edit Password").getView().findViewById(R.id.btnBuyPRO));
        assertOpensStore(list);

        // The floating button shows a snackbar whose action leads to the same place.
        click(list.findViewById(R.id.fab));
        click(list.findViewById(R.id.snackbar_action));
        assertOpensStore(list);
    }

    @Test
    public void listShowsTheRowsNewestFirst() throws Exception {
        // With no rows the list shows only the placeholder.
        assertEquals(List.of("No password found."), shown(passwordList(main())));

        save("gmail", "work");
        // "work" was saved last, so it heads the list.
        assertEquals(List.of("pass-work Note: work", "pass-gmail Note: gmail"), shown(passwordList(main())));
    }

    @Test
    public void searchListsTheNotesThatHoldTheText() throws Exception {
        save("gmail", "work");
        PasswordList list = passwordList(main());
        // The SearchView is looked for from the decor view, so the whole window is walked, not
        // only the content view.
        SearchView search = find(list.getWindow().getDecorView(), SearchView.class);

        // Submitting "mail" keeps notes that contain it: "gmail" stays, "work" goes.
        search.setQuery("mail", true);
        assertEquals(List.of("pass-gmail Note: gmail"), shown(list));
        // Clearing the query brings both cards back.
        search.setQuery("", false);
        assertEquals(2, shown(list).size());
    }

    @Test
    public void editChangesTheNote() throws Exception {
        save("gmail", "bank");
        PasswordList list = passwordList(main());
        // Card 1 is "gmail", the older row, because the list runs newest first.
        click(icon(list, 1, 2));
        View view = dialog(list, "Edit Password").getView();
        assertEquals("gmail", text(view.findViewById(R.id.txtPasswordNote)));

        type(view.findViewById(R.id.txtPasswordNote), "ab");
        click(view.findViewById(R.id.btnSavePassword));
        assertEquals("Note must be at least 3 characters long.", error(view.findViewById(R.id.txtPasswordNote)));

        type(view.findViewById(R.id.txtPasswordNote), "work");
        click(view.findViewById(R.id.btnSavePassword));
        // Only the note changes; password, date and order stay as they were.
        assertEquals(List.of("pass-bank|bank|2026-01-01", "pass-gmail|work|2026-01-01"), rows());
        assertEquals(List.of("pass-bank Note: bank", "pass-gmail Note: work"), shown(list));
    }

    @Test
    public void deleteAsksFirst() throws Exception {
        save("gmail", "work");
        PasswordList list = passwordList(main());
        click(icon(list, 1, 3));
        // The negative button cancels, leaving both rows.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(2, rows().size());

        click(icon(list, 1, 3));
        // Confirming removes card 1, the "gmail" row.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(List.of("pass-work|work|2026-01-01"), rows());
        assertEquals(List.of("pass-work Note: work"), shown(list));
        assertEquals("Password deleted successfully!", toast());
    }

    @Test
    public void copyTakesThatCardsPassword() throws Exception {
        save("gmail", "work");
        PasswordList list = passwordList(main());
        // Card 1's copy icon puts that card's stored password on the clipboard, not the generated
        // one.
        click(icon(list, 1, 4));
        assertEquals("pass-gmail", clipboard(list));
    }

    @Test
    public void upArrowGoesBackToTheGenerator() {
        PasswordList list = passwordList(main());
        // The home arrow finishes the list and starts MainActivity again.
        shadowOf(list).clickMenuItem(android.R.id.home);
        assertTrue(list.isFinishing());
        next(list, MainActivity.class);
    }
}
