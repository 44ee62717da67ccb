/*
 * Combines several LiveData sources into one derived LiveData whose value a user function
 * recomputes. Each source feeds a ReduceObserver that writes its latest value into a shared slot
 * list. Once every slot has received a value, the list is posted to a MediatorLiveData, and
 * Transformations.map turns it into the result by calling the function with the slot values cast
 * back to their types. The mediator adds the sources, so they are only observed while the returned
 * LiveData has active observers.
 */
package im.yixin.aacex;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.Transformations;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Transformations扩展
 */
public class TransformationsEx {

    /**
     * 获取两个LiveData的整合变换
     *
     * @param source1 Source LiveData1
     * @param source2 Source LiveData2
     * @param func    整合函数
     * @param <X>     source1、source2类型
     * @param <Y>     目标类型
     * @return 两个Source LiveData整合变换
     */
    public static <X, Y> LiveData<Y> merge2(@NonNull LiveData<X> source1, @NonNull LiveData<X> source2, @NonNull final FunctionMerge<X, Y> func) {

        // Adapts the same-typed FunctionMerge into a FunctionIIO, so merging reuses reduce2.
        return reduce2(source1, source2, new FunctionIIO<X, X, Y>() {
            @Override
            public Y apply(X input1, X intput2) {
                return func.apply(input1, intput2);
            }
        });
    }

    /**
     * 双输入整合函数定义
     *
     * @param source1 Source LiveData1
     * @param source2 Source LiveData2
     * @param func    整合函数
     * @param <X>     source data1
     * @param <Y>     source data2
     * @param <Z>     result
     * @return 两个Source LiveData整合变换
     */
    public static <X, Y, Z> LiveData<Z> reduce2(@NonNull LiveData<X> source1,
                                                @NonNull LiveData<Y> source2,
                                                @NonNull final FunctionIIO<X, Y, Z> func) {

        final MediatorLiveData<List<Object>> tmpLD = LiveDatas.newMediatorLiveData();

        // One slot per source, each starting as the NOT_SET marker. The same list instance is
        // shared by both observers and carried in every posted value, so the mapped function reads
        // whatever the slots hold when it runs.
        List<Object> mergeList = ReduceObserver.createMergeList(2);

        // The index ties each observer to its slot: source1 writes slot 0 and source2 writes slot
        // 1, matching the get calls in the map below.
        tmpLD.addSource(source1, new ReduceObserver<X>(0, mergeList, tmpLD));
        tmpLD.addSource(source2, new ReduceObserver<Y>(1, mergeList, tmpLD));

        return Transformations.map(tmpLD, new Function<List<Object>, Z>() {
            @Override
            public Z apply(List<Object> input) {
                // The slot order follows the addSource order, so slot 0 holds source1's X and slot
                // 1 holds source2's Y.
                X x = (X) input.get(0);
                Y y = (Y) input.get(1);
                return func.apply(x, y);
            }
        });
    }

    /**
     * 三输入整合函数定义
     *
     * @param source1 Source LiveData1
     * @param source2 Source LiveData2
     * @param source3 Source LiveData3
     * @param func    整合函数
     * @param <X>     source data1
     * @param <Y>     source data2
     * @param <Z>     source data3
     * @param <T>     result
     * @return 三个Source LiveData整合变换
     */
    public static <X, Y, Z, T> LiveData<T> reduce3(@NonNull LiveData<X> source1,
                                                   @NonNull LiveData<Y> source2,
                                                   @NonNull LiveData<Z> source3,
                                                   @NonNull final FunctionIIIO<X, Y, Z, T> func) {

        final MediatorLiveData<List<Object>> tmpLD = LiveDatas.newMediatorLiveData();

        List<Object> mergeList = ReduceObserver.createMergeList(3);

        tmpLD.addSource(source1, new ReduceObserver<X>(0, mergeList, tmpLD));
        tmpLD.addSource(source2, new ReduceObserver<Y>(1, mergeList, tmpLD));
        // Three slots, filled by index just as in reduce2; the function first runs once all three
        // sources have emitted.
        tmpLD.addSource(source3, new ReduceObserver<Z>(2, mergeList, tmpLD));


        return Transformations.map(tmpLD, new Function<List<Object>, T>() {
            @Override
            public T apply(List<Object> input) {
                X x = (X) input.get(0);
                Y y = (Y) input.get(1);
                Z z = (Z) input.get(2);
                return func.apply(x, y, z);
            }
        });
    }

    /**
     * Observer整合类
     *
     * @param <T>
     */
    private static final class ReduceObserver<T> implements Observer<T> {
        /**
         * Sentinel that marks a slot with no value yet; a distinct object is used so that a source
         * emitting null still counts as set.
         */
        private static final Object NOT_SET = new Object();
        private final int index;
        private final List<Object> mergeList;
        private final MutableLiveData<List<Object>> mergeLD;


        ReduceObserver(int index, List<Object> mergeList, MutableLiveData<List<Object>> mergeLD) {
            this.index = index;
            this.mergeList = mergeList;
            this.mergeLD = mergeLD;
        }

        @Override
        public void onChanged(@Nullable T t) {
            // A null from the source is stored as a real value, unlike NOT_SET.
            mergeList.set(index, t);
            // Nothing is posted until all slots are set. If source1 emits A while source2 has not
            // emitted, there is no result. When source2 then emits B, [A, B] is posted, and every
            // later emission from either source posts again.
            if (forEachSet(mergeList)) {
                merged(mergeList);
            }
        }

        private void merged(List<Object> mergeList) {
            // postValue delivers on the main thread later; several emissions before then collapse
            // into one delivery of the current list.
            mergeLD.postValue(mergeList);
        }


        /**
         * Returns a mutable list of exactly count NOT_SET entries, so set(index, ...) works for
         * indices 0 to count-1.
         */
        private static List<Object> createMergeList(int count) {
            List<Object> list = new ArrayList<>();
            for (; list.size() < count; ) {
                list.add(NOT_SET);
            }
            return list;
        }

        /**
         * Compares by identity with NOT_SET, so null entries count as set.
         */
        private static boolean forEachSet(List<Object> list) {
            for (Object o : list) {
                if (o == NOT_SET) {
                    return false;
                }
            }
            return true;
        }

        private static boolean forEachNotNull(List<Object> list) {
            for (Object o : list) {
                if (o == null) {
                    return false;
                }
            }
            return true;
        }


    }

    /**
     * 获取空返回的LiveData
     *
     * @param defaultNull 默认返回
     * @param <T>         任意类型
     * @return LiveData<T>
     */
    public static <T> LiveData<T> empty(T defaultNull) {
        MutableLiveData<T> data = new MutableLiveData<>();
        // postValue delivers the value later on the main thread, so getValue called right after
        // this still returns null.
        data.postValue(defaultNull);
        return data;
    }

}
