// Stand-in for the hec.lang library (HEC), written from how this project calls it.
package hec.lang;

/**
 * Thrown when a login is refused.
 */
public class LoginException extends Exception
{
    public LoginException(String message)
    {
        super(message);
    }
}
