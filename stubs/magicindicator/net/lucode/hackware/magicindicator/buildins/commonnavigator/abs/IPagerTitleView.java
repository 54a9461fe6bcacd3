package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * Stand-in for MagicIndicator's tab title contract: told when its tab is selected, deselected,
 * entered or left while paging.
 */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /**
     * @param leavePercent 0 到 1，离开的程度
     */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /**
     * @param enterPercent 0 到 1，进入的程度
     */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
