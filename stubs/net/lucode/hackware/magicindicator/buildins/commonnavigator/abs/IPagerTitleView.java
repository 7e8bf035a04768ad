// Stand-in for MagicIndicator's IPagerTitleView (net.lucode.hackware.magicindicator): one title of the navigator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    // The title's page was selected.
    void a(int index, int totalCount);

    // Another page was selected.
    void b(int index, int totalCount);

    // The title's page scrolls in; enterPercent runs from 0 to 1.
    void a(int index, int totalCount, float enterPercent, boolean leftToRight);

    // The title's page scrolls out; leavePercent runs from 0 to 1.
    void b(int index, int totalCount, float leavePercent, boolean leftToRight);
}
