/* Stand-in for Google Play services' AchievementBuffer (com.google.android.gms.games.achievement, not served
 * here): the games API, which nothing in this app calls; it only has to compile. */
package com.google.android.gms.games.achievement;

import com.google.android.gms.common.data.d;

public class AchievementBuffer {
    public AchievementBuffer(d holder) {
    }
}
