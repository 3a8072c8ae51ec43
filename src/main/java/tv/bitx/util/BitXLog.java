/*
 * Forwards to android.util.Log at debug, warning and error level; String.valueOf turns a null
 * message into the text "null".
 */
package tv.bitx.util;

import android.util.Log;

public class BitXLog {

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }
}
