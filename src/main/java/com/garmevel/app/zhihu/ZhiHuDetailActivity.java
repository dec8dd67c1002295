/*
 * Transparent container that fetches one article by the id in its launch intent and, once the
 * response arrives, hosts the article in a detail fragment.
 */
package com.garmevel.app.zhihu;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.garmevel.app.MainApplication;
import com.garmevel.app.R;
import com.garmevel.calendar.CalendarConfiguration;
import com.garmevel.core.UniversalFragmentContainer;

import java.util.Locale;

public class ZhiHuDetailActivity extends UniversalFragmentContainer<CalendarConfiguration> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container.setBackgroundColor(Color.TRANSPARENT);
        setReferenceLineVisibility(false);

        Intent intent = getIntent();
        String id = intent.getStringExtra("id");
        // With no id, or with no network, the activity finishes at once without a transition
        // animation.
        if (!TextUtils.isEmpty(id)) {
            if (com.garmevel.core.http.NetworkUtils.isNetworkAvailable()) {
                showLoading(false);
                // Method 0 is Volley's GET. The URL is the base from a system property, or the
                // built-in default, plus a slash and the URI-encoded id; results go to the
                // response and error listeners.
                MainApplication.addHttpRequest(new StringRequest(0,
                        String.format(Locale.CHINESE, "%s/%s", System.getProperty("garmevel.zhihu.article", "https://daily.zhihu.com/api/7/news"), Uri.encode(id)), new ZhiHuDetailResponseListener(this),
                        new ZhiHuDetailErrorListener(this)));
            } else {
                // The tip appears only in the no-network case; a missing id exits silently.
                Toast.makeText(this, R.string.no_network_tip, Toast.LENGTH_SHORT).show();
                finish();
                overridePendingTransition(0, 0);
            }
        } else {
            finish();
            overridePendingTransition(0, 0);
        }
    }
}
