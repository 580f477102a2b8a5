/*
 * Supplies the login dialogs: picking a certificate alias from a set and opening the server login
 * dialog. chooseCertAlias returns the remembered alias if there is one. Otherwise it shows a modal
 * OK/Cancel pane listing the aliases and remembers whatever comes back, so a cancel leaves nothing
 * remembered. cacheSelectedCertAlias writes the same field directly. Both dialogs are parented via
 * findParentWindow, which returns the active frame, else the first frame, else null.
 */
package mil.peldaren.usace.hec.serversuite.ui;

import hec.serversuite.CwmsLoginDialogService;
import hec.serversuite.LoginHandler;
import hec.serversuite.data.CwmsAuthenticationSource;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Window;
import java.util.Arrays;
import java.util.Optional;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

import rma.services.annotations.ServiceProvider;

@ServiceProvider(service = CwmsLoginDialogService.class)
public class CwmsLoginDialogServiceImpl implements CwmsLoginDialogService
{
    /**
     * Alias shared by chooseCertAlias and cacheSelectedCertAlias; null means no choice yet, so the
     * next chooseCertAlias call prompts.
     */
    private String _cachedCertAlias;


    /**
     * Synchronized so concurrent callers take turns, and a later caller sees the alias the first
     * one picked instead of prompting again. With no cached alias and an empty set it returns
     * empty without any dialog.
     */
    public synchronized Optional<String> chooseCertAlias(Set<String> aliases)
    {
        // !!!NOTE this also caches the selected alias.
        Optional<String> retval = Optional.ofNullable(_cachedCertAlias);

        if (retval.isEmpty() && !aliases.isEmpty())
        {
            retval = promptCertAliasSelection(aliases);
            // A cancelled or closed prompt stores null here, so the following call prompts again.
            _cachedCertAlias = retval.orElse(null);
        }

        return retval;
    }

    private Optional<String> promptCertAliasSelection(Set<String> aliases)
    {
        Optional<String> retVal = Optional.empty();
        JComboBox<String> comboBox = new JComboBox<>(aliases.toArray(new String[0]));
        // Preselects the first alias in the set's iteration order; this requires a non-empty set,
        // which chooseCertAlias checks before calling.
        comboBox.setSelectedItem(aliases.iterator().next());

        JPanel panel = new JPanel(new BorderLayout(10, 10));
        JLabel messageLabel = new JLabel("Choose certificate alias");
        messageLabel.setFont(UIManager.getFont("OptionPane.messageFont"));
        panel.add(messageLabel, BorderLayout.NORTH);
        panel.add(comboBox, BorderLayout.CENTER);

        JOptionPane optionPane = new JOptionPane(panel,
                JOptionPane.PLAIN_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION);
        Window parentWindow = findParentWindow();
        JDialog dialog = optionPane.createDialog(parentWindow,
                "Certificate Alias");
        if(parentWindow != null)
        {
            // Gives the dialog the parent's first icon, if the parent has any.
            parentWindow.getIconImages().stream().findFirst().ifPresent(dialog::setIconImage);
        }

        dialog.setAlwaysOnTop(true);
        dialog.setVisible(true); // blocks until the dialog is closed

        // the value is null when the dialog is closed without pressing a button
        Object result = optionPane.getValue();
        // A button press leaves an Integer value, so only OK returns the selection; Cancel or
        // closing the window gives empty.
        if (result instanceof Integer && (Integer) result == JOptionPane.OK_OPTION)
        {
            retVal = Optional.ofNullable((String) comboBox.getSelectedItem());
        }

        return retVal;
    }

    public void authenticateWithDialog(String appName, CwmsAuthenticationSource cwmsAuthenticationSource, boolean useLocal, LoginHandler loginHandler)
    {
        Window window = findParentWindow();
        // window may be null when no frames exist.
        CwmsLoginDialog cwmsLoginDialog = CwmsLoginDialog.buildCwmsLoginDialog(window, useLocal, loginHandler);
        cwmsLoginDialog.setTitle(appName);

        cwmsLoginDialog.setSelectedServer(cwmsAuthenticationSource);
        cwmsLoginDialog.setVisible(true);
    }

    @Override
    public void cacheSelectedCertAlias(String userName)
    {
        // Replaces the remembered alias without prompting; passing null makes the next
        // chooseCertAlias call prompt.
        this._cachedCertAlias = userName;
    }

    /**
     * Tries to find the parent window for our UI.
     * @return the active frame or when there is no active frame, return the first frame
     * Can be null, when there are no Frames.
     */
    /* package private */ static Window findParentWindow()
    {
        // Example: with two frames and neither active, the first one from getFrames is used.
        return Arrays.stream(Frame.getFrames())
             .filter(Window::isActive)
             .findFirst()
             .orElseGet(() -> Arrays.stream(Frame.getFrames())
                                    .findFirst()
                                    .orElse(null));
    }
}
