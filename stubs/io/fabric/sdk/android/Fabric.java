// Stand-in for the Fabric SDK that starts crash reporting kits: no kit is started here.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
