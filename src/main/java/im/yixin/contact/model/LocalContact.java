/*
 * Holds one phone-book contact as a serializable, cloneable value: identity keys (row id and
 * lookup key), a display name, a phone list with a bitmask marking fuzzy numbers, and a photo id
 * and version. getMatchKey joins the two identity keys into one string. getPhone picks and caches
 * a primary number. dump builds a log string whose sections are chosen by the FIELDS_* bit flags.
 */
package im.yixin.contact.model;

import android.text.TextUtils;

import im.yixin.util.string.StringUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 本地电话簿联系人
 */
public class LocalContact implements Serializable, Cloneable {

    /**
     * Bit flags for dump. The id section is printed whatever the flags, so FIELDS_ID is zero and
     * selecting it adds nothing, while FIELDS_ALL sets every bit.
     */
    public static final int FIELDS_ID = 0; // ID字段
    public static final int FIELDS_PHOTO = 1; // 头像字段
    public static final int FIELDS_PRIVACY = 1 << 1; // 隐私信息
    public static final int FIELDS_ALL = 0xffffffff; // 全部字段

    private static final long serialVersionUID = -4024314257470801408L;

    // PRIVATE FIELDS
    /** 程序内部唯一ID */
    private String uid = StringUtil.get36UUID();

    /** rowid */
    private String rowId;

    /** lookupkey */
    private String lookupKey;

    /** 联系人名字 */
    private String displayname;

    /** 联系人电话 */
    private List<String> phones;

    /** 按位标记phones中各号码是否为模糊号码 */
    private long fuzzy;

    /** 联系人头像ID */
    private String photoId;

    /** 联系人头像版本 */
    private String photoVersion;

    /** getPhone()返回的电话，未设置时取phones中的第一个 */
    private String phone;

    // METHOD STARTS

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public void setLookupKey(String lookupKey) {
        this.lookupKey = lookupKey;
    }

    public String getMatchKey() {
        // Returns null unless both lookup key and row id are non-empty; for example rowId 12 and
        // lookupKey abc give 12@R+abc@L.
        String matchKey = null;
        String temLookupKey = getLookupKey();
        if (!TextUtils.isEmpty(temLookupKey)) {
            String temRowId = getRowId();
            if (!TextUtils.isEmpty(temRowId)) {
                matchKey = temRowId + "@R+" + temLookupKey + "@L";
            }
        }
        return matchKey;
    }

    public void setDisplayname(String name) {
        displayname = name;
    }

    public List<String> getPhones() {
        return phones;
    }

    public boolean isPhoneFuzzy(int index) {
        // Each bit of fuzzy lines up with a position in phones; for example fuzzy 0b101 marks
        // phones 0 and 2 as fuzzy.
        return (fuzzy & (1 << index)) != 0;
    }

    public void setPhones(List<String> phones) {
        // Leaves the fuzzy mask as it was, so bits set for an earlier list still apply to the new
        // list by position.
        this.phones = phones;
    }

    public void setPhones(List<String> phones, long fuzzy) {
        this.phones = phones;
        this.fuzzy = fuzzy;
    }

    public String getPhotoId() {
        return photoId;
    }

    public String getPhotoVersion() {
        return photoVersion;
    }

    public void setPhotoIdAndVersion(String id, String version) {
        photoId = id;
        photoVersion = version;
    }

    public String getDisplayname() {
        // Never returns null: a missing name reads as an empty string, which is also what dump
        // prints.
        return displayname == null ? "" : displayname;
    }

    public String getPhone() {
        // The first call without an explicit phone stores the first entry of phones, or an empty
        // string, into the field. A stored non-empty number therefore survives a later setPhones
        // until setPhone replaces it.
        if (TextUtils.isEmpty(phone)) {
            phone = (phones != null && phones.size() > 0) ? phones.get(0) : "";
        }

        return phone;
    }

    public void setPhone(String number) {
        phone = number;
    }

    /**
     * 克隆本地联系人类到新的地址空间中
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        Object localContact;
        try {
            // Object.clone copies the fields shallowly, so the copy shares the phones list with
            // this contact; the fallback is a blank contact whose uid comes from the field
            // initializer.
            localContact = super.clone();
        } catch (CloneNotSupportedException e) {
            localContact = new LocalContact();
        }

        return localContact;
    }

    /**
     * 浅层克隆
     */
    public LocalContact cloneContact() {

        LocalContact localContact;
        try {
            localContact = (LocalContact) clone();
        } catch (CloneNotSupportedException e) {
            // This fallback copies only the name and phones; all other fields keep their defaults.
            localContact = new LocalContact();
            localContact.setDisplayname(displayname);
            localContact.setPhones(getPhones());
        }
        return localContact;
    }

    @Override
    public String toString() {
        return dump(this, FIELDS_ALL);
    }

    public String toDiagnosis() {
        // Passes FIELDS_ID, which is zero, so only uid, row id and lookup key are printed, and
        // name and phones are left out.
        return dump(this, FIELDS_ID);
    }

    public static String dump(LocalContact lc, int flags) {

        String idInfo = " uid " + lc.getUid() + " rowId " + lc.getRowId() + " lookup " + lc.getLookupKey();
        String picInfo = " photoId " + lc.getPhotoId() + " photoVersion " + lc.getPhotoVersion();
        String nameInfo = " name " + lc.getDisplayname() + " phones " + lc.getPhones();
        // Example: flags FIELDS_PHOTO give the id info plus the photo info, and FIELDS_ALL adds
        // name and phones as well.
        return idInfo + ((flags & FIELDS_PHOTO) != 0 ? picInfo : "") + ((flags & FIELDS_PRIVACY) != 0 ? nameInfo : "");
    }
}
