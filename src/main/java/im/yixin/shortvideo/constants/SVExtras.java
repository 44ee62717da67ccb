/*
 * Holds a single shared string constant used as a path key.
 */
package im.yixin.shortvideo.constants;

public class SVExtras {
    public static final String EXTRAS_PATH = "extras_path";
}
