/*
 * Lets the user attach a description to an image file and upload both as a post to the topic whose
 * id and title WolfHome saved in preferences. The image path arrives as an intent extra built by
 * createIntent, and onCreate reads it together with the topic values before filling the toolbar
 * and editor. A click on the post button shows the progress bar and starts PostTask. The task
 * uploads off the main thread, stores the returned post locally and hands the share link back to
 * onPostExecute. The visible progress bar doubles as the busy flag: clicks and keys are ignored
 * while it shows, and it is hidden again only on failure.
 */
package make.ui.animal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.fw.basemodules.utils.OmAsyncTask;
import com.google.gson.JsonSyntaxException;
import com.perfect.collage.art.effects.R;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.CityService;
import retrofit2.http.parcelable.Post;

import west.analytics.BehaviorTracker;
import west.api.ApiServices;
import west.api.model.PostResponse;
import west.db.DatabaseManager;
import west.storage.PostRecord;
import west.model.Flags;
import west.model.Options;
import west.rate.AppUtils;
import west.rate.FileUtils;
import west.rate.PreferenceHelper;

public class WolfEdit extends Elephant {
    @BindView(R.id.hy)
    protected ProgressBar mProgressbar;
    @BindView(R.id.a3g)
    Toolbar mToolbar;
    @BindView(R.id.iu) protected EditText editContent;
    @BindView(R.id.iv) protected ImageView imageUpload;
    /**
     * Absolute file path of the image; when null or empty nothing is shown or uploaded, though a
     * post click is still tracked.
     */
    private String imagePath;
    /**
     * The running upload, kept so onDestroy can cancel it; a new one is created only after the
     * progress bar is hidden again.
     */
    private PostTask postTask;
    private String topicTitle;
    /**
     * Read from the "topic_id" preference, 0 when unset, and sent as the topic field of the
     * upload.
     */
    private int topicId;

    public static Intent createIntent(Context context, String imagePath) {
        Intent intent = new Intent(context, WolfEdit.class);
        // A null or empty path leaves the extra out, so onCreate then reads null for imagePath.
        if (!TextUtils.isEmpty(imagePath)) {
            intent.putExtra("image_path", imagePath);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.as);
        ButterKnife.bind(this);
        if (getIntent() != null) {
            imagePath = getIntent().getStringExtra("image_path");
        }
        topicId = PreferenceHelper.getInt(this, "topic_id", 0);
        topicTitle = PreferenceHelper.getString(this, "topic_title");
        // A missing title becomes an empty string, so setTitle always gets a non-null value.
        if (TextUtils.isEmpty(topicTitle)) {
            topicTitle = "";
        }
        setupToolbar();
        setupEditor();
    }

    private void setupToolbar() {
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.kp);
        setTitle(topicTitle);
    }

    private void setupEditor() {
        if (!TextUtils.isEmpty(imagePath)) {
            // The path is turned into a file URI, and the placeholder shows until Picasso has
            // loaded the file.
            Picasso.with(this).load(Uri.parse("file://"+imagePath)).placeholder(R.drawable.p_).into(imageUpload);
        }

        // Together these four settings give a top-aligned editor that wraps over several lines
        // instead of scrolling sideways.
        editContent.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editContent.setGravity(Gravity.TOP);
        editContent.setSingleLine(false);
        editContent.setHorizontallyScrolling(false);
    }

    @OnClick(R.id.it)
    protected void onClick(View v) {
        // Ignore clicks while an upload is running
        if (mProgressbar.getVisibility() == View.VISIBLE) {
            return;
        }
        switch (v.getId()) {
            case R.id.it:
                // Without an image nothing is uploaded, but the click is still tracked below.
                if (!TextUtils.isEmpty(imagePath)) {
                    AppUtils.hideKeyboard(this);
                    // Showing the bar first makes later clicks and key presses return early until
                    // onPostExecute hides it.
                    mProgressbar.setVisibility(View.VISIBLE);
                    postTask = new PostTask();
                    postTask.execute();
                }
                BehaviorTracker.trackTopic(this, "clickPost", "");
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming every key while uploading also blocks the back key, so the screen cannot be
        // left that way mid-upload.
        if (mProgressbar.getVisibility() == View.VISIBLE) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (postTask != null) {
            // The upload task is told to stop here, before the superclass teardown.
            postTask.cancel(true);
            postTask=null;
        }
        super.onDestroy();
    }

    /**
     * Its result is the share link, or null on any failure; errorMessage carries the reason from
     * the background work to onPostExecute.
     */
    private class PostTask extends OmAsyncTask<Void, Void, String> {

        /**
         * Stays "unknown" when no exception is thrown but there is no result, e.g. an HTTP 500 or
         * an empty body, because only the catch blocks overwrite it.
         */
        private String errorMessage = "unknown";

        /** The description, read on the main thread, where onClick makes the task. */
        private final String text = editContent.getText().toString();

        @Override
        protected String doInBackground(Void... params) {
            CityService service = ApiServices.getCityService();
            try {
                File file = new File(imagePath);
                // The whole file becomes the request body, sent as part "file1" with the file name
                // taken from FileUtils.
                RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                MultipartBody.Part filePart = MultipartBody.Part
                        .createFormData("file1", FileUtils.getFileName(imagePath), fileBody);
                String desc = text;
                // An empty description is replaced by a fixed default text before the upload.
                if (TextUtils.isEmpty(desc)) desc = "Bigger than bigger, Cool!";
                Call<PostResponse> call = service.uploadPost(filePart,
                        RequestBody.create(MediaType.parse("text/plain"), String.valueOf(topicId)),
                        RequestBody.create(MediaType.parse("text/plain"), desc));
                // execute() blocks this background work until the response arrives.
                Response<PostResponse> response = call.execute();
                if (response != null && response.isSuccessful()) {
                    PostResponse responseBody = response.body();
                    if (responseBody != null && responseBody.getData() != null) {
                        Post post = responseBody.getData();
                        // The post is saved locally before returning, so it is stored even if its
                        // share link turns out empty.
                        DatabaseManager.getInstance(getApplicationContext()).savePost(
                                PostRecord.fromPost(post, true));
                        return responseBody.getData().getShareLink();
                    }
                }
            } catch (IllegalStateException e) {
                // Each catch turns the exception into its class name and message for the error
                // event; only IOException and JsonSyntaxException also print a stack trace.
                errorMessage = e.getClass().getName()+": "+e.getMessage();
            } catch (IOException e) {
                e.printStackTrace();
                errorMessage = e.getClass().getName()+": "+e.getMessage();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                errorMessage = e.getClass().getName()+": "+e.getMessage();
            } catch (Exception e) {
                errorMessage = e.getClass().getName()+": "+e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String link) {
            // A null or empty link takes the failure branch, including a successful upload whose
            // share link is empty.
            if (!TextUtils.isEmpty(link)) {
                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(link)).build();
                ShareDialog.show(WolfEdit.this, linkContent);
                // Two events go out on the default EventBus before the activity finishes.
                EventBus.getDefault().post(new Options());
                EventBus.getDefault().post(new Flags());
                finish();
            } else {
                // Hiding the bar re-enables the post button and keys, so the user can try again.
                mProgressbar.setVisibility(View.GONE);
                Toast.makeText(WolfEdit.this, R.string.pc, Toast.LENGTH_SHORT).show();
                BehaviorTracker.trackTopic(WolfEdit.this, "postError", errorMessage);
            }
        }
    }
}
