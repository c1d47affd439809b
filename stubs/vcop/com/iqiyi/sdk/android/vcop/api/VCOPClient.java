/*
 * Stand-in for iQiyi's VCOP SDK client, which no registry serves: only the members this app calls,
 * with no key and no sign-in. It asks the video service over HTTP:
 *   GET SERVICE/vcop/file/<file id>?rate=<DataRate>  ->  {"mp4": {"1": virtual url, "2": ..}, "m3u8": {..}}
 *   GET <virtual url>                                ->  {"l": real url, "t": .., "z": ..}
 * A file id the service does not know is answered 404, which gives a ReturnCode that is not a success.
 */
package com.iqiyi.sdk.android.vcop.api;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class VCOPClient {
    /** The video service. Runs and tests reach the stub server through the http.proxyHost setting. */
    public static final String SERVICE = "http://vcop.video-service.example";

    /**
     * Gives "return_code" (a ReturnCode) and, on success, "url": the file's virtual URLs by format and
     * rate key.
     */
    public Map<String, Object> getVideoVirtualUrl(String fileId, DataRate dataRate) {
        Map<String, Object> result = new HashMap<>();
        int status = -1;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    SERVICE + "/vcop/file/" + fileId + "?rate=" + dataRate.name()).openConnection();
            status = connection.getResponseCode();
            if (status == 200) {
                try (Reader body = reader(connection.getInputStream())) {
                    result.put("url", new Gson().fromJson(body,
                            new TypeToken<Map<String, Map<String, String>>>() {}.getType()));
                }
            }
        } catch (IOException e) {
            status = -1;
        }
        result.put("return_code", new ReturnCode(status));
        return result;
    }

    /** The real URL behind a virtual one, or null when the service does not give it. */
    public String virtualUrlToRealUrl(String virtualUrl) {
        try (Reader body = reader(new URL(virtualUrl).openStream())) {
            return JsonParser.parseReader(body).getAsJsonObject().get("l").getAsString();
        } catch (IOException e) {
            return null;
        }
    }

    private static Reader reader(InputStream in) {
        return new InputStreamReader(in, StandardCharsets.UTF_8);
    }
}
