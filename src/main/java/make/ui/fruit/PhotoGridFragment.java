/*
 * Shows the saved images as a staggered grid with an empty-state view, and lets the user preview
 * them or select several and delete them. onCreate loads the list with FileUtils.loadSavedImages,
 * builds the adapter and wires its tap and long-press listeners. onCreateView attaches the adapter
 * to the grid once, and onActivityCreated picks grid or empty view. Selection is held in two
 * places, the adapter's selection mode and selectedPaths, and updateActionBar reports it to the
 * host activity cast to Giraffe. EventBus events handled on the main thread reload the list,
 * remove one path, leave selection mode or ask to delete, while the fragment is registered from
 * onCreate until onDestroy.
 */
package make.ui.fruit;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import make.ui.animal.Giraffe;
import make.ui.animal.Lion;
import make.ui.animal.TigerDisplay;

import west.adapter.PhotoAdapter;
import west.analytics.BehaviorTracker;
import west.model.Defaults;
import west.model.IndexHolder;
import west.model.TextHolder;
import west.rate.DialogFactory;
import west.rate.FileUtils;
import west.task.DeleteFilesTask;
import west.view.ConfirmDialog;

public class PhotoGridFragment extends Fragment {

    View emptyView;
    PhotoAdapter adapter;
    /**
     * Span count of the grid, read from the "column" argument.
     */
    int columnCount;
    /**
     * Read from the "count" argument.
     */
    int maxCount;
    private View rootView;
    RecyclerView recyclerView;
    /**
     * Paths chosen in selection mode. A tap replaces this with the adapter's selection, a long
     * press with a one-item list, and deleteSelected reads it.
     */
    private List<String> selectedPaths = new ArrayList<>();
    /**
     * Both dialog buttons dismiss it and reset it to null.
     */
    ConfirmDialog confirmDialog;

    /**
     * Stores the values under "column" and "count", the keys onCreate reads back. Passing them as
     * arguments keeps them when the system recreates the fragment.
     */
    public static PhotoGridFragment newInstance(int column, int maxCount) {
        Bundle arguments = new Bundle();
        arguments.putInt("column", column);
        arguments.putInt("count", maxCount);
        PhotoGridFragment fragment = new PhotoGridFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public PhotoAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Not retained: the adapter and the views hold the activity, so a configuration change
        // builds them again, with an empty selection, for the new activity.
        setRetainInstance(false);
        // Missing arguments fall back to two columns and a count of 1000.
        columnCount = getArguments().getInt("column", 2);
        maxCount = getArguments().getInt("count", 1000);
        ArrayList<String> images = FileUtils.loadSavedImages(getContext());
        adapter = new PhotoAdapter(getActivity(), images, columnCount);
        adapter.setOnItemClickListener(new PhotoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String path) {
                // In selection mode the adapter's selection becomes selectedPaths, so the count
                // shown matches it. Otherwise the tap opens a preview of every photo, starting at
                // the tapped path.
                if (adapter.isSelectionMode()) {
                    selectedPaths = adapter.getSelectedPaths();
                    updateActionBar();
                    BehaviorTracker.trackClickPath(getContext(), "mycutout", "selectpic");
                } else {
                    ArrayList<String> paths = adapter.getPhotos();
                    // Nothing is opened when the adapter holds no photos.
                    if (paths != null && paths.size() > 0) {
                        startActivity(TigerDisplay.createPictureListIntent(getContext(), path,paths));
                        BehaviorTracker.trackClickPath(getContext(), "mycutout", "preview");

                    }
                }
            }
        });

        adapter.setOnItemLongClickListener(new PhotoAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(int position, String path) {
                // Handled only while attached, because getActivity() is null otherwise. It
                // switches the host into multi-select and makes the pressed path the whole
                // selection. Returning true consumes the press even when it is ignored.
                if (isAdded()) {
                    if (path != null) {
                        ((Giraffe) getActivity()).enterMultiSelect();
                        List<String> paths = new ArrayList<>();
                        paths.add(path);
                        selectedPaths = paths;
                        updateActionBar();
                    }
                }
                return true;
            }
        });
    }

    /**
     * The mode is read from the adapter, not from selectedPaths, so selection mode with nothing
     * selected still shows a count of zero.
     */
    public void updateActionBar() {
        if (adapter.isSelectionMode()) {
            ((Giraffe) getActivity()).showSelectedCount(selectedPaths.size());
        } else {
            ((Giraffe) getActivity()).exitMultiSelect();
        }
    }

    /**
     * Clears only the fragment's list; the adapter's selection and mode are left unchanged.
     */
    public void clearSelection() {
        selectedPaths.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept across calls on this instance, as when the pager recreates the view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dw, container, false);
            emptyView = rootView.findViewById(R.id.og);
            rootView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(Lion.createIntent(getActivity(), true, false));
                }
            });
            recyclerView = rootView.findViewById(R.id.oe);
            // One span per column. GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS lets the layout manager
            // move items between spans to close gaps left when items of different heights change.
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL);
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // checkPermission runs each time scrolling comes to rest.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        checkPermission();
                    }
                }
            });
        }

        // A kept view may still be attached to the previous container. A view can have only
        // one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter already holds the list loaded in onCreate, so the first state can be chosen
        // as soon as the views exist.
        if (adapter.getItemCount() > 0) {
            showGrid();
        } else {
            showEmptyView();
        }
    }

    private void checkPermission() {
        if (!me.iwf.photopicker.d.a_2.a(this)) {
        }
    }

    public void onEventMainThread(Defaults event) {
        // Any non-null Defaults event reloads the whole list from storage; nothing in the event
        // itself is read.
        if (event != null && adapter != null) {
            adapter.setPhotos(FileUtils.loadSavedImages(getContext()));
            if (adapter.getItemCount() > 0)
                showGrid();
            else
                showEmptyView();
        }
    }

    public void onEventMainThread(TextHolder holder) {
        // Removes the first path equal to holder.label, ignoring case. The event is ignored when
        // the grid is empty or the text is empty.
        if (holder != null && !TextUtils.isEmpty(holder.label) && adapter != null && adapter.getPhotos() != null && adapter.getPhotos().size() != 0) {
            String label = holder.label;
            int index = -1;
            for (int i = 0; i < adapter.getPhotos().size(); i++) {
                String photo = adapter.getPhotos().get(i);
                if (label.equalsIgnoreCase(photo)) {
                    index = i;
                    break;
                }
            }

            if (index >= 0 && index < adapter.getPhotos().size()) {
                // Removes the item from the list returned by getPhotos(), then notifies the
                // adapter so the grid redraws.
                adapter.getPhotos().remove(index);
                adapter.notifyDataSetChanged();
            }

            // Visibility is refreshed even when no path matched.
            if (adapter.getItemCount() > 0) {
                showGrid();
            } else {
                showEmptyView();
            }
        }
    }

    /**
     * Index 1 leaves selection mode and clears both the fragment's and the adapter's selection.
     * Index 2 asks for confirmation before deleting, only when something is selected, and other
     * values do nothing. The event is ignored when index is 0 or the grid is empty.
     */
    public void onEventMainThread(IndexHolder holder) {

        if (holder != null && holder.index != 0 && adapter != null && adapter.getPhotos() != null && adapter.getPhotos().size() != 0) {
            switch (holder.index) {
                case 1:
                    selectedPaths.clear();
                    if (adapter != null) {
                        adapter.setSelectionMode(false);
                        adapter.clearSelection();
                    }
                    break;
                case 2:
                    if (selectedPaths.size() > 0) {
                        showDeleteDialog();

                        BehaviorTracker.trackClickPath(getActivity(), "mycutout", "delete");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void showGrid() {
        // Both views exist only after onCreateView has run, so this helper and showEmptyView
        // depend on it.
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    private void showEmptyView() {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Inflates the dialog layout, sets its title and button texts, and wires cancel to dismiss and
     * confirm to delete then dismiss. Both listeners go through the confirmDialog field, which is
     * assigned at the end, before any click can reach them.
     */
    private void showDeleteDialog() {
        View dialogView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.di, null);
        View close = ButterKnife.findById(dialogView, R.id.iz);
        // The close text is hidden, so cancel and confirm are the only visible choices.
        close.setVisibility(View.GONE);
        TextView cancel = ButterKnife.findById(dialogView, R.id.np);
        cancel.setText(getString(android.R.string.cancel));
        TextView confirm = ButterKnife.findById(dialogView, R.id.no);
        TextView title = ButterKnife.findById(dialogView, R.id.nn);
        // The title is the string resource followed by a question mark.
        title.setText(getString(R.string.dh) + "?");
        confirm.setText(getString(R.string.d2));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                    confirmDialog = null;
                }
                BehaviorTracker.trackClickPath(getActivity().getApplicationContext(), "mycutout", "cancel");
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion runs before the dialog is dismissed and the field cleared.
                deleteSelected();
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                    confirmDialog = null;
                }
                BehaviorTracker.trackClickPath(getActivity().getApplicationContext(), "mycutout", "confirm");
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog = DialogFactory.createDialog(getActivity(), dialogView, -1, null, -1, null);
        // Lets the back key close the dialog as well.
        confirmDialog.setCancelable(true);
    }

    /**
     * The grid is updated first. Each selected path is removed from the adapter and collected in
     * deletedPaths, the host leaves multi-select, and grid or empty view is chosen. Only then does
     * DeleteFilesTask run, on the new list deletedPaths, so later changes to selectedPaths do not
     * reach the task.
     */
    private void deleteSelected() {
        final List<String> deletedPaths = new ArrayList<>();
        for (final String path : selectedPaths) {
            adapter.removePhoto(path);
            deletedPaths.add(path);
        }
        adapter.notifyDataSetChanged();
        ((Giraffe) getActivity()).exitMultiSelect();
        if (adapter.getItemCount() > 0) {
            showGrid();
        } else {
            showEmptyView();
        }
        new DeleteFilesTask(getActivity(), deletedPaths, new DeleteFilesTask.DeleteCallback() {
            @Override
            public void onStart(int index, List<String> paths) {

            }

            @Override
            public void onSuccess(int index) {

            }

            @Override
            public void onFailure(int index) {

            }
        }, true, false).execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register in onCreate. After a configuration change the new instance
        // registers again.
        EventBus.getDefault().unregister(this);
    }
}
