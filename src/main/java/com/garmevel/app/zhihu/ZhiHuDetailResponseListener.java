package com.garmevel.app.zhihu;

import android.os.Bundle;

import com.android.volley.q;

/**
 * Passes the raw response to the fragment under the key it reads, then hides the loading shown in
 * onCreate.
 */
class ZhiHuDetailResponseListener implements q<String> {

    final ZhiHuDetailActivity activity;

    ZhiHuDetailResponseListener(ZhiHuDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(String response) {
        Bundle bundle = new Bundle();
        bundle.putString("ZhihuDetailFragment.LoadData", response);
        activity.replaceRootFragment(ZhihuDetailFragment.class, bundle);
        activity.hideLoading();
    }
}
