package wellelia.updater.items;

/**
 * A plugin as the update server offers it, or as it is installed (then the file is unknown).
 */
public class ItemPlugin {

    private String name;
    private String version;
    private String file;

    public ItemPlugin(String name, String version, String file) {
        this.name = name;
        this.version = version;
        this.file = file;
    }

    /**
     * The version, so that the table's version cells show it.
     */
    @Override
    public String toString() {
        return version;
    }

    //------------------------Getters & Setters------------------------//

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getFile() {
        return file;
    }
}
