/*
 * Static factories for the app's Volley requests; each returns a request that the caller must
 * queue itself. URLs are built from BuildConfig.apiDomainName, except in getVirtualUrlToRealUrl,
 * which uses its URL as given. List responses are parsed through a TypeToken so Gson keeps the
 * element type. Most factories share one Gson instance, while the song list gets its own Gson with
 * SongObjectDeserializer registered.
 */
package com.lanlelor.harpsealkids.utils;

import android.support.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lanlelor.common.network.GsonGetRequest;
import com.lanlelor.common.network.GsonPostRequest;
import com.lanlelor.harpsealkids.BuildConfig;
import com.lanlelor.harpsealkids.entities.CDObject;
import com.lanlelor.harpsealkids.entities.DummyObject;
import com.lanlelor.harpsealkids.entities.SongObject;
import com.lanlelor.harpsealkids.entities.SongObjectDeserializer;

import java.util.ArrayList;

public class ApiRequests {
    /**
     * IDENTITY naming means JSON keys must match the Java field names exactly, with no case
     * conversion.
     */
    private static final Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();

    public static GsonGetRequest<ArrayList<CDObject>> getCDObjectArray(@NonNull Response.Listener<ArrayList<CDObject>> listener, @NonNull Response.ErrorListener errorListener) {
        return new GsonGetRequest<>(
                BuildConfig.apiDomainName + "/api/index",
                new TypeToken<ArrayList<CDObject>>() {}.getType(),
                gson,
                listener,
                errorListener
        );
    }

    public static GsonGetRequest<ArrayList<SongObject>> getSongObjectArray(int id, @NonNull Response.Listener<ArrayList<SongObject>> listener, @NonNull Response.ErrorListener errorListener) {
        // For id 7 the URL ends in /api/detail/7.
        String apiPathXPage = BuildConfig.apiDomainName + "/api/detail/" + Integer.toString(id);
        // A new Gson is built on each call with no naming policy set, and SongObject elements go
        // through SongObjectDeserializer instead of reflection.
        Gson gson = new GsonBuilder().registerTypeAdapter(SongObject.class, new SongObjectDeserializer()).create();
        return new GsonGetRequest<>(
                apiPathXPage,
                new TypeToken<ArrayList<SongObject>>() {}.getType(),
                gson,
                listener,
                errorListener
        );
    }

    public static StringRequest getVirtualUrlToRealUrl(String apiPathXPage, @NonNull Response.Listener<String> listener, @NonNull Response.ErrorListener errorListener) {
        // Returns the raw response body as a String for the caller to parse.
        return new StringRequest(Request.Method.GET, apiPathXPage, listener, errorListener);
    }

    public static GsonGetRequest<DummyObject> getDummyObject(@NonNull Response.Listener<DummyObject> listener, @NonNull Response.ErrorListener errorListener) {
        return new GsonGetRequest<>(BuildConfig.apiDomainName + "/v2/55973508b0e9e4a71a02f05f", DummyObject.class, gson, listener, errorListener);
    }


    public static GsonGetRequest<ArrayList<DummyObject>> getDummyObjectArray(@NonNull Response.Listener<ArrayList<DummyObject>> listener, @NonNull Response.ErrorListener errorListener) {
        return new GsonGetRequest<>(BuildConfig.apiDomainName + "/v2/5597d86a6344715505576725", new TypeToken<ArrayList<DummyObject>>() {}.getType(), gson, listener, errorListener);
    }

    public static GsonPostRequest getDummyObjectArrayWithPost(@NonNull Response.Listener<DummyObject> listener, @NonNull Response.ErrorListener errorListener) {
        // The body is built as JSON and sent as its string form: an object with name, surname and
        // a squareGuys array of two objects, each holding a name.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("name", "Alex");
        jsonObject.addProperty("surname", "Sample");
        JsonArray squareGuys = new JsonArray();
        JsonObject dev1 = new JsonObject();
        JsonObject dev2 = new JsonObject();
        dev1.addProperty("name", "Dev One");
        dev2.addProperty("name", "Dev Two");
        squareGuys.add(dev1);
        squareGuys.add(dev2);
        jsonObject.add("squareGuys", squareGuys);
        GsonPostRequest gsonPostRequest = new GsonPostRequest<>(BuildConfig.apiDomainName + "/dummyPath", jsonObject.toString(), DummyObject.class, gson, listener, errorListener);
        // Caching is turned off, so Volley does not answer this POST from its response cache.
        gsonPostRequest.setShouldCache(false);
        return gsonPostRequest;
    }
}
