/*
 * Opens one article detail screen. start packs a news item into the Intent, and onCreate reads it
 * back and hosts an NNArticleFragment in the container layout. The last item opened is kept in a
 * companion field, which every instance shares. Instances opened with scene "r_1" are pushed onto
 * ActivityStack, and every instance removes itself from it when destroyed. Activity results go on
 * to the fragment.
 */
package com.netease.nnfeedsui.module.article

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import com.netease.base.BaseActivity
import com.netease.base.common.util.ImmersiveUtils
import com.netease.base.common.util.LogUtil2
import com.netease.nnfeedsui.R
import com.netease.nnfeedsui.data.model.NNNewsInfo
import com.netease.nnfeedsui.module.feeds.ActivityStack

/**
 * 文章详情页面，负责承载 fragment，以 NNArticleFragment 的形式打开直接传入的图文详情页面
 */

class NNArticleActivity : BaseActivity() {

    private val TAG = "NNArticleActivity"

    companion object {
        private var currentNewsInfo: NNNewsInfo? = null

        private val newsInfoKey = "newsInfo"

        fun start(from: Context, newsInfo: NNNewsInfo) {
            with(Intent()) {
                setClass(from, NNArticleActivity::class.java)
                // The cast selects the Parcelable overload of putExtra, and handleIntent reads the
                // item back under the same key.
                putExtra(newsInfoKey, newsInfo as Parcelable)

                // A context that is not an Activity has no task of its own to launch into, so
                // NEW_TASK is added.
                if (from !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                from.startActivity(this)
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nn_activity_fragment_container)
        ImmersiveUtils.setStatusBarTranslucent(this)
        handleIntent()
    }

    private fun handleIntent() {
        // The extra must be present: a missing one is null, and casting null to NNNewsInfo throws.
        with(intent.getParcelableExtra<Parcelable>(newsInfoKey) as NNNewsInfo) {
            currentNewsInfo = this
            // Only the "r_1" scene registers this screen with ActivityStack, but onDestroy removes
            // it in every case.
            if (currentNewsInfo?._scene == "r_1") {
                ActivityStack.INSTANCE.push(this@NNArticleActivity)
            }
            currentNewsInfo?.also {
                showFragment(it)
            }
        }
    }

    /**
     * 用 NNArticleFragment 显示传入的新闻
     */
    private fun showFragment(newsInfo: NNNewsInfo) {
        val fragmentTransition = supportFragmentManager.beginTransaction()
        LogUtil2.debug(TAG, newsInfo._scene)
        // Kept in the lateinit field so onActivityResult can forward to it.
        fragment = NNArticleFragment.newInstance(newsInfo)
        fragmentTransition.replace(R.id.fragment_container, fragment)
        fragmentTransition.commit()
    }

    lateinit var fragment: NNArticleFragment

    override fun onDestroy() {
        ActivityStack.INSTANCE.remove(this)
        super.onDestroy()
    }

    /**
     * 将结果转发给 fragment
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Depends on showFragment having set fragment during onCreate, since reading an unset
        // lateinit throws.
        fragment.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }
}
