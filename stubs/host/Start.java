// The start: the app launched on the Robolectric host stand-in, printing the login screen.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.s3.smartswitch.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import device.SwitchDevice;

/**
 * The app's start under Robolectric, the host here: Bluetooth on, the switch stand-in paired, the
 * launcher starts LoginActivity, and what the login screen shows is printed.
 * Run with: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SwitchDevice.Radio.class, SwitchDevice.Link.class})
public class Start {

    @Test
    public void start() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        SwitchDevice.pairInRange();
        LoginActivity login = new Host().launch(LoginActivity.class, null);
        StringBuilder screen = new StringBuilder("== " + login.getTitle() + " ==\n");
        print(login.getWindow().getDecorView().findViewById(android.R.id.content), screen);
        System.out.print(screen);
    }

    private static void print(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // CheckBox is a subclass of Button, so it must be tested before Button. Hidden and gone
        // views are skipped, and plain text labels are not printed.
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            out.append(field.getHint()).append(": [").append(field.getText()).append("]\n");
        } else if (view instanceof CheckBox) {
            CheckBox box = (CheckBox) view;
            out.append(box.isChecked() ? "[x] " : "[ ] ").append(box.getText()).append('\n');
        } else if (view instanceof Button) {
            out.append('<').append(((Button) view).getText()).append(">\n");
        } else if (view instanceof Spinner) {
            Spinner spinner = (Spinner) view;
            for (int i = 0; i < spinner.getCount(); i++) {
                out.append(i == spinner.getSelectedItemPosition() ? "(o) " : "( ) ")
                        .append(spinner.getItemAtPosition(i)).append('\n');
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), out);
            }
        }
    }
}
