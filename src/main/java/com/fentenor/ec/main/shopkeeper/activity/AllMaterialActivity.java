/*
 * Hosts a HotMaterialFragment whose only argument is a MaterialHeadBean stored under the
 * "ChildrenBean" key. onCreate closes the shared loading dialog after the base class has set the
 * activity up.
 */
package com.fentenor.ec.main.shopkeeper.activity;

import android.os.Bundle;

import com.fentenor.core.activities.ProxyActivity;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.ui.loader.DialogLoader;
import com.fentenor.ec.main.shopkeeper.bean.MaterialHeadBean;
import com.fentenor.ec.main.shopkeeper.fragment.HotMaterialFragment;

/**
 * 全部素材页：一个不限分类、不限推荐的素材列表（HotMaterialFragment，类目没有 id 也没有子类目）。
 * 店主页打开它之前显示了加载框，这里打开后关掉。
 */
public class AllMaterialActivity extends ProxyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is stopped only after super.onCreate, so the dialog shown by the opening page
        // stays up until this activity exists.
        DialogLoader.stopLoading();
    }

    @Override
    public LatteFragment setRootFragment() {
        // Only name is set; leaving the other fields at their defaults is what keeps the list free
        // of any category.
        final MaterialHeadBean allBean = new MaterialHeadBean();
        allBean.name = "全部素材";
        final Bundle bundle = new Bundle();
        // This key must match the one HotMaterialFragment reads from its arguments.
        bundle.putSerializable("ChildrenBean", allBean);
        return HotMaterialFragment.newInstance(bundle);
    }
}
