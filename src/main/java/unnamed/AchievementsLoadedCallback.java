/*
 * Receives loaded achievements as a data holder through its b override and pairs that holder with
 * the stored listener in an AchievementsLoadedNotifier, which goes to client.a. The holder is
 * neither read nor closed here.
 */
package unnamed;

import com.google.android.gms.games.achievement.OnAchievementsLoadedListener;

public final class AchievementsLoadedCallback extends com.google.android.gms.internal.el {
    final com.google.android.gms.internal.em client;
    private final OnAchievementsLoadedListener listener;

    public AchievementsLoadedCallback(com.google.android.gms.internal.em client, OnAchievementsLoadedListener onAchievementsLoadedListener) {
        this.client = client;
        this.listener = com.google.android.gms.internal.dm.a(onAchievementsLoadedListener, "Listener must not be null");
    }

    @Override
    public void b(com.google.android.gms.common.data.d dataHolder) {
        this.client.a(new AchievementsLoadedNotifier(this.client, this.listener, dataHolder));
    }
}
