/*
 * Declares a class holding an empty nested MetaData class.
 */
package tv.bitx.providers;

public class MovieMetaProvider {

    public static class MetaData {
    }
}
