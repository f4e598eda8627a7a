// Stands in for the Kotlin Android Extensions' generated accessors of layout fragment_sticker, `.view.*` form (on a View)
// (the plugin can't run in this Maven build): the ids the importing files use, by findViewById.
package kotlinx.android.synthetic.main.fragment_sticker.view

import android.support.v7.widget.RecyclerView
import android.view.View
import com.jalvomex.slideshow.videoslideshowmaker.R

val View.rv_sticker_thumb: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_sticker_thumb)!!
val View.rv_sticker: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_sticker)!!
