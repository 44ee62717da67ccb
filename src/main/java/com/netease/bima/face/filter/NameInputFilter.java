package com.netease.bima.face.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Real names are Chinese characters, with the middle dot of transliterated names: typed or pasted
 * text keeps only those characters, and the name is at most MAX_LENGTH long.
 */
public class NameInputFilter implements InputFilter {
    public static final int MAX_LENGTH = 20;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (isNameChar(c)) {
                kept.append(c);
            }
        }
        int room = MAX_LENGTH - (dest.length() - (dend - dstart));
        if (room <= 0) {
            return "";
        }
        if (kept.length() > room) {
            kept.setLength(room);
        }
        // null keeps the source as typed when nothing was dropped
        return kept.length() == end - start ? null : kept.toString();
    }

    static boolean isNameChar(char c) {
        return (c >= '\u4e00' && c <= '\u9fa5') || c == '\u00b7' || c == '\u2022';
    }
}
