/*
 * Helpers for a custom app URI that carries an article id. They build the URI, recognize it by
 * scheme and host, and open the article detail activity from it.
 */
package com.garmevel.app.zhihu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public final class ZhiHuBridge {

    public static Uri buildUri(String id) {
        return Uri.parse("garmevel://bridge.zhihu?id=" + id);
    }

    public static boolean isBridgeUri(Uri uri) {
        return uri != null && "garmevel".equals(uri.getScheme()) && "bridge.zhihu".equals(uri.getHost());
    }

    public static void openFromUri(Activity activity, Uri uri) {
        // A null argument or a foreign URI returns without doing anything; openArticle then
        // rejects a missing or empty id.
        if (activity == null || uri == null || !isBridgeUri(uri)) {
            return;
        }

        String id = uri.getQueryParameter("id");
        openArticle(activity, id);
    }

    public static void openArticle(Activity activity, String id) {
        if (activity == null || TextUtils.isEmpty(id)) {
            return;
        }

        Intent intent = new Intent(activity, ZhiHuDetailActivity.class);
        intent.putExtra("id", id);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }
}
