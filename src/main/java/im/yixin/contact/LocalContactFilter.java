package im.yixin.contact;

import im.yixin.contact.model.LocalContact;

/**
 * 通讯录联系人信息过滤器 返回true的时候不加入通讯录列表
 * 
 */
public interface LocalContactFilter {
    /**
     * 过滤联系人列表
     * 
     * @param localContact
     */
    boolean onFilter(LocalContact localContact);
}
