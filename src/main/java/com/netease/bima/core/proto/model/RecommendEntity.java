/*
 * Gson model for a recommended account: accid, a reason, an alg label and a recId, compared by
 * accid and recId.
 */
package com.netease.bima.core.proto.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Objects;

public class RecommendEntity {

    /**
     * Passes the generic type List<RecommendEntity> to Gson, which a plain Class object cannot
     * express after erasure.
     */
    public static final TypeToken<List<RecommendEntity>> LIST_TYPE = new TypeToken<List<RecommendEntity>>() {
    };

    @Expose
    @SerializedName("accid")
    private String accid;

    @Expose
    @SerializedName("reason")
    private String reason;

    @Expose
    @SerializedName("alg")
    private String alg;

    @Expose
    @SerializedName("recId")
    private String recId;

    public String getAccid() {
        return accid;
    }

    public String getReason() {
        return reason;
    }

    public String getAlg() {
        return alg;
    }

    public String getRecId() {
        return recId;
    }

    /**
     * Only accid and recId decide equality, matching hashCode; two entries with the same pair but
     * a different reason or alg count as duplicates in a set or map.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RecommendEntity)) return false;
        RecommendEntity that = (RecommendEntity) o;
        return Objects.equals(accid, that.accid) && Objects.equals(recId, that.recId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(accid, recId);
    }

    @Override
    public String toString() {
        return "RecommendEntity{" +
                "accid='" + accid + '\'' +
                ", recId='" + recId + '\'' +
                '}';
    }
}
