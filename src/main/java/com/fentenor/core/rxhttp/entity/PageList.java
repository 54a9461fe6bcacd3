/*
 * Holds one page of records with total, size, current and pages counters.
 */
package com.fentenor.core.rxhttp.entity;

import java.util.List;

public class PageList<T> {
    public List<T> records;
    public long total;
    public long size;
    public long current;
    public boolean searchCount;
    public long pages;
}
