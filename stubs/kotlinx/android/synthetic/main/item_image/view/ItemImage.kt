// Stands in for the Kotlin Android Extensions' generated accessors of layout item_image, `.view.*` form (on a View)
// (the plugin can't run in this Maven build): the ids the importing files use, by findViewById.
package kotlinx.android.synthetic.main.item_image.view

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.ui.components.TextViewBold

val View.img_thumb: ImageView get() = findViewById<ImageView>(R.id.img_thumb)!!
val View.item: RelativeLayout get() = findViewById<RelativeLayout>(R.id.item)!!
val View.txt_click: TextViewBold get() = findViewById<TextViewBold>(R.id.txt_click)!!
