/*
 * Starts dialer, SMS and contacts activities from phone numbers and contact bundles.
 * showContactDialog packs a name and one phone number through ContactBuilder and hands the Bundle
 * to showContactOptions. That method's action sheet routes item 0 to a new-contact insert and item
 * 1 to insert-or-edit of an existing contact. Both routes attach the bundle as extras.
 */
package com.netease.bima.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;

import com.netease.bima.appkit.ui.base.adpter.ItemClickListener;
import com.netease.bima.common.R;
import com.netease.bima.dialog.ActionSheetDialog;

import im.yixin.util.ToastUtil;

public class IntentUtil {
    public static final void dial(Context context, String phoneNo) {
        // ACTION_DIAL opens the dialer with the trimmed number filled in. Empty input does
        // nothing, and a failure to start the activity shows a toast.
        if (!TextUtils.isEmpty(phoneNo)) {
            phoneNo = phoneNo.trim();
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNo));
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                ToastUtil.showToast(context, "拨号失败");
            }
        }
    }

    /**
     * 快捷短信
     */
    public static void sendSms(Context context, String number, String smsBody ) {
        // The number goes both into the smsto: Uri and into the address extra, and the text goes
        // into sms_body.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.putExtra("address", number);
        sendIntent.putExtra("sms_body", smsBody);
        sendIntent.setData(Uri.parse("smsto:" + number));
        try {
            context.startActivity(sendIntent);
        } catch (Exception e) {
            ToastUtil.showToast(context, "启动短信失败");
        }
    }

    public static void showContactDialog(final Activity activity, final String phone, String name) {
        ContactBuilder builder = ContactBuilder.create()
                                               .setName(name)
                                               .addPhone(phone, 3);
        showContactOptions(activity, builder.getBundle(), phone);
    }

    public static void showContactOptions(final Activity activity, final Bundle bundle, String defaultMessage) {
        final ActionSheetDialog dialog = new ActionSheetDialog(activity);
        dialog.addTitle(activity.getString(R.string.may_be_is_phone_number, defaultMessage));
        dialog.addItem(0, activity.getString(R.string.create_new_contact));
        dialog.addItem(1, activity.getString(R.string.save_already_contact));
        dialog.setItemClickListener(new ItemClickListener() {
            @Override
            public void onClick(View v, int position, Object item) {
                // The raw item is cast to ActionItem, so it must come from the items added through
                // addItem.
                handleOptionClick(v, position, (ActionSheetDialog.ActionItem) item);
            }

            public void handleOptionClick(View v, int position, ActionSheetDialog.ActionItem item) {
                // The dialog is dismissed first. The choice is then read from item.id, 0 or 1 as
                // added above, rather than from position.
                dialog.dismiss();
                switch (item.id) {
                    case 0:
                        IntentUtil.createContact(activity, bundle);
                        break;
                    case 1:
                        IntentUtil.insertOrEditContact(activity, bundle);
                        break;
                }
            }
        });
        dialog.show();
    }

    private static void insertOrEditContact(Context activity, Bundle bundle) {
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType("vnd.android.cursor.item/person");
        // Each setType call replaces the type set before it and clears any data Uri, so the intent
        // ends up with the RawContacts item type.
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        intent.setType(ContactsContract.RawContacts.CONTENT_ITEM_TYPE);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    private static void createContact(Context activity, Bundle bundle) {
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        // setType clears the data Uri passed to the constructor, so the intent is started with
        // this type and no CONTENT_URI data.
        intent.setType("vnd.android.cursor.dir/person");
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
