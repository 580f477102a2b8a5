/*
 * Holds the result of one server status check: the online state and a message to show the user.
 */
package hec.serversuite.data;

/**
 * The outcome of a server status check.
 */
public final class CwmsServersStatus
{
    /**
     * The online state: UNKNOWN when nothing can be checked, otherwise how many servers answered.
     */
    public enum CwmsServersOnline
    {
        UNKNOWN, SOME_ONLINE, ALL_ONLINE, ALL_OFFLINE
    }

    private final CwmsServersOnline _cwmsServersOnline;
    private final String _message;

    public CwmsServersStatus(CwmsServersOnline cwmsServersOnline, String message)
    {
        _cwmsServersOnline = cwmsServersOnline;
        _message = message;
    }

    public CwmsServersOnline getCwmsServersOnline()
    {
        return _cwmsServersOnline;
    }

    public String getMessage()
    {
        return _message;
    }
}
