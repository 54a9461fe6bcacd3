/*
 * Builds a popup that pairs a daily card (year-month, day, weekday, lunar date, invite QR code)
 * with a read-only Winli web page. It shares a snapshot of that card to one of four platforms
 * through the Umeng share API. initView runs from onViewCreated, where it embeds the AgentWeb
 * view, wires the platform grid and fills the card. Tapping a platform calls share, which renders
 * rlContent into a bitmap and starts a ShareAction. Dismissal destroys the web view's lifecycle
 * and drops the AgentWeb reference, while the nested JxgInterface exposes login data to the page's
 * JavaScript as jxg.
 */
package com.fentenor.ec.main.winli

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentenor.core.app.LatteCache
import com.fentenor.core.app.LatteToast
import com.fentenor.core.constant.H5Url
import com.fentenor.core.fragments.LatteFragment
import com.fentenor.core.util.glide.LatteImageLoader
import com.fentenor.ec.R
import com.fentenor.ec.share.bean.SharePlatformBean
import com.just.agentweb.AgentWeb
import com.ruffian.library.widget.RTextView
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import razerdp.basepopup.BasePopupWindow

class WinliSharePopup : BasePopupWindow {
    /**
     * Card container whose drawn contents become the shared image; assigned in initView.
     */
    private lateinit var rlContent: RelativeLayout
    /**
     * Fragment used as the share activity source and to check that the host is still attached;
     * only the two-argument constructor sets it.
     */
    private var mFragment: LatteFragment? = null
    /**
     * Kept so onDismiss can destroy the web view; it is null before initView runs and after
     * dismissal.
     */
    private var mAgentWeb: AgentWeb? = null

    constructor(context: Context?) : super(context)

    constructor(
        context: Context?,
        fragment: LatteFragment
    ) : this(context) {
        mFragment = fragment
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.winli_popup_share)
    }

    private fun initView() {
        rlContent = findViewById(R.id.rlContent)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }
        val web = AgentWeb.with(context)
            .setAgentWebParent(
                findViewById(R.id.webContent), FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            .closeIndicator()
            .createAgentWeb()
            .ready()
            .get()
        mAgentWeb = web
        // Registers JxgInterface under the name jxg before the page is loaded, so the page's
        // scripts can call its methods.
        web.jsInterfaceHolder.addJavaObject("jxg", JxgInterface())
        // The page inside the popup is display-only, so all touches are swallowed
        web.webCreator.webView.setOnTouchListener { _, _ -> true }
        web.urlLoader.loadUrl(H5Url.WIN_LI + "?useShare=true")

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        // Four columns, so all four platforms fit in one row.
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        val list = ArrayList<SharePlatformBean>()
        list.add(SharePlatformBean(R.mipmap.icon_wx, "微信", SHARE_MEDIA.WEIXIN))
        list.add(SharePlatformBean(R.mipmap.icon_wx_pyq, "朋友圈", SHARE_MEDIA.WEIXIN_CIRCLE))
        list.add(SharePlatformBean(R.mipmap.icon_qq_space, "QQ空间", SHARE_MEDIA.QZONE))
        list.add(SharePlatformBean(R.mipmap.icon_wb, "微博", SHARE_MEDIA.SINA))
        recyclerView.adapter = object :
            BaseQuickAdapter<SharePlatformBean, BaseViewHolder>(
                R.layout.winli_popup_share_item,
                list
            ) {
            override fun convert(helper: BaseViewHolder, item: SharePlatformBean) {
                val ivImage = helper.getView<ImageView>(R.id.ivImage)
                LatteImageLoader.loadImage(item.platform, ivImage)
                ivImage.setOnClickListener {
                    // Only the Weibo entry checks first that its client is installed. When the
                    // client is missing, the popup shows a warning and closes without sharing,
                    // while the other platforms go straight to share.
                    if (SHARE_MEDIA.SINA.getName() == item.shareMedia.getName()) {
                        val isSina =
                            UMShareAPI.get(context).isInstall(context, SHARE_MEDIA.SINA)
                        if (!isSina) {
                            LatteToast.showWarn(context, "您未安装新浪微博客户端或者版本太旧，无法进行分享。")
                            dismiss()
                            return@setOnClickListener
                        }
                    }
                    share(item.shareMedia)
                }
            }
        }

        val tvYearMonth = findViewById<TextView>(R.id.tvYearMonth)
        tvYearMonth.text = WinliShareUtil.getYearMonth()
        val tvDay = findViewById<RTextView>(R.id.tvDay)
        tvDay.text = WinliShareUtil.getDays()
        val tvWeek = findViewById<RTextView>(R.id.tvWeek)
        tvWeek.text = WinliShareUtil.getWeek()
        val tvLunar = findViewById<TextView>(R.id.tvLunar)
        tvLunar.text = WinliShareUtil.getCurrentLunarDate()
        val ivQrCode = findViewById<ImageView>(R.id.ivQrCode)
        // The QR code encodes a login link carrying the current user's invite code and user id,
        // turned into an image by WinliShareUtil.getQrCode.
        val qrCodeUrl =
            H5Url.BASE_URL + "/#/login?shareInviteCode=" + LatteCache.getInviteCode() + "&shareId=" + LatteCache.getUserId()
        val qrCode = WinliShareUtil.getQrCode(qrCodeUrl, context)
        LatteImageLoader.loadImage(qrCode, ivQrCode)
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        initView()
    }

    /**
     * Destroys the embedded web view whenever the popup closes, including when sharing starts,
     * since onStart calls dismiss.
     */
    override fun onDismiss() {
        super.onDismiss()
        mAgentWeb?.webLifeCycle?.onDestroy()
        mAgentWeb = null
    }


    /**
     * Requires the fragment from the two-argument constructor, and does nothing when that fragment
     * is no longer added. The image is rendered at call time, so it shows the card as it is
     * currently laid out.
     */
    fun share(share_media: SHARE_MEDIA) {
        if (mFragment!!.isAdded) {
            val shareAction =
                ShareAction(mFragment!!.currentActivity)
                    .setPlatform(share_media)
            shareAction.withMedia(getUMImage())
            shareAction.setCallback(object : UMShareListener {
                // The popup closes as soon as sharing starts. The callbacks below still check
                // isAdded before showing toasts, because the fragment may have been detached by
                // the time they arrive.
                override fun onStart(share_media: SHARE_MEDIA) {
                    dismiss()
                }

                override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
                    if (mFragment!!.isAdded) {
                        LatteToast.showError(context, "无法分享,请检查是否已安装该应用！")
                    }
                }

                override fun onCancel(share_media: SHARE_MEDIA) {
                    if (mFragment!!.isAdded) {
                        LatteToast.showWarn(context, "分享已取消")
                    }
                }

                override fun onResult(share_media: SHARE_MEDIA) {}

            }).share()
        }
    }

    /**
     * Uses the same UMImage as its own thumbnail, so the preview and the full image come from one
     * bitmap.
     */
    private fun getUMImage(): UMImage {
        val umImage = UMImage(context, getShareImage())
        umImage.thumb = umImage
        return umImage
    }

    /**
     * Captures rlContent at its current size over a white fill, so transparent areas of the card
     * come out white. Bitmap.createBitmap throws when the width or height is zero, so the card
     * must already be laid out.
     */
    private fun getShareImage(): Bitmap {
        val bitmap = Bitmap.createBitmap(
            rlContent.width,
            rlContent.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        rlContent.draw(canvas)
        return bitmap
    }

    class JxgInterface {

        @JavascriptInterface
        fun getMemberId(): String? {
            return LatteCache.getUserId()
        }

        @JavascriptInterface
        fun getToken(): String {
            // Returns the access token prefixed with the bearer scheme.
            return "bearer " + LatteCache.getAccessToken()
        }

        @JavascriptInterface
        fun getLog(): Int {
            // Reports login state as a number: 1 when logged in, 0 otherwise.
            return if (LatteCache.isLogin()) {
                1
            } else {
                0
            }
        }

        @JavascriptInterface
        fun getProxyType(): String {
            return LatteCache.getUserType().toString()
        }

        @JavascriptInterface
        fun getRecordId(): String {
            return ""
        }
    }
}
