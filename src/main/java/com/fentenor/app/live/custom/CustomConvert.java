/*
 * Turns the raw custom-message bytes of a chat message into one of the MsgCustom subclasses. The
 * bytes are read as a JSON object: its integer "type" picks the subclass, and its "data" element
 * is deserialized into that subclass with Gson. Each case label equals the getType() code of the
 * class it builds. Every failure ends as a null result instead of a thrown exception.
 */
package com.fentenor.app.live.custom;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

@SuppressWarnings("ConstantConditions")
public class CustomConvert {
    /**
     * Keys of the outer JSON object: the numeric message code and the nested payload.
     */
    private static final String MSG_TYPE_KEY = "type";
    private static final String MSG_DATA_KEY = "data";

    /**
     * For example, {"type":205,"data":{...}} yields a MuteCustom. A code outside 200 to 215
     * matches no case and leaves the result null. Null bytes, text that is not a JSON object, or a
     * missing or non-numeric type key also give null, because the exception lands in the catch
     * below.
     */
    public static MsgCustom build(byte[] userData) {
        MsgCustom msgCustom = null;
        try {
            // Decodes with the platform default charset.
            String custom = new String(userData);
            JsonObject jsonObject = JsonParser.parseString(custom).getAsJsonObject();
            // With no type key, get returns null and getAsInt throws, so control jumps to the
            // catch.
            int type = jsonObject.get(MSG_TYPE_KEY).getAsInt();
            // Null when the data key is absent; Gson returns null for a null JsonElement, so the
            // matched case then yields null too.
            JsonElement data = jsonObject.get(MSG_DATA_KEY);
            // Logged only after the type has been read, so malformed input is reported only by the
            // catch block.
            LogUtils.i("自定义消息：" + custom);
            switch (type) {
                case 200:
                    msgCustom = new Gson().fromJson(data, TipCustom.class);
                    break;
                case 201:
                    msgCustom = new Gson().fromJson(data, NoticeCustom.class);
                    break;
                case 202:
                    msgCustom = new Gson().fromJson(data, TopGoodsCustom.class);
                    break;
                case 203:
                    msgCustom = new Gson().fromJson(data, PraiseCustom.class);
                    break;
                case 204:
                    msgCustom = new Gson().fromJson(data, SetAdminCustom.class);
                    break;
                case 205:
                    msgCustom = new Gson().fromJson(data, MuteCustom.class);
                    break;
                case 206:
                    msgCustom = new Gson().fromJson(data, JoinRoomCustom.class);
                    break;
                case 207:
                    msgCustom = new Gson().fromJson(data, GoodsUpOrDownCustom.class);
                    break;
                case 208:
                    msgCustom = new Gson().fromJson(data, PlaceOrderCustom.class);
                    break;
                case 209:
                    msgCustom = new Gson().fromJson(data, JoinGoodsDetailCustom.class);
                    break;
                case 210:
                    msgCustom = new Gson().fromJson(data, ShareLiveCustom.class);
                    break;
                case 211:
                    msgCustom = new Gson().fromJson(data, FollowAnchorCustom.class);
                    break;
                case 212:
                    msgCustom = new Gson().fromJson(data, LiveCountCustom.class);
                    break;
                case 213:
                    msgCustom = new Gson().fromJson(data, CloseLiveCustom.class);
                    break;
                case 214:
                    msgCustom = new Gson().fromJson(data, WarnCustom.class);
                    break;
                case 215:
                    msgCustom = new Gson().fromJson(data, LiveMemberCountCustom.class);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("自定义消息处理失败 ==>" + e.getLocalizedMessage());
        }
        return msgCustom;
    }
}
