package com.fw.basemodules.utils;

import android.os.AsyncTask;

/**
 * Stand-in for the base modules' async task: an AsyncTask, whose doInBackground / onPreExecute /
 * onPostExecute / execute / cancel its subclasses use.
 */
public abstract class OmAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
