package wellelia.updater.components;

import wellelia.updater.items.ItemPlugin;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Picker rows: Name, Old Version, New Version and the Install check box, which only plugin rows
 * may change.
 */
public class TablePickerModel extends DefaultTableModel {

    private static final int COLUMN_OLD = 1;
    private static final int COLUMN_NEW = 2;
    private static final int COLUMN_INSTALL = 3;

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return columnIndex == COLUMN_INSTALL ? Boolean.class : Object.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column == COLUMN_INSTALL && getValueAt(row, COLUMN_NEW) instanceof ItemPlugin;
    }

    /**
     * The New Version cells of the ticked rows.
     */
    public Vector<Object> getSelectedSourceItems() {
        return getSelectedItems(COLUMN_NEW);
    }

    /**
     * The Old Version cells of the ticked rows, in the order of getSelectedSourceItems.
     */
    public Vector<Object> getSelectedTargetItems() {
        return getSelectedItems(COLUMN_OLD);
    }

    private Vector<Object> getSelectedItems(int column) {
        Vector<Object> items = new Vector<>();
        for (int i = 0; i < getRowCount(); i++) {
            if (Boolean.TRUE.equals(getValueAt(i, COLUMN_INSTALL))) {
                items.add(getValueAt(i, column));
            }
        }
        return items;
    }
}
