// Stands in for the Kotlin Android Extensions' generated accessors of layout activity_choose_image, form on an Activity
// (the plugin can't run in this Maven build): the ids the importing files use, by findViewById.
package kotlinx.android.synthetic.main.activity_choose_image

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.RelativeLayout
import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.ui.components.TextViewBold
import com.jalvomex.slideshow.videoslideshowmaker.ui.components.TextViewNormal

val Activity.img_back: ImageView get() = findViewById<ImageView>(R.id.img_back)!!
val Activity.img_apply: ImageView get() = findViewById<ImageView>(R.id.img_apply)!!
val Activity.tv_got_it: TextViewBold get() = findViewById<TextViewBold>(R.id.tv_got_it)!!
val Activity.layout_guide: RelativeLayout get() = findViewById<RelativeLayout>(R.id.layout_guide)!!
val Activity.rc_albums: RecyclerView get() = findViewById<RecyclerView>(R.id.rc_albums)!!
val Activity.rc_images: RecyclerView get() = findViewById<RecyclerView>(R.id.rc_images)!!
val Activity.rc_image_selected: RecyclerView get() = findViewById<RecyclerView>(R.id.rc_image_selected)!!
val Activity.txt_number_frame: TextViewNormal get() = findViewById<TextViewNormal>(R.id.txt_number_frame)!!
val Activity.tv_no_data: TextViewNormal get() = findViewById<TextViewNormal>(R.id.tv_no_data)!!
