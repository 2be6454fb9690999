/*
 * Keeps a listener and a data holder in the de.c superclass, built with client as the enclosing
 * instance. When a runs, it reports the holder's status code along with an AchievementBuffer over
 * that same holder.
 */
package unnamed;

import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.OnAchievementsLoadedListener;

public final class AchievementsLoadedNotifier
        extends com.google.android.gms.internal.de<com.google.android.gms.internal.er>.c<OnAchievementsLoadedListener> {
    final com.google.android.gms.internal.em client;

    AchievementsLoadedNotifier(com.google.android.gms.internal.em client, OnAchievementsLoadedListener onAchievementsLoadedListener,
            com.google.android.gms.common.data.d dataHolder) {
        client.super(onAchievementsLoadedListener, dataHolder);
        this.client = client;
    }

    @Override
    protected void a(OnAchievementsLoadedListener onAchievementsLoadedListener, com.google.android.gms.common.data.d dataHolder) {
        // The status code and the buffer both come from the holder that a receives, so they always
        // describe the same result.
        onAchievementsLoadedListener.onAchievementsLoaded(dataHolder.getStatusCode(), new AchievementBuffer(dataHolder));
    }
}
