/*
 * Download action for the core item. It forwards the HTTP client and version checker to
 * AbstractDownloadAction, and ActionThreadPool sets path and mode before calling execute.
 */
package wellelia.updater.actions;

import wellelia.updater.main.WelleliaHttpClient;
import wellelia.updater.main.VersionChecker;

import java.io.IOException;

import org.jdom.JDOMException;

public class CoreDownloadAction extends AbstractDownloadAction{

    public CoreDownloadAction(WelleliaHttpClient httpClient, VersionChecker versionChecker) {
        super(httpClient,versionChecker);
    }

    @Override
    public void execute() throws IOException, InterruptedException, JDOMException{
    }
    
}
