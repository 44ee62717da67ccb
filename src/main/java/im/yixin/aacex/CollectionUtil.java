/*
 * Null-tolerant helpers that map, filter, index, join and page collections of generic items. Every
 * method returns a new list, map or set, empty when the source is null, and drops entries for
 * which the supplied function returns null. The key-based join overloads first index the secondary
 * collections with map, then walk the primary collection once, looking each item's key up in those
 * indexes.
 */
package im.yixin.aacex;

import android.arch.core.util.Function;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CollectionUtil {
    /**
     * A null result means skip this element, so the output can be shorter than the source.
     */
    public static <I, O> List<O> transform(Collection<I> source, Function<I, O> function) {
        List<O> dest = new ArrayList<>();
        if (source != null) {
            for (I entry : source) {
                O ret = function.apply(entry);
                if (ret != null) {
                    dest.add(ret);
                }
            }
        }
        return dest;
    }

    /**
     * The function returns the element to keep or null to drop it, so it works as a predicate.
     */
    public static <E> List<E> filter(Collection<E> source, Function<E, E> function) {
        List<E> dest = new ArrayList<>();
        if (source != null) {
            for (E entry : source) {
                E ret = function.apply(entry);
                if (ret != null) {
                    dest.add(ret);
                }
            }
        }
        return dest;
    }

    public static <E, F> List<E> includeFilter(Collection<E> source, final Collection<F> include, final Function<E, F> function) {
        return filter(source, new Function<E, E>() {
            @Override
            public E apply(E input) {
                // Keeps an element only if its derived key is in include, for example keep users
                // whose id is in a set of ids.
                return include.contains(function.apply(input)) ? input : null;
            }
        });
    }

    public static <E, F> List<E> excludeFilter(Collection<E> source, final Collection<F> exclude, final Function<E, F> function) {
        return filter(source, new Function<E, E>() {
            @Override
            public E apply(E input) {
                // The opposite of includeFilter: an element whose key is in exclude is dropped.
                return exclude.contains(function.apply(input)) ? null : input;
            }
        });
    }

    /**
     * Keys are kept as they are; an entry whose transformed value is null is left out of the
     * result.
     */
    public static <I, O> Map<String, O> transform(Map<String, I> source, Function<I, O> function) {
        Map<String, O> dest = new HashMap<>();
        if (source != null) {
            for (Map.Entry<String, I> entry : source.entrySet()) {
                O ret = function.apply(entry.getValue());
                if (ret != null) {
                    dest.put(entry.getKey(), ret);
                }
            }
        }
        return dest;
    }

    /**
     * An item of sourceX whose key has no match in sourceY still reaches functionIo, with null as
     * its second argument. Example: X items keyed "a" and "b" and a single Y keyed "a" give calls
     * (xa, ya) and (xb, null).
     */
    public static <IX, IY, O> List<O> transform(Collection<IX> sourceX, Function<IX, String> function, Collection<IY> sourceY, Function<IY, String> functionY,FunctionIIO<IX, IY, O> functionIo) {
        List<O> dest = new ArrayList<>();
        if (sourceX == null || sourceX.isEmpty()) {
            return dest;
        }
        // The index is built only after the empty check, so an empty sourceX skips it.
        Map<String, IY> map = map(sourceY,functionY);
        for (IX entry : sourceX) {
            O oo = functionIo.apply(entry, map.get(function.apply(entry)));
            if (oo != null) {
                dest.add(oo);
            }
        }
        return dest;
    }

    public static <IX, IY, IZ, O> List<O> transform(Collection<IX> sourceX, Function<IX, String> f0, Collection<IY> sourceY, Function<IY, String> f1, Collection<IZ> sourceZ, Function<IZ, String> f2, FunctionIIIO<IX, IY, IZ, O> functionIo) {
        List<O> dest = new ArrayList<>();
        if (sourceX == null || sourceX.isEmpty()) {
            return dest;
        }

        Map<String, IY> map = map(sourceY, f1);
        Map<String, IZ> mapZ = map(sourceZ, f2);
        for (IX entry : sourceX) {
            // The key is computed once and used for both lookups.
            String key = f0.apply(entry);
            O oo = functionIo.apply(entry, map.get(key), mapZ.get(key));
            if (oo != null) {
                dest.add(oo);
            }
        }
        return dest;
    }

    public static <IA, IB, IC, ID, O> List<O> transform(Collection<IA> sourceA, Function<IA, String> f0, Collection<IB> sourceB, Function<IB, String> f1, Collection<IC> sourceC, Function<IC, String> f2, Collection<ID> sourceD, Function<ID, String> f3, FunctionIIIIO<IA, IB, IC, ID, O> functionIo) {
        List<O> dest = new ArrayList<>();
        if (sourceA == null || sourceA.isEmpty()) {
            return dest;
        }

        // Each index is built once before the loop, so a lookup costs one hash probe instead of a
        // scan of the collection.
        Map<String, IB> mapB = map(sourceB, f1);
        Map<String, IC> mapC = map(sourceC, f2);
        Map<String, ID> mapD = map(sourceD, f3);
        for (IA entry : sourceA) {
            String key = f0.apply(entry);
            O oo = functionIo.apply(entry, mapB.get(key), mapC.get(key), mapD.get(key));
            if (oo != null) {
                dest.add(oo);
            }
        }
        return dest;
    }

    /**
     * Here the keys are given directly, so each key reaches functionIo once per occurrence, paired
     * with its value or with null.
     */
    public static <I, O> List<O> transform(Collection<String> sourceKeys, Collection<I> sourceValues, Function<I, String> function, FunctionIIO<String, I, O> functionIo) {
        List<O> dest = new ArrayList<>();
        if (sourceKeys == null || sourceKeys.isEmpty()) {
            return dest;
        }

        Map<String, I> map = map(sourceValues, function);
        for (String key : sourceKeys) {
            O oo = functionIo.apply(key, map.get(key));
            if (oo != null) {
                dest.add(oo);
            }
        }

        return dest;
    }

    /**
     * When two elements share a key the later one replaces the earlier, so the map keeps the last
     * element for each key; null keys are skipped.
     */
    public static <K, V> Map<K, V> map(Collection<V> source, Function<V, K> function) {
        Map<K, V> map = new HashMap<>();
        if (source != null) {
            for (V entry : source) {
                K key = function.apply(entry);
                if (key != null) {
                    map.put(key, entry);
                }
            }
        }
        return map;
    }

    public static <I, O> Set<O> set(Collection<I> source, Function<I, O> function) {
        // A HashSet, so equal results are kept once and order is not kept.
        Set<O> set = new HashSet<>();
        if (source != null) {
            for (I entry : source) {
                O key = function.apply(entry);
                if (key != null) {
                    set.add(key);
                }
            }
        }
        return set;
    }

    /**
     * Requires a positive pageSize, since each pass moves i forward by pageSize. Example: 5 items
     * with pageSize 2 give [0,2), [2,4), [4,5).
     */
    public static <T> List<List<T>> split(List<T> list, int pageSize) {
        List<List<T>> dest = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return dest;
        }

        final int size = list.size();
        int i = 0;
        while (i < size) {
            int next = i + pageSize;
            if (next > size) {
                next = size;
            }
            // subList returns a view backed by list, so changes to list's size afterwards make the
            // pages unusable.
            List<T> sub = list.subList(i, next);
            dest.add(sub);
            i = next;
        }
        return dest;
    }

}
