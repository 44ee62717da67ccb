/*
 * Lets a persisted model read, set and derive a string primary key.
 */
package com.netease.nnfeedsui.data.model;

public interface IPrimaryKeyPO {
    String getPrimaryKey();
    void setPrimaryKey(String id);
    String generatePrimaryKey();
}
