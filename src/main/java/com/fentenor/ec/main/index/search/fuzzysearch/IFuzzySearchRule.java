package com.fentenor.ec.main.index.search.fuzzysearch;

import java.util.List;

/**
 * Decides whether one item matches the filter. DefaultFuzzySearchRule is one such rule.
 */
public interface IFuzzySearchRule {
    /**
     * 搜索规则定义
     *
     * @param filter    搜索的目标字符串
     * @param source    源字符串
     * @param fuzzyKeys 需要使用的keys
     * @return result
     */
    public boolean accept(CharSequence filter, String source, List<String> fuzzyKeys);
}
