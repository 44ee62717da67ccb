/*
 * Hosts a single WebViewFragment for the url passed in the intent. The activity can be opened
 * through its ARouter path or through the static start method.
 */
package com.netease.bima.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.netease.bima.appkit.ui.BMActivity;
import com.netease.bima.appkit.util.WindowUtils;
import com.netease.bima.webview.fragment.WebViewFragment;

@Route(path = "/WebView/WebPage")
public class WebViewActivity extends BMActivity {

    private WebViewFragment fragment;

    public static void start(Context context, String url) {
        startWithClass(context, WebViewActivity.class, url);
    }

    /**
     * Subclasses pass their own class here so they reuse the same url extra. A null or empty url
     * starts nothing.
     */
    protected static void startWithClass(Context context, Class<? extends WebViewActivity> wvClass, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, wvClass);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        WindowUtils.setStatusBarDark(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        WindowUtils.setStatusBarLight(this);

        // createFragment receives the whole extras bundle, including url, and subclasses may
        // override it to supply their own fragment.
        fragment = createFragment(getIntent());
        replaceFragment(R.id.web_view_container, fragment);
    }

    protected WebViewFragment createFragment(Intent intent) {
        return WebViewFragment.newInstance(intent.getExtras());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
