/*
 * Hosts an investment H5 page in a bridged web view and adds a native cancel-investment button
 * around it. onCreate reads the intent extras, loads the URL and sets up the web view, whose JS
 * messages go to the subclass's handleJsMessage. That handler may call handleInvestDetail to
 * record the investment's create time, status, wait and tax rate, or callNativeWithToken to answer
 * the page with a signed token. Those fields decide when the cancel button appears, when it turns
 * fully opaque and whether a click opens the cancel dialog. Views are looked up once and kept in
 * viewCache.
 */
package com.netease.nnfeedsui.module.invest.activity;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import kotlin.Unit;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.netease.base.BaseActivity;
import com.netease.base.common.util.DateFormatUtils;
import com.netease.base.common.util.ImmersiveUtils;
import com.netease.base.common.util.LogUtil2;
import com.netease.base.common.util.NetworkUtil2;
import com.netease.base.common.util.ToastUtils;
import com.netease.bima.webview.BIMAWebView;
import com.netease.bima.webview.JsMessage;
import com.netease.nnfeedsui.FeedsSdk;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.util.EventTracker;
import com.netease.nnfeedsui.util.SignatureUtils;
import com.netease.nnfeedsui.data.model.NNH5InvestDetail;
import com.netease.nnfeedsui.module.invest.dialog.CancelInvestListener;
import com.netease.nnfeedsui.module.invest.dialog.NNCancelInvestDialog;
import com.netease.nnfeedsui.widget.NNCommonStateView;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public abstract class NNBaseInvestWebViewActivity extends BaseActivity {

    /**
     * Exposes the intent-extra key names that initViews reads, so callers building the launching
     * intent use the same keys.
     */
    public static final Companion Companion = new Companion();

    private static String titleKey = "title";
    private static String urlKey = "url";
    private static String itemIdKey = "itemId";

    private final String tag = "NNBaseInvestWebViewActivity";
    /**
     * Investment creation time in epoch milliseconds, set by handleInvestDetail; it stays 0 until
     * then, which keeps a cancel click on the toast branch.
     */
    private long createTime;
    /**
     * Investment status from the detail, or -1 when the detail lacks it; 1 shows the cancel
     * button, and a confirmed cancel sets 0.
     */
    private int status;
    private String conId;
    /**
     * Wait before cancelling is allowed. The code multiplies it by 1000 to compare with elapsed
     * milliseconds and divides it by 60 for minutes in the toast, so 600 means 600000 ms and 10
     * minutes.
     */
    private long investConfigTimeMs;
    private double taxRate;
    /**
     * Pending listener from a type-2 token request; only one is kept registered at a time, and
     * onDestroy unregisters it.
     */
    private FeedsSdk.ConfigListener imTokenListener;
    /**
     * Maps a view id to the view found for it, filled lazily by findCachedView.
     */
    private HashMap viewCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nn_activity_invest_webview);
        ImmersiveUtils.setStatusBarTranslucent(this);
        // The layout must already be set here, because both init methods look views up through
        // findCachedView.
        initViews();
        initWebView();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the token listener so the SDK stops calling back into this destroyed
        // activity's web view.
        if (imTokenListener != null && FeedsSdk.getInstance() != null) {
            FeedsSdk.getInstance().removeListener(imTokenListener);
            imTokenListener = null;
        }
        super.onDestroy();
    }

    public void initViews() {
        final String title = getIntent().getStringExtra(titleKey);
        final String url = getIntent().getStringExtra(urlKey);
        conId = getIntent().getStringExtra(itemIdKey);

        TextView tv_title = (TextView) findCachedView(R.id.tv_title);
        // A missing title extra shows as empty text.
        tv_title.setText(title != null ? title : "");

        // The URL is loaded here only when a network is connected; the retry action set below is
        // the other path that loads it.
        if (NetworkUtil2.isNetworkConnected()) {
            ((BIMAWebView) findCachedView(R.id.web_content)).loadUrl(url);
        }

        ((TextView) findCachedView(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                finish();
            }
        });

        ((NNCommonStateView) findCachedView(R.id.v_status)).showLoginGuardedRetry(() -> {
            ((BIMAWebView) findCachedView(R.id.web_content)).clearCache(true);
            ((BIMAWebView) findCachedView(R.id.web_content)).loadUrl(url);
            // Clears the web view cache before reloading the same URL; the lambda returns Unit
            // because the retry callback is a Kotlin function type.
            return Unit.INSTANCE;
        });

        TextView tv_cancel_invest = (TextView) findCachedView(R.id.tv_cancel_invest);
        // The button starts dimmed; handleInvestDetail raises it to full opacity once the
        // configured wait has passed.
        tv_cancel_invest.setAlpha(0.4F);

        // Only the record page reports this open event, keyed by the item id or by an empty
        // string.
        if (this instanceof NNInvestRecordWebActivity) {
            HashMap params = new HashMap();
            params.put("conid", conId != null ? conId : "");
            EventTracker.trackEventWithMap("0250001", params);
        }
    }

    /**
     * Sets the web view options, clients and JS bridge, plus the cancel button's click rule. Each
     * setting call fetches the view again through the cache, which returns the same instance.
     */
    public final void initWebView() {
        BIMAWebView webView = (BIMAWebView) findCachedView(R.id.web_content);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webView = (BIMAWebView) findCachedView(R.id.web_content);
        webSettings = webView.getSettings();
        webSettings.setDatabaseEnabled(true);
        webView = (BIMAWebView) findCachedView(R.id.web_content);
        webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webView = (BIMAWebView) findCachedView(R.id.web_content);
        webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView = (BIMAWebView) findCachedView(R.id.web_content);
            webSettings = webView.getSettings();
            // On API levels that have these switches, pages loaded from file URLs cannot read
            // other files or other origins.
            webSettings.setAllowFileAccessFromFileURLs(false);
            webView = (BIMAWebView) findCachedView(R.id.web_content);
            webSettings = webView.getSettings();
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView = (BIMAWebView) findCachedView(R.id.web_content);
            webSettings = webView.getSettings();
            // Lets an HTTPS page load some HTTP subresources under the platform's compatibility
            // rules.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView = (BIMAWebView) findCachedView(R.id.web_content);
        webView.getSettings().setAppCacheEnabled(true);
        webView = (BIMAWebView) findCachedView(R.id.web_content);
        webSettings = webView.getSettings();
        // Pages are always fetched from the network instead of the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView = (BIMAWebView) findCachedView(R.id.web_content);
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of web contents follows the app's debuggable flag.
            BIMAWebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        webView = (BIMAWebView) findCachedView(R.id.web_content);
        webView.setWebChromeClient(new ProgressWebChromeClient());
        webView = (BIMAWebView) findCachedView(R.id.web_content);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ((NNCommonStateView) findCachedView(R.id.v_status)).hide();
            }
        });

        ((BIMAWebView) findCachedView(R.id.web_content)).setJsCallback(new BIMAWebView.JsCallback() {
            @Override
            public final void onHandle(JsMessage it) {
                // Every JS message goes to the subclass, which may route it to the handlers below.
                handleJsMessage(it);
            }
        });

        ((TextView) findCachedView(R.id.tv_cancel_invest)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // A click is refused while createTime is unset (0 or less) or the elapsed time is
                // within the wait. With a 600 wait, a click 5 minutes after creation gives 300000
                // <= 600000, so a toast naming 10 minutes is shown.
                if (createTime <= 0 || System.currentTimeMillis() - createTime <= investConfigTimeMs * 1000) {
                    ToastUtils.showToast("别着急，投资还不到" + investConfigTimeMs / 60 + "分钟，收益马上就到");
                } else {
                    NNCancelInvestDialog.Companion.showDialog(NNBaseInvestWebViewActivity.this, conId, taxRate,
                            new CancelInvestListener() {
                                @Override
                                public void onCancel() {
                                    CancelInvestListener.CancelInvestListenerDefaults.onCancel(this);
                                }

                                @Override
                                public void onConfirm() {
                                    TextView cancelView = (TextView) findCachedView(R.id.tv_cancel_invest);
                                    cancelView.setVisibility(View.GONE);
                                    // After a confirmed cancel, the button is hidden and the
                                    // status is set to 0.
                                    setStatus(0);
                                }
                            });
                }

                // The click is reported whether or not the dialog opened.
                reportCancelClick(NNBaseInvestWebViewActivity.this);
            }
        });
    }

    /**
     * Forwards to the private reporter so callers outside the instance can send the cancel-click
     * event.
     */
    public static final void reportCancelClick(NNBaseInvestWebViewActivity webViewActivity) {
        webViewActivity.reportCreateEvent();
    }

    /**
     * Sends the cancel-click event with the item id and the formatted create time. The event id
     * depends on the concrete subclass, and other subclasses report nothing.
     */
    private void reportCreateEvent() {
        HashMap<String, String> params = new HashMap<>();
        params.put("conid", conId != null ? conId : "");
        params.put("invtime", DateFormatUtils.formatDateTime(createTime));
        if (this instanceof NNInvestDetailWebActivity) {
            EventTracker.trackEventWithMap("0240005", params);
        } else if (this instanceof NNInvestRecordWebActivity) {
            EventTracker.trackEventWithMap("0250002", params);
        }
    }

    /**
     * Answers a page's token request by sending sign, token and type to the page's callback id.
     * Type 1 sends the device id. Type 2 waits for the SDK to deliver a token through a listener.
     * Any other type, including a missing one read as 0, sends the session key and falls back to
     * the device id when that is empty. The values of the page's params object are copied as
     * strings into the map that is signed with the token.
     */
    public final void callNativeWithToken(JSONObject obj, final String callbackId) {
        final HashMap<String, String> params = new HashMap<>();
        int type = obj.optInt("type");
        // Held in an array so the token listener sees the final value
        final int[] tokenType = {2};
        String token;
        String paramsJson = obj.optString("params", "{}");
        final JSONObject paramObj;
        try {
            paramObj = new JSONObject(paramsJson);
        } catch (Throwable thrown) {
            // A malformed params string propagates its original exception without this method
            // declaring it.
            throw sneakyThrow(thrown);
        }
        if (type == 1) {
            FeedsSdk sdk = FeedsSdk.getInstance();
            // A missing SDK or device id yields an empty token.
            if (sdk == null || (token = sdk.getDeviceId()) == null) {
                token = "";
            }
            tokenType[0] = 2;
        } else if (type == 2) {
            // Replaces any earlier listener, so only the latest request's callback id is answered.
            if (imTokenListener != null) {
                FeedsSdk.getInstance().removeListener(imTokenListener);
            }
            imTokenListener = (new FeedsSdk.ConfigListener() {
                @Override
                public void onChanged(String token) {
                    JsonObject payload = new JsonObject();
                    Iterator keys = paramObj.keys();
                    while (keys.hasNext()) {
                        String item = (String) keys.next();
                        String value = paramObj.optString(item);
                        params.put(item, value);
                    }

                    // Runs only when the SDK calls onChanged, so the page gets its answer
                    // asynchronously with the token the SDK passes in.
                    payload.addProperty("sign", SignatureUtils.INSTANCE.signQueryWithToken(params, token));
                    payload.addProperty("token", token);
                    payload.addProperty("type", tokenType[0]);
                    ((BIMAWebView) findCachedView(R.id.web_content)).native2Web(callbackId, payload);
                    LogUtil2.debug(tag, "im token 回调");
                }
            });
            FeedsSdk.getInstance().addListener(imTokenListener);
            LogUtil2.debug(tag, "im token 失效");
            tokenType[0] = 2;
            // The listener is registered before the refresh request so that a token delivered by
            // it reaches the listener; the method returns without answering now.
            FeedsSdk.getInstance().refreshIfNeeded();
            return;
        } else {
            FeedsSdk sdk = FeedsSdk.getInstance();
            if (sdk == null || (token = sdk.getSessionKey()) == null) {
                token = "";
            }
            // Type 1 tells the page the token is a session key.
            tokenType[0] = 1;
            LogUtil2.debug(tag, "token 失效");
            CharSequence tokenChars = (CharSequence) token;
            boolean tokenEmpty;
            if (tokenChars != null && tokenChars.length() != 0) {
                tokenEmpty = false;
            } else {
                tokenEmpty = true;
            }

            // With no session key, the device id is sent instead and typed 2, matching the type-1
            // request's answer.
            if (tokenEmpty) {
                FeedsSdk fallbackSdk = FeedsSdk.getInstance();
                if (fallbackSdk == null || (token = fallbackSdk.getDeviceId()) == null) {
                    token = "";
                }
                tokenType[0] = 2;
            }
        }

        JsonObject payload = new JsonObject();
        Iterator keys = paramObj.keys();
        while (keys.hasNext()) {
            String item = (String) keys.next();
            String value = paramObj.optString(item);
            params.put(item, value);
        }

        // The page's params are signed together with the chosen token.
        payload.addProperty("sign", SignatureUtils.INSTANCE.signQueryWithToken(params, token));
        payload.addProperty("token", token);
        payload.addProperty("type", tokenType[0]);
        ((BIMAWebView) findCachedView(R.id.web_content)).native2Web(callbackId, payload);
    }

    /**
     * Subclasses decide how each page message is handled.
     */
    public abstract void handleJsMessage(JsMessage message);

    /**
     * Stores the investment detail from the page's data JSON and schedules the cancel button's
     * visibility and opacity from it.
     */
    public final void handleInvestDetail(JSONObject obj, String callbackId) {
        String data = obj.optString("data");
        NNH5InvestDetail investDetail = new Gson().fromJson(data, NNH5InvestDetail.class);
        // When the detail or its my-detail part is null, the defaults are a wait of 0, a create
        // time of now and a status of -1.
        investConfigTimeMs = investDetail != null ? investDetail.getInvestConfigTimeMs() : 0;
        createTime = investDetail != null && investDetail.getMyDetail() != null ? investDetail.getMyDetail().getCreateTime() : System.currentTimeMillis();
        status = investDetail != null && investDetail.getMyDetail() != null ? investDetail.getMyDetail().getStatus() : -1;
        // Only status 1 shows the cancel button.
        if (status == 1) {
            ((TextView) findCachedView(R.id.tv_cancel_invest)).postDelayed(new Runnable() {
                @Override
                public final void run() {
                    TextView cancelView = (TextView) findCachedView(R.id.tv_cancel_invest);
                    if (cancelView != null) {
                        cancelView.setVisibility(View.VISIBLE);
                    }
                }
            }, 200L);

            long investTime = System.currentTimeMillis() - createTime;
            // If the wait has already passed, the button becomes opaque now. Otherwise it becomes
            // opaque after the time left: with a 600 wait and 240000 ms elapsed, that is after
            // 360000 ms.
            if (investTime > investConfigTimeMs * 1000) {
                TextView cancelView = (TextView) findCachedView(R.id.tv_cancel_invest);
                cancelView.setAlpha(1.0F);
            } else {
                ((TextView) findCachedView(R.id.tv_cancel_invest)).postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        TextView cancelView = (TextView) findCachedView(R.id.tv_cancel_invest);
                        cancelView.setAlpha(1.0F);
                    }
                }, investConfigTimeMs * 1000 - investTime);
            }
        }

        // The tax rate is later passed to the cancel dialog.
        this.taxRate = investDetail != null ? investDetail.getTaxRate() : 0.0D;
        // Unlike the cancel-click event, this one sends the create time as raw milliseconds.
        if (this instanceof NNInvestDetailWebActivity) {
            HashMap<String, String> params = new HashMap<>();
            params.put("conid", conId != null ? conId : "");
            params.put("invstatus", String.valueOf(status));
            params.put("invtime", String.valueOf(createTime));
            EventTracker.trackEventWithMap("0240001", params);
        }
    }

    /**
     * Returns the view for an id, calling findViewById only on the first lookup. A null result is
     * stored, but because it is null it is looked up again next time.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Throws any Throwable unchecked. The cast to T lets a checked exception pass Java's type
     * rules, and the return type lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public final String getTag() {
        return this.tag;
    }

    public final void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public final long getCreateTime() {
        return this.createTime;
    }

    /**
     * Also called by the cancel dialog's confirm handler.
     */
    public final void setStatus(int status) {
        this.status = status;
    }

    public final int getStatus() {
        return this.status;
    }

    public final String getConId() {
        return this.conId;
    }

    public final void setInvestConfigTimeMs(long investConfigTimeMs) {
        this.investConfigTimeMs = investConfigTimeMs;
    }

    public final long getInvestConfigTimeMs() {
        return this.investConfigTimeMs;
    }

    public final void setTaxRate(double taxRate) {
        this.taxRate = taxRate;
    }

    public final double getTaxRate() {
        return this.taxRate;
    }

    public static final class Companion {
        private Companion() {
        }

        public final String getTitleKey() {
            return NNBaseInvestWebViewActivity.titleKey;
        }

        public final String getUrlKey() {
            return NNBaseInvestWebViewActivity.urlKey;
        }

        public final String getItemIdKey() {
            return NNBaseInvestWebViewActivity.itemIdKey;
        }

    }
}
