/*
 * Holds one static URL string that other code can read or reassign at runtime.
 */
package com.netease.transcoding.util;

public final class ApiConfig {

    // 动态鉴权地址
    public static String dynamicAuthUrl = "https://auth.examplesoft.example/sdkauth/shortvideo/dynamicauth";
}
