package hec.serversuite;

import hec.lang.LoginException;
import hec.serversuite.data.CwmsAuthenticationSource;

/**
 * Logs in to a data source for the login dialog. Handed in by the program that opens the dialog.
 */
public interface LoginHandler
{
    /**
     * @throws LoginException when the login is refused; its message tells why
     */
    void login(CwmsAuthenticationSource source, String username, char[] password) throws LoginException;

    /**
     * Called when the user cancels the login dialog.
     */
    void cancel();
}
