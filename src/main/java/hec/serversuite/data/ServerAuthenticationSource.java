/*
 * Represents a CWMS server reached at one URL. The CAC flag chooses between the two login kinds,
 * and it also sets the username placeholder. The status check opens an unauthenticated HTTP
 * connection to the URL. Equality and hashing use the name, the URL and the flag.
 */
package hec.serversuite.data;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Objects;

/**
 * A CWMS server reached at a URL, logged in to with a username and password, or with a CAC certificate.
 */
public final class ServerAuthenticationSource extends CwmsAuthenticationSource
{
    public static final String LOOKUP_PATH = "cwms/login/server";
    /**
     * Both the connect timeout and the read timeout, so a check gives up after roughly 5 seconds
     * on each.
     */
    private static final int TIMEOUT_MILLIS = 5000;

    private final String _url;
    private final boolean _cac;

    public ServerAuthenticationSource(String displayName, String url, boolean cac)
    {
        super(displayName, "CWMS Server");
        _url = url;
        _cac = cac;
    }

    public String getUrl()
    {
        return _url;
    }

    @Override
    public boolean isUsernamePasswordSupported()
    {
        return !_cac;
    }

    @Override
    public boolean isCacSupported()
    {
        return _cac;
    }

    /**
     * @return the last user who logged in with a username and password
     */
    @Override
    public String getUsernamePlaceholder()
    {
        // CAC logins take no username, so the field starts empty. Otherwise it is prefilled with
        // the last password user from the preferences.
        return _cac ? "" : CwmsLoginUtil.getLastUser();
    }

    @Override
    public String getLookup()
    {
        return LOOKUP_PATH;
    }

    /**
     * @return a check that any HTTP answer of the URL, without logging in, counts as online
     */
    @Override
    public ServerStatusCheck getServerStatusCheck()
    {
        return certAlias ->
        {
            try
            {
                HttpURLConnection connection = (HttpURLConnection) new URI(_url).toURL().openConnection();
                connection.setConnectTimeout(TIMEOUT_MILLIS);
                connection.setReadTimeout(TIMEOUT_MILLIS);
                // getResponseCode makes the request. Any code counts as online, even 404 or 500,
                // since all that matters is that the server answered.
                int code = connection.getResponseCode();
                connection.disconnect();
                return new CwmsServersStatus(CwmsServersStatus.CwmsServersOnline.ALL_ONLINE,
                        _url + " is online (HTTP " + code + ").");
            }
            catch (IOException | URISyntaxException | IllegalArgumentException e)
            {
                // Reached on a network failure or timeout, on a malformed URL, or on a URI that
                // toURL rejects because it is not absolute.
                return new CwmsServersStatus(CwmsServersStatus.CwmsServersOnline.ALL_OFFLINE,
                        _url + " is not answering: " + e);
            }
        };
    }

    @Override
    public String getHtmlDisplay()
    {
        return "<html><b>" + getDisplayName() + "</b><br/>" + _url + "</html>";
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }
        ServerAuthenticationSource that = (ServerAuthenticationSource) o;
        // The description is the same for every server, so it is left out of the comparison.
        return _cac == that._cac && getDisplayName().equals(that.getDisplayName()) && _url.equals(that._url);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(getDisplayName(), _url, _cac);
    }
}
