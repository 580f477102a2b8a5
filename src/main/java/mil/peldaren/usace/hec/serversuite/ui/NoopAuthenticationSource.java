/*
 * Authentication source that supports neither username/password nor CAC login. It has an empty
 * placeholder and lookup path, an empty ServerInfo, and a status check that ignores the alias and
 * always reports UNKNOWN with an empty message. canAuthenticate returns false. equals compares
 * only the class, so any two instances count as equal wherever they are compared or used as keys.
 */
package mil.peldaren.usace.hec.serversuite.ui;

import hec.serversuite.data.CwmsAuthenticationSource;
import hec.serversuite.data.CwmsServersStatus;
import hec.serversuite.data.ServerInfo;
import hec.serversuite.data.ServerStatusCheck;

import java.util.Objects;

/**
 * Used in place of <code>null</code> in the GUI.
 */
final class NoopAuthenticationSource extends CwmsAuthenticationSource
{

    NoopAuthenticationSource()
    {
        // Both constructor strings are empty, so the display name comes out as whichever of them
        // the base class stores.
        super("", "");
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
        return "";
    }

    public ServerInfo getServerInfo()
    {
        return new ServerInfo();
    }

    @Override
    public ServerStatusCheck getServerStatusCheck()
    {
        // always reports an unknown status
        return (certAlias) -> new CwmsServersStatus(CwmsServersStatus.CwmsServersOnline.UNKNOWN, "");
    }

    public boolean canAuthenticate()
    {
        return false;
    }

    @Override
    public String getHtmlDisplay()
    {
        // With an empty display name this yields just "<html></html>".
        return "<html>" + getDisplayName() + "</html>";
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }

        // Compares the class only and ignores every field.
        return o != null && getClass() == o.getClass();
    }

    @Override
    public int hashCode()
    {
        // Hashes the display name that the constructor set.
        return Objects.hash(getDisplayName());
    }

}
