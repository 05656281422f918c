package wellelia.updater;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

/**
 * Test helper: an update site and a user home in temporary folders, pointed at by the settings
 * that the program reads.
 */
public class UpdateSite {

    /**
     * Writes updates.xml with these entries and a plugins/ file for each name, sets wellelia.server
     * to the site and user.home to the home, and writes versions.properties when given.
     */
    public static File create(File root, String entries, String versions, String... pluginFiles)
            throws IOException {
        File site = new File(root, "site");
        new File(site, "plugins").mkdirs();
        write(new File(site, "updates.xml"), "<updates>" + entries + "</updates>");
        for (String iFile : pluginFiles) {
            write(new File(site, "plugins/" + iFile), "content of " + iFile);
        }
        File home = new File(root, "home");
        new File(home, "Documents").mkdirs();
        if (versions != null) {
            write(new File(home, "Documents/versions.properties"), versions);
        }
        System.setProperty("wellelia.server", site.toURI().toString());
        System.setProperty("user.home", home.getAbsolutePath());
        return home;
    }

    public static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Asks the condition on the Swing event thread until it holds, for 20 seconds at most.
     */
    public static boolean waitOnEdt(final Callable<Boolean> condition) throws Exception {
        final boolean[] result = new boolean[1];
        for (int i = 0; i < 200 && !result[0]; i++) {
            SwingUtilities.invokeAndWait(new Runnable() {

                @Override
                public void run() {
                    try {
                        result[0] = condition.call();
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
            if (!result[0]) {
                Thread.sleep(100);
            }
        }
        return result[0];
    }
}
