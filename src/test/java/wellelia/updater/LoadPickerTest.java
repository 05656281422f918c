/*
 * Tests loading the picker. It checks rows and tick states built from updates.xml and the
 * installed versions, and the Finish button's tie to the ticks. It also checks version comparison
 * and how GetDataVectorAction reports a malformed plugin or an unreachable server to its listener.
 * UpdateSite prepares the server content and installed versions in the temporary folder before
 * each load.
 */
package wellelia.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import wellelia.updater.actions.GetDataVectorAction;
import wellelia.updater.actions.IProgressListener;
import wellelia.updater.components.BottomPanel;
import wellelia.updater.components.DownloadPickerPanel;
import wellelia.updater.components.TablePickerModel;
import wellelia.updater.main.VersionChecker;
import wellelia.updater.main.WelleliaHttpClient;

import java.io.File;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoadPickerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final String CORE = "<core name='Wellelia GIS' version='2.1'/>";
    private static final String MAPVIEWER = "<plugin name='mapviewer' version='1.2' file='mapviewer-1.2.jar'/>";
    private static final String GEOCODER = "<plugin name='geocoder' version='1.0.3' file='geocoder-1.0.3.jar'/>";

    @Test
    public void pickerShowsCoreAndPluginsWithVersions() throws Exception {
        // mapviewer 1.1 is older than the offered 1.2 and geocoder equals its offer, so only
        // mapviewer should be ticked.
        UpdateSite.create(folder.getRoot(), CORE + MAPVIEWER + GEOCODER, "mapviewer=1.1\ngeocoder=1.0.3\n");
        final DownloadPickerPanel[] panel = new DownloadPickerPanel[1];
        final BottomPanel[] bottomPanel = new BottomPanel[1];
        SwingUtilities.invokeAndWait(new Runnable() {

            @Override
            public void run() {
                panel[0] = new DownloadPickerPanel(new WelleliaHttpClient(new VersionChecker()));
                // The constructor ignores the card container and the checker, so placeholders are
                // enough.
                bottomPanel[0] = new BottomPanel(new JPanel(), null);
                panel[0].setBottomPanel(bottomPanel[0]);
            }
        });
        final TablePickerModel model = (TablePickerModel) panel[0].getTablePicker().getModel();
        assertTrue(UpdateSite.waitOnEdt(new Callable<Boolean>() {

            @Override
            public Boolean call() {
                return model.getRowCount() == 3;
            }
        }));

        // The core has no installed version, so it shows "-"; getCoreDataVector always gives its
        // row an unticked box.
        assertRow(model, 0, "Wellelia GIS", "-", "2.1", false);
        assertRow(model, 1, "mapviewer", "1.1", "1.2", true);
        assertRow(model, 2, "geocoder", "1.0.3", "1.0.3", false);
        // The core's New Version cell is a String, not an ItemPlugin, so its box is locked.
        // geocoder's box is editable even though 1.0.3 is not newer.
        assertFalse(model.isCellEditable(0, 3));
        assertTrue(model.isCellEditable(2, 3));
        // Enabled because mapviewer's row is ticked.
        assertTrue(bottomPanel[0].getButtonFinish().isEnabled());

        SwingUtilities.invokeAndWait(new Runnable() {

            @Override
            public void run() {
                // setValueAt fires tableChanged on this thread, so by the time invokeAndWait
                // returns, the listener has already disabled Finish.
                model.setValueAt(Boolean.FALSE, 1, 3);
            }
        });
        assertFalse(bottomPanel[0].getButtonFinish().isEnabled());
    }

    @Test
    public void versionsCompareByNumberedParts() {
        VersionChecker checker = new VersionChecker();
        // Numeric parts compare as numbers: 10 > 9, though as text "10" sorts before "9".
        assertTrue(checker.isNewer("1.10", "1.9"));
        assertFalse(checker.isNewer("1.9", "1.10"));
        // The missing third part of 1.2 counts as 0, which equals the 0 in 1.2.0, so neither
        // version is newer.
        assertFalse(checker.isNewer("1.2", "1.2.0"));
        assertTrue(checker.isNewer("1.2.1", "1.2"));
        assertTrue(checker.isNewer("0.1", null));
    }

    @Test
    public void pluginWithoutVersionIsMinorErrorAndOthersLoad() throws Exception {
        // The plugin without a version makes getPluginRow throw. The load is expected to report
        // this as a minor error and keep going.
        UpdateSite.create(folder.getRoot(), CORE + "<plugin name='broken' file='broken.jar'/>" + MAPVIEWER, null);
        GetDataVectorAction action = new GetDataVectorAction(new WelleliaHttpClient(new VersionChecker()));
        List<String> events = load(action);

        assertEquals(2, events.size());
        assertTrue(events.get(0).startsWith("minorError") && events.get(0).contains("broken"));
        assertEquals("end", events.get(1));
        Vector<Vector<Object>> rows = action.getDataVec();
        // The two rows are core and mapviewer; the broken plugin gets no row.
        assertEquals(2, rows.size());
        assertEquals("mapviewer", rows.get(1).get(0));
    }

    @Test
    public void unreachableServerIsError() throws Exception {
        UpdateSite.create(folder.getRoot(), CORE, null);
        // Set before the client is made, because its constructor reads wellelia.server. A file URI
        // to a folder that doesn't exist makes fetching updates.xml fail.
        System.setProperty("wellelia.server", new File(folder.getRoot(), "missing").toURI() + "/");
        List<String> events = load(new GetDataVectorAction(new WelleliaHttpClient(new VersionChecker())));

        // Only the error arrives; no end follows it.
        assertEquals(1, events.size());
        assertTrue(events.get(0).startsWith("error"));
    }

    /**
     * Runs the load and returns what reached its listener, once it has ended or failed.
     */
    private List<String> load(GetDataVectorAction action) throws InterruptedException {
        // The listener may run on another thread while the test reads, hence a concurrent list.
        final List<String> events = new CopyOnWriteArrayList<>();
        // Released by end or error, whichever comes first. minorError doesn't release it, so the
        // load can carry on.
        final CountDownLatch done = new CountDownLatch(1);
        action.setProcessListener(new IProgressListener() {

            @Override
            public void start() {
            }

            @Override
            public void end() {
                events.add("end");
                done.countDown();
            }

            @Override
            public void setProgress(int progress) {
            }

            @Override
            public void setText(String text) {
            }

            @Override
            public void error(String message) {
                events.add("error " + message);
                done.countDown();
            }

            @Override
            public void error(Exception e) {
                // toString keeps the exception's class name alongside its message.
                error(e.toString());
            }

            @Override
            public void minorError(String message) {
                events.add("minorError " + message);
            }
        });
        action.start();
        // Fails the test if neither end nor error arrives within 20 seconds.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return events;
    }

    private void assertRow(TablePickerModel model, int row, String name, String oldVersion, String newVersion,
            boolean ticked) {
        assertEquals(name, model.getValueAt(row, 0));
        // toString turns an ItemPlugin cell into its version, so plugin cells and String cells
        // compare alike.
        assertEquals(oldVersion, model.getValueAt(row, 1).toString());
        assertEquals(newVersion, model.getValueAt(row, 2).toString());
        assertEquals(ticked, model.getValueAt(row, 3));
    }
}
