/*
 * Holds one page's items and whether a further page exists.
 */
package com.fentenor.core.rxhttp.entity;

import java.util.List;

public class PageListEx<T> {
    public List<T> list;
    public boolean hasNextPage;
}
