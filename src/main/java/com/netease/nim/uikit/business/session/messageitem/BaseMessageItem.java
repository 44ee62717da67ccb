/*
 * Abstract binder for one chat message row. bind stores the holder's view, context and message.
 * inflate then lets the helper look up the shared row views and inflate the subclass layout before
 * initViews finds its own views. refresh updates the avatar, nickname, time, status, click and
 * long-click handling, content placement and selection, and calls bindData last so a subclass can
 * override what the generic steps set. The helper is picked once in the constructor:
 * DefaultMessageItemHelper in normal mode, SelectableMessageItemHelper otherwise.
 */
package com.netease.nim.uikit.business.session.messageitem;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.messagelist.MessageAdapter;
import com.netease.nim.uikit.common.ui.list.adapter.BaseItemAdapter;
import com.netease.nim.uikit.common.ui.list.adapter.MultiItemAdapter;
import com.netease.nim.uikit.common.ui.list.holder.BaseItemBinder;
import com.netease.nim.uikit.common.ui.list.holder.ItemViewHolder;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.MsgAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public abstract class BaseMessageItem
        extends BaseItemBinder<BaseItemAdapter, ItemViewHolder, IMMessage> {
    /**
     * context, itemView and message are replaced on every bind; the hooks and bindData read the
     * values from the latest bind.
     */
    protected Context context;
    protected View itemView;
    protected BaseItemAdapter uiAdapter;
    protected IMMessage message;
    /**
     * Fixed at construction from the adapter's mode; all shared row work goes through it.
     */
    protected MessageItemDelegate helper;

    protected View.OnLongClickListener longClickListener;

    public BaseMessageItem(MultiItemAdapter adapter) {
        super(adapter);
        this.uiAdapter = adapter;
        // The mode is read only here, so a later mode change on the adapter does not switch
        // helpers for this instance.
        if (adapter.isNormalMode()) {
            this.helper = new DefaultMessageItemHelper(adapter);
        } else {
            this.helper = new SelectableMessageItemHelper(adapter);
        }
    }

    // 子类覆写，返回内容布局
    protected abstract int getLayoutId();

    // 子类覆写，查找控件
    protected abstract void initViews();

    // 子类覆写，绑定数据
    protected abstract void bindData();

    /**
     * 子类可覆写
     */

    // 子类响应Item点击事件
    protected void onItemClick() {
    }

    // 返回true时不处理长按，子类可覆写
    protected boolean interceptLongClick() {
        return false;
    }

    // 收到消息的气泡背景资源，子类覆写
    protected int getLeftBackgroundRes() {
        return R.drawable.nim_message_left_bg;
    }

    // 发出消息的气泡背景资源，子类覆写
    protected int getRightBackgroundRes() {
        return R.drawable.nim_message_right_bg;
    }

    // 是否为居中布局，居中时隐藏头像且不设置气泡背景
    protected boolean isMiddleItem() {
        return false;
    }

    // 是否显示头像
    protected boolean showAvatar() {
        return true;
    }

    // 是否设置气泡背景
    protected boolean showBubble() {
        return true;
    }

    // 是否显示发送中/失败状态，子类可覆写
    protected boolean isShowStatus() {
        // The base returns false, so refresh skips helper.updateStatus unless a subclass opts in.
        return false;
    }

    protected final MessageAdapter getMessageAdapter() {
        // The adapter must be a MessageAdapter, or the cast throws ClassCastException.
        return (MessageAdapter)uiAdapter;
    }

    protected final MsgAdapter getSessionAdapter() {
        // The adapter must be a MsgAdapter, or the cast throws ClassCastException.
        return (MsgAdapter) uiAdapter;
    }

    // 是否显示昵称
    protected boolean shouldShowNickname() {
        // True only for incoming messages in team sessions that are not centred.
        return message.getSessionType() == SessionTypeEnum.Team && isIncoming() && !isMiddleItem();
    }

    /**
     * ***************************** 布局操作 *******************************
     */

    protected final void setViewGravity(View view, int gravity) {
        // The view's layout params must be FrameLayout.LayoutParams; the gravity is written onto
        // the existing params object.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.gravity = gravity;
    }

    /**
     * 设置多个控件的宽高
     *
     * @param width
     * @param height
     * @param views
     */
    protected void setLayoutSize(int width, int height, View... views) {
        // Every view gets the same width and height; with no views passed, nothing happens.
        for (View view : views) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * ****************************** 其他 ***********************************
     */

    // 查找ViewId
    protected <T extends View> T findView(int id) {
        // Unchecked cast: a mismatched type fails with ClassCastException where the result is
        // assigned.
        return (T) itemView.findViewById(id);
    }

    // 发出消息的气泡是否需要Xfermode，子类可覆写
    protected boolean needXfermode() {
        return false;
    }

    protected boolean isIncoming() {
        return message.getDirect() == MsgDirectionEnum.In;
    }


    // 内部流程，无需子类覆写
    @Override
    public void bind(ItemViewHolder holder, IMMessage data, int position, boolean isScrolling) {
        // itemView, context and message must be set before inflate and refresh, since initViews,
        // the helper calls and bindData all read them.
        this.itemView = holder.getView();
        this.context = holder.getContext();
        this.message = data;
        // Runs on every bind; the helper inflates the content layout only into an empty content
        // frame.
        inflate(itemView, getLayoutId());
        refresh(itemView, this.message);
        onBound(holder);
    }

    protected void onBound(ItemViewHolder holder) {}

    /**
     * ****************************** 界面初始化  ***********************************
     */

    /**
     * 界面初始化，包括inflate layout和findView
     *
     * @param v      convertView
     * @param layout 用户定义的layout
     */
    protected final void inflate(View v, int layout) {
        // The helper goes first, so the subclass layout is already inside the content frame when
        // initViews looks up its ids.
        helper.bindViews(v, layout);

        /**
         * 查找ID
         */
        initViews();
    }

    /**
     * ****************************** 界面数据及事件处理  ***********************************
     */

    /**
     * 界面数据及事件处理
     *
     * @param v
     * @param item
     */
    protected final void refresh(View v, IMMessage item) {
        /**
         * 头像
         */
        updateAvatar(item);

        /**
         * 昵称
         */
        updateNickname(item);

        /**
         * 时间
         */
        updateTime(item);

        /**
         * 重发/发送中
         */
        updateStatus(item);

        /**
         * 点击事件
         */
        setClickListener(v, item);

        /**
         * 长按事件响应处理
         */
        setLongClickListener(v, item);

        /**
         * 设置内容区域位置及背景
         */
        setContentLayout(v, item);

        /**
         * 选中状态
         */
        updateSelectedState(item);

        /**
         * 更新项内容
         */
        bindData();
    }

    private void updateSelectedState(IMMessage item) {
        helper.updateSelectedState(item);
    }

    private void updateTime(IMMessage item) {
        helper.updateTime(item);
    }

    private void updateStatus(IMMessage item) {
        // Skipped by default because isShowStatus returns false.
        if (isShowStatus()) {
            helper.updateStatus(item);
        }
    }

    /**
     * 头像显示
     *
     * @param item
     */
    private void updateAvatar(IMMessage item) {
        // isMiddleItem is passed as the hideAvatar argument, so centred rows get no avatar even
        // when showAvatar is true.
        helper.updateAvatar(item, isMiddleItem(), showAvatar());
    }


    /**
     * 点击事件
     *
     * @param v
     * @param item
     */
    private void setClickListener(View v, IMMessage item) {
        helper.setClickListeners(v, item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click on the content is routed to the subclass hook.
                onItemClick();
            }
        });
    }

    private void setLongClickListener(View v, IMMessage item) {
        /**
         * 长按事件响应处理
         */
        longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // 子类拦截时长按不触发
                if (interceptLongClick()) {
                    return false;
                }
                return helper.onContentLongClick(v, item);
            }
        };
        // The listener is rebuilt on each bind so it captures the current view and message.
        helper.setLongClickListeners(v, item, longClickListener);
    }

    // 昵称显示
    private void updateNickname(IMMessage item) {
        helper.updateNickname(item, shouldShowNickname());
    }

    private void setContentLayout(View v, IMMessage item) {
        // Skipped when a subclass turns off the bubble for a row that is not centred, which leaves
        // the content position and background as they were.
        if (showBubble() || isMiddleItem()) {
            helper.setContentLayout(v, item, isMiddleItem(), getLeftBackgroundRes(), getRightBackgroundRes(), needXfermode());
        }

    }

    protected MessageItemHelper getMessageHelper(){
        // Both helper classes extend MessageItemHelper, so this cast holds in either mode.
        return (MessageItemHelper) helper;
    }

    /**
     * ***************************附件*****************************
     */
    protected void downloadAttachment() {
        // Only file attachments are downloaded; other attachment types and messages without an
        // attachment are left alone.
        if (message.getAttachment() != null && message.getAttachment() instanceof FileAttachment) {
            NIMClient.getService(MsgService.class).downloadAttachment(message, true);
        }
    }
}
