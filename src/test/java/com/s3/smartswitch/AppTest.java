/*
 * Base for the app's Robolectric tests. Activities are driven through the Host, and the @Config
 * shadows route Bluetooth sockets to the in-memory SwitchDevice. open() sets the adapter state and
 * pairs a fresh switch before launching LoginActivity, so each test starts against a new switch.
 * click() performs the click, calls host.run() and returns host.top(), so each step returns the
 * screen its click led to and tests can chain screens.
 */
package com.s3.smartswitch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.widget.EditText;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import device.SwitchDevice;
import host.Host;

/**
 * Runs the app from its launcher on the host stand-in, with the switch stand-in paired and in
 * range, and does what a user does on its screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SwitchDevice.Radio.class, SwitchDevice.Link.class})
public abstract class AppTest {
    final Host host = new Host();
    SwitchDevice device;

    LoginActivity open(boolean bluetoothOn) {
        // The adapter state and the pairing are set before the launch, so the login screen starts
        // with them in place.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetoothOn);
        device = SwitchDevice.pairInRange();
        return host.launch(LoginActivity.class, null);
    }

    /** Logs in from the login screen and returns the screen in front. */
    Activity login(String name, String pass) {
        LoginActivity screen = open(true);
        type(screen, R.id.editText1, name);
        type(screen, R.id.editText2, pass);
        return click(screen, R.id.login_button);
    }

    void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    Activity click(Activity screen, int id) {
        return click(screen.findViewById(id));
    }

    Activity click(View view) {
        view.performClick();
        host.run();
        return host.top();
    }

    /** Home's button for that feature, 1 to 8. */
    Activity feature(Activity home, int feature) {
        int[] frames = {R.id.frame1, R.id.frame2, R.id.frame3, R.id.frame4,
                R.id.frame5, R.id.frame6, R.id.frame7, R.id.frame8};
        // feature is 1-based: feature 1 uses frames[0]. The button is looked up inside its frame.
        // A frame the logged-in role lacks, such as frame3 for a user, gives null here and a
        // NullPointerException.
        return click(home.findViewById(frames[feature - 1]).findViewById(R.id.home_btn_image));
    }
}
