/*
 * Passes the launching intent's URI to ZhiHuBridge.openFromUri when it is a bridge URI, ignores a
 * null or other URI, and finishes at once without a transition animation.
 */
package com.garmevel.app;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.garmevel.app.zhihu.ZhiHuBridge;

public final class BridgeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleUri(getIntent().getData());
        finish();
        overridePendingTransition(0, 0);
    }

    private void handleUri(Uri uri) {
        if (uri == null) {
            return;
        }
        if (!ZhiHuBridge.isBridgeUri(uri)) {
            return;
        }
        ZhiHuBridge.openFromUri(this, uri);
    }
}
