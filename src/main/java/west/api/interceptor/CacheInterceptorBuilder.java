package west.api.interceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CacheInterceptorBuilder {

    /**
     * Identity mapper used when no network checker is set; OfflineRequestMapper overrides
     * mapRequest.
     */
    private static class RequestMapper {
        public Request mapRequest(Request request) {
            return request;
        }
    }

    /**
     * Identity mapper used when no max age is set.
     */
    private static class ResponseMapper {
        public Response mapResponse(Response response) {
            return response;
        }
    }

    private static class OfflineRequestMapper extends RequestMapper {

        private NetworkChecker networkChecker;

        private OfflineRequestMapper(NetworkChecker networkChecker) {
            this.networkChecker = networkChecker;
        }

        @Override
        public Request mapRequest(Request request) {
            Request.Builder builder = request.newBuilder();
            // Checked on every request, so a change in connectivity takes effect at once. When the
            // network is up, the request is only rebuilt, not changed.
            if (!networkChecker.isNetworkAvailable()) {
                builder.cacheControl(CacheControl.FORCE_CACHE);
            }
            return builder.build();
        }
    }

    private static class CacheHeaderResponseMapper extends ResponseMapper {

        private MaxAgeProvider maxAgeProvider;

        private CacheHeaderResponseMapper(MaxAgeProvider maxAgeProvider) {
            this.maxAgeProvider = maxAgeProvider;
        }

        @Override
        public Response mapResponse(Response response) {
            // Removing both headers first drops any caching directives the server sent. For
            // example, a 5-minute max age gives "Cache-Control: max-age=300".
            return
                    response.newBuilder()
                            .removeHeader("Pragma")
                            .removeHeader("Cache-Control")
                            .header("Cache-Control", "max-age=" + maxAgeProvider.getMaxAgeSeconds())
                            .build();
        }
    }

    private static class TimeMaxAgeProvider implements MaxAgeProvider {

        private long maxAge;
        private TimeUnit unit;

        private TimeMaxAgeProvider(long maxAge, TimeUnit unit) {
            this.unit = unit;
            this.maxAge = maxAge;
        }

        @Override
        public long getMaxAgeSeconds() {
            // Converts on every call; for example, (2, HOURS) gives 7200.
            return unit.toSeconds(maxAge);
        }
    }

    /**
     * The returned builder changes the clientBuilder passed in, and build returns that same
     * object.
     */
    public static CacheInterceptorBuilder create(OkHttpClient.Builder clientBuilder) {
        return new CacheInterceptorBuilder(clientBuilder);
    }

    private OkHttpClient.Builder clientBuilder;
    /**
     * Only ever assigned inside build, from maxAge and unit.
     */
    private MaxAgeProvider maxAgeProvider;
    private NetworkChecker networkChecker;
    private long maxAge;
    /**
     * A non-null unit is what marks a max age as set; maxAge on its own is ignored.
     */
    private TimeUnit unit;

    private CacheInterceptorBuilder(OkHttpClient.Builder clientBuilder) {
        this.clientBuilder = clientBuilder;
    }

    public CacheInterceptorBuilder setMaxAge(long maxAge, TimeUnit unit) {
        // Clears any provider left over from an earlier build so that the new value is used.
        this.maxAgeProvider = null;
        this.maxAge = maxAge;
        this.unit = unit;
        return this;
    }

    public CacheInterceptorBuilder setNetworkChecker(NetworkChecker checker) {
        this.networkChecker = checker;
        return this;
    }

    public OkHttpClient.Builder build() {
        // With nothing configured, no interceptor is added and the builder is returned unchanged.
        if (networkChecker == null && unit == null && maxAgeProvider == null) {
            return clientBuilder;
        }
        if (unit != null)
            maxAgeProvider = new TimeMaxAgeProvider(maxAge, unit);

        RequestMapper requestMapper;
        ResponseMapper responseMapper;

        if (maxAgeProvider != null) {
            responseMapper = new CacheHeaderResponseMapper(maxAgeProvider);
        } else {
            responseMapper = new ResponseMapper();
        }

        if (networkChecker != null) {
            requestMapper = new OfflineRequestMapper(networkChecker);
        } else {
            requestMapper = new RequestMapper();
        }

        // Each request goes through requestMapper before chain.proceed, and each response goes
        // through responseMapper after it.
        Interceptor interceptor = createInterceptor(requestMapper, responseMapper);
        // The same instance goes to the network interceptors always, and to the application
        // interceptors only when a network checker is set.
        clientBuilder.addNetworkInterceptor(interceptor);
        // OkHttp runs application interceptors before its cache and network interceptors after it.
        // So this copy is where FORCE_CACHE reaches the cache, while the network copy rewrites
        // headers before responses are stored.
        if (networkChecker != null) {
            clientBuilder.addInterceptor(interceptor);
        }
        return clientBuilder;
    }

    private static Interceptor createInterceptor(RequestMapper requestMapper, ResponseMapper responseMapper) {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                request = requestMapper.mapRequest(request);

                Response response = chain.proceed(request);

                response = responseMapper.mapResponse(response);
                return response;
            }
        };
    }

    /**
     * Supplied by the caller and asked once per request.
     */
    public interface NetworkChecker {
        boolean isNetworkAvailable();
    }

    /**
     * The value must be in seconds, because it is written straight into the max-age directive.
     */
    public interface MaxAgeProvider {
        long getMaxAgeSeconds();
    }
}
