package com.fentenor.ec.main.shopkeeper.fragment;

import com.fentenor.core.fragments.LatteFragment;
import com.lzy.widget.HeaderScrollHelper;

/**
 * @description: 可复用的 Header 滚动容器 Fragment，方便让其他的Fragment去拓展
 */

public abstract class HeaderViewPagerFragment extends LatteFragment implements HeaderScrollHelper.ScrollableContainer {
}
