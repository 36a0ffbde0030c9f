/*
 * Builds the home screen: each entry view starts a fixed activity, the course button opens the
 * help course, and a two-column grid lists courses fetched from the server. onCreate wires the
 * entries and then calls initCourses, which sets up the grid and starts one asynchronous request.
 * The response fills the shared courses list that the adapter displays, and onDestroy releases the
 * adapter.
 */
package make.ui.animal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.perfect.collage.art.effects.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import west.adapter.StoreItemAdapter;
import west.api.ApiServices;
import west.api.model.FeedItem;
import west.api.model.RecommendResponse;
import west.rate.AppUtils;
import west.rate.RateDialog;
import west.recycler.adapter.GenericHolder;
import west.recycler.adapter.ItemClickListener;

/**
 * The home screen: one entry to each of the app's flows.
 */
public class Panda extends Elephant {

    /**
     * Backed by the adapter; it stays empty until a valid server answer appends one blank FeedItem
     * and then the fetched courses.
     */
    private final List<FeedItem> courses = new ArrayList<FeedItem>();
    private StoreItemAdapter courseAdapter;

    public static Intent createIntent(Context context) {
        return new Intent(context, Panda.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.panda);
        // Each intent is built once here, and that same instance is started on every click of its
        // view.
        addEntry(R.id.panda_gallery, Carrot.newIntent(this));
        addEntry(R.id.panda_works, Giraffe.createIntent(this));
        addEntry(R.id.panda_templates, ElkLs.createIntent(this));
        addEntry(R.id.panda_camera, Lion.createIntent(this, true, false));
        addEntry(R.id.panda_about, new Intent(this, SheepAbout.class));
        addEntry(R.id.panda_feedback, new Intent(this, SheepFeed.class));
        addEntry(R.id.panda_topic, WolfHome.createIntent(this, 1, false));
        findViewById(R.id.panda_course).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openHelpCourse(Panda.this, true);
            }
        });
        initCourses();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the rating check also happens whenever the user comes back from
        // any screen opened here.
        RateDialog.tryShowRatingOnTrigger(this);
    }

    /**
     * The courses of the server under the course header; a course opens at its page.
     */
    private void initCourses() {
        RecyclerView list = (RecyclerView) findViewById(R.id.panda_courses);
        list.setLayoutManager(new GridLayoutManager(this, 2));
        courseAdapter = new StoreItemAdapter(this, courses, false, getResources().getDisplayMetrics().widthPixels);
        courseAdapter.setItemClickListener(new ItemClickListener<FeedItem>() {
            @Override
            public void onItemClick(GenericHolder holder, FeedItem item, int position) {
                startActivity(Robin.newIntent(Panda.this, item.getUrl(), item.getId(), true));
            }
        });
        list.setAdapter(courseAdapter);
        ApiServices.getCityService().getRecommend().enqueue(new Callback<RecommendResponse>() {
            @Override
            public void onResponse(Call<RecommendResponse> call, Response<RecommendResponse> response) {
                // Each level of the body is checked, so a missing body, data or list leaves the
                // grid empty and adds no header item either.
                if (response.body() != null && response.body().getData() != null
                        && response.body().getData().getList() != null) {
                    // Position 0 is the header row.
                    courses.add(new FeedItem());
                    courses.addAll(response.body().getData().getList());
                    // The adapter shares the courses list, so it only needs to be told that the
                    // data changed.
                    courseAdapter.notifyDataSetChanged();
                }
            }

            // On failure the grid simply stays empty.
            @Override
            public void onFailure(Call<RecommendResponse> call, Throwable t) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy; courseAdapter is set in onCreate, so it is non-null
        // here.
        courseAdapter.release();
        super.onDestroy();
    }

    /**
     * Wires the view with the given id to start the given intent; the id must exist in the panda
     * layout, or findViewById returns null.
     */
    private void addEntry(int id, final Intent intent) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(intent);
            }
        });
    }
}
