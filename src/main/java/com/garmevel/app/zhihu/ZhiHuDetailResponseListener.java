/*
 * Passes the raw response string to a new ZhihuDetailFragment under the argument key that fragment
 * reads, replacing the root fragment, then hides the loading view.
 */
package com.garmevel.app.zhihu;

import android.os.Bundle;

import com.android.volley.Response;

class ZhiHuDetailResponseListener implements Response.Listener<String> {

    final ZhiHuDetailActivity activity;

    ZhiHuDetailResponseListener(ZhiHuDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        Bundle bundle = new Bundle();
        bundle.putString("ZhihuDetailFragment.LoadData", response);
        activity.replaceRootFragment(ZhihuDetailFragment.class, bundle);
        activity.hideLoading();
    }
}
