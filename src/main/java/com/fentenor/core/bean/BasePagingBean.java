package com.fentenor.core.bean;

/**
 * 分页数据：records 为当前页内容
 *
 * @param <T> records 的类型，一般为 List
 */
public class BasePagingBean<T> {
    public T records;
    public long total;
    public long size;
    public long current;
    public long pages;
}
