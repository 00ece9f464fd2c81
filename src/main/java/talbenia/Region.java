/*
 * Gson fills these fields from JSON; only the name can be read back through a getter.
 */
package talbenia;

/** A music zone: the music URL to play within radius of x, z, in one dimension. */
public class Region {
    private String name, dimension, music;
    private double x, z, radius;

    public String getName() { return name; }
}
