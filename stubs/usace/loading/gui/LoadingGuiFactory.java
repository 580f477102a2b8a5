// Stand-in for the usace.loading.gui library (USACE), written from how this project calls it.
package usace.loading.gui;

import java.awt.Component;
import java.util.prefs.Preferences;

/**
 * Makes {@link LoadingGui}s.
 */
public final class LoadingGuiFactory
{
    private LoadingGuiFactory()
    {
        throw new AssertionError("Static factory class");
    }

    /**
     * @param parent the window the loading view belongs to (not used by this stand-in)
     * @param prefs  preferences (not used by this stand-in)
     * @return a new, stopped loading view
     */
    public static <T extends Component> LoadingGui<T> getLoadingGui(Component parent, Preferences prefs)
    {
        return new LoadingGui<>();
    }
}
