package com.lanlelor.common.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * A Volley POST request that sends a JSON body and turns the JSON response body into T with Gson.
 */
public class GsonPostRequest<T> extends JsonRequest<T> {
    private final Type type;
    private final Gson gson;

    public GsonPostRequest(String url, String body, Type type, Gson gson, Response.Listener<T> listener,
                           Response.ErrorListener errorListener) {
        super(Method.POST, url, body, listener, errorListener);
        this.type = type;
        this.gson = gson;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        return GsonGetRequest.parse(response, gson, type);
    }
}
