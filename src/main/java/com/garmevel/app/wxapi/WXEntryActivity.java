/*
 * Activity that receives WeChat SDK callbacks. Each incoming intent, whether at creation or later,
 * goes to the shared API's handleIntent, which calls back onReq or onResp.
 */
package com.garmevel.app.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.garmevel.app.MainApplication;
import com.garmevel.calendar.CalendarConfiguration;
import com.garmevel.core.BaseActivity;
import com.garmevel.core.Logger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends BaseActivity<CalendarConfiguration> implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApplication.getWXApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent instead of the one that
        // started the activity.
        setIntent(intent);
        MainApplication.getWXApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        Logger.log(getClass().getSimpleName(), req.toString());
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.log(getClass().getSimpleName(), resp.toString());
        // A response ends the activity, while a request is only logged and leaves it open.
        finish();
    }
}
