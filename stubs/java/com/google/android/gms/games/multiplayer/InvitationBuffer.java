/* Stand-in for Google Play services' InvitationBuffer (com.google.android.gms.games.multiplayer, not served here):
 * the games API, which nothing in this app calls; it only has to compile. */
package com.google.android.gms.games.multiplayer;

import com.google.android.gms.common.data.d;

public class InvitationBuffer {
    private final d holder;

    public InvitationBuffer(d holder) {
        this.holder = holder;
    }

    public int getCount() {
        return 0;
    }

    public Invitation get(int position) {
        throw new IndexOutOfBoundsException(String.valueOf(position));
    }

    public void close() {
        holder.close();
    }
}
