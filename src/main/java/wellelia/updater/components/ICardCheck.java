/*
 * Declares two boolean checks, checkNext and checkPrev, and a getMessage string.
 */
package wellelia.updater.components;

public interface ICardCheck {
    
    public boolean checkNext();
    
    public boolean checkPrev();
    
    public String getMessage();
}
