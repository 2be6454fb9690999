/*
 * Answers a sign-out completion, which carries no data, by passing a SignOutNotifier with the
 * stored listener to client.a instead of calling the listener.
 */
package unnamed;

import com.google.android.gms.games.OnSignOutCompleteListener;

public final class SignOutCallback extends com.google.android.gms.internal.el {
    final com.google.android.gms.internal.em client;
    private final OnSignOutCompleteListener listener;

    public SignOutCallback(com.google.android.gms.internal.em client, OnSignOutCompleteListener onSignOutCompleteListener) {
        this.client = client;
        // dm.a is given the listener and a null-related message, and what it returns is stored.
        this.listener = com.google.android.gms.internal.dm.a(onSignOutCompleteListener, "Listener must not be null");
    }

    @Override
    public void onSignOutComplete() {
        this.client.a(new SignOutNotifier(this.client, this.listener));
    }
}
