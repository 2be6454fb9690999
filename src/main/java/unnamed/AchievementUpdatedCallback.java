/*
 * Takes an achievement-update result, a status code and an achievement id, and wraps both with the
 * stored listener in an AchievementUpdatedNotifier. It hands that notifier to client.a and does
 * not call the listener itself.
 */
package unnamed;

import com.google.android.gms.games.achievement.OnAchievementUpdatedListener;

public final class AchievementUpdatedCallback extends com.google.android.gms.internal.el {
    final com.google.android.gms.internal.em client;
    private final OnAchievementUpdatedListener listener;

    public AchievementUpdatedCallback(com.google.android.gms.internal.em client, OnAchievementUpdatedListener onAchievementUpdatedListener) {
        this.client = client;
        // The listener is passed with a null-related message through dm.a, and what dm.a returns
        // is what gets stored.
        this.listener = com.google.android.gms.internal.dm.a(onAchievementUpdatedListener, "Listener must not be null");
    }

    @Override
    public void onAchievementUpdated(int statusCode, String achievementId) {
        this.client.a(new AchievementUpdatedNotifier(this.client, this.listener, statusCode, achievementId));
    }
}
