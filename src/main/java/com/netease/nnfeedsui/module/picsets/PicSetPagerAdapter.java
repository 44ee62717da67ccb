/*
 * Supplies the pages of a picture-set viewer: one image page per picture and, when a non-empty
 * related-news list is set, one extra related page after the last picture. getCount decides
 * whether that extra page exists and records its position in relatedIndex, which createItem and
 * hasRelated then read, so getCount has to run before pages are created. isThresholdReached
 * compares how far through the pictures a position is with a fraction set through setThreshold.
 */
package com.netease.nnfeedsui.module.picsets;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import kotlin.jvm.internal.Intrinsics;

import com.netease.nnfeedsui.data.model.NNNewsInfo;
import com.netease.nnfeedsui.data.model.NNPicSetImage;

import java.util.ArrayList;
import java.util.List;

public final class PicSetPagerAdapter extends FragmentPagerAdapter {
    private int currentIndex;
    private final NNImgFragment.ImageActionListener listener;
    private final String newsId;
    private final String newsInfoId;
    private List<? extends NNNewsInfo> newsList;
    private final NNPicSetImage[] picSets;
    private int relatedIndex;
    /**
     * Compared with (position + 1) divided by the picture count. It stays 0.0 until setThreshold
     * is called.
     */
    private double threshold;

    public PicSetPagerAdapter(FragmentManager fm, NNPicSetImage[] picSets, String mNewsId, String mNewsInfoId, NNImgFragment.ImageActionListener listener) {
        super(fm);
        Intrinsics.checkParameterIsNotNull(fm, "fm");
        Intrinsics.checkParameterIsNotNull(mNewsId, "mNewsId");
        Intrinsics.checkParameterIsNotNull(mNewsInfoId, "mNewsInfoId");
        this.picSets = picSets;
        this.newsId = mNewsId;
        this.newsInfoId = mNewsInfoId;
        this.listener = listener;
        // -1 means no related page. getCount replaces it with the picture count once related news
        // exists.
        this.relatedIndex = -1;
        this.currentIndex = -1;
    }

    public final void setNewsList(List<? extends NNNewsInfo> mList) {
        this.newsList = mList;
    }

    /**
     * Null and empty lists both come back as null, so callers treat both as having no related
     * news.
     */
    public final List<NNNewsInfo> getNewsList() {
        if (this.newsList == null) {
            return null;
        }
        List list = this.newsList;
        if (list == null) {
            Intrinsics.throwNpe();
        }
        if (list.isEmpty()) {
            return null;
        }
        return (List) this.newsList;
    }

    public final void setThreshold(double threshold) {
        this.threshold = threshold;
    }

    // With related news, one extra page follows the pictures.
    @Override
    public int getCount() {
        int i = 0;
        if (this.picSets == null) {
            return 0;
        }
        if (getNewsList() == null) {
            return this.picSets.length;
        }
        // With 6 pictures and related news, pages 0 to 5 show pictures, relatedIndex becomes 6 and
        // the count is 7.
        i = this.picSets.length;
        this.relatedIndex = i;
        return i + 1;
    }

    @Override
    public Fragment getItem(int position) {
        return createItem(position);
    }

    private final Fragment createItem(int position) {
        Boolean isRelatedPosition = isRelatedPosition(position);
        if (isRelatedPosition == null) {
            Intrinsics.throwNpe();
        }
        if (isRelatedPosition.booleanValue()) {
            // The related page gets newsInfoId and its own copy of the news list.
            return NNRelatedPicSetFragment.Factory2.newInstance(this.newsInfoId, buildRelatedList());
        }
        NNImgFragment.Companion companion = NNImgFragment.Companion;
        NNPicSetImage[] nNPicSetImageArr = this.picSets;
        if (nNPicSetImageArr == null) {
            Intrinsics.throwNpe();
        }
        // A non-related position indexes straight into picSets, so it must be below the picture
        // count.
        return companion.newInstance(nNPicSetImageArr[position], this.listener);
    }

    /**
     * Copies the news list into a new ArrayList, or returns null when there is no related news.
     */
    private final ArrayList<NNNewsInfo> buildRelatedList() {
        if (getNewsList() == null) {
            return null;
        }
        List newsList = getNewsList();
        if (newsList == null) {
            Intrinsics.throwNpe();
        }
        if (newsList.isEmpty()) {
            return null;
        }
        List newsList2 = getNewsList();
        if (newsList2 == null) {
            Intrinsics.throwNpe();
        }
        ArrayList arrayList = new ArrayList(newsList2.size());
        List<NNNewsInfo> newsList3 = getNewsList();
        if (newsList3 == null) {
            return arrayList;
        }
        for (NNNewsInfo info : newsList3) {
            arrayList.add(info);
        }
        return arrayList;
    }

    public final Boolean isRelatedPosition(int position) {
        return Boolean.valueOf(position == this.relatedIndex);
    }

    public final boolean hasRelated() {
        return this.relatedIndex >= 0;
    }

    public final boolean isThresholdReached(int position) {
        boolean z = false;
        // With no pictures, the threshold can never be reached.
        if ((this.picSets == null ? 0 : this.picSets.length) == 0) {
            return false;
        }
        // The position is zero-based, so one is added. With 10 pictures and a threshold of 0.8,
        // position 7 gives 8/10 = 0.8 and returns true; position 6 gives 0.7 and returns false.
        double d = (double) (position + 1);
        if (this.picSets == null) {
            Intrinsics.throwNpe();
        }
        if (d / ((double) this.picSets.length) >= this.threshold) {
            z = true;
        }
        return z;
    }
}
