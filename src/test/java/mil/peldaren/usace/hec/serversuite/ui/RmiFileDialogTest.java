/*
 * Tests the file dialog on a temporary folder that holds three files and one subfolder. The files
 * are 10, 3000 and 500 bytes and each is a different number of days old, so sorting by size and by
 * date gives different orders. Most tests open the dialog through open, which sets the start
 * folder and masks and records each PATHS_SELECTED_PROPERTY event in _events. They then use the
 * dialog's package-visible controls on the event thread. The tests cover multiple selection,
 * masks, typed save names, folder mode, new folders made directly or through a DiskWorkspace
 * opener, sorting in the details table, and where the Up button stops.
 */
package mil.peldaren.usace.hec.serversuite.ui;

import static mil.peldaren.usace.hec.serversuite.ui.SwingTestSupport.answerOptionPane;
import static mil.peldaren.usace.hec.serversuite.ui.SwingTestSupport.button;
import static mil.peldaren.usace.hec.serversuite.ui.SwingTestSupport.clickLater;
import static mil.peldaren.usace.hec.serversuite.ui.SwingTestSupport.disposeWindows;
import static mil.peldaren.usace.hec.serversuite.ui.SwingTestSupport.find;
import static mil.peldaren.usace.hec.serversuite.ui.SwingTestSupport.onEdt;
import static mil.peldaren.usace.hec.serversuite.ui.SwingTestSupport.run;
import static mil.peldaren.usace.hec.serversuite.ui.SwingTestSupport.show;
import static mil.peldaren.usace.hec.serversuite.ui.SwingTestSupport.waitForDialog;
import static mil.peldaren.usace.hec.serversuite.ui.SwingTestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.io.Identifier;
import mil.peldaren.usace.hec.serversuite.example.DiskWorkspace;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import rma.util.RMAFilenameFilter;

class RmiFileDialogTest
{
    @TempDir
    Path _folder;
    private String _dir;
    private final List<PropertyChangeEvent> _events = new CopyOnWriteArrayList<>();

    @BeforeEach
    void makeFiles() throws Exception
    {
        _dir = _folder.toString();
        Files.write(_folder.resolve("small.txt"), new byte[10]);
        Files.write(_folder.resolve("big.dat"), new byte[3000]);
        Files.write(_folder.resolve("mid.txt"), new byte[500]);
        Files.createDirectory(_folder.resolve("sub"));
        // 86,400,000 ms per day. big.dat is 3 days old, small.txt 2 and mid.txt 1, so date order
        // is big, small, mid while size order is small, mid, big.
        long day = 24 * 3600 * 1000L;
        _folder.resolve("big.dat").toFile().setLastModified(System.currentTimeMillis() - 3 * day);
        _folder.resolve("small.txt").toFile().setLastModified(System.currentTimeMillis() - 2 * day);
        _folder.resolve("mid.txt").toFile().setLastModified(System.currentTimeMillis() - day);
    }

    @AfterEach
    void closeWindows() throws Exception
    {
        disposeWindows();
    }

    @Test
    void okWithSelectedFilesFiresTheirPaths() throws Exception
    {
        RmiFileDialog dialog = open(List.of("*.*"));
        run(() -> dialog.setMultipleSelectionAllowed(true));
        // Files are listed by name, and the subfolder is kept out of the file list.
        assertEquals(List.of("big.dat", "mid.txt", "small.txt"), items(dialog.jL_files));
        // Indices 0 and 2 pick big.dat and small.txt.
        run(() -> dialog.jL_files.setSelectedIndices(new int[]{0, 2}));
        run(() -> dialog.jB_ok.doClick());

        assertFalse(dialog.isShowing());
        assertFalse(dialog.isCanceled());
        assertEquals(RmiFileDialog.PATHS_SELECTED_PROPERTY, _events.get(0).getPropertyName());
        // Each fired path is the folder, "/" and the file name, in list order.
        assertEquals(List.of(_dir + "/big.dat", _dir + "/small.txt"), _events.get(0).getNewValue());
        // no file opener: the chosen files themselves
        assertEquals(_dir + "/big.dat", dialog.getIdentifier().getPath());
        assertEquals(List.of(_dir + "/big.dat", _dir + "/small.txt"), Arrays.stream(dialog.getIdentifierList())
                .map(Identifier::getPath).collect(Collectors.toList()));
    }

    @Test
    void maskFiltersFilesButKeepsFoldersAndSaveTakesATypedName() throws Exception
    {
        RmiFileDialog dialog = open(List.of(new RMAFilenameFilter("Text files", "*.txt")));
        // The *.txt filter drops big.dat from the files, yet sub is still listed among the
        // folders.
        assertEquals(List.of("mid.txt", "small.txt"), items(dialog.jL_files));
        assertEquals(List.of("sub"), items(dialog.jL_directorys));

        run(() ->
        {
            // In save mode with an empty name, OK has no effect and the dialog stays open.
            dialog.setSaveTitle();
            dialog.jT_currentFile.setText("");
            dialog.jB_ok.doClick();
        });
        assertTrue(dialog.isShowing(), "no name: OK does nothing");
        run(() ->
        {
            // A name that does not exist yet is still fired as a path in the current folder.
            dialog.jT_currentFile.setText("new.txt");
            dialog.jB_ok.doClick();
        });
        assertEquals(List.of(_dir + "/new.txt"), _events.get(0).getNewValue());
    }

    @Test
    void folderModeOpensAFolderAndFiresIt() throws Exception
    {
        RmiFileDialog dialog = onEdt(() ->
        {
            RmiFileDialog retval = new RmiFileDialog((Frame) null, true);
            retval.setStartDir(_dir);
            retval.setOpenDirectory();
            // Folder mode fires DIRECTORY_SELECTED_PROPERTY instead, so that is the event recorded
            // here.
            retval.addPropertyChangeListener(RmiFileDialog.DIRECTORY_SELECTED_PROPERTY, _events::add);
            return retval;
        });
        show(dialog);
        run(() -> openFirstFolder(dialog));
        assertEquals(_dir + "/sub", onEdt(dialog::getDirectory));
        run(() -> dialog.jB_ok.doClick());
        // The fired value is the folder opened, not the start folder.
        assertEquals(_dir + "/sub", _events.get(0).getNewValue());
    }

    @Test
    void newFolderIsCreatedLocallyOrThroughTheFileOpener() throws Exception
    {
        RmiFileDialog dialog = open(List.of("*.*"));
        clickLater(dialog.jB_newDir);
        JDialog create = waitForDialog("Create Folder");
        JTextField name = find(create, JTextField.class, f -> true);
        run(() -> name.setText("local"));
        run(() -> button(create, "OK").doClick());
        waitUntil(() -> listed(dialog.jL_directorys).contains("local"));
        // With no file opener set, the new folder is made on disk in the current folder.
        assertTrue(new File(_dir, "local").isDirectory());

        // The opener works on the same folder, so its results can be checked on disk. The same
        // Create Folder dialog is used again.
        run(() -> dialog.setFileOpener(new DiskWorkspace(_dir)));
        clickLater(dialog.jB_newDir);
        waitUntil(create::isShowing);
        clickLater(button(create, "OK"));
        // The test expects an empty name to be refused with this message.
        assertEquals("Folder name can not be empty", answerOptionPane("Message"));
        run(() -> name.setText("sub"));
        run(() -> button(create, "OK").doClick());
        // a name already listed: asked again
        waitUntil(create::isShowing);
        run(() -> name.setText("made"));
        run(() -> button(create, "OK").doClick());
        waitUntil(() -> listed(dialog.jL_directorys).contains("made"));
        assertTrue(new File(_dir, "made").isDirectory());
    }

    @Test
    void detailsSortBySizeAndDate() throws Exception
    {
        RmiFileDialog dialog = open(List.of("*.*"));
        run(() -> dialog.jB_Details.doClick());
        // Column 1 sorts by size, ascending on the first toggle: 10, 500, then 3000 bytes.
        run(() -> dialog.jTbl_files.getRowSorter().toggleSortOrder(1));
        assertEquals(List.of("small.txt", "mid.txt", "big.dat"), column(dialog));
        // Column 2 sorts by date, oldest first: 3, 2, then 1 day old.
        run(() -> dialog.jTbl_files.getRowSorter().toggleSortOrder(2));
        assertEquals(List.of("big.dat", "small.txt", "mid.txt"), column(dialog));
    }

    @Test
    void upStopsAtTheTopFolderAndAtTheRoot() throws Exception
    {
        RmiFileDialog dialog = open(List.of("*.*"));
        run(() ->
        {
            // With the top folder set to the start folder, Up from sub goes back to it, then stays
            // there and is disabled.
            dialog.setTopFolder(_dir);
            openFirstFolder(dialog);
        });
        assertEquals(_dir + "/sub", onEdt(dialog::getDirectory));
        run(() -> dialog.jB_upDir.doClick());
        assertEquals(_dir, onEdt(dialog::getDirectory));
        run(() -> dialog.jB_upDir.doClick());
        assertEquals(_dir, onEdt(dialog::getDirectory));
        assertFalse(dialog.jB_upDir.isEnabled());

        run(() ->
        {
            // At the root with no top folder, Up leaves the folder at "/". A drive-style name such
            // as "C:" is kept exactly as given.
            dialog.setStartDir("/");
            dialog.setTopFolder(null);
            dialog.jB_upDir.doClick();
        });
        assertEquals("/", onEdt(dialog::getDirectory));
        run(() -> dialog.setStartDir("C:"));
        assertEquals("C:", onEdt(dialog::getDirectory));
    }

    /**
     * The dialog is built and configured on the event thread before it is shown, with the masks
     * given either as patterns or as RMAFilenameFilter objects.
     */
    private RmiFileDialog open(List<?> masks) throws Exception
    {
        RmiFileDialog dialog = onEdt(() ->
        {
            RmiFileDialog retval = new RmiFileDialog((Frame) null, true);
            retval.setStartDir(_dir);
            retval.setFileMask(masks);
            retval.addPropertyChangeListener(RmiFileDialog.PATHS_SELECTED_PROPERTY, _events::add);
            return retval;
        });
        show(dialog);
        return dialog;
    }

    private static void openFirstFolder(RmiFileDialog dialog)
    {
        // Selecting index 0 and sending a MOUSE_CLICKED event with a click count of 2 opens the
        // folder as a double click would; sub is the only folder in the tests that call this.
        dialog.jL_directorys.setSelectedIndex(0);
        dialog.jL_directorys.dispatchEvent(new MouseEvent(dialog.jL_directorys, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, 5, 5, 2, false, MouseEvent.BUTTON1));
    }

    private static List<String> items(JList<?> list) throws Exception
    {
        // Reads the list on the event thread for callers on the test thread.
        return onEdt(() -> listed(list));
    }

    private static List<String> listed(JList<?> list)
    {
        // Reads the model directly, so it is also used inside waitUntil conditions.
        List<String> retval = new ArrayList<>();
        for (int i = 0; i < list.getModel().getSize(); i++)
        {
            retval.add(list.getModel().getElementAt(i).toString());
        }
        return retval;
    }

    private static List<String> column(RmiFileDialog dialog) throws Exception
    {
        // getValueAt uses view rows, so after sorting this gives the names in their sorted order;
        // each cell in column 0 holds an Identifier.
        return onEdt(() ->
        {
            List<String> retval = new ArrayList<>();
            for (int row = 0; row < dialog.jTbl_files.getRowCount(); row++)
            {
                retval.add(((Identifier) dialog.jTbl_files.getValueAt(row, 0)).toString());
            }
            return retval;
        });
    }
}
