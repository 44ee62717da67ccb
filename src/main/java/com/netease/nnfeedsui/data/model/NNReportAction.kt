/*
 * Builds records of user actions on products, news items, official accounts and users, stored in
 * the Room table report_action for reporting. Each companion factory stamps the current epoch
 * milliseconds as a decimal string in time, fills object_id and object_type from its source, and
 * puts the action code into rating. The defaulted constructor parameters read the user id and SDK
 * version from FeedsSdk at the moment each record is built. The primary key is object_id followed
 * by time, fixed when the object is created and exposed through IPrimaryKeyPO. Factories taking a
 * source object copy rec_id, scene and alg only when its recId is non-empty; otherwise all three
 * stay null.
 */
package com.netease.nnfeedsui.data.model

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

import com.netease.base.common.util.LogUtil2
import com.netease.nnfeedsui.FeedsSdk

/**
 * Defaults are evaluated on every construction: if FeedsSdk.getInstance() or its user is null,
 * user_id becomes an empty string, and a missing instance likewise leaves client_version empty;
 * platform is 1 and app_name is "bima" unless a caller passes others.
 */
@Entity(tableName = "report_action")
data class NNReportAction(val object_id: String,
                          val object_type: String,
                          val rec_id: String?,
                          val scene: String?,
                          val time: String,
                          val alg : String?,
                          val rating: Int,
                          val cost: String?,
                          val progress: String?,
                          val extra_content: String?,
                          val actionName:String?,
                          val user_id: String = FeedsSdk.getInstance()?.user?.userId ?: "",
                          val platform: Int = 1,
                          val app_name: String = "bima",
            // SDK 的版本号，上报的时候无需指定
                          var client_version: String = FeedsSdk.getInstance()?.sdkVersion ?: ""):IPrimaryKeyPO {

    /**
     * This initializer runs after the constructor parameters are assigned, so generatePrimaryKey
     * sees the final object_id and time. Two records for the same object created within the same
     * millisecond get the same key.
     */
    @PrimaryKey
    private var primaryKey: String = generatePrimaryKey()

    override fun getPrimaryKey(): String = primaryKey

    /**
     * Overwriting the key breaks its link to object_id and time; generatePrimaryKey is not
     * consulted again afterwards.
     */
    override fun setPrimaryKey(id: String) {
        primaryKey = id
    }

    /**
     * Plain concatenation with no separator: object_id "42" and time "1500000000000" give
     * "421500000000000". Both inputs are val, so repeated calls return the same string.
     */
    override fun generatePrimaryKey(): String {
        return "$object_id$time"
    }

    companion object {

        /**
         * Used only by the debug log in the official-account factory.
         */
        val TAG = "NNReportAction"

        /**
         * Product overload: object_type is always "product" and object_id is the product's
         * productId.
         */
        @JvmStatic
        fun create(news: NNInvestableGoods,
                   action: Int,
                   actionName:String?,
                   cost: String? = null,
                   progress: String? = null,
                   extra_content: String? = null): NNReportAction {
            return news.let {
                // Captured once, before choosing a branch, so the key and the time field come from
                // the same clock reading.
                val time = System.currentTimeMillis().toString()
                // isNullOrEmpty treats "" as missing, so an empty recId drops scene and alg too,
                // even when the source has them set.
                if (it.recId.isNullOrEmpty()) {
                    NNReportAction(object_id = it.productId,
                            object_type="product",
                            rec_id = null,
                            scene = null,
                            alg = null,
                            time = time,
                            rating = action,
                            cost = cost,
                            progress = progress,
                            extra_content = extra_content,
                            actionName = actionName)
                } else {
                    NNReportAction(object_id =it.productId,
                            object_type="product",
                            rec_id = it.recId,
                            scene = it.scene,
                            alg = it.alg,
                            time = time,
                            rating = action,
                            cost = cost,
                            progress = progress,
                            extra_content = extra_content,
                            actionName = actionName)
                }
            }
        }

        /**
         * Unlike the source-object overloads, this copies recId, scene and alg unchecked, so an
         * empty recId is stored as "" rather than null.
         */
        @JvmStatic
        fun create(objcetId: String,
                   action: Int,
                   recId: String,
                   scene: String,
                   alg: String,
                   actionName:String?,
                   cost: String? = null,
                   progress: String? = null,
                   extra_content: String? = null): NNReportAction {
            val time = System.currentTimeMillis().toString()
            return NNReportAction(object_id = objcetId,
                    object_type = "product",
                    rec_id = recId,
                    scene = scene,
                    alg = alg,
                    time = time,
                    rating = action,
                    cost = cost,
                    progress = progress,
                    extra_content = extra_content,
                    actionName = actionName)
        }


        /**
         * News overload: object_type is taken from infoType instead of a fixed string, and scene
         * comes from _scene.
         */
        @JvmStatic
        fun create(news: NNNewsInfo,
                   action: Int,
                   actionName:String?,
                   cost: String? = null,
                   progress: String? = null,
                   extra_content: String? = null): NNReportAction {
            return news.let {
                val time = System.currentTimeMillis().toString()
                if (it.recId.isNullOrEmpty()) {
                    NNReportAction(object_id = it.infoId,
                            object_type=it.infoType,
                            rec_id = null,
                            scene = null,
                            alg = null,
                            time = time,
                            rating = action,
                            cost = cost,
                            progress = progress,
                            extra_content = extra_content,
                            actionName = actionName)
                } else {
                    NNReportAction(object_id = it.infoId,
                            object_type=it.infoType,
                            rec_id = it.recId,
                            scene = it._scene,
                            alg = it.alg,
                            time = time,
                            rating = action,
                            cost = cost,
                            progress = progress,
                            extra_content = extra_content,
                            actionName = actionName)
                }
            }
        }

        /**
         * Official-account overload: object_id is the numeric id converted with toString, and
         * object_type is always "official".
         */
        @JvmStatic
        fun create(official: NNOfficialBaseInfo,
                   action: Int,
                   actionName:String?,
                   cost: String? = null,
                   progress: String? = null,
                   extra_content: String? = null): NNReportAction {
            return official.let {
                val time = System.currentTimeMillis().toString()
                if (it.recId.isNullOrEmpty()) {
                    NNReportAction(object_id = it.id.toString(),
                            object_type="official",
                            rec_id = null,
                            scene = null,
                            alg = null,
                            time = time,
                            rating = action,
                            cost = cost,
                            progress = progress,
                            extra_content = extra_content,
                            actionName = actionName)
                } else {
                    // Logs the recommendation id, only on the branch that keeps it.
                    LogUtil2.debug(TAG, it.recId)
                    NNReportAction(object_id = it.id.toString(),
                            object_type="official",
                            rec_id = it.recId,
                            scene = it.scene,
                            alg = it.alg,
                            time = time,
                            rating = action,
                            cost = cost,
                            progress = progress,
                            extra_content = extra_content,
                            actionName = actionName)
                }
            }
        }

        /**
         * 用户操作上报，上报的 [NNReportAction.object_id] 是传入的 userId
         */
        @JvmStatic
        fun create(userId: String,
                   actionType: Int,
                   actionName:String): NNReportAction {
            // Beyond the KDoc above: all recommendation fields, cost, progress and extra_content
            // stay null; only actionName is caller-supplied.
            val time = System.currentTimeMillis().toString()
            return NNReportAction(object_id = userId,
                    object_type="user",
                    rec_id = null,
                    scene = null,
                    alg = null,
                    time = time,
                    rating = actionType,
                    cost = null,
                    progress = null,
                    extra_content = null,
                    actionName = actionName)
        }

        /**
         * The type argument ends up in extra_content, not in object_type, which is always "user";
         * actionName is "" rather than null.
         */
        @JvmStatic
        fun create(userId: String,
                   actionType: Int,
                   cost: String? = null,
                   type: String? = null): NNReportAction {
            val time = System.currentTimeMillis().toString()
            return NNReportAction(object_id = userId,
                    object_type="user",
                    rec_id = null,
                    scene = null,
                    alg = null,
                    time = time,
                    rating = actionType,
                    cost = cost,
                    progress = null,
                    extra_content = type,
                    actionName = "")
        }

        /**
         * Generic overload: the caller chooses object_type, and progress is the only optional
         * detail carried; actionName is "".
         */
        @JvmStatic
        fun create(id:String,
                   type:String,
                   actionType: Int,
                   progress: String? = null): NNReportAction {
            val time = System.currentTimeMillis().toString()
            return NNReportAction(object_id = id,
                    object_type=type,
                    rec_id = null,
                    scene = null,
                    alg = null,
                    time = time,
                    rating = actionType,
                    cost = null,
                    progress = progress,
                    extra_content = null,
                    actionName = "")
        }

        /**
         * Same recId rule as the source-object factories: with recId null or "", the given scene
         * and alg are discarded.
         */
        @JvmStatic
        fun create(userId: String,
                   actionType: Int,
                   scene: String? = null,
                   recId: String? = null,
                   alg: String? = null): NNReportAction {
            val time = System.currentTimeMillis().toString()
            return if (recId.isNullOrEmpty()) {
                NNReportAction(object_id = userId,
                        object_type="user",
                        rec_id = null,
                        scene = null,
                        alg = null,
                        time = time,
                        rating = actionType,
                        cost = null,
                        progress = null,
                        extra_content = null,
                        actionName = "")
            } else {
                NNReportAction(object_id = userId,
                        object_type="user",
                        rec_id = recId,
                        scene = scene,
                        alg = alg,
                        time = time,
                        rating = actionType,
                        cost = null,
                        progress = null,
                        extra_content = null,
                        actionName = "")
            }
        }

        /**
         * Sets actionName to null, while the user-level factories that omit it use "".
         */
        @JvmStatic
        fun createOfficial(officialId: String, actionType: Int): NNReportAction {
            val time = System.currentTimeMillis().toString()
            return NNReportAction(object_id = officialId,
                    object_type="official",
                    time = time,
                    rating = actionType,
                    rec_id = null,
                    scene = null,
                    alg = null,
                    cost = null,
                    progress = null,
                    extra_content = null,
                    actionName = null)
        }

    }
}
