// Stands in for the Kotlin Android Extensions' generated accessors of layout fragment_edit_clip, form on a Fragment
// (the plugin can't run in this Maven build): the ids the importing files use, by findViewById.
package kotlinx.android.synthetic.main.fragment_edit_clip

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.SeekBar
import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.ui.components.TextViewNormal

val Fragment.iv_blur: ImageView get() = view!!.findViewById<ImageView>(R.id.iv_blur)!!
val Fragment.sb_duration: SeekBar get() = view!!.findViewById<SeekBar>(R.id.sb_duration)!!
val Fragment.tv_time: TextViewNormal get() = view!!.findViewById<TextViewNormal>(R.id.tv_time)!!
val Fragment.tv_duration: TextViewNormal get() = view!!.findViewById<TextViewNormal>(R.id.tv_duration)!!
val Fragment.tv_color: TextViewNormal get() = view!!.findViewById<TextViewNormal>(R.id.tv_color)!!
val Fragment.rc_editClip: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.rc_editClip)!!
val Fragment.rc_image_editClip: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.rc_image_editClip)!!
val Fragment.rc_color: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.rc_color)!!
