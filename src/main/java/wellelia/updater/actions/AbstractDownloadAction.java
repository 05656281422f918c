/*
 * Gives every download action the HTTP client and version checker from its constructor, plus an
 * installation path and mode that must be set through the setters before execute runs. Subclasses
 * do the work in execute and report through notifyText, notifyProgress and notifyEnd. Each of
 * these passes the call to every registered listener in the order the listeners were added.
 */
package wellelia.updater.actions;

import wellelia.updater.main.VersionChecker;
import wellelia.updater.main.WelleliaHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.JDOMException;

/**
 * A download that ActionThreadPool runs: it gets the installation path and mode just before
 * execute, and tells its listeners what it does.
 */
public abstract class AbstractDownloadAction {

    protected WelleliaHttpClient httpClient;
    protected VersionChecker versionChecker;
    protected String installationPath;
    protected int installationMode;

    /**
     * Not synchronized, so listeners should be added before execute starts on another thread.
     */
    private List<IProgressListener> progressListenerList = new ArrayList<>();

    public AbstractDownloadAction(WelleliaHttpClient httpClient, VersionChecker versionChecker) {
        this.httpClient = httpClient;
        this.versionChecker = versionChecker;
    }

    /**
     * Declared to throw I/O, interruption and XML errors so that subclasses pass failures on
     * instead of reporting them.
     */
    public abstract void execute() throws IOException, InterruptedException, JDOMException;

    public void addProgressListener(IProgressListener progressListener) {
        progressListenerList.add(progressListener);
    }

    protected void notifyText(String text) {
        for (IProgressListener iProgressListener : progressListenerList) {
            iProgressListener.setText(text);
        }
    }

    protected void notifyProgress(int progress) {
        for (IProgressListener iProgressListener : progressListenerList) {
            iProgressListener.setProgress(progress);
        }
    }

    protected void notifyEnd() {
        for (IProgressListener iProgressListener : progressListenerList) {
            iProgressListener.end();
        }
    }

    //------------------------Getters & Setters------------------------//

    public void setInstallationPath(String installationPath) {
        this.installationPath = installationPath;
    }

    public void setInstallationMode(int installationMode) {
        this.installationMode = installationMode;
    }
}
