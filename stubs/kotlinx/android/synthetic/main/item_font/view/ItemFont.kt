// Stands in for the Kotlin Android Extensions' generated accessors of layout item_font, `.view.*` form (on a View)
// (the plugin can't run in this Maven build): the ids the importing files use, by findViewById.
package kotlinx.android.synthetic.main.item_font.view

import android.support.v7.widget.AppCompatRadioButton
import android.view.View
import com.jalvomex.slideshow.videoslideshowmaker.R

val View.rb_font: AppCompatRadioButton get() = findViewById<AppCompatRadioButton>(R.id.rb_font)!!
