/*
 * A dialog that shows a swipeable set of share posters and lets the user send the one in view to a
 * social platform or save it to the gallery. newInstance stores the poster list in the arguments.
 * onViewCreated reads it back, closes the dialog at once if the list is missing or empty, and
 * otherwise sets up the banner before initData wires the share-target list and the close button.
 * Both sharing and saving turn the current banner page into a bitmap through shareImage. That work
 * runs through RxUtils.io_main and lifecycle binding, and the result is reported with a toast.
 */
package com.fentenor.ec.main.live.dialog

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.RomUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hjq.permissions.OnPermission
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.fentenor.app.live.adapter.LiveShareAdapter
import com.fentenor.app.live.bean.rep.RepShareData
import com.fentenor.app.live.dialog.BaseDialogFragment
import com.fentenor.app.live.util.LiveSubscriber
import com.fentenor.app.live.util.RxUtils
import com.fentenor.app.live.view.banner.Banner
import com.fentenor.app.live.view.banner.ScaleInTransformer
import com.fentenor.core.app.LatteToast
import com.fentenor.core.ui.loader.DialogLoader
import com.fentenor.core.util.ImageSaveToGalleryUtil
import com.fentenor.ec.R
import com.fentenor.ec.main.live.bean.ItemLiveVip
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

import io.reactivex.Observable

import me.jessyan.autosize.utils.AutoSizeUtils

class ShareLiveVipPostersDialogFragment : BaseDialogFragment(){

    companion object{
        /**
         * Bundle key written by newInstance and read back in onViewCreated; both must use the same
         * key.
         */
        private const val DATA_KEY = "dataKey"

        @JvmStatic
        fun newInstance(repShareData : ArrayList<RepShareData>) : ShareLiveVipPostersDialogFragment {
            val args = Bundle()
            args.putParcelableArrayList(DATA_KEY, repShareData)
            val fragment = ShareLiveVipPostersDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Assigned in initData and read inside the click listener that shareClick installs, so it must
     * be set before shareClick runs.
     */
    private var mLiveShareAdapter : LiveShareAdapter? = null


    /**
     * Stays null until onViewCreated copies it from the arguments.
     */
    private var repShareData : ArrayList<RepShareData>? = null


    override fun onCreateView(inflater : LayoutInflater, container : ViewGroup?,
                              savedInstanceState : Bundle?): View? {
        return inflater.inflate(R.layout.dialog_share_live_vip_new, container, false)
    }

    override fun onViewCreated(view : View, savedInstanceState : Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        repShareData = arguments?.getParcelableArrayList(DATA_KEY)
        // A missing or empty list shows a toast and dismisses the dialog; the return skips banner
        // setup, which would otherwise get no pages.
        if (repShareData == null || repShareData!!.isEmpty()) {
            LatteToast.showCenterLong("没有任何海报信息")
            dismissAllowingStateLoss()
            return
        }

        // Autoplay is switched off, and each page is built by ShareBannerHolderCreator, which
        // expects RepShareData items.
        requireView().findViewById<Banner>(R.id.banner)
                .setAutoPlay(false)
                .setPageTransformer(true, ScaleInTransformer())
                .setHolderCreator(ShareBannerHolderCreator())

        // Three margins of 34, 34 and 10 mm, each converted to pixels for the current screen.
        requireView().findViewById<Banner>(R.id.banner)
                .setPageMargin(AutoSizeUtils.mm2px(requireContext(), 34F),
                        AutoSizeUtils.mm2px(requireContext(), 34F), AutoSizeUtils.mm2px(requireContext(), 10F))
        // Pages are set after the holder creator, which builds each page's view.
        requireView().findViewById<Banner>(R.id.banner).setPages(this.repShareData)

        initData()
    }

    private fun initData() {

        val mAdapter = object : BaseQuickAdapter<ItemLiveVip, BaseViewHolder>(
                R.layout.item_share_live_vip, ItemLiveVip.buildVipItemList()) {

            override fun convert(helper : BaseViewHolder, item : ItemLiveVip) {
                helper.setImageResource(R.id.icon_img, item.resIcon)
                helper.setText(R.id.text1, item.text1)
                helper.setText(R.id.text2, item.text2)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter


        // The share-target adapter is created before shareClick, which attaches its listener
        // through the nullable field.
        mLiveShareAdapter = LiveShareAdapter()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter=mLiveShareAdapter
        shareClick()




        requireView().findViewById<AppCompatImageView>(R.id.iv_cancel).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    /**
     * 分享按钮监听
     */
    private fun shareClick() {
        mLiveShareAdapter?.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter : BaseQuickAdapter<*, *>?, view : View?, i : Int) {
                val item = mLiveShareAdapter?.getItem(i)
                if (null != item) {
                    // The MORE entry saves the poster locally instead of sharing it.
                    if (SHARE_MEDIA.MORE == item.shareMedia) {
                        saveLocal()
                    } else {
                        // If the target app is not installed, a toast is shown and nothing is
                        // shared.
                        if (!UMShareAPI.get(requireContext()).isInstall(requireActivity(), item.shareMedia)) {
                            LatteToast.showCenterLong("未安装")
                            return
                        }
                        share(item.shareMedia)
                    }
                }
            }
        }
    }

    private fun share(shareMedia : SHARE_MEDIA) {
        // Wraps the callback-based share in an Observable. onResult, onError and onCancel each
        // emit one message and then complete, so the subscriber shows exactly one toast; onStart
        // only logs.
        Observable.create<String> { emitter ->
            var share = ShareAction(requireActivity()).setPlatform(shareMedia)
            share.withMedia(uUMImage())
            share.setCallback(object : UMShareListener {
                override fun onStart(platform : SHARE_MEDIA) {
                    LogUtils.dTag("latte", platform.getName())
                }

                override fun onResult(platform : SHARE_MEDIA) {
                    emitter.onNext("分享成功")
                    emitter.onComplete()
                }

                override fun onError(platform : SHARE_MEDIA, t : Throwable) {
                    LogUtils.dTag("latte", platform.getName(), t.message)
                    emitter.onNext("无法分享,请检查是否已安装该应用！")
                    emitter.onComplete()
                }

                override fun onCancel(platform : SHARE_MEDIA) {
                    emitter.onNext("取消分享")
                    emitter.onComplete()
                }
            }).share()

        }.compose(RxUtils.io_main())
                .compose(RxUtils.bindUntilFragmentEvent(lifecycle()))
                .subscribe(object : LiveSubscriber<String>() {
                    // Shows whichever message the share callback emitted: success, failure or
                    // cancellation.
                    override fun onNext(msg : String) {
                        LatteToast.showCenterLong(msg)
                    }
                })
    }


    private fun uUMImage() : UMImage {
        // Wraps the bitmap of the banner page currently in view.
        val image = UMImage(context, shareImage())
        // The image is used as its own thumbnail.
        image.setThumb(image)

        return image
    }

    /**
     * 保存至本地
     */
    private fun saveLocal() {
        // Saving needs write access to external storage, so the permission is requested before
        // saveLocalView runs.
        XXPermissions.with(requireActivity()).permission(Permission.WRITE_EXTERNAL_STORAGE)
                .request(object : OnPermission {
                    // Saving starts on any grant callback; the all flag is not checked.
                    override fun hasPermission(granted : MutableList<String>, all : Boolean) {
                        saveLocalView()
                    }

                    override fun noPermission(denied : MutableList<String>, quick : Boolean) {
                        if (quick) {
                            LatteToast.showCenterLong("被永久拒绝授权，请手动授予权限")
                            //如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(requireActivity())
                        } else {
                            LatteToast.showCenterLong("获取权限失败")
                        }

                    }
                })


    }

    private fun saveLocalView() {
        // The loading dialog shown here is closed by doFinally, which runs on completion, on error
        // or when the lifecycle binding disposes the stream.
        DialogLoader.showLoading(requireContext())
        Observable.create<Boolean> { emitter ->
            val bitmap = shareImage()
            // The Boolean returned by saveBitmap decides which toast follows.
            emitter.onNext(ImageSaveToGalleryUtil.saveBitmap(requireContext(), bitmap))
            emitter.onComplete()

        }.compose(RxUtils.io_main())
                .compose(RxUtils.bindUntilFragmentEvent(lifecycle()))
                .doFinally {
                    DialogLoader.stopLoading()
                }
                .subscribe(object : LiveSubscriber<Boolean>() {
                    override fun onNext(isSave : Boolean) {
                        if (isSave) {
                            // Oppo ROMs get a plain centered toast; other devices get the styled
                            // success toast.
                            if (RomUtils.isOppo()) {
                                LatteToast.showCenterShort("图片已保存到您的相册")
                            } else {
                                LatteToast.showSuccessful(context, "图片已保存到您的相册")
                            }
                            // The dialog closes only after a successful save; after a failure it
                            // stays open so the user can try again.
                            dismiss()
                        } else {
                            if (RomUtils.isOppo()) {
                                LatteToast.showCenterShort("保存失败")
                            } else {
                                LatteToast.showWarn(context, "保存失败")
                            }
                        }
                    }
                })
    }

    /**
     * Returns null with a toast when the banner has no current page. Otherwise it returns a bitmap
     * of that page's view, including the avatar, name and QR code that ShareBannerHolderCreator
     * placed on it.
     */
    private fun shareImage() : Bitmap? {
        val banner = requireView().findViewById<Banner>(R.id.banner)

        val currentView=banner.getCurrentView()
        if(currentView == null) {
            LatteToast.showCenterLong("图片生产失败")
            return null
        }


        return ImageUtils.view2Bitmap(currentView)
    }


    override fun getDialogSize(dialogSize : IntArray) {
        // -1 and -2 are the values of ViewGroup.LayoutParams.MATCH_PARENT and WRAP_CONTENT,
        // written into the two slots BaseDialogFragment reads for the dialog size.
        dialogSize[0] = -1
        dialogSize[1] = -2
    }

}
