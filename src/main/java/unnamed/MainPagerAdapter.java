package unnamed;

/**
 * Pager with two pages: position 0 holds the details and position 1 holds the list.
 */
public class MainPagerAdapter extends as {
    private int pageCount = 2;

    public MainPagerAdapter(ap fm) {
        super(fm);
    }

    @Override
    public al a(int position) {
        // position = 0: DetailFileFragment
        // 1: ListFileFragment
        if (position == 0) {
            return DetailFileFragment.getInstance();
        } else if (position == 1) {
            return ListFileFragment.getInstance();
        } else {
            // Positions beyond 1 yield null, so setPageCount must keep the count at 2 or lower.
            return null;
        }
    }

    @Override
    public int b() {
        return pageCount;
    }

    public void setPageCount(int count) {
        this.pageCount = count;
    }

}
