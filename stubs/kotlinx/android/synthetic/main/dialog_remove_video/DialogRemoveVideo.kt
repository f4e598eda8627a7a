// Stands in for the Kotlin Android Extensions' generated accessors of layout dialog_remove_video, form on a Dialog
// (the plugin can't run in this Maven build): the ids the importing files use, by findViewById.
package kotlinx.android.synthetic.main.dialog_remove_video

import android.app.Dialog
import android.widget.ImageView
import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.ui.components.TextViewBold

val Dialog.img_logo: ImageView get() = findViewById<ImageView>(R.id.img_logo)!!
val Dialog.tv_remove: TextViewBold get() = findViewById<TextViewBold>(R.id.tv_remove)!!
val Dialog.tv_cancel: TextViewBold get() = findViewById<TextViewBold>(R.id.tv_cancel)!!
