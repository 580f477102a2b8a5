/*
 * Represents the single local data source, which needs neither a login nor a server.
 */
package hec.serversuite.data;

/**
 * The local data source: no server, no login.
 */
public final class LocalAuthenticationSource extends CwmsAuthenticationSource
{
    /**
     * The one shared instance. The private constructor prevents any other.
     */
    private static final LocalAuthenticationSource INSTANCE = new LocalAuthenticationSource();

    private LocalAuthenticationSource()
    {
        super("Local", "Works with the data on this computer, without a CWMS server.");
    }

    public static LocalAuthenticationSource getInstance()
    {
        return INSTANCE;
    }

    @Override
    public boolean isUsernamePasswordSupported()
    {
        return false;
    }

    @Override
    public boolean isCacSupported()
    {
        return false;
    }

    @Override
    public String getUsernamePlaceholder()
    {
        return "";
    }

    @Override
    public String getLookup()
    {
        return "cwms/login/local";
    }

    @Override
    public ServerStatusCheck getServerStatusCheck()
    {
        // Every check reports UNKNOWN without touching the network, and the certificate alias is
        // ignored.
        return certAlias -> new CwmsServersStatus(CwmsServersStatus.CwmsServersOnline.UNKNOWN,
                "Local is the local data source: there is no server to check.");
    }

    @Override
    public String getHtmlDisplay()
    {
        // Only the name is shown, with no second line, because Local has no URL.
        return "<html>" + getDisplayName() + "</html>";
    }
}
