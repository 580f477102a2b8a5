/*
 * Drives the server setup dialog through its Swing components the way a user would, then checks
 * the dialog's list and the saved preferences. Each test first writes a starting server list with
 * CwmsLoginUtil, because preferences are shared between tests. It then opens the dialog from the
 * login dialog, through ServerSuiteUiFactory, or by direct construction. It acts through buttons,
 * menu items, list selection and the server panel's two text fields. All Swing work goes through
 * SwingTestSupport so it runs on the event thread, while the test thread waits for modal dialogs
 * and answers them.
 */
package mil.peldaren.usace.hec.serversuite.ui;

import static mil.peldaren.usace.hec.serversuite.ui.SwingTestSupport.answerOptionPane;
import static mil.peldaren.usace.hec.serversuite.ui.SwingTestSupport.button;
import static mil.peldaren.usace.hec.serversuite.ui.SwingTestSupport.clickLater;
import static mil.peldaren.usace.hec.serversuite.ui.SwingTestSupport.disposeWindows;
import static mil.peldaren.usace.hec.serversuite.ui.SwingTestSupport.find;
import static mil.peldaren.usace.hec.serversuite.ui.SwingTestSupport.findAll;
import static mil.peldaren.usace.hec.serversuite.ui.SwingTestSupport.onEdt;
import static mil.peldaren.usace.hec.serversuite.ui.SwingTestSupport.run;
import static mil.peldaren.usace.hec.serversuite.ui.SwingTestSupport.show;
import static mil.peldaren.usace.hec.serversuite.ui.SwingTestSupport.waitForDialog;
import static mil.peldaren.usace.hec.serversuite.ui.SwingTestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.lang.LoginException;
import hec.serversuite.LoginHandler;
import hec.serversuite.data.CwmsAuthenticationSource;
import hec.serversuite.data.CwmsLoginUtil;
import hec.serversuite.data.ServerAuthenticationSource;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ServerSuiteSetupDialogTest
{
    /**
     * A well-formed http address shared by every server that the tests only store and list; no
     * test sends a status request to it.
     */
    private static final String URL = "http://127.0.0.1:9/cwms-data";

    @AfterEach
    void closeWindows() throws Exception
    {
        // Runs after every test, so a modal dialog or option pane left open by a failing test
        // can't block the next test or match its title searches.
        disposeWindows();
    }

    @Test
    void loginSetupAddsAServerThatIsSavedAndSelected() throws Exception
    {
        // Starting from an empty saved list, Main becomes the only stored server, although the
        // dialog also lists Local ahead of it.
        CwmsLoginUtil.savePreferenceServers(List.of());
        // This test never logs in, so the handler's login only throws.
        CwmsLoginDialog login = onEdt(() -> CwmsLoginDialog.buildCwmsLoginDialog(null, true, new LoginHandler()
        {
            @Override
            public void login(CwmsAuthenticationSource source, String username, char[] password)
                    throws LoginException
            {
                throw new LoginException("not used");
            }

            @Override
            public void cancel()
            {
            }
        }));
        show(login);
        // Login Setup opens a modal dialog, so the click is queued; a blocking call would hold the
        // test thread until that dialog closed.
        clickLater(button(login, "Login Setup..."));
        ServerSuiteSetupDialog setup = (ServerSuiteSetupDialog) waitForDialog("CWMS Server Setup");

        // Starts a new entry, which edit then fills with the name Main and URL.
        run(() -> menuItem(setup, "CWMS Server").doClick());
        edit(setup, "Main", URL);
        assertTrue(onEdt(() -> button(setup, "Apply").isEnabled()));
        run(() -> button(setup, "Apply").doClick());
        assertEquals(List.of("Local", "Main"), names(setup));
        run(() -> setup._okButton.doClick());
        waitUntil(() -> !setup.isShowing());

        // Only Main is expected in the saved list: Local shows in the dialogs but is not stored.
        ServerAuthenticationSource main = new ServerAuthenticationSource("Main", URL, false);
        assertEquals(List.of(main), CwmsLoginUtil.buildPreferenceServers());
        assertEquals(main, login.getSelectedAuthenticationSource());
        assertEquals(List.of("Local", "Main"), login.getCwmsAuthenticationSources().stream()
                .map(CwmsAuthenticationSource::getDisplayName).collect(Collectors.toList()));
    }

    @Test
    void invalidSourcesAreRefusedAndCancelKeepsTheSavedList() throws Exception
    {
        ServerAuthenticationSource beta = new ServerAuthenticationSource("Beta", URL, false);
        List<CwmsAuthenticationSource> saved = List.of(new ServerAuthenticationSource("Alpha", URL, false), beta);
        CwmsLoginUtil.savePreferenceServers(saved);
        // The future completes with the factory's return value once the dialog closes.
        CompletableFuture<CwmsAuthenticationSource> result = launch();
        ServerSuiteSetupDialog setup = (ServerSuiteSetupDialog) waitForDialog("CWMS Server Setup");

        // Alpha edited, then Beta chosen: saved on the question, as its name is its own
        select(setup, 1);
        edit(setup, "Alpha", URL + "/v2");
        // Leaving the edited Alpha raises a modal question, so the selection change is queued and
        // the question is answered from here. Index 2 is Beta because Local holds index 0.
        SwingUtilities.invokeLater(() -> setup._cwmsAuthenticationSourceJList.setSelectedIndex(2));
        answerOptionPane("Save");
        assertEquals(new ServerAuthenticationSource("Alpha", URL + "/v2", false),
                onEdt(() -> setup.getAuthenticationSources().get(1)));
        assertEquals(List.of(beta), onEdt(() -> setup._cwmsAuthenticationSourceJList.getSelectedValuesList()));
        assertEquals(beta, onEdt(setup::getSelectedDataSource));

        // Starts a new entry to try the invalid names and URLs against.
        run(() -> menuItem(setup, "CWMS Server").doClick());

        // "ALPHA" is refused against the saved "Alpha", so names clash regardless of case.
        assertRefused(setup, "ALPHA", URL, "Duplicate Name: ALPHA");
        assertRefused(setup, "", URL, "display name is empty");
        assertRefused(setup, "Gamma", "ftp://127.0.0.1/", "Not a valid http or https URL");
        assertRefused(setup, "Gamma", "not a url", "Not a valid http or https URL");

        run(() -> button(setup, "Cancel").doClick());
        // Cancel gives null, and the saved list stays as it was, even though Alpha's URL was
        // changed to URL + "/v2" inside the dialog.
        assertNull(result.get(10, TimeUnit.SECONDS));
        assertEquals(saved, CwmsLoginUtil.buildPreferenceServers());
    }

    @Test
    void localStaysFirstWhileServersMoveCopyAndDelete() throws Exception
    {
        // The dialog shows these servers as Local, A, B, C.
        CwmsLoginUtil.savePreferenceServers(List.of(new ServerAuthenticationSource("A", URL, false),
                new ServerAuthenticationSource("B", URL, false), new ServerAuthenticationSource("C", URL, true)));
        CompletableFuture<CwmsAuthenticationSource> result = launch();
        ServerSuiteSetupDialog setup = (ServerSuiteSetupDialog) waitForDialog("CWMS Server Setup");

        // Local at index 0 can't be moved to the bottom, copied or deleted.
        select(setup, 0);
        assertFalse(onEdt(() -> moveButton(setup, "Move to Bottom").isEnabled()));
        assertFalse(onEdt(() -> menuItem(setup, "Copy Data Source").isEnabled()));
        assertFalse(onEdt(() -> menuItem(setup, "Delete Data Source(s)").isEnabled()));

        select(setup, 1);
        // Moving A up or to the top leaves the order unchanged, as nothing passes Local.
        run(() -> moveButton(setup, "Move Up").doClick());
        run(() -> menuItem(setup, "Move To Top").doClick());
        assertEquals(List.of("Local", "A", "B", "C"), names(setup));
        run(() -> moveButton(setup, "Move to Bottom").doClick());
        assertEquals(List.of("Local", "B", "C", "A"), names(setup));
        // Index 2 is C; moving it to the top gives Local, C, B, A. Move Down then sends the
        // still-selected C back one place, giving Local, B, C, A.
        select(setup, 2);
        run(() -> moveButton(setup, "Move to Top").doClick());
        assertEquals(List.of("Local", "C", "B", "A"), names(setup));
        run(() -> menuItem(setup, "Move Down").doClick());
        assertEquals(List.of("Local", "B", "C", "A"), names(setup));

        // The copy of the selected C is appended at the end after Apply, and on OK it is saved
        // with C's flag of true.
        run(() -> menuItem(setup, "Copy Data Source").doClick());
        run(() -> button(setup, "Apply").doClick());
        assertEquals(List.of("Local", "B", "C", "A", "Copy of C"), names(setup));
        // Index 3 is A, so only B, C and Copy of C remain to be saved.
        select(setup, 3);
        run(() -> menuItem(setup, "Delete Data Source(s)").doClick());
        run(() -> setup._okButton.doClick());

        assertNull(result.get(10, TimeUnit.SECONDS));
        assertEquals(List.of(new ServerAuthenticationSource("B", URL, false),
                new ServerAuthenticationSource("C", URL, true), new ServerAuthenticationSource("Copy of C", URL, true)),
                CwmsLoginUtil.buildPreferenceServers());
    }

    @Test
    void statusIsShownAndKeptForTheCheckedSource() throws Exception
    {
        CountDownLatch answer = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler holds its reply until the latch opens, so the status check is still waiting
        // when another source gets selected.
        server.createContext("/", exchange ->
        {
            try
            {
                answer.await();
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
            // A length of -1 sends the 200 reply with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try
        {
            ServerAuthenticationSource slow = new ServerAuthenticationSource("Slow",
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/", false);
            List<CwmsAuthenticationSource> sources = new ArrayList<>(List.of(slow,
                    new ServerAuthenticationSource("Other", URL, false), new FailingSource()));
            // Built directly with the list instead of from preferences; the anonymous subclass
            // sets the confirm button's text to OK.
            ServerSuiteSetupDialog setup = onEdt(() -> new ServerSuiteSetupDialog(null, sources)
            {
                @Override
                String getConfirmButtonText()
                {
                    return "OK";
                }
            });
            show(setup);
            select(setup, 0);
            // If the Status click waited on the request inside the event thread, run would never
            // return before countDown and the test would hang.
            run(() -> button(setup, "Status").doClick());
            // another source is chosen before the answer comes
            select(setup, 1);
            answer.countDown();
            // The report names the HTTP 200 of Slow, and only Slow is kept in the status map, not
            // Other, which was selected when the reply came.
            String message = answerOptionPane("Server Status");
            assertTrue(message.contains("HTTP 200"), message);
            assertEquals(Set.of(slow), onEdt(() -> setup.getServerStatus().keySet()));

            select(setup, 2);
            // This click is queued because its report is a modal pane that may open before the
            // click returns.
            clickLater(button(setup, "Status"));
            message = answerOptionPane("Server Status");
            assertTrue(message.contains("No route to the server"), message);
        }
        finally
        {
            // Runs in finally, so the server is stopped even when an assertion fails.
            server.stop(0);
        }
    }

    /**
     * Queues the launch on the event thread: the factory shows a modal dialog and returns only
     * after it closes. The future carries that result back to the test thread.
     */
    private static CompletableFuture<CwmsAuthenticationSource> launch()
    {
        CompletableFuture<CwmsAuthenticationSource> retval = new CompletableFuture<>();
        SwingUtilities.invokeLater(() -> retval.complete(ServerSuiteUiFactory.launchServerSuiteSetupDialog(null)));
        return retval;
    }

    private static void assertRefused(ServerSuiteSetupDialog setup, String name, String url, String reason)
            throws Exception
    {
        edit(setup, name, url);
        // Apply is queued because a refusal opens a modal Error pane, which answerOptionPane then
        // closes.
        clickLater(button(setup, "Apply"));
        String message = answerOptionPane("Error");
        assertTrue(message.contains(reason), message);
    }

    private static void edit(ServerSuiteSetupDialog setup, String name, String url) throws Exception
    {
        run(() ->
        {
            // Relies on component order: the panel's first text field is the name and its second
            // is the URL.
            List<JTextField> fields = findAll(find(setup, CwmsLoginSetupServerPanel.class, p -> true),
                    JTextField.class, f -> true);
            fields.get(0).setText(name);
            fields.get(1).setText(url);
        });
    }

    private static void select(ServerSuiteSetupDialog setup, int index) throws Exception
    {
        // Indexes count Local as 0, so saved servers start at 1.
        run(() -> setup._cwmsAuthenticationSourceJList.setSelectedIndex(index));
    }

    private static List<String> names(ServerSuiteSetupDialog setup) throws Exception
    {
        return onEdt(() -> setup.getAuthenticationSources().stream().map(CwmsAuthenticationSource::getDisplayName)
                .collect(Collectors.toList()));
    }

    private static JMenuItem menuItem(ServerSuiteSetupDialog setup, String text)
    {
        // Menu items are found even while their menu is closed, because findAll reads a JMenu's
        // popup entries.
        return find(setup, JMenuItem.class, m -> text.equals(m.getText()));
    }

    private static JButton moveButton(ServerSuiteSetupDialog setup, String toolTip)
    {
        // Matched by tooltip text, which differs from the menu items' text in case, as in "Move to
        // Top" and "Move To Top".
        return find(setup, JButton.class, b -> toolTip.equals(b.getToolTipText()));
    }
}
