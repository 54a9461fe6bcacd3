package com.fentenor.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in of the red-envelope rain entry, POST /blade-operate/api/redrain/entry: the round of
 * data/blade-operate/api/redrain/entry.json (a RedrainBean in the BaseBean envelope) with its times
 * filled in from the clock, since a fixed date would soon lie in the past: the activity runs from
 * today 00:00:00 to tomorrow 23:59:59, and its rounds (effectiveTime, "HH:mm" in order) start 10
 * and 70 minutes from now, so the next round is about to start (in the last ten minutes of a day, at 23:59).
 */
public class RedrainRoute {
    public static final String PATH = "/blade-operate/api/redrain/entry";

    RedrainRoute(BackendStandIn server) {
        server.on(PATH, call -> answer(server, System.currentTimeMillis() + 10 * 60 * 1000L));
    }

    /** The entry's answer with its first round starting at the given time (the second an hour later). */
    public static JSONObject answer(BackendStandIn server, long firstRound) throws Exception {
        String text = server.dataText(PATH);
        if (text == null) return null;
        JSONObject answer = JSON.parseObject(text, Feature.OrderedField);
        JSONObject round = answer.getJSONObject("data");
        Calendar day = Calendar.getInstance();
        day.setTime(new Date());
        // The app reads a round as a time of today: one that would fall on the next or the last day is kept within today.
        Calendar midnight = (Calendar) day.clone();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        firstRound = Math.max(midnight.getTimeInMillis(), Math.min(firstRound, midnight.getTimeInMillis() + 24 * 60 * 60 * 1000L - 60 * 1000L));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        day.add(Calendar.DAY_OF_MONTH, 1);
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
        String first = hm.format(new Date(firstRound));
        String second = hm.format(new Date(firstRound + 60 * 60 * 1000L));
        round.put("activityBeginTime", today + " 00:00:00");
        round.put("activityEndTime", tomorrow + " 23:59:59");
        round.put("effectiveTime", first.compareTo(second) < 0 ? first + "," + second : second + "," + first);
        return answer;
    }
}
