/*
 * Shows a popup that edits an order's receiver name, phone, region and street address, and posts
 * the changes to the order address update endpoint. The two-argument constructor binds the views
 * and then fills them from the order. A region pick stores names and ids in the shared mBean and
 * sets isUpdateRegion. On save, validation copies the typed text into mBean, and a region left
 * unpicked falls back to the order's own names. getUpdateParam then builds the JSON body, adding
 * region ids only after a pick. A successful reply posts an event and dismisses the popup; an
 * unsuccessful reply, an error or a failure re-enables the save button.
 */
package com.fentenor.ec.main.my.order;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.address.bean.AddressItemBean;
import com.fentenor.ec.main.my.order.bean.MyOrderBean;
import com.fentenor.ec.main.my.order.event.MyOrderModifyAddressSuccessEvent;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.style.cityjd.JDCityPicker;
import com.ruffian.library.widget.RTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import razerdp.basepopup.BasePopupWindow;

/**
 * 修改地址
 */
public class MyOrderModifyAddressPopup extends BasePopupWindow {

    private ImageButton mBtnClose;
    private EditText mEtName;
    private EditText mEtPhone;
    private TextView mTvSelectAddr;
    private EditText mEtDetailAddr;
    private ImageButton mBtnClear;
    private RTextView mBtnSave;
    private MyOrderBean mMyOrderBean;
    /**
     * Values to submit: created in initData, filled by chooseAddr and isCanSubmint, read by modify
     * and getUpdateParam.
     */
    private AddressItemBean mBean;
    /**
     * Stays false until chooseAddr accepts a pick, and decides both the name fallback in modify
     * and whether ids are sent.
     */
    private boolean isUpdateRegion; // 是否更新过地区

    /**
     * Runs only the base setup, so no listeners are attached, no fields are filled and mBean is
     * never created.
     */
    public MyOrderModifyAddressPopup(Context context) {
        super(context);
    }

    /**
     * initView must run before initData, because initData writes into the views that initView
     * looks up.
     */
    public MyOrderModifyAddressPopup(Context context, MyOrderBean myOrderBean) {
        super(context);
        mMyOrderBean = myOrderBean;
        initView();
        initData();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_my_order_modify_address);
    }


    private void initData() {
        // A fresh bean each time; with a null order the fields stay empty and the save button
        // keeps its layout state.
        mBean = new AddressItemBean();

        if( null != mMyOrderBean) {
            mEtName.setText(mMyOrderBean.receiver);
            mEtPhone.setText(mMyOrderBean.receiverPhone);
            // Names are joined with no separator, e.g. "广东省" + "深圳市" + "南山区" gives "广东省深圳市南山区".
            mTvSelectAddr.setText(mMyOrderBean.receiverProvince + mMyOrderBean.receiverCity + mMyOrderBean.receiverDistrict);
            mEtDetailAddr.setText(mMyOrderBean.receiverAddress);

            mBtnSave.setEnabled(true);
            // Marks the shown region as the order's own, so modify reuses the order's names and no
            // region ids go out.
            isUpdateRegion = false;
        }
    }

    private void initView() {
        mBtnClose = (ImageButton) findViewById(R.id.btn_close);
        mEtName = (EditText) findViewById(R.id.et_name);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mTvSelectAddr = (TextView) findViewById(R.id.tv_select_addr);
        mEtDetailAddr = (EditText) findViewById(R.id.et_detail_addr);
        mBtnClear = (ImageButton) findViewById(R.id.btn_clear);
        mBtnSave = (RTextView) findViewById(R.id.btn_save);

        mBtnClose.setOnClickListener(v-> {
            KeyboardUtils.hideSoftInput(getContext());
            dismiss();
        });
        // Clearing the text fires afterTextChanged, which then hides this clear button.
        mBtnClear.setOnClickListener(v-> mEtDetailAddr.setText(""));
        mTvSelectAddr.setOnClickListener(v-> chooseAddr());
        mBtnSave.setOnClickListener(v-> modify());


        mEtDetailAddr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button shows only for non-blank text; text of just spaces counts as empty
                // and hides it.
                mBtnClear.setVisibility(StringUtils.isEmpty(mEtDetailAddr.getText().toString().trim())?View.GONE:View.VISIBLE);


            }
        });
        // The emoji check runs before the 8-character cap; the phone field gets no filter.
        mEtName.setFilters(new InputFilter[]{ inputFilter, new InputFilter.LengthFilter(8) });
        mEtDetailAddr.setFilters(new InputFilter[]{ inputFilter });
    }


    /**
     * Shared by the name and detail fields, so both reject the same characters with the same
     * toast.
     */
    InputFilter inputFilter = new InputFilter() {

        // Two surrogate-pair ranges plus the U+2600 to U+27FF symbol block; one match anywhere
        // blocks the input.
        Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // find scans the whole source, not just start to end. Returning "" drops the entire
            // insertion, so pasting "ab" plus an emoji inserts nothing, while null keeps the input
            // as typed.
            Matcher emojiMatcher = emoji.matcher(source);

            if (emojiMatcher.find()) {
                LatteToast.showError(getContext(),"不支持输入表情");
                return "";
            }
            return null;
        }
    };


    // 选取地址
    private void chooseAddr(){
        // Hides the keyboard so it does not cover the picker.
        KeyboardUtils.hideSoftInput(getContentView());

        JDCityPicker cityPicker = new JDCityPicker();
        cityPicker.init(getContext());
        cityPicker.setOnCityItemClickListener(new OnCityItemClickListener() {

            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // These three regions are refused with a warning, and mBean, the label and
                // isUpdateRegion keep their earlier values.
                if( "台湾省".equals(province.getName())
                        || "香港".equals(province.getName())
                        || "澳门".equals(province.getName())
                ){
                    if( null != getContext() ) {
                        LatteToast.showWarn(getContext(), "暂不支持港澳台地区，请您选择其他地区");
                    }
                    return;
                }
                String cityLabel = province.getName()+city.getName()+district.getName();
                mBean.provinceName = province.getName();
                // Long.parseLong throws NumberFormatException if a picker id is not numeric.
                mBean.refRegionIdProvince = Long.parseLong(province.getId());
                mBean.cityName = city.getName();
                mBean.refRegionIdCity = Long.parseLong(city.getId());
                mBean.regionName = district.getName();
                mBean.refRegionIdRegion = Long.parseLong(district.getId());
                mTvSelectAddr.setText(cityLabel);

                // Makes getUpdateParam send the ids and stops modify from overwriting the picked
                // names.
                isUpdateRegion = true;
            }

            @Override
            public void onCancel() {

            }

        });
        //显示
        cityPicker.showCityPicker();

    }

    /**
     * Checks, in order, the name, the phone being non-empty, the phone format, the region label
     * and the detail address. The first failure shows a centred toast and returns false. Only when
     * all five pass are the trimmed values copied into mBean. With an order given, the region
     * label is already filled, so that check passes without a pick.
     */
    private boolean isCanSubmint(){
        String consignee = mEtName.getText().toString().trim();
        if (StringUtils.isEmpty(consignee)){
            LatteToast.showCenterShort("请填写收货人姓名");
            return false;
        }
        String phone = mEtPhone.getText().toString().trim();
        if (StringUtils.isEmpty(phone)){
            LatteToast.showCenterShort("手机号码不能为空");
            return false;
        }
        if (!RegexUtils.isMobileSimple(phone)){
            LatteToast.showCenterShort("请输入正确的手机号码");
            return false;
        }
        String cityLabel = mTvSelectAddr.getText().toString().trim();
        if (StringUtils.isEmpty(cityLabel)){
            LatteToast.showCenterShort("请选择省市区");
            return false;
        }

        String detailAddr = mEtDetailAddr.getText().toString().trim();
        if (StringUtils.isEmpty(detailAddr)){
            LatteToast.showCenterShort("请填写详细地址");
            return false;
        }

        mBean.consignee = consignee;
        mBean.phone = phone;
        mBean.address = detailAddr;
        return true;
    }


    /**
     * Runs validation first, then disables save to block repeat taps until the request reports
     * back.
     */
    private void modify(){
        if( !isCanSubmint() ){
            return;
        }

        KeyboardUtils.hideSoftInput(mEtDetailAddr);
        mBtnSave.setEnabled(false);

        // Without a pick, the names come from the order, and the id fields are left out of the
        // body.
        if(!isUpdateRegion){
            mBean.provinceName = mMyOrderBean.receiverProvince;
            mBean.cityName = mMyOrderBean.receiverCity;
            mBean.regionName = mMyOrderBean.receiverDistrict;
        }
        // getUpdateParam runs twice, here and for the body, and builds the same JSON both times.
        LogUtils.eTag("modify", getUpdateParam());
        RestClient.builder()
            .url("/blade-order/orderinfo/address/update")
            .raw(getUpdateParam())
            .success(response -> {
                        BaseBean<String> baseBean = JSON.parseObject(response, new TypeReference<BaseBean<String>>() {
                        });
                        if (null == baseBean) {
                            return;
                        }

                        // A successful reply posts MyOrderModifyAddressSuccessEvent so subscribers
                        // can refresh, then closes the popup.
                        if (baseBean.isSuccess()) {
                            LatteToast.showSuccessful(getContext(),"修改成功");
                            EventBusUtil.post(new MyOrderModifyAddressSuccessEvent());
                            dismiss();
                        } else {
                            // The server refused, so save is re-enabled for a retry and its msg is
                            // shown.
                            mBtnSave.setEnabled(true);
                            LatteToast.showError(getContext(), baseBean.msg);
                        }
                    }
            )
            .error((response, code, msg) -> {
                // For the error callback, save is re-enabled and the callback's msg is shown.
                mBtnSave.setEnabled(true);
                LatteToast.showError(getContext(), msg);
            })
            .failure(()-> mBtnSave.setEnabled(true))
            .build()
            .post();
    }

    /**
     * Without a pick, the body has eight keys: memberId, subOrderId, receiver, phone, province,
     * city, district and address. After a pick, it also has provinceId, cityId and districtId, for
     * eleven. memberId is converted with Long.valueOf.
     */
    private String getUpdateParam(){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("memberId", Long.valueOf(mMyOrderBean.refMemberId));
        jsonObject.put("subOrderId", mMyOrderBean.subOrderId);
        jsonObject.put("receiver", mBean.consignee);
        jsonObject.put("phone", mBean.phone);
        jsonObject.put("province", mBean.provinceName);
        jsonObject.put("city", mBean.cityName);
        jsonObject.put("district", mBean.regionName);
        jsonObject.put("address", mBean.address);

        if (isUpdateRegion) { // 更新过地区
            jsonObject.put("provinceId", mBean.refRegionIdProvince);
            jsonObject.put("cityId", mBean.refRegionIdCity);
            jsonObject.put("districtId", mBean.refRegionIdRegion);
        }
        return jsonObject.toJSONString();
    }
}
