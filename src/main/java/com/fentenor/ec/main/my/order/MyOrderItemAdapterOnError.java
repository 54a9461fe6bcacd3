/*
 * Forwards errors from an rxhttp request to the owning MyOrderItemAdapter by calling its
 * _lambda$convert$7$MyOrderItemAdapter method with the received ErrorInfo.
 */
package com.fentenor.ec.main.my.order;

import com.fentenor.core.rxhttp.OnError;
import com.fentenor.core.rxhttp.entity.ErrorInfo;

public final class MyOrderItemAdapterOnError implements OnError {
    public final MyOrderItemAdapter adapter;

    public MyOrderItemAdapterOnError(MyOrderItemAdapter myOrderItemAdapter) {
        this.adapter = myOrderItemAdapter;
    }

    @Override
    public final void onError(ErrorInfo errorInfo) throws Exception {
        this.adapter._lambda$convert$7$MyOrderItemAdapter(errorInfo);
    }
}
