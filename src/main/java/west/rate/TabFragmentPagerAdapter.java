/*
 * Base for tab pagers that keep fragment state through FragmentStatePagerAdapter. It records the
 * id of the container that each page was last instantiated into and keeps its fragment manager.
 */
package west.rate;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

public abstract class TabFragmentPagerAdapter extends FragmentStatePagerAdapter {

	private int lastContainerId = -1;

    private FragmentManager fragmentManager;

	public TabFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Records the container id before delegating, so the field holds the id of the latest
        // pager.
        lastContainerId = container.getId();
        return super.instantiateItem(container, position);
    }


}
