// Stand-in for the Android host between the app's parts, under Robolectric.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import device.SwitchDevice;

/**
 * Stand-in for what Android does between the app's parts, under Robolectric: it starts the
 * activity that an intent names, one task deep, and hands its result back to the caller; the app's
 * bindService reaches the real BlueService (Robolectric's robolectric.bindRealServices); the user
 * accepts the Bluetooth enable request; the main looper runs while transceive's thread works. The
 * app's System.exit ends the app here, not the JVM.
 */
public class Host {
    /** Thrown in place of the process's end when the app calls System.exit. */
    static class Exit extends SecurityException {
    }

    static {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
                    if (frame.getClassName().startsWith("com.s3.smartswitch.")) {
                        throw new Exit();
                    }
                }
            }
        });
    }

    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<Screen> task = new ArrayDeque<>();
    /** Intents for other apps, such as the shop's web page. */
    public final List<Intent> outside = new ArrayList<>();
    /** Whether the app has ended with System.exit. */
    public boolean exited;

    public Host() {
        System.setProperty("robolectric.bindRealServices", "true");
        // Android asks the user to grant these runtime permissions; here they are granted before
        // the app starts, so no permission request is ever refused.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Starts the activity as the launcher would, and runs the app until it waits for the user.
     */
    public <T extends Activity> T launch(Class<T> activity, Intent intent) {
        Activity launched = open(intent == null ? new Intent(app, activity) : intent.setClass(app, activity), -1);
        run();
        return activity.cast(launched);
    }

    /**
     * The activity in front, or null when none is left.
     */
    public Activity top() {
        return task.isEmpty() ? null : task.peek().controller.get();
    }

    /**
     * Runs the app until it waits for the user: the main looper, the activities it starts and
     * their results, transceive's thread, a discovery that the switch answers and delayed tasks
     * due within a second.
     */
    public void run() {
        long deadline = System.currentTimeMillis() + 30000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        int delays = 0;
        while (!exited && System.currentTimeMillis() < deadline) {
            guarded(looper::idle);
            SwitchDevice.answerDiscovery();
            ShadowActivity.IntentForResult next = task.isEmpty() ? null
                    : shadowOf(top()).getNextStartedActivityForResult();
            Dialog dialog = ShadowDialog.getLatestDialog();
            Duration scheduled = looper.getNextScheduledTaskTime();
            Duration due = scheduled.minusMillis(SystemClock.uptimeMillis());
            if (next != null) {
                start(next.intent, next.requestCode);
            } else if (!task.isEmpty() && top().isFinishing()) {
                close();
            } else if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                sleep();
            } else if (!scheduled.isZero() && due.toMillis() <= 1000 && delays++ < 50) {
                guarded(() -> looper.idleFor(due));
            } else {
                return;
            }
        }
    }

    private void start(Intent intent, int requestCode) {
        if (BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(intent.getAction())) {
            // Android shows the user a prompt that can be declined with RESULT_CANCELED; here the
            // adapter is switched on and RESULT_OK is delivered at once.
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
            Activity caller = top();
            guarded(() -> shadowOf(caller).callOnActivityResult(requestCode, Activity.RESULT_OK, null));
        } else if (intent.getComponent() == null
                || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            // Android would start another app here, or throw ActivityNotFoundException when no app
            // handles the intent; here the intent is only recorded and never started.
            outside.add(intent);
        } else {
            if (!task.isEmpty()) {
                // The caller is stopped before the new activity is created, whereas Android stops
                // it only after the new activity is shown.
                guarded(() -> task.peek().controller.pause().stop());
            }
            open(intent, requestCode);
        }
    }

    private Activity open(Intent intent, int requestCode) {
        try {
            Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Screen screen = new Screen(Robolectric.buildActivity(activity, intent), requestCode);
            task.push(screen);
            guarded(() -> screen.controller.setup());
            return screen.controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void close() {
        Screen closed = task.pop();
        ShadowActivity result = shadowOf(closed.controller.get());
        guarded(() -> closed.controller.pause().stop().destroy());
        if (!task.isEmpty() && !exited) {
            Screen caller = task.peek();
            guarded(() -> {
                caller.controller.restart();
                if (closed.requestCode >= 0) {
                    shadowOf(caller.controller.get()).callOnActivityResult(closed.requestCode,
                            result.getResultCode(), result.getResultIntent());
                }
                caller.controller.resume();
            });
        }
    }

    /**
     * Runs app code; an exit of the app ends it, any other failure fails the caller.
     */
    private void guarded(Runnable appCode) {
        try {
            appCode.run();
        } catch (RuntimeException e) {
            for (Throwable t = e; t != null; t = t.getCause()) {
                if (t instanceof Exit) {
                    exited = true;
                    task.clear();
                    return;
                }
            }
            throw e;
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
