/*
 * Serializable record exposing a record id plus begin and end strings.
 */
package com.netease.bima.core.model;

import java.io.Serializable;

public interface AccountInfo extends Serializable {

    String getRecordId();

    String getBegin();

    String getEnd();
}
