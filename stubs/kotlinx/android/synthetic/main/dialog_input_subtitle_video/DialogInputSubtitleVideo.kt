// Stands in for the Kotlin Android Extensions' generated accessors of layout dialog_input_subtitle_video, form on a Dialog
// (the plugin can't run in this Maven build): the ids the importing files use, by findViewById.
package kotlinx.android.synthetic.main.dialog_input_subtitle_video

import android.app.Dialog
import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.ui.components.EditTextBold
import com.jalvomex.slideshow.videoslideshowmaker.ui.components.TextViewBold

val Dialog.tv_title: TextViewBold get() = findViewById<TextViewBold>(R.id.tv_title)!!
val Dialog.edt_title_video: EditTextBold get() = findViewById<EditTextBold>(R.id.edt_title_video)!!
val Dialog.tv_next: TextViewBold get() = findViewById<TextViewBold>(R.id.tv_next)!!
val Dialog.tv_cancel: TextViewBold get() = findViewById<TextViewBold>(R.id.tv_cancel)!!
