/*
 * Lazily builds one Retrofit instance for the city backend and one for the tag backend, each with
 * Gson conversion and the shared HTTP client from BaseApplication, and returns service proxies
 * from them. resolveHost reuses the DNS of the city instance's client.
 */
package west.api;

import java.net.InetAddress;
import java.util.List;

import make.BaseApplication;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.CityService;
import retrofit2.http.TagService;

import west.rate.AppConfig;

public class ApiServices {
    /**
     * Created by the first getCityService call and reused after that; resolveHost reads its
     * client.
     */
    private static Retrofit cityRetrofit;
    private static Retrofit tagRetrofit;

    public static CityService getCityService() {
        if (cityRetrofit == null) {
            cityRetrofit = new Retrofit.Builder()
                    .baseUrl(AppConfig.CITY_BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(BaseApplication.getHttpClient(true))
                    .build();
        }
        // Each call creates a new proxy; only the Retrofit instance is cached.
        return cityRetrofit.create(CityService.class);
    }

    public static String resolveHost(String url) {
        try {
            // Needs getCityService to have run first. Before that cityRetrofit is null, the
            // exception is swallowed and "unknown" comes back, the same result as a failed or
            // empty lookup.
            List<InetAddress> addresses = ((OkHttpClient) cityRetrofit.callFactory()).dns().lookup(url);
            if (addresses != null && addresses.size() > 0) {
                // Only the first resolved address is returned.
                return addresses.get(0).getHostAddress();
            }
        } catch (Exception e) {
        }
        return "unknown";
    }

    public static TagService getTagService() {
        if (tagRetrofit == null) {
            tagRetrofit = new Retrofit.Builder()
                    .baseUrl(AppConfig.TAG_BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(BaseApplication.getHttpClient(true))
                    .build();
        }
        return tagRetrofit.create(TagService.class);
    }
}
