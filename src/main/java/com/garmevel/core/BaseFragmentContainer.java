/*
 * Hosts one root fragment inside a full-size FrameLayout and forwards activity-level events to
 * fragments. onCreate builds the layout, removes any root left from a recreated activity and adds
 * a new one from createRootFragment, falling back to a blank fragment; replaceRootFragment later
 * swaps it under the same tag. The rootFragment field holds the root most recently created here,
 * and activity results go only to it. Content-rect, config and permission changes go to every
 * BaseFragment the fragment manager holds, and startFragment opens a fragment in a separate
 * container activity by class name.
 */
package com.garmevel.core;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

public abstract class BaseFragmentContainer<C extends ConfigState> extends BaseUniversalActivity<C> {
    protected BaseFragment<C> rootFragment;
    protected FrameLayout rootLayout;
    /**
     * Defaults to true, so replaceRootFragment animates unless a caller turns it off.
     */
    private boolean transitionAnimationEnabled = true;

    /**
     * Whether replaceRootFragment fades the new root in.
     */
    public void setTransitionAnimationEnabled(boolean enabled) {
        transitionAnimationEnabled = enabled;
    }

    @Override
    public void onRectChanged(Rect rect) {
        // A null rect is ignored; otherwise every attached BaseFragment, not just the root, gets
        // the same rect.
        if (rect != null) {
            for (final Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof BaseFragment) {
                    final BaseFragment baseFragment = (BaseFragment) fragment;
                    baseFragment.setContentRect(rect);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView here goes through BaseUniversalActivity, which puts rootLayout inside the
        // container view built by super.onCreate, so super.onCreate must run first.
        rootLayout = new FrameLayout(this);
        // This fixed id is the target of both the add in initRootFragment and the replace in
        // replaceRootFragment.
        rootLayout.setId(Ids.base_root_fragment_container);
        setContentView(rootLayout);
        // After a recreation the fragment manager restores the old root under this tag; it is
        // removed rather than reused, so both branches end with a freshly created root and
        // savedInstanceState goes to createRootFragment instead.
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag("__RootFragment__");
        if (fragment == null) {
            initRootFragment(savedInstanceState);
        }
        else {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            initRootFragment(savedInstanceState);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (rootFragment != null) {
            rootFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void startFragment(Class<? extends BaseFragment<C>> frag) {
        // A request code of -1 means, per the Android activity API, that no result comes back to
        // onActivityResult.
        startFragmentInContainer(null, frag, null, -1);
    }

    public void startFragment(Class<? extends BaseFragment<C>> frag, Bundle args) {
        startFragmentInContainer(null, frag, args, -1);
    }

    public void startFragmentInContainer(Class<? extends UniversalFragmentContainer> container,
                                         Class<? extends BaseFragment<C>> frag, Bundle args, int requestCode) {
        Class<? extends UniversalFragmentContainer> containerClass = container;
        // With no container given, the class of a throwaway UnFragmentContainer instance is the
        // default target activity.
        if (container == null) {
            final UnFragmentContainer<C> defaultContainer = new UnFragmentContainer<>();
            containerClass = defaultContainer.getClass();
        }
        if (containerClass != null) {
            if (frag != null) {
                final Intent intent = new Intent(this, containerClass);
                // The started container learns which fragment to build from its class name, and
                // args travels as an extra, null included.
                intent.putExtra("__RootFragmentClassName__", frag.getName());
                intent.putExtra("__Args__", args);
                startActivityForResult(intent, requestCode);
            }
            else {
                Logger.error(getClass().getName(), "Frag can not null!");
            }
        }
        else {
            Logger.error(getClass().getName(), "Container can not null!");
        }
    }

    /**
     * Replaces the root with a new instance under the same tag, so later lookups by tag find it.
     * The fade animations play on the swap while the transition animation is enabled.
     */
    public void replaceRootFragment(Class<? extends BaseFragment<C>> frag, Bundle args) {
        if (frag != null) {
            try {
                // A caller-supplied bundle is modified in place, since param refers to the same
                // object.
                Bundle param = args;
                if (param == null) {
                    param = new Bundle();
                }
                param.putBoolean("__UpdateChildrenTypeface__", true);
                // newInstance needs an accessible no-arg constructor; if it throws, the exception
                // is logged and rootFragment keeps its previous value.
                rootFragment = frag.newInstance();
                rootFragment.setArguments(param);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (transitionAnimationEnabled) {
                    transaction.setCustomAnimations(ResourceAnim.frag_fade_in, ResourceAnim.frag_fade_out);
                }
                transaction.replace(Ids.base_root_fragment_container, rootFragment, "__RootFragment__").commit();
            } catch (InstantiationException e) {
                Logger.error(getClass().getName(), e.getMessage());
            } catch (IllegalAccessException e) {
                Logger.error(getClass().getName(), e.getMessage());
            }
        }
        else {
            Logger.error(getClass().getName(), "Frag can not null!");
        }
    }

    private void initRootFragment(Bundle savedInstanceState) {
        // The current Configuration is passed so a subclass can choose a root by it; a null result
        // falls back to an empty BlankFragment.
        rootFragment = createRootFragment(savedInstanceState, getResources().getConfiguration());
        if (rootFragment == null) {
            rootFragment = new BlankFragment<>();
        }
        // add rather than replace, because onCreate has already removed any earlier root; the tag
        // is what onCreate looks for after a recreation.
        getSupportFragmentManager().beginTransaction().add(Ids.base_root_fragment_container, rootFragment, "__RootFragment__").commit();
    }

    protected abstract BaseFragment<C> createRootFragment(Bundle savedInstanceState, Configuration config);

    @Override
    public void onConfigChanged(C config, Bundle outState) {
        // super runs first, then every attached BaseFragment gets the same config and outState.
        super.onConfigChanged(config, outState);
        for (final Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment) {
                final BaseFragment baseFragment = (BaseFragment)fragment;
                baseFragment.onConfigChanged(config, outState);
            }
        }
    }

    @Override
    public void onPermissionResult(String permission, boolean result) {
        super.onPermissionResult(permission, result);
        for (final Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment) {
                final BaseFragment baseFragment = (BaseFragment) fragment;
                baseFragment.onPermissionResult(permission, result);
            }
        }
    }
}
