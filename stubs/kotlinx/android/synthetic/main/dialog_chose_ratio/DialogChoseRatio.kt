// Stands in for the Kotlin Android Extensions' generated accessors of layout dialog_chose_ratio, form on a Dialog
// (the plugin can't run in this Maven build): the ids the importing files use, by findViewById.
package kotlinx.android.synthetic.main.dialog_chose_ratio

import android.app.Dialog
import android.support.v7.widget.AppCompatRadioButton
import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.ui.components.TextViewBold

val Dialog.rb_11: AppCompatRadioButton get() = findViewById<AppCompatRadioButton>(R.id.rb_11)!!
val Dialog.rb_43: AppCompatRadioButton get() = findViewById<AppCompatRadioButton>(R.id.rb_43)!!
val Dialog.rb_169: AppCompatRadioButton get() = findViewById<AppCompatRadioButton>(R.id.rb_169)!!
val Dialog.tv_ok: TextViewBold get() = findViewById<TextViewBold>(R.id.tv_ok)!!
