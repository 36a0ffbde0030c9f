package make.ui.animal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.perfect.collage.art.effects.R;

/**
 * The home screen: one entry to each of the app's flows.
 */
public class Panda extends Elephant {

    public static Intent createIntent(Context context) {
        return new Intent(context, Panda.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.panda);
        addEntry(R.id.panda_gallery, Carrot.newIntent(this));
        addEntry(R.id.panda_works, Giraffe.createIntent(this));
    }

    private void addEntry(int id, final Intent intent) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(intent);
            }
        });
    }
}
