/*
 * Shows one image whose URL comes from the "topic_rule_url" argument, loaded with Picasso once
 * onCreateView has bound ruleImage.
 */
package make.ui.fruit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.perfect.collage.art.effects.R;
import com.squareup.picasso.Picasso;

public class PiyataRl extends Fragment {

    String ruleUrl;
    @BindView(R.id.image)
    ImageView ruleImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dx, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadRuleImage();
    }


    private void loadRuleImage() {
        Bundle data = getArguments();

        if (data != null) {
            ruleUrl = data.getString("topic_rule_url");
        }

        // The request is resized to the screen width and 1.15 times that height, truncated to an
        // int, then center-cropped; a width of 1000 pixels gives 1000 by 1150. Nothing is loaded
        // when the URL is missing or empty.
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = (int) (width * 1.15);
        if (!TextUtils.isEmpty(ruleUrl)) {
            Picasso.with(getContext()).load(ruleUrl).resize(width, height).centerCrop().into(ruleImage);
        }
    }
}
