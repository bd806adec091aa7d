package android.support.v7.b;

import com.s3.smartswitch.R;

/**
 * Resource ids of the action bar, taken from the app's R.
 */
public final class a {

    public static final class a_2 {
        public static final int abc_slide_in_top = R.anim.abc_slide_in_top;
        public static final int abc_slide_in_bottom = R.anim.abc_slide_in_bottom;
        public static final int abc_slide_out_top = R.anim.abc_slide_out_top;
        public static final int abc_slide_out_bottom = R.anim.abc_slide_out_bottom;
    }

    public static final class b {
        public static final int actionBarWidgetTheme = R.attr.actionBarWidgetTheme;
    }

    public static final class e {
        public static final int action_bar_overlay_layout = R.id.action_bar_overlay_layout;
        public static final int action_bar = R.id.action_bar;
        public static final int action_context_bar = R.id.action_context_bar;
        public static final int action_bar_container = R.id.action_bar_container;
        public static final int top_action_bar = R.id.top_action_bar;
        public static final int split_action_bar = R.id.split_action_bar;
        public static final int action_bar_root = R.id.action_bar_root;
    }
}
