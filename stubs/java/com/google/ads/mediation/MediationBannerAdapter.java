/* Stand-in for the AdMob SDK's MediationBannerAdapter (com.google.ads.mediation, not served here): the adapter
 * type the mediation listener takes; nothing in this app calls it. */
package com.google.ads.mediation;

public interface MediationBannerAdapter {
}
