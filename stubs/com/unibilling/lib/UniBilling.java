// Stand-in for the billing library: nothing can be bought here, so Pro stays unpaid and can be offered once init ran.
package com.unibilling.lib;

import android.app.Activity;
import android.content.Context;

public class UniBilling {
    private static boolean initialized;

    public static void init(Context context) {
        initialized = true;
    }

    public static boolean isProAvailable() {
        return initialized;
    }

    public static void purchasePro(Activity activity) {
    }
}
