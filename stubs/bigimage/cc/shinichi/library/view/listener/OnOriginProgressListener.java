// Stand-in for BigImageViewPager's OnOriginProgressListener: progress of one page's image load.
package cc.shinichi.library.view.listener;

import android.view.View;

public interface OnOriginProgressListener {
    void progress(View parentView, int progress);

    void finish(View parentView);
}
