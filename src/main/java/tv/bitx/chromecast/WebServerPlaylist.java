/*
 * Declares a class with no members.
 */
package tv.bitx.chromecast;

public class WebServerPlaylist {
}
