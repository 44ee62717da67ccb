/*
 * Runs the second guide step, in which the user collects the coins of a CoinIndex from a slot
 * grid. onCreate reads the index and the movie flag from the arguments. onActivityCreated binds
 * the views, fills the title and sets up the slot container, then either plays an intro movie,
 * whose finish triggers startEnterSequence, or calls startEnterSequence directly. Each slot tap
 * fetches a collect record through the view model; on success the slot is removed and the
 * remaining index is saved as JSON under the AWARD_COIN_INDEX setting, which HomeFragment reads
 * back. When the container reports that no children are left, finishStep saves the index, clears
 * that setting and publishes STEP_DONE with 2.
 */
package com.netease.bima.ui.fragment;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.netease.bima.R;
import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.coin.helper.CoinCompat;
import com.netease.bima.coin.helper.CoinHint;
import com.netease.bima.coin.helper.CoinHintHelper;
import com.netease.bima.coin.helper.CoinMoviePlayer;
import com.netease.bima.coin.viewmodel.CoinViewModel;
import com.netease.bima.coin.widget.CoinSlotContainer;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.base.ResponseCode;
import com.netease.bima.core.session.ListenerRepository;
import com.netease.bima.core.coin.CoinCollectRecord;
import com.netease.bima.core.coin.CoinIndex;
import com.netease.bima.core.coin.CoinSlot;
import com.netease.bima.stat.StatTracker;
import com.netease.bima.ui.adapter.HomePagerAdapter;

import im.yixin.util.ToastUtil;
import im.yixin.util.sys.ScreenUtil;

public class GuideStep2Fragment extends BMFragment implements CoinSlotContainer.CoinSlotClickListener {
    @BindView(R.id.surface)
    public TextureView videoView;
    @BindView(R.id.background)
    public View background;
    @BindView(R.id.content_layout)
    public View contentLayout;
    @BindView(R.id.game_layout)
    public CoinSlotContainer gameLayout;
    @BindView(R.id.title_text)
    public TextView title;
    @BindView(R.id.title)
    public ImageView titleImg;
    @BindView(R.id.root)
    public View root;

    /**
     * Shown over gameLayout by the enter sequence. It is hidden on a successful collect, and on
     * every tap when CoinCompat.isDebugEnabled is set.
     */
    private CoinHint animationHelper;
    /**
     * Set to true during setup and cleared by the first enter-sequence runnable, so the hint is
     * shown at most once per onActivityCreated.
     */
    private boolean guideReady;
    /**
     * Created only when showMovie is true; onDestroy releases it if it was set.
     */
    private CoinMoviePlayer movieController;
    private CoinViewModel coinViewModel;

    private boolean showMovie;
    private CoinIndex coinIndex;

    /**
     * The argument keys here must match the keys that onCreate reads back.
     */
    public static GuideStep2Fragment newInstance(String coin, CoinIndex index, boolean isShowVideo) {
        GuideStep2Fragment fragment = new GuideStep2Fragment();
        Bundle args = new Bundle();
        args.putString("uid", coin);
        args.putSerializable("coin_index", index);
        args.putBoolean("show_movie", isShowVideo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            coinIndex = (CoinIndex) getArguments().getSerializable("coin_index");
            showMovie = getArguments().getBoolean("show_movie");
            // The movie plays only when both the argument and CoinCompat.isOreoOrLater() are true.
            showMovie = showMovie & CoinCompat.isOreoOrLater();
        }
        coinViewModel = getViewModel(CoinViewModel.class);

        // With no index there is nothing to collect, so the step reports itself done at once.
        // onActivityCreated checks the same null and then skips all setup.
        if (null == coinIndex) {
            getCore().publishValue("STEP_DONE", 2);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.guide_layout2, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fills the annotated fields through GuideStep2Fragment_ViewBinding, so it must run before
        // any of those fields is used below.
        ButterKnife.bind(this, getView());
        if (null != coinIndex) {
            this.title.setText(buildTitleText());
            this.gameLayout.setFromGuide(true);
            this.gameLayout.setRecord(coinIndex, true);
            this.gameLayout.setOnCoinSlotClickListener(this);
            this.gameLayout.setAnchorView(null);
            this.gameLayout.setLifeCycleOwner(this);
            // The container calls this once its last slot is gone; this is the only path into
            // finishStep.
            this.gameLayout.setChildCleanListener(new CoinSlotContainer.ChildCleanListener() {
                @Override
                public void onChildrenCleaned() {
                    finishStep();
                }
            });

            guideReady = true;

            this.animationHelper = new CoinHintHelper();
            if (showMovie) {
                this.movieController = new CoinMoviePlayer(videoView, contentLayout, background, new CoinMoviePlayer.OnErrorListener() {
                    @Override
                    public void onError2() {
                        // A playback error stores false under a user-settings key.
                        getCore().getUserSettings().putBoolean(false, "COIN_MOVIE_SUPPROT", false);
                    }
                });
                this.movieController.setFinishListener(new CoinMoviePlayer.OnFinishListener() {
                    @Override
                    public void onFinish() {
                        startEnterSequence();
                    }
                });
                this.movieController.start();
            } else {
                startEnterSequence();
            }
        }

    }

    private void startEnterSequence() {
        // After 1000 ms, posts event type 1 with the coin tab's id as payload. The observer that
        // HomeFragment registers under key 1 reads that payload as a page index and switches the
        // pager to it.
        gameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                getCore().getRepositoryProvider().getListenerRepository().getEvents().postValue(new ListenerRepository.Event(1, HomePagerAdapter.HomeTab.COIN.id));
            }
        }, 1000);
        fadeInTitleAndContent();
        // Posted so it runs on a later main-thread pass, after the fade has started. It resumes
        // the container and shows the hint only on the first run.
        gameLayout.post(new Runnable() {
            @Override
            public void run() {
                gameLayout.resume();
                if (guideReady) {
                    guideReady = false;
                    animationHelper.show(new View[]{gameLayout});
                }
            }
        });
    }

    private void fadeInTitleAndContent() {
        // One 500 ms alpha animation from 0 to 1 is shared by the title text, the title image and
        // the content layout, so all three fade in together.
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        alpha.setDuration(500);

        title.setVisibility(View.VISIBLE);
        titleImg.setVisibility(View.VISIBLE);

        title.startAnimation(alpha);
        titleImg.startAnimation(alpha);
        contentLayout.startAnimation(alpha);
    }

    private CharSequence buildTitleText() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("恭喜成为第");
        String num = coinIndex.getJoinSeq() + "";
        int start = builder.length();
        builder.append(num);
        int end = builder.length();
        builder.append("号小行星主人");

        // Large sequence numbers get a smaller span. For example, 1234567 is drawn at 25 dp and
        // 4321 at 45 dp; ScreenUtil.dip2px converts the size to pixels.
        int size;
        if (coinIndex.getJoinSeq() >= 1000_000) {
            size = 25;
        } else {
            size = 45;
        }

        TextAppearanceSpan span = new TextAppearanceSpan(null, Typeface.NORMAL, ScreenUtil.dip2px(size), ColorStateList.valueOf(getResources().getColor(R.color.white)), null);
        // The span covers only the digits between start and end. With INCLUSIVE_EXCLUSIVE, text
        // inserted at start would take the style and text inserted at end would not.
        builder.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return builder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (movieController != null) {
            movieController.releasePlayer();
        }
    }

    @Override
    public LiveData<CoinCollectRecord> onSlotClick(final CoinSlot slot) {
        StatTracker.trackEventWithParams("starguide_collect_clk", "star_guide");
        if (CoinCompat.isDebugEnabled) {
            animationHelper.hide();
        }
        final MutableLiveData<CoinCollectRecord> result = new MutableLiveData<>();
        coinViewModel.fetchCoinPage(getCore().getAccid(), slot.getSlotNum()).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleResult((Resource<CoinCollectRecord>) o);
            }

            public void handleResult(@Nullable Resource<CoinCollectRecord> res) {
                // A null resource posts nothing to result, so its observers get no value for this
                // tap.
                if (null == res) {
                    // network may be not available
                    ToastUtil.showToast(getActivity(), R.string.network_is_not_available);
                } else if (res.isSuccess()) {
                    animationHelper.hide();
                    removeCollectedCoin(slot);
                    result.postValue(res.getData());
                } else if (res.getCode() == ResponseCode.COIN_SLOT_LOCK.getCode()) {
                    result.postValue(res.getData());
                } else {
                    ToastUtil.showLongToast(getContext(), "拾取失败");
                    result.postValue(res.getData());
                }
            }
        });
        return result;
    }

    private void removeCollectedCoin(CoinSlot slot) {
        // List.remove relies on CoinSlot equality with the element in the list.
        // HomeFragment.loadAwardCoinIndex parses the JSON written here back on its next start.
        coinIndex.getSlots().remove(slot);
        getCore().getUserSettings().putString(false, "AWARD_COIN_INDEX", (new Gson()).toJson(coinIndex));
    }

    private void finishStep() {
        // Persists the final index, then clears the copy stored by removeCollectedCoin so that
        // HomeFragment no longer finds one. It then posts event type 2 and reports step 2 as done.
        getCore().getDataRepository2().saveIndex(coinIndex);
        getCore().getUserSettings().putString(false, "AWARD_COIN_INDEX", (String) null);
        getCore().getRepositoryProvider().getListenerRepository().getEvents().postValue(new ListenerRepository.Event(2, null));
        getCore().publishValue("STEP_DONE", 2);
    }

    @Override
    protected void markInvisible() {
        super.markInvisible();
        // The container is paused and resumed to follow the fragment's visibility.
        gameLayout.pause();
    }

    @Override
    protected void markVisible(boolean directly) {
        super.markVisible(directly);
        gameLayout.resume();
    }
}
