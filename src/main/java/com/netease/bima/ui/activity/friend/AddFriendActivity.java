/*
 * Shows the add-friend menu, which has a title bar and five entry points. The entries lead to
 * keyword search, the address book, recommendations, QR scanning and the official account list.
 * Setup sets the layout, then builds the toolbar, then attaches the click listeners. One onClick
 * handles every entry by switching on the view id. Statistics events tagged "addfriend" are sent
 * on each resume, on three of the entry clicks and on back press.
 */
package com.netease.bima.ui.activity.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.netease.bima.R;
import com.netease.bima.appkit.BimaRouter.MainRouter;
import com.netease.bima.appkit.ui.TitleActivity;
import com.netease.bima.appkit.ui.helper.ToolbarOptions;
import com.netease.bima.article.FeedManager;
import com.netease.bima.ui.activity.AddrBooksActivity;
import com.netease.bima.ui.activity.barcode.QRCodeActivity;

/**
 * 功能描述: 添加朋友 Activity
 */
@Route(path = "/Main/AddFriend")
public class AddFriendActivity extends TitleActivity implements View.OnClickListener {

    //region publicMethod
    public static void start(Context context) {
        // The intent carries no extras, because this screen reads no input.
        Intent intent = new Intent();
        intent.setClass(context, AddFriendActivity.class);
        context.startActivity(intent);
    }
    //endregion

    //region lifeCyCle
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the toolbar and listeners look up their views by id, or
        // those lookups find nothing.
        setContentView(R.layout.activity_add_friend);
        initToolBar();
        initData();
        initListeners();
    }

    private void initToolBar() {
        ToolbarOptions options = new ToolbarOptions();
        options.title = getString(R.string.add_2_friend);
        initTitleBar(R.id.tool_bar, options);
    }

    private void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is logged on resume rather than on create, so coming back from any entry screen
        // counts as another exposure.
        trackEvent("addfrd_exp", "addfriend");//页面展示统计
    }

    private void initListeners() {
        findViewById(R.id.add_friend_search).setOnClickListener(this);
        findViewById(R.id.add_friend_addr_book).setOnClickListener(this);
        findViewById(R.id.add_friend_recommend).setOnClickListener(this);
        findViewById(R.id.add_friend_scan).setOnClickListener(this);
        findViewById(R.id.interesting_public_page).setOnClickListener(this);
    }
    //endregion

    //region View.OnClickListener
    @Override
    public void onClick(View v) {
        // The recommendation and official-list entries send no click event, unlike the other
        // three.
        switch (v.getId()) {
            case R.id.add_friend_search:
                trackEvent("addfrd_search_clk", "addfriend");//搜索加好友入口点击统计
                QueryFriendActivity.start(this);
                break;
            case R.id.add_friend_addr_book:
                trackEvent("addfrd_contacts_clk", "addfriend");//从通讯录添加入口点击统计
                // The true flag goes to the address-book screen unchanged; that screen decides
                // what it means.
                AddrBooksActivity.start(this, true);
                break;
            case R.id.add_friend_recommend:
                MainRouter.openRecommendFriends();
                break;
            case R.id.add_friend_scan:
                trackEvent("addfrd_scan_clk", "addfriend");//扫一扫添加入口点击统计
                QRCodeActivity.launch(this);
                break;
            case R.id.interesting_public_page:
                FeedManager.getInstance().openOfficialList(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The event is sent after super, so it is still logged while the activity is already
        // finishing.
        trackEvent("addfrd_back_clk", "addfriend");//点击返回上一级统计
    }
    //endregion

}
