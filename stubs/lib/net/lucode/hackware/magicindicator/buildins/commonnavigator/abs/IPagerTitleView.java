// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served): a tab title, told when its page is selected or left.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /**
     * The pager moves from this page: leavePercent from 0 to 1.
     */
    void onLeave(int index, int totalCount, float leavePercent);

    /**
     * The pager moves to this page: enterPercent from 0 to 1.
     */
    void onEnter(int index, int totalCount, float enterPercent);
}
