/*
 * Declares a Room entity for the "notification" table with no fields.
 */
package com.netease.bima.core.db.entity;

import android.arch.persistence.room.Entity;

@Entity(tableName = "notification")
public class Notification2 {
}
