/*
 * Opens a picture-set gallery for one news item. The static start method puts the item in the
 * intent as a Parcelable, and onCreate reads it back and places an NNPicGalleryFragment in the
 * container. When the item's scene is "r_1", onCreate also pushes the activity onto ActivityStack,
 * and onDestroy removes it. Activity results go first to the fragment; when a result carries data,
 * it then goes to ShareUtils along with a share URL built from the same item.
 */
package com.netease.nnfeedsui.module.picsets

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import com.netease.base.BaseActivity
import com.netease.nnfeedsui.R
import com.netease.nnfeedsui.data.model.NNNewsInfo
import com.netease.nnfeedsui.module.feeds.ActivityStack
import com.netease.nnfeedsui.util.ShareUtils

class NNPicSetGalleryActivity: BaseActivity() {
    lateinit var picSetGalleryFragment: NNPicGalleryFragment
    private lateinit var mNews: NNNewsInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nn_activity_picsets)
        initNews()
    }

    private fun initNews() {
        // The cast needs an NNNewsInfo under the key "newsInfo", as written by start. A missing
        // extra or one of another type makes this line throw.
        mNews = intent.getParcelableExtra<Parcelable>("newsInfo") as NNNewsInfo
        showGalleryFragment(mNews, mNews._scene)
        if (mNews._scene == "r_1") {
            ActivityStack.INSTANCE.push(this)
        }
    }

    private fun showGalleryFragment(news: NNNewsInfo, scene: String) {
        val transaction = supportFragmentManager.beginTransaction()
        picSetGalleryFragment = NNPicGalleryFragment.newInstance(news, scene)
        // The fragment's listener calls onBackPressed, so the fragment's own close action takes
        // the same path as the system back key.
        picSetGalleryFragment.listener = object : ActionHandler() {
            override fun handle(context: Context) {
                onBackPressed()
            }
        }
        transaction.replace(R.id.fragment_container, picSetGalleryFragment)
        transaction.commit()
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityStack.INSTANCE.remove(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The fragment receives every result, whatever the request code, before the share handling
        // below runs.
        picSetGalleryFragment.onActivityResult(requestCode, resultCode, data)
        // 分享结果
        if (data != null) {
            val shareUrl = ShareUtils.buildShareUrl(mNews)
            ShareUtils.onShareResult(this, requestCode, resultCode, data, mNews, shareUrl)
        }
    }

    companion object Launcher {
        fun start(
                from: Context,
                newsInfo: NNNewsInfo) {
            val intent = Intent()
            intent.setClass(from, NNPicSetGalleryActivity::class.java)
            intent.putExtra("newsInfo", newsInfo as Parcelable)
            // A context that is not an Activity, such as the application context, has no task to
            // launch into, so Android requires FLAG_ACTIVITY_NEW_TASK in that case.
            if (from !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            from.startActivity(intent)
        }

    }
}
