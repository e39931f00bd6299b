/*
 * Entry screen that puts MainActivity behind a PIN kept in shared preferences under the key "PIN".
 * If no PIN is stored, the preference read returns an empty string and MainActivity starts at
 * once; otherwise the user must type the matching PIN. A correct PIN opens MainActivity and clears
 * the field, so the PIN is not left on screen on return.
 */
package com.dalnono.randompassword;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

public class LoginActivity extends AppCompatActivity {

    Button btnLogin;
    EditText txtPIN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_login);
        MyFunctions myFunctions =  new MyFunctions(LoginActivity.this);
        // This activity is not finished here, so it stays under MainActivity in the back stack.
        if(myFunctions.getStrPreference("PIN").isEmpty()){
            startActivity(new Intent(this, MainActivity.class));
        }
        txtPIN = findViewById(R.id.txtPIN);
        btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed before the comparison, so " 1234 " matches a stored "1234".
                String strInputPIN = txtPIN.getText().toString().trim();
                MyFunctions  myFunctions =  new MyFunctions(getApplicationContext());
                if(strInputPIN.isEmpty()){
                    txtPIN.setError("Input your PIN!");
                }else if(strInputPIN.equals(myFunctions.getStrPreference("PIN"))){
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class); startActivity(intent);
                    txtPIN.setText("");
                }else{
                    txtPIN.setError("Invalid PIN!");
                }
            }
        });
    }
}
