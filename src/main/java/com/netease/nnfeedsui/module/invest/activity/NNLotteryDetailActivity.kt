/*
 * Hosts a lottery screen whose content is chosen by the "type" extra that one of the three
 * companion starters puts on the Intent. initFragment reads that extra and builds one
 * NNLotteryFragment, either from a news item or from a goods id, then adds it under the tag
 * "invest_fragment". A goods-detail fragment is built separately by showGoodsDetail and swapped in
 * by showGoodsFragment, while showInvestFragment swaps back. The goodsShown flag records which of
 * the two is visible, so a back press first returns from goods to the lottery view before the
 * activity closes.
 */
package com.netease.nnfeedsui.module.invest.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import com.netease.base.BaseActivity
import com.netease.base.common.util.ImmersiveUtils
import com.netease.nnfeedsui.R
import com.netease.nnfeedsui.data.model.NNArticleInvestInfo
import com.netease.nnfeedsui.data.model.NNNewsAttachInfo
import com.netease.nnfeedsui.data.model.NNNewsInfo
import com.netease.nnfeedsui.module.goods.fragment.NNCPSGoodsDetailFragment
import com.netease.nnfeedsui.module.invest.fragment.NNLotteryFragment

class NNLotteryDetailActivity : BaseActivity() {
    /**
     * Holds the same default that initFragment passes to getIntExtra, so an Intent without a
     * "type" extra takes the news route.
     */
    private var contentType = TYPE_INVEST
    private var newsId: String? = null
    private var newsInfo: NNNewsInfo? = null
    private var newsAttachInfo: NNNewsAttachInfo? = null
    private var investInfo: NNArticleInvestInfo? = null
    private var goodsId: String? = null
    private var goodsPeriod: String? = null
    private var recId: String? = null
    private var scene: String? = null
    private var alg: String? = null
    private var investFragment: NNLotteryFragment? = null
    private var goodsFragment: NNCPSGoodsDetailFragment? = null
    /**
     * Set true only by showGoodsFragment and cleared by showInvestFragment; onBackPressed reads it
     * to decide whether back closes the activity.
     */
    private var goodsShown = false

    companion object {
        private const val TYPE_INVEST = 0
        private const val TYPE_GOODS = 1

        /**
         * Writes the extras under the keys that initFragment reads for TYPE_INVEST; the news_id is
         * always present here, so the lottery fragment is built by news id.
         */
        fun startWithInvest(
            from: Context,
            newsId: String,
            investInfo: NNArticleInvestInfo?
        ) {
            val starter = Intent()
            starter.setClass(from, NNLotteryDetailActivity::class.java)
            starter.putExtra("investInfo", investInfo)
            starter.putExtra("news_id", newsId)
            starter.putExtra("type", TYPE_INVEST)
            // A non-Activity context such as an Application or Service cannot start an activity
            // without FLAG_ACTIVITY_NEW_TASK, because Android throws in that case.
            if (from !is Activity) starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            from.startActivity(starter)
        }

    /**
     * Sends no scene or alg, so when recId is non-null the tracking factory in initFragment
     * receives null for both.
     */
    fun startWithGoods(from: Context, goodsId: String, goodsPeriod: String?=null,recId:String?=null) {
            val starter = Intent()
            starter.setClass(from, NNLotteryDetailActivity::class.java)
            starter.putExtra("type", TYPE_GOODS)
            starter.putExtra("goodsId", goodsId)
            starter.putExtra("goods_period",goodsPeriod)
            starter.putExtra("recId",recId)
            if (from !is Activity) starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            from.startActivity(starter)
        }

    /**
     * Scene and alg are read back only when recId is non-null, so passing them with a null recId
     * has no effect.
     */
    fun startWithGoodsScene(from: Context, goodsId: String, goodsPeriod: String?=null,
                            recId:String?=null, scene: String?=null, alg:String?=null) {
            val starter = Intent()
            starter.setClass(from, NNLotteryDetailActivity::class.java)
            starter.putExtra("type", TYPE_GOODS)
            starter.putExtra("goodsId", goodsId)
            starter.putExtra("goods_period",goodsPeriod)
            starter.putExtra("recId",recId)
            starter.putExtra("scene",scene)
            starter.putExtra("alg",alg)
            if (from !is Activity) starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            from.startActivity(starter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nn_activity_fragment_container)
        initFragment()

    }

    private fun initFragment() {
        contentType = intent.getIntExtra("type", TYPE_INVEST)
        when (contentType) {
            TYPE_INVEST -> {
                investInfo = intent.getSerializableExtra("investInfo") as? NNArticleInvestInfo
                newsId = intent.getStringExtra("news_id")
                // This path needs the caller to supply both the KEY_NEWS_ATTACH_INFO and newsInfo
                // extras, because both are cast without a null check; the id then comes from
                // newsInfo.
                if (newsId == null){
                    //newsId为null走普通新闻流程
                    newsAttachInfo = intent.getSerializableExtra("KEY_NEWS_ATTACH_INFO") as NNNewsAttachInfo
                    newsInfo = intent.getSerializableExtra("newsInfo") as NNNewsInfo
                    newsId = newsInfo!!.id
                    investFragment = NNLotteryFragment.newInstanceWithNews(newsInfo,newsAttachInfo!!,investInfo)
                }else{
                    investFragment = NNLotteryFragment.newInstanceWithNewsId(newsId!!,investInfo)
                }

            }
            TYPE_GOODS -> {
                goodsId = intent.getStringExtra("goodsId")
                goodsPeriod = intent.getStringExtra("goods_period")
                recId = intent.getStringExtra("recId")
                // A non-null recId selects the factory that also carries the recommendation fields
                // scene and alg.
                if (recId!= null){
                    scene = intent.getStringExtra("scene")
                    alg = intent.getStringExtra("alg")
                    investFragment = NNLotteryFragment.newInstanceForGoodsWithTrack(goodsId!!,goodsPeriod, recId,scene, alg)
                }else{
                    investFragment = NNLotteryFragment.newInstanceForGoods(goodsId!!,goodsPeriod)
                }
            }
        }
        addInvestFragment()


    }

    private fun addInvestFragment() {
        // After recreation, for example on rotation, the manager has already restored the tagged
        // fragment, so returning here keeps a second copy from being stacked in the container.
        if (supportFragmentManager.findFragmentByTag("invest_fragment") != null) return
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.fragment_container, investFragment, "invest_fragment")
         fragmentTransaction.commit()
    }

    /**
     * Only creates and stores the goods fragment; showGoodsFragment must be called afterwards to
     * display it. Its back button routes to showInvestFragment.
     */
    fun showGoodsDetail(detailUrl:String){
        goodsFragment = NNCPSGoodsDetailFragment.factory.newInstance(detailUrl,object : NNCPSGoodsDetailFragment.BackClickListener {
            override fun onBack() {
                showInvestFragment()
            }
        })
    }

    /**
     * Does nothing while investFragment is null. It hides the goods fragment, shows the tagged
     * lottery fragment or adds it, switches the status bar to purple with fullscreen layout, and
     * clears goodsShown.
     */
    private fun showInvestFragment() {
        investFragment?.let {
            val fragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.setCustomAnimations(R.anim.activity_slide_left_in,0)
            val currentFragment = fragmentManager.findFragmentByTag("goods_fragment")
            if (currentFragment != null) {
                fragmentTransaction.hide(currentFragment)
            }
            // Looks the fragment up by tag first, so an instance restored by the manager is reused
            // rather than replaced by the field.
            val existFragment = fragmentManager.findFragmentByTag("invest_fragment")
            if (existFragment != null) {
                fragmentTransaction.show(existFragment!!)
            } else {
                fragmentTransaction.add(R.id.fragment_container, it!!, "invest_fragment")
            }
            fragmentTransaction.commit()

            window?.setStatusBarColor(
             ContextCompat.getColor(this,R.color.nnpurple)
            )
            window?.decorView?.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            goodsShown = false
        }
    }

    /**
     * Does nothing until showGoodsDetail has set goodsFragment. It slides in from the right, hides
     * the lottery fragment and makes the status bar white and translucent.
     */
    fun showGoodsFragment() {
        goodsFragment?.let {
            val fragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.setCustomAnimations(R.anim.activity_slide_right_in,0)
            fragmentManager.findFragmentByTag("invest_fragment")?.let {fragmentTransaction.hide(it!!)}

            // Once a fragment is tagged "goods_fragment", later calls only show that one; a newer
            // goodsFragment from another showGoodsDetail call is not added.
            val goodsDetailFragment = fragmentManager.findFragmentByTag("goods_fragment")
            if (goodsDetailFragment != null) {
                fragmentTransaction.show(goodsDetailFragment!!)
            } else {
                fragmentTransaction.add(R.id.fragment_container, it!!, "goods_fragment")
            }
            fragmentTransaction.commit()
            window?.setStatusBarColor(
                ContextCompat.getColor(this,R.color.white)
            )
            ImmersiveUtils.setStatusBarTranslucent(this)
            goodsShown = true
        }
    }

    /**
     * When goods detail is visible, back returns to the lottery fragment instead of finishing the
     * activity.
     */
    override fun onBackPressed() {
        if (goodsShown) {
            showInvestFragment()
        } else {
            super.onBackPressed()
        }
    }
}
