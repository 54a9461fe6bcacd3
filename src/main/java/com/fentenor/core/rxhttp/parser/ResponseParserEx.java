/*
 * Applies the same envelope check as ResponseParser to the ResponseEx shape. Data is returned when
 * code is 200 and success is true; otherwise a ParseException with the code text and message is
 * thrown for ErrorInfoEx to read.
 */
package com.fentenor.core.rxhttp.parser;

import com.fentenor.core.rxhttp.entity.ResponseEx;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;

import rxhttp.wrapper.entity.ParameterizedTypeImpl;
import rxhttp.wrapper.exception.ParseException;
import rxhttp.wrapper.parse.AbstractParser;

public class ResponseParserEx<T> extends AbstractParser<T> {
    protected ResponseParserEx() {
        super();
    }

    public ResponseParserEx(Type type) {
        super(type);
    }

    @Override
    public T onParse(okhttp3.Response response) throws IOException {
        ResponseEx<T> data = convert(response, ParameterizedTypeImpl.get(ResponseEx.class, mType));
        if (data.code == 200 && data.success) {
            T t = data.data;
            // A String request with null data returns message instead.
            if (t == null && mType == String.class)
                //noinspection unchecked
                return (T) data.message;
            return t;
        } else {
            throw new ParseException(String.valueOf(data.code), data.message, response);
        }
    }
}
