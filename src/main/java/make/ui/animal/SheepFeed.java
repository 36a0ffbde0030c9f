/*
 * Collects a free-text feedback message and reports it through BehaviorTracker. In normal use the
 * user may pick one of four categories (advice, question, complaint, other); they act like a radio
 * group that can also be left empty. In the rate flow built by createRateIntent, the categories
 * are hidden and the message is tied to one resource type and name. Send is enabled only while the
 * text length is within a range. A send click reports only when send is enabled, but it closes the
 * screen either way.
 */
package make.ui.animal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fw.basemodules.view.RobotoTextView;
import com.perfect.collage.art.effects.R;

import west.analytics.BehaviorTracker;
import west.rate.AppUtils;

public class SheepFeed extends Activity{
    /**
     * True only when the screen is opened with the "is_4_res_rate" extra that createRateIntent
     * sets.
     */
    boolean isRateFlow = false;
    /**
     * Resource type from the intent, -1 when the extra is absent. A value of 1 selects the sticker
     * title and event; any other value selects the scene ones.
     */
    int resType;
    String resName;
    @BindView(R.id.fv)
    EditText detailTxt;
    @BindView(R.id.fr)
    RobotoTextView btnAdvice;
    @BindView(R.id.fs)
    RobotoTextView btnQuestion;
    @BindView(R.id.ft)
    RobotoTextView btnComplaint;
    @BindView(R.id.fu)
    RobotoTextView btnOther;
    @BindView(R.id.fw)
    RobotoTextView btnSend;
    @BindView(R.id.fo)
    TextView tvFeedbackTitle;
    @BindView(R.id.fq)
    View layoutFeedbackCategory;
    /**
     * The rate flow: feedback on one resource, a sticker (resType 1) or a scene (any other type).
     */
    public static Intent createRateIntent(Context context, int resType, String resName) {
        Intent intent = new Intent(context, SheepFeed.class);
        intent.putExtra("is_4_res_rate", true);
        intent.putExtra("store_user_res_type", resType);
        intent.putExtra("Feedback_res_name", resName);
        return intent;
    }

    /**
     * Empty override: the back key does nothing, so the screen closes only through the close or
     * send views.
     */
    @Override
    public void onBackPressed() {
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero animation ids open the screen with no transition.
        overridePendingTransition(0, 0);
        setContentView(R.layout.ab);
        ButterKnife.bind(this);
        // Extras are read before applyRateMode, which depends on isRateFlow and resType.
        readIntentExtras(getIntent());
        applyRateMode();
        // The first focus request goes to the advice button rather than the text field.
        btnAdvice.requestFocus();
        detailTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the soft keyboard whenever the text field loses focus.
                if(!hasFocus){
                    AppUtils.hideKeyboard(SheepFeed.this);
                }
            }
        });
        detailTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Send is enabled only for 5 to 199 characters. "hello" (5) enables it; "hi" (2)
                // or a 200-character text disables it.
                if(s.toString().length()>4&&s.toString().length()<200){
                    btnSend.setEnabled(true);
                }else {
                    btnSend.setEnabled(false);
                }
            }
        });
    }
    private void readIntentExtras(Intent intent) {
        // With a null intent the fields keep their Java defaults: false, 0 and null.
        if (intent != null) {
            isRateFlow = intent.getBooleanExtra("is_4_res_rate", false);
            resType = intent.getIntExtra("store_user_res_type", -1);
            resName = intent.getStringExtra("Feedback_res_name");
        }
    }
    private void applyRateMode() {
        if (isRateFlow) {
            // In the rate flow, the category row and the other button are hidden, so no category
            // can be picked there.
            layoutFeedbackCategory.setVisibility(View.GONE);
            btnOther.setVisibility(View.GONE);
            if(resType==1){
                tvFeedbackTitle.setText(R.string.pj);
            }else {
                tvFeedbackTitle.setText(R.string.pg);
            }
            detailTxt.setHint(R.string.pk);
        }
    }

    @OnClick({R.id.fp, R.id.fr, R.id.fs, R.id.ft, R.id.fu, R.id.fw})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fp: {
                // Hides the keyboard with the clicked view's window token, only when the window's
                // decor view exists, then closes.
                if (getWindow().peekDecorView() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                finish();
                break;
            }
            case R.id.fr:
                // Tapping the selected category clears it. Tapping another clears all four and
                // then selects that one, so at most one is ever selected.
                if (btnAdvice.isSelected()) {
                    btnAdvice.setSelected(false);
                } else {
                    clearSelection();
                    btnAdvice.setSelected(true);
                }
                break;
            case R.id.fs:
                if (btnQuestion.isSelected()) {
                    btnQuestion.setSelected(false);
                } else {
                    clearSelection();
                    btnQuestion.setSelected(true);
                }
                break;
            case R.id.ft:
                if (btnComplaint.isSelected()) {
                    btnComplaint.setSelected(false);
                } else {
                    clearSelection();
                    btnComplaint.setSelected(true);
                }
                break;
            case R.id.fu:
                if (btnOther.isSelected()) {
                    btnOther.setSelected(false);
                } else {
                    clearSelection();
                    btnOther.setSelected(true);
                }
                break;
            case R.id.fw:
                // The report runs only when send is enabled, but finish runs in both cases. A send
                // tap with text that is too short or too long closes the screen without reporting.
                if (btnSend.isEnabled()) {
                    submitFeedback();
                }
                finish();
                break;
        }
    }

    private void clearSelection() {
        btnAdvice.setSelected(false);
        btnComplaint.setSelected(false);
        btnQuestion.setSelected(false);
        btnOther.setSelected(false);
    }

    private void submitFeedback() {
        String content = detailTxt.getText().toString();
        if (isRateFlow) {
            // Rate-flow reports use a custom event named by resource type, carrying the resource
            // name and the text, and then show the pf toast.
            String eventName = resType == 1 ? "stickerfeedback" : "scenefeedback";
            BehaviorTracker.trackCustomEvent(this,eventName,resName,content);
            Toast.makeText(getApplicationContext(), R.string.pf, Toast.LENGTH_LONG).show();
        } else {
            // The normal flow tags the text with the selected category; when none is selected, it
            // is filed as "other".
            if (btnAdvice.isSelected()) {
                BehaviorTracker.trackFeedback(this, "advice", content);
            } else if (btnQuestion.isSelected()) {
                BehaviorTracker.trackFeedback(this, "question", content);
            } else if (btnComplaint.isSelected()) {
                BehaviorTracker.trackFeedback(this, "complaint", content);
            } else {
                BehaviorTracker.trackFeedback(this, "other", content);
            }
        }
    }

    @Override
    protected void onDestroy() {
        detailTxt.setFocusable(false);
        super.onDestroy();
    }
}
