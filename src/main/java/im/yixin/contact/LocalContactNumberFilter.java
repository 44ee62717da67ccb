/*
 * Normalizes each phone number through PhoneNumberUtil.processPhone and keeps only distinct
 * results exactly 11 characters long, replacing the contact's list with them. It returns true,
 * meaning exclude, when the contact has no numbers or none survive.
 */
package im.yixin.contact;

import android.text.TextUtils;

import im.yixin.contact.model.LocalContact;
import im.yixin.util.string.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录联系人之电话号码过滤器,只保留去重后的11位有效电话号码,没有则过滤掉该联系人
 * 
 */
public class LocalContactNumberFilter implements LocalContactFilter {

    @Override
    public boolean onFilter(LocalContact localContact) {
        // A null contact is kept, not filtered out.
        if (localContact == null) {
            return false;
        }
        List<String> phones = localContact.getPhones();
        if (phones == null || phones.size() == 0) {
            return true;
        }
        // 有可能存在一个人label不同multi同一个电话,需要去重
        List<String> formatPhones = null;
        for (String phone : phones) {
            phone = PhoneNumberUtil.processPhone(phone);
            if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
                if (formatPhones == null) {
                    formatPhones = new ArrayList<String>();
                }
                // A linear search drops repeats and keeps the first-seen order.
                if (formatPhones.contains(phone)) {
                    continue;
                }
                formatPhones.add(phone);
            }
        }
        if (formatPhones != null && formatPhones.size() != 0) {
            localContact.setPhones(formatPhones);
            return false;
        }

        return true;
    }
}
