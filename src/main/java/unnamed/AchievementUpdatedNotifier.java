/*
 * Holds one achievement-update result, a status code and an achievement id, for a listener that is
 * kept by the de.b superclass. When its a method runs, it passes both values unchanged to that
 * listener's onAchievementUpdated.
 */
package unnamed;

import com.google.android.gms.games.achievement.OnAchievementUpdatedListener;

public final class AchievementUpdatedNotifier
        extends com.google.android.gms.internal.de<com.google.android.gms.internal.er>.b<OnAchievementUpdatedListener> {
    final com.google.android.gms.internal.em client;
    private final String achievementId;
    private final int statusCode;

    AchievementUpdatedNotifier(com.google.android.gms.internal.em client, OnAchievementUpdatedListener onAchievementUpdatedListener, int statusCode, String achievementId) {
        // The superclass is an inner class of de, so it must be built on an enclosing instance;
        // client serves as that instance here.
        client.super(onAchievementUpdatedListener);
        this.client = client;
        this.statusCode = statusCode;
        this.achievementId = achievementId;
    }

    @Override
    protected void a(OnAchievementUpdatedListener onAchievementUpdatedListener) {
        onAchievementUpdatedListener.onAchievementUpdated(this.statusCode, this.achievementId);
    }

    @Override
    protected void aF() {
    }
}
