/*
 * Finds and prepares the setup panel for an authentication source. It looks up a LoginSetupPanel
 * registered under the source's getLookup path, such as "cwms/login/local" for the local panel. It
 * then attaches the Apply/OK callback and fills the panel with the source while modified-event
 * forwarding is off. It returns empty when nothing is registered at that path.
 */
package mil.peldaren.usace.hec.serversuite.ui;

import hec.serversuite.data.CwmsAuthenticationSource;

import java.util.Optional;
import java.util.function.Consumer;

import rma.util.lookup.Lookups;

final class CwmsLoginSetupPanelFactory
{
    private CwmsLoginSetupPanelFactory()
    {
        // Throwing here also blocks instantiation through reflection.
        throw new AssertionError("Static factory class");
    }

    static <T extends CwmsAuthenticationSource> Optional<CwmsLoginSetupPanel<T>> getPanelForAuthenticationSource(
                                                                T selectedValue, Consumer<Boolean> setApplyOkEnabledAction)
    {
        Optional<CwmsLoginSetupPanel<T>> retval = Optional.empty();

        // Raw lookup type; the cast below requires every registered provider's getPanel to return
        // a CwmsLoginSetupPanel for this source type.
        LoginSetupPanel lookup = Lookups.forPath(selectedValue.getLookup()).lookup(LoginSetupPanel.class);
        if (lookup != null)
        {
            @SuppressWarnings("unchecked")
            CwmsLoginSetupPanel<T> panel = (CwmsLoginSetupPanel<T>)lookup.getPanel();
            try
            {
                panel.setApplyOkEnabledAction(setApplyOkEnabledAction);
                // do not forward modified events while the panel is being filled
                panel.setFowardModifiedEvents(false);
                lookup.fillPanel(selectedValue);
            }
            finally
            {
                // Runs even if fillPanel throws, so the panel never stays with forwarding off.
                panel.setFowardModifiedEvents(true);
            }

            retval = Optional.of(panel);
        }

        return retval;
    }
}
