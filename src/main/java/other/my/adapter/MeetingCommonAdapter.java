/*
 * Backs a ViewPager with a caller-supplied list of fragments, returning the fragment at each page
 * index and the list size as the page count.
 */
package other.my.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MeetingCommonAdapter extends FragmentPagerAdapter {

    private FragmentManager fragmentManager;
    /**
     * Kept by reference, so the pager sees later changes to the caller's list. getItem indexes it
     * directly by page position.
     */
    private List<Fragment> fragments;

    public MeetingCommonAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);

        this.fragmentManager = fragmentManager;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
