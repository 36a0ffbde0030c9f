package com.fw.basemodules.net;

import android.content.Context;

import com.fw.basemodules.parser.json.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import me.onemobile.json.JsonObject;
import me.onemobile.net.http.Response;

/**
 * Stand-in for the base modules' request builder: a form POST to base URL + url through
 * HttpURLConnection, the body handed to the parser.
 */
public class RequestBuilder {

    private final String baseUrl;
    private JsonParser parser;
    private String url = "";
    private final StringBuilder form = new StringBuilder();

    private RequestBuilder(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * headerSet is one of BaseConfig.HTTP_CUSTOM_HEADER; the basic set adds no header.
     */
    public static RequestBuilder create(Context context, String baseUrl, int headerSet) {
        return new RequestBuilder(baseUrl);
    }

    public RequestBuilder setParser(JsonParser parser) {
        this.parser = parser;
        return this;
    }

    public RequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder addParam(String name, String value) {
        try {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public RequestBuilder addJsonParam(String name, JsonObject value) {
        return addParam(name, String.valueOf(value));
    }

    /**
     * Sends the request; null when it fails.
     */
    public Response build() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(baseUrl + url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            String text = body.toString("UTF-8");
            return new Response(parser == null ? text : parser.parse(text));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
