package hec.serversuite;

import hec.serversuite.data.CwmsAuthenticationSource;

import java.util.Optional;
import java.util.Set;

/**
 * Opens the CWMS login dialog for host programs, found through the default lookup.
 */
public interface CwmsLoginDialogService
{
    /**
     * @return the cached certificate alias or, when none is cached, the one the user chooses among the aliases
     */
    Optional<String> chooseCertAlias(Set<String> aliases);

    /**
     * Shows the modal login dialog titled appName, with the source selected when it is not null.
     */
    void authenticateWithDialog(String appName, CwmsAuthenticationSource source, boolean useLocal, LoginHandler handler);

    void cacheSelectedCertAlias(String alias);
}
