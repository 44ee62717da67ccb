/*
 * Maps numeric navigation indices to display entries that pair each index with an icon resource
 * and a string resource. createItems walks an input array and hands each element to createItem, so
 * the result has the same length and order as the input. createItem picks the resource pair with a
 * switch: indices 1 and 5 produce ItemIndexTriple instances, the other listed indices produce
 * plain IndexTriple, and any index without a case falls through to a default entry.
 */
package com.netease.bima.ui.fragment;

import com.netease.bima.R;
import com.netease.bima.ui.search.IndexTriple;
import com.netease.bima.ui.search.ItemIndexTriple;

public class FeatureNaviItems {

    /**
     * Builds one entry per element; for example {2, 4, 99} yields the entries for 2 and 4 followed
     * by the default entry for 99. An empty array gives an empty result, and a null array throws
     * NullPointerException on the length read.
     */
    public static IndexTriple[] createItems(int[] idxArray) {
        IndexTriple[] items = new IndexTriple[idxArray.length];
        for (int i = 0; i < idxArray.length; i++) {
            items[i] = createItem(idxArray[i]);
        }
        return items;
    }

    /**
     * Every case passes the index through unchanged as the first constructor argument, so a caller
     * can recover which index an entry was built from.
     */
    public static IndexTriple createItem(int index) {
        IndexTriple triple;
        // The cases are listed out of numeric order; a switch matches on value alone, so their
        // order has no effect on the result.
        switch (index) {
            case 2: { // address book
                triple = new IndexTriple(
                                    index,
                                    R.drawable.icon_feature_navi_addr_books,
                                    R.string.feature_navi_addr_books);
                break;
            }
            case 3: {
                triple = new IndexTriple(
                                    index,
                                    R.drawable.icon_feature_navi_teams,
                                    R.string.feature_navi_teams);
                break;
            }
            case 4: {
                triple = new IndexTriple(
                                    index,
                                    R.drawable.icon_feature_navi_following,
                                    R.string.feature_navi_followings);
                break;
            }
            case 5: {
                // Cases 5 and 1 are the only ones that construct ItemIndexTriple; assigning it to
                // the IndexTriple variable requires it to be a subtype.
                triple = new ItemIndexTriple(
                                    index,
                                    R.drawable.icon_feature_navi_follower,
                                    R.string.feature_navi_followers);
                break;
            }
            case 1: {
                triple = new ItemIndexTriple(
                                    index,
                                    R.drawable.icon_feature_navi_new_friends,
                                    R.string.feature_navi_new_friends);
                break;
            }
            case 12: {
                triple = new IndexTriple(
                                    index,
                                    R.drawable.icon_feature_navi_choose_team,
                                    R.string.feature_navi_pick_team);
                break;
            }
            case 11: {
                triple = new IndexTriple(
                                    index,
                                    R.drawable.icon_feature_navi_create_chat,
                                    R.string.feature_navi_create_new_talk);
                break;
            }
            case 13: {
                // Reuses the icon from case 4 with a different string; case 14 likewise reuses the
                // icon from case 5.
                triple = new IndexTriple(
                                    index,
                                    R.drawable.icon_feature_navi_following,
                                    R.string.feature_navi_pick_following);
                break;
            }
            case 14: {
                triple = new IndexTriple(
                                    index,
                                    R.drawable.icon_feature_navi_follower,
                                    R.string.feature_navi_pick_follower);
                break;
            }
            default:
                // Any index without a case, including negatives, still gets a non-null entry,
                // built from the fixed values 0 and 9 exactly as written.
                triple = new IndexTriple(index, 0, 9);
        }
        return triple;
    }

}
