/*
 * Builds a FrameLayout holding a WebView that fills it, so any view added to the frame later draws
 * on top of the page; setContent then loads an HTML string into that WebView.
 */
package com.garmevel.core.webview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.garmevel.core.BaseFragment;
import com.garmevel.core.ConfigState;

/**
 * A page that shows HTML in a WebView; subclasses add their views over it in contentContainer.
 */
public class UniversalWebFragment<C extends ConfigState> extends BaseFragment<C> {
    protected ViewGroup contentContainer;
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentContainer = new FrameLayout(inflater.getContext());
        webView = new WebView(inflater.getContext());
        contentContainer.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return contentContainer;
    }

    /**
     * Only works after onCreateView, where the WebView is created; before that the field is null.
     * The string is loaded as UTF-8 HTML with no base URL.
     */
    public void setContent(String html) {
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
