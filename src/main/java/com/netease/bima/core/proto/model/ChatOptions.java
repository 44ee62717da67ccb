/*
 * Describes a change to per-conversation settings for one or more account ids and applies it to a
 * RelationConfig. Each factory fills the id list and sets exactly one of the two flags or the
 * text, leaving the others null. writeTo then copies only the non-null values, so an instance
 * changes only the setting its factory chose.
 */
package com.netease.bima.core.proto.model;

import com.netease.bima.core.db.entity.RelationConfig;
import com.netease.bima.util.BitUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatOptions {
    public List<String> accids;
    public String text;

    /**
     * Null means leave unchanged; writeTo maps this flag to bit mask 1 and secondBooleanOption to
     * bit mask 2, each passed with the current bits to BitUtil.setFlag.
     */
    public Boolean booleanOption;
    public Boolean secondBooleanOption;

    public final Boolean getBooleanOption() {
        return this.booleanOption;
    }

    public static ChatOptions ofSingle(String accId, boolean state) {
        ChatOptions chatOptions = new ChatOptions();
        chatOptions.accids = new ArrayList<>();
        chatOptions.accids.add(accId);
        chatOptions.booleanOption = state;
        return chatOptions;

    }


    /**
     * Copies the ids into a fresh list, so later edits to the caller's list do not reach this
     * instance; a null list throws from addAll.
     */
    public static ChatOptions ofList(List<String> accIds, boolean state) {
        ChatOptions chatOptions = new ChatOptions();
        chatOptions.accids = new ArrayList<>();
        chatOptions.accids.addAll(accIds);
        chatOptions.booleanOption = state;
        return chatOptions;

    }

    public static ChatOptions ofSecondOption(String accId, boolean state) {
        ChatOptions chatOptions = new ChatOptions();
        chatOptions.accids = new ArrayList<>();
        chatOptions.accids.add(accId);
        chatOptions.secondBooleanOption = state;
        return chatOptions;
    }

    public static ChatOptions ofText(String accId, String text) {
        ChatOptions chatOptions = new ChatOptions();
        chatOptions.accids = new ArrayList<>();
        chatOptions.accids.add(accId);
        chatOptions.text = text;
        return chatOptions;
    }

    public final void writeTo(RelationConfig relationConfig) {
        if (this.booleanOption != null) {
            relationConfig.setBits(BitUtil.setFlag(relationConfig.getBits(), 1L, this.booleanOption));
        }
        if (this.secondBooleanOption != null) {
            relationConfig.setBits(BitUtil.setFlag(relationConfig.getBits(), 2L, this.secondBooleanOption));
        }
        if (this.text != null) {
            relationConfig.setAlias(this.text);
        }

    }

}
