/*
 * Stand-in for MagicIndicator's net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
 * (hackware1993/MagicIndicator, not served by any registry here): one tab title and its selection callbacks.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    /** The title became the selected one. */
    void onSelected(int index, int totalCount);

    /** The title is no longer the selected one. */
    void onDeselected(int index, int totalCount);

    /** The pager moves away from this title; leavePercent goes from 0 to 1. */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** The pager moves onto this title; enterPercent goes from 0 to 1. */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
