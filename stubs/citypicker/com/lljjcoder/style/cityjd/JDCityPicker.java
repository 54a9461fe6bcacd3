/*
 * Only the five provinces in REGIONS can be picked, whereas CityPicker's JDCityPicker offers every
 * province from its bundled data; cancelling any of the three lists reports onCancel, and before
 * init nothing is shown.
 */
package com.lljjcoder.style.cityjd;

import android.app.AlertDialog;
import android.content.Context;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for CityPicker's JDCityPicker (com.lljjcoder.style.cityjd): picks a province, then a
 * city, then a district from three lists in turn (an android.app.AlertDialog each) and reports the
 * choice. Its region table is a small built-in sample with administrative division codes.
 */
public class JDCityPicker {

    /** province code, name; its cities: code, name, then district code, name pairs */
    private static final String[][][] REGIONS = {
            {{"110000", "北京市"}, {"110100", "北京市", "110101", "东城区", "110102", "西城区", "110105", "朝阳区"}},
            {{"310000", "上海市"}, {"310100", "上海市", "310101", "黄浦区", "310115", "浦东新区"}},
            {{"330000", "浙江省"}, {"330100", "杭州市", "330102", "上城区", "330106", "西湖区"},
                    {"330200", "宁波市", "330203", "海曙区", "330212", "鄞州区"}},
            {{"440000", "广东省"}, {"440100", "广州市", "440104", "越秀区", "440106", "天河区"},
                    {"440300", "深圳市", "440304", "福田区", "440305", "南山区"}},
            {{"810000", "香港"}, {"810100", "香港", "810101", "中西区"}},
    };

    private Context mContext;
    private OnCityItemClickListener mListener;

    public void init(Context context) {
        mContext = context;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        mListener = listener;
    }

    public void showCityPicker() {
        if (mContext == null) {
            return;
        }
        List<String> names = new ArrayList<>();
        for (String[][] province : REGIONS) {
            names.add(province[0][1]);
        }
        choose("请选择省份", names, p -> {
            final String[][] province = REGIONS[p];
            final ProvinceBean provinceBean = new ProvinceBean(province[0][0], province[0][1]);
            List<String> cities = new ArrayList<>();
            for (int i = 1; i < province.length; i++) {
                cities.add(province[i][1]);
            }
            choose("请选择城市", cities, c -> {
                final String[] city = province[c + 1];
                final CityBean cityBean = new CityBean(city[0], city[1]);
                List<String> districts = new ArrayList<>();
                for (int i = 2; i + 1 < city.length; i += 2) {
                    districts.add(city[i + 1]);
                }
                choose("请选择区县", districts, d -> {
                    DistrictBean districtBean = new DistrictBean(city[2 + d * 2], city[3 + d * 2]);
                    if (mListener != null) {
                        mListener.onSelected(provinceBean, cityBean, districtBean);
                    }
                });
            });
        });
    }

    private interface OnPick {
        void onPick(int index);
    }

    private void choose(String title, List<String> items, OnPick onPick) {
        new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setItems(items.toArray(new String[0]), (dialog, which) -> {
                    dialog.dismiss();
                    onPick.onPick(which);
                })
                .setOnCancelListener(dialog -> {
                    if (mListener != null) {
                        mListener.onCancel();
                    }
                })
                .show();
    }
}
