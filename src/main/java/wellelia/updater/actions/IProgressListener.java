/*
 * Callbacks a background task uses to report start, end, progress, text, fatal errors and lesser
 * warnings through minorError.
 */
package wellelia.updater.actions;

public interface IProgressListener {
    public void start();
    public void end();
    public void setProgress(int progress);
    public void setText(String text);
    
    public void error(String message);
    
    public void error(Exception e);
    
    public void minorError(String message);
}
