/*
 * Shows device photos in a three-column grid and lets the user switch folders through a folder
 * list that can be toggled open and closed. Arguments from newInstance configure everything.
 * onCreate builds the PhotoGridAdapter2 and starts the photo load, whose callback filters the
 * loaded folders by preset paths or folder name, adds extra rows to folder 0 in the unfiltered
 * case and shows folder 0. The load can finish before or after onCreateView, so both paths call
 * showFolders, which does nothing until the view exists. Adapter events go to optional listeners
 * set by the host, and selection changes are reported as lists of paths.
 */
package make.ui.fruit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.perfect.collage.art.effects.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.b.a_2;
import me.iwf.photopicker.b.b_2;

import west.adapter.PhotoGridAdapter2;

/**
 * The app's photo picker: a grid of the device's photos (PhotoGridAdapter2) with a folder list.
 * Level 1 shows the photos of one folder; level 0 is the open folder list.
 */
public class PhotoPickerFragment extends Fragment {

    /**
     * Receives the adapter's selected paths after every reported tap, after each folder load and
     * after clearSelection.
     */
    public interface SelectionListener {
        void onSelectionChanged(List<String> selectedPaths);
    }

    /**
     * Told whenever the folder list is shown or hidden, after level has already changed.
     */
    public interface PickerCallback {
        void onPickerOpened();

        void onPickerClosed();
    }

    private PhotoGridAdapter2 adapter;
    /**
     * Folders currently offered; their order matches the folder list rows, so a row position is an
     * index into this list.
     */
    private List<b_2> folders = new ArrayList<>();
    private View rootView;
    private RecyclerView recyclerView;
    private ListView folderList;
    private TextView folderButton;
    /**
     * Starts at 1, so the grid shows first and the button's first tap opens the list.
     */
    private int level = 1;
    /**
     * Kept so that an offset set before the view exists is applied in onCreateView.
     */
    private int bottomOffset = 0;

    /**
     * These listeners are optional and may be set at any time; each is read at the moment of its
     * event, and null means nothing is forwarded.
     */
    private me.iwf.photopicker.c.c photoClickListener;
    private me.iwf.photopicker.c.b_2 itemCheckListener;
    private me.iwf.photopicker.c.a_2 folderClickListener;
    private me.iwf.photopicker.c.d itemLongClickListener;
    private SelectionListener selectionListener;
    private PickerCallback pickerCallback;

    /**
     * @param mode        the adapter's mode (0 background pick, 1 gallery, 2 poster/single pick).
     * @param resIds      drawable ids shown before the photos, or null.
     * @param select      true: a tap reports the photo; false: a tap toggles its selection.
     * @param showGif     also list GIF files.
     * @param showAd      put an ad row above the photos.
     * @param photoPaths  show only these paths, all selected, or null.
     * @param dirName     show only the folder of this name, or null.
     * @param imagePath   a path selected from the start, or null.
     */
    public static PhotoPickerFragment newInstance(int mode, ArrayList<Integer> resIds, boolean select,
                                                  boolean showGif, boolean showAd, ArrayList<String> photoPaths,
                                                  String dirName, String imagePath) {
        // Values go into the arguments bundle, which Android keeps when it recreates the fragment,
        // so onCreate and the load callback read them from there rather than from fields.
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        bundle.putIntegerArrayList("res_ids", resIds);
        bundle.putBoolean("select", select);
        bundle.putBoolean("gif", showGif);
        bundle.putBoolean("ad", showAd);
        bundle.putStringArrayList("photo_paths", photoPaths);
        bundle.putString("dir_name", dirName);
        bundle.putString("image_path", imagePath);
        PhotoPickerFragment fragment = new PhotoPickerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        ArrayList<String> selected = args.getStringArrayList("photo_paths");
        String imagePath = args.getString("image_path");
        // photo_paths wins: image_path only seeds the selection when no paths were given, e.g.
        // paths null and image_path set gives a selection of that one path.
        if (selected == null && !TextUtils.isEmpty(imagePath)) {
            selected = new ArrayList<>();
            selected.add(imagePath);
        }
        adapter = new PhotoGridAdapter2(getActivity(), args.getInt("mode"), args.getBoolean("select"), selected);
        adapter.setCheckListener(new me.iwf.photopicker.c.c() {
            @Override
            public void a(int position, String path, boolean selected, boolean selectMode, ArrayList<String> paths) {
                if (photoClickListener != null) {
                    photoClickListener.a(position, path, selected, selectMode, paths);
                }
                notifySelection();
            }
        });
        adapter.setCheckInterceptor(new me.iwf.photopicker.c.b_2() {
            @Override
            public boolean a(int position, a_2 item, int selectedCount) {
                // With no listener set every check is allowed (true); otherwise the listener's
                // answer is passed back to the adapter.
                return itemCheckListener == null || itemCheckListener.a(position, item, selectedCount);
            }
        });
        adapter.setLongClickListener(new me.iwf.photopicker.c.d() {
            @Override
            public void a(int position, String path, boolean selected, View view) {
                if (itemLongClickListener != null) {
                    itemLongClickListener.a(position, path, selected, view);
                }
            }
        });
        // The load starts before the view exists, so its result may arrive first and waits in
        // folders until onCreateView shows it.
        loadPhotos();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.gallery_photo_picker, container, false);
        recyclerView = rootView.findViewById(R.id.gallery_grid);
        folderList = rootView.findViewById(R.id.gallery_folder_list);
        folderButton = rootView.findViewById(R.id.gallery_folder_button);

        int spanCount = 3;
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The adapter decides how many of the 3 columns each position fills.
                return adapter.getSpanSize(position);
            }
        });
        // Each cell gets a third of the screen width, e.g. 1080 px gives 360 px per cell.
        adapter.setSize(getResources().getDisplayMetrics().widthPixels / spanCount, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        folderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button closes the open list and opens a closed one.
                if (level == 0) {
                    closePicker();
                } else {
                    openPicker();
                }
            }
        });
        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The folder is shown before the list closes, and the folder listener then gets
                // that folder's directory path.
                showFolder(position);
                closePicker();
                if (folderClickListener != null) {
                    folderClickListener.a(position, getFolderPath(folders.get(position)), folders.get(position));
                }
            }
        });
        setBottomOffset(bottomOffset);
        // Fills the list at once if the load already finished; otherwise the load callback does it
        // later.
        showFolders();
        return rootView;
    }

    /**
     * (Re)reads the device's photos; the grid then shows folder 0.
     */
    public void loadPhotos() {
        Bundle mediaStoreArgs = new Bundle();
        // Only the gif flag from the arguments reaches the loader, under the key SHOW_GIF.
        mediaStoreArgs.putBoolean("SHOW_GIF", getArguments().getBoolean("gif"));
        me.iwf.photopicker.d.d.a(getActivity(), mediaStoreArgs, new me.iwf.photopicker.d.d.b_2() {
            @Override
            public void a(List<b_2> loadedFolders) {
                onFoldersLoaded(loadedFolders);
            }
        });
    }

    /**
     * The loader's folder 0 holds all photos. Preset paths make one folder of their own; a folder
     * name keeps only the folder of that name.
     */
    private void onFoldersLoaded(List<b_2> loadedFolders) {
        // Cleared first, so a repeated loadPhotos replaces the folders rather than appending to
        // them.
        folders.clear();
        ArrayList<String> photoPaths = getArguments().getStringArrayList("photo_paths");
        String dirName = getArguments().getString("dir_name");
        // A null or empty path list falls through to the folder-name check.
        if (photoPaths != null && photoPaths.size() > 0) {
            b_2 preset = new b_2();
            for (String path : photoPaths) {
                // Each preset entry gets the path's hash code as its id, so equal paths get equal
                // ids.
                preset.a(new a_2(path.hashCode(), path));
            }
            folders.add(preset);
        } else if (!TextUtils.isEmpty(dirName)) {
            // Starts at 1 to skip folder 0; for indexes from 1 getFolderName returns the directory
            // name, so dirName is matched against it, e.g. dirName Camera keeps the folder whose
            // photos sit in a directory named Camera.
            for (int i = 1; i < loadedFolders.size(); i++) {
                if (dirName.equals(getFolderName(loadedFolders.get(i), i))) {
                    folders.add(loadedFolders.get(i));
                }
            }
        } else {
            folders.addAll(loadedFolders);
            if (folders.size() > 0) {
                // Extra rows go only into folder 0, and only when neither filter is set.
                addExtraItems(folders.get(0));
            }
        }
        showFolders();
        // Reported after every load, so the listener learns the selection as it stands once the
        // folders are in.
        notifySelection();
    }

    /**
     * Ad row first, then the drawable photos (row types 5 and 2 of PhotoGridAdapter2).
     */
    private void addExtraItems(b_2 allPhotos) {
        ArrayList<Integer> resIds = getArguments().getIntegerArrayList("res_ids");
        if (resIds != null) {
            // Walking backwards while inserting at 0 keeps the ids in their given order: for ids
            // A, B, B is inserted first, then A ahead of it, giving A, B.
            for (int i = resIds.size() - 1; i >= 0; i--) {
                allPhotos.c().add(0, new a_2(resIds.get(i), String.valueOf(resIds.get(i))) {
                    @Override
                    public int b() {
                        return 2;
                    }
                });
            }
        }
        if (getArguments().getBoolean("ad")) {
            // Inserted after the drawables, again at 0, so the ad row ends up first.
            allPhotos.c().add(0, new a_2(0, "") {
                @Override
                public int b() {
                    return 5;
                }
            });
        }
    }

    private void showFolders() {
        // Before onCreateView the list and button do not exist yet; onCreateView calls this again.
        if (rootView == null) {
            return;
        }
        List<String> names = new ArrayList<>();
        for (int i = 0; i < folders.size(); i++) {
            names.add(getFolderName(folders.get(i), i));
        }
        // A new adapter each time, built from the current folders in their order.
        folderList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        if (folders.size() > 0) {
            // Every refresh resets the grid to folder 0.
            showFolder(0);
        }
    }

    private void showFolder(int index) {
        List<b_2> shown = new ArrayList<>();
        shown.add(folders.get(index));
        // The adapter always gets a one-element list holding the chosen folder.
        adapter.setFolders(shown);
        folderButton.setText(getFolderName(folders.get(index), index));
    }

    private String getFolderName(b_2 folder, int index) {
        // Folder 0 gets the all-photos label only when neither a folder name nor a path list was
        // given; in the filtered cases it shows its directory name.
        if (index == 0 && TextUtils.isEmpty(getArguments().getString("dir_name"))
                && getArguments().getStringArrayList("photo_paths") == null) {
            return getString(R.string.gallery_all_photos);
        }
        return new File(getFolderPath(folder)).getName();
    }

    private String getFolderPath(b_2 folder) {
        // Takes the parent directory of the first entry whose b() is 1; the ad and drawable rows
        // added above return 5 and 2, so they never decide the path.
        for (a_2 photo : folder.c()) {
            if (photo.b() == 1) {
                return new File(photo.c()).getParent();
            }
        }
        return "";
    }

    private void openPicker() {
        level = 0;
        folderList.setVisibility(View.VISIBLE);
        if (pickerCallback != null) {
            pickerCallback.onPickerOpened();
        }
    }

    private void closePicker() {
        level = 1;
        folderList.setVisibility(View.GONE);
        if (pickerCallback != null) {
            pickerCallback.onPickerClosed();
        }
    }

    private void notifySelection() {
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(adapter.getSelectedPhotoPaths());
        }
    }

    /**
     * 0 while the folder list is open, 1 while the photos are shown.
     */
    public int getCurrentLevel() {
        return level;
    }

    public PhotoGridAdapter2 getPhotoGridAdapter() {
        return adapter;
    }

    /**
     * Drops the selection; select tells whether a tap then reports the photo (true) or toggles it.
     */
    public void clearSelection(boolean select) {
        // Hands select to the adapter, then reports the adapter's selected paths to the selection
        // listener.
        adapter.setSelectMode(select);
        notifySelection();
    }

    public void setBottomOffset(int bottomOffset) {
        this.bottomOffset = bottomOffset;
        // The padding applies at once when the view exists; otherwise onCreateView applies the
        // stored value.
        if (rootView != null) {
            rootView.setPadding(0, 0, 0, bottomOffset);
        }
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setOnPhotoClickListener(me.iwf.photopicker.c.c photoClickListener) {
        this.photoClickListener = photoClickListener;
    }

    public void setOnItemCheckListener(me.iwf.photopicker.c.b_2 itemCheckListener) {
        this.itemCheckListener = itemCheckListener;
    }

    public void setOnFolderClickListener(me.iwf.photopicker.c.a_2 folderClickListener) {
        this.folderClickListener = folderClickListener;
    }

    public void setOnItemLongClickListener(me.iwf.photopicker.c.d itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void setPickerCallback(PickerCallback pickerCallback) {
        this.pickerCallback = pickerCallback;
    }
}
