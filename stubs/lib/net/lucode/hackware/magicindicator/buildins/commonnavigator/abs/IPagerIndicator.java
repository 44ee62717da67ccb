// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served): the mark under the selected tab.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /**
     * Where each tab title is, in the navigator.
     */
    void onPositionDataProvide(List<Rect> titlePositions);
}
