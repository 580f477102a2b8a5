package mil.peldaren.usace.hec.serversuite.ui;

import hec.serversuite.data.CwmsAuthenticationSource;

/**
 * The setup panel of one kind of data source, registered under the sources' lookup path.
 * @param <T> The type of the configuration object
 */
public interface LoginSetupPanel<T extends CwmsAuthenticationSource>
{
    CwmsLoginSetupPanel<T> getPanel();

    void fillPanel(T cwmsAuthenticationSource);

    /**
     * @return the data source built from the panel, null when there is nothing to save
     * @throws LoginSetupException when the panel does not hold a valid data source
     */
    T savePanel() throws LoginSetupException;
}
