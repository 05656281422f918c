package wellelia.updater.utils;

import java.io.File;

/**
 * Single shared helper for the folders the updater works in.
 */
public class PathUtils {

    private static PathUtils pathUtils = new PathUtils();

    private PathUtils() {
    }

    public static synchronized PathUtils getInstance() {
        return pathUtils;
    }

    /**
     * The user's Documents folder; user.home is read on each call.
     */
    public File getDocumentsDir() {
        return new File(System.getProperty("user.home"), "Documents");
    }
}
