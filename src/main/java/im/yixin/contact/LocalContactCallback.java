package im.yixin.contact;

import im.yixin.contact.model.LocalContact;

/**
 * 本地通讯录联系人列表回调接口
 * 
 */
public interface LocalContactCallback {
    /**
     * 单个联系人回调
     * 
     * @param contact 联系人
     */
    void onContact(LocalContact contact);

    /**
     * 通讯录列表获取完毕
     */
    void onEnd();
}
