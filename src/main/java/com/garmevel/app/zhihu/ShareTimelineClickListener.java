/*
 * Shares the article with scene 1, which the WeChat SDK uses for the timeline scene, through the
 * fragment's shareArticle.
 */
package com.garmevel.app.zhihu;

import android.view.View;

class ShareTimelineClickListener implements View.OnClickListener {

    final ZhihuDetailFragment fragment;

    ShareTimelineClickListener(ZhihuDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.shareArticle(1);
    }
}
