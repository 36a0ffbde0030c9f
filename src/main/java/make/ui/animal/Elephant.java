package make.ui.animal;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens. Back goes through handleBackPressed(), which subclasses override;
 * it returns true when the press was handled.
 */
public class Elephant extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        handleBackPressed();
    }

    public boolean handleBackPressed() {
        super.onBackPressed();
        return true;
    }
}
