/*
 * Shows one product image and reports taps on it to a listener. Factory.newInstance puts the image
 * URL into the arguments under the key held in imgInfoKey and keeps the listener in a field.
 * onCreate reads the URL back with that same key, and onViewCreated calls setupViews, which loads
 * the image with BMImageLoader and attaches the click handler. View lookups go through a
 * per-fragment id cache that onDestroyView empties.
 */
package com.netease.nnfeedsui.module.goods.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.netease.base.BaseFragment;
import com.netease.nnfeedsui.R;

import im.yixin.media.BMImageLoader;

import java.util.HashMap;

public final class NNGoodsImgFragment extends BaseFragment {
    private HashMap viewCache;

    /**
     * Exposes the bundle key that newInstance writes with and onCreate reads with. The static
     * initializer sets it to "imgInfo" before the factory is created.
     */
    public static final String getImgInfoKey() {
        return NNGoodsImgFragment.imgInfoKey;
    }

public void clearViewCache() {
    if (this.viewCache != null) {
        this.viewCache.clear();
    }
}


    private final String tag = "NNImgFragment";
    private static String imgInfoKey;
    private String imageUrl;
    /**
     * Not saved in the arguments, so a fragment the system recreates reports no taps until
     * setClickListener is called.
     */
    private ClickListener clickListener;

    public static final class Factory {
        private Factory()
        {
        }

        /**
         * imageUrl must be non-null. listener may be null, and taps are then ignored.
         */
        public final NNGoodsImgFragment newInstance(String imageUrl, ClickListener listener)
        {
            Intrinsics.checkParameterIsNotNull(imageUrl,"imageUrl");
            NNGoodsImgFragment fragment=new NNGoodsImgFragment();
            fragment.setClickListener(listener);
            Bundle bundle=new Bundle();
            bundle.putString(NNGoodsImgFragment.getImgInfoKey(),imageUrl);
            fragment.setArguments(bundle);
            return fragment;
        }

        public Factory(DefaultConstructorMarker marker)
        {
            this();
        }

    }

    public static final NNGoodsImgFragment.Factory factory;


    public final ClickListener getClickListener() {
        return this.clickListener;
    }

    public final void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            this.imageUrl = arguments.getString(imgInfoKey);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        return inflater.inflate(R.layout.nn_fragment_goods_img, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        this.setupViews(view);
    }

    private final void setupViews(View view) {
        // Both lookups return the image view inflated by onCreateView, since onViewCreated runs
        // after the root exists; the second lookup is served from the cache.
        BMImageLoader.displayImage((ImageView)this.findCachedView(R.id.iv_goods_img), imageUrl);
        ImageView imageView = (ImageView)this.findCachedView(R.id.iv_goods_img);
        imageView.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            public final void onClick(View v) {
                ClickListener listener = NNGoodsImgFragment.this.getClickListener();
                if(listener!=null){
                    listener.onClick();
                }
            }
        }));
    }




    /**
     * Returns the cached view for id, or finds it under the root and caches it. With no root it
     * returns null without caching, so a later call can still succeed.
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




    /**
     * Emptying the cache here keeps views of the destroyed layout from being returned after the
     * view is recreated.
     */
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    public interface ClickListener {
        void onClick();
    }


    static {
        // The key must be set before any newInstance or onCreate call reads it, so it is assigned
        // ahead of the factory.
        imgInfoKey = "imgInfo";
        Factory instance = new Factory((DefaultConstructorMarker)null);
        factory = instance;
        imgInfoKey = "imgInfo";
    }


}
