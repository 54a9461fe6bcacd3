/*
 * Fetches a pair of verification images for a phone number, shows them in a
 * GraphicsValidationUtilPop, and forwards the result to an OnCheckValidation callback. A caller
 * first calls getInstance(context), which shows a loading dialog and sets the static tag flag. The
 * caller then calls setOnCheckValidation, which stops that loading dialog in every outcome. The
 * popup is reused across refreshes. When the popup is dismissed, it clears the popup, the flag and
 * the shared instance, so the next getInstance starts fresh. A success response that arrives while
 * the flag is false is dropped.
 */
package com.fentenor.ec.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.StringUtils;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.ui.loader.DialogLoader;
import com.fentenor.core.ui.loader.LoaderStyle;
import com.fentenor.core.util.DialogUtils;
import com.fentenor.core.util.GraphicsValidationUtilPop;
import com.fentenor.ec.sign.bean.ValidationBean;

public class ImageAuthenticationUtil {

    private static volatile ImageAuthenticationUtil instance = null;
    /**
     * Set by every getInstance call and cleared when the popup is dismissed; success responses are
     * ignored while it is false.
     */
    private static boolean tag = false;
    /**
     * Created on the first response that has both images, and kept for refreshes until it is
     * dismissed.
     */
    private GraphicsValidationUtilPop pop;
    private OnCheckValidation mImageAuthentication;

    private ImageAuthenticationUtil() {

    }

    public static ImageAuthenticationUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (DialogUtils.class) {
                if (instance == null) {
                    instance = new ImageAuthenticationUtil();
                }
            }
        }
        // A null context skips the loading dialog; setOnCheckValidation then also skips the
        // request and only stops loading.
        if (context != null) {
            DialogLoader.showLoading(context, LoaderStyle.Wave.name());
        }
        // Sets the flag on every call, including when the instance already exists.
        tag = true;
        return instance;
    }


    /**
     * Requests nothing and only stops loading unless context is non-null and phone is non-empty. Each call replaces the
     * stored callback.
     */
    public void setOnCheckValidation(final Context context, final String phone, final int template, OnCheckValidation imageAuthentication) {
        this.mImageAuthentication = imageAuthentication;
        if (context != null && !StringUtils.isEmpty(phone)) {
            RestClient.builder()
                    .url("/blade-openapi/sms/frontend/getVerifyImage")
                    .params("phone", phone)
                    .success(response -> {
                        BaseBean baseBean = JSON.parseObject(response, new TypeReference<BaseBean<ValidationBean>>() {
                        });

                        // Loading stops before the flag check, so the dialog does not stay up when
                        // a late response is dropped.
                        DialogLoader.stopLoading();
                        if (!tag){
                            return;
                        }
                        // A null parse result ends here silently, with no toast.
                        if (baseBean != null) {
                            if (baseBean.data != null) {
                                if (baseBean.isSuccess()) {
                                    ValidationBean data = (ValidationBean) baseBean.data;
                                    // If either image string is empty, nothing is shown and no
                                    // error toast appears.
                                    if (!StringUtils.isEmpty(data.srcImage) && !StringUtils.isEmpty(data.cutImage)) {

                                        // The listener is attached only when the popup is created,
                                        // so the context, phone and template it captures come from
                                        // that first request; later calls only update the popup's
                                        // parameters.
                                        if (pop == null) {
                                            pop = new GraphicsValidationUtilPop(context);
                                            pop.setOnIrefreshVerifythefigure(new GraphicsValidationUtilPop.onIrefreshVerifythefigure() {
                                                @Override
                                                public void onRefreshClick() {
                                                    // A refresh repeats the request with the same
                                                    // arguments and the current callback without calling
                                                    // getInstance, so no new loading dialog appears and
                                                    // the flag is not set again.
                                                    setOnCheckValidation(context, phone, template, mImageAuthentication);
                                                }

                                                @Override
                                                public void checkSuccess(String code) {
                                                    if (mImageAuthentication != null) {
                                                        mImageAuthentication.success(code);
                                                    }
                                                }

                                                @Override
                                                public void checkError(String authenticationId) {
                                                    if (mImageAuthentication != null) {
                                                        mImageAuthentication.error(authenticationId);
                                                    }
                                                }

                                                @Override
                                                public void popDismiss() {
                                                    // Clearing instance here means the next getInstance
                                                    // builds a new object; late responses are dropped
                                                    // until the flag is set again.
                                                    pop = null;
                                                    tag = false;
                                                    instance = null;
                                                }
                                            });
                                        }
                                        // Each response replaces the images and positions, so a
                                        // refresh updates the open popup in place.
                                        pop.setGraphicsValidationUtilPopParameter(phone, template, data.srcImage, data.cutImage, data.xposition, data.yposition);
                                        // The isShowing check keeps a refresh from showing the
                                        // popup a second time.
                                        if (!pop.isShowing()) {
                                            pop.showPopupWindow();
                                        }
                                    }
                                } else {
                                    if (context != null) {
                                        // A response that is not successful shows the server
                                        // message as an error toast.
                                        LatteToast.showError(context, baseBean.msg);
                                    }
                                }
                            }else {
                                // A response without data shows the server message too, whatever
                                // its success flag.
                                if (context != null) {
                                    LatteToast.showError(context, baseBean.msg);
                                }
                            }
                        }
                    })
                    .error((code, status, msg) -> {
                        // Server errors stop loading and toast the message; transport failures
                        // below only stop loading.
                        DialogLoader.stopLoading();
                        if (context != null) {
                            LatteToast.showError(context, msg);
                        }
                    })
                    .failure(() -> {
                        DialogLoader.stopLoading();
                    })
                    .build()
                    .get();
        } else {
            DialogLoader.stopLoading();
        }
    }

    public interface OnCheckValidation {
        void success(String code);

        void error(String msg);
    }
}
