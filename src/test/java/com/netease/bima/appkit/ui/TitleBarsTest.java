package com.netease.bima.appkit.ui;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.netease.bima.R;
import com.netease.bima.appkit.TestApp;
import com.netease.bima.coin.ui.CoinCollectRecordActivity;
import com.netease.bima.coin.ui.CoinTransactionDetailActivity;
import com.netease.bima.core.coin.CoinTransactionRecord;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.ui.activity.ComplainChatActivity;
import com.netease.nim.uikit.business.setting.team.activity.TeamPropertySettingActivity;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each screen's title bar shows the title its code gives, from its toolbar options or its own
 * setTitle, not the app's name.
 */
@RunWith(RobolectricTestRunner.class)
public class TitleBarsTest {

    @Test
    public void titleBarsShowTheScreensTitles() {
        TestApp.signUp("13811110090");
        ARouter.getInstance().build("/Complain/ComplainChat").navigation();
        assertEquals("投诉", title(openStarted(ComplainChatActivity.class)));
        ARouter.getInstance().build("/Coin/CollectRecord").navigation();
        TitleActivity records = openStarted(CoinCollectRecordActivity.class);
        assertEquals("收取记录", title(records));
        CoinTransactionDetailActivity.start(records,
                JsonUtils.fromJsonString("{\"title\":\"collect\",\"amount\":1}", CoinTransactionRecord.class));
        assertEquals("详情", title(openStarted(CoinTransactionDetailActivity.class)));
        // a screen that sets its title itself
        TeamPropertySettingActivity.start(records, null, TeamFieldEnum.Name, "", null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.team_settings_name),
                title(openStarted(TeamPropertySettingActivity.class)));
    }

    private static TitleActivity openStarted(Class<? extends TitleActivity> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String title(TitleActivity screen) {
        return screen.getTitleView().getText().toString();
    }
}
