// Stands in for com.znitenda.A (the same ad SDK as ZAndroidSDK, not to be had here): the call SlideShowExportCallback
// and SubTitleFragment make, doing nothing.
package com.znitenda

import android.app.Activity

object A {
    fun f(activity: Activity) {
    }
}
