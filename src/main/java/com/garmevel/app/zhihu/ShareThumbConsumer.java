/*
 * Final step of the share stream. It wraps the fragment's share URL and title, together with the
 * thumbnail bytes, into a WeChat webpage message, sends it for the given scene, and hides the
 * loading view.
 */
package com.garmevel.app.zhihu;

import com.garmevel.app.MainApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

class ShareThumbConsumer implements io.reactivex.functions.Consumer<byte[]> {

    final ZhihuDetailFragment fragment;
    final int scene;

    ShareThumbConsumer(ZhihuDetailFragment fragment, int scene) {
        this.fragment = fragment;
        this.scene = scene;
    }

    @Override
    public void accept(byte[] bytes) {
        WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(fragment.shareUrl));
        msg.title = fragment.title;
        msg.thumbData = bytes;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is "webpage" followed by the current milliseconds, which gives each
        // request its own tag.
        req.transaction = fragment.appendTimestamp("webpage");
        req.message = msg;
        req.scene = scene;
        MainApplication.getWXApi().sendReq(req);

        fragment.hideLoading();
    }
}
