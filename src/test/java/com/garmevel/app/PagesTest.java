/*
 * Tests three pages that each run in an activity built from an intent and are checked after
 * polling. The about page is reached from MainActivity's action bar. The feedback page is closed
 * by either of its two actions. The purchase page runs both without a bound billing service and
 * with one. The wait helper polls a condition up to 50 times, sleeping 100 ms and idling the main
 * looper each round, then runs its check; every call here passes an empty check and asserts
 * afterwards. The purchase test binds InAppBillingStandIn under the store's component name through
 * the shadow application and then binds BillingManager again.
 */
package com.garmevel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.android.vending.billing.InAppBillingStandIn;
import com.garmevel.FreshApp;
import com.garmevel.core.ActionBarImpl;
import com.garmevel.core.UnFragmentContainer;
import com.garmevel.core.billing.BillingManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PagesTest {
    @Rule
    public final FreshApp freshApp = new FreshApp();

    /**
     * The loop ends when done holds or after about five seconds; check runs either way, so a
     * timeout surfaces in the asserts after it.
     */
    private static void wait(Runnable check, java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        check.run();
    }

    @Test
    public void theAboutIconOpensTheAboutPageWithItsImage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActionBarImpl bar = Screen.find(main.getWindow().getDecorView(), ActionBarImpl.class);
        // On MainActivity the action bar's first child starts the about page inside
        // UnFragmentContainer.
        bar.getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        UnFragmentContainer<?> container = Robolectric.buildActivity(UnFragmentContainer.class, intent).setup().get();
        // The container keeps its root fragment under the __RootFragment__ tag.
        final AboutFragment about = (AboutFragment) container.getSupportFragmentManager().findFragmentByTag("__RootFragment__");
        // Waits for the image bitmap to load, then gives the looper another second before checking
        // the image container's visibility.
        wait(() -> { }, () -> about.imageBitmap != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, about.imageContainer.getVisibility());
        assertEquals(0xFF4A90E2, about.imageBitmap.getPixel(64, 64));
    }

    @Test
    public void theFeedbackPageFocusesItsInputAndBothActionsClose() {
        // Runs twice on a fresh container: pass 0 clicks back (the bar's first child) and pass 1
        // clicks the first action item.
        for (int action = 0; action < 2; action++) {
            // __RootFragmentClassName__ names the fragment class the container creates as its
            // root.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnFragmentContainer.class)
                    .putExtra("__RootFragmentClassName__", FeedbackFragment.class.getName());
            UnFragmentContainer<?> container = Robolectric.buildActivity(UnFragmentContainer.class, intent).setup().get();
            FeedbackFragment feedback = (FeedbackFragment) container.getSupportFragmentManager().findFragmentByTag("__RootFragment__");
            // 600 ms of looper time lets any delayed focus request run before isFocused is
            // checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            assertTrue(feedback.feedbackInput.isFocused());
            ActionBarImpl bar = Screen.find(container.getWindow().getDecorView(), ActionBarImpl.class);
            View back = bar.getChildAt(0);
            View ok = Screen.actionItem(container, 0);
            (action == 0 ? back : ok).performClick();
            assertTrue(container.isFinishing());
        }
    }

    @Test
    public void thePurchasePageSellsWhatTheStoreListsAndEndsUnpaid() throws Exception {
        // Without a store the button tells that nothing is for sale.
        final InAppBillingActivity unsold = Robolectric.buildActivity(InAppBillingActivity.class).setup().get();
        wait(() -> { }, () -> unsold.buyButton.getVisibility() == View.VISIBLE);
        assertEquals("暂时无法购买", unsold.buyButton.getText().toString());

        // With the stand-in bound as the store, its product gets the buy button.
        Context app = RuntimeEnvironment.getApplication();
        // sell registers one product id with its price on the store object. The next call hands
        // that object out for binds to the given component.
        InAppBillingStandIn store = new InAppBillingStandIn(app).sell("garmevel.professional", "¥12.00");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"), store);
        // bindService is called after the shadow knows the service, so BillingManager connects to
        // the store object; idling runs the connection callback.
        BillingManager.getInstance().bindService();
        shadowOf(Looper.getMainLooper()).idle();
        final InAppBillingActivity page = Robolectric.buildActivity(InAppBillingActivity.class).setup().get();
        wait(() -> { }, () -> page.skuItem != null && page.buyButton.getVisibility() == View.VISIBLE);
        // skuItem comes from the store's product list, so its productId is the one sell
        // registered.
        assertEquals("garmevel.professional", page.skuItem.productId);
        assertEquals("购买", page.buyButton.getText().toString());

        // Buy starts the store's purchase flow, which pays nothing.
        page.buyButton.performClick();
        // The page launches the purchase through an IntentSender, which the shadow records along
        // with request code 1080.
        wait(() -> { }, () -> shadowOf(page).getLastIntentSenderRequest() != null);
        assertEquals(1080, shadowOf(page).getLastIntentSenderRequest().requestCode);
        // A buy intent is asked for with the same arguments to get the store's PendingIntent, and
        // the matching IntentSender shows the page launched that one.
        PendingIntent flow = (PendingIntent) store.getBuyIntent(3, app.getPackageName(), "garmevel.professional",
                "inapp", "").getParcelable("BUY_INTENT");
        assertEquals(flow.getIntentSender(), shadowOf(page).getLastIntentSenderRequest().intentSender);
        // shadowOf(flow) exposes the intent wrapped in the PendingIntent, whose action must be the
        // store's PURCHASE_ACTION.
        assertEquals(InAppBillingStandIn.PURCHASE_ACTION, shadowOf(flow).getSavedIntent().getAction());
    }
}
