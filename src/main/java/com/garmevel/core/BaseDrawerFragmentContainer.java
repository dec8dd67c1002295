/*
 * Content is a single root fragment placed in a frame with a fixed id and tagged
 * "__RootFragment__". onCreate puts the frame into the container, then removes any fragment
 * restored under that tag. It then adds a fresh one from createRootFragment, or a BlankFragment
 * when that returns null. Activity results go to the root fragment after the normal handling.
 */
package com.garmevel.core;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

public abstract class BaseDrawerFragmentContainer<C extends ConfigState> extends BaseDrawerActivity<C> {

    protected BaseFragment<C> rootFragment;
    protected FrameLayout rootContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootContainer = new FrameLayout(this);
        rootContainer.setId(Ids.base_root_fragment_container);

        // Goes through BaseDrawerActivity's override, so the frame lands in the container's
        // content frame rather than replacing the drawer layout.
        setContentView(rootContainer);

        // A fragment already under the tag is removed first. Both branches then add a newly
        // created root fragment.
        Fragment existing = getSupportFragmentManager()
                .findFragmentByTag("__RootFragment__");
        if (existing == null) {
            addRootFragment(savedInstanceState);
        } else {
            getSupportFragmentManager()
                    .beginTransaction()
                    .remove(existing)
                    .commit();

            addRootFragment(savedInstanceState);
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (rootFragment != null) {
            rootFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The saved state Bundle is passed as the factory's args, so it is null on a first launch.
     * Remove and add are committed as separate transactions, the remove first.
     */
    private void addRootFragment(Bundle savedInstanceState) {
        rootFragment = createRootFragment(savedInstanceState, getResources().getConfiguration());
        if (rootFragment == null) {
            rootFragment = new BlankFragment<>();
        }
        getSupportFragmentManager()
                .beginTransaction()
                .add(Ids.base_root_fragment_container,
                        rootFragment,
                        "__RootFragment__")
                .commit();
    }

    /**
     * May return null; addRootFragment then substitutes a BlankFragment.
     */
    protected abstract BaseFragment<C> createRootFragment(Bundle args, Configuration config);
}
