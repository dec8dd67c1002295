/*
 * Process-wide client for the Play in-app billing v3 service. bindService connects. queryProducts
 * and purchase register the caller as a listener and post a message to a worker HandlerThread,
 * where BillingHandler calls queryProductDetails or launchPurchaseFlow. Results reach each
 * registered listener on that worker thread. A request handled before onServiceConnected finds
 * billingService null. It then reports result code -1 with an empty product list or a null intent.
 */
package com.garmevel.core.billing;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.garmevel.core.BaseApplication;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class BillingManager implements ServiceConnection {

	private static BillingManager instance;
	private Context context;
	private IInAppBillingService billingService;
	private List<PurchaseListener> listeners;
	/**
	 * Created on demand by initHandler and cleared by BillingHandler when it stops its looper.
	 */
	BillingHandler billingHandler;

	public static BillingManager getInstance() {
		if (instance == null) {
			synchronized (BillingManager.class) {
				if (instance == null) {
					instance = new BillingManager();
				}
			}
		}

		return instance;
	}

	private BillingManager() {
		context = BaseApplication.getApp().getApplicationContext();
		listeners = new LinkedList<PurchaseListener>();
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		billingService = IInAppBillingService.Stub.asInterface(service);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		billingService = null;
	}

	public void addListener(PurchaseListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(PurchaseListener listener) {
		listeners.remove(listener);
	}

	public void bindService() {
		Intent billingInt = new Intent(
				"com.android.vending.billing.InAppBillingService.BIND");
		billingInt.setPackage("com.android.vending");
		context.bindService(billingInt, this, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Skips unbinding while no service is connected, e.g. before onServiceConnected or after
	 * onServiceDisconnected.
	 */
	public void unbindService() {
		if (billingService != null) {
			context.unbindService(this);
		}
	}

	public void queryProducts(PurchaseListener listener) {
		addListener(listener);
		initHandler();

		// A query already waiting in the queue serves this listener too, so no second request is
		// sent.
		if (billingHandler != null
				&& !billingHandler.hasMessages(MSG_QUERY_DETAILS)) {
			billingHandler.sendEmptyMessage(MSG_QUERY_DETAILS);
		}
	}

	public void purchase(String productId, PurchaseListener listener) {
		addListener(listener);
		initHandler();

		// While a purchase message is queued no new one is sent, so this productId is dropped and
		// the listener gets the pending purchase's result.
		if (billingHandler != null
				&& !billingHandler.hasMessages(MSG_PURCHASE)) {
			Message msg = billingHandler.obtainMessage(MSG_PURCHASE);
			msg.obj = productId;
			billingHandler.sendMessage(msg);
		}
	}

	private boolean isBillingSupported() {
		boolean supported = false;

		if (billingService != null) {
			try {
				// API version 3, product type inapp; response code 0 means supported, and a
				// RemoteException counts as unsupported.
				int resultCode = billingService.isBillingSupported(3, context.getPackageName(),
						"inapp");
				if (resultCode == 0) {
					supported = true;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		return supported;
	}

	final void queryProductDetails() {
		int resultCode = -1;
		List<ProductInfo> products = new LinkedList<ProductInfo>();

		// Listeners learn a query began before the blocking service call runs on the worker.
		for (PurchaseListener listener : listeners) {
			if (listener != null) {
				listener.onBillingStart();
			}
		}

		if (isBillingSupported()) {
			try {
				ArrayList<String> skuList = new ArrayList<String>();
				skuList.add("garmevel.professional");
				Bundle query = new Bundle();
				query.putStringArrayList("ITEM_ID_LIST", skuList);
				Bundle skuDetails = billingService.getSkuDetails(3,
						context.getPackageName(), "inapp", query);

				resultCode = skuDetails
						.getInt("RESPONSE_CODE");
				if (resultCode == 0) {
					ArrayList<String> responseList = skuDetails
							.getStringArrayList("DETAILS_LIST");
					if (responseList != null && responseList.size() > 0) {
						for (String thisResponse : responseList) {
							// Each entry is a JSON string; a parse error ends the loop, and
							// listeners then get code 0 with only the entries parsed so far.
							JSONObject object = new JSONObject(thisResponse);
							String sku = object.getString("productId");
							String price = object.getString("price");

							ProductInfo product = new ProductInfo();
							product.productId = sku;
							product.price = price;
							products.add(product);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Called even on failure, with -1 when billing is unsupported or the service call threw
		// before returning a code.
		for (PurchaseListener listener : listeners) {
			if (listener != null) {
				listener.onProductsLoaded(products, resultCode);
			}
		}
	}

	void launchPurchaseFlow(String sku) {
		int resultCode = -1;
		PendingIntent intent = null;

		if (isBillingSupported()) {
			try {
				Bundle b = billingService.getBuyIntent(3, context.getPackageName(), sku,
						"inapp", "--*--");
				resultCode = b.getInt("RESPONSE_CODE");
				if (resultCode == 0) {
					intent = (PendingIntent) b
							.getParcelable("BUY_INTENT");
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		// The intent stays null unless the response code is 0; nothing here starts it, it is
		// handed to listeners as is.
		for (PurchaseListener listener : listeners) {
			if (listener != null) {
				listener.onPurchaseIntent(intent, resultCode);
			}
		}
	}

	/**
	 * Message codes read by BillingHandler.
	 */
	final static int MSG_QUERY_DETAILS = 101;
	final static int MSG_PURCHASE = 102;

	private void initHandler() {
		if (billingHandler == null) {
			HandlerThread thread = new HandlerThread("Google-InApp-Billing-Handler");
			// Started before getLooper, which waits until the thread's looper exists.
			thread.start();
			billingHandler = new BillingHandler(this, thread.getLooper());
		}
	}
}
