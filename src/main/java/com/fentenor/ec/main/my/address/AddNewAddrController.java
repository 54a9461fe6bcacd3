/*
 * Drives an add-or-edit shipping address panel: it binds the form inside a given root view,
 * validates the input, sends it to the server as JSON and hides the panel on success. Callers open
 * the panel with showEmptyContent for a new address or showUpdateContent for an existing one. Both
 * reset the working bean mBean and set mEnterType, which decides whether the save button calls
 * saveNew or update. Both save paths run isCanSubmint, which copies the form text into mBean, then
 * serialize mBean with getUpdateParam and notify the OnUpdateListener after a successful reply.
 * The region picker writes province, city and district straight into mBean and raises
 * isUpdateRegion.
 */
package com.fentenor.ec.main.my.address;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.address.bean.AddressItemBean;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.style.cityjd.JDCityPicker;
import com.ruffian.library.widget.RTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddNewAddrController {


    private View mRootView;
    private LatteFragment mFragment;
    private OnUpdateListener mListener;

    private TextView mTvTopTitle;
    private ImageButton mBtnClose;
    private EditText mEtName;
    private EditText mEtPhone;
    private ImageButton mBtnSelectPhone;
    private TextView mTvSelectAddr;
    private EditText mEtDetailAddr;
    private ImageButton mBtnClear;
    private Switch mStDefault;
    private RTextView mBtnSave;

    //进入类型，是否是 更新
    private int mEnterType;
    /**
     * mEnterType equal to this value means edit mode, while showEmptyContent sets 0 for add mode.
     * The save button and getUpdateParam both branch on it.
     */
    public static final int TYPE_UPDATE = 1;

    private AddressItemBean mInitBean;//原来的模型数据
    private AddressItemBean mBean;//待添接及编辑的模型数据

    private boolean isUpdateRegion;//标记这次更新，是否修改了省市区（如果用户修改了省市区，取新的成员变量的省市区ID
    // 如果没有修改，则取之前的省市区数据的ID和name)

    public AddNewAddrController(View rootView, LatteFragment fragment, OnUpdateListener listener) {
        mRootView = rootView;
        mFragment = fragment;
        mListener = listener;
        initView();
    }

    private void initView() {
        mTvTopTitle = (TextView) mRootView.findViewById(R.id.tv_top_title);
        mBtnClose = (ImageButton) mRootView.findViewById(R.id.btn_close);
        mEtName = (EditText) mRootView.findViewById(R.id.et_name);
        mEtPhone = (EditText) mRootView.findViewById(R.id.et_phone);
        mBtnSelectPhone = (ImageButton) mRootView.findViewById(R.id.btn_select_phone);
        mTvSelectAddr = (TextView) mRootView.findViewById(R.id.tv_select_addr);
        mEtDetailAddr = (EditText) mRootView.findViewById(R.id.et_detail_addr);
        mBtnClear = (ImageButton) mRootView.findViewById(R.id.btn_clear);
        mStDefault = (Switch) mRootView.findViewById(R.id.st_default);
        mBtnSave = (RTextView) mRootView.findViewById(R.id.btn_save);

        // Closing only hides the panel and the keyboard. The fields keep their text until the next
        // showEmptyContent or showUpdateContent call.
        mBtnClose.setOnClickListener(view -> {
            mRootView.setVisibility(View.GONE);
            KeyboardUtils.hideSoftInput(mRootView);
        });

        mBtnSelectPhone.setOnClickListener(view -> {
        });

        mBtnClear.setOnClickListener(view -> {
            mEtDetailAddr.setText("");
        });

        mTvSelectAddr.setOnClickListener(view -> {
            chooseAddr();
        });

        mBtnSave.setOnClickListener(view -> {
            if (mEnterType == TYPE_UPDATE) {
                //编辑并保存
                update();
            } else {
                //添加新地址
                saveNew();
            }
        });

        // mBean is null until one of the show methods has run, so a toggle before that is ignored.
        // After that, the switch maps to isDefault 1 or 0.
        mStDefault.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            if (mBean == null)
                return;
            if (isChecked) {
                mBean.isDefault = 1;
            } else {
                mBean.isDefault = 0;
            }
        });

        mEtDetailAddr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the trimmed detail address is non-empty,
                // so text made only of spaces hides it.
                String content = mEtDetailAddr.getText().toString().trim();
                if (StringUtils.isEmpty(content)) {
                    mBtnClear.setVisibility(View.GONE);
                } else {
                    mBtnClear.setVisibility(View.VISIBLE);
                }
            }
        });

        // setFilters replaces any filters set earlier, such as a maxLength from the layout. The
        // name gets the emoji filter plus an eight-character cap; the detail address gets only the
        // emoji filter. inputFilter is an instance field initializer, so it already exists when
        // the constructor calls initView.
        mEtName.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(8)});
        mEtDetailAddr.setFilters(new InputFilter[]{inputFilter});
    }

    /**
     * Puts the panel into add mode: no original bean, a fresh mBean, blank fields and the default
     * switch turned on.
     */
    public void showEmptyContent() {
        mInitBean = null;
        mBean = new AddressItemBean();
        mEnterType = 0;

        mTvTopTitle.setText("添加新地址");
        mEtName.setText("");
        mEtPhone.setText("");
        mTvSelectAddr.setText("");
        mEtDetailAddr.setText("");
        mStDefault.setChecked(true);

        // setChecked calls the listener only when the state actually changes, so isDefault is also
        // set directly in case the switch was already on.
        mBean.isDefault = 1;

        mBtnSave.setEnabled(true);
    }

    /**
     * Puts the panel into edit mode for bean, keeping it as mInitBean while mBean starts empty.
     * The fields show the original values, but mBean receives them only when saving, through
     * isCanSubmint and update.
     */
    public void showUpdateContent(AddressItemBean bean) {
        mInitBean = bean;
        mBean = new AddressItemBean();
        mEnterType = TYPE_UPDATE;

        mTvTopTitle.setText("编辑地址");
        mEtName.setText(bean.consignee);
        mEtPhone.setText(bean.phone);
        mTvSelectAddr.setText(bean.provinceName + bean.cityName + bean.regionName);
        mEtDetailAddr.setText(bean.address);
        mStDefault.setChecked((bean.isDefault == 1) ? true : false);

        // Copied directly for the same reason as in add mode: an unchanged switch state fires no
        // callback.
        mBean.isDefault = bean.isDefault;

        mBtnSave.setEnabled(true);
        // Cleared so that update falls back to the original region unless the picker is used
        // during this edit.
        isUpdateRegion = false;
    }

    /**
     * 选择地址
     */
    private void chooseAddr() {
        KeyboardUtils.hideSoftInput(mFragment.getCurrentActivity());
        JDCityPicker cityPicker = new JDCityPicker();
        cityPicker.init(mFragment.getCurrentActivity());
        cityPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {

                // A selection in any of these three regions is refused with a warning, and the
                // label and isUpdateRegion stay unchanged.
                if ("台湾省".equals(province.getName()) || "香港".equals(province.getName()) || "澳门".equals(province.getName())) {
                    if (mFragment != null && mFragment.getContext() != null) {
                        LatteToast.showWarn(mFragment.getContext(), "暂不支持港澳台地区，请您选择其他地区");
                    }
                    return;
                }

                mBean.provinceName = province.getName();
                // Picker ids are parsed as long. A non-numeric id throws NumberFormatException
                // here and stops the remaining assignments.
                mBean.refRegionIdProvince = Long.parseLong(province.getId());
                mBean.cityName = city.getName();
                mBean.refRegionIdCity = Long.parseLong(city.getId());
                mBean.regionName = district.getName();
                mBean.refRegionIdRegion = Long.parseLong(district.getId());

                mTvSelectAddr.setText(province.getName() + city.getName() + district.getName());

                // Tells update to keep the picked ids instead of restoring the original region.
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
     * 是否可以提交或更新
     */
    private boolean isCanSubmint() {

        // Checks run in this order: name, phone present, phone format, region label, detail
        // address. The first failure shows a toast and returns false before any form text is
        // copied into mBean.
        String name = mEtName.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            LatteToast.showCenterShort("请填写收货人姓名");
            return false;
        }

        String phone = mEtPhone.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            LatteToast.showCenterShort("手机号码不能为空");
            return false;
        }

        if (!RegexUtils.isMobileSimple(phone)) {
            LatteToast.showCenterShort("请输入正确的手机号码");
            return false;
        }

        // The region is validated only through the label text. In add mode that text is set solely
        // by the picker; in edit mode it starts with the original names.
        String select_addr = mTvSelectAddr.getText().toString().trim();
        if (StringUtils.isEmpty(select_addr)) {
            LatteToast.showCenterShort("请选择省市区");
            return false;
        }

        String detail_addr = mEtDetailAddr.getText().toString().trim();
        if (StringUtils.isEmpty(detail_addr)) {
            LatteToast.showCenterShort("请填写详细地址");
            return false;
        }

        //填充数据
        mBean.consignee = name;
        mBean.phone = phone;
        mBean.address = detail_addr;

        return true;
    }


    /**
     * Adds a new address. The save button stays disabled while the request runs and is re-enabled
     * on a rejected reply, an error or a failure, so a second tap cannot send it again meanwhile.
     */
    private void saveNew() {
        if (!isCanSubmint())
            return;

        //隐藏输入法
        KeyboardUtils.hideSoftInput(mEtDetailAddr);

        //禁用保存按钮
        mBtnSave.setEnabled(false);

        //其他参数
        mBean.refMemberId = LatteCache.getUserId();

        // In add mode getUpdateParam leaves out id, so the body carries the member id from
        // LatteCache plus the form and region fields.
        LogUtils.d(getUpdateParam());
        RestClient.builder()
                .url("/blade-member/memberreceiveraddress/save")
                .raw(getUpdateParam())
                .success((String response) -> {
                    // 将json转化为实体对象
                    final BaseBean<String> baseBean = JSON.parseObject(response, new TypeReference<BaseBean<String>>() {
                    });
                    // A reply that parses to null ends here with no toast and no change to the
                    // button.
                    if (baseBean == null)
                        return;
                    // On success the panel is hidden and the listener, if one is set, is told to
                    // refresh. On a rejected reply the server's msg is shown and saving is allowed
                    // again.
                    if (baseBean.isSuccess()) {
                        //关闭页面
                        mRootView.setVisibility(View.GONE);
                        if (mListener != null)
                            mListener.onUpdate();
                    } else {
                        mBtnSave.setEnabled(true);
                        LatteToast.showError(mFragment.getContext(), baseBean.msg);
                    }
                })
                .error((error, code, msg) -> {
                    mBtnSave.setEnabled(true);
                    LatteToast.showError(mFragment.getContext(), msg);
                })
                .failure(() -> {
                    mBtnSave.setEnabled(true);
                })
                .build()
                .post();
    }

    /**
     * Edits an existing address. showUpdateContent must have run first, since mInitBean supplies
     * the id and member id.
     */
    private void update() {

        if (!isCanSubmint())
            return;

        //隐藏输入法
        KeyboardUtils.hideSoftInput(mEtDetailAddr);

        //禁用保存按钮
        mBtnSave.setEnabled(false);

        //其他参数
        mBean.id = mInitBean.id;
        mBean.refMemberId = mInitBean.refMemberId;
        // mBean starts empty in edit mode, so without a picker selection the region names and ids
        // must be copied from mInitBean, or the request would lack them.
        if (!isUpdateRegion) {
            //如果不修改省市区数据，那么就获取之前的数据
            mBean.provinceName = mInitBean.provinceName;
            mBean.refRegionIdProvince = mInitBean.refRegionIdProvince;
            mBean.cityName = mInitBean.cityName;
            mBean.refRegionIdCity = mInitBean.refRegionIdCity;
            mBean.regionName = mInitBean.regionName;
            mBean.refRegionIdRegion = mInitBean.refRegionIdRegion;
        }


        //编辑状态下
        LogUtils.eTag("update", getUpdateParam());
        // Reply handling matches saveNew: hide and notify on success; otherwise show the message
        // and re-enable saving.
        RestClient.builder()
                .url("/blade-member/memberreceiveraddress/update")
                .raw(getUpdateParam())
                .success((String response) -> {
                    // 将json转化为实体对象
                    final BaseBean<String> baseBean = JSON.parseObject(response, new TypeReference<BaseBean<String>>() {
                    });
                    if (baseBean == null)
                        return;
                    if (baseBean.isSuccess()) {
                        //关闭页面
                        mRootView.setVisibility(View.GONE);
                        if (mListener != null)
                            mListener.onUpdate();
                    } else {
                        mBtnSave.setEnabled(true);
                        LatteToast.showError(mFragment.getContext(), baseBean.msg);
                    }
                })
                .error((error, code, msg) -> {
                    mBtnSave.setEnabled(true);
                    LatteToast.showError(mFragment.getContext(), msg);
                })
                .failure(() -> {
                    mBtnSave.setEnabled(true);
                })
                .build()
                .post();

    }

    /**
     * Builds the JSON body from mBean. Only edit mode adds id; every other key is sent in both
     * modes. For example, an add with the switch off sends isDefault 0 and no id key.
     */
    private String getUpdateParam() {
        JSONObject jo = new JSONObject();
        if (mEnterType == TYPE_UPDATE) {
            jo.put("id", mBean.id);
        }
        jo.put("refMemberId", mBean.refMemberId);
        jo.put("consignee", mBean.consignee);
        jo.put("phone", mBean.phone);

        jo.put("provinceName", mBean.provinceName);
        jo.put("refRegionIdProvince", mBean.refRegionIdProvince);
        jo.put("cityName", mBean.cityName);
        jo.put("refRegionIdCity", mBean.refRegionIdCity);
        jo.put("regionName", mBean.regionName);
        jo.put("refRegionIdRegion", mBean.refRegionIdRegion);

        jo.put("address", mBean.address);
        jo.put("isDefault", mBean.isDefault);
        return jo.toJSONString();
    }

    /**
     * Rejects a whole inserted chunk when any of its characters falls in the pattern's ranges.
     * Returning an empty string drops the insertion, while null keeps the source unchanged, as the
     * InputFilter contract specifies. Typing or pasting text that contains one such character
     * therefore inserts nothing and shows a warning.
     */
    InputFilter inputFilter = new InputFilter() {
        Pattern emoji = Pattern.compile(
                "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                LatteToast.showError(mFragment.getContext(), "不支持输入表情");
                return "";
            }
            return null;
        }
    };

    /**
     * Called after the server accepts a save or an update, once the panel has been hidden.
     */
    public interface OnUpdateListener {
        public void onUpdate();
    }
}
