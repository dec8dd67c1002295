package com.garmevel.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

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

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(UnFragmentContainer.class.getName(), intent.getComponent().getClassName());
        UnFragmentContainer<?> container = Robolectric.buildActivity(UnFragmentContainer.class, intent).setup().get();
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
    }
}
