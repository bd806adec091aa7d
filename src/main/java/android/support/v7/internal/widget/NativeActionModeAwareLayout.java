/*
 * Sits in the path a child's action mode takes up the view tree. Both startActionModeForChild
 * overloads let the listener swap the callback and then pass the result on to the parent as usual.
 * Without a listener the callback goes on unchanged.
 */
package android.support.v7.internal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Root of the decor layout. Hands the callback of an action mode a child starts to its listener,
 * which may wrap it, before the mode starts.
 */
public class NativeActionModeAwareLayout extends LinearLayout {
    private OnActionModeForChildListener listener;

    public NativeActionModeAwareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActionModeForChildListener(OnActionModeForChildListener listener) {
        this.listener = listener;
    }

    @Override
    public ActionMode startActionModeForChild(View originalView, ActionMode.Callback callback) {
        if (listener != null) {
            // The callback the listener returns is the one the mode starts with; ActionBarImplHC
            // returns a wrapper here.
            callback = listener.onActionModeForChild(callback);
        }
        return super.startActionModeForChild(originalView, callback);
    }

    /**
     * From API 23 a child's mode starts through this overload.
     */
    @Override
    public ActionMode startActionModeForChild(View originalView, ActionMode.Callback callback,
            int type) {
        if (listener != null) {
            // The same swap as the two-argument form, so modes of either type are seen.
            callback = listener.onActionModeForChild(callback);
        }
        return super.startActionModeForChild(originalView, callback, type);
    }

    /**
     * Listener for action modes that children start.
     */
    public interface OnActionModeForChildListener {
        /**
         * @return the callback the mode starts with, in place of callback
         */
        ActionMode.Callback onActionModeForChild(ActionMode.Callback callback);
    }
}
