package com.fentenor.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in of the shopping videos, the fortune articles and the goods reviews.
 * <ul>
 * <li>Videos: the records of data/blade-goods/api/goodsvideoinfo/page.json (whose list {@link PagedRoute}
 * answers). GET .../goodsvideoinfo/detail answers one by its id with its counts of the run; POST
 * .../view adds a view and .../like a like to the video of the id (each like counts: the app sends only
 * the id and adds one to the shown count on success).</li>
 * <li>Articles (ResponseEx envelope, the categories answer from their data file): GET
 * /jxgmeasureapi/essay_list.cgi gives the articles of the classifyId, newest first, created before "sort"
 * (milliseconds) when sent, "pageSize" of them (10 when not sent), and whether more follow (hasNextPage).</li>
 * <li>Reviews: GET /blade-order/api/orderevaluate/frontend/list gives the page "current" (1 when not
 * sent) of the file's "size" of the reviews of the goods refGoodsId, only those with pictures when
 * showImg is 1, with "total" counted over those.</li>
 * </ul>
 */
public class VideoArticleReviewRoutes {
    public static final String VIDEOS = "/blade-goods/api/goodsvideoinfo/page";
    public static final String VIDEO_DETAIL = "/blade-goods/api/goodsvideoinfo/detail";
    public static final String VIDEO_VIEW = "/blade-goods/api/goodsvideoinfo/view";
    public static final String VIDEO_LIKE = "/blade-goods/api/goodsvideoinfo/like";
    public static final String ARTICLES = "/jxgmeasureapi/essay_list.cgi";
    public static final String REVIEWS = "/blade-order/api/orderevaluate/frontend/list";

    private final BackendStandIn mServer;
    /** Likes and views of each video id touched in this run. */
    private final Map<String, Integer> mLikes = new ConcurrentHashMap<>();
    private final Map<String, Integer> mViews = new ConcurrentHashMap<>();

    VideoArticleReviewRoutes(BackendStandIn server) {
        mServer = server;
        server.on(VIDEO_DETAIL, call -> {
            JSONObject video = video(call.param("id"));
            return video == null ? notFound(call) : BackendStandIn.response(200, "操作成功", video);
        });
        server.on(VIDEO_VIEW, call -> count(call, mViews));
        server.on(VIDEO_LIKE, call -> count(call, mLikes));
        server.on(ARTICLES, this::articles);
        server.on(REVIEWS, this::reviews);
    }

    /** The video of the id with this run's counts, or null. */
    private synchronized JSONObject video(String id) throws Exception {
        String text = mServer.dataText(VIDEOS);
        if (text == null) return null;
        for (Object o : JSON.parseObject(text, Feature.OrderedField).getJSONObject("data").getJSONArray("records")) {
            JSONObject video = (JSONObject) o;
            if (video.getString("id").equals(id)) {
                mLikes.putIfAbsent(id, video.getIntValue("likesCount"));
                mViews.putIfAbsent(id, video.getIntValue("viewCount"));
                return video.fluentPut("likesCount", mLikes.get(id)).fluentPut("viewCount", mViews.get(id));
            }
        }
        return null;
    }

    private synchronized JSONObject count(BackendStandIn.Call call, Map<String, Integer> counts) throws Exception {
        String id = call.param("id");
        if (video(id) == null) return notFound(call);
        counts.put(id, counts.get(id) + 1);
        return BackendStandIn.response(200, "操作成功", null);
    }

    private static JSONObject notFound(BackendStandIn.Call call) {
        call.status = 400;
        return BackendStandIn.response(400, "视频不存在", null);
    }

    private Object articles(BackendStandIn.Call call) throws Exception {
        String text = mServer.dataText(ARTICLES);
        if (text == null) return null;
        JSONObject answer = JSON.parseObject(text, Feature.OrderedField);
        JSONObject data = answer.getJSONObject("data");
        String sort = call.param("sort");
        int pageSize = PagedRoute.number(call.param("pageSize"), 10);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JSONArray list = new JSONArray();
        boolean more = false;
        for (Object o : data.getJSONArray("list")) {
            JSONObject article = (JSONObject) o;
            if (!article.getString("classifyId").equals(call.param("classifyId"))) continue;
            if (sort != null && format.parse(article.getString("createTime")).getTime() >= Long.parseLong(sort)) continue;
            if (list.size() == pageSize) {
                more = true;
                break;
            }
            list.add(article);
        }
        data.fluentPut("list", list).fluentPut("hasNextPage", more);
        return answer;
    }

    private Object reviews(BackendStandIn.Call call) throws Exception {
        String text = mServer.dataText(REVIEWS);
        if (text == null) return null;
        JSONObject answer = JSON.parseObject(text, Feature.OrderedField);
        JSONObject page = answer.getJSONObject("data");
        boolean withImages = "1".equals(call.param("showImg"));
        JSONArray all = new JSONArray();
        for (Object o : page.getJSONArray("records")) {
            JSONObject review = (JSONObject) o;
            if (!review.getString("refGoodsId").equals(call.param("refGoodsId"))) continue;
            if (withImages && (review.getString("img") == null || review.getString("img").isEmpty())) continue;
            all.add(review);
        }
        int current = PagedRoute.number(call.param("current"), 1);
        int size = page.getIntValue("size");
        JSONArray records = new JSONArray();
        for (int i = (current - 1) * size; i >= 0 && i < all.size() && i < current * size; i++) {
            records.add(all.get(i));
        }
        page.fluentPut("current", current).fluentPut("total", all.size())
                .fluentPut("pages", (all.size() + size - 1) / size).fluentPut("records", records);
        return answer;
    }

}
