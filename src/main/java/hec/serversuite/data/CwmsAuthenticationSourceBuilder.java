package hec.serversuite.data;

/**
 * Makes the data sources of one kind for the setup dialog. Registered under the sources' lookup path.
 */
public interface CwmsAuthenticationSourceBuilder
{
    CwmsAuthenticationSource newEmptySource();

    CwmsAuthenticationSource copy(CwmsAuthenticationSource source);
}
