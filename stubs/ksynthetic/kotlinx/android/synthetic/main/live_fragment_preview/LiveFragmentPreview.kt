// Stands for the view accessors that the kotlin-android-extensions compiler plugin
// (kotlinx.android.synthetic) generates for layout live_fragment_preview; the plugin cannot run here.
package kotlinx.android.synthetic.main.live_fragment_preview

import android.view.View
import androidx.fragment.app.Fragment
import com.fentenor.app.live.R
import com.tencent.rtmp.ui.TXCloudVideoView

inline val Fragment.top_bar: View get() = requireView().findViewById(R.id.top_bar)
inline val Fragment.back_btn: View get() = requireView().findViewById(R.id.back_btn)
inline val Fragment.live_fanzhuang: View get() = requireView().findViewById(R.id.live_fanzhuang)
inline val Fragment.live_beauty: View get() = requireView().findViewById(R.id.live_beauty)
inline val Fragment.preview_tx_cloud_view: TXCloudVideoView get() = requireView().findViewById(R.id.preview_tx_cloud_view)
