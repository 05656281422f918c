package wellelia.updater.components;

import wellelia.updater.main.VersionChecker;
import wellelia.updater.main.WelleliaHttpClient;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * Card2: one progress bar per selected row, stacked in row order. The client and the checker are
 * taken as InstallerView hands them and not used.
 */
public class ProgressPanel extends JPanel {

    private List<WelleliaProgressBar> progressBarList = new ArrayList<>();

    public ProgressPanel(WelleliaHttpClient httpClient, VersionChecker versionChecker, int count) {
        JPanel panelBars = new JPanel(new GridLayout(0, 1, 0, 5));
        for (int i = 0; i < count; i++) {
            WelleliaProgressBar progressBar = new WelleliaProgressBar();
            progressBarList.add(progressBar);
            panelBars.add(progressBar);
        }
        setLayout(new BorderLayout());
        add(panelBars, BorderLayout.NORTH);
    }

    /**
     * The progress card has no next step, so Finish is disabled.
     */
    public void setBottomPanel(BottomPanel bottomPanel) {
        bottomPanel.getButtonFinish().setEnabled(false);
    }

    //------------------------Getters & Setters------------------------//

    public WelleliaProgressBar getProgressBar(int index) {
        return progressBarList.get(index);
    }
}
