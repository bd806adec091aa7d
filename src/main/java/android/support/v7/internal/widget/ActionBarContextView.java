/*
 * Plain group with no behaviour of its own; ActionBarImplBase requires it in the layout and hands
 * it to the bar view.
 */
package android.support.v7.internal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The bar shown in place of the action bar during an action mode.
 */
public class ActionBarContextView extends LinearLayout {

    public ActionBarContextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
