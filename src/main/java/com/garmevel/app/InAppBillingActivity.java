/*
 * Shows the pro purchase screen and drives a purchase through the BillingManager singleton.
 * onCreate inflates the layout with the spinner and buy button hidden, then asks for the product
 * list with this activity as listener, and onDestroy removes that listener. Billing callbacks move
 * UI work onto the main looper, where BillingButtonUpdater gets the product list and status. A
 * purchase runs from purchaseSku through BillingManager.purchase to onPurchaseIntent, which
 * launches the returned purchase screen.
 */
package com.garmevel.app;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garmevel.calendar.CalendarConfiguration;
import com.garmevel.core.BaseActionBar;
import com.garmevel.core.BaseUniversalActivity;
import com.garmevel.core.billing.BillingManager;
import com.garmevel.core.billing.ProductInfo;
import com.garmevel.core.billing.PurchaseListener;

import java.util.List;

public class InAppBillingActivity extends BaseUniversalActivity<CalendarConfiguration> implements PurchaseListener {
    @Override
    public void onRectChanged(Rect rect) {
        if (contentView != null) {
            // Pads the content to sit between the status bar and the navigation bar; the null
            // check skips calls that arrive before onCreate has set contentView.
            contentView.setPadding(0, container.getStatusBarHeight(), 0, container.getNavigationBarHeight());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler has to exist before queryProducts is called, because the billing callbacks
        // post to it.
        handler = new Handler(Looper.getMainLooper());
        LayoutInflater inflater = LayoutInflater.from(this);
        contentView = inflater.inflate(R.layout.activity_inapp_billing, null);
        setContentView(contentView);        
        
        container.setReferenceLineVisibility(false);
        
        BaseActionBar actionBar = getBaseActionBar();
        if (actionBar != null) {
            actionBar.setBackActionIcon(R.drawable.ic_pro);
            actionBar.setBackTitle(getString(R.string.inapp_billing_title));
            actionBar.setBackActionClickListener(new InAppBillingClickListener(this));
        }
        
        TextView descView = (TextView)findViewById(R.id.app_sku_desc);
        descView.setText(Html.fromHtml(getString(R.string.inapp_billing_desc)));
        
        loadingProgress = (ProgressBar) findViewById(R.id.app_sku_loading);
        // The spinner and the buy button both stay hidden until a billing callback changes them.
        loadingProgress.setVisibility(View.INVISIBLE);
        
        buyButton = (Button) findViewById(R.id.app_action_buy);
        buyButton.setVisibility(View.INVISIBLE);
        
        // 读取商品列表
        BillingManager.getInstance().queryProducts(this);
    }

    @Override
    protected void onDestroy() {
        BillingManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBillingStart() {
        // Called on the billing thread, so the views change on the main looper.
        handler.post(new Runnable() {
            @Override
            public void run() {
                buyButton.setVisibility(View.INVISIBLE);
                loadingProgress.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onProductsLoaded(List<ProductInfo> productList, int iapStatusCode) {
        // The product list and status code go to BillingButtonUpdater, which runs on the main
        // looper with this activity.
        handler.post(new BillingButtonUpdater(this, productList, iapStatusCode));
    }

    @Override
    public void onPurchaseIntent(PendingIntent pendingIntent, int iapStatusCode) {
        // Only a non-null intent with status 0 starts the purchase screen; any other status is
        // ignored without feedback, and a send failure is only printed. Request code 1080 comes
        // back to onActivityResult, which just defers to super.
        if (pendingIntent != null && iapStatusCode == 0) {
            try {
                startIntentSenderForResult(pendingIntent.getIntentSender(), 1080, new Intent(), 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The loading result is not read, so every call returns the same tip.
     */
    String getNoSellTipText(int loadingResult) {
        return getString(R.string.inapp_billing_no_sell_tip);
    }

    final void purchaseSku() {
        // Does nothing until skuItem has been set.
        if (skuItem != null) {
            BillingManager.getInstance().purchase(skuItem.productId, this);
        }
    }

    private View contentView;
    /**
     * These fields are package-private so helpers given this activity, such as
     * BillingButtonUpdater, can reach them.
     */
    ProductInfo skuItem;
    Button buyButton;
    ProgressBar loadingProgress;
    private Handler handler;
}
