// Stands in for the Kotlin Android Extensions' generated accessors of layout item_theme, `.view.*` form (on a View)
// (the plugin can't run in this Maven build): the ids the importing files use, by findViewById.
package kotlinx.android.synthetic.main.item_theme.view

import android.support.v7.widget.AppCompatImageView
import android.view.View
import android.widget.RelativeLayout
import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.ui.components.TextViewNormal
import com.makeramen.roundedimageview.RoundedImageView

val View.img_thumb: RoundedImageView get() = findViewById<RoundedImageView>(R.id.img_thumb)!!
val View.txt_name: TextViewNormal get() = findViewById<TextViewNormal>(R.id.txt_name)!!
val View.img_selected: RoundedImageView get() = findViewById<RoundedImageView>(R.id.img_selected)!!
val View.item: RelativeLayout get() = findViewById<RelativeLayout>(R.id.item)!!
val View.img_tag_ads: AppCompatImageView get() = findViewById<AppCompatImageView>(R.id.img_tag_ads)!!
