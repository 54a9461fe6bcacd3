/*
 * Hosts InvoiceFragment as the root, passing the MyOrderBean read from the "MyOrderBean" intent
 * extra; with no extras at all it returns a null root fragment.
 */
package com.fentenor.ec.main.my.order;

import android.os.Bundle;

import com.fentenor.core.activities.ProxyActivity;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.ec.main.my.order.bean.MyOrderBean;

public class InvoiceActivity extends ProxyActivity {

    @Override
    public LatteFragment setRootFragment() {
        Bundle extras = getIntent().getExtras();
        if (extras != null){
            return InvoiceFragment.newInstance((MyOrderBean) extras.getSerializable("MyOrderBean"));
        }else {
            return null;
        }
    }

}
