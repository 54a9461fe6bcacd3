package rxhttp;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import rxhttp.wrapper.callback.IConverter;
import rxhttp.wrapper.utils.GsonUtil;

/**
 * Stand-in for the rxhttp runtime's RxHttpPlugins: holds the converter the parsers use and the
 * optional decoder applied to every response text.
 */
public final class RxHttpPlugins {

    private static volatile IConverter sConverter;
    private static volatile DecoderFunction sResultDecoder;

    /** Turns the raw response text into the text that is parsed. */
    public interface DecoderFunction {
        String apply(String text) throws IOException;
    }

    private RxHttpPlugins() {
    }

    public static void setConverter(IConverter converter) {
        sConverter = converter;
    }

    /** The converter set by the app, else a plain Gson one. */
    public static IConverter getConverter() {
        IConverter converter = sConverter;
        if (converter == null) {
            converter = new DefaultGsonConverter();
            sConverter = converter;
        }
        return converter;
    }

    public static void setResultDecoder(DecoderFunction decoder) {
        sResultDecoder = decoder;
    }

    /** Applies the decoder set with setResultDecoder; without one the text stays as it is. */
    public static String onResultDecoder(String result) throws IOException {
        DecoderFunction decoder = sResultDecoder;
        return decoder == null || result == null ? result : decoder.apply(result);
    }

    private static final class DefaultGsonConverter implements IConverter {
        private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

        @SuppressWarnings("unchecked")
        @Override
        public <T> T convert(ResponseBody body, Type type, boolean onResultDecoder) throws IOException {
            try {
                String text = body.string();
                if (onResultDecoder) text = onResultDecoder(text);
                if (type == String.class) return (T) text;
                return GsonUtil.buildGson().fromJson(text, type);
            } finally {
                body.close();
            }
        }

        @Override
        public <T> RequestBody convert(T value) {
            return RequestBody.create(JSON, GsonUtil.toJson(value));
        }
    }
}
