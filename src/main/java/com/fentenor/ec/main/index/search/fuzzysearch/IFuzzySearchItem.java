package com.fentenor.ec.main.index.search.fuzzysearch;

import java.util.List;

/**
 * Supplies the two inputs IFuzzySearchRule.accept compares: the source string and the fuzzy keys.
 */
public interface IFuzzySearchItem {
    /**
     * 返回用于搜索的源字符串
     * 如：深圳市	中国
     *
     * @return 源字符串
     */
    public String getSourceKey();

    /**
     * 返回用于模糊搜索的key列表
     *
     * @return keys
     */
    public List<String> getFuzzyKey();
}
