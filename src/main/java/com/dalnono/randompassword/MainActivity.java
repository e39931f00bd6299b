/*
 * Generates random passwords from the character classes the user checks and the length set on a
 * seek bar, then rates each result and shows the rating as text and as a coloured circle.
 * Generation goes through shuffle, which draws characters from the combined pool with
 * SecureRandom, and checkPasswordStrength, whose 0 to 3 result indexes both passStrength and
 * circleColor. The latest password is also kept in the public static generatedPassword field. The
 * menu opens the saved list or the PIN dialog. An interstitial ad is reloaded after each close,
 * and when a PIN exists, pressing Home ends the process.
 */
package com.dalnono.randompassword;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnono.randompassword.utils.HomeWatcher;
import com.dalnono.randompassword.utils.OnHomePressedListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.security.SecureRandom;
import java.util.Random;

public class MainActivity extends AppCompatActivity {

    Button btnGenerate,btnSave;
    /**
     * Length used by Generate, 12 by default; only seek bar moves to 4 or more change it.
     */
    public int passwordLength = 12; String uppercase = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * Each of the four pools is 26 characters long, so every checked class adds the same number of
     * entries to the combined pool. Within numbers, 0 to 5 appear three times and 6 to 9 twice, so
     * those first digits are drawn more often.
     */
    String lowercase = "abcdefghijklmnopqrstuvwxyz"; String numbers = "01234567890123456789012345"; String special="!@#$%^&*()-+=_[]{};<>!@#$%";
    String stringToRandomize = ""; CheckBox chkUppercase,chkLowercase,chkNumbers,chkSpecial;
    SeekBar seekBar; EditText txtPassword; public static String generatedPassword = "";
    /**
     * passStrength and circleColor are parallel arrays indexed by the 0 to 3 score from
     * checkPasswordStrength.
     */
    TextView txtPassLength,txtStrength;  String[] passStrength = {"Weak", "Average", "Strong","Very Strong!" };
    int[] circleColor = {Color.RED, Color.parseColor("#FF9800"), Color.parseColor("#8BC34A"),Color.parseColor("#4CAF50")};
    ImageView imgCircle,imgCopy;
    InterstitialAd mInterstitialAd;
    HomeWatcher mHomeWatcher;
    int passScore = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MyFunctions  myFunctions =  new MyFunctions(MainActivity.this);

        txtPassword = findViewById(R.id.txtPassword);
        // The first password uses only lowercase letters at the default length, which matches the
        // lowercase box being checked further down.
        generatedPassword = shuffle(lowercase,passwordLength);
        txtPassword.setText(generatedPassword);

        txtPassLength = findViewById(R.id.txtPassLength);

        btnSave = findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                FragmentManager fm = getFragmentManager();
                SavePassword dFragment = new SavePassword();
                dFragment.show(fm, "Save Password"); dFragment.setCancelable(false); dFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle);
            }
        });

        btnGenerate = findViewById(R.id.btnGenerate);
        // This listener reads chkUppercase, txtStrength, imgCircle and mInterstitialAd, which are
        // assigned later in onCreate; that works because clicks arrive only after onCreate
        // returns.
        btnGenerate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The pool is rebuilt from the check boxes on every click, in the order upper,
                // lower, digits, special.
                stringToRandomize = "";
                if(chkUppercase.isChecked()){ stringToRandomize += uppercase; }
                if(chkLowercase.isChecked()){ stringToRandomize += lowercase; }
                if(chkNumbers.isChecked()){ stringToRandomize += numbers; }
                if(chkSpecial.isChecked()){ stringToRandomize += special; }
                generatedPassword = shuffle(stringToRandomize,passwordLength);
                txtPassword.setText(generatedPassword);
                passScore = checkPasswordStrength(generatedPassword);
                txtStrength.setText(passStrength[passScore]);
                imgCircle.setColorFilter(circleColor[passScore]);
                // The ad is shown only if one has finished loading; otherwise the click just
                // generates.
                if (mInterstitialAd.isLoaded()) { mInterstitialAd.show(); }
            }
        });

        chkUppercase = findViewById(R.id.chkUppercase);
        chkUppercase.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                checkItems();
            }
        });

        // setChecked runs before the listener is attached, so this initial check does not trigger
        // checkItems.
        chkLowercase = findViewById(R.id.chkLowercase); chkLowercase.setChecked(true);
        chkLowercase.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                checkItems();
            }
        });

        chkNumbers = findViewById(R.id.chkNumbers);
        chkNumbers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                checkItems();
            }
        });

        chkSpecial = findViewById(R.id.chkSpecial);
        chkSpecial.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                checkItems();
            }
        });

        seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes made from code are ignored; only user drags update the length.
                if(fromUser) {
                    // Below 4, Generate is disabled and passwordLength keeps its last valid value.
                    // Dragging to 3 and then to 5 sets the length to 5 and enables the button
                    // again.
                    if(progress<4){
                        btnGenerate.setEnabled(false);
                        showMessage("Password must be greater than or equal to 4 characters!");
                        seekBar.setProgress(progress);
                        txtPassLength.setText(String.valueOf(progress));
                    }else {
                        btnGenerate.setEnabled(true);
                        txtPassLength.setText(String.valueOf(progress));
                        passwordLength = progress;
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        imgCopy = findViewById(R.id.imgCopy);
        imgCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // This copies what the text field shows now, which differs from generatedPassword
                // if the user has edited it.
                String strCopy = txtPassword.getText().toString();
                ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", strCopy);
                clipboard.setPrimaryClip(clip);
                showMessage("Password copied to clipboard!");
            }
        });

        // Scores the first password before any click. With the default 12 lowercase characters the
        // score is 15 + 25 = 40, which is Average.
        passScore = checkPasswordStrength(generatedPassword);
        txtStrength = findViewById(R.id.txtStrength);
        txtStrength.setText(passStrength[passScore]);
        imgCircle = findViewById(R.id.imgCircle);
        imgCircle.setColorFilter(circleColor[passScore]);

// Create the InterstitialAd and set the adUnitId.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id));

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // A new ad is requested on each close, so one can be ready for the next Generate
                // click.
                requestNewInterstitial();
            }
        });

        requestNewInterstitial();

        // The Home watcher is registered only when a PIN is stored, so a protected session ends
        // when the user leaves through Home.
        if(!myFunctions.getStrPreference("PIN").isEmpty()){
            mHomeWatcher = new HomeWatcher(MainActivity.this); mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
                @Override
                public void onHomePressed() {
                    // System.exit ends the whole process, not just this activity.
                    finish(); System.exit(0);
                }
                @Override
                public void onHomeLongPressed() {

                }
            });
            mHomeWatcher.startWatch();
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

    private void showMessage(String toastMessage){
        Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the result one character at a time. Each character is picked on its own and uniformly
     * from the pool, so repeats can occur: length 4 from "ab" could give "abba". nextInt needs a
     * positive bound, so an empty pool throws IllegalArgumentException.
     */
    private String shuffle(String stringToRandomize,int passwordLength){
        String generatedPassword = "";
        int stringSize = stringToRandomize.length();
        Random rand = new SecureRandom();
        for(int i=0;i<passwordLength;i++){
            int randomNum = rand.nextInt(stringSize);
            generatedPassword = generatedPassword + stringToRandomize.charAt(randomNum);
        }
        return generatedPassword;
    }

    /**
     * Called after every check box change. With all four boxes unchecked, Generate is disabled and
     * a toast is shown.
     */
    private void checkItems(){
        if(chkUppercase.isChecked() || chkLowercase.isChecked() || chkSpecial.isChecked() || chkNumbers.isChecked()){
            btnGenerate.setEnabled(true);
        }else{
            showMessage("You must check at least one item!");
            btnGenerate.setEnabled(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_viewpasswords:
                startActivity(new Intent(this, PasswordList.class));
                return true;

            case R.id.action_lock:
                FragmentManager fm = getFragmentManager();
                SetPin dFragment = new SetPin();
                // The PIN dialog is made non-cancelable, so the back key or a touch outside does
                // not close it.
                dFragment.show(fm, "Set PIN"); dFragment.setCancelable(false); dFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle);
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Adds length adjustments to 25 points per matched character class, then maps the total to 0
     * Weak, 1 Average (26 to 50), 2 Strong (51 to 75) or 3 Very Strong (above 75).
     */
    private int checkPasswordStrength(String password) {
        int strengthPercentage = 0;
        String[] partialRegexChecks = { ".*[a-z]+.*", // lower
                ".*[A-Z]+.*", // upper
                ".*[\\d]+.*", // digits
                ".*[@#$%]+.*" // symbols
        };
        // Under 4 characters the best possible total is -125 + 25 + 100 = 0, which always maps to
        // Weak.
        if (password.length() < 4) {
            strengthPercentage -= 125; // Very weak password, push it down.
        }else if (password.length() <= 6) {
            strengthPercentage -= 25; // still quite weak, push it a little down.
        } else if (password.length() < 12) {
            strengthPercentage -= 15;
        }
        // Lengths 12 to 15 net +15, while every other length gets +25 here. Length 8 therefore
        // nets -15 + 25 = 10, and length 16 nets +25.
        if (password.length() >= 12 && password.length() < 16) {
            strengthPercentage += 15;
        } else {
            strengthPercentage += 25;
        }
        if (password.matches(partialRegexChecks[0])) {
            strengthPercentage += 25; // each matching regex raises the score by 25.
        }
        if (password.matches(partialRegexChecks[1])) {
            strengthPercentage += 25;
        }
        if (password.matches(partialRegexChecks[2])) {
            strengthPercentage += 25;
        }
        if (password.matches(partialRegexChecks[3])) {
            strengthPercentage += 25;
        }
        // Example: 8 characters with lowercase and digits gives 10 + 50 = 60, so the result is 2
        // (Strong).
        if (strengthPercentage > 25) {
            if (strengthPercentage <= 50) {
                return 1; // Average
            } else if (strengthPercentage <= 75) {
                return 2; // Strong
            } else {
                return 3; // very strong.
            }
        }
        return 0; // Weak
    }

    private void requestNewInterstitial() {
        // Marks the emulator as a test device, so ads loaded there are test ads.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();

        mInterstitialAd.loadAd(adRequest);
    }
}
