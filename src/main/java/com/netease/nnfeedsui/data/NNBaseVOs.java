/*
 * Wraps items of any type in NNBaseVO objects that all carry one type code, so differently typed
 * items can sit in a single list.
 */
package com.netease.nnfeedsui.data;

import com.netease.nnfeedsui.data.model.NNBaseVO;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class NNBaseVOs {

    public static final class Companion2 {
        /**
         * Returns a new list in input order, with one NNBaseVO per element. An empty input gives
         * an empty list, and a null list fails the not-null check. Example: type 3 and [a, b] give
         * [NNBaseVO(3, a), NNBaseVO(3, b)].
         */
        public final <T> List<NNBaseVO> toBaseVOs(int type, List<T> list) {
            Intrinsics.checkParameterIsNotNull(list, "list");
            List<NNBaseVO> result;
            if (list.isEmpty()) {
                result = (List)(new ArrayList());
            } else {
                List<NNBaseVO> items = (List)(new ArrayList());
                for (T item : list) {
                    items.add(new NNBaseVO(type, item));
                }

                result = items;
            }

            return result;
        }

        private Companion2() {
        }

        public Companion2(DefaultConstructorMarker marker) {
            this();
        }

    }

    public static final NNBaseVOs.Companion2 companion = new NNBaseVOs.Companion2((DefaultConstructorMarker)null);
}
