package make.ui.animal;

import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens. Back goes through handleBackPressed(), which subclasses override;
 * it returns true when the press was handled. The toolbar's back arrow (home) goes the same way.
 */
public class Elephant extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        handleBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            return handleBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean handleBackPressed() {
        super.onBackPressed();
        return true;
    }
}
