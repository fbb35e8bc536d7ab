package de.pelriza.ratingreminder;

/**
 * Shared constant names; only the rating event name is defined here.
 */
public class OneSignalConstants {

    /**
     * The event name for the rating event
     */
    public static String ONE_SIGNAL_EVENT_RATED_VERSION = "rated_version";
}
