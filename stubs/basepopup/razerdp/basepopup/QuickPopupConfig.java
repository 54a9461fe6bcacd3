// Stand-in for BasePopup 2.x QuickPopupConfig: the click bindings a QuickPopup applies to its views.
package razerdp.basepopup;

import android.util.SparseArray;
import android.view.View;

public class QuickPopupConfig {

    final SparseArray<View.OnClickListener> mClicks = new SparseArray<>();
    final SparseArray<Boolean> mDismissOnClick = new SparseArray<>();

    public QuickPopupConfig() {
    }

    /** Binds a click on the view with this id; dismissWhenClick closes the popup after it. */
    public QuickPopupConfig withClick(int viewId, View.OnClickListener listener, boolean dismissWhenClick) {
        mClicks.put(viewId, listener);
        mDismissOnClick.put(viewId, dismissWhenClick);
        return this;
    }
}
