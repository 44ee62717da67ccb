/*
 * Contact item that also carries the recommendation record it was built with.
 */
package com.netease.bima.core.model;

import com.netease.bima.core.proto.model.RecommendEntity;

public interface ProtoContactItem extends ContactItem, Matchable {

    RecommendEntity getRecommendation();
}
