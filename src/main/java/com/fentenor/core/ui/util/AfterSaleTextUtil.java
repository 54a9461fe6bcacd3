/*
 * Maps an after-sale service code to its label string resource.
 */
package com.fentenor.core.ui.util;

import android.content.Context;

import com.fentenor.core.ui.R;

/**
 * 售后服务标签：0 不可退货，1 7天无理由，2 15天无理由；其它值（含空）返回空串，调用方据此隐藏标签
 */
public final class AfterSaleTextUtil {

    private AfterSaleTextUtil() {
    }

    public static String getText(Context context, String afterSaleService) {
        if (context == null || afterSaleService == null) {
            return "";
        }
        // Surrounding spaces are trimmed first, so " 1 " still maps to code 1; an empty or unknown
        // code falls to default and gives an empty string.
        switch (afterSaleService.trim()) {
            case "0":
                return context.getString(R.string.core_ui_after_sale_0);
            case "1":
                return context.getString(R.string.core_ui_after_sale_1);
            case "2":
                return context.getString(R.string.core_ui_after_sale_2);
            default:
                return "";
        }
    }
}
