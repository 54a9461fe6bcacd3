package com.fentenor.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.util.List;
import java.util.function.BiPredicate;

/**
 * Stand-in of the backend's paged lists ({records, total, current, size, pages} in the Response
 * envelope): the data file of a path holds every record and, in "size", the page size the backend
 * uses when the app sends none. A call gets the page named by its "current" (1 when not sent) of
 * its "size" (query, form or JSON body) of the records its filter keeps, with "total" and "pages"
 * counted over those; a page past the last is empty.
 */
public class PagedRoute {

    PagedRoute(BackendStandIn server, String... paths) {
        this(server, null, (call, record) -> true, paths);
    }

    /**
     * Pages of the records that keep accepts for the call; owner, when not null, names the field
     * that tells whose a record is, which the filter reads and the answer leaves out.
     */
    PagedRoute(BackendStandIn server, String owner, BiPredicate<BackendStandIn.Call, JSONObject> keep, String... paths) {
        for (String path : paths) {
            server.on(path, call -> {
                String text = server.dataText(path);
                if (text == null) return null;
                JSONObject answer = JSON.parseObject(text, Feature.OrderedField);
                JSONObject page = answer.getJSONObject("data");
                JSONArray kept = new JSONArray();
                for (Object record : page.getJSONArray("records")) {
                    if (keep.test(call, (JSONObject) record)) kept.add(record);
                    if (owner != null) ((JSONObject) record).remove(owner);
                }
                int current = number(value(call, "current"), 1);
                int size = number(value(call, "size"), page.getIntValue("size"));
                return answer.fluentPut("data", page(kept, current, size));
            });
        }
    }

    /** A parameter of the call: a form field or query parameter, else a field of its JSON body, else null. */
    static String value(BackendStandIn.Call call, String name) {
        return call.param(name) != null ? call.param(name) : call.json().getString(name);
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
