/*
 * Plays a news item's video in ExoPlayer above its title, author, hot comments and related list,
 * and switches between an embedded portrait player and landscape fullscreen. start() puts the news
 * info in the intent. onCreate reads it through initViews, binds the views and starts the first
 * video with playVideo, which builds a new player each time it is called. onPause saves the
 * position and play state and releases the player; onResume rebuilds it with isResume true, seeks
 * back and restarts a one-second timer. That timer counts seconds of real playback until the
 * invest action on the action bar is unlocked. The fullscreen button and back button only request
 * an orientation, and onConfigurationChanged then applies the matching layout.
 */
package com.netease.nnfeedsui.module.video

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.widget.NestedScrollView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.netease.base.BaseActivity
import com.netease.base.common.AppContext
import com.netease.base.common.util.LogUtil2
import com.netease.base.common.util.ScreenUtil2
import com.netease.base.common.util.ToastUtils
import com.netease.bima.util.AppLog
import com.netease.nnfeedsui.R
import com.netease.nnfeedsui.constant.FeedsConfig
import com.netease.nnfeedsui.data.model.NNNewsInfo
import com.netease.nnfeedsui.data.model.NNVideoPlayInfo
import com.netease.nnfeedsui.module.comment.NNCommentSubmitActivity
import com.netease.nnfeedsui.module.feeds.ActivityStack
import com.netease.nnfeedsui.module.official.NNOfficialDetailActivity
import com.netease.nnfeedsui.module.official.NNOfficialDetailViewModel
import com.netease.nnfeedsui.module.official.widget.NNOfficialProgressLayout
import com.netease.nnfeedsui.report.Reporter
import com.netease.nnfeedsui.util.EventTracker
import com.netease.nnfeedsui.util.ShareUtils
import com.netease.nnfeedsui.widget.NNBomActionBar
import com.netease.nnfeedsui.widget.NNCommentFrameLayout
import com.netease.nnfeedsui.widget.NNMoreButton
import com.netease.nnfeedsui.widget.NNRelatedFrameLayout
import com.netease.nnfeedsui.widget.NNSpringScrollView
import im.yixin.media.BMImageLoader
import java.lang.ref.SoftReference
import java.util.Timer
import java.util.TimerTask

class NNVideoPlayActivity : BaseActivity() {
    private lateinit var newsInfo: NNNewsInfo

    /**
     * First entry of the news item's videoList, or null when there is none; then onResume skips
     * playback and updateVideoLayout returns early.
     */
    private var currentVideo: NNVideoPlayInfo? = null
    /**
     * Replaced by every playVideo call, so listeners and views must be moved from the old instance
     * to the new one there.
     */
    private lateinit var player: SimpleExoPlayer
    /**
     * Written only by enterFullScreen and exitFullScreen; the back button and fullscreen button
     * read it to decide which orientation to request.
     */
    private var isFullScreen = false
    /**
     * Non-null only while a player has this listener attached; playVideo uses that to decide
     * whether a previous player must be released first.
     */
    private var playerListener: PlayerStateListener? = null
    private lateinit var newsId: String
    /**
     * Seconds of playback that were both requested and ready, counted by the timer and never reset
     * when the page resumes.
     */
    private var playedSeconds = 0
    private var timer: Timer? = null
    /**
     * Player position in milliseconds saved in onPause and restored with seekTo in onResume.
     */
    private var playPosition = 0L             //break window time
    private var pageStartMillis = 0L

    /**
     * Negative means not yet measured. It is computed once, on the first scroll, as the content
     * height minus the related list height. After that it is kept even if either height changes.
     */
    private var scrollDiffer = -1 // scroll offset where the related list begins
    /**
     * Portrait height of the player view; updateVideoLayout raises it for tall videos.
     */
    private var outViewMaxHeight = ScreenUtil2.dp2px(230F)  //default view height
    /**
     * Whether the controller showed playback at pause time, so resuming does not start a video the
     * user had paused.
     */
    private var shouldPlay = true

    private lateinit var videoViewModel: NNVideoViewModel
    private lateinit var officialViewModel: NNOfficialDetailViewModel

    companion object Launcher {
        /**
         * A null info is ignored. A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an
         * activity. The next video opens as a new instance on top of this one.
         */
        fun start(from: Context, info: NNNewsInfo?) {
            if (info != null) {
                val intent = Intent()
                intent.setClass(from, NNVideoPlayActivity::class.java)
                intent.putExtra("news_info", info as Parcelable)
                if (from !is Activity) {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                from.startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nn_activity_video_play)
        initViews()
        // Only the "r_1" scene is pushed onto ActivityStack, but onDestroy removes this activity
        // in every case.
        if (newsInfo._scene == "r_1") {
            ActivityStack.INSTANCE.push(this)
        }
    }

    /**
     * Keeps the field and the spring scroll view's limit equal, so the scroll view and the
     * portrait layout agree on the player height.
     */
    private fun updateOutViewMaxHeight(height: Int) {
        outViewMaxHeight = height
        findViewById<NNSpringScrollView>(R.id.spring_scroll_view)?.outViewMaxHeight = height
    }

    private fun initViews() {
        pageStartMillis = System.currentTimeMillis()

        // Must run before anything else here, because newsInfo and newsId are lateinit and are
        // read by both view models and every binding below.
        readIntentExtras()

        videoViewModel = NNVideoViewModel.obtainForActivity(this, newsId)
        // A missing official id becomes an empty string, so the view model is still created.
        officialViewModel = NNOfficialDetailViewModel.obtainForActivity(this, newsInfo.author.officialId ?: "")

        findViewById<NNSpringScrollView>(R.id.spring_scroll_view).outView = findViewById<NNPlayerView>(R.id.exo_player_view)
        findViewById<NNSpringScrollView>(R.id.spring_scroll_view).enableSiblingAction = true
        setupScrollListener()

        // The follow button gets the view model before loading starts, so it is attached when the
        // official info arrives.
        findViewById<NNOfficialProgressLayout>(R.id.follow_btn).mViewModel = officialViewModel
        officialViewModel.loadOfficialInfo()

        findViewById<NNOfficialProgressLayout>(R.id.follow_btn).position = "video_embed"

        // In fullscreen, back only requests portrait, and the layout is restored by
        // onConfigurationChanged. Otherwise the activity closes.
        findViewById<TextView>(R.id.iv_back).setOnClickListener {
            if (isFullScreen) {
                setPortrait()
            } else {
                super.onBackPressed()
            }
        }

        findViewById<ImageView>(R.id.iv_author_avatar).setOnClickListener { openOfficialDetail("video_embed") }
        findViewById<TextView>(R.id.tv_author_name).setOnClickListener { openOfficialDetail("video_embed") }

        bindNewsInfo(newsInfo)
        bindCommentAndRelated()
    }

    private fun setupScrollListener() {
        // Tells the related list how far its area has scrolled into view. Example: a content
        // height of 3000 and a related list height of 1200 give scrollDiffer 1800. With a view
        // height of 1000 and scrollY 1000, visibleRect is 2000, so refreshHolders(200) is called.
        findViewById<NNSpringScrollView>(R.id.spring_scroll_view).setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            if (scrollDiffer < 0) {
                val s = findViewById<NNSpringScrollView>(R.id.spring_scroll_view)?.getChildAt(0)?.height ?: 0
                val g = findViewById<NNRelatedFrameLayout>(R.id.related_news)
                        ?.findViewCached<View>(R.id.view)
                        ?.findViewById<LinearLayout>(R.id.related_linear)
                        ?.height ?: 0
                scrollDiffer = s - g
            }
            val visibleRect = scrollY + (findViewById<NNSpringScrollView>(R.id.spring_scroll_view)?.height ?: 0)
            if (visibleRect > scrollDiffer) {
                findViewById<NNRelatedFrameLayout>(R.id.related_news)?.refreshHolders(visibleRect - scrollDiffer)
            }
        })
    }

    private fun bindCommentAndRelated() {
        // When comments are not allowed the hot comment section is hidden; the related list loads
        // by infoId in either case.
        if (newsInfo.canComment()) {
            findViewById<NNCommentFrameLayout>(R.id.hot_comment).mNewsInfo = newsInfo
        } else {
            findViewById<NNCommentFrameLayout>(R.id.hot_comment).visibility = View.GONE
        }
        findViewById<NNRelatedFrameLayout>(R.id.related_news).loadVideoRelated(newsInfo.infoId)
    }

    private fun readIntentExtras() {
        newsInfo = intent.getSerializableExtra("news_info") as NNNewsInfo
        newsId = newsInfo.id
    }

    private fun bindNewsInfo(info: NNNewsInfo) {
        val bar = findViewById<NNBomActionBar>(R.id.action_bar)
        bar.newsInfo = newsInfo

        val titleView = findViewById<TextView>(R.id.tv_news_title)
        titleView.text = info.title

        val avatarView = findViewById<ImageView>(R.id.iv_author_avatar)
        // A missing author or image gives an empty URL, so the default avatar drawable is shown.
        val url = info.author?.img?.url ?: ""
        BMImageLoader.displayAvtar(avatarView, url, R.drawable.default_avatar)

        val authorNameView = findViewById<TextView>(R.id.tv_author_name)
        authorNameView.text = info.author?.officialName

        val moreButton = findViewById<NNMoreButton>(R.id.btn_more)
        moreButton.newsInfo = info

        // Only the first video of the list is played; isResume is false, so playVideo also applies
        // the portrait or landscape layout.
        info.videoList?.let {
            if (!it.isEmpty()) {
                currentVideo = it[0]
                playVideo(currentVideo!!, false)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // setLandscape and setPortrait change requestedOrientation, and the layout for the new
        // orientation is applied here.
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                applyLandscapeLayout()
            }
            Configuration.ORIENTATION_PORTRAIT -> {
                applyPortraitLayout()
            }
        }
    }

    /**
     * The player fills the window, the action bar is removed, and the more button stays invisible
     * but keeps its space. ZOOM fills the screen and crops the overflow.
     */
    private fun applyLandscapeLayout() {
        val params: FrameLayout.LayoutParams = findViewById<NNPlayerView>(R.id.exo_player_view).layoutParams as FrameLayout.LayoutParams
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        findViewById<NNPlayerView>(R.id.exo_player_view).layoutParams = params

        findViewById<NNBomActionBar>(R.id.action_bar).visibility = View.GONE

        findViewById<NNMoreButton>(R.id.btn_more).visibility = View.INVISIBLE

        enterFullScreen()

        findViewById<NNPlayerView>(R.id.exo_player_view).resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
    }

    private fun applyPortraitLayout() {
        // Runs first so outViewMaxHeight is recomputed for tall videos before it is used as the
        // player height below.
        updateVideoLayout()
        val params: FrameLayout.LayoutParams = findViewById<NNPlayerView>(R.id.exo_player_view).layoutParams as FrameLayout.LayoutParams
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = outViewMaxHeight
        findViewById<NNPlayerView>(R.id.exo_player_view).layoutParams = params

        findViewById<NNBomActionBar>(R.id.action_bar).visibility = View.VISIBLE

        findViewById<NNMoreButton>(R.id.btn_more).visibility = View.VISIBLE

        exitFullScreen()
    }

    @Suppress("DEPRECATION")
    private fun enterFullScreen() {
        val attr = window.attributes
        attr.flags = attr.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
        window.attributes = attr
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

        isFullScreen = true
    }

    @Suppress("DEPRECATION")
    private fun exitFullScreen() {
        val attr = window.attributes
        // The mask clears only the fullscreen bit and leaves the other window flags as they were.
        attr.flags = attr.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
        window.attributes = attr
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

        isFullScreen = false
    }

    private fun playVideo(info: NNVideoPlayInfo, isResume: Boolean): Unit {
        // The HD URL is used whenever it is non-empty; otherwise the SD URL is parsed.
        val url = if (!info.mp4HdUrl.isNullOrEmpty()) info.mp4HdUrl else info.mp4SdUrl
        val videoUrl: Uri = Uri.parse(url)
        val bandwidthMeter = DefaultBandwidthMeter()
        val videoTrackSelectionFactory: ExoTrackSelection.Factory = AdaptiveTrackSelection.Factory()
        val trackSelector = DefaultTrackSelector(this, videoTrackSelectionFactory)
        // After releasePlayer the listener is null, so a player already released in onPause is not
        // released a second time here.
        if (playerListener != null) releasePlayer()
        player = SimpleExoPlayer.Builder(AppContext.getContext()).setTrackSelector(trackSelector).build()
        // The timer below reads the player from its own thread, as the older player allowed.
        player.setThrowsWhenUsingWrongThread(false)

        findViewById<NNPlayerView>(R.id.exo_player_view).player = player
        // The controller hides itself 2000 ms after it was last shown.
        findViewById<NNPlayerView>(R.id.exo_player_view).controllerShowTimeoutMs = 2000
        setupControlListener()



        // On resume the layout already matches the orientation, so only the first start applies
        // it.
        if (!isResume) {
            if (isFullScreen) {
                applyLandscapeLayout()
            } else {
                applyPortraitLayout()
            }
        }

        val dataSourceFactory = DefaultDataSourceFactory(this, Util.getUserAgent(this, "bima"), bandwidthMeter)
        val extractorsFactory = DefaultExtractorsFactory()
        AppLog.d("NNVideoPlayActivity", videoUrl.toString())


        val videoSource = ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(videoUrl))
        // The player is prepared here but not started; callers decide with setPlayWhenReady.
        player.prepare(videoSource)

        setupPlayerListener()
    }

    /**
     * The cast assumes the player view's controller is an NNPlayerControlView. Fullscreen toggles
     * the orientation, and next opens the first related item.
     */
    private fun setupControlListener() {
        (findViewById<NNPlayerView>(R.id.exo_player_view).controller as NNPlayerControlView).controlListener = object : NNPlayerControlView.ControlListener {
            override fun onFullScreenClick() {
                if (isFullScreen) {
                    setPortrait()
                } else {
                    setLandscape()
                }
            }

            override fun onNextClick() {
                playNextVideo()
            }
        }
    }

    private fun setupPlayerListener() {
        val controlView = findViewById<NNPlayerView>(R.id.exo_player_view)?.controller as? NNPlayerControlView
        // Soft references keep the listener's callbacks from holding the views strongly.
        val wController = SoftReference(controlView)
        val playerView = findViewById<NNPlayerView>(R.id.exo_player_view)
        val wPlayer = SoftReference(playerView)
        // The first callback shows the controls and lets the screen sleep; the second keeps the
        // screen on and hides the controls.
        playerListener = PlayerStateListener({
            wController.get()?.showControls()
            wPlayer.get()?.keepScreenOn = false

        }, {
            wPlayer.get()?.keepScreenOn = true
            wController.get()?.hideControls()
        })
        player.addListener(playerListener!!)
    }

    private fun playNextVideo() {
        val relatedNewsView = findViewById<NNRelatedFrameLayout>(R.id.related_news)
        // The first related item is treated as the next video; when there is none, a toast is
        // shown instead.
        val next = relatedNewsView.getNewsItem(0)
        next?.let {
            NNVideoPlayActivity.start(this, next)
        } ?: ToastUtils.showToast("暂无下一条视频")
    }

    private fun setLandscape() {
        // The orientation is requested only when it differs, so a repeated tap does not request it
        // again.
        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    private fun setPortrait() {
        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    private fun openOfficialDetail(position: String) {
        // The click is tracked before the null check. officialId is forced non-null, so a missing
        // id throws when navigating.
        EventTracker.trackDetailProfileClick(position, newsInfo.author.officialId)
        if (newsInfo.author != null) {
            NNOfficialDetailActivity.startWithIds(this, newsInfo.author!!.officialId!!, "video")
        }
    }

    private fun updateVideoLayout() {
        // The local heightWidthRatio is the reciprocal of the field. Example: a field of 0.5625
        // gives 1.78, which is at least 1. The view ratio is then the screen width over 230dp, for
        // example 1080 / 690 = 1.565. Since 1.78 > 1.565, the mode is FIXED_WIDTH.
        currentVideo ?: return
        try {
            val exoPairView = findViewById<NNPlayerView>(R.id.exo_player_view)
            val layoutParams = exoPairView.layoutParams
            val heightWidthRatio = 1.0 / currentVideo!!.heightWidthRatio
            val viewRatio: Double
            // Below 1, for example a field of 1.78 giving 0.5625, the player grows to the screen
            // height minus 157dp and the fullscreen button is hidden. 1080 / 1869 = 0.578 is then
            // above 0.5625, so the mode is FIXED_HEIGHT.
            if (heightWidthRatio < 1) {  //vertical rect video
                updateOutViewMaxHeight(ScreenUtil2.getScreenHeight() - ScreenUtil2.dp2px(157f))
                viewRatio = ScreenUtil2.getScreenWidth().toDouble() / outViewMaxHeight
                (exoPairView.controller as NNPlayerControlView).hideFullScreenButton()
            } else {
                viewRatio = ScreenUtil2.getScreenWidth().toDouble() / ScreenUtil2.dp2px(230f)
            }
            exoPairView.resizeMode = if (heightWidthRatio > viewRatio)
                AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH else AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT
            layoutParams.height = outViewMaxHeight
            exoPairView.layoutParams = layoutParams
        } catch (e: Exception) {
            // Any failure is only logged, and the player view keeps its previous size and mode.
            LogUtil2.verbose("NNVideoPlayActivity", "计算视频高度发生错误：" + e.message)
        }

    }

    /**
     * be aware of activity status
     */
    private fun setPlayWhenReady(playWhenReady: Boolean) {
        player.playWhenReady = playWhenReady
    }

    /**
     * Runs on the UI thread, posted by the timer, so the count and the action bar are only touched
     * there.
     */
    private fun updatePlayedSeconds(playedSeconds: Int) {
        this.playedSeconds = playedSeconds
        checkInvestReached(playedSeconds)
    }

    private fun checkInvestReached(playedSeconds: Int) {
        val bar = findViewById<NNBomActionBar>(R.id.action_bar)
        var ps = bar?.newsAttachInfo?.value?.infoInvestEffectReadLen
        val pr = bar?.newsAttachInfo?.value?.infoInvestEffectReadRate
        // The attached read length is in seconds and is scaled to milliseconds; without it, the
        // config threshold is used. Example: a length of 10, rate 0.5 and duration 60 need more
        // than 10 seconds and at least 30, so the action unlocks at 30. Reaching it stops the
        // timer, but onResume starts it again.
        val playedSec = if (ps == null) FeedsConfig.VALID_READ_THRESHOLD else ps * 1000L
        val rate = pr ?: FeedsConfig.VALID_READ_RATE
        if (playedSeconds * 1000 > playedSec) {
            if (playedSeconds >= (currentVideo?.duration ?: 0L) * rate) {
                findViewById<NNBomActionBar>(R.id.action_bar).enableInvest()
                LogUtil2.warn("WQW", "达标")
                stopTimer()
            }
        }
    }

    private fun startTimer() {
        timer = Timer()
        // Fires every 1000 ms from the start. Only seconds where play is requested and the player
        // is in STATE_READY (3) are counted.
        timer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                if (player.playWhenReady && player.playbackState == 3) {  //real played
                    // The increment reads playedSeconds inside the posted block, so each tick adds
                    // one to the latest value on the UI thread.
                    runOnUiThread { updatePlayedSeconds(playedSeconds + 1) }
                    LogUtil2.warn("WQW", playedSeconds.toString())
                }
            }
        }, 0, 1000L)
    }

    /**
     * Clearing the field makes a second call do nothing.
     */
    private fun stopTimer() {
        timer?.let {
            it.cancel()
            timer = null
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds the player released in onPause, seeks back, restores the play state and
        // restarts counting. Nothing happens without a video.
        currentVideo?.let {
            playVideo(it, true)
            player.seekTo(playPosition)
            setPlayWhenReady(shouldPlay)
            startTimer()
        }
    }

    override fun onPause() {
        super.onPause()
        val v = findViewById<NNPlayerView>(R.id.exo_player_view).controller as NNPlayerControlView
        // Read before playback is stopped below, or it would always record that the video was
        // paused.
        shouldPlay = v.isPlaying()
        setPlayWhenReady(false)
        // The position must be taken before releasePlayer discards the player.
        playPosition = player.currentPosition
        releasePlayer()
        stopTimer()
    }

    override fun onStop() {
        super.onStop()
        releasePlayer()

        val duration = player.currentPosition
        val duration1 = duration.toDouble() / player.duration
        // Reports the time since initViews and the position as a fraction of the player's
        // duration.
        Reporter.reportNewsBrowse(newsInfo, System.currentTimeMillis() - pageStartMillis, duration1)
    }

    /**
     * Called from playVideo, onPause, onStop, onDestroy and finish, so it can run several times on
     * the same player instance.
     */
    private fun releasePlayer() {
        val v = findViewById<NNPlayerView>(R.id.exo_player_view)
        (v?.controller as? NNPlayerControlView)?.run {
            controlListener = null
            releasePlayer()
        }

        playerListener?.let { this.player.removeListener(it) }
        playerListener = null
        player.release()
        findViewById<NNPlayerView>(R.id.exo_player_view)?.player = null
    }

    override fun onDestroy() {
        super.onDestroy()
        releasePlayer()
        ActivityStack.INSTANCE.remove(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful comment submission passes the last non-empty text to the action bar.
        // Returning from the comment list or detail refreshes the like state of the hot comments.
        if (requestCode == FeedsConfig.requestCommentSubmit && resultCode == Activity.RESULT_OK) {
            data?.getStringExtra(NNCommentSubmitActivity.lastContentKey)?.let {
                if (!TextUtils.isEmpty(it)) {
                    val bar = findViewById<NNBomActionBar>(R.id.action_bar)
                    bar.lastContent = it
                }
            }
        } else if (requestCode == FeedsConfig.requestCommentList || requestCode == FeedsConfig.requestCommentDetail) {
            findViewById<NNCommentFrameLayout>(R.id.hot_comment).requestLikeRefresh()
        }
        // Any result carrying data is also handed to ShareUtils with this news item and its share
        // URL.
        data?.run { ShareUtils.onShareResult(this@NNVideoPlayActivity, requestCode, resultCode, this, newsInfo, ShareUtils.buildShareUrl(newsInfo)) }
    }

    override fun finish() {
        // Releases the player before the activity starts closing instead of waiting for onPause.
        releasePlayer()
        super.finish()
    }
}
