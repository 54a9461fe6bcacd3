/*
 * Builds the shared screen for creating a live broadcast: a cover picker, an agreement checkbox
 * and a column of rows for title, start time, goods, type, introduction, admin and playback.
 * onBindView creates createLiveReq and the rows, and onLazyInitView then attaches the cover and
 * agreement click handlers. Each row opens a dialog or child fragment, writes the answer into
 * createLiveReq and shows it as the row's description. Activity results bring back the goods list
 * and the picked cover image; the cover is previewed at once and uploaded, and only a successful
 * upload stores its URL. Subclasses supply the title, the anchor id and how the goods screen is
 * started.
 */
package com.fentenor.app.live.ui.livecreate

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hjq.bar.TitleBar
import com.fentenor.app.live.R
import com.fentenor.app.live.bean.ApiException
import com.fentenor.app.live.bean.LiveCreateResultBean
import com.fentenor.app.live.bean.req.CreateLiveReq
import com.fentenor.app.live.bean.rep.RepAdminMember
import com.fentenor.app.live.listener.TXYLiveRoomListener
import com.fentenor.app.live.ui.livecreate.bean.GoodsListBean
import com.fentenor.app.live.util.LiveSubscriber
import com.fentenor.app.live.util.MediaSelectorUtil
import com.fentenor.app.live.util.RxUtils
import com.fentenor.app.live.view.ProcessImageView
import com.fentenor.app.live.view.alpha.AlphaImageView
import com.fentenor.app.live.view.holder.EditItemViewHolder
import com.fentenor.app.live.view.holder.LineItemViewHolder
import com.fentenor.app.live.view.holder.NavigationItemViewHolder
import com.fentenor.app.live.view.timerview.LiveDateTimePicker
import com.fentenor.app.live.view.timerview.dialog.CardDatePickerDialog
import com.fentenor.app.live.view.titlebar.OnTitleBarClickListener
import com.fentenor.core.app.LatteCache
import com.fentenor.core.bean.BaseBean
import com.fentenor.core.bean.ImgBean
import com.fentenor.core.fragments.LatteFragment
import com.fentenor.core.rxhttp.RxHttp
import com.fentenor.core.util.glide.GlideEngine
import com.fentenor.core.util.glide.LatteImageLoader
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.mylhyl.circledialog.CircleDialog

import io.reactivex.functions.Consumer

import java.io.File

import rxhttp.wrapper.entity.Progress

/**
 * Subclasses implement setTitle, anchorId and startGoods; everything else about the form lives
 * here.
 */
abstract class BaseLiveCreateFragment : LatteFragment() {
    private lateinit var mTopBar: TitleBar
    private lateinit var mLinearPop: View
    private lateinit var mLinearAdd: TextView
    private lateinit var mImgDeleteCover: AlphaImageView
    private lateinit var mContainer: LinearLayout
    protected lateinit var liveTitleView: EditItemViewHolder
    protected lateinit var liveTypeView: NavigationItemViewHolder
    protected var chooseType = 1
    protected lateinit var liveAdminView: NavigationItemViewHolder
    protected lateinit var liveTimeLineView: LineItemViewHolder
    protected lateinit var liveTimeView: NavigationItemViewHolder
    protected lateinit var liveGoodsView: NavigationItemViewHolder
    protected lateinit var livePlayBackView: NavigationItemViewHolder
    protected lateinit var liveInfoView: NavigationItemViewHolder
    protected lateinit var mImgConfirmAgreement: ImageView
    private lateinit var mAgreementWeb: TextView
    protected lateinit var mImgPic: ProcessImageView
    /**
     * lateinit, so it must not be touched before onBindView assigns it; every picker callback
     * writes into this one request object.
     */
    protected lateinit var createLiveReq: CreateLiveReq

    /**
     * Replaced wholesale by the type screen's callback; its tip is what the type row displays.
     */
    protected var liveType = LiveCreateResultBean()

    override fun onBindView(savedInstanceState: Bundle?, root: View) {
        // Built before the rows are created because their click handlers write into it.
        createLiveReq = CreateLiveReq.build()
        mContainer = findViewById(R.id.container)
        mTopBar = findViewById(R.id.topBar)
        mTopBar.setTitle(setTitle())
        // Top padding equal to the status bar height keeps the title bar below the status bar.
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0)
        mTopBar.setOnTitleBarListener(object : OnTitleBarClickListener() {
            override fun onLeftClick(v: View) {
                // Closes the hosting activity rather than popping this fragment.
                currentActivity.finish()
            }
        })
        mImgPic = findViewById(R.id.img_pic)
        mLinearPop = findViewById(R.id.linear_pop)
        mLinearAdd = findViewById(R.id.linear_add)
        mImgDeleteCover = findViewById(R.id.img_delete_cover)
        mContainer = findViewById(R.id.container)
        mImgConfirmAgreement = findViewById(R.id.img_confirm_agreement)
        mAgreementWeb = findViewById(R.id.agreement_web)
        // The agreement starts ticked; the click handler only toggles this activated flag.
        mImgConfirmAgreement.isActivated = true
        initItemView()
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // Cover and agreement clicks are wired here, so they do nothing until lazy init has run.
        bindClick()
    }

    fun bindClick() {
        mLinearPop.setOnClickListener(View.OnClickListener { openCamera() })
        mImgConfirmAgreement.setOnClickListener(View.OnClickListener { mImgConfirmAgreement.isActivated = !mImgConfirmAgreement.isActivated })
        mImgDeleteCover.setOnClickListener(View.OnClickListener {
            // Clearing both the preview and the stored URL keeps the screen and the request in
            // step.
            setCover("")
            createLiveReq.liveResEx.cover = ""
        })
        mAgreementWeb.setOnClickListener(View.OnClickListener {
            ARouter.getInstance().build("/app/web")
                    .withString("path", "/app/agreementWeb")
                    .navigation(requireActivity())
        })
    }

    /**
     * Rows appear in the order they are added, and most rows are followed by a LineItemViewHolder
     * divider.
     */
    private fun initItemView() {
        liveTitleView = EditItemViewHolder(mContainer)
        liveTitleView.setTitle("直播标题")
        liveTitleView.setText("", "输入标题更吸引粉丝哦…")
        mContainer.addView(liveTitleView.view)
        mContainer.addView(LineItemViewHolder(mContainer).view)
        liveTimeView = NavigationItemViewHolder(mContainer)
        liveTimeView.setTitle("开播时间")
        liveTimeView.setOnClickListener(
                View.OnClickListener { showTimePicker() }
        )
        liveTimeView.isNavigation(true)
        mContainer.addView(liveTimeView.view)
        liveTimeLineView = LineItemViewHolder(mContainer)
        mContainer.addView(liveTimeLineView.view)
        liveGoodsView = NavigationItemViewHolder(mContainer)
        liveGoodsView.setTitle("直播商品")
        liveGoodsView.setOnClickListener(
                View.OnClickListener {
                    startGoods()
                }
        )
        liveGoodsView.isNavigation(true)
        mContainer.addView(liveGoodsView.view)
        mContainer.addView(LineItemViewHolder(mContainer).view)
        liveTypeView = NavigationItemViewHolder(mContainer)
        liveTypeView.setTitle("直播类型")
        liveTypeView.isNavigation(true)
        // The initial text comes from the tip of the default LiveCreateResultBean.
        liveTypeView.setDescription(liveType.tip)
        liveTypeView.setOnClickListener {
            // The current choice is passed in so the type screen can show it, and the callback
            // stores the new choice.
            val fragment = LiveCreateTypeFragment.newInstance(liveType)
            fragment.setMListener { value ->
                liveType = value
                liveTypeView.setDescription(value.tip)
            }
            start(fragment)
        }
        mContainer.addView(liveTypeView.view)
        mContainer.addView(LineItemViewHolder(mContainer).view)
        liveInfoView = NavigationItemViewHolder(mContainer)
        liveInfoView.setTitle("直播简介")
        liveInfoView.setOnClickListener {
            // Passing the saved introduction lets the user continue editing the previous text.
            val fragment = LiveCreateContentIntroductionFragment.newInstance(createLiveReq.liveResEx.roomLiveintro)
            fragment.setListener(object : TXYLiveRoomListener.LiveCreateContentIntroductionFragmentListener {
                override fun addIntroduction(roomLiveintro: String?) {
                    createLiveReq.liveResEx.roomLiveintro = roomLiveintro
                    liveInfoView.setDescription(roomLiveintro)
                }
            })
            start(fragment)
        }
        mContainer.addView(liveInfoView.view)
        mContainer.addView(LineItemViewHolder(mContainer).view)
        liveAdminView = NavigationItemViewHolder(mContainer)

        liveAdminView.setTitle("直播间管理员")
        liveAdminView.setOnClickListener {
            val liveAdminFragment = LiveAdminFragment.newInstance(anchorId())
            liveAdminFragment.setBack(object : LiveAdminFragment.Back {
                override fun call(adminMember: RepAdminMember) {
                    // The list is replaced rather than appended to, so only the last picked
                    // admin's phone is sent.
                    createLiveReq.roomAdminPhoneList = listOf(adminMember.phone)
                    liveAdminView.setDescription(adminMember.phone)
                }
            })
            start(liveAdminFragment)
        }
        mContainer.addView(liveAdminView.view)
        mContainer.addView(LineItemViewHolder(mContainer).view)
        livePlayBackView = NavigationItemViewHolder(mContainer)
        livePlayBackView.setTitle("是否生成回放")
        livePlayBackView.setOnClickListener(
                View.OnClickListener { selectPlayBackState() }
        )
        // "否" matches index 0 of the dialog items, the same value that selectPlayBackState stores
        // for "no".
        livePlayBackView.setDescription("否")
        livePlayBackView.isNavigation(true)
        mContainer.addView(livePlayBackView.view)
        mContainer.addView(LineItemViewHolder(mContainer).view)
    }

    private fun selectPlayBackState() {
        val ss = arrayOf("否", "是")
        CircleDialog.Builder()
                .configDialog {
                    it.radius = 0
                    it.width = ScreenUtils.getScreenWidth()
                }
                .setItems(ss) { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
                    createLiveReq.liveResEx.roomCreatePlayback = position
                    livePlayBackView.setDescription(if (position == 1) "是" else "否")
                    true
                }.show(childFragmentManager)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK replies are handled; a cancelled picker leaves the request unchanged.
        if (Activity.RESULT_OK == resultCode) when (requestCode) {
            GOODS_RESULT_CODE -> {
                data?.let {
                    // A reply with no "data" extra returns from the whole method without touching
                    // the goods.
                    val json = it.getStringExtra("data") ?: return
                    onGoodsListEvent(json)
                }
            }
            // A picked image is previewed from its local path at once, then uploaded; a null
            // result does neither.
            PictureConfig.CHOOSE_REQUEST -> MediaSelectorUtil.
            toUri(MediaSelectorUtil.obtainResult(data))?.let {
                setCover(it)
                uploadImage(it)
            }
        }
    }

    /**
     * Opens the gallery with a camera button for one image, cropped 1:1 and compressed; the result
     * arrives in onActivityResult under PictureConfig.CHOOSE_REQUEST.
     */
    private fun openCamera() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .minSelectNum(1)// 最小选择数量
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                .isPreviewImage(true)
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isEnableCrop(true)// 是否裁剪 true or false
                .isCompress(true)// 是否压缩 true or false
                .scaleEnabled(true)
                .withAspectRatio(1, 1)
                .isGif(false)// 是否显示gif图片 true or false
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                .isOpenClickSound(false)// 是否开启点击声音 true or false
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎 必填参数
                .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    /**
     * 商品列表返回
     */
    private fun onGoodsListEvent(json: String) {
        // Any parse or set failure is caught and printed, so the previous goods and description
        // stay as they were.
        try {
            Log.i("520it", "json:json:$json")
            // The TypeToken keeps the element type at runtime so Gson builds GoodsListBean items,
            // not maps.
            val type = object : TypeToken<List<GoodsListBean?>?>() {}.type
            val list = Gson().fromJson<List<GoodsListBean>>(json, type)
                    ?: return
            createLiveReq.setGoodsList(list)
            // For example, a JSON array of three goods shows "3件".
            liveGoodsView.setDescription(list.size.toString() + "件")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * onActivityResult handles the reply as a RESULT_OK result under GOODS_RESULT_CODE, carrying a
     * JSON goods list in its "data" extra.
     */
    abstract protected fun startGoods()

    protected abstract fun setTitle(): String

    protected abstract fun anchorId(): Int

    /**
     * Posts the file as a form upload and feeds upload progress to the cover view. The response is
     * parsed with fastjson into BaseBean<ImgBean>; any code other than 200 throws ApiException,
     * which goes to the subscriber's error path. The chain is bound to the fragment lifecycle so
     * it ends with the fragment.
     */
    private fun uploadImage(pathUrl: String) {
        // Skips the upload when there is no attached activity.
        if (_mActivity == null) {
            return
        }
        RxHttp.postForm("/blade-filecenter/filecenter/frontend/files-anon")
                .addFile("file", File(pathUrl))
                .upload<Progress>(Consumer<Progress> {
                    // The value runs from 0 to 100 and drives the progress drawn on mImgPic.
                    val progress = it.progress //当前进度 0-100
                    mImgPic.setProgress(progress)
                }).asString().map {
                    val map: BaseBean<ImgBean> = JSON.parseObject(it, object : TypeReference<BaseBean<ImgBean>>() {})
                    if (map.code != 200) {
                        throw ApiException(map.msg, map.code)
                    } else {
                        map.data
                    }
                }.compose(RxUtils.bindUntilFragmentEvent(lifecycle()))
                .subscribe(object : LiveSubscriber<ImgBean>() {
                    override fun onNext(t: ImgBean) {
                        // The cover URL is stored only on success; after a failed upload the
                        // request keeps its previous cover.
                        createLiveReq.liveResEx.cover = t.url
                    }
                })
    }

    /**
     * Null and empty paths both count as empty and restore the default background and the add
     * prompt; a real path shows the image and the delete button.
     */
    protected fun setCover(path: String?) {
        if (!StringUtils.isEmpty(path)) {
            LatteImageLoader.loadImage(path, mImgPic)
            mLinearAdd.visibility = View.GONE
            mImgDeleteCover.visibility = View.VISIBLE
        } else {
            LatteImageLoader.loadImage(R.drawable.live_cover_bg, mImgPic)
            mLinearAdd.visibility = View.VISIBLE
            mImgDeleteCover.visibility = View.GONE
        }
    }

    private fun showTimePicker() {
        // The picker opens at the saved start time, parsed back from the same string format
        // millis2String writes, or at the current time if none is saved.
        val time = if (TextUtils.isEmpty(createLiveReq.liveResEx.roomStartTime)) System.currentTimeMillis() else TimeUtils.
        string2Millis(createLiveReq.liveResEx.roomStartTime)
        CardDatePickerDialog.builder(requireContext())
                .setTitle("选择开播时间")
                .setDisplayType(
                        mutableListOf(LiveDateTimePicker.YEAR, LiveDateTimePicker.MONTH, LiveDateTimePicker.DAY, LiveDateTimePicker.HOUR, LiveDateTimePicker.MIN)
                )//显示类型
                .setBackGroundModel(CardDatePickerDialog.STACK)//背景模式
                .showDateLabel(true)
                .setLabelText("年", "月", "日", "时", "分")
                .showBackNow(false)//去到当前时间按钮
                .setDefaultTime(time)//默认显示时间
                .setMinTime_2(System.currentTimeMillis())//设置开始时间
                .showFocusDateInfo(true)//是否显示中间的日期概念
                .setOnChoose("选择") { millisecond: Long -> //时间回调格式化
                    createLiveReq.liveResEx.roomStartTime = TimeUtils.millis2String(millisecond)
                    // The same formatted string is stored in the request and shown on the row.
                    liveTimeView.setDescription(TimeUtils.millis2String(millisecond))
                }
                .setOnCancel("关闭") {
                }
                .build()
                .show()

    }

    companion object {
        /**
         * Used as the request code that onActivityResult matches for the goods reply.
         */
        const val GOODS_RESULT_CODE = 100
    }
}
