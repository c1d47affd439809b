/*
 * Volley GET request whose JSON response body Gson turns into the given Type. The parsing lives in
 * a static parse method that GsonPostRequest also calls. Volley hands parseNetworkResponse the raw
 * response. parse decodes the bytes in the charset named by the response headers, converts the
 * text with Gson and attaches cache entries built from the same headers. deliverResponse then
 * passes the value to the success listener.
 */
package com.lanlelor.common.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

/**
 * A Volley GET request whose JSON response body Gson turns into T.
 */
public class GsonGetRequest<T> extends Request<T> {
    private final Type type;
    private final Gson gson;
    private final Response.Listener<T> listener;

    public GsonGetRequest(String url, Type type, Gson gson, Response.Listener<T> listener,
                          Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.type = type;
        this.gson = gson;
        this.listener = listener;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        return parse(response, gson, type);
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    static <T> Response<T> parse(NetworkResponse response, Gson gson, Type type) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            T result = gson.fromJson(json, type);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            // A bad charset or malformed JSON becomes a ParseError, which Volley routes to the
            // error listener instead of the success listener.
            return Response.error(new ParseError(e));
        }
    }
}
