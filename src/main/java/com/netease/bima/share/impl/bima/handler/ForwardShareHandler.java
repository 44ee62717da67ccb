/*
 * Shares a link or image into a chat: shareWeb or shareImage stores the content and opens the
 * forward picker, and handleActivityResult turns the picked target into a session type for
 * sendMessage2. A picked member list is sent directly to one member or, for two or more, to a
 * newly created advanced team. sendMessage2 builds an image or share message from the stored
 * content and sends it through the NIM message service. Success and failure are posted to
 * resultData, the handler's only output.
 */
package com.netease.bima.share.impl.bima.handler;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.appkit.util.FriendDeleteTips;
import com.netease.bima.core.pick.PickBiz;
import com.netease.bima.core.pick.PickBizIntents;
import com.netease.bima.core.viewmodel.DefaultViewModel;
import com.netease.bima.share.R;
import com.netease.bima.share.ShareResult;
import com.netease.bima.share.impl.bima.ActivityResultHandler;
import com.netease.bima.share.request.LinkShareRequest;
import com.netease.bima.share.request.TextShareRequest;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForwardShareHandler
        implements ActivityResultHandler {

    /**
     * Stored by shareWeb and shareImage for sendMessage2, which checks imageContent before
     * webContent.
     */
    private LinkShareRequest webContent;
    private TextShareRequest imageContent;

    /**
     * Protected so TimelineShareHandler can reach the host fragment.
     */
    protected BMFragment fragment;

    public MutableLiveData<ShareResult> getResultData() {
        return resultData;
    }

    /**
     * Read once from the fragment in the constructor and used to build the picker intent.
     */
    private Context context;

    private MutableLiveData<ShareResult> resultData;

    public ForwardShareHandler(BMFragment fragment, MutableLiveData<ShareResult> resultData) {
        this.resultData = resultData;
        this.fragment = fragment;
        this.context = fragment.getContext();
    }

    @Override
    public boolean shareWeb(LinkShareRequest request) {
        // 110 is the code handleActivityResult matches; the method returns true without waiting
        // for the pick.
        webContent = request;
        Intent pickIntent = PickBizIntents.intentForward(context, R.string.forward_to);
        fragment.startActivityForResult(pickIntent, 110);
        return true;
    }


    @Override
    public boolean shareImage(TextShareRequest request) {
        imageContent = request;
        Intent pickIntent = PickBizIntents.intentForward(context, R.string.forward_to);
        fragment.startActivityForResult(pickIntent, 110);
        return true;
    }

    // 110: forward target picked; 111: timeline post finished
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 110:
                // A cancelled or failed pick posts no result here.
                if (resultCode == Activity.RESULT_OK) {
                    PickBiz pickBiz = PickBizIntents.extractBizAlt(data);
                    // Each pick type maps to a session type: team pairs to Team, friend pairs to
                    // P2P, forward cards to PA, and member lists go to shareSelection.
                    if (pickBiz instanceof PickBiz.PickTeamPair) {
                        sendMessage2(((PickBiz.PickTeamPair) pickBiz).getFirst(), SessionTypeEnum.Team);
                    } else if (pickBiz instanceof PickBiz.PickFriendPair) {
                        sendMessage2(((PickBiz.PickFriendPair) pickBiz).getFirst(), SessionTypeEnum.P2P);
                    } else if (pickBiz instanceof PickBiz.ForwardCardPair) {
                        sendMessage2(((PickBiz.ForwardCardPair) pickBiz).getFirst(), SessionTypeEnum.PA);
                    } else if (pickBiz instanceof PickBiz.PickMembersRequest) {
                        shareSelection(pickBiz);
                    }
                }
                break;
            case 111:
                // OK and CANCELED are passed through, and any other result code is reported as
                // RESULT_FIRST_USER.
                if (resultCode == Activity.RESULT_OK) {
                    getResultData().postValue(new ShareResult(Activity.RESULT_OK, null, "friend"));
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    getResultData().postValue(new ShareResult(Activity.RESULT_CANCELED, null, "friend"));
                } else {
                    getResultData().postValue(new ShareResult(Activity.RESULT_FIRST_USER, null, "friend"));
                }
                break;
            default:
                break;
        }
    }

    private void shareSelection(PickBiz pickBiz) {
        List<String> list = ((PickBiz.PickMembersRequest) pickBiz).getMembers();
        // An empty or null selection returns without posting any result.
        if (list == null || list.size() == 0) {
            return;
        }
        // One member gets a direct P2P message. Two or more, for example three uids, get a new
        // team holding all of them, named using the extras as the uid-to-name map.
        if (list.size() == 1) {
            sendMessage2(list.get(0), SessionTypeEnum.P2P);
        } else {
            createTeamAndShare(list, ((PickBiz.PickMembersRequest) pickBiz).getExtras());
        }

    }

    private void createTeamAndShare(List<String> uids, Map<String, String> names) {
        createTeam2(fragment.getDefaultViewModel(), uids, names, new RequestCallback<CreateTeamResult>() {
                    @Override
                    public void onSuccess(CreateTeamResult param) {
                        onTeamCreated(param);
                    }

                    public void onTeamCreated(CreateTeamResult result) {
                        // tid stays empty when the result or its team is null, and an empty id is
                        // reported as a failure instead of being sent to.
                        String tid = "";
                        if (result != null && result.getTeam() != null) {
                            tid = result.getTeam().getId();
                        }
                        if (!TextUtils.isEmpty(tid)) {
                            sendMessage2(tid, SessionTypeEnum.Team);
                        } else {
                            getResultData().postValue(ShareResult.createFailure());
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        getResultData().postValue(ShareResult.createFailure());
                    }

                    @Override
                    public void onException(Throwable exception) {
                        getResultData().postValue(ShareResult.createFailure());
                    }
                }
        );
    }

    private void sendMessage2(String toID, SessionTypeEnum clazz) {
        IMMessage message = null;
        if (imageContent != null) {
            // For image requests, the title holds the path of the image file to send.
            message = MessageBuilder.createImageMessage(toID, clazz, new File(imageContent.getTitle()));
        } else if (webContent != null) {
            // Link shares become a share message carrying the title, description, link URL and
            // image URL.
            message = MessageBuilder.createShareMessage(toID, clazz, webContent.getTitle(), webContent.getDescription(), webContent.getLinkUrl(), webContent.getImageUrl(), null, null);
        }
        // Final copy so the callback below can use the sent message.
        final IMMessage sentMessage = message;
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object param) {
                onMessageSent((Void) param);
            }

            public void onMessageSent(Void result) {
                // On success, the message is handed to the chat input presenter before OK is
                // posted under the "friend" tag.
                fragment.getDefaultViewModel().getChatInputPresenter().postMessage(sentMessage);
                resultData.postValue(new ShareResult(Activity.RESULT_OK, null, "friend"));
            }

            @Override
            public void onFailed(int code) {
                // The failure code and message go to FriendDeleteTips before the failure result is
                // posted.
                FriendDeleteTips.showDeleteTip(fragment.getActivity(), code, sentMessage, fragment.getDefaultViewModel());
                getResultData().postValue(ShareResult.createFailure());
            }

            @Override
            public void onException(Throwable exception) {
                getResultData().postValue(ShareResult.createFailure());
            }
        });
    }

    /**
     * Names an advanced team from the current user's nick plus the first two members' names, then
     * creates the team with all uids. At least two uids are required. Example: nick "a" with
     * names "b" and "c" gives "abc".
     */
    public static void createTeam2(DefaultViewModel defaultViewModel, List<String> uids, Map<String, String> names, RequestCallback<CreateTeamResult> callback) {
        Map<TeamFieldEnum, Serializable> fieldEnumSerializableMap = new HashMap<>();
        fieldEnumSerializableMap.put(TeamFieldEnum.Name, buildTeamName(
                defaultViewModel.getCurrentNick(),
                names.get(uids.get(0)),
                names.get(uids.get(1))
        ));
        // Team creation runs asynchronously; success and failure reach the caller's callback.
        NIMSDK.getTeamService().createTeam(
                fieldEnumSerializableMap,
                TeamTypeEnum.Advanced,
                "",
                uids
        ).setCallback(callback);
    }

    /**
     * Concatenates the non-empty names in order, skipping null or empty ones, and falls back to a
     * fixed default name if nothing remains. Example: ("a", null, "c") gives "ac", and (null, "",
     * null) gives the default.
     */
    public static String buildTeamName(String... names) {
        StringBuilder builder = new StringBuilder();
        for (String name : names) {
            if (!TextUtils.isEmpty(name)) {
                builder.append(name);
            }
        }
        String result = builder.toString();
        return TextUtils.isEmpty(result) ? "群聊" : result;
    }

}
