package wellelia.updater.main;

import wellelia.updater.components.InstallerView;

import java.io.File;

import javax.swing.SwingUtilities;

/**
 * The program's start: opens the installer window on the Swing event thread.
 */
public class WelleliaUpdater {

    public static final String SEPARATOR = File.separator;

    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                new InstallerView().setVisible(true);
            }
        });
    }
}
