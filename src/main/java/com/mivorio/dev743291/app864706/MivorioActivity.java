/*
 * Base activity whose onCreate runs a fixed sequence driven by abstract hooks. First the detail
 * style is applied to the theme before super.onCreate. Then the window background is optionally
 * set from the theme, the subclass sets its layout, and the support action bar is shown or hidden.
 * onStart logs the screen view using two hooks. Up is handled through
 * ActivityHelper.findParentClass, which tries each name from getParentClassNamesArray in order.
 */
package com.mivorio.dev743291.app864706;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;

/**
 * The base of every screen: applies the detail overrides to the theme, sets the content view and
 * the action bar, and takes Up to the first parent screen that exists.
 */
public abstract class MivorioActivity extends AppCompatActivity
{
    private static final String TAG = "MivorioActivity";

    /** Sets the screen's layout; called from onCreate. */
    protected abstract void setContentView();

    protected abstract boolean isDetailActivity();

    /**
     * Decides whether the action bar is shown; isParentReachable is consulted only when this
     * returns true, to set the Up arrow.
     */
    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isParentReachable();

    /**
     * When true, the window background becomes a flat colour taken from the theme's
     * windowBackground.
     */
    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract String getActivityTitleForAnalytics();

    /** The class names of the screens that Up may lead to, in order of preference. */
    public abstract String[] getParentClassNamesArray();

    /** The style that detail screens apply on top of the theme. */
    protected int getDetailOverridesResId()
    {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        if (isDetailActivity())
        {
            // Applied before super.onCreate and setContentView so the views created afterwards see
            // the overridden attributes. Passing true lets the style replace values the theme
            // already defines.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        if (getHandleCustomWindowColor())
        {
            // ColorResolver reads this activity's theme, so the detail overrides applied above
            // already take effect here.
            getWindow().setBackgroundDrawable(new ColorDrawable(ColorResolver.resolveWindowColor(this)));
        }
        setContentView();

        // Null when the activity has no action bar; in that case the toolbar hooks have no effect.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            if (isToolbarEnabled())
            {
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
                actionBar.show();
            }
            else
            {
                actionBar.hide();
            }
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Stand-in for the analytics service, which this build does not have: the screen view is
        // logged instead.
        Log.i(TAG, "Screen view: " + getActivityTypeForAnalytics() + " - " + getActivityTitleForAnalytics());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            // Null when every listed name fails to load or names this class; Up then falls through
            // to the default handling.
            Class<?> parentClass = ActivityHelper.findParentClass(this);
            if (parentClass != null)
            {
                Intent intent = new Intent(this, parentClass);
                // CLEAR_TOP reuses the parent if it is already in the task and closes the screens
                // above it, instead of stacking a new copy; finish() then removes this screen as
                // well.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int titleResId)
    {
        setTitle(titleResId);
    }

    /** Called when ads may be loaded after the screen is shown. */
    public void onDelayedAdLoad()
    {
    }

    /**
     * Stateless and static: findParentClass needs no instance, and isParentReachable only calls
     * it.
     */
    public static class ActivityHelper
    {
        /**
         * True when a class named by the activity's getParentClassNamesArray() loads and is not
         * the activity's own class.
         */
        public boolean isParentReachable(MivorioActivity activity, String style)
        {
            return findParentClass(activity) != null;
        }

        static Class<?> findParentClass(MivorioActivity activity)
        {
            for (String className : activity.getParentClassNamesArray())
            {
                try
                {
                    Class<?> candidate = Class.forName(className);
                    // Skips the activity's own class. For example, the names [own class, a class
                    // that fails to load, Gallery] yield Gallery.
                    if (candidate != activity.getClass())
                    {
                        return candidate;
                    }
                }
                catch (ClassNotFoundException e)
                {
                    // Not in this build: try the next one.
                }
            }
            return null;
        }
    }
}
