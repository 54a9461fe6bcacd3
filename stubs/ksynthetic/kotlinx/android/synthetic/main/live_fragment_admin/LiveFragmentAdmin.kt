// Stands for the view accessors that the kotlin-android-extensions compiler plugin
// (kotlinx.android.synthetic) generates for layout live_fragment_admin; the plugin cannot run here.
package kotlinx.android.synthetic.main.live_fragment_admin

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.fentenor.app.live.R
import com.hjq.bar.TitleBar

/**
 * Unlike the plugin's accessors, which cache views and give null when the fragment has no view,
 * these look the view up anew on every access and throw through requireView.
 */
inline val Fragment.topBar: TitleBar get() = requireView().findViewById(R.id.topBar)
inline val Fragment.input_phone: EditText get() = requireView().findViewById(R.id.input_phone)
inline val Fragment.search_button: View get() = requireView().findViewById(R.id.search_button)
inline val Fragment.not_user_view: View get() = requireView().findViewById(R.id.not_user_view)
inline val Fragment.member_item: View get() = requireView().findViewById(R.id.member_item)
inline val Fragment.user_avatar: ImageView get() = requireView().findViewById(R.id.user_avatar)
inline val Fragment.user_name: TextView get() = requireView().findViewById(R.id.user_name)
inline val Fragment.select_image: ImageView get() = requireView().findViewById(R.id.select_image)
inline val Fragment.submit_btn: View get() = requireView().findViewById(R.id.submit_btn)
