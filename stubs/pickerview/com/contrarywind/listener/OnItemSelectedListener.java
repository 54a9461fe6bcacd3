// Stand-in for WheelView's (com.contrarywind) item selection listener, written from the app's callers.
package com.contrarywind.listener;

public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
