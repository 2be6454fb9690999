/* Stand-in for the AdMob SDK's AdMobAdapter (com.google.ads.mediation.admob, not served here); nothing in this app
 * creates it. */
package com.google.ads.mediation.admob;

import com.google.ads.mediation.MediationBannerAdapter;

public class AdMobAdapter implements MediationBannerAdapter {
}
