/*
 * Thin wrapper around one private SharedPreferences file named by PREFS_NAME, with typed setters
 * and getters, a full clear and today's date as text. Each setter opens an editor and commits
 * synchronously, so the value is written when the call returns. Getters return 0, an empty string
 * or 0f for missing keys, and LoginActivity and MainActivity read the empty string as "no PIN
 * set".
 */
package com.dalnono.randompassword;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class MyFunctions {

    SharedPreferences myPref;
    public static final String PREFS_NAME = "comexamplerandom";
    private FragmentActivity myContext;
    /**
     * These lists are static, so every MyFunctions instance and every caller in the process share
     * the same contents.
     */
    public static ArrayList<Integer> lstID = new ArrayList<Integer> ();
    public static ArrayList<String> lstPass = new ArrayList<String> ();
    public static ArrayList<String> lstNickName = new ArrayList<String> ();
    public static ArrayList<String> lstDateSaved = new ArrayList<String> ();

    public MyFunctions(Context context) {
        myPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setPreference(String PrefVarName, float val) {
        SharedPreferences.Editor appSharedPrefs = myPref.edit();
        appSharedPrefs.putFloat(PrefVarName, val);
        appSharedPrefs.commit();
    }

    public void setPreference(String PrefVarName, int val) {
        SharedPreferences.Editor appSharedPrefs = myPref.edit();
        appSharedPrefs.putInt(PrefVarName, val);
        appSharedPrefs.commit();
    }

    public void setPreference(String PrefVarName, String val) {
        SharedPreferences.Editor appSharedPrefs = myPref.edit();
        appSharedPrefs.putString(PrefVarName, val);
        appSharedPrefs.commit();
    }

    public int getPreference(String PrefVarName) {
        return myPref.getInt(PrefVarName, 0);
    }

    public String getStrPreference(String PrefVarName) {
        return myPref.getString(PrefVarName, "");
    }

    public float getFloatPreference(String PrefVarName) {
        return myPref.getFloat(PrefVarName, 0);
    }

    /**
     * Removes every key in this preferences file, including any stored PIN.
     */
    public void clearPreference(){
        SharedPreferences.Editor appSharedPrefs = myPref.edit();
        appSharedPrefs.clear();
        appSharedPrefs.commit();
    }

    public String getDateToday(){
        Calendar c = Calendar.getInstance();
        // Formats the current time in the default time zone as year-month-day with zero-padded
        // fields.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(c.getTime());
    }

}
