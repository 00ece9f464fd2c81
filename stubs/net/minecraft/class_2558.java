// Stand-in for Minecraft's click event; class_10608 opens a URL.
package net.minecraft;

import java.net.URI;

public interface class_2558 {
    URI uri();

    record class_10608(URI uri) implements class_2558 {}
}
