package rxhttp.wrapper.parse;

import com.google.gson.internal.$Gson$Types;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;
import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.exception.HttpStatusCodeException;

/**
 * Stand-in for rxhttp's AbstractParser: a parser of one type (mType), given either to the
 * constructor or as the type argument of an anonymous subclass. convert() refuses answers outside
 * 200-299 with HttpStatusCodeException and hands the body to the converter of RxHttpPlugins.
 */
public abstract class AbstractParser<T> {

    protected Type mType;

    protected AbstractParser() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalStateException("Missing type parameter of " + getClass().getName());
        }
        mType = $Gson$Types.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0]);
    }

    public AbstractParser(Type type) {
        mType = $Gson$Types.canonicalize(type);
    }

    public abstract T onParse(Response response) throws IOException;

    protected final <R> R convert(Response response, Type type) throws IOException {
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("Response body is null: " + response.request().url());
        }
        if (!response.isSuccessful()) {
            String result;
            try {
                result = body.string();
            } finally {
                body.close();
            }
            throw new HttpStatusCodeException(response, result);
        }
        return RxHttpPlugins.getConverter().convert(body, type, true);
    }
}
