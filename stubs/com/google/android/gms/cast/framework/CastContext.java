// Stand-in for the Cast SDK's entry point: one per app, holding its session manager.
package com.google.android.gms.cast.framework;

import android.content.Context;

public class CastContext {
    private static CastContext instance;
    private final Context app;
    private final SessionManager sessionManager = new SessionManager();

    private CastContext(Context app) {
        this.app = app;
    }

    public static synchronized CastContext getSharedInstance(Context context) {
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new CastContext(context.getApplicationContext());
        }
        return instance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }
}
