package android.support.v7.a;

import android.support.v7.internal.widget.NativeActionModeAwareLayout;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Action bar that keeps its bars shown while a native action mode is active.
 *
 */
class i extends h implements NativeActionModeAwareLayout.a {
    final NativeActionModeAwareLayout b;
    private ActionMode c;

    /**
     * The root layout is optional. Without it no listener is registered, and native modes are
     * tracked only through callbacks wrapped by a(Callback).
     */
    public i(final android.support.v7.a.b activity, final android.support.v7.a.a.a_2 callback) {
        super(activity, callback);

        this.b = (NativeActionModeAwareLayout) activity
                .findViewById(android.support.v7.b.a.e.action_bar_root);

        if (b != null) {
            b.setActionModeForChildListener(this);
        }
    }

    @Override
    public ActionMode.Callback a(ActionMode.Callback callback) {
        return new a(callback);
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
    private class a implements ActionMode.Callback {
        private final ActionMode.Callback b;

        a(final ActionMode.Callback callback) {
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
                i.this.c = mode;
                i.this.d();
            }
            return ret;
        }

        @Override
        public void onDestroyActionMode(final ActionMode mode) {
            b.onDestroyActionMode(mode);
            // e() runs before c is cleared, so the hide it may trigger still sees an active mode
            // and does not animate.
            i.this.e();
            i.this.c = null;
        }

        @Override
        public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
            return b.onPrepareActionMode(mode, menu);
        }
    }
}
