/*
 * Subclass of Follow with no additions; listType3 lets Gson parse a JSON array into a
 * List<OtherFollow>.
 */
package com.netease.bima.core.db.entity;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class OtherFollow extends Follow{
    public static final TypeToken<List<OtherFollow>> listType3 = new TypeToken<List<OtherFollow>>(){};
}
