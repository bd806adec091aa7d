package android.support.v7.b;

/**
 * Resource ids of the action bar, taken from the app's R.
 */
public final class R {

    public static final class anim {
        public static final int abc_slide_in_top = com.s3.smartswitch.R.anim.abc_slide_in_top;
        public static final int abc_slide_in_bottom = com.s3.smartswitch.R.anim.abc_slide_in_bottom;
        public static final int abc_slide_out_top = com.s3.smartswitch.R.anim.abc_slide_out_top;
        public static final int abc_slide_out_bottom = com.s3.smartswitch.R.anim.abc_slide_out_bottom;
    }

    public static final class attr {
        public static final int actionBarWidgetTheme = com.s3.smartswitch.R.attr.actionBarWidgetTheme;
    }

    public static final class id {
        public static final int action_bar_overlay_layout = com.s3.smartswitch.R.id.action_bar_overlay_layout;
        public static final int action_bar = com.s3.smartswitch.R.id.action_bar;
        public static final int action_context_bar = com.s3.smartswitch.R.id.action_context_bar;
        public static final int action_bar_container = com.s3.smartswitch.R.id.action_bar_container;
        public static final int top_action_bar = com.s3.smartswitch.R.id.top_action_bar;
        public static final int split_action_bar = com.s3.smartswitch.R.id.split_action_bar;
        public static final int action_bar_root = com.s3.smartswitch.R.id.action_bar_root;
    }
}
