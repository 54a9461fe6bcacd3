/*
 * Collects a consignee name, phone number, province/city/district and detail address, then does
 * one of three things chosen by the enter type passed to newInstance: saves a new member address,
 * updates an existing one, or changes the receiver address of an order. The region can come from
 * the city picker, from a device location turned into street text and sent to the parse endpoint,
 * or from pasted or clipboard text parsed by the same endpoint. All three paths write into the
 * shared mBean and then call showSSQ, which fills the region text and sets isUpdateRegion. The
 * submit paths read that flag to decide whether to keep the region from mInitBean or from the
 * order. initData and every listener use the views that onBindView binds, so binding has to happen
 * first.
 */
package com.fentenor.ec.main.my.address;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dlong.rep.dlocationmanager.DLocationTools;
import com.dlong.rep.dlocationmanager.DLocationUtils;
import com.dlong.rep.dlocationmanager.OnLocationChangeListener;
import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.fentenor.core.app.Latte;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.ui.loader.DialogLoader;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.address.bean.AddressItemBean;
import com.fentenor.ec.main.my.address.bean.AddressParseBean;
import com.fentenor.ec.main.my.address.event.ReloadAddressListEvent;
import com.fentenor.ec.main.my.order.bean.MyOrderBean;
import com.fentenor.ec.main.my.order.event.MyOrderModifyAddressSuccessEvent;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.style.cityjd.JDCityPicker;
import com.ruffian.library.widget.REditText;
import com.ruffian.library.widget.RTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives the user's choice from the AddressParsePopup shown for clipboard text, through
 * onParseEditAddress and onParseUseNow.
 */
public class AddAddressFragment extends LatteFragment implements AddressParsePopup.OnParseClickListener {

    /**
     * Enter types: TYPE_NEW starts with an empty form and checks the clipboard, TYPE_UPDATE edits
     * mInitBean, and TYPE_MODIFY edits the receiver of mMyOrderBean. The save button dispatches on
     * the same value.
     */
    public final static int TYPE_NEW = 0;
    public final static int TYPE_UPDATE = 1;
    public final static int TYPE_MODIFY = 2;

    /**
     * Parse types tell parsePaste what to do with a result: PARSE_AUTO shows a popup, PARSE_SSQ
     * takes only the region, and PARSE_PASTE fills the region, name, phone and detail address.
     */
    private final static int PARSE_AUTO = 0;
    private final static int PARSE_SSQ = 1;
    private final static int PARSE_PASTE = 2;

    private final static String TAG ="location";

    /**
     * Trimmed length above which text is not parsed. For example, 151 characters of clipboard text
     * are skipped silently, while 151 typed characters get a warning toast.
     */
    private final static int LIMIT_PARSE_LENGTH = 150;

    /**
     * Read from the arguments in onCreate; if no arguments were set it stays 0, which is TYPE_NEW.
     */
    private int mEnterType;
    private AddressItemBean mInitBean;

    private TitleBar mTopBar;
    private EditText mEtName;
    private EditText mEtPhone;
    private TextView mTvSelectAddr;
    private ImageButton mBtnLocation;
    private EditText mEtDetailAddr;
    private Switch mStDefault;
    private TextView mTvDefaultAddress;
    private TextView mTvClearCurrentInfo;
    private REditText mEtPaste;
    private TextView mTvClearPaste;
    private RTextView mTvParsePaste;
    private RTextView mBtnSave;

    /**
     * Working copy built fresh in initData. The picker and parse results write the region into it,
     * isCanSubmint writes the name, phone and detail, and both parameter builders serialize it.
     */
    private AddressItemBean mBean;
    /**
     * False after loading an existing address or order, and set true by showSSQ once all three
     * region names are present. While it is false, the update and modify paths copy the region
     * back from the original data.
     */
    private boolean isUpdateRegion;

    /**
     * True only when location started automatically from an empty clipboard. In that case a
     * location result does not overwrite a region the user has already filled.
     */
    private boolean mIsFirstAutoParseSSQ;

    private MyOrderBean mMyOrderBean;
    private boolean mIsHasParentAct;//是否有父Activity

    /**
     * Factory for the address book. No order bean is stored, so mMyOrderBean stays null and the
     * parent-activity flag is false.
     */
    public static AddAddressFragment newInstance(int type, AddressItemBean bean) {
        Bundle args = new Bundle();
        args.putInt("enterType", type);
        args.putSerializable("initBean", bean);
        AddAddressFragment fragment = new AddAddressFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Factory for changing an order's address. It stores the order bean instead of an address
     * bean, so mInitBean stays null.
     */
    public static AddAddressFragment newInstance(int type, MyOrderBean myOrderBean, boolean isHasParentAct) {
        Bundle args = new Bundle();
        args.putInt("enterType", type);
        args.putSerializable("myOrderBean", myOrderBean);
        args.putBoolean("isHasParentAct", isHasParentAct);
        AddAddressFragment fragment = new AddAddressFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys read here must match the ones written by the two newInstance factories.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mEnterType = arguments.getInt("enterType");
            mInitBean = (AddressItemBean) arguments.getSerializable("initBean");
            mMyOrderBean = (MyOrderBean) arguments.getSerializable("myOrderBean");
            mIsHasParentAct = arguments.getBoolean("isHasParentAct", false);
        }
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_add_address;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        // Initializes the location helper before auteParsePaste or startLocation registers a
        // listener on its instance.
        DLocationUtils.init(Latte.getApplicationContext());

        mTopBar = $(R.id.topBar);
        // Pushes the title bar content down by the cached status bar height.
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        mEtName = $(R.id.et_name);
        mEtPhone = $(R.id.et_phone);
        mTvSelectAddr = $(R.id.tv_select_addr);
        mBtnLocation = $(R.id.btn_location);
        mEtDetailAddr = $(R.id.et_detail_addr);
        mStDefault = $(R.id.st_default);
        mTvDefaultAddress = $(R.id.tv_default_address);
        mTvClearCurrentInfo = $(R.id.tv_clear_current_info);
        mEtPaste = $(R.id.et_paste);
        mTvClearPaste = $(R.id.tv_clear_paste);
        mTvParsePaste = $(R.id.tv_parse_paste);
        mBtnSave = $(R.id.btn_save);
        // Attaches listeners only after every view field has been assigned, because initListener
        // dereferences each one.
        initListener();
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // initData runs before the clipboard check, so the resetInfo in initData cannot wipe out
        // fields filled later by a parse result.
        initData();
        if (mEnterType == TYPE_NEW) {//新增时可以自动检测剪切版
            auteParsePaste();
        }
    }

    /**
     * Reads only the first clipboard item. Non-empty text within the limit and with no emoji is
     * parsed as PARSE_AUTO. Empty or whitespace-only text starts a quiet location lookup instead.
     * With no clip or no text, nothing happens.
     */
    private void auteParsePaste() {
        ClipboardManager mClipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData primaryClip = mClipboardManager.getPrimaryClip();
        if (null != primaryClip && primaryClip.getItemCount() > 0) {
            ClipData.Item items = primaryClip.getItemAt(0);
            if (items != null && items.getText() != null) {
                String pasteStr = items.getText().toString().trim();
                if (!StringUtils.isEmpty(pasteStr)) {
                    if (pasteStr.length() > LIMIT_PARSE_LENGTH) {//超过长度不解析剪切版
                        return;
                    }
                    if (isContainsEmoji(pasteStr)) {//含有表情不解析剪切版
                        return;
                    }
                    parsePaste(pasteStr, PARSE_AUTO, false);
                } else {
                    // Locates only if permission is already granted; no permission prompt is shown
                    // here.
                    if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        if (NetworkUtils.isMobileData() || NetworkUtils.isWifiConnected()) {
                            // Runs after a 300 ms delay on the title bar's handler. The auto flag
                            // is set inside the runnable, so a result that arrives later still
                            // sees true.
                            mTopBar.postDelayed(() -> {
                                mIsFirstAutoParseSSQ = true;
                                DLocationUtils.getInstance().register(locationChangeListener);
                            }, 300);//延迟后再定位
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onLocationPermissionSuccess() {
        super.onLocationPermissionSuccess();
        startLocation();
    }

    /**
     * 为了获取 province  city  district
     */
    private void startLocation() {
        // A manual request clears the auto flag, so its result always replaces the region. The
        // loading dialog shown here is closed in onLocationChanged.
        mIsFirstAutoParseSSQ = false;
        DialogLoader.showLoading(getContext());
        DLocationUtils.getInstance().register(locationChangeListener);
    }

    /**
     * One listener serves both the automatic and the manual lookup; mIsFirstAutoParseSSQ tells
     * them apart when the result is parsed.
     */
    private OnLocationChangeListener locationChangeListener = new OnLocationChangeListener() {
        @Override
        public void onLocationChanged(Location location) {
            // A fix can arrive after the fragment has been detached; in that case all the work
            // below is skipped.
            if (!isAdded() || getContext() == null) {
                return;
            }
            DialogLoader.stopLoading();
            // Unregisters after the first fix, so one lookup sends exactly one parse request.
            DLocationUtils.getInstance().unregister();
            // Turns the coordinates into street text and sends it through PARSE_SSQ, so only
            // province, city and district are taken from it.
            String parseStr = DLocationTools.getStreet(getContext(), location.getLatitude(), location.getLongitude());
            parsePaste(parseStr, PARSE_SSQ, mIsFirstAutoParseSSQ);
        }

        // Only logs the provider of the last known fix; no form field changes.
        @Override
        public void getLastKnownLocation(Location location) {
            //获得上一次定位
            LogUtils.eTag(TAG, "上一次获得的定位："+location.getProvider());
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            LogUtils.eTag(TAG, "onStatusChanged"+status);
        }

    };

    private void initListener() {
        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener (){
            @Override
            public void onLeftClick(View v) {
                super.onLeftClick(v);
                // When opened inside its own activity, back closes that activity; otherwise the
                // fragment is popped.
                if (mIsHasParentAct) {
                    getCurrentActivity().finish();
                } else {
                    pop();
                }
            }
        });

        mTvSelectAddr.setOnClickListener(view -> chooseAddr());

        mBtnLocation.setOnClickListener(view -> {
            // Requires mobile data or Wi-Fi before asking for location permission, and shows an
            // error toast otherwise.
            if (!NetworkUtils.isMobileData() && !NetworkUtils.isWifiConnected()) {
                LatteToast.showError(getContext(),"当前网络不可用，请确保网络数据已开启");
                return;
            }
            locationPermissionWithCheck();
        });

        mTvClearCurrentInfo.setOnClickListener(view -> resetInfo());

        mTvClearPaste.setOnClickListener(view -> {
            // Clearing the text also fires the paste watcher. The two actions are hidden here
            // directly as well.
            mEtPaste.setText("");
            mTvClearPaste.setVisibility(View.GONE);
            mTvParsePaste.setVisibility(View.GONE);
        });

        // Parses typed or pasted text with the same length limit as the clipboard check. There is
        // no emoji check here because the input filter already drops emoji on entry.
        mTvParsePaste.setOnClickListener(view -> {
            String pasteStr = mEtPaste.getText().toString().trim();
            if (StringUtils.isEmpty(pasteStr)) {
                LatteToast.showWarn(getContext(), "请先粘贴地址信息");
                return;
            }
            if (pasteStr.length() > LIMIT_PARSE_LENGTH) {//超过长度不解析
                LatteToast.showWarn(getContext(), "内容字数超过长度限制，请重新输入！");
                return;
            }
            parsePaste(pasteStr, PARSE_PASTE, false);
        });

        // Any other enter type value makes the save button do nothing.
        mBtnSave.setOnClickListener(view -> {
            if (mEnterType == TYPE_NEW) {
                saveNewAddress();
            } else if (mEnterType == TYPE_UPDATE) {
                updateAddress();
            } else if (mEnterType == TYPE_MODIFY) {
                modifyOrderAddress();
            }
        });

        // Writes the switch state into mBean as 1 or 0. The null check covers any toggle that
        // happens before initData has created mBean.
        mStDefault.setOnCheckedChangeListener((button, z) -> {
            if (mBean == null) return;
            if (z) {
                mBean.isDefault = 1;
            } else {
                mBean.isDefault = 0;
            }
        });

        // The name, phone and detail watchers re-check the save button after every edit. The
        // region text has no watcher, so the picker and parse paths call changeBtnState
        // themselves.
        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                switchBtnSaveStatus();
            }
        });

        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                switchBtnSaveStatus();
            }
        });

        mEtDetailAddr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                switchBtnSaveStatus();
            }
        });

        mEtPaste.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Whitespace-only text counts as empty and hides both paste actions.
                String pasteStr = mEtPaste.getText().toString().trim();
                int visible;
                if (StringUtils.isEmpty(pasteStr)) {
                    visible = View.GONE;
                } else {
                    visible = View.VISIBLE;
                }
                mTvClearPaste.setVisibility(visible);
                mTvParsePaste.setVisibility(visible);
            }
        });

        // The same emoji filter is applied to the name, detail and paste fields; the phone field
        // gets none. setFilters replaces any filters already set on these fields.
        mEtName.setFilters(new InputFilter[]{inputFilter});
        mEtDetailAddr.setFilters(new InputFilter[]{inputFilter});
        mEtPaste.setFilters(new InputFilter[]{inputFilter});
    }

    /**
     * Enables save only when all four trimmed fields are non-empty, and disables it otherwise.
     * changeBtnState, by contrast, can only enable it.
     */
    private void switchBtnSaveStatus() {
        String name = mEtName.getText().toString().trim();
        String phone = mEtPhone.getText().toString().trim();
        String regionName = mTvSelectAddr.getText().toString().trim();
        String detailAddress = mEtDetailAddr.getText().toString().trim();
        if (StringUtils.isEmpty(name) || StringUtils.isEmpty(phone) ||
                StringUtils.isEmpty(regionName) || StringUtils.isEmpty(detailAddress)) {
            mBtnSave.setEnabled(false);
        } else {
            mBtnSave.setEnabled(true);
        }
    }

    private void initData() {
        // Every call replaces mBean, which drops any region picked earlier.
        mBean = new AddressItemBean();
        if (mEnterType == TYPE_NEW) {
            mTopBar.setTitle("新增收货地址");
            // Clearing fires the text watchers, which leave the save button disabled.
            resetInfo();
            mStDefault.setChecked(false);
            // Set explicitly because setChecked does not call the listener when the switch is
            // already unchecked.
            mBean.isDefault = 0;
        } else if (mEnterType == TYPE_UPDATE) {
            mTopBar.setTitle("编辑收货地址");
            // Each setText fires a watcher. Only the values shown are filled from mInitBean; mBean
            // gets its ids and region later in updateAddress.
            mEtName.setText(mInitBean.consignee);
            mEtPhone.setText(mInitBean.phone);
            mTvSelectAddr.setText(mInitBean.provinceName + "  " + mInitBean.cityName +
                    "  " + mInitBean.regionName);
            mEtDetailAddr.setText(mInitBean.address);
            mStDefault.setChecked(mInitBean.isDefault == 1);
            mBean.isDefault = mInitBean.isDefault;
            // Forces save on even if a loaded value is empty; later edits re-check it through the
            // watchers.
            mBtnSave.setEnabled(true);
            isUpdateRegion = false;
        } else if (mEnterType == TYPE_MODIFY) {
            mTopBar.setTitle("修改收货地址");
            // INVISIBLE keeps the space in the layout while hiding the default-address controls.
            mStDefault.setVisibility(View.INVISIBLE);//修改订单地址时不显示默认地址
            mTvDefaultAddress.setVisibility(View.INVISIBLE);
            // Without an order bean, the modify form stays empty and the watchers decide the
            // button state.
            if (mMyOrderBean != null) {
                mEtName.setText(mMyOrderBean.receiver);
                mEtPhone.setText(mMyOrderBean.receiverPhone);
                mTvSelectAddr.setText(mMyOrderBean.receiverProvince + "  " + mMyOrderBean.receiverCity +
                        "  " + mMyOrderBean.receiverDistrict);
                mEtDetailAddr.setText(mMyOrderBean.receiverAddress);
                mBtnSave.setEnabled(true);
                isUpdateRegion = false;
            }
        }

    }

    /**
     * Clears only the four visible fields. The region in mBean, isUpdateRegion and the paste box
     * are left as they are.
     */
    private void resetInfo() {
        mEtName.setText("");
        mEtPhone.setText("");
        mTvSelectAddr.setText("");
        mEtDetailAddr.setText("");
    }

    /**
     * Hides the keyboard first so the picker is not covered. A selection writes names and ids into
     * mBean, then refreshes the region text and the save button.
     */
    private void chooseAddr() {
        KeyboardUtils.hideSoftInput(getCurrentActivity());
        JDCityPicker cityPicker = new JDCityPicker();
        cityPicker.init(getCurrentActivity());
        cityPicker.setOnCityItemClickListener(new OnCityItemClickListener() {

            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // These three provinces are refused with a warning, and mBean is left unchanged.
                if ("台湾省".equals(province.getName()) || "香港".equals(province.getName()) || "澳门".equals(province.getName())) {
                    if (getContext() != null) {
                        LatteToast.showWarn(getContext(), "暂不支持港澳台地区，请您选择其他地区");
                    }
                    return;
                }
                mBean.provinceName = province.getName();
                // Long.parseLong throws NumberFormatException if the picker ever returns an id
                // that is not a number.
                mBean.refRegionIdProvince = Long.parseLong(province.getId());
                mBean.cityName = city.getName();
                mBean.refRegionIdCity = getCityId(city);//直辖市使用固定的城市id
                mBean.regionName = district.getName();
                mBean.refRegionIdRegion = Long.parseLong(district.getId());
                showSSQ();
                changeBtnState();
            }

            @Override
            public void onCancel() {

            }
        });
        cityPicker.showCityPicker();
    }

    /**
     * 直辖市的id
     */
    private long getCityId(CityBean city) {
        // Starts from the picker's own id and swaps in a fixed id only for the four city names
        // below. Any other city keeps its parsed id; for example, id "320100" returns 320100.
        long res = Long.parseLong(city.getId());
        if ("北京市".equals(city.getName())) {
            res = 110100;
        } else if ("天津市".equals(city.getName())) {
            res = 120100;
        } else if ("上海市".equals(city.getName())) {
            res = 310100;
        } else if ("重庆市".equals(city.getName())) {
            res = 500100;
        }
        return res;
    }

    /**
     * Checks the fields in order and stops at the first failure with a centered toast. For
     * example, a detail address of five characters fails the six-character rule. On success it
     * copies the trimmed name, phone and detail into mBean. Region ids are not checked here.
     */
    private boolean isCanSubmint() {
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
        // Phone format is checked with RegexUtils.isMobileSimple after the empty check, so an
        // empty phone gets the more specific message.
        if (!RegexUtils.isMobileSimple(phone)) {
            LatteToast.showCenterShort("请输入正确的手机号码");
            return false;
        }
        String selectAddr = mTvSelectAddr.getText().toString().trim();
        if (StringUtils.isEmpty(selectAddr)) {
            LatteToast.showCenterShort("请选择省市区");
            return false;
        }
        String detailAddr = mEtDetailAddr.getText().toString().trim();
        if (StringUtils.isEmpty(detailAddr)) {
            LatteToast.showCenterShort("请填写详细地址");
            return false;
        }
        if (detailAddr.length() < 6) {
            LatteToast.showCenterShort("详细地址最少输入6个字，请重新输入！");
            return false;
        }
        mBean.consignee = name;
        mBean.phone = phone;
        mBean.address = detailAddr;
        return true;
    }

    private void saveNewAddress() {
        if (!isCanSubmint()) {
            return;
        }
        KeyboardUtils.hideSoftInput(mEtDetailAddr);
        // The button is disabled while the request runs, to block double submits. The error and
        // failure callbacks re-enable it, and so does an unsuccessful response.
        mBtnSave.setEnabled(false);
        // A new address is tied to the cached current user id.
        mBean.refMemberId = LatteCache.getUserId();
        LogUtils.d(getUpdateParam());

        RestClient.builder()
                .url("/blade-member/memberreceiveraddress/save")
                .raw(getUpdateParam())
                .loader(getContext())
                .success(s -> {
                    BaseBean<String> baseBean = JSON.parseObject(s, new TypeReference<BaseBean<String>>() {
                    });
                    if (baseBean == null) {
                        return;
                    }
                    if (baseBean.isSuccess()) {
                        // On success the address list is told to reload through the event bus
                        // before this screen closes.
                        EventBusUtil.post(new ReloadAddressListEvent());
                        pop();
                    } else {
                        mBtnSave.setEnabled(true);
                        LatteToast.showError(getContext(), baseBean.msg);
                    }
                })
                .error((s, i, s1) -> {
                    mBtnSave.setEnabled(true);
                    LatteToast.showError(getContext(), s1);
                })
                .failure(() -> mBtnSave.setEnabled(true))
                .build()
                .post();
    }

    /**
     * Keeps the id and member id of the address being edited. When no new region was chosen, it
     * restores all six region names and ids from mInitBean, because mBean never received them.
     */
    private void updateAddress() {
        if (!isCanSubmint()) {
            return;
        }
        KeyboardUtils.hideSoftInput(mEtDetailAddr);
        mBtnSave.setEnabled(false);
        mBean.id = mInitBean.id;
        mBean.refMemberId = mInitBean.refMemberId;
        if (!isUpdateRegion) {
            mBean.provinceName = mInitBean.provinceName;
            mBean.refRegionIdProvince = mInitBean.refRegionIdProvince;
            mBean.cityName = mInitBean.cityName;
            mBean.refRegionIdCity = mInitBean.refRegionIdCity;
            mBean.regionName = mInitBean.regionName;
            mBean.refRegionIdRegion = mInitBean.refRegionIdRegion;
        }
        LogUtils.eTag("update", getUpdateParam());

        RestClient.builder()
                .url("/blade-member/memberreceiveraddress/update")
                .raw(getUpdateParam())
                .loader(getContext())
                .success(s -> {
                    BaseBean<String> baseBean = JSON.parseObject(s, new TypeReference<BaseBean<String>>() {
                    });
                    if (baseBean == null) {
                        return;
                    }
                    if (baseBean.isSuccess()) {
                        EventBusUtil.post(new ReloadAddressListEvent());
                        pop();
                    } else {
                        mBtnSave.setEnabled(true);
                        LatteToast.showError(getContext(), baseBean.msg);
                    }
                })
                .error((s, i, s1) -> {
                    mBtnSave.setEnabled(true);
                    LatteToast.showError(getContext(), s1);
                })
                .failure(() -> mBtnSave.setEnabled(true))
                .build()
                .post();
    }

    /**
     * id is added only for TYPE_UPDATE, so a save sends no id. isDefault comes from the switch
     * through mBean.
     */
    private String getUpdateParam() {
        JSONObject obj = new JSONObject();
        if (mEnterType == TYPE_UPDATE) {
            obj.put("id", mBean.id);
        }
        obj.put("refMemberId", mBean.refMemberId);
        obj.put("consignee", mBean.consignee);
        obj.put("phone", mBean.phone);
        obj.put("provinceName", mBean.provinceName);
        obj.put("refRegionIdProvince", mBean.refRegionIdProvince);
        obj.put("cityName", mBean.cityName);
        obj.put("refRegionIdCity", mBean.refRegionIdCity);
        obj.put("regionName", mBean.regionName);
        obj.put("refRegionIdRegion", mBean.refRegionIdRegion);
        obj.put("address", mBean.address);
        obj.put("isDefault", mBean.isDefault);
        return obj.toJSONString();
    }

    /**
     * Submits the order's receiver change. When the region was not changed, it reuses the order's
     * three region names.
     */
    private void modifyOrderAddress() {
        if (!isCanSubmint()) {
            return;
        }
        KeyboardUtils.hideSoftInput(mEtDetailAddr);
        mBtnSave.setEnabled(false);
        if (!isUpdateRegion && mMyOrderBean != null) {
            mBean.provinceName = mMyOrderBean.receiverProvince;
            mBean.cityName = mMyOrderBean.receiverCity;
            mBean.regionName = mMyOrderBean.receiverDistrict;
        }
        RestClient.builder()
                .url("/blade-order/orderinfo/address/update")
                .raw(getModifyOrderAddressParam())
                .loader(getContext())
                .success(s -> {
                    BaseBean<String> baseBean = JSON.parseObject(s, new TypeReference<BaseBean<String>>() {
                    });
                    if (baseBean == null) {
                        return;
                    }
                    if (baseBean.isSuccess()) {
                        // On success it shows a toast and posts an event before closing either the
                        // activity or the fragment, following the same rule as the back button.
                        LatteToast.showSuccessful(getContext(), "修改成功");
                        EventBusUtil.post(new MyOrderModifyAddressSuccessEvent());
                        if (mIsHasParentAct) {
                            getCurrentActivity().finish();
                        } else {
                            pop();
                        }
                    } else {
                        mBtnSave.setEnabled(true);
                        LatteToast.showError(getContext(), baseBean.msg);
                    }
                })
                .error((s, i, s1) -> {
                    mBtnSave.setEnabled(true);
                    LatteToast.showError(getContext(), s1);
                })
                .failure(() -> mBtnSave.setEnabled(true))
                .build()
                .post();
    }

    /**
     * memberId and subOrderId are sent only when an order bean exists. Region ids are sent only
     * after a new region was chosen, since mBean holds no ids for the order's original region.
     */
    private String getModifyOrderAddressParam() {
        JSONObject obj = new JSONObject();
        if (mMyOrderBean != null) {
            obj.put("memberId", mMyOrderBean.refMemberId);
            obj.put("subOrderId", mMyOrderBean.subOrderId);
        }
        obj.put("receiver", mBean.consignee);
        obj.put("phone", mBean.phone);
        obj.put("province", mBean.provinceName);
        obj.put("city", mBean.cityName);
        obj.put("district", mBean.regionName);
        obj.put("address", mBean.address);
        if (isUpdateRegion) {
            obj.put("provinceId", mBean.refRegionIdProvince);
            obj.put("cityId", mBean.refRegionIdCity);
            obj.put("districtId", mBean.refRegionIdRegion);
        }
        return obj.toJSONString();
    }

    /**
     * Sends the text as a GET parameter. The response is a BaseBean whose data field is itself a
     * JSON string, which Gson turns into AddressParseBean. Unsuccessful or empty results are
     * ignored without a message, while transport errors show a toast.
     */
    private void parsePaste(String pasteStr, int type, boolean isFirstAutoParseSSQ) {
        RestClient.builder()
                .url("/blade-member/api/memberreceiveraddress/parseAddress")
                .params("address", pasteStr)
                .success(s -> {
                    // The response can arrive after the fragment has been detached, so it is
                    // dropped then.
                    if (!isAdded() || getContext() == null) return;
                    BaseBean<String> addressBaseBean = JSON.parseObject(s, new TypeReference<BaseBean<String>>() {});
                    if (addressBaseBean == null || !addressBaseBean.isSuccess()) return;
                    AddressParseBean parseBean = new Gson().fromJson(addressBaseBean.data, AddressParseBean.class);
                    if (parseBean == null) return;
                    switch (type) {
                        case PARSE_AUTO:
                            // popup 解析
                            AddressParsePopup popup = new AddressParsePopup(getContext(), parseBean, pasteStr);
                            popup.setOnParseClickListener(this).setOutSideDismiss(false).showPopupWindow();
                            break;
                        case PARSE_SSQ:
                            // An automatic location result does not replace a region the user
                            // filled in while waiting for the fix.
                            if (isFirstAutoParseSSQ && !StringUtils.isEmpty(mTvSelectAddr.getText().toString().trim())) {
                                return;
                            }
                            // Location text yields only a region, so name, phone and detail are
                            // left alone.
                            setParseSSQ(parseBean);
                            showSSQ();
                            changeBtnState();
                            break;
                        case PARSE_PASTE:
                            setParseSSQ(parseBean);
                            showParseText(parseBean);
                            showSSQ();
                            changeBtnState();
                            break;
                    }
                })
                .error((s, i, s1) -> {
                    if (isAdded()) {
                        LatteToast.showError(getContext(), s1);
                    }
                })
                .failure(() -> {
                    if (isAdded()) {
                        LatteToast.showError(getContext(), getString(R.string.toast_failure));
                    }
                })
                .build()
                .get();
    }

    /**
     * 解析 姓名 手机号 详细地址
     */
    private void showParseText(AddressParseBean parseBean) {
        // Only non-empty parsed values overwrite a field; the rest keep what the user typed.
        if (!StringUtils.isEmpty(parseBean.Name)) {
            mEtName.setText(parseBean.Name);
        }
        if (!StringUtils.isEmpty(parseBean.Phone)) {
            mEtPhone.setText(parseBean.Phone);
        }
        if (!StringUtils.isEmpty(parseBean.Address)) {
            mEtDetailAddr.setText(parseBean.Address);
        }
    }

    /**
     * 信息都已填写时启用保存按钮
     */
    private void changeBtnState() {
        // Never disables the button; it is called after the region text has been set from code,
        // which no watcher sees.
        String name = mEtName.getText().toString().trim();
        String phone = mEtPhone.getText().toString().trim();
        String regionName = mTvSelectAddr.getText().toString().trim();
        String detailAddress = mEtDetailAddr.getText().toString().trim();
        if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(phone) &&
                !StringUtils.isEmpty(regionName) && !StringUtils.isEmpty(detailAddress)) {
            mBtnSave.setEnabled(true);
        }
    }

    private void showSSQ() {
        // Updates the text and sets isUpdateRegion only when all three names are present. After a
        // partial parse, the text and flag stay as they were, even though mBean may already hold
        // the new parts.
        if (!StringUtils.isEmpty(mBean.provinceName) && !StringUtils.isEmpty(mBean.cityName) && !StringUtils.isEmpty(mBean.regionName)) {
            mTvSelectAddr.setText(mBean.provinceName + "  " + mBean.cityName +
                    "  " + mBean.regionName);
            isUpdateRegion = true;
        }
    }

    private void setParseSSQ(AddressParseBean parseBean) {
        // Each level is applied on its own; a null level keeps the previous name and id. For
        // example, a result with a province and a city but no county keeps the old district.
        if (parseBean.Province != null) {
            mBean.provinceName = parseBean.Province.name;
            mBean.refRegionIdProvince = parseBean.Province.id;
        }
        if (parseBean.City != null) {
            mBean.cityName = parseBean.City.name;
            mBean.refRegionIdCity = parseBean.City.id;
        }
        if (parseBean.County != null) {
            mBean.regionName = parseBean.County.name;
            mBean.refRegionIdRegion = parseBean.County.id;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KeyboardUtils.hideSoftInput(getCurrentActivity());
        // Unregisters in case a location fix never arrived before the fragment was destroyed.
        DLocationUtils.getInstance().unregister();
    }

    @Override
    public void onParseEditAddress(AddressParseBean parseBean, String pasteStr) {
        setParseSSQ(parseBean);
        showParseText(parseBean);
        showSSQ();
        changeBtnState();
        // Fills the form, then puts the original text into the paste box so the user can edit it.
        // This shows the clear and parse actions through the paste watcher.
        mEtPaste.setText(pasteStr);
    }

    @Override
    public void onParseUseNow(AddressParseBean parseBean) {
        setParseSSQ(parseBean);
        showParseText(parseBean);
        showSSQ();
        changeBtnState();
        // Fills the form and submits at once; saveNewAddress still runs isCanSubmint, so a parse
        // with missing fields ends in a toast instead of a request.
        saveNewAddress();
    }

    /**
     * Checks each inserted chunk. If any part matches, the whole chunk is dropped by returning an
     * empty string; returning null keeps the input unchanged. So pasting a sentence that contains
     * one emoji inserts nothing.
     */
    InputFilter inputFilter = new InputFilter() {
        // Matches surrogate pairs whose high half is one of the two listed values, or a single
        // character in the U+2600 to U+27FF block.
        Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                LatteToast.showError(getContext(), "不支持输入表情") ;
                return "";
            }
            return null;
        }
    };

    /**
     * Returns true at the first character that isEmojiCharacter rejects. Surrogate halves fall
     * outside every range it accepts, so any character beyond the basic plane makes this true.
     * Control characters other than NUL, tab, LF and CR do too.
     */
    private boolean isContainsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    private boolean isEmojiCharacter(char codePoint) {
        // Accepts NUL, tab, LF, CR and chars from 0x20 to 0xD7FF and from 0xE000 to 0xFFFD; 0xFFFE
        // and 0xFFFF are rejected.
        return (codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }
}
