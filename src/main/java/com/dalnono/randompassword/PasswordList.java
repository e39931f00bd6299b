/*
 * Shows the saved passwords as a vertical list of cards and lets the user edit, delete, copy or
 * search them. Every refresh follows the same order: open the DataBaseAdapter, call
 * getPasswordList (with or without a query), close it, then call displayPasswords, which rebuilds
 * all views from the static MyFunctions lists lstID, lstPass and lstNickName. Each card stores its
 * list index as a tag, and the icon handlers read that tag back to look up their entry. Editing
 * hands the chosen entry to the EditPassword dialog through the static sel fields. When a PIN is
 * stored, pressing Home ends the whole process.
 */
package com.dalnono.randompassword;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.SearchManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnono.randompassword.utils.DataBaseAdapter;
import com.dalnono.randompassword.utils.HomeWatcher;
import com.dalnono.randompassword.utils.OnHomePressedListener;

import java.sql.SQLException;
import java.util.Random;

public class PasswordList extends AppCompatActivity {

    /**
     * The entry chosen for editing; the card's edit handler fills these static fields just before
     * showing the EditPassword dialog, so the dialog can read them without being handed arguments.
     */
    public static String selName = "";
    public static int selID = 0;
    public static String selPassword;

    DataBaseAdapter dataBaseAdapter;
    LinearLayout flContent;
    HomeWatcher mHomeWatcher;

    /**
     * Card background colours; getRandomNumber picks one for each card, so a card's colour can
     * change on every rebuild.
     */
    String[] colorPalette = new String[]{"#E0F2F1", "#B2DFDB", "#80CBC4", "#4DB6AC", "#26A69A"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_list);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        flContent = findViewById(R.id.flContent);

        dataBaseAdapter = new DataBaseAdapter(this);
        try {
            // open returns the adapter used for the following calls, so it replaces the field. If
            // open throws, the list is neither loaded nor displayed and flContent keeps whatever
            // the layout defines.
            dataBaseAdapter = dataBaseAdapter.open();
            dataBaseAdapter.getPasswordList();
            dataBaseAdapter.close();
            displayPasswords();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // While a PIN is set, pressing Home terminates the app
        if(! new MyFunctions(this).getStrPreference("PIN").isEmpty()) {
            mHomeWatcher = new HomeWatcher(this);
            mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener(){
                @Override
                public void onHomePressed() {
                    // finish alone would close only this activity; System.exit(0) also ends the
                    // process.
                    finish();
                    System.exit(0);
                }

                @Override
                public void onHomeLongPressed() {

                }
            });
            // Watching starts only here. onDestroy stops it, and its null check covers the case
            // where no PIN was set and no watcher was created.
            mHomeWatcher.startWatch();
        }

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The add button only advertises the PRO version; the snackbar action opens its
                // store page through an ACTION_VIEW intent.
                Snackbar snackbar = Snackbar.make(view, "Adding own password feature is available on PRO version.", Snackbar.LENGTH_LONG)
                    .setAction("BUY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String url = "https://play.google.com/store/apps/details?id=com.example.randompasswordpro";
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            startActivity(i);
                        }
                    }
                );
                snackbar.show();
            }
        });
    }

    /**
     * Returns a palette index from 0 to colorPalette.length - 1, which is 0 to 4 for the five
     * colours. A new Random is created on each call.
     */
    private int getRandomNumber() {
        Random rand = new Random();
        return rand.nextInt(colorPalette.length);
    }

    /**
     * Clears flContent and rebuilds it from whatever the MyFunctions lists hold at call time, so
     * callers refresh them with getPasswordList first. The three lists are read in parallel: entry
     * i is lstID.get(i), lstPass.get(i) and lstNickName.get(i).
     */
    public void displayPasswords() {
        flContent.removeAllViews();
        // With no entries, a single grey message replaces the list.
        if (MyFunctions.lstID.size() == 0) {
            TextView txtPassword = new TextView(this);
            int txtPasswordID = TextView.generateViewId();

            txtPassword.setId(txtPasswordID);
            txtPassword.setLayoutParams(new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            txtPassword.setText("No password found.");
            txtPassword.setMaxWidth(250);
            txtPassword.setGravity(Gravity.CENTER_HORIZONTAL);
            txtPassword.setTextColor(Color.LTGRAY);
            txtPassword.setTextSize(15);
            flContent.addView(txtPassword);
        }
        else {
            for (int i = 0; i < MyFunctions.lstID.size(); i++) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(10, 10, 10, 10);

                final RelativeLayout relativeLayout = new RelativeLayout(this);
                relativeLayout.setLayoutParams(layoutParams);
                relativeLayout.setBackgroundColor(Color.parseColor(colorPalette[getRandomNumber()]));
                relativeLayout.setPadding(5, 5, 5, 5);
                relativeLayout.setMinimumHeight(100);
                relativeLayout.requestLayout();
                // The loop index is stored as the card's tag. The handlers read it back with
                // getTag().toString() and Integer.parseInt; for example, the third card holds 2
                // and looks up lstID.get(2). A tag matches its entry only while the lists are
                // unchanged, so every change here is followed by a full rebuild.
                relativeLayout.setTag(i);

                TextView txtPassword = new TextView(this);
                int txtPasswordID = TextView.generateViewId();

                txtPassword.setId(txtPasswordID);
                // The password text reuses the card's layoutParams, including its 10-pixel
                // margins.
                txtPassword.setLayoutParams(layoutParams);
                txtPassword.setText(MyFunctions.lstPass.get(i));
                txtPassword.setMaxWidth(250);
                txtPassword.setTextColor(Color.DKGRAY);
                txtPassword.setTypeface(null, Typeface.BOLD);
                txtPassword.setTextSize(20);
                relativeLayout.addView(txtPassword);

                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                TextView txtNickName = new TextView(this);
                int txtNickNameID = TextView.generateViewId();

                // Relative rules need view ids, which is why generateViewId is called: the note
                // sits below the password, and the icons sit below the note.
                layoutParams1.addRule(RelativeLayout.BELOW, txtPasswordID);
                txtNickName.setId(txtNickNameID);
                txtNickName.setLayoutParams(layoutParams1);
                txtNickName.setText("Note: " + MyFunctions.lstNickName.get(i));
                txtNickName.setMaxWidth(200);
                txtNickName.setTextColor(Color.WHITE);
                txtNickName.setTypeface(null, Typeface.ITALIC);
                relativeLayout.addView(txtNickName);

                final RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams2.addRule(RelativeLayout.BELOW, txtNickNameID);
                // The edit icon sits at the start edge, the copy icon at the end edge, and the
                // delete icon uses a 60-pixel left margin.
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_START);
                final ImageView imgPassEdit = new ImageView(this);
                ImageView.generateViewId();
                imgPassEdit.setLayoutParams(layoutParams2);
                imgPassEdit.setBackgroundResource(R.drawable.ic_edit);
                relativeLayout.addView(imgPassEdit);

                imgPassEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies the selected entry into the static sel fields before showing the
                        // dialog. Because setCancelable(false) is set, Back and taps outside the
                        // dialog do not close it.
                        String index = relativeLayout.getTag().toString();
                        selID = MyFunctions.lstID.get(Integer.parseInt(index));
                        selName = MyFunctions.lstNickName.get(Integer.parseInt(index));
                        selPassword = MyFunctions.lstPass.get(Integer.parseInt(index));

                        FragmentManager fm = getFragmentManager();
                        EditPassword dialogFragment = new EditPassword();
                        dialogFragment.show(fm, "Edit Password");
                        dialogFragment.setCancelable(false);
                        dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle);
                    }
                });

                final RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams3.addRule(RelativeLayout.BELOW, txtNickNameID);
                layoutParams3.addRule(RelativeLayout.LEFT_OF, imgPassEdit.getId());
                layoutParams3.setMargins(60, 0, 0, 0);
                final ImageView imgPassDelete = new ImageView(this);
                ImageView.generateViewId();
                imgPassDelete.setLayoutParams(layoutParams3);
                imgPassDelete.setBackgroundResource(R.drawable.ic_delete);
                relativeLayout.addView(imgPassDelete);

                imgPassDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion asks for confirmation first; only the YES button touches the
                        // database.
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(v.getContext());
                        alertDialogBuilder.setTitle("Delete Password");
                        alertDialogBuilder.setMessage("Are you sure you want to delete this password?");
                        alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The index is read from the tag at confirm time and mapped to the
                                // database id through lstID.
                                String index = relativeLayout.getTag().toString();
                                int passwordId = MyFunctions.lstID.get(Integer.parseInt(index));

                                try {
                                    // If open throws, the exception is only printed, and the
                                    // delete, reload and close still run.
                                    dataBaseAdapter.open();
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                                dataBaseAdapter.deletePassword(passwordId);
                                // Reloads the full list rather than the current search filter,
                                // then rebuilds the cards. The deleted card disappears and the
                                // remaining tags are renumbered.
                                dataBaseAdapter.getPasswordList();
                                dataBaseAdapter.close();
                                displayPasswords();
                                showMessage("Password deleted successfully!");

                                dialog.dismiss();
                            }
                        });

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                });

                RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams4.addRule(RelativeLayout.BELOW, txtNickNameID);
                layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_END);
                ImageView imgPassCopy = new ImageView(this);
                ImageView.generateViewId();
                imgPassCopy.setLayoutParams(layoutParams4);
                imgPassCopy.setBackgroundResource(R.drawable.ic_copy);
                relativeLayout.addView(imgPassCopy);

                imgPassCopy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String index = relativeLayout.getTag().toString();
                        String password = MyFunctions.lstPass.get(Integer.parseInt(index));

                        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        // Puts the plain password text on the primary clip, replacing whatever was
                        // there.
                        ClipData clip = ClipData.newPlainText("label", password);
                        clipboard.setPrimaryClip(clip);

                        showMessage("Password copied to clipboard!");
                    }
                });

                // Each card is followed by an empty LinearLayout 10 pixels high that acts as a
                // spacer.
                flContent.addView(relativeLayout);

                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 10));
                flContent.addView(linearLayout);
            }

            // After the last card, a 150-pixel spacer adds empty room at the bottom of the list.
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 150));
            flContent.addView(linearLayout);
        }
    }

    @Override
    protected void onDestroy() {
        // mHomeWatcher is null when no PIN was set at creation.
        if (mHomeWatcher != null) {
            mHomeWatcher.stopWatch();
        }
        super.onDestroy();
    }

    private void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            // The action-bar up arrow behaves like Back, which also starts MainActivity.
            case android.R.id.home:
                onBackPressed();
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.password_menu, menu);
        SearchManager manager = (SearchManager) getSystemService(SEARCH_SERVICE);
        // The search box is the action view of the action_searchpassword menu item.
        final SearchView search = (SearchView) menu.findItem(R.id.action_searchpassword).getActionView();
        search.setSearchableInfo(manager.getSearchableInfo(getComponentName()));
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                try {
                    dataBaseAdapter.open();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // Submitting reloads the lists with the query as a filter. Returning false keeps
                // the SearchView's default submit handling.
                dataBaseAdapter.getPasswordList(search.getQuery().toString());
                dataBaseAdapter.close();
                displayPasswords();

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Only clearing the box restores the full list; typing without submitting does not
                // filter anything.
                if (newText.isEmpty()) {
                    try {
                        dataBaseAdapter.open();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    dataBaseAdapter.getPasswordList();
                    dataBaseAdapter.close();
                    displayPasswords();
                }
                return false;
            }
        });

        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes this activity, and MainActivity is then started explicitly
        // instead of relying on the back stack.
        startActivity(new Intent(this, MainActivity.class));
    }
}
