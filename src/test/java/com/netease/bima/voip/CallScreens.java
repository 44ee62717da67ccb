package com.netease.bima.voip;

import android.Manifest;
import android.app.Application;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;

import com.netease.bima.appkit.TestApp;
import com.netease.bima.voip.activity.VoipActivity;
import com.netease.bima.voip.viewmodel.VoipViewModel;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.api.ApiState;

import static org.robolectric.Shadows.shadowOf;

/**
 * Call tests' steps: a signed-up account with a friend, the call screen as the chat's call actions
 * open it, and the call records the IM SDK keeps.
 */
final class CallScreens {

    private CallScreens() {
    }

    /** Signs mobile up and makes it a friend of a new account (whose mobile ends in 9); returns the friend. */
    static ApiState.User signUpWithFriend(String mobile) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // the view model factory keeps the first app this JVM made: view models of this test's app
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        String me = TestApp.signUp(mobile);
        ApiState.User friend = ApiState.get().createUser(mobile.substring(0, 10) + "9", "Friend");
        ApiState.get().addFriends(me, friend.accid);
        return friend;
    }

    /** Calls the account as the chat's voice and video actions do, and opens the screen. */
    static VoipActivity call(String account, int type) {
        Application app = RuntimeEnvironment.getApplication();
        VoipActivity.startCall(app, account, 0, type);
        return Robolectric.buildActivity(VoipActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    static VoipViewModel state(VoipActivity screen) {
        return ViewModelProviders.of(screen).get(VoipViewModel.class);
    }

    /** The channel of the screen's call, once the IM stand-in has opened it and the peer shows. */
    static String channel(VoipActivity screen) {
        VoipViewModel call = state(screen);
        TestApp.waitUntil(() -> call.getCallConfig() != null && call.getCallConfig().channelId != null
                && call.getContactLiveData().getValue() != null);
        return call.getCallConfig().channelId;
    }

    /** The newest message of the P2P session with account, once there is one. */
    static IMMessage lastMessageWith(String account) {
        AtomicReference<List<IMMessage>> found = new AtomicReference<>(Collections.<IMMessage>emptyList());
        TestApp.waitUntil(() -> {
            if (found.get() == null || !found.get().isEmpty()) {
                return found.get() != null;
            }
            found.set(null);
            NIMClient.getService(MsgService.class).queryMessageListEx(MessageBuilder.createEmptyMessage(account, SessionTypeEnum.P2P, 0),
                    QueryDirectionEnum.QUERY_OLD, 1, true).setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                @Override
                public void onResult(int code, List<IMMessage> result, Throwable exception) {
                    found.set(result != null ? result : Collections.<IMMessage>emptyList());
                }
            });
            return false;
        });
        return found.get().get(0);
    }
}
