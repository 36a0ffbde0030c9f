package com.fw.basemodules.net;

import android.content.Context;

import me.onemobile.cache.CacheEntry;
import me.onemobile.net.http.Response;

/**
 * Stand-in for the base modules' request base: execute builds the request under its key and hands
 * the response to handleResult (no cache, so handleCachedResult is never reached).
 */
public abstract class BaseRequest {

    protected Context context;
    private final String key;

    public BaseRequest(Context context, String key) {
        this.context = context;
        this.key = key;
    }

    protected abstract Object handleResult(Response response, String key, String... params);

    protected abstract Object handleCachedResult(CacheEntry entry, String key, String... params);

    protected abstract Response buildRequest(String requestTag, String url, String... params);

    /**
     * Runs on the calling thread.
     */
    public Object execute() {
        return handleResult(buildRequest(key, key), key);
    }
}
