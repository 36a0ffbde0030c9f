/*
 * Shows a first-launch guide with an agreement checkbox and privacy and terms links, and goes
 * straight to Panda once the user has accepted. The "first_time_install_launcher" preference, true
 * when unset, decides which path onCreate takes. Pressing start while agreed sets it to false, so
 * later launches skip the guide. The finished flag tells onDestroy whether the screen left through
 * navigateToMain; if it did not, the recorded behavior sequence is reported.
 */
package make.ui.animal;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.perfect.collage.art.effects.R;

import west.analytics.BehaviorTracker;
import west.rate.PreferenceHelper;

public class SheepGuide extends Elephant {
    TextView agreeLabel;
    /**
     * Set only by navigateToMain; it controls whether onDestroy reports.
     */
    private boolean finished;
    /**
     * Whether the agreement is checked. initViews starts it at true, and each checkbox tap flips
     * it.
     */
    private boolean agreed;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac);
        finished = false;
        // Defaults to true, so a fresh install with no stored value sees the guide.
        if (PreferenceHelper.getBoolean(this, "first_time_install_launcher", true)) {
            initViews();
        } else {
            navigateToMain();
        }
        // Recorded on both paths, including the immediate jump to Panda.
        BehaviorTracker.recordBehavior(this, "guidepage", "null");
    }

    View startButton;

    void initViews() {
        agreeLabel = (TextView) findViewById(R.id.fz);
        startButton = findViewById(R.id.fx);
        final View agreeBox = findViewById(R.id.fy);
        final ImageView checkbox = (ImageView) findViewById(com.facebook.ads.R.id.checkbox);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If not agreed, logs "guide_no", shows the ej toast and stays on the guide. If
                // agreed, logs "guide_yes", clears the first-time flag and leaves.
                if (!agreed) {
                    BehaviorTracker.trackClickPath(SheepGuide.this, "guidepage", "guide_no");
                    Toast.makeText(SheepGuide.this, getString(R.string.ej), Toast.LENGTH_SHORT).show();
                } else {
                    BehaviorTracker.trackClickPath(SheepGuide.this, "guidepage", "guide_yes");
                    PreferenceHelper.setBoolean(SheepGuide.this, "first_time_install_launcher", false);
                    navigateToMain();
                }
            }
        });

        // Starts agreed with the checked image. The box background and label color are set only by
        // later taps, so they keep their layout values until then.
        agreed = true;
        checkbox.setImageResource(agreed ? R.drawable.n1 : R.drawable.n0);
        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreed = !agreed;
                checkbox.setImageResource(agreed ? R.drawable.n1 : R.drawable.n0);
                // Checked uses background dt and a white label; unchecked uses du and a light gray
                // #d3d3d3 label.
                if (agreed) {
                    agreeBox.setBackgroundResource(R.drawable.dt);
                    agreeLabel.setTextColor(Color.WHITE);
                } else {
                    agreeBox.setBackgroundResource(R.drawable.du);
                    agreeLabel.setTextColor(Color.parseColor("#d3d3d3"));
                }
            }
        });
        applyPrivacyLinks((TextView) findViewById(R.id.fc));
    }
    /**
     * Formats string el with the privacy and terms words, finds the first position of each word,
     * and turns it into a ClickableSpan that opens its web page, underlined in color gp. A word
     * that is not found gives index -1, setSpan throws, and the catch leaves the text unchanged.
     */
    private void applyPrivacyLinks(TextView textview) {
        try {
            String privacy = getString(R.string.ib);
            String terms = getString(R.string.gv);
            String privacyTerms = getString(R.string.el, privacy, terms);
            int privacyIndex = privacyTerms.indexOf(privacy);
            int termsIndex = privacyTerms.indexOf(terms);
            SpannableString spannable = new SpannableString(privacyTerms);
            ClickableSpan clickPrivacy = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // If no activity can open the page, the exception is swallowed and the tap
                    // does nothing.
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.studio-app.example/privacy.html"));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void updateDrawState(TextPaint drawState) {
                    drawState.setUnderlineText(true);
                    drawState.setColor(getResources().getColor(R.color.gp));
                }
            };
            ClickableSpan clickTerms = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.studio-app.example/terms.html"));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void updateDrawState(TextPaint drawState) {
                    drawState.setUnderlineText(true);
                    drawState.setColor(getResources().getColor(R.color.gp));
                }
            };
            spannable.setSpan(clickPrivacy, privacyIndex, privacyIndex + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(clickTerms, termsIndex, termsIndex + terms.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textview.setText(spannable);
            // LinkMovementMethod lets the spans receive taps. The transparent highlight keeps a
            // tapped link from being tinted.
            textview.setMovementMethod(LinkMovementMethod.getInstance());
            textview.setHighlightColor(Color.TRANSPARENT);
        } catch (Exception e) {

        }
    }
    @Override
    protected void onDestroy() {
        // After navigateToMain the flag is true, so the report is sent only when the guide closes
        // some other way.
        if (!finished) {
            BehaviorTracker.reportBehaviorSequence(this);
        }
        super.onDestroy();
    }
    private void navigateToMain() {
        Intent intent = Panda.createIntent(this);
        startActivity(intent);
        // Set before finish() so the onDestroy that follows already sees it.
        finished = true;
        finish();
    }
}
