// Stands in for com.znitenda.ZAndroidSDK (an ad SDK, not to be had here): the calls MainActivity makes, doing nothing.
package com.znitenda

import android.app.Activity

object ZAndroidSDK {
    fun init(activity: Activity) {
    }

    fun onPermissionGranted(activity: Activity) {
    }
}
