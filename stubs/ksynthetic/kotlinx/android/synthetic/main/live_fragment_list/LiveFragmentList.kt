// Stands for the view accessors that the kotlin-android-extensions compiler plugin
// (kotlinx.android.synthetic) generates for layout live_fragment_list; the plugin cannot run here.
package kotlinx.android.synthetic.main.live_fragment_list

import androidx.fragment.app.Fragment
import com.fentenor.app.live.R
import com.hjq.bar.TitleBar

inline val Fragment.topBar: TitleBar get() = requireView().findViewById(R.id.topBar)
