package com.jalvomex.slideshow.videoslideshowmaker.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.google.android.gms.ads.reward.RewardItem

/**
 * A plain stand-in for the app's ad service (banners and rewarded videos); no ad network is
 * reachable here, so no ad can load. Banners report an error and stay hidden, and no reward is
 * ever given, so everything gated behind a rewarded ad stays locked.
 */
object Ads {

    interface OnAdsListener {
        fun onAdLoaded()
        fun onAdClose()
        fun onAdOpened()
        fun onError()
    }

    interface OnAdsRewardedListener {
        fun onRewarded(rewardItem: RewardItem?)
    }

    /**
     * The banner fails at once: the listener gets onError, and the caller hides the container.
     */
    fun initBanner(activity: Activity, container: RelativeLayout, listener: OnAdsListener) {
        listener.onError()
    }

    /**
     * The banner fails at once, so its container is hidden.
     */
    fun loadBannerAds(activity: Activity, container: ViewGroup?) {
        container?.visibility = View.GONE
    }

    /**
     * The rewarded video never loads: onRewarded is never called.
     */
    fun loadVideoRewardedAds(context: Context?, listener: OnAdsRewardedListener) {
    }
}
