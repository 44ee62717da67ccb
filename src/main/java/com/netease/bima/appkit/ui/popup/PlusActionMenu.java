/*
 * Popup menu of four rows whose clicks are reported as PlusAction values. The constructor inflates
 * the layout, tags each row with its action type, registers this object as the click handler and
 * builds the PopupWindow once. show works as a toggle: it dismisses the popup if it is showing;
 * otherwise it dims the host activity window and drops the popup below the anchor. The dismiss
 * listener restores full opacity. context must be an Activity, because the dimming casts it to
 * one.
 */
package com.netease.bima.appkit.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.netease.bima.appkit.R;

import im.yixin.util.sys.ScreenUtil;

public class PlusActionMenu implements View.OnClickListener {

    public PopupWindow popupWindow;

    private View contentView;//内容view
    private View publishFeedItem;
    private View createTeamItem;
    private View addFriendItem;
    private View scanQrItem;

    private Context context;
    private ActionListener listener;

    public PlusActionMenu(final Context context, ActionListener listener) {
        this.context = context;
        this.listener = listener;

        initContent();
    }

    private void initContent() {
        // contentView is null only on the first call, so the rows are looked up and tagged once.
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.plus_action_layout, null);

            // tag 为动作类型，点击时传给 PlusAction
            publishFeedItem = contentView.findViewById(R.id.publish_feed);
            // onClick casts each tag back to Integer, so every tag must stay an Integer.
            publishFeedItem.setTag(0);
            createTeamItem = contentView.findViewById(R.id.create_team);
            createTeamItem.setTag(1);
            addFriendItem = contentView.findViewById(R.id.add_friend);
            addFriendItem.setTag(2);
            scanQrItem = contentView.findViewById(R.id.scan_qr);
            scanQrItem.setTag(3);
        }

        publishFeedItem.setOnClickListener(this);
        createTeamItem.setOnClickListener(this);
        addFriendItem.setOnClickListener(this);
        scanQrItem.setOnClickListener(this);

        createPopup();
    }

    private void createPopup() {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(context);
            popupWindow.setContentView(contentView);
            popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Undoes the 0.85 dim from show, whichever way the popup closes.
                    PlusActionMenu.this.setWindowAlpha(1f);
                }
            });
        }
    }

    public void setWindowAlpha(float alpha) {
        // Casts to Activity; any other Context type throws ClassCastException here.
        WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();
        lp.alpha = alpha;
        ((Activity)context).getWindow().setAttributes(lp);
    }

    public void show(View relatedView) {
        if (popupWindow != null) {
            // A second tap on the anchor while the popup is open closes it instead of reopening
            // it.
            if(popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                popupWindow.setFocusable(true);
                this.setWindowAlpha(0.85f);
                if (contentView.getMeasuredWidth() == 0) {
                    // Passing 0 for both specs means UNSPECIFIED, so the view reports its natural
                    // size before its first display; later calls reuse that measurement.
                    contentView.measure(0, 0);
                }
                int measuredWidth = contentView.getMeasuredWidth();
                // Shifts the popup left by half the anchor's width plus its own width, less 10dp.
                // Example: anchor 100px, popup 300px, 10dp = 30px gives -(50 + 300 - 30) = -320.
                int right = 0-(relatedView.getMeasuredWidth()/2 + measuredWidth - ScreenUtil.dip2px(10f));
                popupWindow.showAsDropDown(relatedView, right, 0, Gravity.TOP | Gravity.RIGHT);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (popupWindow != null) {
            // Dismissing first restores the window alpha before the listener acts on the choice.
            popupWindow.dismiss();
        }

        // Unboxes the row's tag, 0 to 3, into the type of a new PlusAction, whose target is left
        // null.
        listener.onActionSelected(new PlusAction((Integer)v.getTag()));
    }

    public static interface ActionListener {
        void onActionSelected(PlusAction action);
    }
}
