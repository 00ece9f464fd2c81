/*
 * Collects regions in one static copy-on-write list shared by all callers; addRegion only appends,
 * so duplicates are kept.
 */
package talbenia;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The zones that the client knows; added from the server's threads. */
public class MusicManager {
    private static final List<Region> regions = new CopyOnWriteArrayList<>();

    public static void addRegion(Region region) { regions.add(region); }
}
