/*
 * Drives the game invest screens under Robolectric for a signed-in user, against the games held in
 * GameStore. Each test routes an app link or walks from today's invest page, and the helper open
 * builds whatever activity the app started last, checks its type and idles the main looper. Lists,
 * dialogs and counts fill in later, so checks wait through TestApp.waitUntil. layout measures a
 * view at 1080 × 1920 so that RecyclerViews create their rows before they are read. setUp resets
 * GameStore and adds the one game that the tests look for.
 */
package com.netease.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.netease.bima.appkit.TestApp;
import com.netease.bima.appkit.util.UriRouter;
import com.netease.game.ui.activity.GCGameDetailActivity;
import com.netease.game.ui.activity.GCGameInvestHistoryDetailActivity;
import com.netease.game.ui.activity.GCGameInvestUserActivity;
import com.netease.game.ui.activity.GCGameListActivity;
import com.netease.game.ui.activity.GCVideoFullScreenActivity;
import com.netease.game.ui.fragment.GCMyGamesInvestHistoryFragment;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.module.invest.activity.NNMyInvestHistoryActivity;
import com.netease.nnfeedsui.module.video.NNPlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import standin.api.ApiState;
import standin.game.GameStore;

import static com.netease.bima.ui.AppDriver.findText;
import static com.netease.bima.ui.AppDriver.fragment;
import static com.netease.bima.ui.AppDriver.shows;
import static com.netease.bima.ui.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game invest jobs from the app's start, signed in: today's invest page lists the games, its
 * "see all" opens the game list, a row the game's detail with its video; invest in it, see its
 * investors, my game invest history and a record's detail; the video goes full screen and back at
 * its position.
 */
@RunWith(RobolectricTestRunner.class)
public class GameInvestJobTest {

    /**
     * The game added in setUp. The other players' invests in the second test go to its
     * gameInvestId.
     */
    private GameStore.InvestGame game;

    @Before
    public void setUp() {
        // Reset first, so games and invests left by another test cannot change the counts asserted
        // here (21 games, 25 investors).
        GameStore.get().reset();
        game = GameStore.get().addInvestGame("星际远征", "太空策略", 100);
        // The URL points at the server named by the bima.server system property. The detail's
        // player must load exactly this URI.
        game.videoStreamUrl = System.getProperty("bima.server") + "/game/video/1.mp4";
    }

    @Test
    public void listOpensGameDetailWithItsVideoThatGoesFullScreenAndBack() {
        // Twenty more games plus the one from setUp make 21. That is more than a page of 20, so
        // the list ends with its footer.
        for (int i = 0; i < 20; i++) {
            GameStore.get().addInvestGame("游戏" + i, "", 10);
        }
        TestApp.signUp("13812340001");
        ActivityController<GCGameDetailActivity> detail = openDetailFromTodayInvest(21);
        RecyclerView items = detail.get().findViewById(R.id.gc_detail_recyclerview);
        // Row 0 of the detail list holds the video player.
        NNPlayerView video = items.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.game_player_view);
        assertEquals(game.videoStreamUrl, video.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());

        // A distinct position, 4000 ms, is set before going full screen so the hand-over can be
        // checked.
        video.getPlayer().seekTo(4000);
        video.findViewById(R.id.btn_fullscreen).performClick();
        // The detail is paused, as the system does when another activity covers it.
        detail.pause();
        ActivityController<GCVideoFullScreenActivity> full = open(GCVideoFullScreenActivity.class);
        NNPlayerView fullVideo = full.get().findViewById(R.id.game_full_exo_player_view);
        assertEquals(4000, fullVideo.getPlayer().getCurrentPosition());
        // 9000 differs from the 4000 the detail last had. The final assertion therefore shows the
        // detail took the full screen's position rather than keeping its own.
        fullVideo.getPlayer().seekTo(9000);
        // closing the full screen hands the position back to the detail's video
        fullVideo.findViewById(R.id.btn_fullscreen).performClick();
        // The full-screen button closes the activity.
        assertTrue(full.get().isFinishing());
        // Pause full, resume detail, then stop and destroy full: the order the system uses when
        // going back.
        full.pause();
        detail.resume();
        full.stop().destroy();
        assertEquals(9000, video.getPlayer().getCurrentPosition());
    }

    @Test
    public void investSeeInvestorsAndMyHistoryWithARecord() {
        // Twenty-four other players invest 1 each. With my invest that makes 25, more than the
        // first page of 20 investors.
        for (int i = 0; i < 24; i++) {
            GameStore.get().investAs("other" + i, "玩家" + i, game.gameInvestId, 1);
        }
        // signUp returns the account that ApiState looks up. The nickname set here is what the
        // investor list must show for me.
        ApiState.get().user(TestApp.signUp("13812340002")).info.addProperty("nick", "押注的我");
        ActivityController<GCGameDetailActivity> detail = openDetailFromTodayInvest(1);
        RecyclerView items = detail.get().findViewById(R.id.gc_detail_recyclerview);
        // Row 2 of the three detail items is the invest row.
        View invest = items.findViewHolderForAdapterPosition(2).itemView;
        assertTrue(texts(invest).toString(), texts(invest).contains("押星钻，抢红包"));

        invest.findViewById(R.id.tv_invest_btn).performClick();
        // The dialog is found by its fragment tag once it has been added.
        TestApp.waitUntil(() -> detail.get().getSupportFragmentManager().findFragmentByTag("NNInvestDialog") != null);
        DialogFragment dialog = (DialogFragment) detail.get().getSupportFragmentManager().findFragmentByTag("NNInvestDialog");
        EditText amount = dialog.getView().findViewById(R.id.et_invest_value);
        // The balance is checked through the view's tag, and only once the tag has been set.
        TestApp.waitUntil(() -> dialog.getView().findViewById(R.id.tv_my_currency).getTag() != null);
        assertEquals("我的星钻：1000.0", dialog.getView().findViewById(R.id.tv_my_currency).getTag());
        // Invest 30, which the record's detail later shows as "30星钻".
        amount.setText("30");
        dialog.getView().findViewById(R.id.tv_confirm_btn).performClick();
        TestApp.waitUntil(() -> dialog.getView().findViewById(R.id.ll_invest_success).getVisibility() == View.VISIBLE);
        // the detail reloads: 25 investors now, and the button offers to add more
        TestApp.waitUntil(() -> texts(layout(items)).contains("追加星钻"));

        // The investor area of the invest row opens the list of investors.
        items.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ll_user).performClick();
        ActivityController<GCGameInvestUserActivity> users = open(GCGameInvestUserActivity.class);
        // 24 other players plus me.
        assertTrue(texts(users.get().getWindow().getDecorView()).contains("参与用户(25)"));
        RecyclerView userRows = users.get().findViewById(R.id.rv_data_list);
        // Only the first page of 20 is loaded at first.
        TestApp.waitUntil(() -> userRows.getAdapter().getItemCount() == 20);
        // scrolling to the end loads the next page
        layout(userRows).scrollToPosition(19);
        // scrollToPosition takes effect on the next layout pass, so layout runs again here.
        layout(userRows);
        TestApp.waitUntil(() -> userRows.getAdapter().getItemCount() == 25);
        // the signed-in investor is named by their nickname
        assertTrue(texts(layout(userRows)).toString(), texts(layout(userRows)).contains("押注的我"));

        // my history, as the dialog's "see my invest" opens it
        dialog.getView().findViewById(R.id.tv_see_my_invest).performClick();
        // The dialog is still held from the detail, so its "see my invest" button can be used
        // after the investor list.
        ActivityController<NNMyInvestHistoryActivity> history = open(NNMyInvestHistoryActivity.class);
        TestApp.waitUntil(() -> texts(history.get().getWindow().getDecorView()).contains("星际远征 太空策略"));
        RecyclerView records = fragment(history.get(), GCMyGamesInvestHistoryFragment.class).getView().findViewById(R.id.rv_data_list);
        // The list is laid out so row 0 has a view holder; that row is the record of my 30.
        layout(records).findViewHolderForAdapterPosition(0).itemView.performClick();
        ActivityController<GCGameInvestHistoryDetailActivity> record = open(GCGameInvestHistoryDetailActivity.class);
        TestApp.waitUntil(() -> texts(record.get().getWindow().getDecorView()).contains("星际远征 太空策略"));
        List<String> shown = texts(record.get().getWindow().getDecorView());
        // The record shows my amount and the total of 25 investors.
        assertTrue(shown.toString(), shown.contains("30星钻") && shown.contains("25人"));
    }

    /**
     * Without any game, the game tab of my invest history shows its empty view, and its "去看看"
     * opens a game list that is empty too.
     */
    @Test
    public void withoutGamesMyHistoryAndTheListShowTheirEmptyViews() {
        // Removes the game setUp added, so there is nothing to list.
        GameStore.get().reset();
        TestApp.signUp("13812340003");
        // type=game selects the games tab of my invest history.
        UriRouter.getInstance().route(RuntimeEnvironment.getApplication(), "quanquan://dl/nn/MyInvest?type=game");
        ActivityController<NNMyInvestHistoryActivity> history = open(NNMyInvestHistoryActivity.class);
        TestApp.waitUntil(() -> shows(history.get(), GCMyGamesInvestHistoryFragment.class));
        View empty = fragment(history.get(), GCMyGamesInvestHistoryFragment.class).getView().findViewById(R.id.empty_view);
        TestApp.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        // The empty view's "去看看" opens the game list.
        findText(empty, "去看看").performClick();

        ActivityController<GCGameListActivity> list = open(GCGameListActivity.class);
        View listEmpty = list.get().findViewById(R.id.game_list_empty);
        TestApp.waitUntil(() -> listEmpty.getVisibility() == View.VISIBLE);
        // Zero items: an empty list has no footer row either.
        assertEquals(0, ((RecyclerView) list.get().findViewById(R.id.gc_list_recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void theInvestableListLinkWithoutAGameOpensNothing() {
        TestApp.signUp("13812340004");
        // A link to the investable list that names no game.
        UriRouter.getInstance().route(RuntimeEnvironment.getApplication(), "quanquan://dl/nn/InvestableList");
        // Runs pending main-thread work, so any activity start would already be recorded.
        shadowOf(Looper.getMainLooper()).idle();
        // No intent was recorded, so nothing was opened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** From today's invest page to the game list (of that many games), then to the first game. */
    private ActivityController<GCGameDetailActivity> openDetailFromTodayInvest(int games) {
        // open(Activity.class) accepts whatever activity type the link starts.
        UriRouter.getInstance().route(RuntimeEnvironment.getApplication(), "quanquan://dl/nn/TodayInvest");
        Activity today = open(Activity.class).get();
        TestApp.waitUntil(() -> texts(today.getWindow().getDecorView()).contains("星际远征"));
        // The "see all" of the games section on today's invest page.
        today.findViewById(R.id.tv_games_invest).findViewById(R.id.tv_jump_to_see_all).performClick();

        ActivityController<GCGameListActivity> list = open(GCGameListActivity.class);
        RecyclerView rows = list.get().findViewById(R.id.gc_list_recyclerview);
        // more than a page of games ends with the list's footer
        int shown = games > 20 ? games + 1 : games;
        TestApp.waitUntil(() -> rows.getAdapter().getItemCount() == shown);
        if (games > 20) {
            // Lay out at the footer position to create its row and check its text. Then go back to
            // the top, so that row 0 exists again for the click.
            layout(rows).scrollToPosition(shown - 1);
            assertTrue(texts(layout(rows)).contains("- 到底了 -"));
            // No layout is needed here: the layout call below applies the scroll.
            rows.scrollToPosition(0);
        }
        // The check below expects this first row to be the game added in setUp.
        layout(rows).findViewHolderForAdapterPosition(0).itemView.performClick();

        ActivityController<GCGameDetailActivity> detail = open(GCGameDetailActivity.class);
        RecyclerView items = detail.get().findViewById(R.id.gc_detail_recyclerview);
        // The detail holds three items, with the video at 0 and invest at 2.
        TestApp.waitUntil(() -> items.getAdapter().getItemCount() == 3);
        assertTrue(texts(layout(items)).contains("星际远征"));
        return detail;
    }

    /** Builds the activity that the app started last, as the system would. */
    @SuppressWarnings("unchecked")
    static <A extends Activity> ActivityController<A> open(Class<A> expected) {
        // Takes the next intent the application recorded; each call uses up one. If nothing was
        // started, the intent is null and the next line fails.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            // The class comes from the intent's component, so the activity built is the one the
            // app asked for; expected only has to be its type or a supertype.
            Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
            assertTrue(type.getName(), expected.isAssignableFrom(type));
            // setup takes the activity through create, start and resume to visible, with the
            // intent the app sent.
            ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
            // Runs work the activity posted while starting.
            shadowOf(Looper.getMainLooper()).idle();
            return controller;
        } catch (ClassNotFoundException e) {
            // A class the intent names but that cannot be loaded fails the test.
            throw new AssertionError(e);
        }
    }

    /**
     * Measures exactly 1080 × 1920 and lays the view out. RecyclerView binds its rows during
     * layout, so texts and findViewHolderForAdapterPosition can only see rows after this. It
     * returns the view, so calls can be chained.
     */
    static <V extends View> V layout(V view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }
}
