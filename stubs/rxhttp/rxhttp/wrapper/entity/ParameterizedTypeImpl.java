package rxhttp.wrapper.entity;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Stand-in for rxhttp's ParameterizedTypeImpl: builds the type raw&lt;args&gt;, e.g.
 * Response&lt;List&lt;Goods&gt;&gt;, for Gson to read a generic envelope in one pass.
 */
public final class ParameterizedTypeImpl {

    private ParameterizedTypeImpl() {
    }

    public static ParameterizedType get(Type rawType, Type... actualTypeArguments) {
        return $Gson$Types.newParameterizedTypeWithOwner(null, rawType, actualTypeArguments);
    }
}
