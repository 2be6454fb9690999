/*
 * Forwards Google Mobile Ads banner events to a mediation banner listener, passing the adapter
 * given at construction with every callback. Each AdListener callback maps to one or two listener
 * calls, and the load-failure code is passed through a helper before forwarding.
 */
package unnamed;

import com.google.ads.mediation.MediationBannerListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;

public final class AdMobBannerForwarder extends AdListener
{

    public AdMobBannerForwarder(AdMobAdapter admobadapter, MediationBannerListener mediationbannerlistener)
    {
        adapter = admobadapter;
        bannerListener = mediationbannerlistener;
    }

    @Override
    public void onAdClosed()
    {
        bannerListener.onDismissScreen(adapter);
    }

    @Override
    public void onAdFailedToLoad(int i)
    {
        bannerListener.onFailedToReceiveAd(adapter, com.google.android.gms.internal.bb.f(i));
    }

    @Override
    public void onAdLeftApplication()
    {
        bannerListener.onLeaveApplication(adapter);
    }

    @Override
    public void onAdLoaded()
    {
        bannerListener.onReceivedAd(adapter);
    }

    @Override
    public void onAdOpened()
    {
        // Opening the ad is reported as a click followed by a screen presentation, in that order.
        bannerListener.onClick(adapter);
        bannerListener.onPresentScreen(adapter);
    }

    private final AdMobAdapter adapter;
    private final MediationBannerListener bannerListener;
}
