/*
 * Builds an in-memory recent-contact object that carries only a session type and a message type
 * value, and sets no other fields.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.recent.RecentContactImpl;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * 最近联系人创建类.
 * 用于本地创建最近联系人对象. 注意, 这里只会创建本地的没有写入数据库
 */
public class RecentContactBuilder {

     /**
      * msgTypeEnum must be non-null, because its value is read.
      */
     public static RecentContact builder(SessionTypeEnum sessionTypeEnum,MsgTypeEnum msgTypeEnum) {
        RecentContactImpl result = new RecentContactImpl();
        result.setSessionType(sessionTypeEnum);
        result.setMsgTypeValue(msgTypeEnum.getValue());
        return result;
    }

}
