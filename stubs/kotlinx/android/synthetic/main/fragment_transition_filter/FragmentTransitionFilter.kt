// Stands in for the Kotlin Android Extensions' generated accessors of layout fragment_transition_filter, form on a Fragment
// (the plugin can't run in this Maven build): the ids the importing files use, by findViewById.
package kotlinx.android.synthetic.main.fragment_transition_filter

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import com.jalvomex.slideshow.videoslideshowmaker.R

val Fragment.rc_top: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.rc_top)!!
val Fragment.rc_image: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.rc_image)!!
