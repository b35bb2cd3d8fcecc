/*
 * Supplies the two pager pages, file details and file list, through each fragment's getInstance.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MainPagerAdapter extends FragmentPagerAdapter {
    /**
     * Only positions 0 and 1 map to a fragment, so getItem returns null for any higher position
     * that setPageCount allows.
     */
    private int pageCount = 2;

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // position = 0: DetailFileFragment
        // 1: ListFileFragment
        if (position == 0) {
            return DetailFileFragment.getInstance();
        } else if (position == 1) {
            return ListFileFragment.getInstance();
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    public void setPageCount(int count) {
        this.pageCount = count;
    }

}
