/*
 * Drives a bar made of views found in the window. init looks them up once and applies the starting
 * home button, tab placement and title; later calls pass straight to the bar view. Showing and
 * hiding works as a small state machine: hiddenByApp, hiddenBySystem and showingForMode feed
 * checkShowingFlags, and updateVisibility compares the result with nowShowing. Only a change calls
 * doShow or doHide, which slide the top group and the optional split bar in or out. Subclasses
 * steer it through showForActionMode and hideForActionMode, and by overriding
 * isShowHideAnimationEnabled.
 */
package android.support.v7.a;

import static android.app.ActionBar.DISPLAY_HOME_AS_UP;
import static android.app.ActionBar.NAVIGATION_MODE_TABS;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v7.b.R;
import android.support.v7.internal.view.ActionBarPolicy;
import android.support.v7.internal.widget.ActionBarContainer;
import android.support.v7.internal.widget.ActionBarContextView;
import android.support.v7.internal.widget.ActionBarOverlayLayout;
import android.support.v7.internal.widget.ActionBarView;
import android.support.v7.internal.widget.ScrollingTabContainerView;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;

/**
 * Action bar built from the views of the activity's window decor layout. The constructor throws
 * IllegalStateException if the bar view, context bar or container is missing.
 */
class ActionBarImplBase extends ActionBar {
    private ActionBarActivity activity;
    /**
     * May be null; when present it is handed this bar during init.
     */
    private ActionBarOverlayLayout overlayLayout;
    private ActionBarView actionView;
    private ActionBarContainer containerView;
    /**
     * May be null, and every use below checks for it before touching it.
     */
    private ActionBarContainer splitView;
    /**
     * The group that doShow and doHide animate and toggle; never null after init returns.
     */
    private ViewGroup topVisibilityView;
    /**
     * Moved between the bar view and the container by setHasEmbeddedTabs; it may be null, and the
     * setters accept that.
     */
    private ScrollingTabContainerView tabScrollView;
    private ActionBarContextView contextView;

    private int r = 0;

    final Handler handler;
    /**
     * showingForMode follows action mode start and end. showHideAnimationEnabled starts false, so
     * shows and hides slide only once it is enabled or when the system asks.
     */
    private boolean showingForMode, hiddenBySystem, hiddenByApp, showHideAnimationEnabled;

    /**
     * Starts true because the bars start out visible with the layout; updateVisibility compares
     * against it so that only a real change reaches doShow or doHide.
     */
    private boolean nowShowing = true;

    /**
     * 1 when the bar view reports a split bar, else 0; set once in init.
     */
    private int contextDisplayMode;
    /**
     * Only ever set to true, in init or setDisplayOptions, and never cleared.
     */
    private boolean displayHomeAsUpSet;

    private boolean hasEmbeddedTabs;

    private ArrayList<Object> l = new ArrayList<Object>();
    private int m = -1;

    /**
     * context is the activity; themedContext stays null until getThemedContext first builds it.
     */
    private Context themedContext, context;

    private ArrayList<Object> o = new ArrayList<Object>();

    private ActionBar.Callback callback;

    public ActionBarImplBase(final ActionBarActivity activity, final ActionBar.Callback callback) {
        // Created on the constructing thread, so it uses that thread's looper.
        this.handler = new Handler();
        this.activity = activity;
        this.context = activity;
        this.callback = callback;

        // Must come after the assignments above, since init reads context through ActionBarPolicy
        // and uses activity for the lookups.
        init(this.activity);
    }

    /**
     * Looks up every bar view once. The overlay layout, top bar group and split bar are optional.
     * If this returns normally, topVisibilityView is never null because it falls back to the
     * container.
     */
    private void init(final ActionBarActivity activity) {
        this.overlayLayout = activity.findViewById(R.id.action_bar_overlay_layout);
        if (overlayLayout != null) {
            overlayLayout.setActionBar(this);
        }

        actionView = activity.findViewById(R.id.action_bar);
        contextView = activity.findViewById(R.id.action_context_bar);
        containerView = activity.findViewById(R.id.action_bar_container);
        topVisibilityView = activity.findViewById(R.id.top_action_bar);
        if (topVisibilityView == null) {
            topVisibilityView = containerView;
        }
        splitView = activity.findViewById(R.id.split_action_bar);

        // These three are used without null checks later, so an incompatible layout fails here
        // instead of at first use.
        if (actionView == null || contextView == null || containerView == null) {
            throw new IllegalStateException(getClass().getSimpleName() + " can only be used "
                    + "with a compatible window decor layout");
        }

        // Safe ordering: the check above guarantees both views exist before they are linked.
        actionView.setContextView(contextView);
        contextDisplayMode = actionView.isSplitActionBar() ? 1 : 0;

        final boolean homeAsUp = (actionView.getDisplayOptions() & DISPLAY_HOME_AS_UP) != 0;
        if (homeAsUp) {
            // Only records a home-as-up that is already set; a cleared bit leaves the flag
            // untouched.
            displayHomeAsUpSet = true;
        }

        final ActionBarPolicy base = ActionBarPolicy.get(context);
        // The home button is enabled if either source asks for it, so home-as-up alone is enough.
        setHomeButtonEnabled(base.enableHomeButtonByDefault() || homeAsUp);
        // Landscape at start-up puts the tabs inside the bar; onConfigurationChanged repeats this
        // later.
        setHasEmbeddedTabs(base.hasEmbeddedTabs());
        // Starts with the activity's title; later titles come through setTitle.
        setTitle(activity.getTitle());
    }

    /**
     * An active action mode keeps the bars shown even when they are hidden. Otherwise they show
     * only if neither the user nor the system hid them. For example, (true, false, true) gives
     * true and (false, true, false) gives false.
     */
    private static boolean checkShowingFlags(boolean hiddenByUser, boolean hiddenBySystem,
            boolean actionModeShowing) {
        return actionModeShowing || (!hiddenByUser && !hiddenBySystem);
    }

    /**
     * Moves the tab view between the bar view (embedded) and the container. The other side is
     * cleared so the view has one holder. The tab view may be null, and the setters then just get
     * null. The bar is collapsable only for non-embedded tabs in tab navigation mode.
     */
    private void setHasEmbeddedTabs(boolean embedded) {
        hasEmbeddedTabs = embedded;
        // Switch tab layout configuration if needed
        if (!hasEmbeddedTabs) {
            actionView.setEmbeddedTabView(null);
            containerView.setTabContainer(tabScrollView);
        } else {
            containerView.setTabContainer(null);
            actionView.setEmbeddedTabView(tabScrollView);
        }
        // ActionBarView's getNavigationMode returns NAVIGATION_MODE_STANDARD, so this is false
        // with that view: any tab view is set to GONE, and the bar is not collapsable.
        final boolean isInTabMode = getNavigationMode() == NAVIGATION_MODE_TABS;
        // No tab view means there is nothing to show or hide, but collapsable is still updated
        // below.
        if (tabScrollView != null) {
            if (isInTabMode) {
                tabScrollView.setVisibility(View.VISIBLE);
            } else {
                tabScrollView.setVisibility(View.GONE);
            }
        }
        actionView.setCollapsable(!hasEmbeddedTabs && isInTabMode);
    }

    /**
     * Acts only when the computed state differs from nowShowing, so repeated calls with the same
     * result do not restart animations.
     */
    private void updateVisibility(boolean fromSystem) {
        // Based on the current state, should we be hidden or shown?
        final boolean shown = checkShowingFlags(hiddenByApp, hiddenBySystem, showingForMode);

        // For example, a mode starting while the app has hidden the bars gives
        // checkShowingFlags(true, false, true) = true; with nowShowing false, doShow runs once and
        // nowShowing flips to true.
        if (shown) {
            if (!nowShowing) {
                nowShowing = true;
                doShow(fromSystem);
            }
        } else {
            if (nowShowing) {
                nowShowing = false;
                doHide(fromSystem);
            }
        }

    }

    @Override
    public int getDisplayOptions() {
        // The bar view holds the only copy of the options, so setDisplayOptions reads and writes
        // the same value.
        return actionView.getDisplayOptions();
    }

    /**
     * Replaces only the bits in mask. For example, current options 1010, options 0100 and mask 0110
     * give (1010 & ~0110) | (0100 & 0110) = 1100. Touching DISPLAY_HOME_AS_UP sets
     * displayHomeAsUpSet whether the bit is set or cleared.
     */
    public void setDisplayOptions(int options, int mask) {
        final int current = actionView.getDisplayOptions();
        if ((mask & DISPLAY_HOME_AS_UP) != 0) {
            displayHomeAsUpSet = true;
        }
        actionView.setDisplayOptions((current & ~mask) | (options & mask));
    }

    /**
     * Re-evaluates tab placement from the current configuration.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        // ActionBarPolicy reads the orientation from the context's resources at call time, so
        // turning to landscape now moves the tabs into the bar.
        final ActionBarPolicy base = ActionBarPolicy.get(context);
        setHasEmbeddedTabs(base.hasEmbeddedTabs());
    }

    public void setTitle(final CharSequence title) {
        actionView.setTitle(title);
    }

    @Override
    public void setDisplayHomeAsUpEnabled(final boolean showHomeAsUp) {
        // The mask is always DISPLAY_HOME_AS_UP, so only that bit changes: true writes the bit and
        // false writes 0 under the same mask, clearing it. Either way displayHomeAsUpSet becomes
        // true.
        setDisplayOptions(showHomeAsUp ? DISPLAY_HOME_AS_UP : 0, DISPLAY_HOME_AS_UP);
    }

    @Override
    public Context getThemedContext() {
        // The themed context is built once and cached. It falls back to the activity's context when
        // the theme has no actionBarWidgetTheme (resourceId 0).
        if (themedContext == null) {
            TypedValue outValue = new TypedValue();
            Resources.Theme currentTheme = context.getTheme();
            // resolveRefs true follows attribute references through to the final theme resource
            // id.
            currentTheme.resolveAttribute(R.attr.actionBarWidgetTheme, outValue, true);
            final int targetThemeRes = outValue.resourceId;

            if (targetThemeRes != 0) {
                themedContext = new ContextThemeWrapper(context, targetThemeRes);
            } else {
                themedContext = context;
            }
        }
        return themedContext;
    }

    @Override
    public void setHomeButtonEnabled(boolean enabled) {
        // Only enables or disables the up view; whether that view is visible follows
        // DISPLAY_HOME_AS_UP instead.
        actionView.setHomeButtonEnabled(enabled);
    }


    public int getNavigationMode() {
        return actionView.getNavigationMode();
    }


    public void setShowHideAnimationEnabled(final boolean animated) {
        // Read back through isShowHideAnimationEnabled, which a subclass may narrow further.
        this.showHideAnimationEnabled = animated;
        // Turning animation off also stops any slide already running on either bar.
        if (!animated) {
            topVisibilityView.clearAnimation();
            if (splitView != null) {
                splitView.clearAnimation();
            }
        }
    }

    /**
     * Called when an ActionMode is starting.
     */
    void showForActionMode() {
        // Guarded by showingForMode, so repeated starts cause one update. There is no count, so
        // one hideForActionMode() ends the state however many times showForActionMode() ran.
        if (!showingForMode) {
            showingForMode = true;
            updateVisibility(false);
        }
    }

    public void doShow(boolean fromSystem) {
        // Cancels a running slide first, so an unfinished hide does not override this show.
        topVisibilityView.clearAnimation();

        // When the top group is already visible, nothing happens, and the split bar is not checked
        // either.
        if (topVisibilityView.getVisibility() != View.VISIBLE) {
            // A request from the system animates even when animation is turned off.
            final boolean animate = isShowHideAnimationEnabled() || fromSystem;

            if (animate) {
                Animation anim = AnimationUtils.loadAnimation(context,
                        R.anim.abc_slide_in_top);
                topVisibilityView.startAnimation(anim);
            }

            // Set right after the animation starts, so the group is visible while it slides in.
            topVisibilityView.setVisibility(View.VISIBLE);

            if (splitView != null) {
                // The split bar slides only if it is not already visible, independently of the top
                // bar.
                if (splitView.getVisibility() != View.VISIBLE) {
                    if (animate) {
                        Animation anim = AnimationUtils.loadAnimation(context,
                                R.anim.abc_slide_in_bottom);
                        splitView.startAnimation(anim);
                    }
                    splitView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Called when an ActionMode has just finished.
     */
    void hideForActionMode() {
        if (showingForMode) {
            showingForMode = false;
            updateVisibility(false);
        }
    }

    public void doHide(boolean fromSystem) {
        // Mirror of doShow(boolean): cancel, optionally slide out, then mark GONE. Nothing changes
        // if the top bar is already GONE.
        topVisibilityView.clearAnimation();

        if (topVisibilityView.getVisibility() != View.GONE) {
            final boolean animate = isShowHideAnimationEnabled() || fromSystem;

            if (animate) {
                Animation anim = AnimationUtils.loadAnimation(context,
                        R.anim.abc_slide_out_top);
                topVisibilityView.startAnimation(anim);
            }

            // Set right after the slide-out starts, whether or not one started.
            topVisibilityView.setVisibility(View.GONE);

            // As in doShow, the split bar is handled only when the top group actually changed.
            if (splitView != null) {
                if (splitView.getVisibility() != View.GONE) {
                    if (animate) {
                        Animation anim = AnimationUtils.loadAnimation(context,
                                R.anim.abc_slide_out_bottom);
                        splitView.startAnimation(anim);
                    }
                    splitView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * @return true if showing and hiding the bars is animated
     */
    boolean isShowHideAnimationEnabled() {
        // ActionBarImplHC overrides this to switch animation off while a native mode is active.
        return showHideAnimationEnabled;
    }

}
