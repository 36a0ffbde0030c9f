/*
 * Shows a grid of photos limited to entries whose c() string contains the selfDir argument, opens
 * a preview on tap, and deletes a multi-selection after a confirm dialog. newInstance packs the
 * arguments, onCreate reads them, builds the adapter and starts loadImages, whose callback fills
 * folders through onFoldersLoaded and hands them to the adapter. The host activity is cast to
 * Giraffe to show the selection count or leave multi-select, and it drives this fragment back
 * through EventBus: Defaults reloads, and IndexHolder cancels or deletes. selectedPaths is shared
 * by the click listeners, the event handler and the delete callback. The fragment registers on
 * EventBus in onCreate and unregisters in onDestroy.
 */
package make.ui.fruit;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.perfect.collage.art.effects.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import de.greenrobot.event.EventBus;

import make.ui.animal.Giraffe;
import make.ui.animal.TigerDisplay;

import me.iwf.photopicker.b.a_2;
import me.iwf.photopicker.b.b_2;
import me.iwf.photopicker.d.f;

import west.adapter.PhotoGridAdapter;
import west.analytics.BehaviorTracker;
import west.model.Defaults;
import west.model.IndexHolder;
import west.rate.DialogFactory;
import west.task.DeleteFilesTask;
import west.view.ConfirmDialog;

public class ImagePickerFragment extends Fragment {
  /**
   * Filled by onFoldersLoaded and given to the adapter, then edited in place by the camera result
   * and the delete callback; onDestroy empties it and sets it to null.
   */
  public List<b_2> folders;
  /**
   * When set, loadImages passes it instead of the callback that calls onFoldersLoaded, so that
   * load leaves folders untouched.
   */
  me.iwf.photopicker.d.d.b_2 folderLoader;
  View emptyView;
  RecyclerView recyclerView;
  int columnCount;
  int maxCount;
  private me.iwf.photopicker.d.c cameraHelper;
  private View rootView;
  /**
   * Replaced, not merged, by the click and long-click listeners; its size is what refreshTitle
   * shows and what deleteSelected removes.
   */
  private List<String> selectedPaths = new ArrayList<>();
  private PhotoGridAdapter adapter;
  private ArrayList<String> originPaths;
  /**
   * Empty when the argument is absent, and onFoldersLoaded then keeps none of the loaded entries.
   */
  private String selfDir;
  /**
   * Cancel and confirm dismiss it and set it back to null.
   */
  ConfirmDialog dialog;

  /**
   * create fragment
   *
   * @param count Max select count.
   * @param column Grid column number.
   * @param origin Origin image paths.
   */
  public static ImagePickerFragment newInstance(boolean camera, boolean gif,
      boolean previewEnabled, int column, int count, ArrayList<String> origin, int longTouch,
      String selfDir) {
    // These keys must match the ones read in onCreate and loadImages; a key spelled differently
    // there silently falls back to its default.
    Bundle bundle = new Bundle();
    bundle.putBoolean("camera", camera);
    bundle.putBoolean("gif", gif);
    bundle.putBoolean("PREVIEW_ENABLED", previewEnabled);
    bundle.putInt("long_touch", longTouch);
    bundle.putString("self_dir", selfDir);
    bundle.putInt("column", column);
    bundle.putInt("count", count);
    bundle.putStringArrayList("origin", origin);
    ImagePickerFragment fragment = new ImagePickerFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EventBus.getDefault().register(this);
    // Not retained: adapter, cameraHelper and rootView hold the activity, so a configuration
    // change builds them again, and loads the images again, for the new activity.
    setRetainInstance(false);

    folders = new ArrayList<>();

    // getArguments() is dereferenced without a check, so the fragment must be created through
    // newInstance; the defaults are 4 columns and 9 photos.
    originPaths = getArguments().getStringArrayList("origin");
    columnCount = getArguments().getInt("column", 4);
    maxCount = getArguments().getInt("count", 9);
    selfDir = getArguments().getString("self_dir", "");
    boolean previewEnabled = getArguments().getBoolean("PREVIEW_ENABLED", false);

    // The adapter exists before any view, so onCreateView can attach it and onActivityCreated can
    // read its item count.
    adapter = new PhotoGridAdapter(getActivity(), originPaths, columnCount);
    adapter.setAllowPreview(previewEnabled);

    adapter.setItemClickListener(new me.iwf.photopicker.c.e() {
      @Override public void a(View v, int position, boolean showCamera) {
        // In selection mode a tap only toggles a photo, so the adapter's selection is copied back
        // here to keep the title count and later deletion in step with it.
        if (adapter.isSelectionMode()) {
          selectedPaths = adapter.getSelectedPaths();
          refreshTitle();
          BehaviorTracker.trackClickPath(getContext(), "mycollage", "selectpic");
        } else {
          ArrayList<String> photos = adapter.getPhotoPaths();
          // Checking the index against the list keeps a stale or out-of-range position from
          // opening the preview.
          if (position >= 0 && position < photos.size()) {
            int[] startingLocation = new int[2];
            v.getLocationOnScreen(startingLocation);
            startActivity(TigerDisplay.createPictureListIntent(getContext(), photos.get(position),
                photos));
            BehaviorTracker.trackClickPath(getContext(), "mycollage", "preview");
          }
        }
      }
    });

    adapter.setItemLongClickListener(new me.iwf.photopicker.c.d() {
      // A long press switches the activity into multi-select and starts the selection with the
      // pressed url alone, discarding any earlier selection.
      @Override public void a(int index, String url, boolean showCamera, View v) {
        ((Giraffe) getActivity()).enterMultiSelect();
        List<String> paths = new ArrayList<>();
        paths.add(url);
        selectedPaths = paths;
        refreshTitle();
      }
    });

    loadImages();
    // cameraHelper must exist before onSaveInstanceState and onViewStateRestored run, because both
    // call it without a null check.
    cameraHelper = new me.iwf.photopicker.d.c(getActivity());
  }

  /**
   * With two photos selected the activity is told showSelectedCount(2); once the adapter has left
   * selection mode the activity leaves multi-select.
   */
  public void refreshTitle() {
    if (adapter.isSelectionMode()) {
      ((Giraffe) getActivity()).showSelectedCount(selectedPaths.size());
    } else {
      ((Giraffe) getActivity()).exitMultiSelect();
    }
  }

  /**
   * Only this list is emptied; the adapter's own selection and the title stay as they were.
   */
  public void clearSelection() {
    selectedPaths.clear();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // The view is inflated and configured once per instance; later calls, as when the pager
    // recreates the view, return the same rootView with its adapter and layout manager intact.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.ds, container, false);
      emptyView = rootView.findViewById(R.id.og);
      rootView.findViewById(R.id.oj).setVisibility(View.GONE);
      rootView.findViewById(R.id.ok).setVisibility(View.GONE);
      recyclerView = rootView.findViewById(R.id.dc);

      StaggeredGridLayoutManager layoutManager =
          new StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL);
      // The staggered grid has columnCount spans, and this strategy lets items move between spans
      // when gaps appear.
      layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
      recyclerView.setLayoutManager(layoutManager);
      recyclerView.setAdapter(adapter);
      recyclerView.setItemAnimator(new DefaultItemAnimator());
      recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
        @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
          super.onScrolled(recyclerView, dx, dy);
        }

        @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
          // The check runs each time scrolling comes to rest.
          if (newState == RecyclerView.SCROLL_STATE_IDLE) checkStoragePermission();
        }
      });
    }

    // the kept view may still be attached to a previous parent
    ViewGroup rootViewGroup = (ViewGroup) rootView.getParent();

    if (rootViewGroup != null) rootViewGroup.removeView(rootView);

    return rootView;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // This picks list or empty view from whatever the adapter holds at this point; onFoldersLoaded
    // and the delete callback pick again after their changes.
    if (adapter.getItemCount() > 0) {
      showList();
    } else {
      showEmpty();
    }
  }

  private void loadImages() {
    Bundle mediaStoreArgs = new Bundle();
    // Falls back to false when the "gif" argument is absent.
    mediaStoreArgs.putBoolean("SHOW_GIF", getArguments().getBoolean("gif"));

    if (folderLoader != null) {
      me.iwf.photopicker.d.d.a(getActivity(), mediaStoreArgs, folderLoader);
    } else {
      me.iwf.photopicker.d.d.a(getActivity(), mediaStoreArgs,
          new me.iwf.photopicker.d.d.b_2() {
            @Override public void a(List<b_2> loadedFolders) {
              onFoldersLoaded(loadedFolders);
            }
          });
    }
  }

  public void onFoldersLoaded(List<b_2> loadedFolders) {
    // Clearing first keeps the repeated loads triggered by Defaults from stacking copies.
    folders.clear();
    // The filter walks only the first loaded entry of loadedFolders, so the loaded list must not
    // be empty; for example, with selfDir "Collage", an entry whose c() is ".../Collage/a.jpg" is
    // kept and ".../DCIM/b.jpg" is skipped.
    if (!TextUtils.isEmpty(selfDir)) {
      b_2 selfFolder = new b_2();
      for (int i = 0; i < loadedFolders.get(0).d().size(); i++) {
        a_2 photo = loadedFolders.get(0).c().get(i);
        if (photo.c().contains(selfDir)) {
          selfFolder.a(photo);
        }
      }

      if (selfFolder.c() != null && selfFolder.c().size() > 0) {
        folders.add(selfFolder);
      }

      // With no match only the grid is hidden; emptyView and the adapter's previous folders are
      // left as they were.
      if (folders.size() <= 0) {
        recyclerView.setVisibility(View.GONE);
      } else {
        recyclerView.setVisibility(View.VISIBLE);
        adapter.setFolders(folders);
        if (adapter.getItemCount() > 0) {
          showList();
        } else {
          showEmpty();
        }
      }
    }
  }

  private void openCamera() {
    Intent intent;
    try {
      // Request code 1 is the one onActivityResult waits for; if the intent cannot be built or no
      // app handles it, the error is printed and nothing opens.
      intent = cameraHelper.a();
      startActivityForResult(intent, 1);
    } catch (IOException e) {
      e.printStackTrace();
    } catch (ActivityNotFoundException e) {
      e.printStackTrace();
    }
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == 1 && resultCode == FragmentActivity.RESULT_OK) {
      // cameraHelper can be null here if the result arrives before onCreate has set it, so it is
      // built again first.
      if (cameraHelper == null) {
        cameraHelper = new me.iwf.photopicker.d.c(getActivity());
      }
      cameraHelper.b();

      if (folders.size() > 0) {
        String path = cameraHelper.c();
        b_2 folder = folders.get(0);
        // The new photo goes to the front of the first folder, with path.hashCode() as its id;
        // nothing is added when folders is empty.
        folder.c().add(0, new a_2(path.hashCode(), path));
        folder.b(path);
        adapter.notifyDataSetChanged();
      }
    }
  }

  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    // Only the first grant result is checked, and a denial or an empty result ends here.
    if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
      return;
    }
    switch (requestCode) {
      case 1:
      case 3:
        // Codes 1 and 3 both open the camera, but only when f.a and f.b both return true for this
        // fragment.
        if (f.a(this) && f.b(this)) {
          openCamera();
        }
        break;
    }
  }

  public PhotoGridAdapter getAdapter() {
    return adapter;
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    // cameraHelper writes its state into the saved bundle here and reads it back in
    // onViewStateRestored.
    cameraHelper.a(outState);
    super.onSaveInstanceState(outState);
  }

  @Override public void onViewStateRestored(Bundle savedInstanceState) {
    cameraHelper.b(savedInstanceState);
    super.onViewStateRestored(savedInstanceState);
  }

  /**
   * Giraffe posts Defaults when it comes back: works saved or deleted elsewhere are read again.
   */
  public void onEventMainThread(Defaults event) {
    loadImages();
  }

  public void onEventMainThread(IndexHolder holder) {
    // Index 0 and other values outside 1 and 2 do nothing, and events arriving before the adapter
    // has folders are ignored.
    if (holder == null) return;
    if (holder.index == 0) return;

    if (adapter == null) return;
    if (adapter.getFolders() == null) return;
    switch (holder.index) {
      case 1:// cancel
        // Cancel resets both this list and the adapter's selection so that the next tap starts
        // from nothing.
        selectedPaths.clear();
        if (adapter != null) {
          adapter.setSelectionMode(false);
          adapter.resetSelection();
        }

        break;
      case 2:// delete
        // The dialog is shown only when at least one photo is selected.
        if (selectedPaths.size() > 0) {
          showConfirmDialog();
          BehaviorTracker.trackClickPath(getActivity(), "mycollage", "delete");
        }
        break;
    }
  }

  private void showConfirmDialog() {

    LayoutInflater inflater =
        (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // The close button is hidden, so the dialog offers only cancel and confirm, and either one
    // dismisses it through the dialog field.
    View dialogView = inflater.inflate(R.layout.di, null);
    final View close = ButterKnife.findById(dialogView, R.id.iz);
    close.setVisibility(View.GONE);
    TextView cancel = ButterKnife.findById(dialogView, R.id.np);
    cancel.setText(getString(android.R.string.cancel));
    TextView confirm = ButterKnife.findById(dialogView, R.id.no);
    TextView title = ButterKnife.findById(dialogView, R.id.nn);
    title.setText(getString(R.string.dh) + "?");
    confirm.setText(getString(R.string.d2));
    cancel.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (dialog != null) {
          dialog.dismiss();
          dialog = null;
        }
        BehaviorTracker.trackClickPath(getActivity().getApplicationContext(),
            "mycollage", "cancel");
      }
    });
    confirm.setOnClickListener(new View.OnClickListener() {

      @Override public void onClick(View view) {

        // Deletion is started before the dialog is dismissed; the grid is updated later from the
        // task's onSuccess.
        deleteSelected();
        if (dialog != null) {
          dialog.dismiss();
          dialog = null;
        }
        BehaviorTracker.trackClickPath(getActivity().getApplicationContext(),
            "mycollage", "confirm");
      }
    });
    close.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        dialog.dismiss();
      }
    });

    dialog = DialogFactory.createDialog(getActivity(), dialogView, -1, null, -1, null);
    dialog.setCancelable(true);
  }

  /**
   * Exactly one of the grid and emptyView is left visible.
   */
  private void showList() {
    recyclerView.setVisibility(View.VISIBLE);
    emptyView.setVisibility(View.GONE);
  }

  private void showEmpty() {
    recyclerView.setVisibility(View.GONE);
    emptyView.setVisibility(View.VISIBLE);
  }

  private void deleteSelected() {
    // The task receives selectedPaths itself, and onSuccess reads the same list to decide which
    // photos to drop.
    new DeleteFilesTask(getActivity(), selectedPaths, new DeleteFilesTask.DeleteCallback() {
      @Override public void onStart(int index, List<String> paths) {

      }

      @Override public void onSuccess(int index) {
        // The deleted photos leave the grid before multi-select is left (which clears the list).
        for (b_2 folder : folders) {
          // Removing through the Iterator is what allows entries to be dropped while the folder's
          // list is being walked.
          Iterator<a_2> photos = folder.c().iterator();
          while (photos.hasNext()) {
            if (selectedPaths.contains(photos.next().c())) photos.remove();
          }
        }
        adapter.notifyDataSetChanged();
        ((Giraffe) getActivity()).exitMultiSelect();
        if (adapter.getItemCount() > 0) {
          showList();
        } else {
          showEmpty();
        }
      }

      @Override public void onFailure(int index) {

      }
    }, true, false).execute();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Unregistering stops EventBus from delivering events to a destroyed fragment.
    EventBus.getDefault().unregister(this);
    if (folders != null) {
      // Each folder's lists are emptied and folders set to null, so any code that uses folders
      // must run before onDestroy.
      for (b_2 folder : folders) {
        folder.d().clear();
        folder.c().clear();
        folder.a((List<a_2>) null);
      }
      folders.clear();
      folders = null;
    }
  }

  /**
   * Called from the scroll listener in onCreateView each time scrolling stops.
   */
  private void checkStoragePermission() {
    if (!me.iwf.photopicker.d.a_2.a(this)) {
    }
  }
}
