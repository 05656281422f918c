package wellelia.updater.main;

import wellelia.updater.items.ItemParserException;
import wellelia.updater.items.ItemPlugin;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Reads the update server's updates.xml and opens its plugin files. The server's base URL is the
 * system property wellelia.server, read when the client is made.
 */
public class WelleliaHttpClient {

    private static final String DEFAULT_SERVER = "http://www.updater-project.example/";

    private VersionChecker versionChecker;
    private String server;
    private Document document;

    public WelleliaHttpClient(VersionChecker versionChecker) {
        this.versionChecker = versionChecker;
        server = System.getProperty("wellelia.server", DEFAULT_SERVER);
    }

    /**
     * Fetches the document anew; the core row is [name, installed version or "-", offered version,
     * false], or null when the server offers no core.
     */
    public Vector<Object> getCoreDataVector() throws IOException, JDOMException, ItemParserException {
        document = null;
        Element core = getDocument().getRootElement().getChild("core");
        if (core == null) {
            return null;
        }
        String name = core.getAttributeValue("name");
        String version = core.getAttributeValue("version");
        if (name == null || version == null) {
            throw new ItemParserException("The core entry lacks a name or a version");
        }
        String installed = versionChecker.getInstalledVersion(name);
        Vector<Object> row = new Vector<>();
        row.add(name);
        row.add(installed != null ? installed : "-");
        row.add(version);
        row.add(Boolean.FALSE);
        return row;
    }

    /**
     * The plugins' names in document order.
     */
    public Vector<String> getPluginNameList() throws IOException, JDOMException {
        Vector<String> names = new Vector<>();
        for (Object iPlugin : getDocument().getRootElement().getChildren("plugin")) {
            names.add(((Element) iPlugin).getAttributeValue("name"));
        }
        return names;
    }

    /**
     * The row [name, installed plugin or "-", offered plugin, offered newer than installed], or
     * null when no plugin has this name.
     */
    public Vector<Object> getPluginRow(String name) throws IOException, JDOMException, ItemParserException {
        for (Object iObj : getDocument().getRootElement().getChildren("plugin")) {
            Element iPlugin = (Element) iObj;
            if (name != null && name.equals(iPlugin.getAttributeValue("name"))) {
                String version = iPlugin.getAttributeValue("version");
                String file = iPlugin.getAttributeValue("file");
                if (version == null || file == null) {
                    throw new ItemParserException("The plugin " + name + " lacks a version or a file");
                }
                String installed = versionChecker.getInstalledVersion(name);
                Vector<Object> row = new Vector<>();
                row.add(name);
                row.add(installed != null ? new ItemPlugin(name, installed, null) : "-");
                row.add(new ItemPlugin(name, version, file));
                row.add(Boolean.valueOf(versionChecker.isNewer(version, installed)));
                return row;
            }
        }
        return null;
    }

    /**
     * Opens the plugin file as the server serves it, under plugins/.
     */
    public URLConnection openPluginConnection(String file) throws IOException {
        return new URL(server + "plugins/" + file).openConnection();
    }

    /**
     * The document of the current load, fetched first when no load has fetched it.
     */
    private Document getDocument() throws IOException, JDOMException {
        if (document == null) {
            document = new SAXBuilder().build(new URL(server + "updates.xml"));
        }
        return document;
    }
}
