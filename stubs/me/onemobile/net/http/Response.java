package me.onemobile.net.http;

/**
 * Stand-in for the onemobile HTTP response: the parsed body.
 */
public class Response {

    private final Object data;

    public Response(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
