/*
 * Error handler for the share stream that hides the fragment's loading view so it does not stay on
 * screen.
 */
package com.garmevel.app.zhihu;

class ShareErrorConsumer implements io.reactivex.functions.Consumer<Throwable> {

    final ZhihuDetailFragment fragment;

    ShareErrorConsumer(ZhihuDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(Throwable throwable) {
        fragment.hideLoading();
    }
}
