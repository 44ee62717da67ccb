/*
 * Shows one picture-set image in a pinch-zoom view and forwards taps and exit gestures to an
 * ImageActionListener. Create it with newInstance. That method puts the image in the fragment
 * arguments, which onCreate reads back. The listener is kept only in a field and is not part of
 * the arguments. Once the view exists, the image is loaded with a placeholder. The placeholder is
 * hidden either when loading succeeds or when the pinch view starts its exit, and a long press
 * opens the save dialog for the image URL.
 */
package com.netease.nnfeedsui.module.picsets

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
import com.netease.nnfeedsui.data.model.NNPicSetImage
import com.netease.nnfeedsui.util.NNImageLoader
import com.netease.nnfeedsui.widget.NNPinchImageView

class NNImgFragment : BaseFragment(), View.OnClickListener {

    /**
     * Null until onCreate reads the arguments; setupListeners dereferences it with !!, so a
     * fragment without newInstance's arguments throws there.
     */
    private var imageInfo: NNPicSetImage? = null

    var actionListener: ImageActionListener? = null

    private val logTag = "NNImgFragment"

    companion object {
        /**
         * Key shared by newInstance and onCreate for the serialized image.
         */
        private var imageInfoKey = "imgInfo"

        fun newInstance(imageInfo: NNPicSetImage, listener: ImageActionListener?): NNImgFragment {
            val fragment = NNImgFragment()
            fragment.actionListener = listener
            val bundle = Bundle()
            bundle.putSerializable(imageInfoKey, imageInfo)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Callbacks for leaving the image and for a tap on it.
     */
    interface ImageActionListener {
        fun onExit()
        fun onImageClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing key yields null, and casting null to the non-null type throws.
            imageInfo = it.getSerializable(imageInfoKey) as NNPicSetImage
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.nn_fragment_img, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners(view)
    }

    private fun setupListeners(view: View) {
        // Loading starts before the listeners are attached, so taps during loading still reach the
        // listeners set just below.
        loadImage(imageInfo!!)
        // Returning true consumes the long press so it is not also delivered as a click.
        pinch_image_view.setOnLongClickListener(object: View.OnLongClickListener{
            override fun onLongClick(v: View?): Boolean {
                // show ignores a null or empty URL and any context that is not a FragmentActivity.
                NNPicSetActionDialog.show(getContext(), imageInfo!!.url)
                return true
            }
        })
        pinch_image_view.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // The safe call makes a tap a no-op when no listener was passed to newInstance.
                actionListener?.onImageClick()
            }
        })
        // NNPinchImageView calls these around its exit; the placeholder is hidden as soon as the
        // exit starts, and the listener hears only the finish.
        pinch_image_view.setExitCallBack(object: NNPinchImageView.ExitCallBack{
            override fun onExitFinish() {
                actionListener?.onExit()
            }

            override fun onExitStart() {
                iv_placeholder.visibility = View.GONE
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.pinch_image_view -> pinch_image_view!!.handleClick()
        }
    }

    private fun loadImage(image: NNPicSetImage) {
        val url = image.url
        NNImageLoader.loadPlaceholder(pinch_image_view, url, R.drawable.placeholder_picset_impl, object : RequestListener<Drawable> {
            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                // Returns early because the views are gone when the load finishes after the view
                // is destroyed.
                if (view == null) return false
                iv_placeholder?.visibility = View.GONE
                // Example: a 1080x720 drawable on a 1080-wide screen gives ratio 1 and 720 * 0.118
                // = 84.96; with a 144 navigation bar and a 60 status bar, marginDelta is 42 and
                // the bottom margin becomes 42.
                adjustBottomMargin(context, resource, pinch_image_view)
                return false
            }

            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                LogUtil2.verbose(logTag, "图片加载失败：" + e)
                return false
            }
        })
    }

    private  fun adjustBottomMargin(context: Context?, drawable: Drawable?, view: ImageView?) {
        // Also returns when the image view is null, so a missing view leaves the layout untouched.
        if (drawable == null || this.context == null || view == null) return
        val resourceHeight = drawable.intrinsicHeight
        val resourceWidth = drawable.intrinsicWidth
        val ratio = resourceWidth.toDouble() / ScreenUtil2.getScreenWidth()
        // Integer division, so an odd bar-height difference loses half a pixel before the margin
        // is computed.
        val marginDelta = (ScreenUtil2.getNavigationBarHeight(context) - ScreenUtil2.getStatusBarHeight(context)) / 2

        var margin = -marginDelta.toDouble()
        if (resourceHeight < resourceWidth) {
            margin = (resourceHeight / ratio * 0.118 - marginDelta)
        }
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        // toInt truncates toward zero; only the wider-than-tall branch carries a fraction.
        params.bottomMargin = margin.toInt()
        view.layoutParams = params
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

// Views of R.layout.nn_fragment_img, looked up by id as the kotlinx synthetic properties did.
private val NNImgFragment.pinch_image_view: NNPinchImageView get() = view!!.findViewById(R.id.pinch_image_view)
/**
 * Like pinch_image_view, this throws through view!! when the fragment has no view.
 */
private val NNImgFragment.iv_placeholder: View get() = view!!.findViewById(R.id.iv_placeholder)
