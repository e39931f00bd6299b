/*
 * Dialog that saves the last generated password, read from MainActivity.generatedPassword,
 * together with a user note and today's date. On creation it reads the stored password count once
 * and enforces a free-version limit of five: the message shows how many saves remain, and the save
 * button is disabled once none do. Saving checks the note length, writes through DataBaseAdapter
 * and dismisses the dialog. A buy button opens the PRO store page.
 */
package com.dalnono.randompassword;

import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnono.randompassword.utils.DataBaseAdapter;

import java.sql.SQLException;

public class SavePassword extends DialogFragment {

    EditText txtPasswordNote;
    TextView txtSavePassword;
    Button btnSavePassword;
    Button btnCancelSavePassword;
    Button btnBuyPRO;
    TextView txtMessage;
    MyFunctions myFunctions;
    DataBaseAdapter dataBaseAdapter;
    /**
     * Read once in onCreateView. It stays 0 if opening the database fails, and then all five slots
     * are shown as free.
     */
    int passwordCount = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.set_password, container, false);
        getDialog().setTitle("Set PIN");
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle);

        myFunctions = new MyFunctions(rootView.getContext());
        dataBaseAdapter = new DataBaseAdapter(rootView.getContext());
        try {
            dataBaseAdapter = dataBaseAdapter.open();
            // The count comes from its own open/close cycle; the save handler reopens the adapter
            // later.
            passwordCount = dataBaseAdapter.getPasswordCount();
            dataBaseAdapter.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        txtSavePassword = rootView.findViewById(R.id.txtSavePassword);
        txtSavePassword.setText(MainActivity.generatedPassword);
        txtPasswordNote = rootView.findViewById(R.id.txtPasswordNote);
        btnSavePassword = rootView.findViewById(R.id.btnSavePassword);
        btnSavePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String note = txtPasswordNote.getText().toString();
                // A note shorter than 3 characters, including an empty one, shows an error on the
                // field and nothing is saved. For example, "ab" fails and "abc" passes.
                if (note.length() < 3) {
                    txtPasswordNote.setError("Note must be at least 3 characters long.");
                }
                else {
                    try {
                        // An open failure is only printed; setPassword and close still run.
                        dataBaseAdapter.open();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    dataBaseAdapter.setPassword(MainActivity.generatedPassword, note, myFunctions.getDateToday());
                    dataBaseAdapter.close();
                    dismiss();
                    Toast.makeText(rootView.getContext(), "Password saved successfully!", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The free version allows at most 5 saved passwords
        txtMessage = rootView.findViewById(R.id.txtMessage);
        // For example, with 3 saved, 5 - 3 = 2 shows "You can still save 2 more password." With 5
        // or more saved, the result is 0 or negative and saving is blocked.
        if ((5 - passwordCount) <= 0) {
            txtMessage.setText("Please buy the PRO version to save unlimited passwords!");
            btnSavePassword.setEnabled(false);
        }
        else {
            txtMessage.setText("You can still save " + (5 - passwordCount) + " more password.");
        }

        btnCancelSavePassword = rootView.findViewById(R.id.btnCancelSavePassword);
        btnCancelSavePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnBuyPRO = rootView.findViewById(R.id.btnBuyPRO);
        btnBuyPRO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://play.google.com/store/apps/details?id=com.example.randompasswordpro";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        return rootView;
    }
}
