/*
 * Holds only a listener in the de.b superclass, with client as the enclosing instance. When a
 * runs, it calls onSignOutComplete with no arguments.
 */
package unnamed;

import com.google.android.gms.games.OnSignOutCompleteListener;

public final class SignOutNotifier
        extends com.google.android.gms.internal.de<com.google.android.gms.internal.er>.b<OnSignOutCompleteListener> {
    final com.google.android.gms.internal.em client;

    public SignOutNotifier(com.google.android.gms.internal.em client, OnSignOutCompleteListener onSignOutCompleteListener) {
        client.super(onSignOutCompleteListener);
        this.client = client;
    }

    @Override
    public void a(OnSignOutCompleteListener onSignOutCompleteListener) {
        // There is no null check here, unlike the P2P notifiers.
        onSignOutCompleteListener.onSignOutComplete();
    }

    @Override
    protected void aF() {
    }
}
