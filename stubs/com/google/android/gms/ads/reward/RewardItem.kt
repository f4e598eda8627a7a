// Stands in for com.google.android.gms.ads.reward.RewardItem (Google Mobile Ads, not rebuilt here): only the type
// of OnAdsRewardedListener.onRewarded's argument; no caller reads a member of it.
package com.google.android.gms.ads.reward

interface RewardItem
