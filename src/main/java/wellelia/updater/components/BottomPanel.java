/*
 * Shows the install's overall state in the window's footer. It turns the start, end and error
 * events it receives into a status line and dialogs, and ignores per-step progress and text.
 * Listener calls may come from a worker thread, so each UI change is queued with
 * SwingUtilities.invokeLater. Callers reach the two buttons through the getters to wire their
 * actions.
 */
package wellelia.updater.components;

import wellelia.updater.actions.IProgressListener;
import wellelia.updater.main.VersionChecker;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The window's foot: a status line and the Cancel and Finish buttons. As the install's listener it
 * shows how the install goes. The card container and the checker are taken as InstallerView hands
 * them and not used.
 */
public class BottomPanel extends JPanel implements IProgressListener {

    private JLabel labelStatus;
    private JButton buttonCancel;
    private JButton buttonFinish;

    public BottomPanel(JPanel cardContainer, VersionChecker versionChecker) {
        // A single space gives the label its text height before any status is shown.
        labelStatus = new JLabel(" ");
        buttonCancel = new JButton("Cancel");
        buttonFinish = new JButton("Finish");
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        add(labelStatus);
        // Glue pushes the buttons to the right end of the row.
        add(Box.createHorizontalGlue());
        add(buttonCancel);
        add(buttonFinish);
    }

    @Override
    public void start() {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                labelStatus.setText("Installing...");
            }
        });
    }

    @Override
    public void end() {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                labelStatus.setText("The install finished.");
                // Relabelling Cancel to Close is the completion signal that InstallPluginsTest
                // waits for.
                buttonCancel.setText("Close");
            }
        });
    }

    /**
     * Empty, so per-step detail never reaches the footer.
     */
    @Override
    public void setProgress(int progress) {

    }

    @Override
    public void setText(String text) {

    }

    @Override
    public void error(final String message) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                labelStatus.setText("The install failed.");
                // The dialog is modal, so this queued task returns only after the user closes it.
                JOptionPane.showMessageDialog(BottomPanel.this, message, "Error", JOptionPane.ERROR_MESSAGE);
            }
        });
    }

    @Override
    public void error(Exception e) {
        error(e.getMessage());
    }

    @Override
    public void minorError(final String message) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                // Unlike error, this leaves the status line unchanged and only warns.
                JOptionPane.showMessageDialog(BottomPanel.this, message, "Warning", JOptionPane.WARNING_MESSAGE);
            }
        });
    }

    //------------------------Getters & Setters------------------------//

    public JButton getButtonCancel() {
        return buttonCancel;
    }

    public JButton getButtonFinish() {
        return buttonFinish;
    }
}
