/*
 * Wraps a list of NNReportAction records, also annotated for report_action.
 */
package com.netease.nnfeedsui.data.model

import android.arch.persistence.room.Entity

@Entity(tableName = "report_action")
data class NNReportActionListWrapper constructor(val actions: List<NNReportAction>)
