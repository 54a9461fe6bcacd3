package com.fentenor.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.util.List;

/**
 * Stand-in of the backend's paged lists ({records, total, current, size, pages} in the Response
 * envelope): the data file of a path holds every record and, in "size", the page size the backend
 * uses when the app sends none. A call gets the page named by its "current" (1 when not sent) of
 * its "size" (query or form), with "total" and "pages" counted over the whole file; a page past
 * the last is empty.
 */
public class PagedRoute {

    PagedRoute(BackendStandIn server, String... paths) {
        for (String path : paths) {
            server.on(path, call -> {
                String text = server.dataText(path);
                if (text == null) return null;
                JSONObject answer = JSON.parseObject(text, Feature.OrderedField);
                JSONObject page = answer.getJSONObject("data");
                JSONArray all = page.getJSONArray("records");
                int current = number(call.param("current"), 1);
                int size = number(call.param("size"), page.getIntValue("size"));
                return answer.fluentPut("data", page(all, current, size));
            });
        }
    }

    /** A number parameter, or the default when it is not sent or blank. */
    static int number(String value, int otherwise) {
        return value == null || value.isEmpty() ? otherwise : Integer.parseInt(value);
    }

    /** Page current (from 1) of the items, size to a page, in the shape the app's paged lists read. */
    static JSONObject page(List<?> all, int current, int size) {
        JSONArray records = new JSONArray();
        for (int i = (current - 1) * size; i >= 0 && i < all.size() && i < current * size; i++) {
            records.add(all.get(i));
        }
        return new JSONObject(true).fluentPut("current", current).fluentPut("size", size).fluentPut("total", all.size())
                .fluentPut("pages", (all.size() + size - 1) / size).fluentPut("records", records);
    }
}
