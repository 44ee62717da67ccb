/*
 * Team item that also lists its members as MemberItem entries.
 */
package com.netease.bima.core.model;

import java.util.List;

public interface TeamWithMembers extends TeamItem {

    List<MemberItem> getMembers();
}
