/*
 * Gson deserializer that builds a RealUrlObject by copying the string values under the JSON keys
 * "l", "t" and "z" into url, tCDN and zCDN. A missing key makes get return null, and getAsString
 * then throws.
 */
package com.lanlelor.harpsealkids.entities;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class RealUrlObjectDeserializer implements JsonDeserializer<RealUrlObject> {
    @Override
    public RealUrlObject deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        RealUrlObject realUrlObject = new RealUrlObject();
        JsonObject jsonObject = json.getAsJsonObject();
        realUrlObject.setUrl(jsonObject.get("l").getAsString());
        realUrlObject.settCDN(jsonObject.get("t").getAsString());
        realUrlObject.setzCDN(jsonObject.get("z").getAsString());
        return realUrlObject;
    }
}
