/*
 * Base layout for connection setup panels: a display-name row on top and a titled box naming the
 * connection type. The box holds the subclass's center panel and a Status button. Subclasses must
 * call initComponents from their constructor once their own fields exist, because it calls
 * getConnectionType and buildCenterPanel. The Status button only fires an UPDATE_STATUS property
 * change, so a listener does the actual status work. setIsLoadingAuthUrl needs initComponents and
 * setApplyOkEnabledAction to have run first, because it uses the button and the callback those
 * set.
 */
package mil.peldaren.usace.hec.serversuite.ui;

import hec.serversuite.data.CwmsAuthenticationSource;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.function.Consumer;

import javax.swing.BorderFactory;

import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJLabel;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTextField;

/**
 * Panel used to setup the connection to the CWMS servers.
 * @param <T> The type of the configuration object
 */
public abstract class CwmsLoginSetupPanel<T extends CwmsAuthenticationSource> extends RmaJPanel implements LoginSetupPanel<T>
{

    /**
     * A property message that is sent to the listener when the Status button is pressed
     */
    static final String UPDATE_STATUS_PROPERTY_CHANGED = "UPDATE_STATUS";

    private final RmaJTextField _displayNameField = new RmaJTextField();
    private RmaJButton _statusButton;
    /**
     * Callback that enables or disables the enclosing dialog's Apply/OK actions; set by the panel
     * factory before the panel is filled.
     */
    private Consumer<Boolean> _setApplyOkEnabledAction;

    @Override
    public final CwmsLoginSetupPanel<T> getPanel()
    {
        return this;
    }

    @Override
    public void fillPanel(T cwmsAuthenticationSource)
    {
        // Only the display name is copied here; subclasses override to show their own fields and
        // call this first.
        _displayNameField.setText(cwmsAuthenticationSource.getDisplayName());
    }

    protected final void initComponents()
    {
        setLayout(new BorderLayout());

        // top. Display Name
        add(buildNamePanel(), BorderLayout.NORTH);

        // center. contains connection type, center panel and status button.
        RmaJPanel centerWrapper = new RmaJPanel(new GridBagLayout());
        RmaJPanel center = new RmaJPanel(new BorderLayout());
        center.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createStrokeBorder(new BasicStroke(0.4F), Color.BLACK),
                "<html><b>Connection Type: </b>" + getConnectionType() + "</html>")
        );
        center.add(buildCenterPanel(), BorderLayout.CENTER);

        // Status button
        RmaJPanel status = new RmaJPanel(new FlowLayout(FlowLayout.RIGHT));
        _statusButton = new RmaJButton("Status");
        status.add(_statusButton);
        // Fires even though old and new values are both null, since a change is suppressed only
        // when both values are non-null and equal; listeners react to the property name alone.
        _statusButton.addActionListener(e -> firePropertyChange(UPDATE_STATUS_PROPERTY_CHANGED, null, null));
        center.add(status, BorderLayout.SOUTH);

        // One cell spanning the row with both weights 1 and fill BOTH, so the connection box grows
        // with the panel; insets leave 5 pixels below and to the right.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weighty = 1.0;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(0, 0, 5, 5);
        centerWrapper.add(center, gbc);
        add(centerWrapper, BorderLayout.CENTER);
    }

    protected abstract String getConnectionType();
    protected abstract RmaJPanel buildCenterPanel();

    private RmaJPanel buildNamePanel()
    {
        RmaJPanel retval = new RmaJPanel(new FlowLayout(FlowLayout.LEFT));

        RmaJPanel namePanel = new RmaJPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.insets = RmaInsets.INSETS5555;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        namePanel.add(new RmaJLabel("<html><b>Display Name: </b></html>"), gbc);
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.insets = RmaInsets.INSETS0555;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        namePanel.add(_displayNameField, gbc);
        // Fixes the width at 300 while keeping the natural height; inside the left-aligned
        // FlowLayout the field does not stretch with the window.
        _displayNameField.setPreferredSize(new Dimension(300, _displayNameField.getPreferredSize().height));
        retval.add(namePanel);

        return retval;
    }

    public final void disableDisplayName()
    {
        _displayNameField.setEnabled(false);
    }

    public final String getDisplayName()
    {
        // Trimmed, so "  Main  " returns "Main" and a blank field returns "".
        return _displayNameField.getText().trim();
    }

    protected void setIsLoadingAuthUrl(boolean loadingInProcess)
    {
        // true disables both the Status button and Apply/OK while loading runs; false enables them
        // again.
        _statusButton.setEnabled(!loadingInProcess);
        _setApplyOkEnabledAction.accept(!loadingInProcess);
    }

    void setApplyOkEnabledAction(Consumer<Boolean> setApplyOkEnabledAction)
    {
        this._setApplyOkEnabledAction = setApplyOkEnabledAction;
    }
}
