/*
 * Opens a friend picker as soon as it is created and acts only as a relay. When the picker returns
 * OK with a picked friend, it starts a one-to-one chat with that friend's id; in every case it
 * finishes itself once the result arrives.
 */
package com.netease.bima.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.netease.bima.R;
import com.netease.bima.core.pick.PickBiz;
import com.netease.bima.core.pick.PickBizIntents;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;

@Route(path = "/Main/FriendTalk")
public class PickFriendToTalkActivity extends AppCompatActivity {

    /**
     * Public and static, so one value is shared by all instances; onActivityResult compares
     * against its current value.
     */
    public static int requestCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_friend_to_chat);
        // Called on every onCreate, including a recreation, so each creation launches the picker
        // again.
        startActivityForResult(
                PickBizIntents.intentPickFriend(this, R.string.pick_biz_pick_contact),
                requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK && requestCode == PickFriendToTalkActivity.requestCode) {
            PickBiz pickBiz = PickBizIntents.extractBizAlt(data);
            // Only a PickFriendPair with a non-empty id (its first; the second is the friend's
            // name) reaches P2PMessageActivity.start. Cancelled or other results just finish.
            if (pickBiz != null && pickBiz instanceof PickBiz.PickFriendPair) {
                String id = ((PickBiz.PickFriendPair) pickBiz).getFirst();
                if(id != null && !TextUtils.isEmpty(id)){
                    P2PMessageActivity.start(this, id,null);
                }
            }
        }
        // Finishes whatever the result, so this screen never stays visible after the picker
        // returns.
        finish();
    }
}
