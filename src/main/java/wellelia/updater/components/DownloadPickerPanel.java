package wellelia.updater.components;

import wellelia.updater.actions.GetDataVectorAction;
import wellelia.updater.main.WelleliaHttpClient;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Card1: the picker table. Creating it starts loading the rows from the update server.
 */
public class DownloadPickerPanel extends JPanel {

    private JTable tablePicker;
    private TablePickerModel model;

    public DownloadPickerPanel(WelleliaHttpClient httpClient) {
        model = new TablePickerModel();
        tablePicker = new JTable(model);
        setLayout(new BorderLayout());
        add(new JScrollPane(tablePicker), BorderLayout.CENTER);

        GetDataVectorAction action = new GetDataVectorAction(httpClient);
        action.setProcessListener(new TableContentProcessListener(action, model, this));
        action.start();
    }

    /**
     * Keeps the bottom panel's Finish button enabled only while at least one row is ticked.
     */
    public void setBottomPanel(final BottomPanel bottomPanel) {
        bottomPanel.getButtonFinish().setEnabled(!model.getSelectedSourceItems().isEmpty());
        model.addTableModelListener(new TableModelListener() {

            @Override
            public void tableChanged(TableModelEvent e) {
                bottomPanel.getButtonFinish().setEnabled(!model.getSelectedSourceItems().isEmpty());
            }
        });
    }

    //------------------------Getters & Setters------------------------//

    public JTable getTablePicker() {
        return tablePicker;
    }
}
