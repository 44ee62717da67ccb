/*
 * Feeds a ViewPager with one NNImgFragment per picture-set image and passes every fragment the
 * shared image action listener. As a FragmentStatePagerAdapter, it lets fragments for off-screen
 * pages be destroyed with their state saved, and calls getItem for a new one when a page is needed
 * again. A null image array means zero pages.
 */
package com.netease.nnfeedsui.module.article;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.netease.nnfeedsui.data.model.NNPicSetImage;
import com.netease.nnfeedsui.module.picsets.NNImgFragment;

public final class PicSetPagerAdapter extends FragmentStatePagerAdapter {

    private final NNPicSetImage[] images;
    private final NNImgFragment.ImageActionListener imageListener;

    public PicSetPagerAdapter(FragmentManager fragmentManager, NNPicSetImage[] images, NNImgFragment.ImageActionListener imageActionListener) {
        super(fragmentManager);
        this.images = images;
        this.imageListener = imageActionListener;
    }

    @Override
    public int getCount() {
        NNPicSetImage[] imageArray = this.images;
        if (imageArray != null) {
            return imageArray.length;
        }
        return 0;
    }

    @Override
    public Fragment getItem(int i) {
        return createFragment(i);
    }

    private final Fragment createFragment(int i) {
        NNImgFragment.Companion companion = NNImgFragment.Companion;
        NNPicSetImage[] imageArray = this.images;
        NNPicSetImage image = null;
        if (imageArray != null) {
            image = imageArray[i];
        }
        // A null entry in the array is replaced by an empty NNPicSetImage, so the fragment always
        // receives an image object.
        if (image == null) {
            image = new NNPicSetImage();
        }
        return companion.newInstance(image, this.imageListener);
    }
}
