/*
 * Covers the login screen. It logs in as the admin, as a user and with the offline "test" name,
 * and checks wrong passwords and a device that does not answer. It also covers searching for the
 * switch, restoring a remembered or automatic login, the buy button and exit. The tests build on
 * AppTest.open() and login(), then look at the screen on top, the latest toast, saved preferences
 * and the switch's fields.
 */
package com.s3.smartswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import device.SwitchDevice;

public class LoginTest extends AppTest {

    @Test
    public void adminLoginOpensAdminHomeAndSavesTheLogin() {
        Activity home = login(SwitchDevice.ADMIN, SwitchDevice.ADMIN_PASS);
        assertEquals("Hi, admin", ((TextView) home.findViewById(R.id.title_text)).getText().toString());
        // Only the admin's home has frame4, the user removal button.
        assertNotNull(home.findViewById(R.id.frame4).findViewById(R.id.home_btn_image));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(home);
        assertEquals(SwitchDevice.ADDRESS, prefs.getString("MAC", null));
        assertEquals(SwitchDevice.NAME, prefs.getString("SmartKeyName", null));
        // "remember" is never set in this test, so the password is saved as an empty string while
        // the MAC and the switch name are stored.
        assertEquals("", prefs.getString("pass", null));
    }

    @Test
    public void userLoginOpensUserHomeWithoutUserAdministration() {
        Activity home = login(SwitchDevice.USER, SwitchDevice.USER_PASS);
        assertEquals("Hi, guest", ((TextView) home.findViewById(R.id.title_text)).getText().toString());
        // A user's home has no frame3 or frame4, so feature() cannot reach those features for a
        // user.
        assertNull(home.findViewById(R.id.frame3));
        assertNull(home.findViewById(R.id.frame4));
        assertNotNull(home.findViewById(R.id.frame5).findViewById(R.id.home_btn_image));
    }

    @Test
    public void wrongPasswordShowsLoginFailed() {
        // A refused login stays on LoginActivity. Only the start of the toast is compared.
        assertTrue(login(SwitchDevice.ADMIN, "9999") instanceof LoginActivity);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("ورود غیر موفق"));
    }

    @Test
    public void silentDeviceIsTriedTwiceThenConnectionFails() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        device = SwitchDevice.pairInRange();
        // Replacing the bonded set after pairInRange leaves only a device at another address. Its
        // connect fails because the switch answers only at ADDRESS.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(
                SwitchDevice.device("00:13:EF:00:99:99", "Other")));
        LoginActivity screen = host.launch(LoginActivity.class, null);
        type(screen, R.id.editText1, SwitchDevice.ADMIN);
        assertTrue(click(screen, R.id.login_button) instanceof LoginActivity);
        // The login screen keeps the address it tried in savedMac even though the connection
        // failed.
        assertEquals("00:13:EF:00:99:99", screen.savedMac);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("خطا در ارتباط"));
    }

    @Test
    public void searchFindsTheSwitchAndLogsInToIt() {
        LoginActivity screen = open(true);
        Spinner devices = screen.findViewById(R.id.spinner);
        // With the spinner's last entry selected, login opens a list of found devices instead of
        // logging in directly, as the next lines check.
        devices.setSelection(devices.getCount() - 1);
        type(screen, R.id.editText1, SwitchDevice.USER);
        type(screen, R.id.editText2, SwitchDevice.USER_PASS);
        ListView found = click(screen, R.id.login_button).findViewById(R.id.found_devices);
        // The found switch is listed as name (address). Tapping it logs in with the typed user.
        assertEquals(SwitchDevice.NAME + " (" + SwitchDevice.ADDRESS + ")", found.getItemAtPosition(0));
        found.performItemClick(null, 0, 0);
        host.run();
        assertTrue(host.top() instanceof HomeActivity);
    }

    @Test
    public void testNameOpensDemoHomeWithoutDevice() {
        Activity home = login("test", "");
        assertEquals("Hi, test", ((TextView) home.findViewById(R.id.title_text)).getText().toString());
        feature(home, 1);
        // The demo login never reaches the switch, so pressing the output button leaves it off.
        assertFalse(device.output);
    }

    @Test
    public void buyOpensTheShop() {
        click(open(true), R.id.buy_button);
        // The buy button's intent leaves the app as an ACTION_VIEW, which the host records in
        // outside.
        assertEquals(Intent.ACTION_VIEW, host.outside.get(0).getAction());
        assertEquals("http://www.vendor.example/shop", host.outside.get(0).getDataString());
    }

    @Test
    public void savedAutoLoginAsksForBluetoothThenLogsIn() {
        // Auto and remember are on, with the admin's login and the switch's MAC saved. Starting
        // with Bluetooth off, the screen turns it on and reaches home without a tap.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("auto", true).putBoolean("remember", true).putString("name", SwitchDevice.ADMIN)
                .putString("pass", SwitchDevice.ADMIN_PASS).putString("MAC", SwitchDevice.ADDRESS).commit();
        open(false);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertTrue(host.top() instanceof HomeActivity);
        // With remember on, the saved password is kept, unlike the empty string stored in
        // adminLoginOpensAdminHomeAndSavesTheLogin.
        assertEquals(SwitchDevice.ADMIN_PASS, PreferenceManager.getDefaultSharedPreferences(
                RuntimeEnvironment.getApplication()).getString("pass", null));
    }

    @Test
    public void rememberedLoginIsRestored() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("remember", true).putString("name", "guest").putString("pass", "5678").commit();
        LoginActivity screen = open(true);
        assertEquals("5678", ((TextView) screen.findViewById(R.id.editText2)).getText().toString());
        assertTrue(((CheckBox) screen.findViewById(R.id.checkBox1)).isChecked());
        // Only remember was saved, so checkBox1 is checked and checkBox3 stays off. The remembered
        // password is filled in.
        assertFalse(((CheckBox) screen.findViewById(R.id.checkBox3)).isChecked());
    }

    @Test
    public void exitEndsHomeAndTheApp() {
        // Feature 8 is exit. It stops BlueService and ends the host with no activity left on top.
        feature(login(SwitchDevice.ADMIN, SwitchDevice.ADMIN_PASS), 8);
        assertEquals(BlueService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertTrue(host.exited);
        assertNull(host.top());
    }
}
