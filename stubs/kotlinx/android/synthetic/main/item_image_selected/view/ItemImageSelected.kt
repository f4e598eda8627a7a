// Stands in for the Kotlin Android Extensions' generated accessors of layout item_image_selected, `.view.*` form (on a View)
// (the plugin can't run in this Maven build): the ids the importing files use, by findViewById.
package kotlinx.android.synthetic.main.item_image_selected.view

import android.view.View
import android.widget.ImageView
import com.jalvomex.slideshow.videoslideshowmaker.R

val View.img_thumb: ImageView get() = findViewById<ImageView>(R.id.img_thumb)!!
val View.img_delete: ImageView get() = findViewById<ImageView>(R.id.img_delete)!!
