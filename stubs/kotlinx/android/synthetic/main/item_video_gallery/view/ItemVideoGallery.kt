// Stands in for the Kotlin Android Extensions' generated accessors of layout item_video_gallery, `.view.*` form (on a View)
// (the plugin can't run in this Maven build): the ids the importing files use, by findViewById.
package kotlinx.android.synthetic.main.item_video_gallery.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.ui.components.TextViewBold
import com.jalvomex.slideshow.videoslideshowmaker.ui.components.TextViewItalic

val View.tv_video_date: TextViewItalic get() = findViewById<TextViewItalic>(R.id.tv_video_date)!!
val View.tv_video_name: TextViewBold get() = findViewById<TextViewBold>(R.id.tv_video_name)!!
val View.img_thumb: ImageView get() = findViewById<ImageView>(R.id.img_thumb)!!
val View.img_play: ImageView get() = findViewById<ImageView>(R.id.img_play)!!
val View.video: FrameLayout get() = findViewById<FrameLayout>(R.id.video)!!
