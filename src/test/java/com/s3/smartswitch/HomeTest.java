/*
 * Drives the home screen's eight features as the admin or a user. The tests check the effect on
 * the switch's in-memory fields, on saved preferences and on the latest toast. Most tests log in,
 * open a feature with feature(), act on that screen and then read the device fields. remembered()
 * turns on "remember" before login, so a password change can be checked in the saved preferences.
 */
package com.s3.smartswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import device.SwitchDevice;

public class HomeTest extends AppTest {

    Activity admin() {
        return login(SwitchDevice.ADMIN, SwitchDevice.ADMIN_PASS);
    }

    SharedPreferences remembered() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit() writes synchronously, so the login screen that starts next already sees
        // remember as on.
        prefs.edit().putBoolean("remember", true).commit();
        return prefs;
    }

    /** Types the new password and its repeat on F2Activity and presses OK. */
    Activity changePassword(Activity f2, String pass, String again) {
        type(f2, R.id.editTextChPass, pass);
        type(f2, R.id.editTextChPass2, again);
        return click(f2, R.id.ok_button);
    }

    @Test
    public void outputSwitches() {
        Activity home = admin();
        feature(home, 1);
        assertEquals("Operation Successful", ShadowToast.getTextOfLatestToast());
        // Output is a toggle: the first press turns it on and the second turns it off.
        assertTrue(device.output);
        feature(home, 1);
        assertFalse(device.output);
    }

    @Test
    public void passwordChangeReachesTheSwitchAndIsUsedFromThenOn() {
        SharedPreferences prefs = remembered();
        Activity home = admin();
        Activity f2 = feature(home, 2);
        // A repeat that does not match gives the first toast, and a 3-character password gives the
        // length toast. Neither one leaves F2Activity.
        changePassword(f2, "abcd", "abce");
        assertEquals("two password isn't same as", ShadowToast.getTextOfLatestToast());
        changePassword(f2, "abc", "abc");
        assertEquals("password must be between 4 and 8 character", ShadowToast.getTextOfLatestToast());
        // A valid change returns to HomeActivity. The new password is stored in the switch's admin
        // slot 0 and in prefs. The following switch command then passes the switch's password
        // check, which proves the app uses the new password.
        assertTrue(changePassword(f2, "abcd", "abcd") instanceof HomeActivity);
        assertEquals("abcd", device.passwords[0]);
        assertEquals("abcd", prefs.getString("pass", null));
        feature(home, 1);
        assertTrue(device.output);
    }

    @Test
    public void refusedPasswordChangeKeepsThePassword() {
        SharedPreferences prefs = remembered();
        Activity home = admin();
        // The switch's admin password is changed behind the app's back. The switch then rejects
        // the change with 'E', "Operation Error" shows and prefs keep the old password. Restoring
        // the password shows the app still uses the old one.
        device.passwords[0] = "0000";
        Activity f2 = feature(home, 2);
        changePassword(f2, "abcd", "abcd");
        assertEquals("Operation Error", ShadowToast.getTextOfLatestToast());
        assertEquals(SwitchDevice.ADMIN_PASS, prefs.getString("pass", null));
        device.passwords[0] = SwitchDevice.ADMIN_PASS;
        feature(home, 1);
        assertTrue(device.output);
    }

    @Test
    public void newUserIsListedThenRemoved() {
        Activity home = admin();
        Activity f3 = feature(home, 3);
        type(f3, R.id.editTextNewName, "bob");
        type(f3, R.id.editTextNewPass, "4321");
        type(f3, R.id.editTextNewPass2, "4321");
        click(f3, R.id.ok_button);
        // "bob" has 3 characters, under the 4 to 8 limit, so the switch's slot 2 stays empty.
        assertEquals("username must be between 4 and 8 character", ShadowToast.getTextOfLatestToast());
        type(f3, R.id.editTextNewName, "carol");
        type(f3, R.id.editTextNewPass, "4321");
        type(f3, R.id.editTextNewPass2, "4321");
        click(f3, R.id.ok_button);
        // Slot 2 is the first free slot after the admin in 0 and guest in 1.
        assertEquals("carol", device.names[2]);
        Activity f4 = feature(home, 4);
        Spinner users = f4.findViewById(R.id.editTextRemName);
        // The spinner offers guest and carol but not the admin. Names come from 10-byte slots
        // padded with zeros, and trim() strips that padding.
        assertEquals(2, users.getCount());
        assertEquals("carol", users.getItemAtPosition(1).toString().trim());
        users.setSelection(1);
        click(f4, R.id.ok_button);
        // Removing carol empties slot 2 and leaves guest in slot 1.
        assertNull(device.names[2]);
        assertEquals(SwitchDevice.USER, device.names[1]);
    }

    @Test
    public void emptyUserListSelectsNoUser() {
        Activity home = admin();
        // Clearing slot 1 leaves only the admin, so the spinner is empty and OK reports that no
        // user is selected.
        device.names[1] = null;
        Activity f4 = feature(home, 4);
        click(f4, R.id.ok_button);
        assertEquals("No User is selected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsReachTheSwitch() {
        Activity home = admin();
        PreferenceActivity f5 = (PreferenceActivity) feature(home, 5);
        assertEquals(SwitchDevice.NAME, ((EditTextPreference) f5.findPreference("SmartKeyName")).getText());
        ((EditTextPreference) f5.findPreference("SmartKeyName")).setText("Garage");
        // host.run() after each setText lets the change reach the switch before its field is read.
        host.run();
        assertEquals("Garage", device.switchName);
        f5 = (PreferenceActivity) feature(home, 5);
        ((EditTextPreference) f5.findPreference("SmartKeyPass")).setText("s3cret");
        host.run();
        assertEquals("s3cret", device.switchPassword);
        f5 = (PreferenceActivity) feature(home, 5);
        ((EditTextPreference) f5.findPreference("RelayMode")).setText("300");
        host.run();
        // The switch stores the number after "R" exactly as sent, so 240 means the app sent R240
        // for the 300 typed.
        assertEquals(240, device.relayMode);
        // The switch clock starts in 2000, so byte 5 (year - 2000) is 0 until the clock is set.
        // The button then sends the phone's time, and the byte reads the current year minus 2000.
        assertEquals(0, device.clock()[5]);
        click(feature(home, 5), R.id.set_clock_button);
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 2000, device.clock()[5]);
    }

    @Test
    public void usersCannotChangeSettings() {
        Activity home = login(SwitchDevice.USER, SwitchDevice.USER_PASS);
        PreferenceActivity f5 = (PreferenceActivity) feature(home, 5);
        // A user sees the relay mode disabled, and the clock button only toasts.
        assertFalse(f5.findPreference("RelayMode").isEnabled());
        click(f5, R.id.set_clock_button);
        assertEquals("Not Avaliable for Users", ShadowToast.getTextOfLatestToast());
        assertTrue(click(f5, R.id.home_button) instanceof HomeActivity);
    }

    @Test
    public void logListsOutputChangesWithWhoAndWhen() {
        Activity home = admin();
        feature(home, 1);
        feature(home, 1);
        // Two presses give two log entries, with the newest first.
        ListView log = feature(home, 6).findViewById(R.id.listView1);
        assertEquals(2, log.getCount());
        byte[] entry = device.log.get(0);
        android.view.View row = log.getAdapter().getView(0, null, log);
        // Bytes 10 to 15 of an entry hold second, minute, hour, day, month and year - 2000, and
        // the row shows them reordered. For example, bytes 10 to 12 equal to 5, 30, 14 show
        // 14:30:05.
        assertEquals(String.format("%02d:%02d:%02d", entry[12], entry[11], entry[10]),
                ((TextView) row.findViewById(R.id.textView1)).getText());
        assertEquals(String.format("20%02d/%02d/%02d", entry[15], entry[14], entry[13]),
                ((TextView) row.findViewById(R.id.textView2)).getText());
        log.performItemClick(row, 0, 0);
        // Tapping a row toasts the name from bytes 0 to 9, which is zero-padded, hence trim().
        assertEquals(SwitchDevice.ADMIN, ShadowToast.getTextOfLatestToast().trim());
    }

    @Test
    public void longPressOnLogoShowsVersion() {
        Activity home = admin();
        home.findViewById(R.id.imageLogoButton).performLongClick();
        host.run();
        // The switch's V reply carries VERSION followed by a key byte. The toast shows only the
        // version text.
        assertEquals("Version = " + SwitchDevice.VERSION, ShadowToast.getTextOfLatestToast());
    }
}
