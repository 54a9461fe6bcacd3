/*
 * Decides whether an item matches a search string: first a case-insensitive substring test on the
 * source text, then the same test against the initials of the fuzzy keys.
 */
package com.fentenor.ec.main.index.search.fuzzysearch;

import android.text.TextUtils;

import java.util.List;

public class DefaultFuzzySearchRule implements IFuzzySearchRule {

    @Override
    public boolean accept(CharSequence filter, String source, List<String> fuzzyKeys) {
        // An empty filter matches any non-null source, since every string contains the empty
        // string.
        if (source != null && source.toLowerCase().contains(filter.toString().toLowerCase())) {
            return true;
        }
        if (fuzzyKeys == null || fuzzyKeys.isEmpty()) {
            return false;
        } else {
            // 取每个key的首字母拼成缩写再匹配
            StringBuilder sBuilder = null;
            // Keys ["new", "york"] give "ny", so filter "NY" matches; empty keys are skipped, and
            // if none remain the item is rejected.
            for (String key : fuzzyKeys) {
                if (!TextUtils.isEmpty(key)) {
                    if (sBuilder == null) {
                        sBuilder = new StringBuilder(key.substring(0, 1));
                    } else {
                        sBuilder.append(key.substring(0, 1));
                    }
                }
            }
            if (sBuilder == null) {
                return false;
            } else {
                return sBuilder.toString().toLowerCase().contains(filter.toString().toLowerCase());
            }
        }
    }

}
