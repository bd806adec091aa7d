package android.support.v7.a;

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
    private ActionBarActivity d;
    private ActionBarOverlayLayout e_3;
    private ActionBarView h;
    private ActionBarContainer f;
    private ActionBarContainer j;
    private ViewGroup g;
    private ScrollingTabContainerView k;
    private ActionBarContextView i_2;

    private int r = 0;

    final Handler a_3;
    private boolean u, t, s, w;

    private boolean v = true;

    private int p;
    private boolean n;

    private boolean q;

    private ArrayList<Object> l = new ArrayList<Object>();
    private int m = -1;

    private Context c, b_3;

    private ArrayList<Object> o = new ArrayList<Object>();

    private ActionBar.Callback x;

    public ActionBarImplBase(final ActionBarActivity activity, final ActionBar.Callback callback) {
        this.a_3 = new Handler();
        this.d = activity;
        this.b_3 = activity;
        this.x = callback;

        a(this.d);
    }

    /**
     * Looks up every bar view once. The overlay layout, top bar group and split bar are optional.
     * If this returns normally, g is never null because it falls back to the container.
     */
    private void a(final ActionBarActivity activity) {
        this.e_3 = (ActionBarOverlayLayout) activity
                .findViewById(R.id.action_bar_overlay_layout);
        if (e_3 != null) {
            e_3.setActionBar(this);
        }

        h = (ActionBarView) activity.findViewById(R.id.action_bar);
        i_2 = (ActionBarContextView) activity.findViewById(R.id.action_context_bar);
        f = (ActionBarContainer) activity.findViewById(R.id.action_bar_container);
        g = (ViewGroup) activity.findViewById(R.id.top_action_bar);
        if (g == null) {
            g = f;
        }
        j = (ActionBarContainer) activity.findViewById(R.id.split_action_bar);

        // These three are used without null checks later, so an incompatible layout fails here
        // instead of at first use.
        if (h == null || i_2 == null || f == null) {
            throw new IllegalStateException(getClass().getSimpleName() + " can only be used "
                    + "with a compatible window decor layout");
        }

        h.setContextView(i_2);
        p = h.h() ? 1 : 0;

        // 4 is the home-as-up display option
        final boolean homeAsUp = (h.getDisplayOptions() & 4) != 0;
        if (homeAsUp) {
            n = true;
        }

        final ActionBarPolicy base = ActionBarPolicy.a(b_3);
        // The home button is enabled if either source asks for it, so home-as-up alone is enough.
        b(base.f() || homeAsUp);
        f(base.d());
        a(d.getTitle());
    }

    /**
     * An active action mode keeps the bars shown even when they are hidden. Otherwise they show
     * only if neither the user nor the system hid them. For example, (true, false, true) gives
     * true and (false, true, false) gives false.
     */
    private static boolean a(boolean hiddenByUser, boolean hiddenBySystem,
            boolean actionModeShowing) {
        return actionModeShowing || (!hiddenByUser && !hiddenBySystem);
    }

    /**
     * Moves the tab view k between the bar view (embedded) and the container. The other side is
     * cleared so the view has one holder. k may be null, and the setters then just get null. The
     * bar is collapsable only for non-embedded tabs in navigation mode 2.
     */
    private void f(boolean embedded) {
        q = embedded;
        // Switch tab layout configuration if needed
        if (!q) {
            h.setEmbeddedTabView(null);
            f.setTabContainer(k);
        } else {
            f.setTabContainer(null);
            h.setEmbeddedTabView(k);
        }
        final boolean isInTabMode = c() == 2;
        if (k != null) {
            if (isInTabMode) {
                k.setVisibility(View.VISIBLE);
            } else {
                k.setVisibility(View.GONE);
            }
        }
        h.setCollapsable(!q && isInTabMode);
    }

    /**
     * Acts only when the computed state differs from v, so repeated calls with the same result do
     * not restart animations.
     */
    private void g(boolean fromSystem) {
        // Based on the current state, should we be hidden or shown?
        final boolean shown = a(s, t, u);

        if (shown) {
            if (!v) {
                v = true;
                d(fromSystem);
            }
        } else {
            if (v) {
                v = false;
                e(fromSystem);
            }
        }

    }

    @Override
    public int a() {
        return h.getDisplayOptions();
    }

    /**
     * Replaces only the bits in flagsToChange. For example, options 1010, mask 0100 and flags 0110
     * give (1010 & ~0110) | (0100 & 0110) = 1100. Touching bit 4 sets n whether the bit is set or
     * cleared.
     */
    public void a(int mask, int flagsToChange) {
        final int options = h.getDisplayOptions();
        if ((flagsToChange & 4) != 0) {
            n = true;
        }
        h.setDisplayOptions((options & ~flagsToChange) | (mask & flagsToChange));
    }

    /**
     * Re-evaluates tab placement from the current configuration.
     */
    public void a(Configuration newConfig) {
        final ActionBarPolicy base = ActionBarPolicy.a(b_3);
        f(base.d());
    }

    public void a(final CharSequence title) {
        h.setTitle(title);
    }

    @Override
    public void a(final boolean showHomeAsUp) {
        a(showHomeAsUp ? 4 : 0, 4);
    }

    @Override
    public Context b() {
        // The themed context is built once and cached. It falls back to b_3 when the theme has no
        // actionBarWidgetTheme (resourceId 0).
        if (c == null) {
            TypedValue outValue = new TypedValue();
            Resources.Theme currentTheme = b_3.getTheme();
            currentTheme.resolveAttribute(R.attr.actionBarWidgetTheme, outValue, true);
            final int targetThemeRes = outValue.resourceId;

            if (targetThemeRes != 0) {
                c = new ContextThemeWrapper(b_3, targetThemeRes);
            } else {
                c = b_3;
            }
        }
        return c;
    }

    @Override
    public void b(boolean enabled) {
        h.setHomeButtonEnabled(enabled);
    }


    public int c() {
        return h.getNavigationMode();
    }


    public void c(final boolean animated) {
        this.w = animated;
        // Turning animation off also stops any slide already running on either bar.
        if (!animated) {
            g.clearAnimation();
            if (j != null) {
                j.clearAnimation();
            }
        }
    }

    /**
     * Called when an ActionMode is starting.
     */
    void d() {
        // Guarded by u, so repeated starts cause one update. There is no count, so one e() ends
        // the state however many times d() ran.
        if (!u) {
            u = true;
            g(false);
        }
    }

    public void d(boolean fromSystem) {
        // Cancels a running slide first, so an unfinished hide does not override this show.
        g.clearAnimation();

        if (g.getVisibility() != View.VISIBLE) {
            // A request from the system animates even when animation is turned off.
            final boolean animate = f() || fromSystem;

            if (animate) {
                Animation a = AnimationUtils.loadAnimation(b_3,
                        R.anim.abc_slide_in_top);
                g.startAnimation(a);
            }

            g.setVisibility(View.VISIBLE);

            if (j != null) {
                // The split bar slides only if it is not already visible, independently of the top
                // bar.
                if (j.getVisibility() != View.VISIBLE) {
                    if (animate) {
                        Animation b = AnimationUtils.loadAnimation(b_3,
                                R.anim.abc_slide_in_bottom);
                        j.startAnimation(b);
                    }
                    j.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Called when an ActionMode has just finished.
     */
    void e() {
        if (u) {
            u = false;
            g(false);
        }
    }

    public void e(boolean fromSystem) {
        // Mirror of d(boolean): cancel, optionally slide out, then mark GONE. Nothing changes if
        // the top bar is already GONE.
        g.clearAnimation();

        if (g.getVisibility() != View.GONE) {
            final boolean animate = f() || fromSystem;

            if (animate) {
                Animation a = AnimationUtils.loadAnimation(b_3,
                        R.anim.abc_slide_out_top);
                g.startAnimation(a);
            }

            g.setVisibility(View.GONE);

            if (j != null) {
                if (j.getVisibility() != View.GONE) {
                    if (animate) {
                        Animation b = AnimationUtils.loadAnimation(b_3,
                                R.anim.abc_slide_out_bottom);
                        j.startAnimation(b);
                    }
                    j.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * @return true if showing and hiding the bars is animated
     */
    boolean f() {
        return w;
    }

}
