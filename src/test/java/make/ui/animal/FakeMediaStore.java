/*
 * Serves an in-memory images table to content resolver calls under the "media" authority during
 * tests. install empties the shared static rows and registers the provider, so each test calls it
 * before adding photos. addPhoto writes a real three-byte file under external storage and appends
 * a row for it. query returns every row whatever the selection, filling each requested column from
 * the row. delete removes the rows whose path equals the first argument.
 */
package make.ui.animal;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The images table of the media store for tests: rows with _id, _data and bucket_id; delete by
 * "_data = ?".
 */
public class FakeMediaStore extends ContentProvider {

    /**
     * Each row is {id, file path, folder}. The list is static so that tests can read it directly,
     * and it keeps its rows across tests until install clears it.
     */
    static final List<String[]> rows = new ArrayList<>();

    static void install() {
        rows.clear();
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    /**
     * Writes a small file under external storage and enters it; returns its path.
     */
    static String addPhoto(String folder, String name) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{1, 2, 3});
        out.close();
        // The id is the list size plus one at the time of adding, so photos added with no delete
        // in between get ids 1, 2, 3 and so on.
        rows.add(new String[]{String.valueOf(rows.size() + 1), file.getPath(), folder});
        return file.getPath();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // The cursor has exactly the requested columns, in the requested order.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (String[] row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // Any column other than _ID and DATA gets the folder, which is what bucket_id
                // reads.
                values[i] = projection[i].equals(MediaStore.Images.Media._ID) ? row[0]
                        : projection[i].equals(MediaStore.Images.Media.DATA) ? row[1] : row[2];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int n = 0;
        // Walking backwards means removing index i leaves the indices still to visit unchanged.
        // Null args delete nothing and return 0.
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (args != null && rows.get(i)[1].equals(args[0])) {
                rows.remove(i);
                n++;
            }
        }
        return n;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
