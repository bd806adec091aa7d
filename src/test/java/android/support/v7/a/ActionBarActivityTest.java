/*
 * Checks which support action bar ActionBarActivity chooses for each SDK level, and that it works.
 * From SDK 14 it wraps the platform bar, with ICS below 18 and JBMR2 from 18. Below 11 it draws
 * its own bar in the decor. On 11 to 13 an active native action mode turns off the hide and show
 * slide. Every test goes through start(), which saves login values so widget_shortcut_switch stays
 * open, and which fakes Build.VERSION.SDK_INT only while the activity is built.
 */
package android.support.v7.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.s3.smartswitch.R;
import com.s3.smartswitch.widget_shortcut_switch;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The bar ActionBarActivity sets up for widget_shortcut_switch, which with a saved lock only asks
 * for bluetooth.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionBarActivityTest {

    /** Starts the activity as if on the given SDK. */
    private static ActionBarActivity start(int sdk) {
        // With a saved name, password and MAC the shortcut activity stays up. With nothing saved
        // it toasts and ends at once, as WidgetTest shows, and there would be no bar to inspect.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("name", "n").putString("pass", "p").putString("MAC", "m").commit();
        // The SDK level matters only while the activity is created, so it is faked around
        // buildActivity alone. The finally puts the real value back even if setup throws, so later
        // tests see the true SDK.
        final int real = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        try {
            return Robolectric.buildActivity(widget_shortcut_switch.class).setup().get();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", real);
        }
    }

    /** Whether the decor's bar view shows a view with this text. */
    private static boolean shows(ActionBarActivity s, CharSequence text) {
        final ArrayList<View> found = new ArrayList<View>();
        // findViewsWithText searches only the subtree of the decor's action_bar view. The title
        // and the "<" that appears with DISPLAY_HOME_AS_UP are both found by their text.
        s.findViewById(R.id.action_bar).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** Hides then shows the bar, checking that the top and split bars follow, sliding or not. */
    private static void hideShow(ActionBarActivity s, boolean slide) {
        // The cast works for every bar created below SDK 14 in these tests. ActionBarImplHC passes
        // it too, as nativeModeStopsSlidingFromSdk11 shows.
        final ActionBarImplBase bar = (ActionBarImplBase) s.getSupportActionBar();
        // GONE comes first, then VISIBLE, so each pass checks the state the previous call
        // produced. Both the top bar and the split bar must follow. An animation must be attached
        // exactly when slide is expected.
        for (int visibility : new int[] {View.GONE, View.VISIBLE}) {
            if (visibility == View.GONE) {
                bar.doHide(false);
            } else {
                bar.doShow(false);
            }
            for (int id : new int[] {R.id.top_action_bar, R.id.split_action_bar}) {
                final View v = s.findViewById(id);
                assertEquals(visibility, v.getVisibility());
                assertEquals(slide, v.getAnimation() != null);
            }
        }
    }

    @Test
    public void platformBarFromSdk14() {
        // 17 and 35 fall on either side of the split at 18. 17 expects ActionBarImplICS and 35
        // expects ActionBarImplJBMR2.
        for (int sdk : new int[] {17, 35}) {
            final ActionBarActivity s = start(sdk);
            final android.support.v7.a.ActionBar bar = s.getSupportActionBar();
            assertEquals(sdk < 18 ? ActionBarImplICS.class : ActionBarImplJBMR2.class, bar.getClass());
            final ActionBar platform = s.getActionBar();
            bar.setDisplayHomeAsUpEnabled(true);
            // The support bar must report the platform bar's options, so home-as-up set through
            // one is visible through the other. Clearing it below must clear the platform bit as
            // well.
            assertEquals(platform.getDisplayOptions(), bar.getDisplayOptions());
            assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
            bar.setDisplayHomeAsUpEnabled(false);
            assertEquals(0, platform.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
            assertSame(platform.getThemedContext(), bar.getThemedContext());
        }
    }

    @Test
    public void decorBarBelowSdk11() {
        final ActionBarActivity s = start(10);
        assertEquals(ActionBarImplBase.class, s.getSupportActionBar().getClass());
        final ActionBarImplBase bar = (ActionBarImplBase) s.getSupportActionBar();
        final CharSequence title = s.getTitle();
        assertTrue(shows(s, title));
        bar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
        // The value HOME_AS_UP under the mask HOME_AS_UP leaves the SHOW_TITLE bit that was
        // already on. The options therefore become HOME_AS_UP | SHOW_TITLE, and both the "<" and
        // the title show.
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE, bar.getDisplayOptions());
        assertTrue(shows(s, "<") && shows(s, title));
        // The value 0 under the mask SHOW_TITLE clears only the title bit. HOME_AS_UP stays, so
        // the title text disappears while "<" remains.
        bar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_TITLE);
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, bar.getDisplayOptions());
        assertFalse(shows(s, title));
        assertTrue(shows(s, "<"));
        bar.setShowHideAnimationEnabled(true);
        hideShow(s, true);
        bar.setShowHideAnimationEnabled(false);
        hideShow(s, false);
    }

    @Test
    public void nativeModeStopsSlidingFromSdk11() {
        // SDK 13 lies in the 11 to 13 range, which gets ActionBarImplHC.
        final ActionBarActivity s = start(13);
        assertEquals(ActionBarImplHC.class, s.getSupportActionBar().getClass());
        ((ActionBarImplBase) s.getSupportActionBar()).setShowHideAnimationEnabled(true);
        // Any view in the content can start a native action mode. onCreateActionMode returns true,
        // which is what lets the mode actually start.
        final ActionMode mode = s.findViewById(R.id.loading_progressBar)
                .startActionMode(new ActionMode.Callback() {
                    public boolean onCreateActionMode(ActionMode m, Menu menu) {
                        return true;
                    }

                    public boolean onPrepareActionMode(ActionMode m, Menu menu) {
                        return false;
                    }

                    public boolean onActionItemClicked(ActionMode m, MenuItem item) {
                        return false;
                    }

                    public void onDestroyActionMode(ActionMode m) {
                    }
                });
        // While the mode is active, hiding and showing run without animation even though animation
        // is enabled. After finish() the slide is attached again.
        hideShow(s, false);
        mode.finish();
        hideShow(s, true);
    }
}
