/*
 * Inflates a drawer layout holding a BaseContainerView and a navigation drawer, then sends every
 * setContentView call into the container's content frame instead of the window. onCreate must run
 * before any setContentView call; until then container is null and those calls do nothing. Starts
 * and configuration changes also go to the navigation drawer, on top of the container handling in
 * BaseActivity.
 */
package com.garmevel.core;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseDrawerActivity<C extends ConfigState> extends BaseActivity<C> {

    protected DrawerLayout drawerLayout;
    protected BaseNavigationDrawer navigationDrawer;

    public void setContentView(int layoutId) {
        if (container != null) {
            View content = View.inflate(this, layoutId, null);
            if (content != null) {
                container.setContentView(content);
            }
        }
    }

    @Override public void setContentView(View view) {
        if (container != null) {
            container.setContentView(view);
        }
    }

    /**
     * The layout params are ignored; the view always fills the content frame.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (container != null) {
            container.setContentView(view);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Goes to the superclass setContentView because this class's own overrides redirect into
        // the container, which does not exist yet.
        super.setContentView(ResourceLayout.view_main_drawer);

        applySystemBars();

        drawerLayout = (DrawerLayout) findViewById(Ids.drawer);
        container = (BaseContainerView) findViewById(Ids.container);
        // Registers this activity as the RectListener, so content rectangle changes reach
        // onRectChanged.
        container.setContentRectChangeListener(this);
        navigationDrawer = (BaseNavigationDrawer) findViewById(Ids.nav_view);
    }

    @Override protected void onStart() {
        super.onStart();

        Configuration config = getResources().getConfiguration();
        if (navigationDrawer != null) {
            navigationDrawer.notifyConfigurationChanged(config);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (navigationDrawer != null) {
            navigationDrawer.notifyConfigurationChanged(newConfig);
        }
    }
}
