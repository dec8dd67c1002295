/*
 * Hosts two child fragments, taken from a FragmentProvider, in the two pages of a
 * MultiplexContainerView. It translates the view's index and orientation scroll events into
 * from/to page names for an optional ScrollCallback. setFragmentProvider must be called before
 * onCreateView runs. Content rect, config and permission updates go to every BaseFragment child,
 * and activity results go only to the primary one. A config change that alters the calendar type
 * swaps in a new primary fragment from the provider.
 */
package com.garmevel.app;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garmevel.calendar.CalendarConfiguration;
import com.garmevel.core.BaseFragment;

/**
 * MainActivity's root: the provider's primary page (the calendar) and secondary page (the
 * settings) in a MultiplexContainerView. What the activity hands to its root fragment (content
 * rect, configuration changes, permission and activity results) goes on to both pages.
 */
public class MultiplexContainerFragment extends BaseFragment<CalendarConfiguration> implements MultiplexScrollListener {
    /**
     * Read in onCreateView and again on a type change; it must be set before the view is created.
     */
    private FragmentProvider fragmentProvider;
    /**
     * Optional; every use is null-checked, so scroll events are simply dropped without it.
     */
    private ScrollCallback scrollCallback;
    private MultiplexContainerView containerView;
    /**
     * Kept for pageName and onActivityResult; the secondary page is never replaced.
     */
    private BaseFragment<CalendarConfiguration> primaryFragment;
    private BaseFragment<CalendarConfiguration> secondaryFragment;

    public void setFragmentProvider(FragmentProvider provider) {
        fragmentProvider = provider;
    }

    public void setScrollCallback(ScrollCallback callback) {
        scrollCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        containerView = new MultiplexContainerView(inflater.getContext());
        containerView.setScrollListener(this);
        // The provider is called here, each time the view is created, so a recreated view gets the
        // fragments the provider returns then.
        primaryFragment = fragmentProvider.getPrimaryFragment();
        secondaryFragment = fragmentProvider.getSecondaryFragment();
        // The page ids come from View.generateViewId in the container's constructor, so the child
        // fragments are placed by those ids.
        getChildFragmentManager().beginTransaction()
                .add(containerView.firstPage.getId(), primaryFragment)
                .add(containerView.secondPage.getId(), secondaryFragment)
                .commit();
        return containerView;
    }

    public boolean isExpanded() {
        // False before onCreateView, since containerView is still null then.
        return containerView != null && containerView.isExpanded();
    }

    public void expand() {
        // A no-op before the view exists. The same holds for collapse.
        if (containerView != null) {
            containerView.expand();
        }
    }

    public void collapse() {
        if (containerView != null) {
            containerView.collapse();
        }
    }

    /**
     * Back is taken only while the second page is open, and goBack answers it by sliding back to
     * the first.
     */
    public boolean canGoBack() {
        return isExpanded();
    }

    public void goBack() {
        collapse();
    }

    @Override
    public void setContentRect(Rect newRect) {
        super.setContentRect(newRect);
        // Reaches every BaseFragment the child manager holds, which covers both pages after the
        // add transaction.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).setContentRect(newRect);
            }
        }
    }

    @Override
    public void onConfigChanged(CalendarConfiguration configuration, Bundle args) {
        super.onConfigChanged(configuration, args);
        // Only the first page is replaced, and only once the view exists. The replace commits
        // asynchronously.
        if (CalendarConfiguration.isTypeChanged(args) && containerView != null) {
            primaryFragment = fragmentProvider.getPrimaryFragment();
            getChildFragmentManager().beginTransaction()
                    .replace(containerView.firstPage.getId(), primaryFragment)
                    .commit();
        }
        // Config changes go to each BaseFragment child, after the optional swap of the primary
        // fragment.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment) {
                ((BaseFragment<CalendarConfiguration>) fragment).onConfigChanged(configuration, args);
            }
        }
    }

    @Override
    public void onPermissionResult(String permission, boolean granted) {
        super.onPermissionResult(permission, granted);
        // Unlike onActivityResult below, permission results go to every BaseFragment child.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).onPermissionResult(permission, granted);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the primary fragment receives activity results.
        if (primaryFragment != null) {
            primaryFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onScrolled(int currentIndex, int scrollLength) {
        if (scrollCallback != null) {
            // With currentIndex 0, from is the primary and to the secondary; any other index swaps
            // them. The last argument is always 0.
            scrollCallback.onScrollPositionChanged(pageName(currentIndex == 0), pageName(currentIndex != 0), scrollLength, 0);
        }
    }

    @Override
    public void onScrollStarted(MultiplexContainerView.ScrollOrientation orientation) {
        if (scrollCallback != null) {
            // RightToLeft is the move towards the second page, so from is the primary fragment.
            // LeftToRight gives the reverse pair.
            boolean toSecond = orientation == MultiplexContainerView.ScrollOrientation.RightToLeft;
            scrollCallback.onScrollStarted(pageName(toSecond), pageName(!toSecond), orientation);
        }
    }

    @Override
    public void onScrollEnded(MultiplexContainerView.ScrollOrientation orientation) {
        if (scrollCallback != null) {
            boolean toSecond = orientation == MultiplexContainerView.ScrollOrientation.RightToLeft;
            scrollCallback.onScrollEnded(pageName(toSecond), pageName(!toSecond), orientation);
        }
    }

    /**
     * The page a scroll leaves (from) or reaches (to), by the class of its fragment.
     */
    private String pageName(boolean first) {
        // Returns "" before onCreateView has set the fragments.
        BaseFragment<CalendarConfiguration> fragment = first ? primaryFragment : secondaryFragment;
        return fragment == null ? "" : fragment.getClass().getName();
    }
}
