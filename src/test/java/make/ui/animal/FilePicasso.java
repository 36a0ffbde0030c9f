package make.ui.animal;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.lang.reflect.Field;

/**
 * Robolectric's legacy decoder reads a stream past the mark Picasso resets to, so Picasso's own
 * file loading fails under it; this Picasso decodes files whole.
 */
final class FilePicasso {

    static void install(Context context) throws Exception {
        Picasso picasso = new Picasso.Builder(context).addRequestHandler(new RequestHandler() {
            @Override
            public boolean canHandleRequest(Request data) {
                return "file".equals(data.uri.getScheme());
            }

            @Override
            public Result load(Request request, int networkPolicy) {
                return new Result(BitmapFactory.decodeFile(request.uri.getPath()), Picasso.LoadedFrom.DISK);
            }
        }).build();
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, picasso);
    }
}
