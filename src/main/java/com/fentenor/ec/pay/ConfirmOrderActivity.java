/*
 * Hosts ConfirmOrderFragment and builds its root from the item list serialized into the launching
 * intent under DATA.
 */
package com.fentenor.ec.pay;

import com.fentenor.core.activities.ProxyActivity;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.ui.recycler.MultipleItemEntity;

import java.util.ArrayList;
import java.util.List;

public class ConfirmOrderActivity extends ProxyActivity {

    public static final String DATA = "data";

    private List<MultipleItemEntity> mList;

    @Override
    public LatteFragment setRootFragment() {
        // The intent must carry extras; if no list is stored under DATA, an empty list is passed
        // instead of null.
        mList = (List<MultipleItemEntity>) getIntent().getExtras().getSerializable(DATA);
        if (mList == null) {
            mList = new ArrayList<>();
        }
        return ConfirmOrderFragment.newInstance(mList);
    }
}
