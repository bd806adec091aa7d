/*
 * Adds native action mode tracking to the decor-based bar. The root layout hands each child's mode
 * callback to onActionModeForChild, which wraps it. The wrapper records the mode and calls
 * showForActionMode when the mode is created, then calls hideForActionMode and clears the mode
 * when it is destroyed. currentMode is the state shared between the wrappers and
 * isShowHideAnimationEnabled.
 */
package android.support.v7.a;

import android.support.v7.b.R;
import android.support.v7.internal.widget.NativeActionModeAwareLayout;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Action bar that keeps its bars shown while a native action mode is active.
 *
 */
class ActionBarImplHC extends ActionBarImplBase
        implements NativeActionModeAwareLayout.OnActionModeForChildListener {
    /**
     * Null when the layout has no action_bar_root view.
     */
    final NativeActionModeAwareLayout nativeActionModeAwareLayout;
    private ActionMode currentMode;

    /**
     * The root layout is optional. Without it no listener is registered, and native modes are
     * tracked only through callbacks wrapped by onActionModeForChild(Callback).
     */
    public ActionBarImplHC(final ActionBarActivity activity, final ActionBar.Callback callback) {
        // The base constructor runs init first, so it throws for an incompatible layout before the
        // root is looked up here.
        super(activity, callback);

        this.nativeActionModeAwareLayout = activity.findViewById(R.id.action_bar_root);

        if (nativeActionModeAwareLayout != null) {
            // From here on, every mode a child starts passes through onActionModeForChild.
            nativeActionModeAwareLayout.setActionModeForChildListener(this);
        }
    }

    @Override
    public ActionMode.Callback onActionModeForChild(ActionMode.Callback callback) {
        // A new wrapper is made for each mode, and all of them write the same currentMode of this
        // bar.
        return new CallbackWrapper(callback);
    }


    /**
     * While a native mode is active (currentMode non-null), showing and hiding is never animated.
     */
    @Override
    boolean isShowHideAnimationEnabled() {
        // If we don't have a native action mode, check with the super class
        return currentMode == null && super.isShowHideAnimationEnabled();
    }

    /**
     * Callback wrapper which wraps callbacks around native call to indicate
     * an ActionMode is active/inactive.
     */
    private class CallbackWrapper implements ActionMode.Callback {
        private final ActionMode.Callback wrapped;

        CallbackWrapper(final ActionMode.Callback callback) {
            this.wrapped = callback;
        }

        /**
         * Item clicks and prepares are passed on unchanged and do not affect the bar.
         */
        @Override
        public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
            return wrapped.onActionItemClicked(mode, item);
        }

        @Override
        public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
            // State is recorded only when the wrapped callback accepts the mode. A refused mode
            // leaves currentMode null and the bars untouched.
            final boolean ret = wrapped.onCreateActionMode(mode, menu);
            if (ret) {
                // The callback bound to successfully, so store the native mode and
                // notify the super class.
                ActionBarImplHC.this.currentMode = mode;
                // currentMode is assigned first, so the show this may trigger already sees an
                // active mode and does not animate.
                ActionBarImplHC.this.showForActionMode();
            }
            return ret;
        }

        @Override
        public void onDestroyActionMode(final ActionMode mode) {
            // The wrapped callback finishes before the bars change.
            wrapped.onDestroyActionMode(mode);
            // hideForActionMode() runs before currentMode is cleared, so the hide it may trigger
            // still sees an active mode and does not animate.
            ActionBarImplHC.this.hideForActionMode();
            ActionBarImplHC.this.currentMode = null;
        }

        @Override
        public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
            return wrapped.onPrepareActionMode(mode, menu);
        }
    }
}
