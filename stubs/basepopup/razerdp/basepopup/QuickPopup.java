// Stand-in for BasePopup 2.x QuickPopup: a popup made from a layout id and a QuickPopupConfig.
package razerdp.basepopup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

public class QuickPopup extends BasePopupWindow {

    QuickPopup(Context context, int layoutId, QuickPopupConfig config) {
        super(context, layoutId == 0 ? null
                : LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false));
        for (int i = 0; i < config.mClicks.size(); i++) {
            int id = config.mClicks.keyAt(i);
            View.OnClickListener listener = config.mClicks.valueAt(i);
            boolean dismiss = Boolean.TRUE.equals(config.mDismissOnClick.get(id));
            View v = findViewById(id);
            if (v == null) continue;
            v.setOnClickListener(view -> {
                if (listener != null) listener.onClick(view);
                if (dismiss) dismiss();
            });
        }
    }

    @Override
    public View onCreateContentView() {
        return null;
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return getDefaultScaleAnimation(true);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getDefaultScaleAnimation(false);
    }
}
