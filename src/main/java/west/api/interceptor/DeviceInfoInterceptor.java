/*
 * Rewrites each outgoing request. The URL's first path segment is decoded into the real path and
 * query string, and a header is added whose value is an encoded JSON description of the device and
 * the app install. buildEncryptedDeviceInfo builds that value from CuEBR, PackageUtils and
 * AppInfoStore, then puts the JSON through three encoding steps. hasValidDeviceId uses the same
 * ID-selection rule to report whether a usable device token exists.
 */
package west.api.interceptor;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.fw.basemodules.ptoer.CuEBR;
import com.fw.basemodules.utils.AppInfoStore;
import com.fw.basemodules.utils.EncodingUtils;
import com.fw.basemodules.utils.PackageUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import west.rate.DeviceInfo;

public class DeviceInfoInterceptor implements Interceptor {
    /**
     * Held for the interceptor's lifetime and used on every request to gather device data.
     */
    Context context;

    public DeviceInfoInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl.Builder builder = rewriteUrl(request);
        // The header is rebuilt for every request, and header() replaces any existing value with
        // the same name.
        Request newRequest = request.newBuilder()
                .header(EncodingUtils.decode("WC1Qb3dlci1CeQ==", "utf8"), buildEncryptedDeviceInfo(context))
                .url(builder.build())
                .build();
        return chain.proceed(newRequest);
    }

    // The first path segment carries the encoded real path and query string.
    private static HttpUrl.Builder rewriteUrl(Request request) {
        HttpUrl.Builder builder = request.url().newBuilder();
        List<String> pathSegments = request.url().pathSegments();
        // A URL with no path segments is sent unchanged.
        if (pathSegments.size() <= 0) {
            return builder;
        }

        String endUrl = EncodingUtils.decode(pathSegments.get(0), "utf8");
        // The split is on every '?': the path is the text before the first '?', and only the text
        // between the first and second '?' is read as the query.
        String[] splits = endUrl.split("\\?");

        String path = splits[0];
        String[] paths = path.split("/");
        for (int i = 0; i < paths.length; i++) {
            if (i == 0) {
                // The first decoded piece loses its first two characters. For example,
                // "xxapi/list?page=2" gives the segments "api" and "list" and the query parameter
                // page=2.
                builder.setPathSegment(i, paths[i].substring(2));
            } else if (i >= pathSegments.size()) {
                builder.addPathSegment(paths[i]);
            } else {
                builder.setPathSegment(i, paths[i]);
            }
        }

        if (splits.length > 1) {
            String[] queries = splits[1].split("&");
            for (String query : queries) {
                String[] kv = query.split("=");
                // Pairs with no value after '=' are skipped. Added parameters come after any query
                // already on the URL.
                if (kv.length > 1) {
                    builder.addQueryParameter(kv[0], kv[1]);
                }
            }
        }

        return builder;
    }

    private static String buildEncryptedDeviceInfo(Context context) {
        // If any step throws, the header value is the literal text "null", and the header is still
        // sent.
        String result = "null";
        try {
            String[] originalIds = CuEBR.getIds(context);
            String adId, deviceToken;
            // When the first stored ID is empty, both IDs fall back to locally computed values:
            // the advertising ID here and the AppInfoStore device token further down.
            boolean needComputedIds = TextUtils.isEmpty(originalIds[0]);
            if (needComputedIds) {
                adId = PackageUtils.getAdvertisingId(context);
            } else {
                adId = originalIds[0];
            }

            JSONObject device = new JSONObject();
            String uuid = PackageUtils.getUuid(context);
            device.put("sv", Build.VERSION.SDK_INT);
            device.put("de", Build.MODEL);
            device.put("ud", uuid);
            device.put("cn", DeviceInfo.getChannel(context));
            device.put("cv", PackageUtils.getClientVersion(context));
            // The Android ID is sent only when no advertising ID is available; otherwise this
            // field is empty.
            device.put("ad", TextUtils.isEmpty(adId) ? PackageUtils.getAndroidId(context) : "");
            device.put("gd", adId);
            device.put("nt", PackageUtils.getNetworkType(context));
            device.put("it", getInstallTime(context));
            device.put("li", getUpdateTime(context));
            device.put("hf", com.fw.basemodules.utils.SystemUtils.hasFlag(context) ? 1 : 0);
            device.put("iv", AppInfoStore.getInstance(context).getInstallVersion());
            device.put("hl", Locale.getDefault().toString());

            String referrer = com.fw.basemodules.referrer.ReferrerUtils.getReferrer(context);
            // A null or empty referrer, like a null or empty device token below, is sent as an
            // empty string, so both keys are always present.
            if (!TextUtils.isEmpty(referrer)) {
                device.put("rs", referrer);
            } else {
                device.put("rs", "");
            }

            if (needComputedIds) {
                deviceToken = getDeviceToken(context);
            } else {
                deviceToken = originalIds[1];
            }

            if (!TextUtils.isEmpty(deviceToken)) {
                device.put("ss", deviceToken);
            } else {
                device.put("ss", "");
            }

            // The JSON text goes through SystemUtils.encode, then RotCipher.rotate with shift 0xf,
            // then EncodingUtils.encode of the resulting bytes, in that order.
            String originalInfo = device.toString();
            String encode = com.fw.basemodules.utils.SystemUtils.encode(originalInfo);
            String rot = com.fw.basemodules.cipher.RotCipher.rotate(encode, 0xf);
            result = EncodingUtils.encode(rot.getBytes());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static long getInstallTime(Context context) {
        return AppInfoStore.getInstance(context).getInstallTime();
    }

    public static long getUpdateTime(Context context) {
        return AppInfoStore.getInstance(context).getUpdateTime();
    }

    public static String getDeviceToken(Context context) {
        return AppInfoStore.getInstance(context).getDeviceToken();
    }

    /**
     * Chooses the token by the same rule as buildEncryptedDeviceInfo. It rejects an empty token,
     * "na" in any case, and tokens starting with lowercase "na". For example, "NA" fails while
     * "NAx1" passes.
     */
    public static boolean hasValidDeviceId(Context context) {
        String[] ids = CuEBR.getIds(context);
        String deviceToken;
        if (TextUtils.isEmpty(ids[0])) {
            deviceToken = getDeviceToken(context);
        } else {
            deviceToken = ids[1];
        }
        return !TextUtils.isEmpty(deviceToken)
                && !"na".equalsIgnoreCase(deviceToken)
                && !deviceToken.startsWith("na");
    }
}
