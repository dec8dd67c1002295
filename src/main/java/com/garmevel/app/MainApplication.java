package com.garmevel.app;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.garmevel.calendar.CalendarConfiguration;
import com.garmevel.calendar.ExtendLoader;
import com.garmevel.core.BaseApplication;
import com.garmevel.core.billing.BillingManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

/**
 * The application: the calendar configuration tells every activity of its changes, and it owns the
 * app's one Volley queue and its WeChat API.
 */
public class MainApplication extends BaseApplication<CalendarConfiguration> {
    private static RequestQueue requestQueue;
    private static IWXAPI wxApi;

    @Override
    public void onCreate() {
        super.onCreate();
        setConfigListener(CalendarConfiguration.getInstance());
        // Built by hand: Volley.newRequestQueue also names the HttpClient stack of old platforms.
        requestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        requestQueue.start();
        // The WeChat app id is a setting, empty by default.
        String appId = System.getProperty("garmevel.wechat.appid", "");
        wxApi = WXAPIFactory.createWXAPI(this, appId, true);
        wxApi.registerApp(appId);
        BillingManager.getInstance().bindService();
        if (CalendarConfiguration.getInstance().isHolidayFirst()) {
            ExtendLoader.refreshHolidays();
        }
    }

    public static void addHttpRequest(Request<?> request) {
        requestQueue.add(request);
    }

    public static IWXAPI getWXApi() {
        return wxApi;
    }
}
