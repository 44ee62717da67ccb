/*
 * Reads the title, description and image source of the page in a given BIMAWebView by injecting
 * the js/YXOO.js asset and evaluating three of its functions. onPreExecute starts all three on the
 * UI thread. Each callback stores its value, sets its flag and schedules a check one second later;
 * once all three flags are set, that check clears loading and signals the ready condition.
 * doInBackground blocks on that condition, then turns a host-relative image path into an absolute
 * one. The PageInfoTask callback then receives the values, and afterwards the WebView is destroyed
 * if the constructor asked for it.
 */
package com.netease.bima.webview.pageinfo;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.ValueCallback;

import com.netease.bima.webview.BIMAWebView;
import com.netease.bima.webview.JsApi;

import im.yixin.util.log.LogUtil;
import im.yixin.util.string.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONTokener;

/**
 * 使用webview+js脚本来获取目标链接页面的信息
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class JsPageInfoTask extends PageInfoTask {
    private final static String TAG = JsPageInfoTask.class.getName();

    private BIMAWebView webView;
    /**
     * When true, the WebView is destroyed and released after the result or the cancellation has
     * been delivered.
     */
    private boolean destroyWebView;
    /**
     * These flags are set only on the UI thread by the evaluateJavascript callbacks and are read
     * there by the delayed check.
     */
    private boolean titleLoaded = false;
    private boolean descLoaded = false;
    private boolean imgLoaded = false;
    /**
     * Set to true before doInBackground starts, since AsyncTask runs onPreExecute first.
     * signalReady clears it once all three values have arrived.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);
    private ReentrantLock lock = new ReentrantLock();
    /**
     * doInBackground waits on this while loading is true.
     */
    final Condition ready = lock.newCondition();

    public JsPageInfoTask(BIMAWebView webView, String paraUrl, Callback2 callback, boolean destroyWebView) {
        super(paraUrl, callback);
        this.webView = webView;
        this.destroyWebView = destroyWebView;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loading.set(true);
        if (webView != null) {
            // The helper script is read afresh on every run. It is injected before the three
            // getter calls that use window.YXOO. evaluateJavascript needs API 19, which matches
            // the KitKat target.
            String script = JsApi.readAsset(webView.getContext(), "js/YXOO.js");
            webView.evaluateJavascript("javascript:" + script, null);

            webView.evaluateJavascript("javascript:window.YXOO.util.getDesc()", new ValueCallback() {
                @Override
                public void onReceiveValue(Object value) {
                    String yxooDesc = (String) value;
                    parseDesc(yxooDesc);
                }

                // The result arrives as a JSON-encoded value, so a string comes wrapped in quotes,
                // for example "\"News\"", and JSONTokener unwraps it to News. If parsing fails,
                // the raw text is kept. The title and image callbacks follow the same steps.
                private void parseDesc(String s) {
                    try {
                        JSONTokener t = new JSONTokener(s);
                        s = t.nextValue().toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogUtil.v(TAG, "onReceiveValue YXOO getDesc:" + s);
                    // The flag is set even when the value is empty, so a page without a
                    // description still lets the task finish.
                    descLoaded = true;
                    description = StringUtil.isEmptyOrNull(s) ? "" : s;
                    description = StringUtil.removeQuote(description);

                    scheduleCheck();
                }
            });


            webView.evaluateJavascript("javascript:window.YXOO.util.getTitle()", new ValueCallback() {
                @Override
                public void onReceiveValue(Object value) {
                    String yxooTitle = (String) value;
                    parseTitle(yxooTitle);
                }

                private void parseTitle(String s) {
                    try {
                        JSONTokener t = new JSONTokener(s);
                        s = t.nextValue().toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogUtil.v(TAG, "onReceiveValue YXOO getTitle:" + s);
                    titleLoaded = true;
                    title = StringUtil.isEmptyOrNull(s) ? "" : s;
                    title = StringUtil.removeQuote(title);

                    scheduleCheck();
                }
            });

            webView.evaluateJavascript("javascript:window.YXOO.util.getImgSrc()", new ValueCallback() {
                @Override
                public void onReceiveValue(Object value) {
                    String yxooImgSrc = (String) value;
                    parseImgSrc(yxooImgSrc);
                }

                private void parseImgSrc(String s) {
                    try {
                        JSONTokener t = new JSONTokener(s);
                        s = t.nextValue().toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogUtil.v(TAG, "onReceiveValue YXOO getImgSrc:" + s);
                    imgLoaded = true;
                    imageSrc = StringUtil.isEmptyOrNull(s) ? "" : s;
                    imageSrc = StringUtil.removeQuote(imageSrc);

                    scheduleCheck();
                }
            });
        }
    }

    /**
     * loading is cleared before the lock is taken, but a waiter checks it while holding the lock,
     * so the signal cannot fall between its check and its await.
     */
    private void signalReady() {
        if (titleLoaded && descLoaded && imgLoaded) {
            loading.set(false);
            lock.lock();
            try {
                ready.signal();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Each of the three callbacks schedules its own check. Only checks that run after all three
     * values are in will signal, and any extra signal after loading is false has no waiter to
     * wake.
     */
    private void scheduleCheck() {
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (titleLoaded && descLoaded && imgLoaded) {
                    signalReady();
                }
            }
        }, 1000);
    }

    @Override
    protected Void doInBackground(String... params) {
        return resolveUrl(params);
    }

    /**
     * The while loop tests loading again after each wakeup, so a spurious wakeup goes back to
     * waiting. If the thread is interrupted, the wait ends and the URL fixing still runs.
     */
    protected Void resolveUrl(String... params) {
        if (loading.get()) {
            lock.lock();
            try {
                while (loading.get()) {
                    ready.await();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                lock.unlock();
            }
        }

        // 相对于URL地址修正部分URL
        URL urlInfo = null;
        try {
            urlInfo = new URL(url);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }
        if (urlInfo != null &&
                imageSrc.indexOf("://") < 0 &&
                imageSrc.startsWith("/")) {
            imageSrc = urlInfo.getProtocol() + "://" + urlInfo.getHost() + imageSrc;
        }

        return null;
    }


    @Override
    protected void notifyResult(final Void result) {
        super.notifyResult(result);
        destroyWebViewIfNeeded();
    }


    @Override
    protected void notifyCancelled(final Void result) {
        super.notifyCancelled(result);
        destroyWebViewIfNeeded();
    }

    private void destroyWebViewIfNeeded() {
        // Setting the field to null makes a second call do nothing.
        if (webView != null && destroyWebView) {
            webView.destroy();
            webView = null;
        }
    }

}
