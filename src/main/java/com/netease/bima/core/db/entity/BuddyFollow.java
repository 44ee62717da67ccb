/*
 * Subclass of Follow that adds no fields; listType2 lets Gson parse a JSON array into a
 * List<BuddyFollow>.
 */
package com.netease.bima.core.db.entity;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class BuddyFollow extends Follow{
    public static final TypeToken<List<BuddyFollow>> listType2 = new TypeToken<List<BuddyFollow>>(){};
}
