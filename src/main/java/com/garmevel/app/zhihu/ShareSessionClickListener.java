/*
 * Shares the article with scene 0, which the WeChat SDK uses for the chat-session scene, through
 * the fragment's shareArticle.
 */
package com.garmevel.app.zhihu;

import android.view.View;

class ShareSessionClickListener implements View.OnClickListener {

    final ZhihuDetailFragment fragment;

    ShareSessionClickListener(ZhihuDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.shareArticle(0);
    }
}
