/*
 * Follows how fragments are opened and find their action bar. startFragment launches
 * UnFragmentContainer through an intent, which the test then builds as its own activity to inspect
 * the root fragment, its arguments and the view nesting under the action bar. A second test hosts
 * a fragment in a plain FragmentActivity inside a BaseContainerView, and a third checks that a
 * permission request made after the activity is destroyed does not reach it.
 */
package com.garmevel.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.garmevel.app.AboutFragment;
import com.garmevel.app.MainActivity;
import com.garmevel.app.MainApplication;

import com.garmevel.FreshApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FragmentRouteTest {
    @Rule
    public final FreshApp freshApp = new FreshApp();

    @Test
    public void startFragmentOpensItInTheContainerUnderTheActionBar() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("Key", "Value");
        main.startFragment(AboutFragment.class, args);

        // startFragment does not add the fragment in place; it starts a new activity, read back
        // from the shadow.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(UnFragmentContainer.class.getName(), intent.getComponent().getClassName());
        UnFragmentContainer<?> container = Robolectric.buildActivity(UnFragmentContainer.class, intent).setup().get();
        // Idling runs the fragment transaction the container posts, so the root fragment is
        // resumed before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        BaseFragment<?> root = container.rootFragment;
        assertTrue(root instanceof AboutFragment);
        assertEquals("Value", root.getArguments().getString("Key"));
        View bar = container.getBaseActionBar();
        assertTrue(bar.isShown());
        assertTrue(root.isResumed());
        // The page lies in the container's content frame, which the action bar covers from above.
        assertEquals(container.container, bar.getParent().getParent());
        assertEquals(container.container, root.getView().getParent().getParent().getParent());

        // A new action bar takes the old one's place for the container's callers too.
        ActionBarImpl other = new ActionBarImpl(container);
        container.container.setActionBar(other);
        assertSame(other, container.container.getActionBar());
        // Visibility calls go to the bar set last, not the one built with the container.
        container.container.setActionBarVisibility(false);
        assertEquals(View.GONE, other.getVisibility());
    }

    @Test
    public void aFragmentOutsideABaseActivityFindsTheActionBarOfTheContainerAboveIt() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseContainerView containerView = new BaseContainerViewImpl(host);
        FrameLayout frame = new FrameLayout(host);
        // The fragment transaction looks up its container by id, so the frame needs one.
        frame.setId(View.generateViewId());
        containerView.setContentView(frame);
        host.setContentView(containerView);
        BlankFragment<?> fragment = new BlankFragment<>();
        // commitNow attaches the fragment synchronously, so getActionBar can be asserted straight
        // away.
        host.getSupportFragmentManager().beginTransaction().add(frame.getId(), fragment).commitNow();
        assertSame(containerView.getActionBar(), fragment.getActionBar());
    }

    @Test
    public void aPermissionRequestSkipsADestroyedActivity() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        BaseApplication.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "");
        controller.pause().stop().destroy();
        BaseApplication.requestPermission(Manifest.permission.CAMERA, "");
        // The camera request after destroy must leave the destroyed activity's last requested
        // permission unchanged.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);
    }
}
