// Stand-in for the Cast SDK's description of a media item: a type only here.
package com.google.android.gms.cast;

public class MediaInfo {
}
