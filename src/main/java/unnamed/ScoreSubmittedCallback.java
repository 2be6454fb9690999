/*
 * Receives a submitted-score result as a holder through its d override. It turns that holder into
 * a SubmitScoreResult at once and passes the result, with the stored listener, to a
 * ScoreSubmittedNotifier for client.a.
 */
package unnamed;

import com.google.android.gms.games.leaderboard.OnScoreSubmittedListener;
import com.google.android.gms.games.leaderboard.SubmitScoreResult;

public final class ScoreSubmittedCallback extends com.google.android.gms.internal.el {
    final com.google.android.gms.internal.em client;
    private final OnScoreSubmittedListener listener;

    public ScoreSubmittedCallback(com.google.android.gms.internal.em client, OnScoreSubmittedListener onScoreSubmittedListener) {
        this.client = client;
        this.listener = com.google.android.gms.internal.dm.a(onScoreSubmittedListener, "Listener must not be null");
    }

    @Override
    public void d(com.google.android.gms.common.data.d dataHolder) {
        // Unlike the other callbacks, this one builds the result object here, so the notifier
        // holds a SubmitScoreResult and never sees the raw holder.
        this.client.a(new ScoreSubmittedNotifier(this.client, this.listener, new SubmitScoreResult(dataHolder)));
    }
}
