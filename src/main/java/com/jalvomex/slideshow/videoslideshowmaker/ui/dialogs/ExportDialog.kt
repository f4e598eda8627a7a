/*
 * Lets the user pick an export resolution from the 480, 720 and 1080 radio buttons and confirm
 * with tv_ok. 720 starts checked, and each click handler unchecks the other two by hand so only
 * one choice stays checked. The 1080 option is gated behind a rewarded video ad from Ads, and the
 * callback hears about it only when the reward arrives.
 */
package com.jalvomex.slideshow.videoslideshowmaker.ui.dialogs

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.AppCompatRadioButton
import android.view.Window
import com.google.android.gms.ads.reward.RewardItem
import com.jalvomex.slideshow.videoslideshowmaker.R
import com.jalvomex.slideshow.videoslideshowmaker.ui.components.TextViewBold
import com.jalvomex.slideshow.videoslideshowmaker.utils.Ads

class ExportDialog(context: Context) : BaseDialog(context) {

    interface CallBack {
        fun onSaveVideo()
        fun onChooseAdsOption()
    }

    /**
     * Must be set before tv_ok is tapped or a reward arrives, since both paths dereference it with
     * !!.
     */
    var callback: CallBack? = null

    override fun initWindow() {
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    override fun getLayoutID(): Int {
        return R.layout.dialog_export_video
    }

    override fun initUI() {
        findViewById<AppCompatRadioButton>(R.id.rb_720).isChecked = true
    }

    override fun declareUI() {
    }

    override fun initAction() {

        findViewById<AppCompatRadioButton>(R.id.rb_480).setOnClickListener {
            findViewById<AppCompatRadioButton>(R.id.rb_1080).isChecked = false
            findViewById<AppCompatRadioButton>(R.id.rb_720).isChecked = false
        }
        findViewById<AppCompatRadioButton>(R.id.rb_720).setOnClickListener {
            findViewById<AppCompatRadioButton>(R.id.rb_1080).isChecked = false
            findViewById<AppCompatRadioButton>(R.id.rb_480).isChecked = false
        }
        // 1080p is only selected after the rewarded video ad has been watched
        findViewById<AppCompatRadioButton>(R.id.rb_1080).setOnClickListener {
            // Undoes the check the tap just made, so 1080 stays unselected unless onRewarded runs.
            findViewById<AppCompatRadioButton>(R.id.rb_1080).isChecked = false
            Ads.loadVideoRewardedAds(context, object : Ads.OnAdsRewardedListener {
                override fun onRewarded(item: RewardItem?) {
                    findViewById<AppCompatRadioButton>(R.id.rb_720).isChecked = false
                    findViewById<AppCompatRadioButton>(R.id.rb_480).isChecked = false
                    findViewById<AppCompatRadioButton>(R.id.rb_1080).isChecked = true
                    callback!!.onChooseAdsOption()
                }
            })
        }

        findViewById<TextViewBold>(R.id.tv_ok).setOnClickListener {
            // Takes no arguments; the chosen resolution exists only in the buttons' checked
            // states.
            callback!!.onSaveVideo()
        }
    }
}
