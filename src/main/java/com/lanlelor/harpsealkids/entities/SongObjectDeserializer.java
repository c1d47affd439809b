/*
 * Gson deserializer that builds a SongObject from the JSON object's "name", "image" and "fileId"
 * strings. ApiRequests.getSongObjectArray registers it, so each element of the detail list is read
 * this way.
 */
package com.lanlelor.harpsealkids.entities;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class SongObjectDeserializer implements JsonDeserializer<SongObject> {
    @Override
    public SongObject deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Any other keys in the object are ignored.
        SongObject songObject = new SongObject();
        JsonObject jsonObject = json.getAsJsonObject();
        songObject.setName(jsonObject.get("name").getAsString());
        songObject.setImage(jsonObject.get("image").getAsString());
        songObject.setFileId(jsonObject.get("fileId").getAsString());
        return songObject;
    }
}
