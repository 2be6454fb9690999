/*
 * Carries one RealTimeMessage to a listener kept by the de.b superclass. When a runs, it first
 * passes the tag "GamesClient" and a text to ep.b, then hands the message to
 * onRealTimeMessageReceived.
 */
package unnamed;

import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;

public final class RealTimeMessageNotifier
        extends com.google.android.gms.internal.de<com.google.android.gms.internal.er>.b<RealTimeMessageReceivedListener> {
    final com.google.android.gms.internal.em client;
    private final RealTimeMessage message;

    RealTimeMessageNotifier(com.google.android.gms.internal.em client, RealTimeMessageReceivedListener realTimeMessageReceivedListener, RealTimeMessage realTimeMessage) {
        client.super(realTimeMessageReceivedListener);
        this.client = client;
        this.message = realTimeMessage;
    }

    @Override
    public void a(RealTimeMessageReceivedListener realTimeMessageReceivedListener) {
        // The ep.b call happens before the null check, so it runs even when no listener is
        // present.
        com.google.android.gms.internal.ep.b("GamesClient", "Deliver Message received callback");
        // A null listener means the message is dropped without error.
        if (realTimeMessageReceivedListener != null) {
            realTimeMessageReceivedListener.onRealTimeMessageReceived(this.message);
        }
    }

    @Override
    protected void aF() {
    }
}
