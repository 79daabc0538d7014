/*
 * Carries one query to CityLookup.search(); running it on a worker thread keeps the blocking
 * network call off the caller's thread.
 */
package com.lorbedex.launcher.weatherpackage;

/**
 * Runs a city lookup off the main thread.
 */
final class CityLookupTask implements Runnable {
    final CityLookup lookup;
    final String query;

    CityLookupTask(CityLookup lookup, String query) {
        this.lookup = lookup;
        this.query = query;
    }

    public final void run() {
        lookup.search(query);
    }
}
