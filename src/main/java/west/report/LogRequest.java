/*
 * Posts a batch of log events to the configured server. The constructor wraps the given array
 * under "data", and buildRequest adds it, with a fixed id parameter, to a request built for the
 * endpoint. For an array [e] the posted "data" parameter is {"data":[e]}. Live and cached results
 * both resolve to null.
 */
package west.report;

import android.content.Context;

import com.fw.basemodules.BaseConfig;
import com.fw.basemodules.net.BaseRequest;
import com.fw.basemodules.net.RequestBuilder;
import com.fw.basemodules.parser.json.JsonParser;
import com.fw.basemodules.utils.StringDecoder;

import me.onemobile.cache.CacheEntry;
import me.onemobile.json.JSONException;
import me.onemobile.json.JsonArray;
import me.onemobile.json.JsonObject;
import me.onemobile.net.http.Response;

import west.rate.AppConfig;

public class LogRequest extends BaseRequest
{
    public static final String endpoint = AppConfig.SERVER_URL;
    /**
     * Decoded once, when the class is initialized, and passed to the base class as this request's
     * key.
     */
    public static final String requestKey = StringDecoder.decode("bG9nL2Zvb2Jhcg==", "utf8");
    private JsonObject payload;

    @Override
    protected Object handleResult(Response response, String key, String... params) {
        return this.processResult(response, key, params);
    }

    @Override
    protected Object handleCachedResult(CacheEntry entry, String key, String... params) {
        return this.processCached(entry, key, params);
    }

    public LogRequest(Context context, JsonArray data) {
        super(context, requestKey);

        // The payload object exists before put is called, so a failed put leaves it as an empty
        // object, not null.
        try {
            payload = new JsonObject();
            payload.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected Void processCached(CacheEntry entry, String key, String... params) {
        return null;
    }

    @Override
    protected Response buildRequest(String requestTag, String url, String... params) {
        // A new builder is made on each call. The url argument then replaces its target, and the
        // parser reads the response as JSON.
        RequestBuilder requestBuilder = RequestBuilder.create(this.context, endpoint, BaseConfig.HTTP_CUSTOM_HEADER.BASE_IF);
        requestBuilder.setParser(new JsonParser());

        return requestBuilder.setUrl(url).addParam(StringDecoder.decode("YXBwaWQ=", "utf8"), "155").addJsonParam("data", payload).build();
    }

    /**
     * Reads "data" from the reply but keeps nothing. Any exception is swallowed, and null is
     * always returned.
     */
    protected Void processResult(Response response, String key, String... params) {
        try {
            if (response != null && response.getData() != null) {
                JsonObject extraData = (JsonObject) response.getData();
                if (extraData != null) {
                    extraData.opt("data");
                }
            }
        } catch (Exception err) {

        }
        return null;
    }

}
