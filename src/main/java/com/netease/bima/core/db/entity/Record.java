/*
 * Declares an entity for the records table with no fields of its own, plus a LIST_TYPE token for
 * Gson list parsing.
 */
package com.netease.bima.core.db.entity;

import android.arch.persistence.room.Entity;

import com.google.gson.reflect.TypeToken;

import java.util.List;

@Entity(tableName = "records")
public class Record {
    public static final TypeToken<List<Record>> LIST_TYPE = new TypeToken<List<Record>>() {
    };
}
