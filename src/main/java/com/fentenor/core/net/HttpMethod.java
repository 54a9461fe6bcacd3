package com.fentenor.core.net;

/**
 * 常见的请求方式
 * GET POST POST_RAW PUT PUT_RAW DELETE UPLOAD
 */
public enum HttpMethod {
    GET,
    POST,
    /**
     * The RAW variants send a prepared request body instead of form fields.
     */
    POST_RAW,
    PUT,
    PUT_RAW,
    DELETE,
    UPLOAD
}
