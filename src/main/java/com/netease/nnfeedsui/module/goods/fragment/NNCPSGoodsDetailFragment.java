/*
 * Shows a product detail web page inside a fragment, with a title bar and a loading progress bar.
 * Factory.newInstance stores the URL in the arguments bundle and the back listener in a field.
 * onCreate reads the URL back, onCreateView inflates the layout, and onViewCreated hands the view
 * to setupViews. setupViews loads the URL, attaches the progress-reporting chrome client and wires
 * the title's left button to the listener. View lookups go through findCachedView, whose cache
 * onDestroyView empties.
 */
package com.netease.nnfeedsui.module.goods.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.netease.base.BaseFragment;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.widget.NNCommonTitleView;
import com.netease.nnfeedsui.widget.NNCommonWebView;

import java.util.HashMap;

public final class NNCPSGoodsDetailFragment extends BaseFragment {
    /**
     * Maps view ids to views found under the fragment's root. It is created on the first lookup
     * and emptied when the view hierarchy is destroyed.
     */
    private HashMap viewCache;
    private final String tag = "NNCPSGoodsDetailFragment";
    /**
     * Read from the arguments in onCreate. It stays null if the fragment has no arguments, and
     * setupViews then passes that null to loadUrl.
     */
    private String detailUrl;
    /**
     * Kept only in this field and not in the arguments bundle, so a fragment the system recreates
     * has no listener until setBackListener is called again.
     */
    private BackClickListener backListener;

    public static final class Factory {
        private Factory()
        {
        }
        /**
         * The URL goes into the arguments bundle under "detailUrl", the key onCreate reads, so it
         * is kept across recreation. detailUrl must be non-null; backListener may be null.
         */
        public final NNCPSGoodsDetailFragment newInstance(String detailUrl, BackClickListener backListener)
        {
            Intrinsics.checkParameterIsNotNull(detailUrl,"detailUrl");
            NNCPSGoodsDetailFragment fragment=new NNCPSGoodsDetailFragment();
            fragment.setBackListener(backListener);
            Bundle bundle;
            bundle=new Bundle();
            bundle.putString("detailUrl",detailUrl);
            fragment.setArguments(bundle);
            return fragment;
        }

        /**
         * Used by the static initializer to build the one shared factory; the marker argument is
         * ignored.
         */
        public Factory(DefaultConstructorMarker marker)
        {
            this();
        }
    }
    /**
     * Mirrors page load progress onto the web_loading_pb bar: any value below 100 shows the bar
     * and sets its progress, and exactly 100 hides it. Each lookup is null-checked, so progress
     * that arrives after the fragment's view is gone changes nothing.
     */
    private final class LoadingChromeClient extends WebChromeClient{
        public void onProgressChanged(WebView view, int newProgress)
        {
            Intrinsics.checkParameterIsNotNull(view,"view");
            super.onProgressChanged(view,newProgress);
            // For example, 40 shows the bar at 40, 100 sets it to GONE, and a later 30 would show
            // it again.
            if(newProgress==100)
            {
                ProgressBar hiddenBar=(ProgressBar)(NNCPSGoodsDetailFragment.this.findCachedView(R.id.web_loading_pb));
                if(hiddenBar!=null){
                    hiddenBar.setVisibility(View.GONE);
                }
            } else {
                ProgressBar shownBar=(ProgressBar)(NNCPSGoodsDetailFragment.this.findCachedView(R.id.web_loading_pb));
                if(shownBar!=null){
                    shownBar.setVisibility(View.VISIBLE);
                }
                ProgressBar progressBar=(ProgressBar)(NNCPSGoodsDetailFragment.this.findCachedView(R.id.web_loading_pb));
                if(progressBar!=null){
                    progressBar.setProgress(newProgress);
                }
            }
        }
        public LoadingChromeClient(){

        }
    }
    public static final Factory factory;


    public final BackClickListener getBackListener() {
        return this.backListener;
    }

    public final void setBackListener(BackClickListener backListener) {
        this.backListener = backListener;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            this.detailUrl = arguments.getString("detailUrl");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        return inflater.inflate(R.layout.nn_activity_cps_h5_goods_detail, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        this.setupViews(view);
    }

    private final void setupViews(View view) {
        // This runs from onViewCreated, after onCreateView returned the root, so these lookups
        // find the inflated layout instead of returning null.
        NNCommonWebView loadingView = (NNCommonWebView)this.findCachedView(R.id.web_view);
        loadingView.loadUrl(this.detailUrl);

        NNCommonWebView webView = (NNCommonWebView)this.findCachedView(R.id.web_view);
        Intrinsics.checkExpressionValueIsNotNull(webView, "web_view");
        webView.setWebChromeClient((WebChromeClient)(new NNCPSGoodsDetailFragment.LoadingChromeClient()));
        NNCommonTitleView titleView = (NNCommonTitleView)this.findCachedView(R.id.title_view);
        // The left button only forwards to the listener and does nothing when none is set.
        titleView.setLeftBtnListener((View.OnClickListener)(new View.OnClickListener() {
            public final void onClick(View v) {
                BackClickListener listener = NNCPSGoodsDetailFragment.this.getBackListener();
                if(listener!=null){
                    listener.onBack();
                }
            }
        }));
    }


    /**
     * Returns the cached view for id, or looks it up under getView() and caches the result. With
     * no root view it returns null and caches nothing, so a call made once the view exists still
     * finds it. A null from findViewById is cached, reads back as null, and is looked up again
     * next time.
     */
    public View findCachedView(int id) {
        if(this.viewCache==null){
            this.viewCache=new HashMap();
        }
        View view=(View)this.viewCache.get(id);
        if(view==null){
            View root=this.getView();
            if(root==null){
                view=(View)null;
            } else {
                view=root.findViewById(id);
                this.viewCache.put(id,view);
            }
        }
        return view;
    }
    public void clearViewCache(){
        if(this.viewCache!=null){
            this.viewCache.clear();
        }
    }
    /**
     * Clearing after teardown means a recreated view never receives views from the old layout.
     */
    public void onDestroyView(){
        super.onDestroyView();
        this.clearViewCache();
    }
    static {
        // Builds the single Factory exposed through the static field.
        NNCPSGoodsDetailFragment.Factory instance=new NNCPSGoodsDetailFragment.Factory((DefaultConstructorMarker)null);
        factory=instance;
    }

    public interface BackClickListener {
        void onBack();
    }

}
