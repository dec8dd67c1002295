package com.garmevel.app.zhihu;

/**
 * Any failure in the thumbnail chain only hides loading, and nothing is shared.
 */
class ShareErrorConsumer implements io.reactivex.b.d<Throwable> {

    final ZhihuDetailFragment fragment;

    ShareErrorConsumer(ZhihuDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(Throwable throwable) {
        fragment.hideLoading();
    }
}
