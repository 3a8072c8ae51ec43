// Stand-in for the Cast SDK's session manager. Beside the SDK's calls, joinReceiver, suspend and resume play the
// device's side: a receiver joining, its connection lost and found again.
package com.google.android.gms.cast.framework;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"rawtypes", "unchecked"})
public class SessionManager {
    private final Map<SessionManagerListener, Class> listeners = new LinkedHashMap<>();
    private CastSession currentSession;

    public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        listeners.put(listener, sessionClass);
    }

    public CastSession getCurrentCastSession() {
        return currentSession;
    }

    // stopCasting is ignored here and onSessionEnded always gets error 0. In the Cast SDK,
    // stopCasting decides whether the receiver application is also stopped.
    public void endCurrentSession(boolean stopCasting) {
        CastSession session = currentSession;
        if (session == null) {
            return;
        }
        for (SessionManagerListener l : listenersOf(session)) l.onSessionEnding(session);
        session.connected = false;
        currentSession = null;
        for (SessionManagerListener l : listenersOf(session)) l.onSessionEnded(session, 0);
    }

    public CastSession joinReceiver() {
        CastSession session = new CastSession();
        for (SessionManagerListener l : listenersOf(session)) l.onSessionStarting(session);
        session.connected = true;
        currentSession = session;
        for (SessionManagerListener l : listenersOf(session)) l.onSessionStarted(session, "session");
        return session;
    }

    public void suspend() {
        currentSession.connected = false;
        for (SessionManagerListener l : listenersOf(currentSession)) l.onSessionSuspended(currentSession, 0);
    }

    public void resume() {
        for (SessionManagerListener l : listenersOf(currentSession)) l.onSessionResuming(currentSession, "session");
        currentSession.connected = true;
        for (SessionManagerListener l : listenersOf(currentSession)) l.onSessionResumed(currentSession, true);
    }

    private List<SessionManagerListener> listenersOf(Session session) {
        List<SessionManagerListener> found = new ArrayList<>();
        for (Map.Entry<SessionManagerListener, Class> e : listeners.entrySet()) {
            if (e.getValue().isInstance(session)) found.add(e.getKey());
        }
        return found;
    }
}
