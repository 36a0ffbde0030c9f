/*
 * Shows the about screen: a toolbar with a back icon, the app version, a feedback link, and a text
 * with clickable privacy and terms links. onCreate binds the views, then fills them in order.
 * Tapping feedback builds an email subject from the app name, device and app version and passes it
 * to AppUtils.sendFeedbackEmail. The toolbar's home button closes the screen, and the options menu
 * is kept empty.
 */
package make.ui.animal;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fw.basemodules.utils.PackageUtils;
import com.perfect.collage.art.effects.R;

import west.rate.AppUtils;

public class SheepAbout extends Elephant{

  @BindView(R.id.b_)
  Toolbar mTopToolBar;
  @BindView(R.id.fa)
  TextView mVersion;
  @BindView(R.id.fb)
  TextView mFeedback;
  @BindView(R.id.fc)
  TextView mTermsAndPrivacy;
  @OnClick(R.id.fb)
  public void feedbackClick(){
    String appName = PackageUtils.getAppName(this);
    // The subject is string e4 formatted with the app name, then "(BRAND MODEL_RELEASE_VERSION)".
    // For example, brand "X", model "Y", release "9" and app version "1.0" give "(X Y_9_1.0)".
    AppUtils.sendFeedbackEmail(this,getString(R.string.e4,appName)+"("+ Build.BRAND+" "+Build.MODEL+"_"+Build.VERSION.RELEASE+"_"+AppUtils.getAppVersion(this)+")");
  }
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.a8);
    ButterKnife.bind(this);
    setupToolbar();
    // The version label is string j0, a space, then the app version.
    mVersion.setText(getString(R.string.j0) + " " + AppUtils.getAppVersion(this));
    applyPrivacyLinks(mTermsAndPrivacy);
  }
  /**
   * Formats string ic with the privacy and terms words, finds the first position of each word, and
   * covers it with a ClickableSpan that opens the matching web page. If a word is missing from the
   * formatted text, indexOf returns -1 and setSpan throws. The outer catch then leaves the view
   * with its layout text.
   */
  private void applyPrivacyLinks(TextView textview) {
    try {
      String privacy = getString(R.string.ib);
      String terms = getString(R.string.gv);
      String privacyTerms = getString(R.string.ic, privacy, terms);
      int privacyIndex = privacyTerms.indexOf(privacy);
      int termsIndex = privacyTerms.indexOf(terms);
      SpannableString spannable = new SpannableString(privacyTerms);
      ClickableSpan clickPrivacy = new ClickableSpan() {
        @Override
        public void onClick(View view) {
          // If no activity can open the page, the exception is swallowed and the tap does nothing.
          try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.studio-app.example/privacy.html"));
            startActivity(intent);
          } catch (Exception e) {
          }
        }
        @Override
        public void updateDrawState(TextPaint drawState) {
          // Each link is drawn underlined in color am instead of the default link style.
          drawState.setUnderlineText(true);
          drawState.setColor(getResources().getColor(R.color.am));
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
          drawState.setColor(getResources().getColor(R.color.am));
        }
      };
      spannable.setSpan(clickPrivacy, privacyIndex, privacyIndex + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      spannable.setSpan(clickTerms, termsIndex, termsIndex + terms.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      textview.setText(spannable);
      // LinkMovementMethod is what delivers taps to the spans; without it the links would be drawn
      // but not respond. The transparent highlight keeps a tapped link from being tinted.
      textview.setMovementMethod(LinkMovementMethod.getInstance());
      textview.setHighlightColor(Color.TRANSPARENT);
    } catch (Exception e) {
    }
  }
  public void setupToolbar(){
    setSupportActionBar(mTopToolBar);
    mTopToolBar.setNavigationIcon(R.drawable.kp);
    setTitle(getString(R.string.bd));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    boolean result = true;

    switch (item.getItemId()) {
      // The toolbar's navigation icon reports android.R.id.home, which closes this screen.
      case android.R.id.home:
        finish();
        break;
      default:
        result = super.onOptionsItemSelected(item);
        break;
    }

    return result;
  }
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Clearing the menu and returning true shows a menu with no items.
    menu.clear();
    return true;
  }
}
