/*
 * Static helpers that start friend-add, friend-request and delete calls on a FriendBizViewModel
 * and turn each returned Resource into a LiveData<Boolean>. Each public entry first checks the
 * network. When it is down, it shows a toast and returns an already-false LiveData without calling
 * the view model. Otherwise the view model's LiveData is mapped through an anonymous Function that
 * shows toasts or dialogs per response code and yields true, false or null, where null means a
 * dialog or the verify screen handles the outcome. After a direct add succeeds, recent items from
 * the view model are saved into the local P2P session, followed by tip messages.
 */
package com.netease.bima.appkit.friend;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.Transformations;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.R;
import com.netease.bima.appkit.model.FriendSourceInfo;
import com.netease.bima.appkit.ui.helper.DialogHelper;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.base.ResponseCode;
import com.netease.bima.core.model.ContactEntry;
import com.netease.bima.core.model.ItemList;
import com.netease.bima.core.viewmodel.FriendBizViewModel;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import im.yixin.aacex.LiveDatas;
import im.yixin.util.NetworkUtil;
import im.yixin.util.ToastUtil;

@SuppressWarnings({"Convert2Lambda", "unchecked"})
public class FriendRequestHelper {
    /**
     * @param context     context
     * @param viewModel   viewModel
     * @param targetAccid account of the user you want to request friend
     * @param needVerify  whether peer need verify (0 no, 1 yes)
     * @param sourceInfo  sourceInfo
     * @return true if added, false if failed, null if verification is needed or the result is shown elsewhere
     */
    private static LiveData<Boolean> requestFriend
    (final Context context, final FriendBizViewModel viewModel, final String targetAccid,
     final int needVerify, final FriendSourceInfo sourceInfo) {

        final String userId = targetAccid;

        // Checked before any view model call, so an offline device gets a toast and an immediate
        // false instead of a pending request.
        if (!NetworkUtil.isNetAvailable(context)) {
            ToastUtil.showToast(context, R.string.network_is_not_available);
            return LiveDatas.immediateNow(false);
        }

        // needVerify is passed through as given, 0 from sendFriendRequest and 1 from
        // sendFriendRequestWithVerify; the source string is null when sourceInfo is null or its
        // type has no mapping.
        LiveData addRecord
                = viewModel.getFriendInfo(userId, needVerify, sourceTypeToString(sourceInfo));

        // Transformations.map runs this only while the returned LiveData is observed, and again on
        // every emission of addRecord, so toasts, routing and the greeting fire once per emission.
        Function<Resource, Boolean> resolveAddResult
                = new Function<Resource, Boolean>() {
            @Override
            public Boolean apply(Resource input) {
                // Only this success path triggers the locally saved greeting messages.
                if (input.isSuccess()) {
                    ToastUtil.showLongToast(context, context.getString(R.string.add_friend_success));
                    sendGreetingAfterAdd(context, userId, viewModel);
                    return true;
                }

                // Here the code is read straight from the Resource, whereas the other request
                // methods read it through getStatus().
                int resultCode = input.getCode();

                // Verification is required, so the verify screen takes over and null tells the
                // caller not to treat this as a failure.
                if (resultCode == ResponseCode.APPLY_NEED.getCode()) {
                    BimaRouter.MainRouter.openVerifyFriend(userId, sourceInfo);
                    return null;
                }

                if (resultCode == ResponseCode.FOUND_IN_PEER_BLACKLIST.getCode()) {
                    ToastUtil.showLongToast(context,
                            context.getString(R.string.in_peer_black_list));
                    return false;
                }

                if (resultCode == ResponseCode.ALREADY_FRIEND.getCode()) {
                    ToastUtil.showLongToast(context, context.getString(R.string.peer_already_friend));
                    return false;
                }

                // AUTH_FAILURE shows the add-over-limit dialog and yields null, while EXCESS below
                // shows the friend-over-limit dialog and yields false.
                if (resultCode == ResponseCode.AUTH_FAILURE.getCode()) {
                    showAddFriendOverLimit(context);
                    return null;
                }

                if (resultCode == ResponseCode.EXCESS.getCode()) {
                    showFriendOverLimit(context);
                    return false;
                }

                // Anti-spam hits return false without the generic failure toast.
                if (resultCode == ResponseCode.ANTI_SPAM_HIT.getCode()){
                    return false;
                }

                // Any other code, including unknown ones, ends here with the generic failure
                // toast.
                ToastUtil.showLongToast(context, context.getString(R.string.request_send_fail));
                return false;
            }
        };

        return Transformations.map(addRecord, resolveAddResult);
    }

    // Adds with needVerify 0; the result follows requestFriend's true, false or null rules.
    public static LiveData<Boolean> sendFriendRequest
            (final Context context, final FriendBizViewModel viewModel, final String accid,
             FriendSourceInfo sourceInfo) {
        return requestFriend(context, viewModel, accid, 0, sourceInfo);
    }

    // Same as sendFriendRequest, but passes needVerify 1.
    public static LiveData<Boolean> sendFriendRequestWithVerify
            (final Context context, final FriendBizViewModel viewModel, final String accid,
             FriendSourceInfo sourceInfo) {

        return requestFriend(context, viewModel, accid, 1, sourceInfo);
    }

    // Text alert with an empty title and an OK button, used for AUTH_FAILURE.
    private static void showAddFriendOverLimit(Context context) {

        int confirmId = R.string.ok;
        String showText = context.getString(R.string.add_friend_over_limit);

        DialogHelper.showTextAlertDialog(context, "", showText, confirmId);
    }


    // Chains two one-shot observers: first the relation list, then the friend summary, each saving
    // messages locally into the P2P session keyed by userId.
    private static void sendGreetingAfterAdd
            (final Context context, final String userId, final FriendBizViewModel viewModel) {

        // The raw cast lets the view model's result be observed as an ItemList.
        @SuppressWarnings({"unchecked", "UnnecessaryLocalVariable"})
        final LiveData<ItemList> recentMessagesData =
                (LiveData) viewModel.getFriendRelation(userId);

        final Observer<ItemList> observer = new Observer<ItemList>() {
            @Override
            public void onChanged(@Nullable ItemList recentMessages) {
                onRecentMessages(recentMessages);
            }

            public void onRecentMessages(@Nullable ItemList recentMessages) {
                // Removed on the first emission because observeForever has no lifecycle owner;
                // without this, later emissions would save the messages again.
                recentMessagesData.removeObserver(this);

                // Example: size 5 gives idx min(2, 4) = 2 and saves items 2, 1, 0; size 1 gives
                // idx 0; size 0 or a null list gives -1, so the loop and the hi tip are skipped.
                int idx = recentMessages == null ? 0 : recentMessages.size();
                //only fetch recent three message
                idx = Math.min(2, idx - 1);

                // Counts down, so item 0 is saved last; containsSelf decides whether an item is
                // saved as outgoing from the current account or incoming from the peer.
                for (int i = idx; i >= 0; i--) {
                    String message = recentMessages.getItemName(i);
                    sendTextMessage(userId, message, recentMessages.containsSelf(i), viewModel.getAccid());
                }

                //hi
                if (idx >= 0) {
                    // The hi tip is added only when at least one item was saved.
                    sendTipMessage(userId, context.getString(R.string.hi_content));
                }

                //fetch nickname
                final LiveData<ContactEntry> userProfileData = viewModel.getFriendSummary(userId);

                // The profile is requested even when no items were saved, so the follow tip is
                // added whatever the list size.
                final Observer<ContactEntry> observer = new Observer<ContactEntry>() {
                    @Override
                    public void onChanged(@Nullable ContactEntry userProfile) {
                        onUserProfile(userProfile);
                    }

                    public void onUserProfile(@Nullable ContactEntry userProfile) {

                        // Same one-shot pattern as the outer observer.
                        userProfileData.removeObserver(this);

                        // A null profile or an empty name falls back to a fixed placeholder word
                        // in the tip text.
                        String nickname = userProfile != null ? userProfile.getName() : "对方";
                        if (TextUtils.isEmpty(nickname)) {
                            nickname = "对方";
                        }

                        sendTipMessage(userId, "你已添加了" + nickname + "，已为你自动关注对方，当对方发布动态时，方便及时互动");
                    }
                };

                // Registered inside the first callback, so this tip is saved after the copied
                // items and the hi tip.
                userProfileData.observeForever(observer);
            }
        };
        // Nothing is saved until this observer fires; if the LiveData never emits, the observer
        // stays registered.
        recentMessagesData.observeForever(observer);
    }


    // Builds a P2P tip in the userId session, marks it success and saves it locally; the unread
    // count is disabled so tips are not counted as unread.
    private static void sendTipMessage(String userId, String message) {
        String sessionId = userId;
        IMMessage tipMsg = MessageBuilder.createTipMessage(sessionId, SessionTypeEnum.P2P);

        tipMsg.setStatus(MsgStatusEnum.success);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableUnreadCount = false;
        tipMsg.setConfig(config);
        tipMsg.setContent(message);

        // Passes true as the second argument, whereas sendTextMessage passes false.
        NIMClient.getService(MsgService.class).saveMessageToLocal(tipMsg, true);
    }

    // Saves a text message locally as already delivered. The direction and sender follow
    // isFromSelf, and only peer messages count as unread.
    private static void sendTextMessage(String userId, String message, boolean isFromSelf, String accid) {

        IMMessage textMsg = MessageBuilder.createTextMessage
                (userId, SessionTypeEnum.P2P, message);
        textMsg.setDirect(isFromSelf ? MsgDirectionEnum.Out : MsgDirectionEnum.In);
        textMsg.setFromAccount(isFromSelf ? accid : userId);

        CustomMessageConfig config = new CustomMessageConfig();
        config.enableUnreadCount = !isFromSelf;
        textMsg.setConfig(config);

        textMsg.setStatus(MsgStatusEnum.success);
        NIMSDK.getMsgService().saveMessageToLocal(textMsg, false);
    }

    // Sends a request carrying requestSendMessage and the mapped source string, with the same
    // offline handling as the other entry points.
    public static LiveData<Boolean> sendFriendRequestWithSource
            (final Context context, final FriendBizViewModel viewModel, final String accid,
             String requestSendMessage, final FriendSourceInfo sourceInfo) {

        if (!NetworkUtil.isNetAvailable(context)) {
            ToastUtil.showToast(context, R.string.network_is_not_available);
            return LiveDatas.immediateNow(false);
        }

        final String userId = accid;
        String sourceType = sourceTypeToString(sourceInfo);

        LiveData requestResult =
                viewModel.getFriendWithTag(userId, requestSendMessage, sourceType);

        Function<Resource, Boolean> resolveAddResult
                = new Function<Resource, Boolean>() {
            @Override
            public Boolean apply(Resource input) {
                if (input.isSuccess()) {
                    ToastUtil.showLongToast(context, context.getString(R.string.request_send_ok));
                    return true;
                }

                // The code is read through the status here.
                int resultCode = input.getStatus().getCode();

                // The request limit is reached, so a dialog explains it and null marks the dialog
                // as handling the result.
                if (resultCode == ResponseCode.APPLY_MAX.getCode()) {
                    DialogHelper.showAlertDialog(context, 0, R.string.add_friend_request_over_limit,
                            R.string.i_know);
                    return null;
                }

                if (resultCode == ResponseCode.ALREADY_FRIEND.getCode()) {
                    ToastUtil.showLongToast(context, context.getString(R.string.peer_already_friend));
                    return false;
                }

                // Unlike requestFriend, EXCESS yields null here.
                if (resultCode == ResponseCode.EXCESS.getCode()) {
                    showFriendOverLimit(context);
                    return null;
                }

                if (resultCode == ResponseCode.AUTH_FAILURE.getCode()) {
                    showAddFriendOverLimit(context);
                    return null;
                }

                if (resultCode == ResponseCode.FOUND_IN_PEER_BLACKLIST.getCode()) {
                    ToastUtil.showLongToast(context,
                            context.getString(R.string.in_peer_black_list));

                    return false;
                }

                // Content violations return null with no toast.
                if (resultCode == ResponseCode.VIOLATED_CONTENT_HIT.getCode()) {
                    return null;
                }

                ToastUtil.showLongToast(context, context.getString(R.string.request_send_fail));
                return false;
            }
        };

        return Transformations.map(requestResult, resolveAddResult);
    }

    // Like sendFriendRequestWithSource but without a source. APPLY_MAX gives a toast and false
    // instead of a dialog, and AUTH_FAILURE and ALREADY_FRIEND fall through to the generic failure
    // toast.
    public static LiveData<Boolean> sendFriendRequestWithMessage
            (final Context context, final FriendBizViewModel viewModel, final String accid,
             String requestSendMessage) {

        if (!NetworkUtil.isNetAvailable(context)) {
            ToastUtil.showToast(context, R.string.network_is_not_available);
            return LiveDatas.immediateNow(false);
        }

        final String userId = accid;

        LiveData requestResult =
                viewModel.getFriendDetail(userId, requestSendMessage);

        Function<Resource, Boolean> resolveAddResult
                = new Function<Resource, Boolean>() {
            @Override
            public Boolean apply(Resource input) {
                if (input.isSuccess()) {
                    ToastUtil.showLongToast(context, context.getString(R.string.request_send_ok));
                    return true;
                }

                int resultCode = input.getStatus().getCode();

                if (resultCode == ResponseCode.APPLY_MAX.getCode()) {
                    ToastUtil.showLongToast(context,
                            context.getString(R.string.request_send_max_limit));
                    return false;
                }

                if (resultCode == ResponseCode.EXCESS.getCode()) {
                    showFriendOverLimit(context);
                    return null;
                }

                if (resultCode == ResponseCode.FOUND_IN_PEER_BLACKLIST.getCode()) {
                    ToastUtil.showLongToast(context,
                            context.getString(R.string.in_peer_black_list));

                    return false;
                }

                if (resultCode == ResponseCode.VIOLATED_CONTENT_HIT.getCode()) {
                    return null;
                }

                ToastUtil.showLongToast(context, context.getString(R.string.request_send_fail));
                return false;
            }
        };


        return Transformations.map(requestResult, resolveAddResult);

    }

    // Text alert with an empty title and an acknowledge button, used for EXCESS in all three
    // request paths.
    private static void showFriendOverLimit(Context context) {
        int confirmId = R.string.i_know;
        String showText = context.getString(R.string.friend_over_limit);

        DialogHelper.showTextAlertDialog(context, "", showText, confirmId);
    }

    // Deletion maps only success or failure, each with its own toast; no response code is
    // inspected.
    public static LiveData<Boolean> deleteFriend(final Context context, FriendBizViewModel bizViewModel, String friendAccid) {

        if (!NetworkUtil.isNetAvailable(context)) {
            ToastUtil.showToast(context, R.string.network_is_not_available);
            return LiveDatas.immediateNow(false);
        }

        final String userId = friendAccid;
        LiveData deleteRecord = bizViewModel.getFriendProfile(userId);

        Function<Resource, Boolean> resolveAddResult
                = new Function<Resource, Boolean>() {
            @Override
            public Boolean apply(Resource input) {
                if (input.getStatus().isSuccess()) {
                    ToastUtil.showLongToast(context, context.getString(R.string.delete_friend_success));
                    return true;
                }

                ToastUtil.showLongToast(context, context.getString(R.string.delete_friend_fail));
                return false;
            }
        };


        return Transformations.map(deleteRecord, resolveAddResult);
    }

    // Maps the numeric source type to the string given to the view model. A null sourceInfo or any
    // unlisted type gives null, and types 13 and 4 both give FEED.
    private static String sourceTypeToString(FriendSourceInfo sourceInfo) {
        String sourceType = null;
        if (sourceInfo != null) {
            switch (sourceInfo.getSourceType()) {
                case 6:
                    sourceType = "SEARCH";
                    break;

                case 2:
                    sourceType = "TEAM";
                    break;

                case 7:
                    sourceType = "QR";
                    break;

                case 8:
                    sourceType = "ADDR";
                    break;

                case 13:
                    sourceType = "FEED";
                    break;

                case 16:
                    sourceType = "PUSH";
                    break;

                case 4:
                    sourceType = "FEED";
                    break;
            }
        }

        return sourceType;
    }
}
