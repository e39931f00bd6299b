/*
 * Dialog that sets, changes or removes the numeric PIN kept in MyFunctions preferences under
 * "PIN", together with a "usePIN" flag of 1 or 0. The stored PIN is read once when the view is
 * built: if none exists the old-PIN field is removed, and if usePIN is 0 the remove button is
 * removed. Setting checks the old PIN first, then the new PIN's length, match and digits, and
 * writes PIN before usePIN. Removing requires the old PIN and clears both values.
 */
package com.dalnono.randompassword;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class SetPin extends DialogFragment {

    TextView txtOldPIN;
    TextView txtPIN1;
    TextView txtPIN2;
    Button btnRemove;
    Button btnSetPIN;
    Button btnCancelSetPIN;
    MyFunctions myFunctions;
    LinearLayout divSetPin;
    /**
     * The stored PIN captured at view creation. An empty value means no PIN is set, and the
     * handlers use it to decide whether an old PIN is required.
     */
    String oldPIN = "";

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.set_pin, container, false);
        getDialog().setTitle("Set PIN");
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle);

        myFunctions = new MyFunctions(rootView.getContext());

        txtOldPIN = rootView.findViewById(R.id.txtOldPIN);
        txtPIN1 = rootView.findViewById(R.id.txtPIN1);
        txtPIN2 = rootView.findViewById(R.id.txtPIN2);
        divSetPin = rootView.findViewById(R.id.divSetPin);

        oldPIN = myFunctions.getStrPreference("PIN");
        // Removing the view only detaches it from the layout. The handlers still read txtOldPIN,
        // and with no PIN stored it never receives any text.
        if (oldPIN.isEmpty())
            divSetPin.removeView(txtOldPIN);

        btnRemove = rootView.findViewById(R.id.btnRemove);
        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no PIN stored there is nothing to remove, so the button just closes the
                // dialog.
                if (oldPIN.isEmpty())
                    dismiss();
                else {
                    String PIN = txtOldPIN.getText().toString();
                    // Compares the input against the preference as read now, not against the
                    // cached oldPIN.
                    if (! myFunctions.getStrPreference("PIN").equals(PIN))
                        txtOldPIN.setError("Invalid PIN.");
                    else {
                        // Clears both keys, setting usePIN to 0 and PIN to empty. The next time
                        // the dialog opens, the old-PIN field and the remove button are therefore
                        // hidden.
                        myFunctions.setPreference("usePIN", 0);
                        myFunctions.setPreference("PIN", "");
                        Toast.makeText(rootView.getContext(), "PIN removed successfully!", Toast.LENGTH_LONG).show();
                        dismiss();
                    }
                }
            }
        });
        // The remove button is kept only while usePIN is nonzero.
        if (myFunctions.getPreference("usePIN") == 0)
            divSetPin.removeView(btnRemove);

        btnSetPIN = rootView.findViewById(R.id.btnSetPIN);
        btnSetPIN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String PIN = txtOldPIN.getText().toString();
                String PIN1 = txtPIN1.getText().toString();
                String PIN2 = txtPIN2.getText().toString();

                // The checks run in order, and the first failure sets one field error and stops.
                // With a stored PIN of "1234": an empty old field gives "Please enter your old
                // PIN.", and "1235" gives "Invalid PIN." After that, a new PIN of "123" fails the
                // length check, and "12345" confirmed as "12346" fails the match. With no PIN
                // stored, the empty old field equals the empty preference, so the second check
                // passes.
                if (! oldPIN.isEmpty() && PIN.isEmpty())
                    txtOldPIN.setError("Please enter your old PIN.");
                else if (! myFunctions.getStrPreference("PIN").equals(PIN))
                    txtOldPIN.setError("Invalid PIN.");
                else if (PIN1.isEmpty() || PIN1.length() < 4)
                    txtPIN1.setError("PIN must be 4 digits or more!");
                else if (! PIN1.equals(PIN2))
                    txtPIN2.setError("PIN does not match!");
                else {
                    try {
                        // Integer.parseInt serves only as a digits check. For example, "12a4"
                        // passes the length and match checks but throws here, so an error is shown
                        // and nothing is saved.
                        Integer.parseInt(PIN1);
                    }
                    catch (Exception e) {
                        txtPIN1.setError("PIN must be numerals!");
                        return;
                    }

                    // PIN is written before usePIN is set to 1. PasswordList checks only the PIN
                    // string when deciding whether Home ends the app.
                    myFunctions.setPreference("PIN", PIN1);
                    myFunctions.setPreference("usePIN", 1);
                    dismiss();
                    Toast.makeText(rootView.getContext(), "PIN set successfully!", Toast.LENGTH_LONG).show();
                }
            }
        });

        btnCancelSetPIN = rootView.findViewById(R.id.btnCancelSetPIN);
        btnCancelSetPIN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return rootView;
    }
}
