/*
 * Fills the goods-list fragment's fields from its argument bundle when ARouter injection runs,
 * reading the create, edit and has-goods flags and the room id.
 */
package com.fentenor.ec.main.live;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LiveGoodsListWebFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LiveGoodsListWebFragment substitute = (LiveGoodsListWebFragment)target;
    // getArguments must be non-null; missing keys read as false or 0L, so getUrl then builds the
    // non-edit URL with room id 0.
    substitute.isCreate = substitute.getArguments().getBoolean("isCreate");
    substitute.isEdit = substitute.getArguments().getBoolean("isEdit");
    substitute.isHaveGoods = substitute.getArguments().getBoolean("isHaveGoods");
    substitute.roomId = substitute.getArguments().getLong("roomId");
  }
}
