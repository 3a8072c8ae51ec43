/*
 * Declares an Activity subclass with no members of its own.
 */
package tv.bitx.chromecast;

import android.app.Activity;

public class FfmpegActivity extends Activity {
}
