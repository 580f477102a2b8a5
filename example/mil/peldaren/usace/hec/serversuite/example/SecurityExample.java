/*
 * Runs a host program from the command line. It installs an application and a disk workspace,
 * shows the login dialog, and, only when its handler reports a success, a file dialog. The main
 * thread hands each dialog to the event thread with invokeAndWait and blocks until that dialog
 * returns, so the two steps run strictly in order. The login handler is the only state the two
 * threads share, through its volatile flag.
 */
package mil.peldaren.usace.hec.serversuite.example;

import hec.appInterface.AppDaddy;
import hec.appInterface.Application;
import hec.io.Identifier;
import hec.lang.ApplicationProperties;
import hec.lang.LoginException;
import hec.security.UserProfile;
import hec.serversuite.CwmsLoginDialogService;
import hec.serversuite.LoginHandler;
import hec.serversuite.ServerSuiteUtil;
import hec.serversuite.data.CwmsAuthenticationSource;
import mil.peldaren.usace.hec.serversuite.ui.RmiFileDialog;

import java.awt.Frame;
import java.io.File;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import rma.util.RMAFilenameFilter;
import rma.util.lookup.Lookup;

/**
 * Does the host program's part: sets the application and its workspace over a folder of the disk, opens the CWMS
 * login dialog through the CwmsLoginDialogService and, after a successful login, a file dialog.
 * Usage: SecurityExample [folder]   (default: the current folder)
 */
public final class SecurityExample
{
    private SecurityExample()
    {
    }

    public static void main(String[] args) throws Exception
    {
        // With no argument the current folder is used: "." is resolved to its canonical path and
        // its backslashes become slashes.
        String folder = new File(args.length > 0 ? args[0] : ".").getCanonicalPath().replace('\\', '/');
        // The application and the workspace are set before any dialog opens, so both dialogs find
        // them in place.
        AppDaddy.setApp(new ExampleApplication(folder));
        AppDaddy.setWorkspace(new DiskWorkspace(folder));

        ExampleLoginHandler handler = new ExampleLoginHandler();
        CwmsLoginDialogService service = Lookup.getDefault().lookup(CwmsLoginDialogService.class);
        // The login dialog is modal, so this call does not return until the dialog closes. The
        // handler has then seen every attempt.
        SwingUtilities.invokeAndWait(() -> service.authenticateWithDialog("CWMS Login", null, true, handler));
        // The flag is false both after a cancel and when every attempt was refused.
        System.out.println(handler._loggedIn ? "Login succeeded." : "Login canceled.");

        if (handler._loggedIn)
        {
            SwingUtilities.invokeAndWait(SecurityExample::chooseFiles);
        }
        // Exits explicitly so that the program ends even if Swing threads are still running.
        System.exit(0);
    }

    private static void chooseFiles()
    {
        // No owner, and modal, so setVisible below blocks until the user closes the dialog.
        RmiFileDialog dialog = new RmiFileDialog((Frame) null, true);
        // The mask list mixes a plain pattern string with a named filter.
        dialog.setFileMask(Arrays.asList("*.*", new RMAFilenameFilter("Text files", "*.txt")));
        dialog.setMultipleSelectionAllowed(true);
        dialog.setVisible(true);
        if (dialog.isCanceled())
        {
            System.out.println("File selection canceled.");
        }
        else
        {
            for (Identifier identifier : dialog.getIdentifierList())
            {
                System.out.println("Selected: " + identifier.getPath());
            }
        }
        dialog.dispose();
    }

    /**
     * The host's login: refuses an empty password, and records the user's profile on success.
     */
    private static final class ExampleLoginHandler implements LoginHandler
    {
        /**
         * Refused attempts since the last success. The count is handed to the UserProfile and then
         * reset.
         */
        private int _refusals;
        /**
         * Volatile because login sets it during the dialog and main reads it afterwards.
         */
        private volatile boolean _loggedIn;

        @Override
        public void login(CwmsAuthenticationSource source, String username, char[] password) throws LoginException
        {
            System.out.println("Login request: server=" + source.getDisplayName() + ", user=" + username);
            // Only sources that use a password are checked. A server with a CAC certificate, or
            // Local, gets false here and is accepted even with an empty password.
            if (source.isUsernamePasswordSupported() && password.length == 0)
            {
                _refusals++;
                throw new LoginException("Password required");
            }
            // The profile is stored before the flag is set, so a main thread that sees the success
            // also finds the profile.
            ServerSuiteUtil.setUserProfile(new UserProfile(_refusals));
            _refusals = 0;
            _loggedIn = true;
        }

        @Override
        public void cancel()
        {
            System.out.println("The login was canceled.");
        }
    }

    /**
     * The host application: not networked, working in the example's folder.
     */
    private static final class ExampleApplication implements Application
    {
        private final String _folder;

        private ExampleApplication(String folder)
        {
            _folder = folder;
        }

        @Override
        public boolean isNetworked()
        {
            return false;
        }

        @Override
        public String getApplicationProperty(String name)
        {
            // Only the app-home property is known, and it answers with the example's folder. Every
            // other name gives null.
            return ApplicationProperties.getAppHomeVariable().equals(name) ? _folder : null;
        }

        @Override
        public String getWorkingDir()
        {
            return _folder;
        }
    }
}
