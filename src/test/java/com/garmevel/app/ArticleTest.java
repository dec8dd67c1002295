/*
 * Runs the article detail flow end to end with a local HttpServer that serves the JSON article
 * files written to a temp directory. The garmevel.zhihu.article system property points the app at
 * that server. A deep link goes through BridgeActivity to ZhiHuDetailActivity, and the page's root
 * fragment renders the article as HTML into a WebView. A dynamic proxy put into MainApplication's
 * static wxApi field records each share request the page sends. The @After method clears the
 * property and stops the server, so later tests in the same JVM see neither.
 */
package com.garmevel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.garmevel.FreshApp;
import com.garmevel.app.zhihu.ZhiHuDetailActivity;
import com.garmevel.app.zhihu.ZhihuDetailFragment;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.ZhihuServer;

/**
 * Native graphics mode gives real pixel data, so the PNG written below can be decoded again and
 * the shared thumbnail's width can be measured.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArticleTest {
    @Rule
    public final FreshApp freshApp = new FreshApp();

    /**
     * Stays null if the test fails before starting the server, which is why stopServer checks it.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        // System properties are global to the JVM, so leaving this one set would carry the stopped
        // server's address into later tests.
        System.clearProperty("garmevel.zhihu.article");
        if (server != null) {
            // A delay of 0 stops the server at once instead of waiting for open exchanges to
            // finish.
            server.stop(0);
        }
    }

    /** The detail page the deep link leads to, with its request answered. */
    private static ZhiHuDetailActivity openDeepLink(String id) throws InterruptedException {
        // The id is put into the link's query string as given, so callers pass plain digits.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("garmevel://bridge.zhihu?id=" + id));
        BridgeActivity bridge = Robolectric.buildActivity(BridgeActivity.class, link).setup().get();
        // BridgeActivity has already finished during setup, having done no more than start the
        // next activity, so the intent it started is taken next.
        assertTrue(bridge.isFinishing());
        // Robolectric only records started activities, so the recorded intent is used to build the
        // detail activity by hand.
        Intent detail = shadowOf(bridge).getNextStartedActivity();
        ZhiHuDetailActivity activity = Robolectric.buildActivity(ZhiHuDetailActivity.class, detail).setup().get();
        // Polls up to 50 rounds of 100 ms, about five seconds, until the activity either finishes
        // (the failure path) or shows its detail fragment under the root tag. Each sleep lets
        // background work progress, and each idle runs what it posted to the main looper.
        for (int i = 0; i < 50 && !activity.isFinishing() && !(activity.getSupportFragmentManager()
                .findFragmentByTag("__RootFragment__") instanceof ZhihuDetailFragment); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Returned with no assert, so each caller decides whether reaching the fragment or
        // finishing is the expected end.
        return activity;
    }

    @Test
    public void theDeepLinkOpensTheArticleAndSharesIt() throws Exception {
        // A 300 by 200 PNG in the cache directory becomes the article's image, referenced from the
        // JSON by its file URI.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF00897B);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Path articles = Files.createTempDirectory("articles");
        // The Java text \\\" writes \" into the file, an escaped quote inside the JSON body
        // string, so the body holds a div with class img-place-holder.
        Files.write(articles.resolve("9002.json"), Collections.singletonList("{\"id\":9002,\"title\":\"Night sky\","
                + "\"image\":\"" + Uri.fromFile(image) + "\",\"share_url\":\"http://daily.example/story/9002\","
                + "\"body\":\"<div class=\\\"img-place-holder\\\"></div><p>Stars tonight</p>\",\"js\":[],\"css\":[]}"),
                StandardCharsets.UTF_8);
        // Article 9003 has no image, no share_url and no placeholder div, which the header check
        // near the end relies on.
        Files.write(articles.resolve("9003.json"), Collections.singletonList("{\"id\":9003,\"title\":\"Short\","
                + "\"body\":\"<p>Hi</p>\",\"js\":[],\"css\":[]}"), StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, read back on the next line.
        server = ZhihuServer.start(0, articles);
        // Set before any activity is built, so the first article request already goes to the local
        // server.
        System.setProperty("garmevel.zhihu.article", "http://127.0.0.1:" + server.getAddress().getPort() + "/api/7/news");
        // Holds every request passed to sendReq, in call order.
        final List<SendMessageToWX.Req> sent = new ArrayList<>();
        // wxApi is static, so it is written with a null target, and setAccessible lets reflection
        // write it whatever its access.
        Field api = MainApplication.class.getDeclaredField("wxApi");
        api.setAccessible(true);
        api.set(null, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add((SendMessageToWX.Req) args[0]);
                    }
                    // A proxy must return a boolean for a primitive boolean method, because null
                    // there throws NullPointerException. Any other method gets null, which also
                    // serves void methods.
                    return method.getReturnType() == boolean.class ? false : null;
                }));

        ZhiHuDetailActivity activity = openDeepLink("9002");
        ZhihuDetailFragment page = (ZhihuDetailFragment) activity.getSupportFragmentManager().findFragmentByTag("__RootFragment__");
        // getLastLoadDataWithBaseURL holds the HTML most recently passed to loadDataWithBaseURL on
        // the WebView found in the fragment's view.
        String html = shadowOf(Screen.find(page.getView(), WebView.class)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<title>Night sky</title>"));
        assertTrue(html.contains("<p>Stars tonight</p>"));

        // The same polling as openDeepLink gives the share request time to arrive after any
        // background work the click starts.
        page.getView().findViewById(R.id.share_wxc).performClick();
        for (int i = 0; i < 50 && sent.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If nothing was sent within about five seconds, get(0) throws and fails the test here.
        SendMessageToWX.Req req = sent.get(0);
        assertEquals(1, req.scene);
        assertEquals("Night sky", req.message.title);
        assertEquals("http://daily.example/story/9002", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // The thumbnail is decoded from the request's bytes, and a width of 150 against the
        // 300-pixel source image shows it was scaled to half.
        Bitmap thumb = android.graphics.BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
        assertEquals(150, thumb.getWidth());

        // MainActivity started with the article's id opens the same page.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("ZhiHuDetailId", "9002")).setup().get();
        // Given the ZhiHuDetailId extra, MainActivity starts the detail activity and passes the id
        // on as the id extra.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ZhiHuDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("9002", detail.getStringExtra("id"));

        // A body without the image placeholder gets the header at its start.
        page = (ZhihuDetailFragment) openDeepLink("9003").getSupportFragmentManager().findFragmentByTag("__RootFragment__");
        html = shadowOf(Screen.find(page.getView(), WebView.class)).getLastLoadDataWithBaseURL().data;
        // With no placeholder div, the head-background block sits directly after the opening body
        // tag, ahead of the article's own paragraph.
        assertTrue(html.contains("<body><div class=\"head-background\"><div class=\"head-title\">Short</div></div><p>Hi</p>"));

        // An unknown id shows the no-network tip and closes.
        ZhiHuDetailActivity missing = openDeepLink("1");
        // No file was written for id 1, so the load fails and openDeepLink's loop ends on
        // isFinishing.
        assertTrue(missing.isFinishing());
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
    }
}
