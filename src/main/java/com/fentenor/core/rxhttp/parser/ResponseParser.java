/*
 * Unwraps the Response envelope: the body is converted as Response<mType>, and its data is
 * returned only when code is 200 and success is true. Any other envelope throws a ParseException
 * carrying the code as text and msg, which ErrorInfo turns into errorCode and errorMsg.
 */
package com.fentenor.core.rxhttp.parser;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;

import rxhttp.wrapper.entity.ParameterizedTypeImpl;
import rxhttp.wrapper.exception.ParseException;
import rxhttp.wrapper.parse.AbstractParser;

public class ResponseParser<T> extends AbstractParser<T> {
    protected ResponseParser() {
        super();
    }

    public ResponseParser(Type type) {
        super(type);
    }

    @Override
    public T onParse(okhttp3.Response response) throws IOException {
        com.fentenor.core.rxhttp.entity.Response<T> data = convert(response,
                ParameterizedTypeImpl.get(com.fentenor.core.rxhttp.entity.Response.class, mType));
        if (data.code == 200 && data.success) {
            T t = data.data;
            // With String requested and no data, msg is returned; for example
            // {"code":200,"success":true,"msg":"ok"} gives "ok".
            if (t == null && mType == String.class)
                //noinspection unchecked
                return (T) data.msg;
            return t;
        } else {
            throw new ParseException(String.valueOf(data.code), data.msg, response);
        }
    }
}
