// Stand-in for com.google.android.gms.ads.rewarded.RewardItem (Google Mobile Ads SDK): the reward
// handed to OnUserEarnedRewardListener; the app reads nothing from it.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
