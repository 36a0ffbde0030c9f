/*
 * Runs a two-page picker for a background image: page 0 is a ResourceGridFragment of background
 * resources and page 1 is a PhotoPickerFragment gallery, shown in a ViewPager with a TabLayout and
 * two header buttons that mirror the current page. onCreate binds the views, reads image_path and
 * is_4_challenge from the intent, then builds the toolbar and the pages. When a background or a
 * photo is picked and the intent carried a non-empty image_path, HeronEd opens with both images.
 * Otherwise the picked image goes back to the caller with result code 200 and the screen finishes.
 * The header buttons and onPageSelected keep the pager and the button selection in step.
 */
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
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.perfect.collage.art.effects.R;

import java.util.ArrayList;
import java.util.List;

import make.ui.fruit.PhotoPickerFragment;
import make.ui.fruit.ResourceGridFragment;

import retrofit2.http.parcelable.Resource;

import west.analytics.BehaviorTracker;
import west.rate.AppUtils;
import west.recycler.adapter.GenericHolder;
import west.recycler.adapter.ItemClickListener;

public class Hippo extends Elephant implements ViewPager.OnPageChangeListener {

  @BindView(R.id.am)
  Toolbar mTopToolBar;
  @BindView(R.id.i2)
  TextView mBtnBackground;
  @BindView(R.id.i3)
  TextView mBtnGallery;
  @BindView(R.id.gi)
  protected TabLayout mTabLayout;
  @BindView(R.id.gm)
  protected ViewPager mViewPager;

  private TabPagerAdapter pagerAdapter;
  boolean is4Challenge = false;
  private String imagePath;

  /**
   * Passes a null image path, so picks made from this intent are returned with result code 200
   * instead of opening HeronEd.
   */
  public static Intent createIntent(Context context, boolean is4Challenge) {
    return createIntent(context, null, is4Challenge);
  }

  public static Intent createIntent(Context context, String imagePath, boolean is4Challenge) {
    Intent intent = new Intent(context, Hippo.class);
    intent.putExtra("image_path", imagePath);
    intent.putExtra("is_4_challenge", is4Challenge);
    return intent;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.am);
    ButterKnife.bind(this);
    readIntentExtras(getIntent());
    setupToolbar();
    setupTabs();
  }

  private void readIntentExtras(Intent intent) {
    if (intent != null) {
      // Both extras fall back when absent: false for the flag and null for the path. A null or
      // empty path selects the return-result branch in the pick listeners.
      is4Challenge = intent.getBooleanExtra("is_4_challenge", false);
      imagePath = intent.getStringExtra("image_path");
    }

  }

  public void setupToolbar() {
    setSupportActionBar(mTopToolBar);
    mTopToolBar.setNavigationIcon(R.drawable.kp);
    setTitle(getString(R.string.hl));
  }

  private void setupTabs() {
    // With only two pages, a limit of 2 keeps both fragments alive while either one is shown.
    mViewPager.setOffscreenPageLimit(2);
    setupPages(mViewPager);
    mTabLayout.setupWithViewPager(mViewPager);
    // View.post defers the margin change until the tab layout is attached, after
    // setupWithViewPager has created the tabs.
    mTabLayout.post(new Runnable() {
      @Override public void run() {
        AppUtils.setTabMargins(mTabLayout, 52, 52);
      }
    });
    // onPageSelected is not called for the first page the pager shows, so the header state for
    // page 0 is set here by hand.
    mBtnBackground.setSelected(true);
    mBtnGallery.setSelected(false);
  }

  private void setupPages(ViewPager viewPager) {
    pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
    // After a restore the fragment manager already holds this page, and reusing it lets the
    // listener set below reach the fragment the pager actually shows.
    ResourceGridFragment backgroundFragment = (ResourceGridFragment) findRestoredPage(0);
    if (backgroundFragment == null) {
      backgroundFragment = ResourceGridFragment.newInstance();
    }
    backgroundFragment.setItemClickListener(new ItemClickListener<Resource>() {
      @Override
      public void onItemClick(GenericHolder holder, Resource resource, int position) {
        BehaviorTracker.trackBackgroundRes(Hippo.this, resource.getId(), "clkInList");
        // A non-empty intent path sends the background's cover image and that path to HeronEd
        // together; finish is not called, so this picker stays underneath.
        if (!TextUtils.isEmpty(imagePath)) {
          startActivity(HeronEd.createIntent(Hippo.this, resource.getCoverImageUrl(), imagePath, "background",  resource.getId()));
        }else {
          Intent intent = new Intent();
          intent.putExtra("image_path", resource.getCoverImageUrl());
          intent.putExtra("fromWhere", "background");
          intent.putExtra("background_id", resource.getId());
          // The caller must check for 200, not RESULT_OK; the extras carry the cover image URL,
          // the fixed source "background" and the resource id.
          setResult(200, intent);
          finish();
        }
      }
    });
    // The order of the addFragment calls fixes the page index, background at 0 and gallery at 1,
    // which findRestoredPage and onViewClicked both depend on.
    pagerAdapter.addFragment(backgroundFragment, getString(R.string.bm));

    PhotoPickerFragment gallery = createGalleryFragment();
    pagerAdapter.addFragment(gallery, getString(R.string.ed));

    viewPager.setAdapter(pagerAdapter);
    viewPager.addOnPageChangeListener(this);

  }

  private PhotoPickerFragment createGalleryFragment() {
    PhotoPickerFragment gallery = (PhotoPickerFragment) findRestoredPage(1);
    if (gallery == null) {
      gallery = PhotoPickerFragment.newInstance(0, null, true, false, false, null, null, null);
    }
    setGalleryCallback(gallery, true);
    return gallery;
  }

  /**
   * The page that the fragment manager brought back after a rotation or a process restore, found by
   * the tag FragmentPagerAdapter gives it, or null. The pager shows that page without calling getItem,
   * so it is the one that must take this screen's listeners.
   */
  private Fragment findRestoredPage(int position) {
    return getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.gm + ":" + position);
  }

  private void setGalleryCallback(PhotoPickerFragment gallery, final boolean is4ChallengeFlag) {
    gallery.setOnPhotoClickListener(new me.iwf.photopicker.c.c() {
      @Override
      public void a(int position, String imagePath, boolean selected, boolean selectMode, ArrayList<String> paths) {
        // Inside this callback the parameter imagePath is the photo just picked, while
        // Hippo.this.imagePath is the path from the intent.
        if (!TextUtils.isEmpty(Hippo.this.imagePath)) {
          // Gallery picks pass -1 in the id slot that background picks fill with the resource id.
          startActivity(HeronEd.createIntent(Hippo.this, imagePath, Hippo.this.imagePath, "gallery", -1L));
        } else {
          Intent intent = new Intent();
          intent.putExtra("image_path", imagePath);
          intent.putExtra("fromWhere", "gallery");
          // This mirrors the background branch but has no background_id extra, so a caller tells
          // gallery picks apart by fromWhere "gallery".
          setResult(200, intent);
          finish();
        }
      }
    });
  }

  @OnClick({R.id.i2, R.id.i3})
  public void onViewClicked(View view) {
    // When the page actually changes, setCurrentItem leads to onPageSelected, which updates the
    // two header buttons and logs the click.
    switch (view.getId()) {
      case R.id.i2:
        mViewPager.setCurrentItem(0);
        break;
      case R.id.i3:
        mViewPager.setCurrentItem(1);
        break;
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageSelected(int position) {
    // Only positions 0 and 1 exist, because setupPages adds exactly two pages.
    switch (position) {
      case 0:
        mBtnBackground.setSelected(true);
        mBtnGallery.setSelected(false);
        BehaviorTracker.trackClickPath(this, "bgpickpage", "Background");
        break;
      case 1:
        mBtnBackground.setSelected(false);
        mBtnGallery.setSelected(true);
        BehaviorTracker.trackClickPath(this, "bgpickpage", "Gallery");
        break;
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // mViewPager stays null if onCreate did not reach ButterKnife.bind, hence the check.
    if (mViewPager != null) {
      mViewPager.clearOnPageChangeListeners();
    }
  }

  /**
   * `fragments` and `titles` are parallel lists. addFragment keeps them the same length so that
   * getPageTitle(i) matches getItem(i). Fragments must be added before setAdapter, because the count is
   * read from `fragments.size()`.
   */
  private static class TabPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    public TabPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      // position must be below the number of addFragment calls; otherwise the list throws
      // IndexOutOfBoundsException.
      return fragments.get(position);
    }

    @Override
    public int getCount() {
      return fragments.size();
    }

    public void addFragment(Fragment fragment, String title) {
      fragments.add(fragment);
      titles.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return titles.get(position);
    }
  }
}
