/*
 * Empty common supertype of PowerRecord, TaskDetail and TaskSummary.
 */
package com.netease.bima.core.coin.task;

public abstract class BaseTask {

}
