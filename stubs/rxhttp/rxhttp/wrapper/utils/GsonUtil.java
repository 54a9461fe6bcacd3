package rxhttp.wrapper.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Stand-in for rxhttp's GsonUtil: one shared Gson (nulls left out, HTML characters kept).
 */
public final class GsonUtil {

    private static final Gson GSON = new GsonBuilder()
            .disableHtmlEscaping()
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
