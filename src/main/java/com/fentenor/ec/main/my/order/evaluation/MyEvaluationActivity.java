/*
 * Chooses the first screen of the evaluation flow from the order passed in the launching Intent.
 */
package com.fentenor.ec.main.my.order.evaluation;

import android.os.Bundle;

import com.fentenor.core.activities.ProxyActivity;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.ec.main.my.order.bean.MyOrderBean;

public class MyEvaluationActivity  extends ProxyActivity {

    @Override
    public LatteFragment setRootFragment() {
        MyOrderBean myOrderBean = (MyOrderBean) getIntent().getSerializableExtra("MyOrderBean");
        Bundle bundle = new Bundle();
        // More than one line item opens the list so the user picks one; otherwise the form opens
        // directly. A null order also takes the else branch and is still passed on.
        if (myOrderBean != null && myOrderBean.orderDetailVOList != null && myOrderBean.orderDetailVOList.size() > 1) {
            EvaluationListFragment evaluationListFragment = EvaluationListFragment.newInstance();
            bundle.putSerializable("MyOrderBean", myOrderBean);
            evaluationListFragment.setArguments(bundle);
            return evaluationListFragment;
        } else {
            MyEvaluationFragment myEvaluationFragment = MyEvaluationFragment.newInstance();
            // Position 0 is the only item when the list has exactly one entry.
            bundle.putInt("Position", 0);
            bundle.putSerializable("MyOrderBean", myOrderBean);
            myEvaluationFragment.setArguments(bundle);
            return myEvaluationFragment;
        }
    }
}
