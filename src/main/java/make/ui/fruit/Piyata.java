/*
 * Shows a fragment with a two-column grid of posts taken from its "post_list" argument; tapping a
 * card opens WolfView with the whole list and that card's position. The fragment registers with
 * the EventBus in onCreate and unregisters in onDestroy, and onEventMainThread applies like-count
 * changes to the matching post and redraws the grid. Views are bound in onCreateView, then
 * onActivityCreated stores the context and inflater before creating the adapter, which uses both.
 */
package make.ui.fruit;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class Piyata extends Fragment {

    @BindView(R.id.od)
    RecyclerView mRecycleView;


    private Context context;
    /**
     * Starts empty so the adapter counts zero items when the fragment has no arguments.
     */
    private ArrayList<Post> posts = new ArrayList<>();

    private LayoutInflater inflater;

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
        initArguments();
        setupRecyclerView();
    }

    private void initArguments() {
        context = getContext();
        inflater = LayoutInflater.from(getContext());
        Bundle arguments = getArguments();
        // When arguments exist, their list replaces the default empty one.
        if (arguments != null) {
            posts = arguments.getParcelableArrayList("post_list");
        }
    }

    private void setupRecyclerView() {
        adapter = new PostListAdapter();
        // A span count of 2 gives the two columns that isLeftColumn sizes items for.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        mRecycleView.setLayoutManager(manager);
        mRecycleView.setAdapter(adapter);

    }

    public class PostListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            // View type 1 gets a post card, and any other type gets the empty layout;
            // getItemViewType below always returns 1, so this adapter only creates post cards.
            switch (viewType) {
                case 1:
                    View view = inflater.inflate(R.layout.fa, parent, false);
                    viewHolder = new PostViewHolder(view);

                    break;
                default:
                    View emptyView = inflater.inflate(R.layout.eo, parent, false);

                    viewHolder = new RecyclerView.ViewHolder(emptyView) {

                        @Override
                        public String toString() {
                            return super.toString();
                        }
                    };
                    break;
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // A position past the end of the list yields null, and the holder is left unbound.
            Post post = position < posts.size() ? posts.get(position) : null;
            if (post != null) {
                bindPostItem((PostViewHolder) holder, post, position);
            }
        }

        private void bindPostItem(final PostViewHolder holder, final Post post, final int position) {
            if (post != null) {


                holder.titleView.setText(post.getContent());
                if (!TextUtils.isEmpty(post.getImageThumbUrl())) {
                    // The placeholder is set before loading so a recycled holder doesn't keep
                    // showing the previous post's thumbnail. Loading tries the cache first and
                    // falls back to a normal load on error.
                    holder.thumbView.setImageResource(R.drawable.p_);
                    final String imageThumb = post.getImageThumbUrl();
                    Picasso.with(Piyata.this.context)
                            .load(imageThumb)
                            .networkPolicy(NetworkPolicy.OFFLINE)
                            .placeholder(R.drawable.p_)
                            .into(holder.thumbView, new Callback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError() {
                                    Picasso
                                            .with(Piyata.this.context)
                                            .load(imageThumb)

                                            .placeholder(R.drawable.p_)
                                            .into(holder.thumbView);
                                }
                            });

                }

                // Shows getLikeCnt as a plain number; the EventBus handler changes this count and
                // redraws the grid.
                holder.likeCountView.setText(String.valueOf(post.getLikeCnt()));

                // The listener is set again on every bind and captures this bind's position, which
                // becomes WolfView's start index.
                holder.clickTarget.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Piyata.this.context.startActivity(WolfView.createIntent(Piyata.this.context, posts, position));
                        BehaviorTracker.trackTopic(context, "viewPost", "");
                    }
                });

                // The left column gets a slot sized i7 by i7 on its left and one ja wide on its
                // right; the right column mirrors this. Both heights are always i7.
                if (isLeftColumn(position)) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.leftSlot.getLayoutParams();
                    params.width = Piyata.this.context.getResources().getDimensionPixelSize(R.dimen.i7);
                    params.height = Piyata.this.context.getResources().getDimensionPixelSize(R.dimen.i7);
                    holder.leftSlot.setLayoutParams(params);
                    params = (LinearLayout.LayoutParams) holder.rightSlot.getLayoutParams();
                    params.width = Piyata.this.context.getResources().getDimensionPixelSize(R.dimen.ja);
                    params.height = Piyata.this.context.getResources().getDimensionPixelSize(R.dimen.i7);
                    holder.rightSlot.setLayoutParams(params);
                } else {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.leftSlot.getLayoutParams();
                    params.width = Piyata.this.context.getResources().getDimensionPixelSize(R.dimen.ja);
                    params.height = Piyata.this.context.getResources().getDimensionPixelSize(R.dimen.i7);
                    holder.leftSlot.setLayoutParams(params);
                    params = (LinearLayout.LayoutParams) holder.rightSlot.getLayoutParams();
                    params.width = Piyata.this.context.getResources().getDimensionPixelSize(R.dimen.i7);
                    params.height = Piyata.this.context.getResources().getDimensionPixelSize(R.dimen.i7);
                    holder.rightSlot.setLayoutParams(params);
                }


            }
        }


        // True for items at an even offset within their run of post items (the left grid column).
        private boolean isLeftColumn(int position) {
            // Walks back over earlier post items to the start of the run. With every item of type
            // 1, the walk ends at -1: position 0 gives 1 (odd, left) and position 3 gives 4 (even,
            // right).
            int startPosition = position - 1;
            while (startPosition >= 0 && getItemViewType(startPosition) == 1) {
                startPosition--;
            }

            return (position - startPosition) % 2 == 1;
        }

        @Override
        public int getItemCount() {
            return posts.size();
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }
    }

    /**
     * Caches the card's subviews so that binding doesn't look them up again.
     */
    private class PostViewHolder extends RecyclerView.ViewHolder {

        private View root;
        private ImageView thumbView;
        private TextView titleView;
        private TextView likeCountView;
        private View clickTarget;
        private View leftSlot;
        private View rightSlot;

        public PostViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            thumbView = itemView.findViewById(R.id.image);
            titleView = itemView.findViewById(R.id.title);
            likeCountView = itemView.findViewById(R.id.r2);
            leftSlot = itemView.findViewById(R.id.b9);
            rightSlot = itemView.findViewById(R.id.b_);
            clickTarget = itemView.findViewById(R.id.je);
        }
    }

    PostListAdapter adapter;

    /**
     * EventBus calls this on the main thread. The post whose pid equals event.timestamp gets
     * event.count added, with a floor of zero: a count of 0 and a delta of -1 gives 0. Only the
     * first match is changed, then the whole grid is redrawn.
     */
    public void onEventMainThread(TimedCount event) {
        if (event != null) {
            for (Post post : posts) {
                if (post.getPid() == event.timestamp) {

                    if (post.getLikeCnt() + event.count < 0) {
                        post.setLikeCnt(0);
                    } else {
                        post.setLikeCnt(post.getLikeCnt() + event.count);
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
        // Pairs with the registration in onCreate so that no further events reach this fragment
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
