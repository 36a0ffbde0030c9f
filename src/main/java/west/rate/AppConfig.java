package west.rate;

/**
 * Server settings. Every base URL comes from the system property "app.server.url" and points at
 * this machine by default (the stand-in server in stubs/server). Retrofit needs the trailing "/".
 */
public class AppConfig {
    public static final String SERVER_URL_PROPERTY = "app.server.url";

    public static final String SERVER_URL = System.getProperty(SERVER_URL_PROPERTY, "http://127.0.0.1:8080/");
    public static final String CITY_BASE_URL = SERVER_URL;
    public static final String TAG_BASE_URL = SERVER_URL;
    public static final String APP_KEY = "local";
}
