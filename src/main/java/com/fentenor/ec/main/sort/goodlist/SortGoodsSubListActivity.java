/*
 * Builds the root fragment for a goods sub-list from intent extras. A missing id or type reads as
 * -1.
 */
package com.fentenor.ec.main.sort.goodlist;

import com.fentenor.core.activities.ProxyActivity;
import com.fentenor.core.fragments.LatteFragment;

/**
 * <p>描述：分类列表的Activity</p>
 */
public class SortGoodsSubListActivity extends ProxyActivity {
    @Override
    public LatteFragment setRootFragment() {
        /* 品牌 */
        long brandId = getIntent().getLongExtra("BRAND_ID", -1L);
        /* 分类二级 */
        long secondLevelId = getIntent().getLongExtra("SECOND_LEVEL_ID", -1L);
        String titleName = getIntent().getStringExtra("TITLE_NAME");
        long recommendedTypeId = getIntent().getLongExtra("RECOMMENDED_TYPE_ID", -1L);
        /* 模块类型 */
        int moduleType = getIntent().getIntExtra("MODULE_TYPE", -1);
        // A recommended type id wins over the module type, which wins over brand and second level.
        // For example, extras with `RECOMMENDED_TYPE_ID` 5 and `MODULE_TYPE` 2 take the first
        // branch.
        if (recommendedTypeId != -1L) {
            return SortGoodsSubListFragment.newInstance(recommendedTypeId, titleName);
        } else if (moduleType != -1) {
            return SortGoodsSubListFragment.newInstance(titleName, moduleType);
        }
        return SortGoodsSubListFragment.newInstance(brandId, secondLevelId, titleName);
    }
}
