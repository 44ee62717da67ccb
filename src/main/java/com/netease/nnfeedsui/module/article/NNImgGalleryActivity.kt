/*
 * Shows a full-screen image gallery. start passes the image list and the start index as extras,
 * and it launches for a result with FeedsConfig.requestImageGallery when an Activity can be found
 * from the context. onCreate reads the extras, builds a pager of NNImgFragment pages, keeps the "n
 * / total" counter in step with swipes and opens a save dialog for the image now shown. Back runs
 * a shrink-and-fade animation that ends in finish, and finish returns the final page index as the
 * result.
 */
package com.netease.nnfeedsui.module.article

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.netease.base.BaseActivity
import com.netease.base.common.util.ActivityUtil
import com.netease.base.common.util.LogUtil2
import com.netease.base.common.util.ScreenUtil2
import com.netease.nnfeedsui.R
import com.netease.nnfeedsui.constant.FeedsConfig
import com.netease.nnfeedsui.data.model.NNPicSetImage
import com.netease.nnfeedsui.module.picsets.NNImgFragment
import com.netease.nnfeedsui.module.picsets.NNPicSetActionDialog
import java.io.Serializable

/**
 * 图集 Activity
 *
 */
class NNImgGalleryActivity : BaseActivity() {
    companion object Launcher {

        /**
         * A null list starts nothing. For example, currentPos 2 over five photos opens on the
         * third image.
         */
        fun start(context: Context,  photos: List<NNPicSetImage>?, currentPos: Int) {
            if (photos != null) {
                with (Intent()) {
                    setClass(context, NNImgGalleryActivity::class.java)
                    putExtra("currentPos", currentPos)
                    // The cast picks the Serializable overload of putExtra and throws if the list
                    // type is not Serializable.
                    putExtra("PHOTOS", photos as Serializable)
                    if (context !is Activity) {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    // An Activity found from the context receives the result in onActivityResult.
                    // Otherwise the gallery starts plainly, and no result comes back.
                    ActivityUtil.findActivity(context)?.also {
                        it.startActivityForResult(this, FeedsConfig.requestImageGallery)
                    } ?: context.startActivity(this)
                }
                (context as? Activity)?.overridePendingTransition(R.anim.activity_fade_in, 0)
            }
        }
    }

    private val TAG = "NNImgGalleryActivity"

    /**
     * Zero-based index of the first page to show, read from the Intent with a default of 0.
     */
    private var currentPos = 0

    private lateinit var photoSets: List<NNPicSetImage>

    private lateinit var galleryAdapter: PicSetPagerAdapter

    /**
     * Kept as a field so playExitAnimation can fade its alpha to 0.
     */
    private lateinit var backgroundDrawable: ColorDrawable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nn_activity_img_gallery)

        setupViews()
    }

    /**
     * 获取 intent 传递的附加数据
     */
    private fun readIntentExtras() {
        intent.also { intent ->
            photoSets = intent.getSerializableExtra("PHOTOS") as List<NNPicSetImage>
            currentPos = intent.getIntExtra("currentPos", 0)
        }
    }

    private fun setupViews() {
        // This must run first, because the counter texts and the adapter below read photoSets and
        // currentPos.
        readIntentExtras()

        backgroundDrawable = ColorDrawable(Color.BLACK)
        findViewById<RelativeLayout>(R.id.activity_gallery).setBackgroundDrawable(backgroundDrawable)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = findViewById<RelativeLayout>(R.id.activity_gallery)
            // 全屏模式
            val options = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decorView.systemUiVisibility = options
        }

        val tvCurrentPage = findViewById<TextView>(R.id.tv_current_page)
        // The counter is one-based: currentPos 0 shows "1", and with five photos the total reads "
        // / 5".
        tvCurrentPage.text = (currentPos + 1).toString()

        val tvTotalCount = findViewById<TextView>(R.id.tv_total_page)
        tvTotalCount.text = " / " + photoSets.size

        // Both onExit and a tap on an image close the gallery straight through finish, without the
        // exit animation.
        galleryAdapter = PicSetPagerAdapter(supportFragmentManager, photoSets.toTypedArray(), object: NNImgFragment.ImageActionListener {
            override fun onExit() {
                finish()
            }

            override fun onImageClick() {
                LogUtil2.verbose(TAG, "onImageClick")
                finish()
            }
        })

        findViewById<ViewPager>(R.id.view_pager_img)?.let {
            it.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                // position is zero-based, so the third page shows "3".
                override fun onPageSelected(position: Int) {
                    val tvCurrentPage = findViewById<TextView>(R.id.tv_current_page)
                    tvCurrentPage.text = (position + 1).toString()
                }
            })
        }

        // The adapter is set before currentItem so that the pager has pages to move to when the
        // start page is selected.
        findViewById<ViewPager>(R.id.view_pager_img)?.adapter = galleryAdapter
        findViewById<ViewPager>(R.id.view_pager_img)?.currentItem = currentPos

        // 添加保存图片的功能
        findViewById<ImageView>(R.id.iv_save_img).setOnClickListener {
            // The pager's current page picks the URL, so the dialog acts on the image being
            // viewed, not on the start image.
            NNPicSetActionDialog.show(this, photoSets[findViewById<ViewPager>(R.id.view_pager_img).currentItem].url)
        }
    }

    /**
     * 提供一种缩小消失的动画
     */
    @SuppressLint("ObjectAnimatorBinding")
    private fun playExitAnimation() {
        if (findViewById<ViewPager>(R.id.view_pager_img) != null) {

            // This scale shrinks the width by 30dp in total. For example, a 1080px screen at
            // density 3 gives (1080 - 90) / 1080 ≈ 0.917.
            val anchoredScale = (ScreenUtil2.getScreenWidth() - ScreenUtil2.dp2px(30.0f)) / ScreenUtil2.getScreenWidth().toFloat()
            val interpolator = AccelerateInterpolator()

            val translateY = ScreenUtil2.dp2px(70.0f).toFloat()

            val currentPager = findViewById<ViewPager>(R.id.view_pager_img)
            // Over 300ms the pager shrinks, rises 70dp and fades out. finish runs from the end
            // action, not right away.
            currentPager.animate()?.setDuration(300)?.scaleX(anchoredScale)?.scaleY(anchoredScale)?.translationX(0f)?.translationY(-translateY)?.setInterpolator(interpolator)?.alpha(0.0f)?.withEndAction {
                finish()
            }

            // The background alpha fades to 0 over 600ms, twice the pager's duration, so it is
            // still fading when finish runs.
            val colorAnim = ObjectAnimator.ofInt(backgroundDrawable, "alpha", 0)
            colorAnim.duration = 600
            colorAnim.start()
        }
    }

    override fun finish() {
        with (Intent()) {
            // The last viewed page index goes back under "currentPos" as a boxed Int, or null if
            // the pager is not found.
            putExtra("currentPos", (findViewById<ViewPager>(R.id.view_pager_img)?.currentItem as Serializable?))
            setResult(Activity.RESULT_OK, this)
        }
        super.finish()
        // This comes after super.finish so that the fade pair replaces the default closing
        // transition.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out)
    }

    override fun onBackPressed() {
        // Back does not call finish itself; the animation's end action does, and only when the
        // pager is found.
        playExitAnimation()
    }
}
