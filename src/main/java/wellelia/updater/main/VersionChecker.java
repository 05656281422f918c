package wellelia.updater.main;

import wellelia.updater.utils.PathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The installed versions, kept as name=version in versions.properties in the documents folder and
 * read when the checker is created.
 */
public class VersionChecker {

    private static final String VERSIONS_FILE = "versions.properties";

    private Properties versions = new Properties();

    /**
     * A file that can't be read is reported and leaves nothing installed.
     */
    public VersionChecker() {
        File file = getVersionsFile();
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                versions.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The installed version of a name, or null when it is not installed.
     */
    public synchronized String getInstalledVersion(String name) {
        return versions.getProperty(name);
    }

    /**
     * Stores the new version of a name and writes the file.
     */
    public synchronized void setInstalledVersion(String name, String version) throws IOException {
        versions.setProperty(name, version);
        File file = getVersionsFile();
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            versions.store(out, null);
        }
    }

    /**
     * Compares dotted versions part by part, numbers as numbers and other parts as text; a missing
     * part counts as 0, and any version is newer than none installed.
     */
    public boolean isNewer(String offered, String installed) {
        if (installed == null) {
            return true;
        }
        String[] offeredParts = offered.split("\\.");
        String[] installedParts = installed.split("\\.");
        for (int i = 0; i < Math.max(offeredParts.length, installedParts.length); i++) {
            String offeredPart = i < offeredParts.length ? offeredParts[i] : "0";
            String installedPart = i < installedParts.length ? installedParts[i] : "0";
            int result;
            if (offeredPart.matches("\\d+") && installedPart.matches("\\d+")) {
                result = Long.compare(Long.parseLong(offeredPart), Long.parseLong(installedPart));
            } else {
                result = offeredPart.compareTo(installedPart);
            }
            if (result != 0) {
                return result > 0;
            }
        }
        return false;
    }

    private File getVersionsFile() {
        return new File(PathUtils.getInstance().getDocumentsDir(), VERSIONS_FILE);
    }
}
