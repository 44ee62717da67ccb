/*
 * Room database over six entity tables, with column conversions from NNTypeConverters; Room
 * generates the subclass, and queries go through the DAO from getDao.
 */
package com.netease.nnfeedsui.data;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.TypeConverters;

import com.netease.nnfeedsui.data.model.NNAppConfig;
import com.netease.nnfeedsui.data.model.NNAppVersion;
import com.netease.nnfeedsui.data.model.NNCommentLike;
import com.netease.nnfeedsui.data.model.NNNewsInfo;
import com.netease.nnfeedsui.data.model.NNOfficialExposureDTO;
import com.netease.nnfeedsui.data.model.NNReportAction;

/**
 * Room checks this schema version against the stored database, so entity changes need it raised.
 */
@Database(entities = {NNAppVersion.class, NNNewsInfo.class, NNCommentLike.class, NNReportAction.class, NNAppConfig.class, NNOfficialExposureDTO.class}, version = 10)
@TypeConverters({NNTypeConverters.class})
public abstract class NNDbSchema extends RoomDatabase {

    public abstract NNFeedsDao getDao();
}
