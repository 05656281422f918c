/*
 * Shows the progress of a GetDataVectorAction. start opens a Connecting dialog, end hides it and
 * loads the action's rows into the table model, and the error callbacks hide it and show a
 * message. Each callback is posted with SwingUtilities.invokeLater because the action calls it
 * from its SwingWorker thread. The runnables run in the order they were posted.
 */
package wellelia.updater.components;

import wellelia.updater.actions.GetDataVectorAction;
import wellelia.updater.actions.IProgressListener;

import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class TableContentProcessListener implements IProgressListener{

    private GetDataVectorAction action;
    private TablePickerModel model;
    private JDialog dialog;
    private JComponent parent;

    public TableContentProcessListener(GetDataVectorAction action,TablePickerModel model,JComponent parent) {
        this.action = action;
        this.model = model;
        this.parent = parent;
        Object[] options = {"Close"};
        JOptionPane optionPane = new JOptionPane("Connecting... Please Wait!",
                                    JOptionPane.INFORMATION_MESSAGE,
                                    JOptionPane.OK_CANCEL_OPTION,
                                    null,
                                    options,
                                    options[0]);
        // JOptionPane.createDialog returns a modal dialog, built once here and reused by every
        // callback.
        dialog = optionPane.createDialog(parent, "Connecting...");

    }

    public synchronized JDialog getDialog() {
        return dialog;
    }
    
    
    @Override
    public void start() {
        
        SwingUtilities.invokeLater(new Runnable(){

            @Override
            public void run() {
                // Showing the modal dialog blocks this runnable, but Swing keeps dispatching
                // events, so a later end or error runnable can still hide it.
                getDialog().setVisible(true);
            }});
        
    }

    @Override
    public void end() {
        
        SwingUtilities.invokeLater(new Runnable(){

            @Override
            public void run() {
                if(getDialog().isVisible()){
                    getDialog().setVisible(false);
                }
                
                // A fresh header of four column titles is built on each call.
                Vector<String> titleVec = new Vector<>();
                titleVec.add("Name");
                titleVec.add("Old Version");
                titleVec.add("New Version");
                titleVec.add("Install");
                Vector<Vector<Object>> dataVec = new Vector<>();
                // Copies the rows into a new outer vector, so later appends by the action do not
                // change the model. The row vectors themselves are shared.
                dataVec.addAll(action.getDataVec());
                model.setDataVector(dataVec, titleVec);
            }});
        
    }

    /**
     * Progress and text updates are ignored by this listener.
     */
    @Override
    public void setProgress(int progress) {
    
    }

    @Override
    public void setText(String text) {
        
    }

    @Override
    public void error(String message) {
        SwingUtilities.invokeLater(new Runnable(){

            @Override
            public void run() {
                if(getDialog().isVisible()){
                    getDialog().setVisible(false);
                }
                // Fatal errors use an error icon, and minorError below shows the same kind of
                // dialog with a warning icon.
                JOptionPane.showMessageDialog(parent, message, "Error", JOptionPane.ERROR_MESSAGE);
            }});
        
    }

    @Override
    public void error(Exception e) {
        
        SwingUtilities.invokeLater(new Runnable(){

            @Override
            public void run() {
                if(getDialog().isVisible()){
                    getDialog().setVisible(false);
                }
                // Shows only the exception's message, not its type.
                JOptionPane.showMessageDialog(parent, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            }});
    } 

    @Override
    public void minorError(String message) {
        SwingUtilities.invokeLater(new Runnable(){

            @Override
            public void run() {
                if(getDialog().isVisible()){
                    getDialog().setVisible(false);
                }
                JOptionPane.showMessageDialog(parent, message, "Error", JOptionPane.WARNING_MESSAGE);
            }});
        
    }
}
