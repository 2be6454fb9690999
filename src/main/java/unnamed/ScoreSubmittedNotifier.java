/*
 * Holds a SubmitScoreResult for a listener kept by the de.b superclass. When a runs, it reports
 * the result's own status code along with the result itself.
 */
package unnamed;

import com.google.android.gms.games.leaderboard.OnScoreSubmittedListener;
import com.google.android.gms.games.leaderboard.SubmitScoreResult;

public final class ScoreSubmittedNotifier
        extends com.google.android.gms.internal.de<com.google.android.gms.internal.er>.b<OnScoreSubmittedListener> {
    final com.google.android.gms.internal.em client;
    private final SubmitScoreResult result;

    public ScoreSubmittedNotifier(com.google.android.gms.internal.em client, OnScoreSubmittedListener onScoreSubmittedListener, SubmitScoreResult submitScoreResult) {
        client.super(onScoreSubmittedListener);
        this.client = client;
        this.result = submitScoreResult;
    }

    @Override
    public void a(OnScoreSubmittedListener onScoreSubmittedListener) {
        // The code comes from getStatusCode on the result, so it cannot differ from the code
        // carried inside the object passed next to it.
        onScoreSubmittedListener.onScoreSubmitted(this.result.getStatusCode(), this.result);
    }

    @Override
    protected void aF() {
    }
}
