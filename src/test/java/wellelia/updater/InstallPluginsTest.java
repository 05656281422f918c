/*
 * Tests plugin installs end to end. One test drives the whole window, from the picker's Finish
 * button to the files and versions on disk. The other runs a single PluginDownloadAction whose
 * file the server lacks. UpdateSite builds the server content and starting versions in the
 * temporary folder and returns the home folder, whose Documents folder holds the installation.
 * Later state changes are awaited through UpdateSite.waitOnEdt.
 */
package wellelia.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import wellelia.updater.actions.PluginDownloadAction;
import wellelia.updater.components.BottomPanel;
import wellelia.updater.components.InstallerView;
import wellelia.updater.items.ItemPlugin;
import wellelia.updater.main.VersionChecker;
import wellelia.updater.main.WelleliaHttpClient;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InstallPluginsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void finishInstallsTickedPlugins() throws Exception {
        // mapviewer has 1.1 installed and 1.2 offered, so isNewer ticks it. geocoder has no
        // installed version, so it is ticked too. The core row starts unticked.
        final File home = UpdateSite.create(folder.getRoot(),
                "<core name='Wellelia GIS' version='2.1'/>"
                        + "<plugin name='mapviewer' version='1.2' file='mapviewer-1.2.jar'/>"
                        + "<plugin name='geocoder' version='1.0.3' file='geocoder-1.0.3.jar'/>",
                "mapviewer=1.1\n", "mapviewer-1.2.jar", "geocoder-1.0.3.jar");
        File documents = new File(home, "Documents");
        // An old jar in the plugin folder, which the update is expected to remove along with the
        // folder.
        UpdateSite.write(new File(documents, "plugins/mapviewer/mapviewer-1.1.jar"), "old");

        final InstallerView[] view = new InstallerView[1];
        SwingUtilities.invokeAndWait(new Runnable() {

            @Override
            public void run() {
                // Swing components are created on the event thread; the array carries the view out
                // of the runnable.
                view[0] = new InstallerView();
            }
        });
        final JTable table = find(view[0], JTable.class);
        final BottomPanel bottomPanel = find(view[0], BottomPanel.class);
        assertTrue(UpdateSite.waitOnEdt(new Callable<Boolean>() {

            @Override
            public Boolean call() {
                // Three rows (core, mapviewer, geocoder) mean the picker's background load has
                // filled the table.
                return table.getRowCount() == 3;
            }
        }));
        SwingUtilities.invokeAndWait(new Runnable() {

            @Override
            public void run() {
                bottomPanel.getButtonFinish().doClick();
            }
        });
        assertTrue(UpdateSite.waitOnEdt(new Callable<Boolean>() {

            @Override
            public Boolean call() {
                // BottomPanel.end renames Cancel to Close, so this marks the end of the install.
                return "Close".equals(bottomPanel.getButtonCancel().getText());
            }
        }));

        assertEquals("content of mapviewer-1.2.jar", read(new File(documents, "plugins/mapviewer/mapviewer-1.2.jar")));
        assertEquals("content of geocoder-1.0.3.jar", read(new File(documents, "plugins/geocoder/geocoder-1.0.3.jar")));
        assertFalse(new File(documents, "plugins/mapviewer/mapviewer-1.1.jar").exists());
        assertFalse(new File(documents, "tmp").exists());
        // A fresh checker reads versions.properties again, which shows the versions reached the
        // disk and were not only held in memory.
        VersionChecker stored = new VersionChecker();
        assertEquals("1.2", stored.getInstalledVersion("mapviewer"));
        assertEquals("1.0.3", stored.getInstalledVersion("geocoder"));
        SwingUtilities.invokeAndWait(new Runnable() {

            @Override
            public void run() {
                view[0].dispose();
            }
        });
    }

    @Test
    public void missingPluginFileThrowsAndStoresNoVersion() throws Exception {
        File home = UpdateSite.create(folder.getRoot(), "", null);
        VersionChecker versionChecker = new VersionChecker();
        PluginDownloadAction action = new PluginDownloadAction(new WelleliaHttpClient(versionChecker), versionChecker);
        action.setItemNewPlugin(new ItemPlugin("mapviewer", "1.2", "mapviewer-1.2.jar"));
        // No old plugin is set, so nothing is deleted whatever the mode.
        action.setInstallationPath(new File(home, "Documents").getAbsolutePath());
        try {
            action.execute();
            fail("a missing plugin file must throw");
        } catch (IOException expected) {
        }
        // The exception comes from the download, before setInstalledVersion runs, so neither this
        // checker nor the file holds a version.
        assertNull(versionChecker.getInstalledVersion("mapviewer"));
        assertNull(new VersionChecker().getInstalledVersion("mapviewer"));
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * The first component of this type in the container's tree.
     */
    private static <T> T find(Container container, Class<T> type) {
        // Walks depth-first in component order, so the first match in a pre-order walk wins.
        // Recursion is needed because a window holds its content below the root pane.
        for (Component iComponent : container.getComponents()) {
            if (type.isInstance(iComponent)) {
                return type.cast(iComponent);
            }
            if (iComponent instanceof Container) {
                T found = find((Container) iComponent, type);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing in the tree matches.
        return null;
    }
}
