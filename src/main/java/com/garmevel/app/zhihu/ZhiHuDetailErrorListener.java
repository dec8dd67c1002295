/*
 * On a failed article request, shows the no-network tip and closes the detail activity without an
 * exit animation, whatever caused the error.
 */
package com.garmevel.app.zhihu;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.garmevel.app.R;

class ZhiHuDetailErrorListener implements Response.ErrorListener {

    final ZhiHuDetailActivity activity;

    ZhiHuDetailErrorListener(ZhiHuDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(activity, R.string.no_network_tip, Toast.LENGTH_SHORT).show();
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }
}
