/*
 * Shows the first large image of an ad in a picture-set page and opens the ad when that image is
 * tapped. The ad comes from a ViewModel scoped to this fragment, whose LiveData is observed once
 * the view exists. Each non-null value is stored in ad and its image is loaded with a placeholder.
 * When loading succeeds, the placeholder is hidden and the image's bottom margin is set from the
 * image size and the system bar heights.
 */
package com.netease.nnfeedsui.module.picsets

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.netease.base.BaseFragment
import com.netease.base.common.util.LogUtil2
import com.netease.base.common.util.ScreenUtil2
import com.netease.nnfeedsui.R
import com.netease.nnfeedsui.data.model.ad.NNAdInfo
import com.netease.nnfeedsui.util.AdUtils
import com.netease.nnfeedsui.util.NNImageLoader

class NNAdImgFragment: BaseFragment(), View.OnClickListener {

    lateinit var viewModel: AdViewModle

    /**
     * Set only by the LiveData observer and read by onClick and setUserVisibleHint; reading it
     * before the first value arrives throws.
     */
    lateinit var ad : NNAdInfo

    private val logTag = "NNImgFragment"

    companion object {
        private const val adNewsKey = "adNews"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onViewCreated, which observes this ViewModel's LiveData.
        viewModel = ViewModelProviders.of(this)[AdViewModle::class.java]
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.nn_fragment_ad_img, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListener()
        viewModel.getAdLiveData().observe(this,  Observer {
            if (it != null) {
                ad = it
                // Expects at least one large image; an empty list throws here.
                loadImage(it.largeImgs[0])
            }
        })

    }

    private fun bindClickListener() {
        pinch_image_view.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Needs an attached fragment for context!! and an ad already delivered by the
            // LiveData.
            R.id.pinch_image_view -> AdUtils.handleAdClick(ad, context!!)
        }
    }

    private fun loadImage(s: String) {
        NNImageLoader.loadPlaceholder(pinch_image_view, s, R.drawable.placeholder_picset_impl, object : RequestListener<Drawable> {
            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                // The load can finish after the view is destroyed, when iv_placeholder would have
                // no view to look up.
                if (view == null) return false
                iv_placeholder.visibility = View.GONE
                adjustBottomMargin(context, resource, pinch_image_view)
                return false
            }

            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                LogUtil2.verbose(logTag, "图片加载失败：" + e)
                return false
            }
        })
    }

    private  fun adjustBottomMargin(context: Context?, drawable: Drawable?, view: ImageView) {
        // Returns when there is no drawable or the fragment is detached; the context argument is
        // the same fragment context.
        if (drawable == null || this.context == null) return
        val resourceHeight = drawable.intrinsicHeight
        val resourceWidth = drawable.intrinsicWidth
        // ratio is drawable width over screen width, so resourceHeight / ratio is the image height
        // once scaled to the screen width.
        val ratio = resourceWidth.toDouble() / ScreenUtil2.getScreenWidth()
        val marginDelta = (ScreenUtil2.getNavigationBarHeight(context) - ScreenUtil2.getStatusBarHeight(context)) / 2

        var margin = -marginDelta.toDouble()
        // Example: a 540x360 drawable on a 1080-wide screen gives ratio 0.5 and 720 * 0.118 =
        // 84.96; with a 126 navigation bar and a 72 status bar, marginDelta is 27 and the margin
        // becomes 57. An image at least as tall as it is wide gets -27.
        if (resourceHeight < resourceWidth) {
            margin = (resourceHeight / ratio * 0.118 - marginDelta)
        }
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        params.bottomMargin = margin.toInt()
        view.layoutParams = params
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        //当前页面可见时曝光
        if (isVisibleToUser) {
            // Skips reporting until the LiveData has delivered an ad.
            if (this::ad.isInitialized) {
                AdUtils.reportClicks(ad!!.exposeUrls)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

// Views of R.layout.nn_fragment_ad_img, looked up by id as the kotlinx synthetic properties did.
private val NNAdImgFragment.pinch_image_view: ImageView get() = view!!.findViewById(R.id.pinch_image_view)
/**
 * Both lookups go through view!!, so they throw whenever the fragment has no view.
 */
private val NNAdImgFragment.iv_placeholder: View get() = view!!.findViewById(R.id.iv_placeholder)
