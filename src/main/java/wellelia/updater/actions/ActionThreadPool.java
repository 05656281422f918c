/*
 * Runs the queued download work as one background batch. Callers register listeners and actions on
 * the single shared instance, set path and mode, then call executeAll. The SwingWorker notifies
 * start, checks the mode, fills in a default path, passes path and mode to each action, and runs
 * the core action before the plugins in insertion order. An IOException, InterruptedException or
 * JDOMException ends the batch early. It is reported to every listener instead of the end
 * notification.
 */
package wellelia.updater.actions;

import wellelia.updater.main.WelleliaUpdater;
import wellelia.updater.utils.PathUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingWorker;

import org.jdom.JDOMException;

public class ActionThreadPool {
    
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same actions, listeners and settings.
     */
    private static ActionThreadPool actionThreadPool = new ActionThreadPool();
    
    private CoreDownloadAction coreDownloadAction = null;
    private List<PluginDownloadAction> pluginDownloadActionList = null;
    
    private String installationPath;
    /**
     * Defaults to MODE_UPDATE. Only MODE_UNKNOWN is rejected when the batch runs; any other value
     * is handed to the actions as given.
     */
    private int installMode = MODE_UPDATE;
    
    private List<IProgressListener> progressListenerList = new ArrayList<>();

    public static final int MODE_UNKNOWN = 0;
    public static final int MODE_UPDATE = 1;

    private ActionThreadPool() {
    }
    
    public static synchronized ActionThreadPool getInstance(){
        return actionThreadPool;
    }
    
    public void addProgressListener(IProgressListener progressListener){
        progressListenerList.add(progressListener);
    }
    
    /**
     * Returns at once. All actions run on the SwingWorker thread, so listener callbacks arrive off
     * the Swing event thread.
     */
    public void executeAll() {
        new SwingWorker(){

            @Override
            protected Object doInBackground() {
                try {
                    notifyStart();
                    // Checked before any action runs, so listeners see start followed by error and
                    // never end.
                    if (installMode == MODE_UNKNOWN) {
                        throw new IOException("Unknown install mode");
                    }
                    if (installationPath == null || installationPath.isEmpty()) {
                        // An unset or empty path falls back to the absolute path of the documents
                        // directory, and the field keeps that value for later runs.
                        installationPath = PathUtils.getInstance().getDocumentsDir().getAbsolutePath();
                    }
                    if (coreDownloadAction != null) {
                        coreDownloadAction.setInstallationPath(installationPath);
                        coreDownloadAction.setInstallationMode(installMode);
                        coreDownloadAction.execute();
                    }
                    
                    if (pluginDownloadActionList != null) {
                        // Plugins run one after another. An exception from one stops the rest,
                        // because the catch blocks sit outside the loop.
                        for (PluginDownloadAction iAction : pluginDownloadActionList) {
                            iAction.setInstallationPath(installationPath);
                            iAction.setInstallationMode(installMode);
                            iAction.execute();
                        }
                    }
                    
                    // Remove the temporary download folder
                    String path = installationPath;

                    // The separator is appended only when missing, so with a backslash separator
                    // "D:\Wellelia" becomes "D:\Wellelia\tmp" with no doubled separator.
                    if (!path.endsWith(WelleliaUpdater.SEPARATOR)) {
                        path += WelleliaUpdater.SEPARATOR;
                    }
                    path += "tmp";
                    // File.delete removes a directory only when it is empty.
                    new File(path).delete();
                    notifyEnd();
                } catch (IOException e) {
                    printError(e);
                } catch (InterruptedException e) {
                    printError(e);
                } catch (JDOMException e) {
                    printError(e);
                }
                return null;
            }}.execute();
            
    }
    
    private void notifyStart() {
        for (IProgressListener iProgressListener : progressListenerList) {
            iProgressListener.start();
        }
    }
    
    private void notifyEnd() {
        for (IProgressListener iProgressListener : progressListenerList) {  
            iProgressListener.end();
            
        }
    }
    private void printError(String message) {
        for (IProgressListener iProgressListener : progressListenerList) {
            iProgressListener.error(message);     
        }
        
    }
    
    private void printError(Exception e){
        for (IProgressListener iProgressListener : progressListenerList) {
            iProgressListener.error(e);
        }
    }
    
    //------------------------Getters & Setters------------------------//

    public void setCoreDownloadAction(CoreDownloadAction coreDownloadAction) {
        this.coreDownloadAction = coreDownloadAction;
    }

    /**
     * The list is created on first add and stays null until then, which executeAll treats as
     * having no plugins.
     */
    public void addPluginDownloadAction(PluginDownloadAction action) {
        if (pluginDownloadActionList == null) {
            pluginDownloadActionList = new ArrayList<>();
        }
        pluginDownloadActionList.add(action);
    }

    public String getInstallationPath() {
        return installationPath;
    }

    public void setInstallationPath(String installationPath) {
        this.installationPath = installationPath;
    }

    public int getInstallMode() {
        return installMode;
    }

    public void setInstallMode(int installMode) {
        this.installMode = installMode;
    }
    
    
}
