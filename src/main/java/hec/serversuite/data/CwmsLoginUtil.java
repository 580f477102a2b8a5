package hec.serversuite.data;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;

/**
 * Keeps the CWMS servers and the last login in the user's preferences, so they last between runs.
 */
public final class CwmsLoginUtil
{
    private static final Logger LOGGER = Logger.getLogger(CwmsLoginUtil.class.getName());
    private static final String LAST_LOGIN_SERVER = "lastLoginServer";
    private static final String LAST_USER = "lastUser";
    private static final String LAST_LOGIN_SERVER_URLS = "lastLoginServerUrls";
    private static final String SERVERS = "servers";
    private static final String COUNT = "count";
    private static final String NAME = ".name";
    private static final String URL = ".url";
    private static final String CAC = ".cac";

    private CwmsLoginUtil()
    {
        throw new AssertionError("Static class");
    }

    /**
     * @return a new list of the saved CWMS servers, in saved order
     */
    public static List<CwmsAuthenticationSource> buildPreferenceServers()
    {
        Preferences servers = getPreferences().node(SERVERS);
        List<CwmsAuthenticationSource> retval = new ArrayList<>();
        int count = servers.getInt(COUNT, 0);
        for (int i = 0; i < count; i++)
        {
            retval.add(new ServerAuthenticationSource(servers.get(i + NAME, ""), servers.get(i + URL, ""),
                    servers.getBoolean(i + CAC, false)));
        }
        return retval;
    }

    /**
     * Saves the CWMS servers of the list, in order; other sources, such as Local, are not saved.
     */
    public static void savePreferenceServers(List<CwmsAuthenticationSource> sources)
    {
        Preferences servers = getPreferences().node(SERVERS);
        int count = 0;
        for (CwmsAuthenticationSource source : sources)
        {
            if (source instanceof ServerAuthenticationSource)
            {
                ServerAuthenticationSource server = (ServerAuthenticationSource) source;
                servers.put(count + NAME, server.getDisplayName());
                servers.put(count + URL, server.getUrl());
                servers.putBoolean(count + CAC, server.isCacSupported());
                count++;
            }
        }
        servers.putInt(COUNT, count);
        flush();
    }

    /**
     * @return the display name of the server of the last successful login
     */
    public static String getLastLoginServer()
    {
        return getPreferences().get(LAST_LOGIN_SERVER, "");
    }

    public static void setLastLoginServer(CwmsAuthenticationSource source)
    {
        getPreferences().put(LAST_LOGIN_SERVER, source.getDisplayName());
        flush();
    }

    /**
     * @return the last user who logged in with a username and password
     */
    public static String getLastUser()
    {
        return getPreferences().get(LAST_USER, "");
    }

    public static void setLastUser(String user)
    {
        getPreferences().put(LAST_USER, user);
        flush();
    }

    /**
     * Records the URLs of the CWMS servers of the list.
     */
    public static void setLastLoginServerUrls(List<CwmsAuthenticationSource> sources)
    {
        getPreferences().put(LAST_LOGIN_SERVER_URLS, sources.stream()
                .filter(ServerAuthenticationSource.class::isInstance)
                .map(source -> ((ServerAuthenticationSource) source).getUrl())
                .collect(Collectors.joining("\n")));
        flush();
    }

    private static Preferences getPreferences()
    {
        return Preferences.userNodeForPackage(CwmsLoginUtil.class);
    }

    private static void flush()
    {
        try
        {
            getPreferences().flush();
        }
        catch (BackingStoreException e)
        {
            LOGGER.log(Level.WARNING, "Unable to save the CWMS login preferences", e);
        }
    }
}
