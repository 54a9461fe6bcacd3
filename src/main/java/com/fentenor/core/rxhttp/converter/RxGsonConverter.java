/*
 * Converts between OkHttp bodies and Java objects with Gson. Responses are read fully as text,
 * optionally run through RxHttpPlugins' result decoder, then returned as-is for String or parsed
 * into the target type. Request values are written as UTF-8 JSON into an okio Buffer and sent as
 * application/json. Instances come only from the create factories, which reject a null Gson.
 */
package com.fentenor.core.rxhttp.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;

import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.callback.IConverter;
import rxhttp.wrapper.utils.GsonUtil;

/**
 * Json解析
 */
public class RxGsonConverter implements IConverter {
    private static final MediaType MEDIA_TYPE = MediaType.get("application/json");
    private final Gson gson;

    /**
     * Uses the Gson built by GsonUtil.
     */
    public static RxGsonConverter create() {
        return create(GsonUtil.buildGson());
    }

    public static RxGsonConverter create(Gson gson) {
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        return new RxGsonConverter(gson);
    }

    private RxGsonConverter(Gson gson) {
        this.gson = gson;
    }

    @Override
    public <T> T convert(ResponseBody value, Type type, boolean onResultDecoder) throws IOException {
        try {
            String responseStr = value.string();
            if(onResultDecoder)
            responseStr = RxHttpPlugins.onResultDecoder(responseStr);

            // String targets skip Gson, so a plain or decoded body comes back unchanged instead of
            // being parsed as JSON.
            if (type == String.class) return (T) responseStr;
            return gson.fromJson(responseStr, type);
        } finally {
            // Closes the body even when decoding or parsing throws.
            value.close();
        }
    }

    @Override
    public <T> RequestBody convert(T value) throws IOException {
        // The adapter is looked up from the value's runtime class, not from a declared type.
        TypeToken<?> typeToken = TypeToken.get(value.getClass());
        TypeAdapter<T> adapter = (TypeAdapter<T>) gson.getAdapter(typeToken);
        Buffer buffer = new Buffer();
        OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), StandardCharsets.UTF_8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, value);
        // Closing the writer flushes the encoded text into the buffer before its bytes are read.
        jsonWriter.close();
        return RequestBody.create(MEDIA_TYPE, buffer.readByteString());

    }


}
