package com.chuckerteam.chucker.api;

/**
 * Stand-in for Chucker's retention settings (com.chuckerteam.chucker.api): how long captured HTTP
 * calls are kept. Chucker 3.4.0 is served, but it stores calls in a Room database, and Room is not
 * served from Maven Central, so its classes cannot load here.
 */
public class RetentionManager {

    public enum Period {
        ONE_HOUR(60 * 60 * 1000L),
        ONE_DAY(24 * 60 * 60 * 1000L),
        ONE_WEEK(7 * 24 * 60 * 60 * 1000L),
        FOREVER(0L);

        /** kept for this many ms; 0 = forever */
        final long millis;

        Period(long millis) {
            this.millis = millis;
        }
    }
}
