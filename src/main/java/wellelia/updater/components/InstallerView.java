/*
 * Builds the installer window and starts the download batch. A constructor creates the HTTP
 * client, then initComponents lays out three parts: an HTML header, a card container showing the
 * picker as card1, and the bottom button panel. Finish turns each selected ItemPlugin into a
 * PluginDownloadAction tied to its own progress bar and queues it on the shared ActionThreadPool.
 * It then switches to a progress panel as card2 and runs the batch in the background. Startup
 * failures end the program after an error dialog.
 */
package wellelia.updater.components;

import wellelia.updater.actions.ActionThreadPool;
import wellelia.updater.actions.PluginDownloadAction;
import wellelia.updater.items.ItemPlugin;
import wellelia.updater.main.WelleliaHttpClient;
import wellelia.updater.main.VersionChecker;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import org.jdom.JDOMException;

public class InstallerView extends JFrame {
    
    private CardLayout cardLayout;
    private JPanel panelCardContainer;
    
    protected HTMLEditorKit kit;
    protected StyleSheet styleSheet;
    protected HTMLDocument doc;
    protected Element body;
    
    private JScrollPane scrollPaneHead;
    private JEditorPane editorPane;
    
    private BottomPanel bottomPanel;
    
    
    private DownloadPickerPanel downloadPickerPanel;
    private ProgressPanel progressPanel;
    
    private VersionChecker versionChecker;
    private WelleliaHttpClient httpClient;

    /**
     * Uses the caller's version checker, which the HTTP client and the panels built later all
     * share.
     */
    public InstallerView(VersionChecker versionChecker) {
        this.versionChecker = versionChecker;
        httpClient = new WelleliaHttpClient(versionChecker);
        super.setTitle("Wellelia GIS - Installer/Updater");
        try {
            initComponents();
        } catch (IOException e) {
            String errorMsg = "Sorry, there was an error at startup.\n "
                    + "Please contact the developer group.\n" + "www.updater-project.example\n\n\"" + e.getMessage() + "\"";
            JOptionPane.showMessageDialog(this, errorMsg, "ERROR", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
            // The error dialog is modal, and once it is closed the process exits with status 1.
            System.exit(1);
        } catch (JDOMException e) {
            String errorMsg = "Sorry, there was an error at startup.\n "
                    + "Please contact the developer group.\n" + "www.updater-project.example\n\n\"" + e.getMessage() + "\"";
            JOptionPane.showMessageDialog(this, errorMsg, "ERROR", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
            System.exit(1);
        }
    }

    /**
     * Same as the other constructor, but creates its own VersionChecker.
     */
    public InstallerView() {

        versionChecker = new VersionChecker();
        httpClient = new WelleliaHttpClient(versionChecker);
        super.setTitle("Wellelia GIS - Installer/Updater");
        try {
            initComponents();
        } catch (IOException e) {
            String errorMsg = "Sorry, there was an error at startup.\n "
                    + "Please contact the developer group.\n" + "www.updater-project.example\n\n\"" + e.getMessage() + "\"";
            JOptionPane.showMessageDialog(this, errorMsg, "ERROR", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
            System.exit(1);
        } catch (JDOMException e) {
            String errorMsg = "Sorry, there was an error at startup.\n "
                    + "Please contact the developer group.\n" + "www.updater-project.example\n\n\"" + e.getMessage() + "\"";
            JOptionPane.showMessageDialog(this, errorMsg, "ERROR", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
            System.exit(1);
        }
    }

    /**
     * Builds in dependency order. The card container and the picker must exist before BottomPanel,
     * which takes the container, and before the Finish listener that reads them. The CardLayout is
     * installed later, before the first card is added.
     */
    private void initComponents() throws IOException, JDOMException {
        
        panelCardContainer = new JPanel();
        downloadPickerPanel = new DownloadPickerPanel(httpClient);
        bottomPanel = new BottomPanel(panelCardContainer,versionChecker);
        
        // Cancel only disposes this frame, while the title bar close button exits the program, as
        // set by the default close operation below.
        bottomPanel.getButtonCancel().addActionListener(new ActionListener() { //Close window

            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        
        downloadPickerPanel.setBottomPanel(bottomPanel);
        
        bottomPanel.getButtonFinish().addActionListener(new ActionListener() { //Start Download Process

            @Override
            public void actionPerformed(ActionEvent e) {
                
                // The cast requires the picker table to use a TablePickerModel; otherwise a
                // ClassCastException is thrown on the event thread.
                TablePickerModel model = (TablePickerModel) downloadPickerPanel.getTablePicker().getModel();

                ActionThreadPool actionThreadPool = ActionThreadPool.getInstance();
                // The bottom panel receives the start, end and error events of the whole batch,
                // while each action reports to its own progress bar.
                actionThreadPool.addProgressListener(bottomPanel);

                Vector<Object> selSourceItems = model.getSelectedSourceItems();
                // Source and target vectors are read by the same index, so the targets must be at
                // least as long as the sources.
                Vector<Object> selTargetItems = model.getSelectedTargetItems();

                // The panel is sized by every selected source item, and bar i belongs to source
                // position i. With [plugin A, other item, plugin B], B uses bar 2, not 1.
                progressPanel = new ProgressPanel(httpClient, versionChecker,selSourceItems.size());
                progressPanel.setBottomPanel(bottomPanel);
                panelCardContainer.add(progressPanel, "card2");

                for (int i = 0; i < selSourceItems.size(); i++) {

                    Object iObj = selSourceItems.get(i);
                    Object iObjTarget = selTargetItems.get(i);
                    
                    // Only ItemPlugin entries become actions. Any other selected item is counted
                    // for the progress panel but gets no action in this loop.
                    if (iObj instanceof ItemPlugin) {
                        PluginDownloadAction da = new PluginDownloadAction(httpClient, versionChecker);
                        da.addProgressListener(progressPanel.getProgressBar(i));
                        da.setItemNewPlugin((ItemPlugin) iObj);
                        // Any target that is not an ItemPlugin gives the action a null old plugin.
                        if(iObjTarget instanceof ItemPlugin)
                            da.setItemOldPlugin((ItemPlugin) iObjTarget);
                        else
                            da.setItemOldPlugin(null);
                        actionThreadPool.addPluginDownloadAction(da);
                    }
                }

                // The progress card is shown before the batch starts, so the bars are on screen
                // when the worker begins reporting.
                cardLayout.show(panelCardContainer, "card2");

                // Returns immediately; the downloads continue on a SwingWorker thread.
                actionThreadPool.executeAll();
            }

        });
        
        editorPane = new javax.swing.JEditorPane();
        
        scrollPaneHead = new javax.swing.JScrollPane();
        
        // Closing the window from its title bar ends the whole program.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        
        // JEditor Pane
        scrollPaneHead.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // Both scroll bars are disabled, so the header stays fixed at the height the layout gives
        // it.
        scrollPaneHead.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        scrollPaneHead.setViewportView(editorPane);

        editorPane.setEditable(false);
        editorPane.setContentType("text/html");
        // Header setup failures are only printed, and the window is still built.
        try {
            initHead();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        setHeadTitle("Wellelia GIS - Installer/Updater");


        // CardLayout shows the first component added, so the picker panel stays visible until
        // Finish switches to card2.
        cardLayout = new CardLayout();
        panelCardContainer.setLayout(cardLayout);

        panelCardContainer.add(downloadPickerPanel, "card1");

        
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        
        // Horizontally, all three parts stretch to the full frame width, and the header's minimum
        // width is 0.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(bottomPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(scrollPaneHead, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                     .addComponent(panelCardContainer, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        ));
        // Vertically, the header is 79 pixels high, and the bottom panel sits below a gap that
        // prefers 392 pixels and can grow. In a parallel group, the card container starts 78
        // pixels down and ends 50 pixels above the bottom, filling the space between header and
        // buttons.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addComponent(scrollPaneHead,javax.swing.GroupLayout.PREFERRED_SIZE, 79, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 392, Short.MAX_VALUE)
                        .addComponent(bottomPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    )
                      .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                      .addGroup(layout.createSequentialGroup()
                          .addGap(78, 78, 78)
                          .addComponent(panelCardContainer, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                          .addGap(50, 50, 50)))
        );

        

        
        pack();
    }

    /**
     * Installs an HTML kit on the header pane, adds body and h4 rules, creates the document and
     * stores its body element for setHeadTitle. An IOException means no body element was found.
     */
    private void initHead() throws IOException, URISyntaxException {
        kit = new HTMLEditorKit();

        editorPane.setEditorKit(kit);
        editorPane.setBorder(null);
        // Add some CSS rules to the stylesheet
        styleSheet = kit.getStyleSheet();
        URL imageUrl = getClass().getResource("/images/PanelHead2.png");
        // Without the image resource, the body rule is skipped and the header has no background
        // image.
        if(imageUrl != null){
        URI imageUri = imageUrl.toURI();
        styleSheet.addRule("body {color:#000; font-family:times;margin:5px;border:0px; "
                + "background-image:url(" + imageUri + ");background-repeat:no-repeat;background-position:right top;}");
        }
        styleSheet.addRule("h4 {color: black;align=left;}");

        // Create a styled document to be set as the text
        kit.setStyleSheet(styleSheet);
        doc = (HTMLDocument) kit.createDefaultDocument();

        // Set the source
        editorPane.setDocument(doc);

        Element[] roots = doc.getRootElements();

        // Only the direct children of the first root are searched for the body element.
        for (int i = 0; i < roots[0].getElementCount(); i++) {
            Element element = roots[0].getElement(i);
            if (element.getAttributes().getAttribute(StyleConstants.NameAttribute) == HTML.Tag.BODY) {
                body = element;
                break;
            }
        }
        if (body == null) {
            throw new IOException("can't find <body>");
        }
        
        styleSheet.removeStyle("body");
        kit.setStyleSheet(styleSheet);
    }
    
    /**
     * Inserts the title as raw HTML at the start of the body. Markup characters in it are parsed,
     * and each call adds one more heading above the earlier ones.
     */
    public void setHeadTitle(String title){
        try {
            kit.setStyleSheet(styleSheet);
            
            String newTitle = "<h4>" + title + "</h4>";
            
            // A BadLocationException or IOException from this insert is caught and ignored without
            // any message.
            doc.insertAfterStart(body, newTitle);
            
            styleSheet.removeStyle("body");
            kit.setStyleSheet(styleSheet);
        }
        catch (BadLocationException ex) { //ignore errors
            
        }
        catch (IOException ex) {

        }
    }
}
