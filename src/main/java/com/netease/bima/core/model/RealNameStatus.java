/*
 * Serializable holder for two nullable status flags.
 */
package com.netease.bima.core.model;

import java.io.Serializable;

public class RealNameStatus implements Serializable {

    public Boolean isRealName;
    public Boolean hasContentAccount;

    @Override
    public String toString() {
        // Null prints N/A, and the two parts have no separator, for example isRealName
        // truehasContentAccount N/A.
        return "isRealName " + (isRealName != null ? isRealName : "N/A") +
                "hasContentAccount " + (hasContentAccount != null ? hasContentAccount : "N/A");
    }
}
