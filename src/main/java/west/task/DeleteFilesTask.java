/*
 * Deletes a list of file or folder paths on a background thread and reports the outcome to an
 * optional callback and, if asked, a toast. onPreExecute records the start time, calls onStart and
 * can show a non-cancelable progress dialog. doInBackground deletes each path with deleteRecursive
 * and updates the media store for those that succeed. onPostExecute calls onSuccess or onFailure
 * and dismisses the dialog. The result is false only when an exception escapes the loop, so a path
 * that simply fails to delete still counts as success.
 */
package west.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.fw.basemodules.utils.OmAsyncTask;
import com.perfect.collage.art.effects.R;

import java.io.File;
import java.util.List;

import west.rate.AppUtils;

public class DeleteFilesTask extends OmAsyncTask<Void, Void, Boolean> {
    Context context;
    List<String> paths;
    DeleteCallback callback;

    private boolean showProgress = true;
    private boolean showToast = false;
    private long startTime;

    public DeleteFilesTask(Context context, List<String> paths, DeleteCallback callback, boolean showProgress, boolean showToast) {
        this.context = context;
        this.paths = paths;
        this.callback = callback;
        this.showProgress = showProgress;
        if (showProgress) {
            // The dialog exists only when showProgress is true, so onPreExecute checks the flag
            // and onPostExecute checks for null before using it.
            progressDialog = new ProgressDialog(context);
        }
        this.showToast = showToast;
    }

    ProgressDialog progressDialog;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        startTime = System.currentTimeMillis();
        if (callback != null) {
            // Every callback call in this class passes code 0.
            callback.onStart(0, paths);
        }
        if (showProgress) {
            progressDialog.setMessage(context.getString(R.string.dj));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            for (String path : paths) {
                int result = deleteRecursive(path);
                // Paths that return -1 skip the media store calls and are not reported anywhere.
                if (result == 0) {
                    AppUtils.scanMediaFile(path, context);
                    AppUtils.deleteMediaFile(context, path, 0);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (showProgress) {
            long elapsed = System.currentTimeMillis() - startTime;
            // Keeps the dialog up for at least 800 ms: if deletion took 300 ms, the thread sleeps
            // another 500 ms, and at 800 ms or more it does not sleep at all.
            if (elapsed < 800) {
                try {
                    Thread.sleep(800 - elapsed);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result) {
            if (callback != null) {
                callback.onSuccess(0);
            }
            if (showToast) {
                Toast.makeText(context, R.string.di, Toast.LENGTH_LONG).show();
            }
        } else {
            if (callback != null) {
                callback.onFailure(0);
            }

            if (showToast) {
                Toast.makeText(context, R.string.df, Toast.LENGTH_LONG).show();
            }
        }

        // The dialog is dismissed whether deletion succeeded or failed.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.setCancelable(true);
        }
    }


    // returns 0 on success, -1 on failure
    public int deleteRecursive(String path) {
        File file = new File(path);
        int status = 0;
        if (file.exists() && file.isFile()) {
            if (!deleteFile(file)) {
                status = -1;
            }
        } else {
            // A directory is handled only if it exists and is readable; anything else, including a
            // path that does not exist, ends at status -1 below.
            if (file.exists() && file.isDirectory() && file.canRead()) {
                String[] files = file.list();
                if (files != null && files.length == 0) {
                    if (!deleteFile(file)) {
                        status = -1;
                    }
                    return status;
                }
                // delete the children, recursing into subfolders
                if (files != null && files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        File childFile = new File(file.getAbsolutePath() + "/" + files[i]);
                        if (childFile.isDirectory()) {
                            deleteRecursive(childFile.getAbsolutePath());
                        } else if (childFile.isFile()) {
                            deleteFile(childFile);
                        }
                    }
                }

                // If the folder no longer exists at this point, control falls through to status -1
                // even though the folder is gone.
                if (file.exists()) {
                    if (!deleteFile(file)) {
                        status = -1;
                    }
                    return status;
                }
            }
            status = -1;
        }

        return status;
    }

    private boolean deleteFile(File file) {
        boolean res;
        // A file without write permission is reported as not deleted, and delete is never called
        // on it.
        if (file.canWrite()) {
            res = file.delete();
        } else {
            res = false;
        }
        return res;
    }

    public interface DeleteCallback {
        void onStart(int code, List<String> paths);

        void onSuccess(int code);

        void onFailure(int code);
    }
}
