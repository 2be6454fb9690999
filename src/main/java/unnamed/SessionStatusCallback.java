/*
 * Makes a session the active one once it reports open; any other state or exception is ignored.
 */
package unnamed;

import com.facebook.Session;
import com.facebook.SessionState;

class SessionStatusCallback implements Session.StatusCallback {

    @Override
    public void call(final Session session, final SessionState state,
                     final Exception exception) {
        if (session.isOpened()) {
            Session.setActiveSession(session);
        }
    }
}
