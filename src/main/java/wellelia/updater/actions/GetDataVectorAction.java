/*
 * Collects table rows on a SwingWorker thread: first the core row, then one row per plugin name
 * from the HTTP client. Rows go into a vector that the listener reads through getDataVec. The
 * listener, if set, hears start, then end, error, or minorError for a row that fails to parse.
 */
package wellelia.updater.actions;

import wellelia.updater.items.ItemParserException;
import wellelia.updater.main.WelleliaHttpClient;

import java.io.IOException;
import java.util.Vector;

import javax.swing.SwingWorker;

import org.jdom.JDOMException;

public class GetDataVectorAction {
    private IProgressListener processListener;
    private WelleliaHttpClient httpClient;
    /**
     * Created once per instance and never cleared, so repeated start calls append to the same
     * rows.
     */
    private Vector<Vector<Object>> dataVec;

    public GetDataVectorAction(WelleliaHttpClient httpClient) {
        this.httpClient = httpClient;
        dataVec = new Vector<>();
    }

    /**
     * Returns the live vector, not a copy, so readers see rows as they are appended.
     */
    public synchronized Vector<Vector<Object>> getDataVec() {
        return dataVec;
    }
    
    public void start(){
        new SwingWorker(){

            @Override
            protected String doInBackground() throws Exception {
                
                try{
                    // Every callback is guarded, so the action also runs with no listener set.
                    if(processListener != null){
                        processListener.start();
                    }
                    try{
                        Vector<Object> coreVector = httpClient.getCoreDataVector();
                        if( coreVector != null){
                            dataVec.add(coreVector);
                        }   
                    }
                    catch(ItemParserException e){
                        // A core row that fails to parse aborts the whole run before any plugin is
                        // fetched. It is reported as minorError followed by end, not as error.
                        if(processListener != null){
                            processListener.minorError(e.getMessage());
                            processListener.end();
                        }
                        e.printStackTrace();
                        return "";
                    }

                    Vector<String> pluginNamesVector = httpClient.getPluginNameList();
                    // A plugin row that fails to parse is skipped with a warning and the loop
                    // moves to the next name. Null rows are dropped as well.
                    for(String iName : pluginNamesVector){
                        try{
                            Vector<Object> pluginVec = httpClient.getPluginRow(iName);
                            if(pluginVec!= null){
                                dataVec.add(pluginVec);
                            }
                        }
                        catch(ItemParserException e){
                            if(processListener != null){
                                processListener.minorError(e.getMessage());
                            }
                            e.printStackTrace();
                        }
                    }
                    // Only an empty result counts as failure. For example, the core row plus one
                    // of two plugins still ends normally.
                    if(dataVec.isEmpty()){
                        if(processListener != null){
                            processListener.error("No Data Available");                     
                        }
                    }
                    else{
                        if(processListener != null){
                            processListener.end();                     
                        }
                    }
                }catch(IOException e){
                    if(processListener != null){
                        processListener.error(e);
                    }
                }catch(JDOMException e){
                    if(processListener != null){
                        processListener.error(e);
                    }
                }
                return "done";
            }
            
        }.execute();
        
    }

    public void setProcessListener(IProgressListener processListener) {
        this.processListener = processListener;
    }
    
    
    
    
    
    
}
