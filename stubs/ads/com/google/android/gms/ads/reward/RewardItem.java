// Stand-in for the ad service's SDK, which is not served: no reward is ever given.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
