// Stand-in for BasePopup 2.x QuickPopupBuilder: builds a centred popup from a layout id.
package razerdp.basepopup;

import android.content.Context;

public class QuickPopupBuilder {

    private final Context mContext;
    private int mLayoutId;
    private QuickPopupConfig mConfig = new QuickPopupConfig();

    private QuickPopupBuilder(Context context) {
        mContext = context;
    }

    public static QuickPopupBuilder with(Context context) {
        return new QuickPopupBuilder(context);
    }

    public QuickPopupBuilder contentView(int layoutId) {
        mLayoutId = layoutId;
        return this;
    }

    public QuickPopupBuilder config(QuickPopupConfig config) {
        if (config != null) mConfig = config;
        return this;
    }

    public QuickPopup build() {
        return new QuickPopup(mContext, mLayoutId, mConfig);
    }

    public QuickPopup show() {
        QuickPopup popup = build();
        popup.showPopupWindow();
        return popup;
    }
}
