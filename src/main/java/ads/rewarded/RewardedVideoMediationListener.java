/*
 * Callback contract for a mediated rewarded video ad. Each event (load success, load failure with
 * an int error code, open, impression, video start and completion, reward, close, leaving the app)
 * reports the adapter it came from, and onInitialize receives a Bundle of extras.
 */
package ads.rewarded;

import android.os.Bundle;

import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;

import reward.RewardData;

@Deprecated
public interface RewardedVideoMediationListener {

    void onInitialize(Bundle extras);

    void onAdLoaded(MediationRewardedVideoAdAdapter adapter);

    void onAdFailedToLoad(MediationRewardedVideoAdAdapter adapter, int errorCode);

    void onAdOpened(MediationRewardedVideoAdAdapter adapter);

    void onRewarded(MediationRewardedVideoAdAdapter adapter, RewardData reward);

    void onAdImpression(MediationRewardedVideoAdAdapter adapter);

    void onVideoStarted(MediationRewardedVideoAdAdapter adapter);

    void onVideoCompleted(MediationRewardedVideoAdAdapter adapter);

    void onAdClosed(MediationRewardedVideoAdAdapter adapter);

    void onAdLeftApplication(MediationRewardedVideoAdAdapter adapter);
}
