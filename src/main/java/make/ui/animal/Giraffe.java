package make.ui.animal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.perfect.collage.art.effects.R;

import de.greenrobot.event.EventBus;

import make.ui.fruit.ImagePickerFragment;
import make.ui.fruit.PhotoGridFragment;

import west.model.Defaults;
import west.model.IndexHolder;
import west.rate.FileUtils;

/**
 * My works: the saved posters and the saved cut-outs, each tab with multi-select delete. The
 * fragments call enterMultiSelect, showSelectedCount and exitMultiSelect; this screen answers with
 * IndexHolder 1 (leave multi-select) or 2 (delete), and posts Defaults to reload when it comes back.
 */
public class Giraffe extends Elephant {

    private Toolbar mToolbar;
    private View mSelectBar;
    private TextView mSelectCount;

    public static Intent createIntent(Context context) {
        return new Intent(context, Giraffe.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.giraffe);
        mToolbar = (Toolbar) findViewById(R.id.giraffe_toolbar);
        mSelectBar = findViewById(R.id.giraffe_select_bar);
        mSelectCount = (TextView) findViewById(R.id.giraffe_select_count);
        setSupportActionBar(mToolbar);
        setTitle(getString(R.string.gallery_my_works));

        ViewPager pager = (ViewPager) findViewById(R.id.giraffe_pager);
        pager.setAdapter(new WorksPagerAdapter(getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.giraffe_tabs)).setupWithViewPager(pager);

        findViewById(R.id.giraffe_select_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitMultiSelect();
            }
        });
        findViewById(R.id.giraffe_select_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new IndexHolder(2));
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Works saved or deleted on other screens show up when this one comes back.
        EventBus.getDefault().post(new Defaults());
    }

    public void enterMultiSelect() {
        mSelectBar.setVisibility(View.VISIBLE);
        mToolbar.setVisibility(View.INVISIBLE);
    }

    public void showSelectedCount(int count) {
        mSelectCount.setText(count + " " + getString(R.string.hn));
    }

    /**
     * Also tells the fragments (IndexHolder 1) to drop their selection and selection mode.
     */
    public void exitMultiSelect() {
        if (mSelectBar.getVisibility() == View.VISIBLE) {
            mSelectBar.setVisibility(View.GONE);
            mToolbar.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new IndexHolder(1));
        }
    }

    /**
     * Back leaves multi-select first.
     */
    @Override
    public boolean handleBackPressed() {
        if (mSelectBar.getVisibility() == View.VISIBLE) {
            exitMultiSelect();
            return true;
        }
        return super.handleBackPressed();
    }

    private class WorksPagerAdapter extends FragmentPagerAdapter {

        public WorksPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return ImagePickerFragment.newInstance(false, false, true, 3, 1000, null, 0,
                        FileUtils.getAppDir());
            }
            return PhotoGridFragment.newInstance(2, 1000);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.gallery_posters : R.string.gallery_cutouts);
        }
    }
}
