/*
 * Lets the user edit device settings and set the device clock, and hands each change back to the
 * caller as one command string in the result before finishing. The screen comes from
 * R.xml.settings. The activity listens on the default shared preferences from onCreate until
 * onDestroy, so each saved change to SmartKeyName, SmartKeyPass or RelayMode reaches
 * onSharedPreferenceChanged. The User_Type extra decides whether those settings and the clock
 * button can be used, and only 'A' allows them.
 */
package com.s3.smartswitch;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import java.util.Calendar;

public class F5Activity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Holds 'A' or 'U' and starts as 'U', so a missing extra leaves the screen in restricted mode.
     */
    private char userType;

    public F5Activity() {
        this.userType = 'U';
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
        userType = getIntent().getExtras().getChar("User_Type", 'U');
        // Any value other than 'A' disables the three preferences that produce device commands.
        if (userType != 'A') {
            findPreference("SmartKeyName").setEnabled(false);
            findPreference("SmartKeyPass").setEnabled(false);
            findPreference("RelayMode").setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        // This pairs with the registration in onCreate, so a finished activity gets no more change
        // callbacks.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("SmartKeyName")) {
            String value = sharedPreferences.getString(key, null);
            // HomeActivity checks RESULT_OK under request code 14, so each change sends one
            // setting.
            setResult(RESULT_OK, new Intent().putExtra("command", "ANAME=" + value));
            finish();
        }
        if (key.equals("SmartKeyPass")) {
            setResult(RESULT_OK, new Intent().putExtra("command", "APSWD=" + sharedPreferences.getString(key, null)));
            finish();
        }
        if (key.equals("RelayMode")) {
            String value = sharedPreferences.getString(key, null);
            // Values above 240 are capped and the stored preference is rewritten, so the command
            // and the saved setting agree. For example, 300 is saved and sent as R240.
            if (Integer.parseInt(value) > 240) {
                value = "240";
                sharedPreferences.edit().putString("RelayMode", "240").commit();
            }
            setResult(RESULT_OK, new Intent().putExtra("command", "R" + value));
            finish();
        }
    }

    public void onClickHome(View v) {
        // HomeActivity sends nothing for RESULT_CANCELED.
        setResult(RESULT_CANCELED, null);
        finish();
    }

    /**
     * Packs the local time into six bytes: second, minute, hour, day, month (+1 because Calendar
     * months start at 0) and the year minus 2000. Only 'A' users get them returned with command T;
     * others see a toast.
     */
    public void OnSetClockClick(View view) {
        byte[] SetDTByte = new byte[6];
        Calendar calendar = Calendar.getInstance();
        SetDTByte[0] = (byte) calendar.get(Calendar.SECOND);
        SetDTByte[1] = (byte) calendar.get(Calendar.MINUTE);
        SetDTByte[2] = (byte) calendar.get(Calendar.HOUR_OF_DAY);
        SetDTByte[3] = (byte) calendar.get(Calendar.DAY_OF_MONTH);
        SetDTByte[4] = (byte) (calendar.get(Calendar.MONTH) + 1);
        SetDTByte[5] = (byte) (calendar.get(Calendar.YEAR) - 2000);
        if (userType == 'A') {
            setResult(RESULT_OK, new Intent().putExtra("command", "T").putExtra("bytes", SetDTByte));
            finish();
            return;
        }
        Toast.makeText(getApplicationContext(), "Not Avaliable for Users", Toast.LENGTH_SHORT).show();
    }
}
