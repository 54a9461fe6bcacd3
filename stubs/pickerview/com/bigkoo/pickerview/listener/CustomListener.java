// Stand-in for Android-PickerView's CustomListener (com.bigkoo.pickerview.listener): set up the
// views of the picker's custom layout.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {

    void customLayout(View v);
}
