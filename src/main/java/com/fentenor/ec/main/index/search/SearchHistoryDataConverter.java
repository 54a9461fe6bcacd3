package com.fentenor.ec.main.index.search;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.StringUtils;
import com.fentenor.core.app.LatteCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the saved search words (a JSON array kept by LatteCache for the current phone, hidden after
 * 72 hours) back into a list, newest first as saved. No history gives an empty list.
 */
public class SearchHistoryDataConverter {

    public List<String> convert() {
        String json = LatteCache.getSearchHistory();
        if (StringUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        List<String> list = JSON.parseArray(json, String.class);
        return list == null ? new ArrayList<>() : list;
    }
}
