package rxhttp.wrapper.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;

/**
 * Stand-in for rxhttp's GsonUtil: one shared Gson (nulls left out, HTML characters kept). A String
 * target takes a JSON object or array as its JSON text, as callers that ask for
 * asResponse(String.class) and parse the data themselves expect.
 */
public final class GsonUtil {

    private static final Gson GSON = new GsonBuilder()
            .disableHtmlEscaping()
            .registerTypeAdapter(String.class, (JsonDeserializer<String>) (json, type, context) ->
                    json.isJsonPrimitive() ? ((JsonPrimitive) json).getAsString() : json.isJsonNull() ? null : json.toString())
            .create();

    private GsonUtil() {
    }

    public static Gson buildGson() {
        return GSON;
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
