/*
 * Swing panel that adds no fields or methods to JPanel.
 */
package wellelia.updater.components;

import javax.swing.JPanel;

public class ConfigurationPanel extends JPanel{
    
}
