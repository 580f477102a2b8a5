package hec.serversuite.data;

/**
 * A data source the CWMS login dialog can log in to.
 */
public abstract class CwmsAuthenticationSource
{
    private final String _displayName;
    private final String _description;

    protected CwmsAuthenticationSource(String displayName, String description)
    {
        _displayName = displayName;
        _description = description;
    }

    public String getDisplayName()
    {
        return _displayName;
    }

    public String getDescription()
    {
        return _description;
    }

    /**
     * Prepares the source for the chosen user. Does nothing unless a source needs it.
     * @throws IllegalStateException when the source can't be prepared
     */
    public void initUserName(String userName)
    {
        // nothing to prepare
    }

    public abstract boolean isUsernamePasswordSupported();

    public abstract boolean isCacSupported();

    public abstract String getUsernamePlaceholder();

    /**
     * @return the lookup path where the source's setup panel and builder are registered
     */
    public abstract String getLookup();

    public abstract ServerStatusCheck getServerStatusCheck();

    public abstract String getHtmlDisplay();

    /**
     * @return the display name, which the login dialog's server list shows
     */
    @Override
    public String toString()
    {
        return _displayName;
    }
}
