/*
 * Drives the CWMS login dialog from start to finish. It runs against a local HTTP server that
 * answers every request with 401, and a RecordingHandler that logs each login as
 * "source|user|password". Before each test the saved preferences are rewritten to hold only the
 * server named Test, an empty last user and Local as the last server, so every dialog starts from
 * the same remembered state. The tests cover the hand-off to the handler and the choices it
 * remembers, setup before login, a refused login with its red status and message view, the three
 * ways to cancel, the status check, a host's failing source, and CAC login with a generated PKCS12
 * key store.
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

import hec.lang.LoginException;
import hec.security.UserProfile;
import hec.serversuite.CwmsCacUtil;
import hec.serversuite.CwmsLoginDialogService;
import hec.serversuite.LoginHandler;
import hec.serversuite.ServerSuiteUtil;
import hec.serversuite.data.CwmsAuthenticationSource;
import hec.serversuite.data.CwmsLoginUtil;
import hec.serversuite.data.CwmsServersStatus;
import hec.serversuite.data.LocalAuthenticationSource;
import hec.serversuite.data.ServerAuthenticationSource;

import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import rma.util.lookup.Lookup;

class CwmsLoginDialogTest
{
    private HttpServer _httpServer;
    private String _url;
    private ServerAuthenticationSource _server;
    /**
     * Shared by the tests that need only one handler; the cancel test makes a fresh one for each
     * round so its flags start false.
     */
    private final RecordingHandler _handler = new RecordingHandler();

    @BeforeEach
    void startServer() throws Exception
    {
        // Port 0 lets the system pick a free port, which is read back below to build _url, so
        // parallel or repeated runs don't clash over a fixed port.
        _httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        _httpServer.createContext("/", exchange ->
        {
            // Length -1 means no response body; the status test looks for this 401 in the Server
            // Status message.
            exchange.sendResponseHeaders(401, -1);
            exchange.close();
        });
        _httpServer.start();
        _url = "http://127.0.0.1:" + _httpServer.getAddress().getPort() + "/cwms-data";
        _server = new ServerAuthenticationSource("Test", _url, false);
        // Preferences persist between runs, so each test rewrites them: savePreferenceServers
        // stores a count of 1 and the Test server, which the dialog then lists after Local.
        CwmsLoginUtil.savePreferenceServers(List.of(_server));
        CwmsLoginUtil.setLastUser("");
        CwmsLoginUtil.setLastLoginServer(LocalAuthenticationSource.getInstance());
    }

    @AfterEach
    void stop() throws Exception
    {
        _httpServer.stop(0);
        // A successful login makes RecordingHandler set the shared profile, so it is cleared here
        // so it cannot leak into the next test.
        ServerSuiteUtil.setUserProfile(null);
        disposeWindows();
    }

    @Test
    void loginHandsCredentialsToHandlerAndRemembersServerAndUser() throws Exception
    {
        CwmsLoginDialog dialog = onEdt(() -> CwmsLoginDialog.buildCwmsLoginDialog(null, true, _handler));
        // Local comes first, followed by the saved servers in their saved order.
        assertEquals(List.of("Local", "Test"), dialog.getCwmsAuthenticationSources().stream()
                .map(CwmsAuthenticationSource::getDisplayName).collect(Collectors.toList()));
        run(() ->
        {
            dialog.setSelectedServer(_server);
            dialog.setUsername("alice");
            dialog.setPassword("secret");
        });
        show(dialog);
        clickLater(button(dialog, "OK"));
        waitUntil(() -> !dialog.isShowing());

        // The handler receives the display name, the typed user and the password, joined by "|".
        assertEquals(List.of("Test|alice|secret"), _handler._requests);
        assertFalse(dialog.isCanceled());
        // A new dialog must pick up what the successful login stored: the Test server as the
        // selected source and alice as the selected username.
        CwmsLoginDialog next = onEdt(() -> CwmsLoginDialog.buildCwmsLoginDialog(null, true, _handler));
        assertEquals(_server, next.getSelectedAuthenticationSource());
        assertEquals("alice", onEdt(() -> usernameCombo(next).getSelectedItem()));
    }

    @Test
    void displayLoginDialogAndSetupRunsTheSetupBeforeTheLogin() throws Exception
    {
        CompletableFuture<CwmsLoginDialog> result = new CompletableFuture<>();
        // The call returns only after the setup and login dialogs have closed, so it is queued on
        // the event thread and its result is caught in a future the test can wait on.
        SwingUtilities.invokeLater(() -> result.complete(
                CwmsLoginDialog.displayLoginDialogAndSetup(null, List.of(_server), _handler)));
        ServerSuiteSetupDialog setup = (ServerSuiteSetupDialog) waitForDialog("CWMS Server Setup");
        // While setup is open, no login dialog may be showing yet.
        assertFalse(onEdt(() -> Arrays.stream(Window.getWindows())
                .anyMatch(window -> window instanceof CwmsLoginDialog && window.isShowing())));
        run(() -> setup._okButton.doClick());

        CwmsLoginDialog dialog = (CwmsLoginDialog) waitForDialog("CWMS Login");
        run(() ->
        {
            dialog.setUsername("carol");
            dialog.setPassword("secret");
        });
        clickLater(button(dialog, "OK"));
        // The future completing with this dialog shows that the call returned the login dialog
        // after its OK.
        assertEquals(dialog, result.get(10, TimeUnit.SECONDS));
        assertEquals(List.of("Test|carol|secret"), _handler._requests);
    }

    @Test
    void refusedLoginShowsReasonAndKeepsDialogOpen() throws Exception
    {
        // The handler throws this on every login until the field is cleared, so the dialog has to
        // keep itself open and show the reason.
        _handler._refusal = new LoginException("Password required");
        CwmsLoginDialog dialog = onEdt(() -> CwmsLoginDialog.buildCwmsLoginDialog(null, false, _handler));
        run(() -> dialog.setUsername("bob"));
        show(dialog);
        clickLater(button(dialog, "OK"));
        waitUntil(() -> dialog.getStatus().contains("Password required"));

        assertTrue(dialog.getStatus().startsWith("Unable to login to CWMS."));
        StyledDocument document = find(dialog, JTextPane.class, p -> true).getStyledDocument();
        // The status pane's first character carries the red foreground that marks a failed login.
        assertEquals(Color.RED, StyleConstants.getForeground(document.getCharacterElement(0).getAttributes()));
        assertTrue(dialog.isShowing());

        // The "..." button opens a Message dialog whose read-only text holds the full reason.
        clickLater(button(dialog, "..."));
        JDialog messages = waitForDialog("Message");
        JTextArea text = find(messages, JTextArea.class, a -> true);
        assertTrue(text.getText().contains("Password required"));
        assertFalse(text.isEditable());
        run(() -> button(messages, "Close").doClick());

        // the next login succeeds; the handler's profile counts the refusal
        _handler._refusal = null;
        // The profile built with 1 should give the message about 1 unsuccessful attempt. It
        // appears in an Information pane that has to be answered before the dialog closes.
        _handler._profile = new UserProfile(1);
        clickLater(button(dialog, "OK"));
        assertEquals("There have been 1 unsuccessful login attempts since your last login",
                answerOptionPane("Information"));
        waitUntil(() -> !dialog.isShowing());
    }

    @Test
    void cancelEscapeAndCloseBoxCancelTheLogin() throws Exception
    {
        // Round 0 clicks Cancel, round 1 runs the root pane's Escape action, and round 2 sends a
        // window-closing event; each must end in the same canceled state.
        for (int way = 0; way < 3; way++)
        {
            RecordingHandler handler = new RecordingHandler();
            CwmsLoginDialog dialog = onEdt(() -> CwmsLoginDialog.buildCwmsLoginDialog(null, true, handler));
            show(dialog);
            // A final copy of the loop counter for use inside the lambda.
            int chosen = way;
            run(() ->
            {
                if (chosen == 0)
                {
                    button(dialog, "Cancel").doClick();
                }
                else if (chosen == 1)
                {
                    dialog.getRootPane().getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0))
                            .actionPerformed(null);
                }
                else
                {
                    dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
                }
            });
            waitUntil(() -> !dialog.isShowing());
            assertTrue(handler._canceled);
            assertTrue(dialog.isCanceled());
            // A cancel must never reach login.
            assertTrue(handler._requests.isEmpty());
        }
    }

    @Test
    void statusButtonChecksTheServer() throws Exception
    {
        CwmsLoginDialog dialog = onEdt(() -> CwmsLoginDialog.buildCwmsLoginDialog(null, true, _handler));
        run(() -> dialog.setSelectedServer(_server));
        show(dialog);
        // On the Test server, Status must report the URL and the 401 answer in a Server Status
        // pane.
        clickLater(button(dialog, "Status"));
        String message = answerOptionPane("Server Status");
        assertTrue(message.contains(_url) && message.contains("401"), message);

        int closedPort;
        // The socket is opened on a free port and closed at once, which leaves a port that should
        // have nothing listening, for an all-offline result.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1")))
        {
            closedPort = socket.getLocalPort();
        }
        String closedUrl = "http://127.0.0.1:" + closedPort + "/";
        // Called directly, with a null certificate alias because this server has CAC off.
        CwmsServersStatus status = new ServerAuthenticationSource("Down", closedUrl, false).getServerStatusCheck()
                .testServerStatus(null);
        assertEquals(CwmsServersStatus.CwmsServersOnline.ALL_OFFLINE, status.getCwmsServersOnline());
        assertTrue(status.getMessage().contains(closedUrl), status.getMessage());
    }

    @Test
    void failuresOfAHostsSourceAreShown() throws Exception
    {
        // This overload takes the host's sources in place of the saved ones, so only FailingSource
        // is offered.
        CwmsLoginDialog dialog = onEdt(() -> CwmsLoginDialog.buildCwmsLoginDialog(null,
                List.of(new FailingSource()), _handler));
        show(dialog);
        run(() -> dialog.setUsername("bob"));
        // Typing a user should make the dialog prepare the source, and FailingSource's
        // initUserName text should then appear in the status.
        waitUntil(() -> dialog.getStatus().contains("No certificate for bob"));
        assertTrue(dialog.getStatus().startsWith("Unable to login to CWMS."));

        clickLater(button(dialog, "Status"));
        String message = answerOptionPane("Server Status");
        // The status check throws as well, and its message must still reach the Server Status
        // pane.
        assertTrue(message.contains("No route to the server"), message);
    }

    @Test
    void cacLoginHandsTheChosenAliasAndCachesIt(@TempDir Path folder) throws Exception
    {
        File keyStore = folder.resolve("card.p12").toFile();
        for (String alias : List.of("first", "second"))
        {
            // The running JDK's keytool adds two RSA key pairs, "first" and "second", to one
            // PKCS12 store with password changeit. Each is valid for two days, and a nonzero exit
            // fails the test.
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", alias, "-keyalg", "RSA", "-dname", "CN=" + alias, "-validity", "2", "-storetype",
                    "PKCS12", "-keystore", keyStore.getPath(), "-storepass", "changeit").inheritIO().start();
            assertEquals(0, keytool.waitFor());
        }
        // Off Windows, the aliases come from javax.net.ssl.keyStore. Unset, no store is loaded; a
        // missing file makes FileInputStream throw, which getCertificateAliases logs. Either way
        // the list is empty.
        assertTrue(CwmsCacUtil.getCertificateAliases().get().isEmpty(), "no key store: no aliases");
        System.setProperty("javax.net.ssl.keyStore", folder.resolve("missing.p12").toString());
        assertTrue(CwmsCacUtil.getCertificateAliases().get().isEmpty(), "unreadable key store: no aliases");
        System.setProperty("javax.net.ssl.keyStore", keyStore.getPath());
        System.setProperty("javax.net.ssl.keyStorePassword", "changeit");
        try
        {
            // A CAC-enabled server, with alice as the last user, so the test can check that a CAC
            // login leaves the last user unchanged.
            CwmsLoginUtil.savePreferenceServers(List.of(new ServerAuthenticationSource("Card", _url, true)));
            CwmsLoginUtil.setLastUser("alice");
            CwmsLoginDialog dialog = onEdt(() -> CwmsLoginDialog.buildCwmsLoginDialog(null, false, _handler));
            show(dialog);
            JComboBox<?> username = usernameCombo(dialog);
            // The combo fills from the asynchronous alias lookup, so the test waits for both
            // entries; the key store fixes no order, hence the comparison as a set.
            waitUntil(() -> username.getItemCount() == 2);
            assertEquals(Set.of("first", "second"), onEdt(() -> new HashSet<>(List.of(username.getItemAt(0),
                    username.getItemAt(1)))));
            // With CAC there is no password to type, so the password field is hidden.
            assertFalse(find(dialog, JPasswordField.class, f -> true).isVisible());

            run(() -> username.setSelectedItem("second"));
            CwmsLoginDialogService service = Lookup.getDefault().lookup(CwmsLoginDialogService.class);
            // With an empty set, chooseCertAlias has nothing to choose from and can only return a
            // cached alias, so polling it waits until selecting "second" has cached it.
            waitUntil(() -> service.chooseCertAlias(Set.of()).equals(Optional.of("second")));
            clickLater(button(dialog, "OK"));
            waitUntil(() -> !dialog.isShowing());

            // A CAC login passes the alias as the username and an empty password, which new String
            // turns into "".
            assertEquals(List.of("Card|second|"), _handler._requests);
            assertEquals("alice", CwmsLoginUtil.getLastUser());
            // cached: answered without a prompt
            assertEquals(Optional.of("second"), service.chooseCertAlias(Set.of("first", "second")));
        }
        finally
        {
            // System properties are shared by the whole JVM, so they are cleared even when an
            // assertion fails.
            System.clearProperty("javax.net.ssl.keyStore");
            System.clearProperty("javax.net.ssl.keyStorePassword");
        }
    }

    private static JComboBox<?> usernameCombo(CwmsLoginDialog dialog)
    {
        // The username field is found through the "Username:" label's labelFor link rather than by
        // a field name.
        return (JComboBox<?>) find(dialog, JLabel.class, l -> "Username:".equals(l.getText())).getLabelFor();
    }

    /**
     * The list is copy-on-write and the flags volatile because the test thread reads what the
     * handler writes when the dialog calls it.
     */
    private static final class RecordingHandler implements LoginHandler
    {
        private final List<String> _requests = new CopyOnWriteArrayList<>();
        private volatile boolean _canceled;
        private volatile LoginException _refusal;
        private volatile UserProfile _profile;

        @Override
        public void login(CwmsAuthenticationSource source, String username, char[] password) throws LoginException
        {
            _requests.add(source.getDisplayName() + "|" + username + "|" + new String(password));
            // A refusal throws before any profile is set. Otherwise the profile, null unless a
            // test set one, becomes the shared user profile.
            if (_refusal != null)
            {
                throw _refusal;
            }
            ServerSuiteUtil.setUserProfile(_profile);
        }

        @Override
        public void cancel()
        {
            _canceled = true;
        }
    }
}
