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
class ActionBarImplHC extends ActionBarImplBase implements NativeActionModeAwareLayout.OnActionModeForChildListener {
    final NativeActionModeAwareLayout b;
    private ActionMode c;

    /**
     * The root layout is optional. Without it no listener is registered, and native modes are
     * tracked only through callbacks wrapped by a(Callback).
     */
    public ActionBarImplHC(final ActionBarActivity activity, final ActionBar.Callback callback) {
        super(activity, callback);

        this.b = (NativeActionModeAwareLayout) activity
                .findViewById(R.id.action_bar_root);

        if (b != null) {
            b.setActionModeForChildListener(this);
        }
    }

    @Override
    public ActionMode.Callback a(ActionMode.Callback callback) {
        return new CallbackWrapper(callback);
    }


    /**
     * While a native mode is active (c non-null), showing and hiding is never animated.
     */
    @Override
    boolean f() {
        // If we don't have a native action mode, check with the super class
        return c == null && super.f();
    }

    /**
     * Callback wrapper which wraps callbacks around native call to indicate
     * an ActionMode is active/inactive.
     */
    private class CallbackWrapper implements ActionMode.Callback {
        private final ActionMode.Callback b;

        CallbackWrapper(final ActionMode.Callback callback) {
            this.b = callback;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
            return b.onActionItemClicked(mode, item);
        }

        @Override
        public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
            // State is recorded only when the wrapped callback accepts the mode. A refused mode
            // leaves c null and the bars untouched.
            final boolean ret = b.onCreateActionMode(mode, menu);
            if (ret) {
                // The callback bound to successfully, so store the native mode and
                // notify the super class.
                ActionBarImplHC.this.c = mode;
                ActionBarImplHC.this.d();
            }
            return ret;
        }

        @Override
        public void onDestroyActionMode(final ActionMode mode) {
            b.onDestroyActionMode(mode);
            // e() runs before c is cleared, so the hide it may trigger still sees an active mode
            // and does not animate.
            ActionBarImplHC.this.e();
            ActionBarImplHC.this.c = null;
        }

        @Override
        public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
            return b.onPrepareActionMode(mode, menu);
        }
    }
}
