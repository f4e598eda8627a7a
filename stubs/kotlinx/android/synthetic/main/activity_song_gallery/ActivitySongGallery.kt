// Stands in for the Kotlin Android Extensions' generated accessors of layout activity_song_gallery, form on an Activity
// (the plugin can't run in this Maven build): the ids the importing files use, by findViewById.
package kotlinx.android.synthetic.main.activity_song_gallery

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.RelativeLayout
import com.jalvomex.slideshow.videoslideshowmaker.R

val Activity.img_back_song_gallery: ImageView get() = findViewById<ImageView>(R.id.img_back_song_gallery)!!
val Activity.img_choose_song: ImageView get() = findViewById<ImageView>(R.id.img_choose_song)!!
val Activity.rc_song: RecyclerView get() = findViewById<RecyclerView>(R.id.rc_song)!!
val Activity.layout_ads: RelativeLayout get() = findViewById<RelativeLayout>(R.id.layout_ads)!!
