/*
 * Reads, looks up, adds and edits contacts in the Android contacts provider through
 * ContentResolver queries on the Contacts, RawContacts, Data and PhoneLookup tables. Reads go from
 * iterateContact to iterateContacts, which builds each LocalContact with makeupContact (making
 * extra queries for the photo version and phone numbers) and hands it to a CallbackWrapper; the
 * wrapper drops filtered contacts and forwards the rest in batches of 100, flushing the remainder
 * in onEnd. get and getAll collect the forwarded contacts in a ReceiveCallback. Writes insert or
 * update Data rows, map raw contact ids to aggregate contact ids, and then re-read the result
 * through get. Private helpers throw LocalContactException, while public instance methods catch
 * it, print it and return null, false or an empty string.
 */
package im.yixin.contact;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;

import im.yixin.contact.model.LocalContact;
import im.yixin.util.string.PhoneNumberUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取通讯录联系人
 */
public class LocalContactHelper {

    /** Context */
    private Context context = null;
    /** 默认过滤器列表 */
    private static List<LocalContactFilter> sDefaultFilters = LocalContactHelper.makeDefaultFilters();

    /**
     * 构造读取联系人类
     *
     * @param context 上下文
     */
    public LocalContactHelper(Context context) {
        // Keeping the application context means a helper held for a long time does not reference a
        // shorter-lived context such as an Activity. A null argument stays null, and every
        // instance method that touches the provider calls context.getContentResolver().
        this.context = context == null ? null : context.getApplicationContext();
    }

    /**
     * 读id获取联系人
     *
     * @param contactId 联系人id
     * @return 唯一匹配的联系人
     */
    public LocalContact get(String contactId) {
        List<LocalContact> contacts;
        // This runs a full iteration restricted to one Contacts._ID with the default filters, and
        // ReceiveCallback collects whatever the wrapper forwards. The result is null when the id
        // matches nothing, when the contact is filtered out, or when the query failed, because
        // iterateContact swallows the exception.
        ReceiveCallback callback = new ReceiveCallback();
        iterateContact(contactId, callback);
        contacts = callback.contacts;
        // _ID is unique, so at most one contact is delivered and the first element is the only
        // one.
        return contacts == null || contacts.size() == 0 ? null : contacts.get(0);
    }

    /**
     * 查找联系人
     *
     * @param contact 联系人
     * @return 联系人id
     */
    public String find(LocalContact contact) {
        // The lookup goes through the lookup key as well as the stored row id, so a contact whose
        // aggregate _ID changed after it was read can still be found. The result is the contact's
        // current _ID, or null when the contact no longer resolves or the query fails.
        String contactId = null;
        if (contact != null) {
            try {
                contactId = mapContactLookupKeyToId(contact.getRowId(), contact.getLookupKey());
            } catch (LocalContactException e) {
                e.printStackTrace();
            }
        }
        return contactId;
    }

    /**
     * 查找号码是否存在
     *
     * @param number 电话号码
     * @return number 不为空且能在通讯录中查找到
     */
    public boolean existsNumber(String number) {
        // PhoneLookup uses the provider's phone-number matching rather than an exact string
        // comparison. The result is true only when the first matching row carries a non-empty
        // number.
        boolean exists = false;
        if (!TextUtils.isEmpty(number)) {
            try {
                exists = !TextUtils.isEmpty(lookupNumber(number));
            } catch (LocalContactException e) {
                e.printStackTrace();
            }
        }
        return exists;
    }

    /**
     * 获取电话号码名称
     *
     * @param number 电话号码
     * @return 通讯录中的名称；查找不到时返回null，number为空或出错时返回空串
     */
    public String getName(String number) {
        // Starting from "" means empty input or a caught failure returns an empty string, while a
        // successful lookup with no match returns null from lookupName, so callers can tell the
        // two cases apart.
        String name = "";
        if (!TextUtils.isEmpty(number)) {
            try {
                name = lookupName(number);
            } catch (LocalContactException e) {
                e.printStackTrace();
            }
        }
        return name;
    }

    /**
     * 获取全部通讯录
     *
     * @return 通讯录列表
     */
    public List<LocalContact> getAll() {
        List<LocalContact> contacts;
        // The result is null, not an empty list, when no contact passes the filters or the query
        // fails, because ReceiveCallback creates its list only on the first contact.
        ReceiveCallback callback = new ReceiveCallback();
        iterateContact(null, callback);
        contacts = callback.contacts;
        return contacts;
    }

    /**
     * 遍历通讯录
     *
     * @param contactId 联系人id，为空时遍历所有联系人
     * @param callback 返回结果回调
     */
    public void iterateContact(String contactId, LocalContactCallback callback) {
        // The default filters are the number filter followed by the name filter, and a contact
        // that either one rejects is not delivered.
        iterateContact(contactId, callback, sDefaultFilters);
    }

    /**
     * 遍历通讯录
     *
     * @param contactId 联系人id
     * @param callback 返回结果回调
     * @param filters 联系人过滤器，为null时无过滤
     */
    public void iterateContact(String contactId, LocalContactCallback callback, List<LocalContactFilter> filters) {
        // iterateContacts passes every row to the wrapper, so filtering and batching both happen
        // there before the caller's callback sees anything.
        CallbackWrapper wrapper = new CallbackWrapper(callback, filters);
        try {
            iterateContacts(contactId, wrapper);
        } catch (LocalContactException e) {
            e.printStackTrace();
        } finally {
            // A final batch of fewer than 100 contacts is flushed only here. Because this call
            // sits in finally, the caller's onEnd also runs after a query failure, once per call.
            wrapper.onEnd();
        }
    }

    /**
     * 合并相同的联系人
     *
     * @param contact1 联系人列表一，合并出现了完全相同的联系人，将不合并的项目返回
     * @param contact2 联系人列表二，合并出现了完全相同的联系人，将不合并的项目返回
     * @param pairs 返回合并后的联系人
     */
    public void merge(List<LocalContact> contact1, List<LocalContact> contact2, List<LocalContact> pairs) {
        // Contacts from contact1 are paired with entries of contact2 whose getRowId equals the
        // current _ID that find resolves for the contact1 entry. Matched entries are removed from
        // both input lists and appended to pairs as consecutive (contact1 item, contact2 item)
        // pairs.
        LocalContact lc1 = null;
        LocalContact lc2 = null;
        String contactId = null;
        LocalContact lc = null;
        if (contact1 == null || contact1.isEmpty()
         || contact2 == null || contact2.isEmpty()) {
            // 有一个列表为空则不合并
            return;
        }
        // The map is keyed by row id, so when contact2 holds duplicate row ids, only the last one
        // is kept for matching.
        Map<String, LocalContact> map = new HashMap<String, LocalContact>();
        for (LocalContact u2 : contact2) {
            map.put(u2.getRowId(), u2);
        }
        // index advances only when nothing was removed, because contact1.remove shifts the next
        // element into the same slot. The loop also stops once every contact2 entry has been
        // matched. Example: contact1=[A,B] and contact2=[X], with find(A) equal to X's row id; A
        // is removed, the map empties and the loop ends with contact1=[B], pairs=[A,X] and
        // contact2=[].
        for (int index = 0; index < contact1.size() && !map.isEmpty(); ) {
            lc1 = contact1.get(index);
            // Each call issues a provider lookup for one contact1 element, and a null id
            // (unresolvable contact) leaves lc null so the element stays in contact1.
            contactId = find(lc1);
            lc = contactId == null ? null : map.remove(contactId);
            lc2 = lc;
            if (lc2 != null) {
                contact1.remove(index);
            } else {
                index++;
            }
            if (lc2 != null) {
                pairs.add(lc1);
                pairs.add(lc2);
            }
        }
        // The sizes differ only after matches were removed from the map (or when contact2 had
        // duplicate row ids). retainAll then keeps the entries still in the map, compared with
        // equals, leaving the unmatched ones in contact2.
        if (contact2.size() != map.size()) {
            contact2.retainAll(map.values());
        }
    }

    /**
     * 新增联系人
     *
     * @param contacts 联系人
     * @return 新增成功的联系人
     */
    public List<LocalContact> add(List<LocalContact> contacts) {
        LocalContact result = null;
        // The result is null rather than an empty list when nothing was added. Null input elements
        // are skipped, and successes are appended in input order.
        List<LocalContact> list = null;
        if (contacts != null && contacts.size() != 0) {
            for (LocalContact contact : contacts) {
                if (contact != null
                 && (result = add(contact)) != null) {
                    if (list == null) {
                        list = new ArrayList<LocalContact>();
                    }
                    list.add(result);
                }
            }
        }
        return list;
    }

    /**
     * 新增联系人
     *
     * @param contact 联系人
     * @return 新增成功且可读的联系人
     */
    public LocalContact add(LocalContact contact) {
        // Adding runs in this order: apply the name filter, insert a raw contact with its name and
        // phone rows, map the raw id to the aggregate contact id, then re-read it with get.
        // Because get applies the default filters, a contact that was written can still yield null
        // here.
        LocalContact result = null;
        if (contact != null) {
            LocalContactFilter filter = new LocalContactNameFilter();
            // The return value of onFilter is not used. Only the display name read afterwards
            // decides whether anything is written, and an empty name means no insert.
            filter.onFilter(contact);
            String name = contact.getDisplayname();
            if (!TextUtils.isEmpty(name)) {
                String contactRowId = null;
                String contactId = null;
                try {
                    contactRowId = add(name, contact.getPhones());
                } catch (LocalContactException e) {
                    e.printStackTrace();
                }
                // The raw contact id is null when the first raw-contact insert returned no URI or
                // threw.
                if (contactRowId != null) {
                    try {
                        // The provider aggregates raw contacts into contacts whose _ID differs
                        // from the raw id, so the aggregate id is looked up before reading back.
                        contactId = mapContactRawIdToId(contactRowId);
                    } catch (LocalContactException e) {
                        e.printStackTrace();
                    }
                    if (contactId != null) {
                        result = get(contactId);
                    }
                }
            }
        }
        return result;
    }

    /**
     * 更新联系人名称
     *
     * @param contact 联系人
     * @return 改名成功的联系人
     */
    public List<LocalContact> updateName(LocalContact contact) {
        // The result is null when the input has no row id or no name, when nothing could be
        // written, or when a provider call failed. Otherwise it lists the re-read contacts that
        // own the contact's raw contacts.
        List<LocalContact> list = null;
        List<String> contactIds = null;
        List<String> rawIds = null;
        String rawId = null;
        if (contact != null) {
            String contactId = contact.getRowId();
            if (contactId != null) {
                String name = contact.getDisplayname();
                if (!TextUtils.isEmpty(name)) {
                    try {
                        // The raw ids are fetched before the update so that both the insert
                        // fallback and the final re-read have them.
                        rawIds = mapContactIdToRawIds(contactId);
                        if (rawIds != null && rawIds.size() > 0) {
                            rawId = rawIds.get(0);
                        }
                        // A count of zero means no StructuredName row belongs to this contact, so
                        // a new one is inserted on the first raw contact instead.
                        if (updateName(contactId, name) == 0) {
                            // 如果配置的rawId为空，无法保存name
                            if (rawId == null || !addName(rawId, name)) {
                                // list is still null here, so this early return reports failure as
                                // null.
                                return list;
                            }
                        }
                        // This step runs only when the name was written. Each raw id is mapped
                        // back to its contact id with duplicates removed, and a caught exception
                        // leaves contactIds null so that null is returned.
                        contactIds = mapContactRawIdsToIds(rawIds);
                    } catch (LocalContactException e) {
                        e.printStackTrace();
                    }
                    if (contactIds != null) {
                        for (String id : contactIds) {
                            LocalContact lc = get(id);
                            if (lc != null) {
                                if (list == null) {
                                    list = new ArrayList<LocalContact>();
                                }
                                list.add(lc);
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * 更新联系人电话
     *
     * @param contact 联系人
     * @return 改电话成功的联系人
     */
    public List<LocalContact> updatePhone(LocalContact contact) {
        // The phones list is read as a pair: index 0 is the old number and index 1 is the new one.
        // Entries after the second are ignored, and fewer than two entries returns null.
        List<LocalContact> list = null;
        List<String> contactIds = null;
        List<String> rawIds = null;
        String rawId = null;
        if (contact != null) {
            String contactId = contact.getRowId();
            if (contactId != null) {
                List<String> phones = contact.getPhones();
                if (phones != null && phones.size() >= 2) {
                    String oldPhone = phones.get(0);
                    String newPhone = phones.get(1);
                    if (!TextUtils.isEmpty(oldPhone) && !TextUtils.isEmpty(newPhone)) {
                        try {
                            rawIds = mapContactIdToRawIds(contactId);
                            // mapPhoneToIds normalises the stored numbers with processPhone but
                            // compares them with oldPhone unchanged. oldPhone therefore matches
                            // only if it is already in that normalised form.
                            List<String> dataIds = mapPhoneToIds(contactId, oldPhone);
                            int changed = 0;
                            if (dataIds != null) {
                                for (String id : dataIds) {
                                    // Every data row of this contact that holds the old number is
                                    // rewritten, and changed sums the rows updated. Example: two
                                    // rows holding the old number give changed=2.
                                    changed += updatePhone(id, newPhone);
                                }
                            }
                            // When no row held the old number, the new number is added to the
                            // first raw contact, so the call adds rather than fails.
                            if (changed == 0) {
                                if (rawIds != null && !rawIds.isEmpty()) {
                                    rawId = rawIds.get(0);
                                }
                                if (!TextUtils.isEmpty(rawId)
                                 && addPhone(rawId, newPhone)) {
                                    changed++;
                                }
                            }
                            // Nothing was written, so null is returned before any re-read.
                            if (changed == 0) {
                                return list;
                            }
                            // The re-read mirrors updateName: each raw id is mapped to its contact
                            // id, with duplicates dropped.
                            contactIds = mapContactRawIdsToIds(rawIds);
                        } catch (LocalContactException e) {
                            e.printStackTrace();
                        }
                        if (contactIds != null) {
                            for (String id : contactIds) {
                                LocalContact lc = get(id);
                                if (lc != null) {
                                    if (list == null) {
                                        list = new ArrayList<LocalContact>();
                                    }
                                    list.add(lc);
                                }
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * 删除改联系人
     *
     * @param contact 联系人
     * @return 删除成功
     */
    public boolean remove(LocalContact contact) {
        return false;
    }

    /**
     * 更新名称
     *
     * @param contactId 联系人id
     * @param name 名称
     * @return 更新记录数
     */
    private int updateName(String contactId, String name) throws LocalContactException {
        // The selection takes every StructuredName row whose CONTACT_ID matches, across all raw
        // contacts of the aggregate. The returned count can therefore exceed one, and zero means
        // the contact has no name row.
        int result = 0;
        ContentValues values = new ContentValues();
        values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
        // 清空姓、名、中间名
        values.put(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, "");
        values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, "");
        values.put(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, "");
        ContentResolver resolver = context.getContentResolver();
        try {
            result = resolver.update(ContactsContract.Data.CONTENT_URI,
                    values,
                    ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ? ",
                    new String[] { contactId, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE });
        } catch (Throwable e) {
            e.printStackTrace();
            throw new LocalContactException(LocalContactException.Type.update, ContactsContract.Data.CONTENT_URI, e);
        }
        return result;
    }

    /**
     * 增加的名称
     *
     * @param rawId 原始联系人id
     * @param name 名称
     * @return true为更新成功
     */
    private boolean addName(String rawId, String name) throws LocalContactException {
        // A new StructuredName data row is inserted and attached to the given raw contact. Success
        // is judged only by whether insert returned a non-null URI.
        boolean res = false;
        Uri uri = null;
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
        ContentResolver resolver = context.getContentResolver();
        try {
            uri = resolver.insert(ContactsContract.Data.CONTENT_URI, values);
        } catch (Throwable e) {
            e.printStackTrace();
            throw new LocalContactException(LocalContactException.Type.insert, ContactsContract.Data.CONTENT_URI, e);
        }
        if (uri != null) {
            res = true;
        }
        return res;
    }

    /**
     * 更新电话
     *
     * @param id 记录id
     * @param phone 电话
     * @return 更新记录数
     */
    private int updatePhone(String id, String phone) throws LocalContactException {
        // Only one Data row, selected by its _ID, is updated, and only its NUMBER column changes.
        // The existing phone TYPE is kept, unlike addPhone, which sets it.
        int result = 0;
        ContentValues values = new ContentValues();
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone);
        ContentResolver resolver = context.getContentResolver();
        try {
            result = resolver.update(ContactsContract.Data.CONTENT_URI,
                    values,
                    ContactsContract.Data._ID + " = ? ",
                    new String[] { id });
        } catch (Throwable e) {
            e.printStackTrace();
            throw new LocalContactException(LocalContactException.Type.update, ContactsContract.Data.CONTENT_URI, e);
        }
        return result;
    }

    /**
     * 添加电话
     *
     * @param rawId 原始联系人id
     * @param phone 电话
     * @return 是否添加成功
     */
    private boolean addPhone(String rawId, String phone) throws LocalContactException {
        // The TYPE column is TYPE_MOBILE when PhoneNumberUtil.isMobile accepts the number and
        // TYPE_HOME otherwise.
        boolean res = false;
        Uri uri = null;
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone);
        values.put(ContactsContract.CommonDataKinds.Phone.TYPE, PhoneNumberUtil.isMobile(phone)
                ? ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE
                : ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
        ContentResolver resolver = context.getContentResolver();
        try {
            uri = resolver.insert(ContactsContract.Data.CONTENT_URI, values);
        } catch (Throwable e) {
            e.printStackTrace();
            throw new LocalContactException(LocalContactException.Type.insert, ContactsContract.Data.CONTENT_URI, e);
        }
        if (uri != null) {
            res = true;
        }
        return res;
    }

    /**
     * 向通讯录添加联系人
     *
     * @param name 名称
     * @param phones 电话
     * @return 新联系人id
     */
    private String add(String name, List<String> phones) throws LocalContactException {
        // A contact is created in three kinds of insert: an empty raw contact, one StructuredName
        // row, then one Phone row per number. The returned string is the raw contact id, which
        // add(LocalContact) passes to mapContactRawIdToId.
        String contactId = null;
        Uri uri = Uri.parse(ContactsContract.RawContacts.CONTENT_URI.toString());
        ContentValues values = new ContentValues();
        ContentResolver resolver = context.getContentResolver();
        // 每个联系人会产生一个ID，所以在插入时候新建一个联系人来获得id
        try {
            // values is empty here, so the raw contact is inserted with no columns set by this
            // code.
            uri = resolver.insert(uri, values);
        } catch (Throwable e) {
            e.printStackTrace();
            throw new LocalContactException(LocalContactException.Type.insert, ContactsContract.RawContacts.CONTENT_URI, e);
        }
        // When the raw-contact insert returned no URI, null is returned and no data rows are
        // written.
        if (uri != null) {
            // parseId reads the trailing numeric id of the returned URI, and both the name row and
            // the phone rows use it as their RAW_CONTACT_ID.
            long id = ContentUris.parseId(uri);
            values.put(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, id);
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
            uri = Uri.parse(ContactsContract.Data.CONTENT_URI.toString());
            try {
                // The URI returned for the name row is not checked, so a null result here does not
                // stop the phone inserts.
                uri = resolver.insert(uri, values);
            } catch (Throwable e) {
                e.printStackTrace();
                throw new LocalContactException(LocalContactException.Type.insert, ContactsContract.Data.CONTENT_URI, e);
            }
            // The inserts are separate calls, so an exception on one phone leaves the raw contact,
            // the name and any earlier phone rows in place.
            if (phones != null && phones.size() != 0) {
                for (String phone : phones) {
                    // Each phone gets a fresh ContentValues so that no column from the name row
                    // carries over into the phone row.
                    values = new ContentValues();
                    values.put(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, id);
                    values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                    values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone);
                    values.put(ContactsContract.CommonDataKinds.Phone.TYPE, PhoneNumberUtil.isMobile(phone)
                            ? ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE
                            : ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
                    uri = Uri.parse(ContactsContract.Data.CONTENT_URI.toString());
                    try {
                        uri = resolver.insert(uri, values);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        throw new LocalContactException(LocalContactException.Type.insert, ContactsContract.Data.CONTENT_URI, e);
                    }
                }
            }
            contactId = Long.toString(id);
        }
        return contactId;
    }

    /**
     * 遍历通讯录
     *
     * @param contactId 联系人id，为空时遍历所有联系人
     * @param callback 结果回调
     */
    private void iterateContacts(String contactId, LocalContactCallback callback) throws LocalContactException {
        Cursor cursor = null;
        Map<String, Integer> indexes = null;
        LocalContact contact = null;
        // Passing a null contactId walks every contact, while a non-null id selects that single
        // _ID.
        Uri uri = Uri.parse(ContactsContract.Contacts.CONTENT_URI.toString());
        String[] projection = new String[] {
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.HAS_PHONE_NUMBER,
                ContactsContract.Contacts.PHOTO_ID,
                ContactsContract.Contacts.LOOKUP_KEY };
        String selection = contactId != null
                ? ContactsContract.Contacts._ID + " =? "
                : null;
        String[] arrayOfContactId = contactId != null
                ? new String[] { contactId }
                : null;
        ContentResolver resolver = context.getContentResolver();
        // 以显示名称首字母排序
        try {
            // Rows come back ordered by display name with COLLATE LOCALIZED ascending. Batching
            // keeps that order, so callbacks receive contacts in locale-sorted name order.
            cursor = resolver.query(uri, projection,
                    selection, arrayOfContactId,
                    ContactsContract.Data.DISPLAY_NAME
                    + " COLLATE LOCALIZED ASC");
        } catch (Throwable e) {
            e.printStackTrace();
            throw new LocalContactException(LocalContactException.Type.query, ContactsContract.Contacts.CONTENT_URI, e);
        }
        // A null cursor is reported as a query failure with no cause attached.
        if (cursor == null) {
            throw new LocalContactException(LocalContactException.Type.query, ContactsContract.Contacts.CONTENT_URI, null);
        } else {
            // Column indexes are computed once for the cursor and reused for every row in
            // makeupContact.
            indexes = makeIndexes(cursor);
        }
        try {
            while (cursor.moveToNext()) {
                // Each row can trigger up to two more queries: the photo version and the phone
                // numbers. Example: 3 contacts with photos and phones cost 1+3×2=7 queries.
                contact = makeupContact(cursor, indexes);
                if (callback != null) {
                    callback.onContact(contact);
                }
            }
        } finally {
            // The cursor is closed in finally, so an exception thrown by makeupContact or by the
            // callback still releases it.
            cursor.close();
        }
    }

    /**
     * 根据联系人电话查找真实号码
     *
     * @param number 电话
     * @return 在通讯录中匹配到的电话号码，查找不到时为null
     */
    private String lookupNumber(String number) throws LocalContactException {
        // The result is the number as stored in the contacts provider, which can be formatted
        // differently from the number passed in.
        Cursor cursor = null;
        Uri uri = null;
        String result = null;
        String[] projection = new String[] { ContactsContract.PhoneLookup.NUMBER };
        // Uri.encode turns the number into a single path segment, so characters such as '+' or '#'
        // do not break the filter URI.
        uri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number));
        ContentResolver resolver = context.getContentResolver();
        try {
            cursor = resolver.query(uri, projection, null, null, null);
        } catch (Throwable e) {
            e.printStackTrace();
            throw new LocalContactException(LocalContactException.Type.query, uri, e);
        }
        if (cursor == null) {
            throw new LocalContactException(LocalContactException.Type.query, uri, null);
        }
        if (cursor.moveToNext()) {
            // 取第一条记录
            result = cursor.getString(0);
        }
        cursor.close();
        return result;
    }

    /**
     * 根据联系人电话查找名称
     *
     * @param number 电话
     * @return 在通讯录中匹配到的联系人名称，查找不到时为null
     */
    private String lookupName(String number) throws LocalContactException {
        // This uses the same PhoneLookup filter URI as lookupNumber but reads DISPLAY_NAME. The
        // result is null when no row matches.
        Cursor cursor = null;
        Uri uri = null;
        String result = null;
        String[] projection = new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME };
        uri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number));
        ContentResolver resolver = context.getContentResolver();
        try {
            cursor = resolver.query(uri, projection, null, null, null);
        } catch (Throwable e) {
            e.printStackTrace();
            throw new LocalContactException(LocalContactException.Type.query, uri, e);
        }
        if (cursor == null) {
            throw new LocalContactException(LocalContactException.Type.query, uri, null);
        }
        if (cursor.moveToNext()) {
            // 取第一条记录
            result = cursor.getString(0);
        }
        cursor.close();
        return result;
    }

    /**
     * 遍历联系人所有电话号码
     *
     * @param contactId 联系人id，为空时遍历所有号码
     * @return 电话号码列表
     */
    private List<String> iteratePhones(String contactId) throws LocalContactException {
        // A null contactId returns every phone number in the provider. No sort order is given, so
        // numbers come in the provider's default order.
        List<String> list = null;
        Cursor cursor = null;
        String number = null;
        Uri uri = Uri.parse(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString());
        Map<String, Integer> indexes = null;
        String[] projection = new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER };
        String selection = contactId != null
                ? ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " =? "
                : null;
        String[] arrayOfContactId = contactId != null
                ? new String[] { contactId }
                : null;
        ContentResolver resolver = context.getContentResolver();
        try {
            cursor = resolver.query(uri, projection,
                    selection, arrayOfContactId, null);
        } catch (Throwable e) {
            e.printStackTrace();
            throw new LocalContactException(LocalContactException.Type.query, ContactsContract.CommonDataKinds.Phone.CONTENT_URI, e);
        }
        if (cursor != null) {
            indexes = makeIndexes(cursor);
            while (cursor.moveToNext()) {
                number = makePhone(cursor, indexes);
                // Null numbers are skipped, and the list is null rather than empty when nothing
                // was found.
                if (number != null) {
                    if (list == null) {
                        list = new ArrayList<String>();
                    }
                    list.add(number);
                }
            }

            cursor.close();
        }
        return list;
    }

    /**
     * 封装成对象
     *
     * @param cursor 游标
     * @param indexes 列索引列表
     * @return LocalContact对象
     */
    private LocalContact makeupContact(Cursor cursor, Map<String, Integer> indexes) throws LocalContactException {
        // Columns are found by name through indexes, so the projection order in iterateContacts
        // does not matter, but every column read here must be in that projection.
        String id = cursor.getString(indexes.get(ContactsContract.Contacts._ID));
        String key = cursor.getString(indexes.get(ContactsContract.Contacts.LOOKUP_KEY));
        String name = cursor.getString(indexes.get(ContactsContract.Contacts.DISPLAY_NAME));
        String dataId = cursor.getString(indexes.get(ContactsContract.Contacts.PHOTO_ID));
        // HAS_PHONE_NUMBER is read as an int, and 0 skips the phone query.
        int count = cursor.getInt(indexes.get(ContactsContract.Contacts.HAS_PHONE_NUMBER));
        List<String> phones = null;
        String version = null;
        LocalContact contact = new LocalContact();
        contact.setRowId(id);
        contact.setLookupKey(key);
        contact.setDisplayname(name);
        // PHOTO_ID is the _ID of a Data row. The photo id and version are set only when that row
        // still returns a DATA_VERSION.
        if (dataId != null) {
            version = mapDataIdToVersion(dataId);
            if (version != null) {
                contact.setPhotoIdAndVersion(dataId, version);
            }
        }
        if (count != 0) {
            // 遍历所有的电话号码
            phones = iteratePhones(id);
            if (phones != null) {
                contact.setPhones(phones);
            }
        }
        return contact;
    }

    /**
     * 获取联系人电话号码
     *
     * @param cursor 游标
     * @param indexes 列索引列表
     * @return 电话号码
     */
    private String makePhone(Cursor cursor, Map<String, Integer> indexes) {
        // The number is returned as stored, without the processPhone normalisation that
        // mapPhoneToIds applies.
        int index = indexes.get(ContactsContract.CommonDataKinds.Phone.NUMBER);
        return cursor.getString(index);
    }

    /**
     * 查找联系人id
     *
     * @param rowId 唯一行id
     * @param lookupKey 联系人键值
     * @return 联系人id，若rowId和lookupKey能匹配的到
     */
    private String mapContactLookupKeyToId(String rowId, String lookupKey) throws LocalContactException {
        // getLookupUri combines the row id and lookup key, and lookupContact resolves that URI to
        // the contact's current URI, or null when the contact cannot be found. The trailing id of
        // the resolved URI is the result.
        String id = null;
        Uri uri = ContactsContract.Contacts.getLookupUri(Long.parseLong(rowId), lookupKey);
        Uri uriId = null;
        ContentResolver resolver = context.getContentResolver();
        try {
            uriId = ContactsContract.Contacts.lookupContact(resolver, uri);
        } catch (Throwable e) {
            e.printStackTrace();
            throw new LocalContactException(LocalContactException.Type.query, uri, e);
        }
        if (uriId != null) {
            id = Long.toString(ContentUris.parseId(uriId));
        }
        return id;
    }

    /**
     * 根据联系人id查找原始联系人id
     *
     * @param contactId 联系人id
     * @return 原始联系人id
     */
    private List<String> mapContactIdToRawIds(String contactId) throws LocalContactException {
        // The result holds all raw contacts aggregated into the contact, in provider order, or
        // null when there are none.
        List<String> list = null;
        Cursor cursor = null;
        Uri uri = Uri.parse(ContactsContract.RawContacts.CONTENT_URI.toString());
        String[] projection = new String[] { ContactsContract.RawContacts._ID };
        String selection = ContactsContract.RawContacts.CONTACT_ID + " =? ";
        String rawId = null;
        ContentResolver resolver = context.getContentResolver();
        try {
            cursor = resolver.query(uri, projection,
                    selection, new String[] { contactId }, null);
        } catch (Throwable e) {
            e.printStackTrace();
            throw new LocalContactException(LocalContactException.Type.query, ContactsContract.RawContacts.CONTENT_URI, e);
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                rawId = cursor.getString(0);
                if (list == null) {
                    list = new ArrayList<String>();
                }
                list.add(rawId);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 根据联系人原始id查找联系人id
     *
     * @param rawId 联系人原始id
     * @return 联系人id
     */
    private String mapContactRawIdToId(String rawId) throws LocalContactException {
        // _ID is unique, so at most one row is read, and null means the raw contact no longer
        // exists.
        String contactId = null;
        Cursor cursor = null;
        Uri uri = Uri.parse(ContactsContract.RawContacts.CONTENT_URI.toString());
        String[] projection = new String[] { ContactsContract.RawContacts.CONTACT_ID };
        String selection = ContactsContract.RawContacts._ID + " =? ";

        ContentResolver resolver = context.getContentResolver();
        try {
            cursor = resolver.query(uri, projection,
                    selection, new String[] { rawId }, null);
        } catch (Throwable e) {
            e.printStackTrace();
            throw new LocalContactException(LocalContactException.Type.query, ContactsContract.RawContacts.CONTENT_URI, e);
        }
        if (cursor != null) {
            if (cursor.moveToNext()) {
                contactId = cursor.getString(0);
            }

            cursor.close();
        }
        return contactId;
    }

    /**
     * 根据联系人原始id列表查找联系人id列表
     *
     * @param rawIds 联系人原始id列表
     * @return 联系人id列表，相同的联系人将被合并
     */
    private List<String> mapContactRawIdsToIds(List<String> rawIds) throws LocalContactException {
        // Ids are deduplicated in first-seen order. Example: raw ids [r1,r2] that both belong to
        // contact c give [c]. The contains check is skipped for the first id because the list was
        // just created.
        List<String> list = null;
        String contactId = null;
        if (rawIds != null) {
            for (String rawId : rawIds) {
                contactId = mapContactRawIdToId(rawId);
                if (contactId != null) {
                    if (list == null) {
                        list = new ArrayList<String>();
                    } else if (list.contains(contactId)) {
                        continue;
                    }
                    list.add(contactId);
                }
            }
        }
        return list;
    }

    /**
     * 查找联系人电话对应的_id
     *
     * @param contactId 联系人id
     * @param phone 电话
     * @return 相同电话的_id
     */
    private List<String> mapPhoneToIds(String contactId, String phone) throws LocalContactException {
        // Rows are fetched for the whole contact and filtered in Java rather than in SQL. Each
        // stored number is normalised with processPhone and then compared to phone with equals.
        List<String> list = null;
        Cursor cursor = null;
        Uri uri = Uri.parse(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString());
        Map<String, Integer> indexes = null;
        String[] projection = new String[] {
                ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.CommonDataKinds.Phone.NUMBER };
        String selection = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " =? ";
        ContentResolver resolver = context.getContentResolver();
        try {
            cursor = resolver.query(uri, projection,
                    selection, new String[] { contactId }, null);
        } catch (Throwable e) {
            e.printStackTrace();
            throw new LocalContactException(LocalContactException.Type.query, ContactsContract.CommonDataKinds.Phone.CONTENT_URI, e);
        }
        if (cursor != null) {
            indexes = makeIndexes(cursor);
            while (cursor.moveToNext()) {
                String id = cursor.getString(indexes.get(ContactsContract.CommonDataKinds.Phone._ID));
                String number = PhoneNumberUtil.processPhone(cursor.getString(indexes.get(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                if (!TextUtils.isEmpty(number) && number.equals(phone)) {
                    if (list == null) {
                        list = new ArrayList<String>();
                    }
                    list.add(id);
                }
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 根据数据id查找版本
     *
     * @param dataId 数据id
     * @return 版本
     */
    private String mapDataIdToVersion(String dataId) throws LocalContactException {
        // The result is the DATA_VERSION of one Data row, or null when the row is missing or the
        // cursor is null.
        String version = null;
        Cursor cursor = null;
        Uri uri = Uri.parse(ContactsContract.Data.CONTENT_URI.toString());
        String[] projection = new String[] { ContactsContract.Data.DATA_VERSION };
        String selection = ContactsContract.Data._ID + " =? ";
        ContentResolver resolver = context.getContentResolver();
        try {
            cursor = resolver.query(uri, projection,
                    selection, new String[] { dataId }, null);
        } catch (Throwable e) {
            e.printStackTrace();
            throw new LocalContactException(LocalContactException.Type.query, ContactsContract.Data.CONTENT_URI, e);
        }
        if (cursor != null) {
            if (cursor.moveToNext()) {
                version = cursor.getString(0);
            }
            cursor.close();
        }
        return version;
    }

    /**
     * 封装游标索引列表
     *
     * @param cursor 游标，不可空
     * @return 索引列表
     */
    private static Map<String, Integer> makeIndexes(Cursor cursor) {
        // Each column name of the cursor is mapped to its index. The cursor must be non-null
        // because getColumnNames is called on it directly.
        Map<String, Integer> indexes = new HashMap<String, Integer>();
        String[] names = cursor.getColumnNames();
        if (names != null) {
            for (String name : names) {
                indexes.put(name, cursor.getColumnIndex(name));
            }
        }
        return indexes;
    }

    /**
     * 过滤联系人，返回true为被过滤
     *
     * @param filters 过滤器列表
     * @param contact 过滤对象
     * @return filters不为空且存在一个过滤器使contact不可用
     */
    private static boolean filter(List<LocalContactFilter> filters, LocalContact contact) {
        // A contact counts as filtered as soon as any filter returns true, and later filters are
        // then not run. Null entries are skipped, and a null or empty list keeps every contact.
        if (filters != null && filters.size() != 0) {
            for (LocalContactFilter filter : filters) {
                if (filter != null
                 && filter.onFilter(contact)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 默认联系人过滤器
     *
     * @return 过滤器列表
     */
    private static List<LocalContactFilter> makeDefaultFilters() {
        // This list is created once when the class loads and is shared by every instance through
        // sDefaultFilters.
        List<LocalContactFilter> filters = new ArrayList<LocalContactFilter>(2);
        filters.add(new LocalContactNumberFilter());
        filters.add(new LocalContactNameFilter());
        return filters;
    }

    /**
     * 根据头像数据id生产头像字节流
     *
     * @param context 上下文
     * @param contactId 头像数据行id
     * @return 头像字节流，若该数据不存在返回null
     */
    public static byte[] makePhotoThumbnail(Context context, String contactId) throws LocalContactException {
        // Only the Data row whose _ID equals the argument is read, and DATA15 is the column where
        // the provider stores a Photo row's thumbnail bytes. The result is null when the row is
        // missing or the cursor is null. Because the method is static, it needs its own non-null
        // context.
        byte[] result = null;
        Uri uri = Uri.parse(ContactsContract.Data.CONTENT_URI.toString());
        String[] projection = new String[] { ContactsContract.Data.DATA15 };
        String selection = ContactsContract.Data._ID + " =? ";
        Cursor cursor = null;
        ContentResolver resolver = null;
        resolver = context.getContentResolver();
        try {
            cursor = resolver.query(uri, projection,
                    selection, new String[] { contactId }, null);
        } catch (Throwable e) {
            e.printStackTrace();
            throw new LocalContactException(LocalContactException.Type.query, ContactsContract.Data.CONTENT_URI, e);
        }
        if (cursor != null) {
            if (cursor.moveToNext()) {
                result = cursor.getBlob(0);
            }

            cursor.close();
        }
        return result;
    }

    /**
     * 返回联系人头像描述符
     *
     * @param context 上下文
     * @param contactId 头像数据行id
     * @return 资源描述符
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static AssetFileDescriptor makePhotoOriginal(Context context, String contactId) throws LocalContactException {
        // -1 marks "no row found". PHOTO_FILE_ID and DisplayPhoto belong to API level 14 and
        // later, hence the target annotation, so callers on older platforms must not reach this.
        long mDisplayPhotoId = -1L;
        String[] projection = new String[] { ContactsContract.CommonDataKinds.Photo.PHOTO_FILE_ID };
        String selection = ContactsContract.Data._ID + " =? ";
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(ContactsContract.Data.CONTENT_URI, projection,
                    selection, new String[] { contactId }, null);
        } catch (Throwable e) {
            e.printStackTrace();
            throw new LocalContactException(LocalContactException.Type.query, ContactsContract.Data.CONTENT_URI, e);
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                mDisplayPhotoId = cursor.getLong(0);
            }
            cursor.close();
        }
        AssetFileDescriptor fd = null;
        if (mDisplayPhotoId != -1) {
            // The photo file id is appended to the DisplayPhoto URI to open the full-size image
            // stored separately from the thumbnail.
            Uri displayPhotoUri = ContentUris.withAppendedId(ContactsContract.DisplayPhoto.CONTENT_URI, mDisplayPhotoId);
            try {
                // An IOException, including a missing file, is printed and yields a null
                // descriptor. The caller owns any descriptor returned and must close it.
                fd = resolver.openAssetFileDescriptor(displayPhotoUri, "r");
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return fd;
    }

    /** 过滤内嵌回调类，对速度有优化 */
    private static final class CallbackWrapper implements LocalContactCallback {

        /** 每接收一定数量联系人送达一次 */
        private static final int BUFFER_COUNT = 100;

        /** 下一级回调 */
        LocalContactCallback callback;
        /** 过滤器列表 */
        List<LocalContactFilter> filters;
        /** 缓存联系人 */
        List<LocalContact> contacts;

        /**
         * 构造函数
         *
         * @param callback 接收者
         * @param filters 过滤器列表
         */
        CallbackWrapper(LocalContactCallback callback, List<LocalContactFilter> filters) {
            // A null callback makes the wrapper a no-op: onContact buffers nothing and onEnd
            // forwards nothing.
            this.callback = callback;
            this.filters = filters;
        }

        @Override
        public void onContact(LocalContact contact) {
            // Null contacts and contacts rejected by filter() are dropped before buffering.
            if (contact != null && !filter(filters, contact)) {
                if (callback != null) {
                    if (contacts == null) {
                        contacts = new ArrayList<LocalContact>();
                    }
                    contacts.add(contact);
                    // Contacts are forwarded whenever the buffer reaches BUFFER_COUNT. Example:
                    // 250 accepted contacts are forwarded as 100, 100, then the final 50 when
                    // onEnd flushes.
                    onBuffer(false);
                }
            }
        }

        @Override
        public void onEnd() {
            if (callback != null) {
                // The remaining buffered contacts are flushed before the receiver's onEnd, so the
                // receiver sees every contact before end.
                onBuffer(true);
                callback.onEnd();
            }
        }

        /**
         * 缓存超过一定量时推送给接收者，避免一次性转发过多
         *
         * @param showall true为全部推送
         */
        private void onBuffer(boolean showall) {
            if (contacts != null
                    && (contacts.size() >= BUFFER_COUNT
                            || showall)) {
                // Contacts are forwarded in arrival order, which keeps the query's name sort.
                for (LocalContact contact : contacts) {
                    callback.onContact(contact);
                }
                // Clearing the buffer makes the next accepted contact start a new list, so nothing
                // is forwarded twice.
                contacts = null;
            }
        }
    }

    /** 遍历时的接收者回调 */
    private static final class ReceiveCallback implements LocalContactCallback {

        /** 完成遍历后的存放容器 */
        List<LocalContact> contacts;

        @Override
        public void onContact(LocalContact contact) {
            // The list is created lazily, so contacts stays null when nothing was delivered, and
            // get and getAll rely on that null.
            if (contact != null) {
                if (contacts == null) {
                    contacts = new ArrayList<LocalContact>();
                }
                contacts.add(contact);
            }
        }

        /**
         * Nothing is needed at the end, because callers read the contacts field directly after
         * iterateContact returns.
         */
        @Override
        public void onEnd() {
        }
    }

}
