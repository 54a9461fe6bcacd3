package com.fentenor.ec.main.shopkeeper.abs;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher with empty before/on-change callbacks, so that callers override afterTextChanged only.
 */
public abstract class AbsTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
