/*
 * Goods-picking web page for a live room: its URL is built from fields filled by ARouter
 * injection, and the page hands the chosen goods back by calling a JavaScript bridge method that
 * sets the data as the activity result and closes the activity.
 */
package com.fentenor.ec.main.live;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.fentenor.core.constant.H5Url;
import com.fentenor.ec.web.BaseWebFragment;

/**
 * 选取商品
 */
public class LiveGoodsListWebFragment extends BaseLiveWebFragment {
    boolean isCreate;
    boolean isHaveGoods;
    long roomId;
    boolean isEdit;

    @Override
    protected String getUrl() {

        // Edit mode fills the edit template with the has-goods flag, the room id and a constant
        // true; otherwise the list template gets create, has-goods and room id in that order, e.g.
        // false, true, 12.
        if (isEdit) {
            return String.format(H5Url.GOODS_EDIT_LISE_WEB, isHaveGoods, roomId, true);
        }
        return String.format(H5Url.GOODS_LISE_WEB, isCreate, isHaveGoods, roomId);

    }



    @Override
    public AndroidInterface initAndroidInterface() {
        return new GoodsListInterface();
    }

    class GoodsListInterface extends AndroidInterface {

        @JavascriptInterface
        public void addLiveGoods(String data) {
            // The page's data string goes back under the "data" extra with RESULT_OK before
            // finishing, so the caller reads it in its result callback.
            Intent intent = new Intent();
            intent.putExtra("data", data);
            getCurrentActivity().setResult(Activity.RESULT_OK, intent);
            getCurrentActivity().finish();
        }

        @JavascriptInterface
        public void editLiveGoods(String data) {
            // Produces the same result as addLiveGoods, so the caller cannot tell an edit from an
            // add by the result alone.
            Intent intent = new Intent();
            intent.putExtra("data", data);
            getCurrentActivity().setResult(Activity.RESULT_OK, intent);
            getCurrentActivity().finish();
        }
    }

}
