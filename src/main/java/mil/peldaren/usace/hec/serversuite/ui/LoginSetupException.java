/*
 * Checked exception holding a message and, optionally, the underlying cause.
 */
package mil.peldaren.usace.hec.serversuite.ui;

public class LoginSetupException extends Exception
{
    public LoginSetupException(String msg)
    {
        super(msg);
    }

    public LoginSetupException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
}
