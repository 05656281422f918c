/*
 * Installs one plugin in two phases. First it streams the file into tmp under the installation
 * path, reporting percent progress. Then it moves the file into the plugin's own folder and
 * records the version. The new-plugin item and the installation path must be set before execute;
 * the old plugin may stay null. The version is written only after the move succeeds, so any
 * earlier failure leaves the stored version untouched and sends no end.
 */
package wellelia.updater.actions;

import wellelia.updater.items.ItemPlugin;
import wellelia.updater.main.VersionChecker;
import wellelia.updater.main.WelleliaHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Downloads a plugin into tmp/, removes the old plugin's folder in MODE_UPDATE, moves the file to
 * plugins/<name>/ and stores the new version. Errors are thrown on to the caller.
 */
public class PluginDownloadAction extends AbstractDownloadAction {

    private ItemPlugin itemNewPlugin;
    private ItemPlugin itemOldPlugin;

    public PluginDownloadAction(WelleliaHttpClient httpClient, VersionChecker versionChecker) {
        super(httpClient, versionChecker);
    }

    @Override
    public void execute() throws IOException {
        File tmpDir = new File(installationPath, "tmp");
        File pluginsDir = new File(installationPath, "plugins");
        tmpDir.mkdirs();
        File tmpFile = new File(tmpDir, itemNewPlugin.getFile());

        notifyText("Downloading " + itemNewPlugin.getName() + " " + itemNewPlugin.getVersion());
        URLConnection connection = httpClient.openPluginConnection(itemNewPlugin.getFile());
        // This is -1 when the server sends no length, and then no progress is reported.
        long length = connection.getContentLengthLong();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmpFile)) {
            byte[] buffer = new byte[8192];
            long done = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (length > 0) {
                    // Computed in long so that large files don't overflow; for example, 4096 bytes
                    // of 16384 gives 4096*100/16384 = 25.
                    notifyProgress((int) (done * 100 / length));
                }
            }
        }

        notifyText("Installing " + itemNewPlugin.getName() + " " + itemNewPlugin.getVersion());
        // The old folder is removed whole before the new one is made. When old and new share a
        // name, this clears earlier files out of plugins/<name>/ and the mkdirs below recreates
        // the folder.
        if (installationMode == ActionThreadPool.MODE_UPDATE && itemOldPlugin != null) {
            delete(new File(pluginsDir, itemOldPlugin.getName()));
        }
        File pluginDir = new File(pluginsDir, itemNewPlugin.getName());
        pluginDir.mkdirs();
        // REPLACE_EXISTING lets a reinstall of the same file overwrite it instead of failing.
        Files.move(tmpFile.toPath(), new File(pluginDir, itemNewPlugin.getFile()).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        versionChecker.setInstalledVersion(itemNewPlugin.getName(), itemNewPlugin.getVersion());
        notifyText(itemNewPlugin.getName() + " " + itemNewPlugin.getVersion() + " installed");
        notifyEnd();
    }

    /**
     * Removes a file or a folder with all it holds.
     */
    private void delete(File file) throws IOException {
        // listFiles returns null for a plain file or a path that doesn't exist, which ends the
        // recursion. Children go first because File.delete fails on a folder that isn't empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File iChild : children) {
                delete(iChild);
            }
        }
        // A path that doesn't exist is not an error.
        if (file.exists() && !file.delete()) {
            throw new IOException("Can't remove " + file);
        }
    }

    //------------------------Getters & Setters------------------------//

    public void setItemNewPlugin(ItemPlugin itemNewPlugin) {
        this.itemNewPlugin = itemNewPlugin;
    }

    public void setItemOldPlugin(ItemPlugin itemOldPlugin) {
        this.itemOldPlugin = itemOldPlugin;
    }
}
