/*
 * A horizontal follow button that switches between a default and a focused look and shows a
 * loading drawable while a follow change is pending. Texts, colors, drawables and sizes come from
 * styled attributes read once in init. Assigning mViewModel subscribes to three of its live data
 * streams. The info stream sets the starting state. The follow-state and error streams stop the
 * loading animation and redraw from mOfficial.isFocus. A click starts a follow right away, but an
 * unfollow waits for the cancel dialog to be confirmed.
 */
package com.netease.nnfeedsui.module.official.widget

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.ContextWrapper
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.netease.base.BaseActivity
import com.netease.nnfeedsui.R
import com.netease.nnfeedsui.data.model.NNOfficialBaseInfo
import com.netease.nnfeedsui.module.official.ItemActionListener
import com.netease.nnfeedsui.module.official.NNOfficialDetailViewModel
import com.netease.nnfeedsui.module.official.NNOfficialFollowCancelDialog
import com.netease.nnfeedsui.util.EventTracker

open class NNOfficialProgressLayout(
    context: Context?, attrs: AttributeSet?, defStyleAttr: Int
) :
    LinearLayout(context, attrs, defStyleAttr) {

    val TAG = "NNOfficialProgressButton"

    /**
     * Each assignment registers observers only when a BaseActivity is found in the context chain;
     * with no such activity the view keeps its constructed state.
     */
    var mViewModel: NNOfficialDetailViewModel? = null
        set(value) {
            field = value
            // Walk the context chain to find the hosting activity used as lifecycle owner
            var baseContext: Context? = context
            var activity: BaseActivity? = null
            // The loop ends at the first context that is not a ContextWrapper, which leaves
            // activity null.
            while (baseContext is ContextWrapper) {
                if (baseContext is BaseActivity) {
                    activity = baseContext
                    break
                }
                baseContext = baseContext.baseContext
            }
            activity?.let {
                field?.infoLiveData?.observe(it, object : Observer<NNOfficialBaseInfo> {
                    override fun onChanged(t: NNOfficialBaseInfo?) {
                        mOfficial = t
                        setInitFocusState(mOfficial?.isFocus == true)
                    }
                })
                // A null value only stops loading. A non-null value is written into
                // mOfficial.isFocus first, so the next click picks the matching branch.
                field?.followState?.observe(it, object : Observer<Boolean?> {
                    override fun onChanged(t: Boolean?) {
                        hideLoading()
                        t?.let {
                            mOfficial?.isFocus = it
                            setFocusStateChange(it)
                        }
                    }
                })
                // On error the view falls back to the last known isFocus. For example, a failed
                // follow leaves isFocus false, so the default state is shown again.
                field?.errorLiveData?.observe(it, object : Observer<Throwable?> {
                    override fun onChanged(t: Throwable?) {
                        hideLoading()
                        setFocusStateChange(mOfficial?.isFocus == true)
                    }
                })
            }

        }
    var mOfficial: NNOfficialBaseInfo? = null

    var _defaultText: String
    var _focusedText: String
    var _focusedColor: Int = 0
    var _focusedDrawable: Drawable
    lateinit var _loadingAnimation: Drawable
    var _extraDrawable: Drawable? = null
    var _defaultColor: Int = 0
    var _defaultDrawable: Drawable

    lateinit var textview: TextView
    lateinit var imgview: ImageView

    var position: String? = null

    init {
        // Values come from the progressButtonStyle theme attribute, then the ProgressButton_attrs
        // style. The array is recycled only after every read below.
        val attributes = context!!.obtainStyledAttributes(
            attrs, R.styleable.NNProgressButton, R.attr.progressButtonStyle, R.style.ProgressButton_attrs
        )
        _defaultText = attributes.getString(R.styleable.NNProgressButton_defaultText)
        _focusedText = attributes.getString(R.styleable.NNProgressButton_focusedText)
        // -0x1000000 is 0xFF000000, opaque black, used when no font color is set.
        _focusedColor = attributes.getInteger(R.styleable.NNProgressButton_focusedFontColor, -0x1000000)
        _focusedDrawable = attributes.getDrawable(R.styleable.NNProgressButton_focusedDrawable)
        _loadingAnimation = attributes.getDrawable(R.styleable.NNProgressButton_loadingDrawable)
        _extraDrawable = attributes.getDrawable(R.styleable.NNProgressButton_extraDrawable)
        _defaultColor = attributes.getInteger(R.styleable.NNProgressButton_defaultFontColor, -0x1000000)
        // Captures whatever background the view received from its attributes, so that
        // showDefaultState can restore it after the focused drawable replaces it.
        _defaultDrawable = background
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        // Image
        imgview = ImageView(context)
        val imgParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        imgParams.marginEnd =
            attributes.getDimensionPixelSize(
                R.styleable.NNProgressButton_extraMargin,
                0
            )
        addView(imgview, imgParams)
        // With an extra drawable the image shows that icon. Otherwise the image is preloaded with
        // the loading drawable and hidden until showLoading.
        if (_extraDrawable != null) {
            imgview.setImageDrawable(_extraDrawable)
        } else {
            imgview.setImageDrawable(_loadingAnimation)
            imgview.visibility = GONE
        }
        // Text
        textview = TextView(context)
        // The size is applied in raw pixels, so the fallback of 14 means 14 px, not sp.
        textview.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            attributes.getDimensionPixelSize(
                R.styleable.NNProgressButton_defaultFontSize,
                14
            ).toFloat()
        )
        textview.setTextColor(_defaultColor)
        textview.text = _defaultText
        addView(textview)
        attributes.recycle()
        // Clicks do nothing until both the view model and the info have arrived.
        setOnClickListener {
            if (mViewModel == null) {
                return@setOnClickListener
            }
            if (mOfficial == null) {
                return@setOnClickListener
            }
            // Only an explicit false counts as not followed; any other value goes to the unfollow
            // branch.
            if (mOfficial?.isFocus == false) {
                // not focused
                EventTracker.trackDetailFollowClick(position, mOfficial?.id)
                if (_extraDrawable != null) {
                    imgview.setImageDrawable(_loadingAnimation)
                }
                mViewModel?.updateFollow(1)
                textview.visibility = GONE
                showLoading()
            } else {
                EventTracker.trackDetailUnfollowClick(position, mOfficial?.id)
                // Loading starts only when the dialog's action fires. The text is then made
                // visible again after showLoading hid it, so the text and the spinner show
                // together.
                NNOfficialFollowCancelDialog.show(context, mOfficial!!, object : ItemActionListener {
                    override fun onAction() {
                        mViewModel?.updateFollow(0)
                        EventTracker.trackDetailUnfollowConfirm(position, mOfficial?.id)
                        showLoading()
                        textview.visibility = VISIBLE
                    }

                })
            }
        }
    }

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Resets the text, color and background to the default look. It shows the extra icon when
     * there is one, otherwise it hides the image.
     */
    fun showDefaultState() {
        textview.visibility = VISIBLE
        textview.text = _defaultText
        textview.setTextColor(_defaultColor)
        background = _defaultDrawable
        _extraDrawable?.let {
            imgview.setImageDrawable(_extraDrawable)
            imgview.visibility = VISIBLE
        } ?: let {
            imgview.visibility = GONE
        }
        // Also makes the whole button visible in case it had been hidden.
        if (visibility != View.VISIBLE) {
            visibility = View.VISIBLE
        }
        invalidate()
    }

    /**
     * The focused look always hides the image, including any extra icon.
     */
    fun showFocusedState() {
        textview.visibility = VISIBLE
        imgview.visibility = GONE
        textview.text = _focusedText
        textview.setTextColor(_focusedColor)
        background = _focusedDrawable
        invalidate()
    }

    /**
     * Open so subclasses can change how each state is drawn. It is reached from the follow-state
     * and error observers and from setInitFocusState.
     */
    open fun setFocusStateChange(isFocus: Boolean) {
        when (isFocus) {
            true -> showFocusedState()
            false -> {
                // Puts the extra icon back in place of the loading drawable that showLoading left
                // in the image.
                _extraDrawable?.let { imgview.setImageDrawable(_extraDrawable) }
                showDefaultState()
            }
        }
    }

    open fun setInitFocusState(isFocus: Boolean) {
        setFocusStateChange(isFocus)
    }

    fun showLoading() {
        textview.visibility = GONE
        imgview.setImageDrawable(_loadingAnimation)
        imgview.visibility = VISIBLE
        updateLoadingAnimation(true)
        invalidate()
    }

    /**
     * Only stops the animation and leaves view visibility unchanged. The observers follow it with
     * setFocusStateChange, which resets the views.
     */
    fun hideLoading() {
        updateLoadingAnimation(false)
        invalidate()
    }


    private fun updateLoadingAnimation(toShow: Boolean) {
        // A loading drawable that is not Animatable is shown as a static image: its alpha is not
        // touched and there is nothing to start or stop.
        if (_loadingAnimation is Animatable) {
            if (toShow) {
                // The alpha is set to 255 when showing and to 0 when hiding, so a stopped
                // animation frame does not stay visible.
                _loadingAnimation.alpha = 255
                (_loadingAnimation as Animatable).start()
            } else {
                _loadingAnimation.alpha = 0
                (_loadingAnimation as Animatable).stop()
            }

        }

    }


}
