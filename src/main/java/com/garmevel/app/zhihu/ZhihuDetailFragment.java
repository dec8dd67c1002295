/*
 * Shows one daily article in a web view, building its page from the JSON string stored in the
 * fragment arguments, and adds a bar with two share buttons to the content container.
 * onViewCreated inflates and pads that bar and binds its buttons. It then parses the JSON into
 * title, image, body, share URL and script and style lists, splices a header into the body, strips
 * a view-more block, and passes the HTML to setContent. The parsed title, imageUrl and shareUrl
 * gate shareArticle, which turns the image into thumbnail bytes off the main thread and hands them
 * to ShareThumbConsumer, with the loading view shown until a consumer hides it.
 */
package com.garmevel.app.zhihu;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.garmevel.app.R;
import com.garmevel.calendar.CalendarConfiguration;
import com.garmevel.core.webview.UniversalWebFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhihuDetailFragment extends UniversalWebFragment<CalendarConfiguration> {

    /**
     * Height in pixels of the blank spacer appended to the page, set to 60 dp in onViewCreated.
     */
    private int bottomAreaHeight;
    private View shareActionsView;
    private String imageUrl;
    /**
     * Package-private so ShareThumbConsumer can read it; this field and title are filled only when
     * the arguments parse.
     */
    String shareUrl;
    String title;

    @Override
    public void setContentRect(Rect rect) {
        super.setContentRect(rect);
        // setContentRect can arrive before onViewCreated inflates the share bar, so padding is
        // updated only once the bar exists.
        if (shareActionsView != null) {
            updateContentPadding();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bottomAreaHeight = dpToPx(60.0F);
        // Inflated against contentContainer to get its layout parameters but not attached, then
        // added by addView.
        shareActionsView = LayoutInflater.from(view.getContext()).inflate(R.layout.view_zhihu_share_actions, contentContainer, false);
        contentContainer.addView(shareActionsView);

        // Order matters: the padding and the bindings need the bar just created, and the page
        // build reads the bottomAreaHeight set above.
        updateContentPadding();
        bindShareActions();
        loadArticleFromArguments();
    }

    private void bindShareActions() {
        if (shareActionsView != null) {
            shareActionsView.findViewById(R.id.share_wxf).setOnClickListener(new ShareSessionClickListener(this));
            shareActionsView.findViewById(R.id.share_wxc).setOnClickListener(new ShareTimelineClickListener(this));
        }
    }

    void shareArticle(final int scene) {
        // Nothing happens until the arguments have parsed with a non-empty image, share URL and
        // title.
        if (TextUtils.isEmpty(imageUrl) || TextUtils.isEmpty(shareUrl) || TextUtils.isEmpty(title)) {
            return;
        }

        showLoading(false);

        // Load the header image as thumbnail in the background, then send the share request on the main thread
        Observable.just(imageUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new ThumbnailLoader(this))
                .observeOn(Schedulers.io())
                .map(new ThumbnailBytesConverter(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ShareThumbConsumer(this, scene), new ShareErrorConsumer(this));
    }

    private void loadArticleFromArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String data = bundle.getString("ZhihuDetailFragment.LoadData");
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject parser = new JSONObject(data);
                    JSONArray js = parser.optJSONArray("js");
                    JSONArray css = parser.optJSONArray("css");
                    // optString yields an empty string for a missing key, so absent fields fail
                    // the isEmpty checks instead of throwing.
                    title = parser.optString("title");
                    imageUrl = parser.optString("image");
                    String body = parser.optString("body");
                    shareUrl = parser.optString("share_url");

                    // An empty body sets no content at all, although the share fields above are
                    // already stored.
                    if (!TextUtils.isEmpty(body)) {
                        StringBuilder builder = new StringBuilder();

                        builder.append("<html>");
                        builder.append("<meta name=\"viewport\" content=\"width=device-width,user-scalable=yes\" />");
                        builder.append("<title>").append(TextUtils.htmlEncode(title)).append("</title>");
                        builder.append("<head>");

                        // Each script and stylesheet path is copied into the head exactly as
                        // given.
                        if (js != null && js.length() > 0) {
                            for (int i = 0; i < js.length(); i++) {
                                String path = js.optString(i);
                                builder.append("<script src=\"").append(path).append("\" type=\"text/javascript\"></script>");
                            }
                        }
                        if (css != null && css.length() > 0) {
                            for (int i = 0; i < css.length(); i++) {
                                String path = css.optString(i);
                                builder.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"").append(path).append("\">");
                            }
                        }

                        builder.append("<style>").append(".headline {border-bottom:4px solid #f6f6f6;}")
                                .append(".headline .img-place-holder{height:260px;}")
                                .append(".headline .head-background{clear:both;height:260px;margin:auto;background-repeat:no-repeat;background-position:center;background-attachment:fixed;background-image:url(")
                                .append(imageUrl)
                                .append(");}")
                                .append(".headline .head-title{padding-top:100px;padding-left:20px;padding-right:20px;text-align:center;font-size:27px;color:#ffffff;}");
                        // The spacer grows by the navigation bar height when there is one,
                        // matching the bottom padding that updateContentPadding gives the share
                        // bar.
                        if (hasNavigationBar()) {
                            builder.append(".bottom-area {height:").append(bottomAreaHeight + getNavigationBarHeight(1)).append("px;}");
                        } else {
                            builder.append(".bottom-area {height:").append(bottomAreaHeight).append("px;}");
                        }
                        builder.append("</style>");

                        builder.append("</head>");
                        builder.append("<body>");

                        // Index plus marker length points just past the opening tag. A marker
                        // found at 10 is 30 characters long, so the insert goes at 40. A body
                        // without the marker gets the header at its start.
                        int indexOfImg = body.indexOf("<div class=\"img-place-holder\">");
                        indexOfImg = indexOfImg < 0 ? 0 : indexOfImg + "<div class=\"img-place-holder\">".length();

                        StringBuilder img = new StringBuilder();
                        img.append("<div class=\"head-background\">");
                        img.append("<div class=\"head-title\">").append(TextUtils.htmlEncode(title)).append("</div>");
                        img.append("</div>");

                        StringBuilder bodyBuilder = new StringBuilder(body);
                        bodyBuilder.insert(indexOfImg, img.toString());

                        body = bodyBuilder.toString();

                        // Remove the "view more" link block from the article body
                        int start = body.indexOf("<div class=\"view-more\"><a href");
                        // end comes from the first closing marker anywhere, which may lie before
                        // start. If the marker is absent, end is -1 plus 10, that is 9, so any
                        // start above 9 fails the check and the body is kept whole. A start of 0
                        // is also skipped.
                        int end = body.indexOf("</a></div>") + "</a></div>".length();
                        if (start > 0 && end > start) {
                            String more = body.substring(start, end);
                            // replace removes every copy of the matched block, not just the one at
                            // start.
                            String str = body.replace(more, "");
                            builder.append(str);
                        } else {
                            builder.append(body);
                        }

                        // Empty block sized by the .bottom-area rule above, which adds blank space
                        // after the article.
                        builder.append("<div class=\"bottom-area\">").append("</div>");

                        builder.append("</body>");
                        builder.append("</html>");

                        setContent(builder.toString());
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed. Fields assigned before the failure keep
                    // their values, and no content is set.
                    e.printStackTrace();
                }
            }
        }
    }

    private void updateContentPadding() {
        // 16 dp on every side, with the navigation bar height added to the bottom when one is
        // present.
        int padding = dpToPx(16.0F);
        if (hasNavigationBar()) {
            shareActionsView.setPadding(padding, padding, padding, padding + getNavigationBarHeight(1));
        } else {
            shareActionsView.setPadding(padding, padding, padding, padding);
        }
    }

    /**
     * Example: "webpage" gives "webpage" followed by the current milliseconds, and null gives the
     * milliseconds alone.
     */
    String appendTimestamp(String str) {
        return str == null ? String.valueOf(System.currentTimeMillis()) : (str + System.currentTimeMillis());
    }
}
