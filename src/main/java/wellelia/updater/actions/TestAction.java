/*
 * Minimal AbstractDownloadAction subclass that forwards the HTTP client and version checker, with
 * an execute override that declares no checked exceptions.
 */
package wellelia.updater.actions;

import wellelia.updater.main.WelleliaHttpClient;
import wellelia.updater.main.VersionChecker;

public class TestAction extends AbstractDownloadAction{
    public TestAction(WelleliaHttpClient httpClient, VersionChecker versionChecker){
        super(httpClient,versionChecker);
    }

    @Override
    public void execute() {
        
    }
    
}
