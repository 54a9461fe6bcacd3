/*
 * Copies openId, isAnchor, roomId and anchorId from the preview fragment's argument bundle into
 * its fields when ARouter injection runs; absent keys give null, 0 and 0L.
 */
package com.fentenor.ec.main.live;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LiveGoodsPreviewWebFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LiveGoodsPreviewWebFragment substitute = (LiveGoodsPreviewWebFragment)target;
    // getArguments is dereferenced directly, so the fragment must have been given a bundle.
    substitute.openId = substitute.getArguments().getString("openId");
    substitute.isAnchor = substitute.getArguments().getInt("isAnchor");
    substitute.roomId = substitute.getArguments().getLong("roomId");
    substitute.anchorId = substitute.getArguments().getLong("anchorId");
  }
}
