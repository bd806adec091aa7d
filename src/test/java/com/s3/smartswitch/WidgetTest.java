/*
 * Checks the home-screen widget and the shortcut it starts. The widget image launches
 * widget_shortcut_switch, which logs in with the saved name, password and MAC, toggles the output
 * once and ends. The shortcut tests read the switch's output and log and whether the host exited.
 */
package com.s3.smartswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import device.SwitchDevice;

public class WidgetTest extends AppTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void widgetImageStartsTheShortcut() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(SmartSwitch.class, R.layout.smart_switch);
        // The click fires the widget's intent, which Robolectric's application shadow records as
        // the next started activity.
        widgets.getViewFor(id).findViewById(R.id.widget_lock_img).performClick();
        assertEquals(new ComponentName(app, widget_shortcut_switch.class),
                shadowOf(app).getNextStartedActivity().getComponent());
    }

    void shortcut(String pass) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        device = SwitchDevice.pairInRange();
        // The shortcut uses only these saved values; nothing is typed.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("name", SwitchDevice.USER)
                .putString("pass", pass).putString("MAC", SwitchDevice.ADDRESS).commit();
        host.launch(widget_shortcut_switch.class, null);
    }

    @Test
    public void shortcutLogsInSwitchesAndEnds() {
        shortcut(SwitchDevice.USER_PASS);
        assertTrue(device.output);
        // A log entry starts with the name of the user who switched. "guest" is 5 bytes, so bytes
        // 0 to 4 are compared.
        assertEquals(SwitchDevice.USER, new String(device.log.get(0), 0, 5));
        assertTrue(host.exited);
    }

    @Test
    public void shortcutWithWrongPasswordEndsWithoutSwitching() {
        // "0000" fails at login, so no switch command is sent, the output stays off and the
        // shortcut still ends.
        shortcut("0000");
        assertFalse(device.output);
        assertTrue(host.exited);
    }

    @Test
    public void shortcutWithNothingSavedSaysSoAndEnds() {
        // No switch is paired and nothing is saved, so the shortcut only toasts and exits.
        host.launch(widget_shortcut_switch.class, null);
        assertEquals("لطفا برای اولین بار از برنامه استفاده کنید", ShadowToast.getTextOfLatestToast());
        assertTrue(host.exited);
    }
}
