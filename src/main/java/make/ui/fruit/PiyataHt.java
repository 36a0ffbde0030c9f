/*
 * Shows a ranked list of posts passed in the "post_list" argument. The first row holds the top
 * three posts side by side, and each further row holds one post, labelled from #4. onCreateView
 * binds mRecycleView through ButterKnife; onActivityCreated then reads the arguments and sets
 * context and inflater before creating the adapter, which needs both. Thumbnails load with Picasso
 * from cache first and from the network when that fails, and tapping a post opens WolfView with
 * the whole list and that post's index. TimedCount events, received between onCreate and
 * onDestroy, change a post's like count and redraw the list.
 */
package make.ui.fruit;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.perfect.collage.art.effects.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import make.ui.animal.WolfView;

import retrofit2.http.parcelable.Post;

import west.analytics.BehaviorTracker;
import west.model.TimedCount;

public class PiyataHt extends Fragment {


    /**
     * Set in loadArguments; the adapter uses it for Picasso, intents and tracking.
     */
    private Context context;
    /**
     * Set in loadArguments; the adapter inflates every row with it.
     */
    private LayoutInflater inflater;

    @BindView(R.id.od)
    RecyclerView mRecycleView;


    PostAdapter adapter;
    /**
     * Starts empty, so the adapter reports no rows when no arguments are given. It is replaced by
     * the "post_list" list when they are.
     */
    private ArrayList<Post> posts = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dv, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before setupRecyclerView, because the adapter reads context, inflater and posts
        // as soon as rows are created.
        loadArguments();
        setupRecyclerView();
    }

    private void loadArguments() {
        context = getContext();
        inflater = LayoutInflater.from(getContext());
        Bundle data = getArguments();
        if (data != null) {
            posts = data.getParcelableArrayList("post_list");
        }
    }

    private void setupRecyclerView() {
        adapter = new PostAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.setAdapter(adapter);
    }


    /**
     * Finds the first post whose pid equals the event's timestamp and adds the event's count to
     * its likes, clamping at zero. For example, 2 likes and a count of -5 end at 0, and 2 likes
     * and a count of 3 end at 5. The list is redrawn even when no post matches.
     */
    public void onEventMainThread(TimedCount timedCount) {


        if (timedCount != null) {
            for (Post post : posts) {
                if (post.getPid() == timedCount.timestamp) {
                    if (post.getLikeCnt() + timedCount.count < 0L) {
                        post.setLikeCnt(0L);
                    } else {
                        post.setLikeCnt(post.getLikeCnt() + timedCount.count);
                    }

                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();


        EventBus.getDefault().unregister(this);
    }


    // The first row shows the top three posts; every further row shows one post.
    public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * getItemViewType returns TYPE_TRIPLE for row 0 and TYPE_SINGLE for every other row.
         */
        final static int TYPE_TRIPLE = 1;
        final static int TYPE_SINGLE = 2;


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder holder;
            // Each view type gets its own layout and holder, and onBindViewHolder casts the holder
            // by the same type.
            switch (viewType) {
                case TYPE_TRIPLE: {
                    View v = inflater.inflate(R.layout.fc, parent, false);
                    holder = new TripleItemHolder(v);
                    break;
                }
                case TYPE_SINGLE: {
                    View v = inflater.inflate(R.layout.fb, parent, false);
                    holder = new SingleItemHolder(v);
                    break;
                }
                default: {
                    View v = inflater.inflate(R.layout.eo, parent, false);
                    holder = new RecyclerView.ViewHolder(v) {

                        @Override
                        public String toString() {
                            return super.toString();
                        }
                    };
                    break;
                }
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            switch (getItemViewType(position)) {
                case TYPE_TRIPLE:
                    bindTripleItem((TripleItemHolder) holder);
                    break;
                case TYPE_SINGLE:
                    // Row p shows posts[p + 2], so row 1 shows the post at index 3 and row 2 the
                    // one at index 4. When no post exists for a row, the row is left unbound.
                    Post post = position + 2 < posts.size() ? posts.get(position + 2) : null;
                    if (post != null) {
                        bindSingleItem((SingleItemHolder) holder, post, position);
                    }
                    break;
            }


        }


        /**
         * Fills the three cards from posts 0, 1 and 2. A card whose post does not exist is not
         * touched, so with one or two posts the remaining cards keep what the layout shows.
         */
        private void bindTripleItem(final TripleItemHolder holder) {
            Post post = (posts.size() > 0) ? posts.get(0) : null;
            if (post != null) {
                holder.firstContent.setText(post.getContent());
                holder.firstLikes.setText(String.valueOf(post.getLikeCnt()));
                if (!TextUtils.isEmpty(post.getImageThumbUrl())) {

                    // The placeholder is set before the request, so a reused view does not show an
                    // older thumbnail while loading.
                    holder.firstThumb.setImageResource(R.drawable.p_);
                    final String url = post.getImageThumbUrl();
                    // The first request uses NetworkPolicy.OFFLINE, so only cached data is used.
                    // onError() repeats the load for the same URL without that policy, which lets the
                    // network be used.
                    Picasso.with(context).load(url)
                            .networkPolicy(NetworkPolicy.OFFLINE).placeholder(R.drawable.p_).into(holder.firstThumb, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                            Picasso.with(context).load(url)
                                    .placeholder(R.drawable.p_).into(holder.firstThumb);
                        }
                    });
                }

                holder.firstCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the whole list together with this card's index, 0.
                        context.startActivity(WolfView.createIntent(context, posts, 0));
                        BehaviorTracker.trackBigger(context, "viewPost", "");
                    }
                });
            }


            post = (posts.size() > 1) ? posts.get(1) : null;
            if (post != null) {

                holder.secondContent.setText(post.getContent());
                holder.secondLikes.setText(String.valueOf(post.getLikeCnt()));
                if (!TextUtils.isEmpty(post.getImageThumbUrl())) {

                    holder.secondThumb.setImageResource(R.drawable.p_);
                    final String url = post.getImageThumbUrl();
                    // Same cache-first load as the first card, retried without the offline policy
                    // in onError.
                    Picasso.with(context).load(url)
                            .networkPolicy(NetworkPolicy.OFFLINE).placeholder(R.drawable.p_).into(holder.secondThumb, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                            Picasso.with(context).load(url)
                                    .placeholder(R.drawable.p_).into(holder.secondThumb);
                        }
                    });
                }

                holder.secondCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Index 1 for the second card.
                        context.startActivity(WolfView.createIntent(context, posts, 1));
                        BehaviorTracker.trackBigger(context, "viewPost", "");
                    }
                });

            }

            post = (posts.size() > 2) ? posts.get(2) : null;
            if (post != null) {

                holder.thirdContent.setText(post.getContent());
                holder.thirdLikes.setText(String.valueOf(post.getLikeCnt()));
                if (!TextUtils.isEmpty(post.getImageThumbUrl())) {

                    holder.thirdThumb.setImageResource(R.drawable.p_);
                    final String url = post.getImageThumbUrl();
                    // Same cache-first load with a network retry for the third card.
                    Picasso.with(context).load(url)
                            .networkPolicy(NetworkPolicy.OFFLINE).placeholder(R.drawable.p_).into(holder.thirdThumb, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                            Picasso.with(context).load(url)
                                    .placeholder(R.drawable.p_).into(holder.thirdThumb);
                        }
                    });
                }
                holder.thirdCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Index 2 for the third card.
                        context.startActivity(WolfView.createIntent(context, posts, 2));
                        BehaviorTracker.trackBigger(context, "viewPost", "");
                    }
                });
            }
        }

        /**
         * Row position p is labelled #(p + 3), and a tap passes index p + 2, the post's place in
         * posts. Row 1 reads #4 and opens the post at index 3.
         */
        private void bindSingleItem(final SingleItemHolder holder, Post post, final int position) {

            if (post != null) {
                holder.contentText.setText(post.getContent());
                holder.indexLabel.setText("#" + (position + 3));
                if (!TextUtils.isEmpty(post.getImageThumbUrl())) {

                    holder.thumbnail.setImageResource(R.drawable.p_);
                    final String url = post.getImageThumbUrl();
                    // Same cache-first load with a network retry.
                    Picasso.with(context).load(url)
                            .networkPolicy(NetworkPolicy.OFFLINE).placeholder(R.drawable.p_).into(holder.thumbnail, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                            Picasso.with(context).load(url)
                                    .placeholder(R.drawable.p_).into(holder.thumbnail);
                        }
                    });
                }
                holder.likesText.setText(String.valueOf(post.getLikeCnt()));
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(WolfView.createIntent(context, posts, position + 2));
                        BehaviorTracker.trackBigger(context, "viewPost", "");
                    }
                });
            }

        }

        /**
         * One row for the first three posts plus one per further post. Five posts give 3 rows and
         * three posts give 1; one or two posts still give the single triple row, and an empty list
         * gives none.
         */
        @Override
        public int getItemCount() {
            int count = posts.size();
            if (count == 0) {
                count = 0;
            } else {
                count = count > 2 ? count - 2 : 1;
            }
            return count;
        }

        @Override
        public int getItemViewType(int position) {

            return (position == 0) ? TYPE_TRIPLE : TYPE_SINGLE;

        }


    }

    /**
     * Views of the three cards in row 0, looked up once when the row is inflated, so binding does
     * no lookups.
     */
    private class TripleItemHolder extends RecyclerView.ViewHolder {
        private View firstCard;
        private ImageView firstThumb;
        private TextView firstLikes;

        private TextView firstContent;

        private View secondCard;
        private ImageView secondThumb;
        private TextView secondContent;
        private TextView secondLikes;

        private View thirdCard;
        private ImageView thirdThumb;
        private TextView thirdLikes;

        private TextView thirdContent;


        public TripleItemHolder(View itemView) {
            super(itemView);
            firstCard = itemView.findViewById(R.id.r8);
            firstThumb = itemView.findViewById(R.id.r9);
            firstContent = itemView.findViewById(R.id.r_);
            firstLikes = itemView.findViewById(R.id.ra);

            secondCard = itemView.findViewById(R.id.r4);
            secondThumb = itemView.findViewById(R.id.r5);
            secondContent = itemView.findViewById(R.id.r6);
            secondLikes = itemView.findViewById(R.id.r7);

            thirdCard = itemView.findViewById(R.id.rb);
            thirdThumb = itemView.findViewById(R.id.rc);
            thirdContent = itemView.findViewById(R.id.rd);
            thirdLikes = itemView.findViewById(R.id.re);
        }
    }

    /**
     * Views of a one-post row. rootView is the whole item, so a tap anywhere on the row opens the
     * post.
     */
    private class SingleItemHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private ImageView thumbnail;
        private TextView contentText;
        private TextView likesText;
        private TextView indexLabel;

        public SingleItemHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            thumbnail = itemView.findViewById(R.id.image);
            contentText = itemView.findViewById(R.id.title);
            likesText = itemView.findViewById(R.id.r2);
            indexLabel = itemView.findViewById(R.id.r3);
        }
    }
}
