/*
 * Renders a location message as a fixed map-style thumbnail with the address below it, and opens
 * navigation to the stored coordinates on tap. Views are looked up once in initViews and refilled
 * on every bindData.
 */
package com.netease.nim.uikit.business.session.messageitem;

import android.text.TextUtils;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.loc.LocationLauncher;
import com.netease.nim.uikit.common.ui.imageview.MsgThumbImageView;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.MsgAdapter;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;

/**
 * 地理位置消息显示界面
 */

public class MsgViewHolderLocation extends BaseMessageItem {

    public MsgThumbImageView thumbImage;
    public TextView addressText;

    public MsgViewHolderLocation(MsgAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.nim_message_item_location;
    }

    @Override
    protected void initViews() {
        thumbImage = (MsgThumbImageView) itemView.findViewById(R.id.message_item_location_image);
        addressText = (TextView) itemView.findViewById(R.id.message_item_location_address);
    }

    @Override
    protected void bindData() {
        LocationAttachment attachment = (LocationAttachment) message.getAttachment();
        String address = attachment.getAddress();
        // An empty or null address shows the unknown_location string instead. The tap handler
        // still passes the raw address.
        if (TextUtils.isEmpty(address)) {
            addressText.setText(context.getString(R.string.unknown_location));
        } else {
            addressText.setText(address);
        }
        // The thumbnail is the same bundled drawable for every location; nothing is loaded from
        // the coordinates.
        thumbImage.loadAsResource(R.drawable.nim_location_bk,
                R.drawable.nim_message_item_round_bg);
    }

    /**
     * Returns 0 for both sides, like the thumbnail and sticker items, instead of the bubble
     * drawable that the share item supplies.
     */
    @Override
    protected int getLeftBackgroundRes() {
        return 0;
    }

    @Override
    protected int getRightBackgroundRes() {
        return 0;
    }

    @Override
    protected void onItemClick() {
        LocationAttachment attachment = (LocationAttachment) message.getAttachment();
        // Uses the latitude, longitude and address exactly as stored in the attachment.
        LocationLauncher.startNavigation(context, attachment.getLatitude(),
                attachment.getLongitude(), attachment.getAddress());
    }
}
