package hec.serversuite.data;

import rma.services.annotations.ServiceProvider;

/**
 * Builds CWMS server data sources. Registered under the servers' lookup path and for the default lookup.
 */
@ServiceProvider(service = CwmsAuthenticationSourceBuilder.class, path = ServerAuthenticationSource.LOOKUP_PATH)
public final class ServerAuthenticationSourceBuilder implements CwmsAuthenticationSourceBuilder
{
    @Override
    public CwmsAuthenticationSource newEmptySource()
    {
        return new ServerAuthenticationSource("", "", false);
    }

    /**
     * @return a copy named "Copy of" the source's name, since names must stay unique
     */
    @Override
    public CwmsAuthenticationSource copy(CwmsAuthenticationSource source)
    {
        ServerAuthenticationSource server = (ServerAuthenticationSource) source;
        return new ServerAuthenticationSource("Copy of " + server.getDisplayName(), server.getUrl(),
                server.isCacSupported());
    }
}
