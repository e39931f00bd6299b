/*
 * Dialog that lets the user change the note of an already saved password. On creation it reads the
 * saved-password count once from the database and shows the selected entry's password and note,
 * which it takes from static fields on PasswordList. Saving checks the note, writes it back
 * through DataBaseAdapter for the selected ID, and then asks the hosting PasswordList to redraw
 * before the dialog closes. The hosting activity must be a PasswordList, because it is cast to
 * that type while the view is built.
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

public class EditPassword extends DialogFragment {

    TextView txtSavePassword,txtMessage;
    EditText txtPasswordNote;
    Button btnSavePassword,btnCancelSavePassword,btnBuyPRO;
    DataBaseAdapter dataBaseAdapter;
    int passwordCount=0;
    MyFunctions myFunctions;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.set_password, container, false);

        // Set the dialog title
        getDialog().setTitle("Edit Password");
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle);
        myFunctions =  new MyFunctions(rootView.getContext());
        // This cast throws ClassCastException if the dialog is shown from any other activity; the
        // save handler uses this reference to refresh the list.
        final PasswordList passwordList = (PasswordList)getActivity();

        dataBaseAdapter  = new DataBaseAdapter(rootView.getContext());
        // The adapter stays open only long enough to read the count and is then closed; the save
        // handler reopens it later. On SQLException the count stays 0.
        try {
            dataBaseAdapter  = dataBaseAdapter.open();
            passwordCount = dataBaseAdapter.getPasswordCount();
            dataBaseAdapter.close();
        }catch (SQLException e) {
            e.printStackTrace();
        }

        txtSavePassword = rootView.findViewById(R.id.txtSavePassword);
        txtSavePassword.setText(PasswordList.selPassword);

        txtMessage = rootView.findViewById(R.id.txtMessage);
        // With a count of 2 the text reads "You can still save 3 more password."; with 0 the
        // layout's default text is kept.
        if(passwordCount>0){
           txtMessage.setText("You can still save "+(5-passwordCount)+" more password.");
        }

        txtPasswordNote = rootView.findViewById(R.id.txtPasswordNote);
        txtPasswordNote.setText(PasswordList.selName);

        btnSavePassword = rootView.findViewById(R.id.btnSavePassword);
        btnSavePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String passwordNote = txtPasswordNote.getText().toString();
                // A note under 3 characters shows an inline error and nothing is written, so "ab"
                // is rejected and "abc" is accepted.
                if(passwordNote.length()<3){
                    txtPasswordNote.setError("Note must be at least 3 characters long.");
                }else{
                    try {
                        dataBaseAdapter.open();
                    }catch (SQLException e) {
                        e.printStackTrace();
                    }
                    // Only the ID and the new note are passed, so the row to change is found by
                    // PasswordList.selID.
                    dataBaseAdapter.updatePassword(PasswordList.selID,passwordNote);
                    dataBaseAdapter.getPasswordList();
                    dataBaseAdapter.close();
                    // The list is refreshed before dismiss, so it already shows the new note when
                    // the dialog disappears.
                    passwordList.displayPasswords();
                    dismiss();
                    Toast.makeText(rootView.getContext(), "Password saved successfully!", Toast.LENGTH_LONG).show();
                }
            }
        });

        btnCancelSavePassword = rootView.findViewById(R.id.btnCancelSavePassword);
        btnCancelSavePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });

        btnBuyPRO = rootView.findViewById(R.id.btnBuyPRO);
        btnBuyPRO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String url = "https://play.google.com/store/apps/details?id=com.example.randompasswordpro";
                // Opens a fixed store page in whichever app handles ACTION_VIEW for this URI.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        return rootView;
    }
}
