/*
 * Shows a modal Swing login dialog. The user picks an authentication source, enters a username or
 * chooses a CAC certificate alias, types a password if needed, and submits through a LoginHandler.
 * Static builders fill the server combo from a given list or from saved preferences and preselect
 * the last server used; the convenience method first runs the setup dialog and then shows this
 * one. Choosing a server reshapes the credential fields and starts an asynchronous status check
 * whose result goes into a shared map that the combo renderer reads for icons and tooltips. Login
 * runs on a SwingWorker: success hides the dialog, failure appends red error text, and hiding
 * shuts down the loading overlay and the status checker.
 */
package mil.peldaren.usace.hec.serversuite.ui;

import hec.lang.LoginException;
import hec.security.UserProfile;
import hec.serversuite.CwmsCacUtil;
import hec.serversuite.CwmsLoginDialogService;
import hec.serversuite.LoginHandler;
import hec.serversuite.ServerSuiteUtil;
import hec.serversuite.data.CwmsAuthenticationSource;
import hec.serversuite.data.CwmsLoginUtil;
import hec.serversuite.data.CwmsServersStatus;
import hec.serversuite.data.LocalAuthenticationSource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableSet;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayer;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import rma.swing.RmaJButton;
import rma.swing.RmaJDialog;
import rma.swing.TextEditDlg;
import rma.swing.list.RmaListModel;
import rma.util.RMAIO;
import rma.util.lookup.Lookup;

import usace.loading.gui.LoadingGui;
import usace.loading.gui.LoadingGuiFactory;

/**
 * Modal dialog built only through the static builders. Selection, field setup and status lookups
 * all run off the server combo and the parallel source list.
 */
public final class CwmsLoginDialog extends RmaJDialog
{
    private static final Logger LOGGER = Logger.getLogger(CwmsLoginDialog.class.getName());

    /**
     * Read-only log of messages; addStatus and addError append to it and setStatus replaces it.
     */
    private final JTextPane _jTextStatus = new JTextPane();
    /**
     * Opens the whole status text in a separate read-only text dialog, for messages too long for
     * the small pane.
     */
    private final JButton _textMessagesButton = new JButton("...");
    /**
     * Holds a typed user name (editable) for username/password sources, or a list of CAC
     * certificate aliases (not editable) for CAC sources.
     */
    private final JComboBox<String> _jComboBoxUsername = new JComboBox<>();
    private final JButton _jButtonLogin = new JButton("OK");
    /**
     * Uses the PasswordField subclass so that enabling or disabling also switches the background
     * colour.
     */
    private final JPasswordField _jPasswordField = new PasswordField();
    private final JButton _jButtonCancel = new JButton("Cancel");
    private final JComboBox<CwmsAuthenticationSource> _jComboBoxServer = new JComboBox<>();
    private final RmaJButton _jButtonServerStatus = new RmaJButton("Status");
    private final JButton _jButtonLoginSetup = new JButton("Login Setup...");

    /**
     * Backing list for the server combo. The renderer looks up rows by position in this list, so
     * its order is expected to match the combo's items.
     */
    private final List<CwmsAuthenticationSource> _cwmsAuthenticationSources = new ArrayList<>();
    private final LoginHandler _loginHandler;
    /**
     * Busy overlay, painted over the central panel through the JLayer built in initComponents.
     */
    private final LoadingGui<Component> _loadingGui;
    private final CwmsServiceStatusChecker _cwmsServiceStatusChecker = new CwmsServiceStatusChecker();
    /**
     * Last known status per source. Asynchronous checks fill it, the renderer reads it, and
     * actionPerformedSetup clears it when the source list is rebuilt.
     */
    private final Map<CwmsAuthenticationSource, CwmsServersStatus> _statusMap = new HashMap<>();

    /**
     * Set only by cancelDialog, so it stays false after a successful login.
     */
    private boolean _canceled;

    /**
     * Private so that callers go through the builders, which also fill the form and pick a default
     * server. The loading overlay is tied to the user-root preferences node.
     */
    private CwmsLoginDialog(final Window parentWindow, final LoginHandler loginHandler)
    {
        super(parentWindow);
        _loginHandler = loginHandler;
        _loadingGui = LoadingGuiFactory.getLoadingGui(this,
                Preferences.userRoot());
        initComponents();
    }

    /**
     * Convenience method to create, display, and populate a <code>CwmsLoginDialog</code>
     * This method does everything, so after this call completes, no user input (or programmatic interaction)
     * is required, other than the user entering username/password/server info to authenticate.
     * @param window The window to use as the parent of the modal login dialog. If this is null,
     *               a parent window will be looked up.
     * @param authenticationSources A list of server authentication sources to use
     * @param loginHandler A handler to submit the login request
     * @return The now closed dialog, for any final information retrieval
     */
    public static CwmsLoginDialog displayLoginDialogAndSetup(Window window, List<CwmsAuthenticationSource> authenticationSources,
                                                             LoginHandler loginHandler)
    {
        // The order matters: the dialog is built, then the setup dialog runs with a null event as
        // if the button had been pressed, and then the modal show blocks until the dialog is
        // hidden, so the returned dialog is already closed.
        CwmsLoginDialog cwmsLoginDialog = buildCwmsLoginDialog(window, authenticationSources, loginHandler);
        cwmsLoginDialog.actionPerformedSetup(null);
        cwmsLoginDialog.setVisible(true);
        return cwmsLoginDialog;
    }

    /**
     * Builds the dialog without showing it. The preselected server is the one whose display name
     * matches the last login server, or the first source if none matches; nothing is selected when
     * the list is empty.
     */
    public static CwmsLoginDialog buildCwmsLoginDialog(Window window, List<CwmsAuthenticationSource> authenticationSources, LoginHandler loginHandler)
    {
        // The lookup may still return null, so the icon check below handles a missing parent as
        // well.
        if (window == null )
            window = CwmsLoginDialogServiceImpl.findParentWindow();
        CwmsLoginDialog cwmsLoginDialog = new CwmsLoginDialog(window, loginHandler);
        if (window == null || window.getIconImages().isEmpty())
        {
            // set application icon if no parent or parent has no icon defined
            cwmsLoginDialog.setIconImage(ServerSuiteUtil.getImageIcon());
        }
        // Fills the combo before choosing an index, because setSelectedIndex needs the items to be
        // present.
        cwmsLoginDialog.fillForm(authenticationSources);
        if( !authenticationSources.isEmpty() )
        {
            String lastLoginServer = CwmsLoginUtil.getLastLoginServer();
            // indexOf returns the first equal element. For sources [A, B, C] with last server
            // named "B", the index is 1; with no match it falls back to 0.
            Integer index = authenticationSources.stream()
                    .filter(source -> source.getDisplayName().equals(lastLoginServer))
                    .map(authenticationSources::indexOf)
                    .findAny()
                    .orElse(0);
            // Changing the selection notifies the server combo's action listener, so
            // authenticationSourceSelected sets up the username and password fields for this
            // source.
            cwmsLoginDialog._jComboBoxServer.setSelectedIndex(index);
        }
        return cwmsLoginDialog;

    }

    /**
     * Build a dialog with all of the server preference sources
     * @param window The parent window
     * @param useLocal Should the local data source be included?
     * @param loginHandler A handler to execute a login.
     * @return The new dialog
     */
    public static CwmsLoginDialog buildCwmsLoginDialog(final Window window, boolean useLocal, LoginHandler loginHandler)
    {
        // Sources come from saved preferences; the local source is optional on top of them.
        List<CwmsAuthenticationSource> cwmsAuthenticationSources = CwmsLoginUtil.buildPreferenceServers();
        // The local source goes to position 0 and is never added twice. Because of that, it is
        // also the fallback selection when no last-server name matches.
        if( useLocal && !cwmsAuthenticationSources.contains(LocalAuthenticationSource.getInstance()) )
            cwmsAuthenticationSources.add(0, LocalAuthenticationSource.getInstance());
        return buildCwmsLoginDialog(window, cwmsAuthenticationSources, loginHandler);
    }

    /**
     * Lays out header, credential grid and status pane, wraps them in the loading layer, and only
     * then wires listeners so that every component they touch already exists.
     */
    private void initComponents()
    {
        setTitle("CWMS Login");
        setModal(true);
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // The same 560 by 320 size is both the starting size and the minimum, so the dialog cannot
        // shrink below it.
        Dimension dimension = new Dimension(560, 320);
        this.setSize(dimension);
        this.setMinimumSize(dimension);

        getContentPane( ).setLayout( new BorderLayout( 5, 5 ) );
        ///////////////////////////////////////////////////////////
        // The central panel
        ///////////////////////////////////////////////////////////
        final JPanel centralPanel = new JPanel( );
        centralPanel.setLayout( new BorderLayout( ) );
        centralPanel.setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) );
        centralPanel.add( buildHeader( ), BorderLayout.NORTH );
        // The lower panel
        final JPanel lowerPanel = new JPanel( );
        lowerPanel.setLayout( new BorderLayout( 5, 5 ) );
        lowerPanel.add( buildLoginSetup( ), BorderLayout.NORTH);
        lowerPanel.add( buildStatusPanel( ), BorderLayout.CENTER);
        centralPanel.add( lowerPanel, BorderLayout.CENTER );
        // The JLayer lets the loading GUI paint its busy view over the whole central panel while
        // work runs.
        JLayer<Component> jLayer = new JLayer<>(centralPanel, _loadingGui.getLayer());
        add( jLayer, BorderLayout.CENTER );
        addListeners();

        // LayoutFocusTraversalPolicy orders components by position, and the OK button sits on the
        // same row right after the username combo. This override makes Tab go from the username
        // straight to the password field.
        setFocusTraversalPolicy(new LayoutFocusTraversalPolicy() {

            @Override
            public Component getComponentAfter(Container aContainer, Component aComponent)
            {
                // When the combo is editable, focus sits in its editor component, whose parent is
                // the combo, so both cases must be caught.
                if ( aComponent == _jComboBoxUsername || aComponent.getParent() == _jComboBoxUsername )
                {
                    return _jPasswordField;
                }
                return super.getComponentAfter(aContainer, aComponent);
            }
        });
    }

    private JLabel buildHeader()
    {
        final Color foregroundColor = new Color( 0xFF666699 );
        final JLabel jLabelHec = new JLabel( );
        jLabelHec.setText( "CWMS Login" );
        jLabelHec.setHorizontalAlignment( SwingConstants.CENTER );
        jLabelHec.setHorizontalTextPosition( SwingConstants.CENTER );
        jLabelHec.setFont( new Font( "Dialog", Font.BOLD, 48 ) );
        jLabelHec.setForeground( foregroundColor );
        return jLabelHec;
    }

    /**
     * Makes the status pane three times its default preferred height, for example 20 pixels
     * becomes 60. The pane takes the content pane's background so it looks like part of the panel.
     */
    private JPanel buildStatusPanel()
    {
        Dimension prefDim = _jTextStatus.getPreferredSize();
        prefDim.height*=3;
        _jTextStatus.setPreferredSize(prefDim);
        _jTextStatus.setEditable(false);
        _jTextStatus.setBackground(getContentPane().getBackground());
        JScrollPane scrollPane = new JScrollPane(_jTextStatus);
        JPanel jPanelStatus = new JPanel( new BorderLayout( 5, 0 ) );
        jPanelStatus.add(scrollPane, BorderLayout.CENTER);
        JPanel panel = new JPanel( new FlowLayout(FlowLayout.LEFT ) );
        panel.add(_textMessagesButton);
        jPanelStatus.add(panel, BorderLayout.EAST);
        return jPanelStatus;
    }

    /**
     * Builds a grid with username and OK in row 0, password and Cancel in row 1, server and Status
     * in row 3, and Login Setup under column 1 in row 5. Empty rows take no height in a
     * GridBagLayout.
     */
    private JPanel buildLoginSetup()
    {
        JPanel retval = new JPanel( );

        retval.setLayout( new GridBagLayout( ) );
        Insets insets = new Insets( 5, 5, 5, 5 );
        GridBagConstraints gbc;
        JLabel jLabelUsername = new JLabel("Username:");
        jLabelUsername.setDisplayedMnemonic('U');
        gbc = new GridBagConstraints( );
        gbc.anchor = GridBagConstraints.EAST;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = insets;
        retval.add( jLabelUsername, gbc );
        // Besides the Alt+U mnemonic, setLabelFor stores this label in the target's "labeledBy"
        // client property, which authenticationSourceSelected reads to hide or show labels.
        jLabelUsername.setLabelFor( _jComboBoxUsername );

        gbc = new GridBagConstraints( );
        gbc.gridx = 1;
        gbc.gridy = 0;
        // Only column 1, which holds the input fields, has horizontal weight, so it takes all
        // extra width when the dialog is resized.
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = insets;
        retval.add( _jComboBoxUsername, gbc );

        _jButtonLogin.setName( "jButtonLogin" );
        _jButtonLogin.setActionCommand("Ok");
        _jButtonLogin.setBackground( retval.getBackground( ) );
        gbc = new GridBagConstraints( );
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = insets;
        retval.add( _jButtonLogin, gbc );

        JLabel jLabelPassword = new JLabel( );
        jLabelPassword.setText("Password:");
        jLabelPassword.setDisplayedMnemonic('P');
        gbc = new GridBagConstraints( );
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = insets;
        gbc.gridx = 0;
        gbc.gridy = 1;
        retval.add( jLabelPassword, gbc );
        // Later code hides this label together with the field through the "labeledBy" property, so
        // it must stay linked here.
        jLabelPassword.setLabelFor( _jPasswordField );

        _jPasswordField.setMinimumSize( new Dimension( 100, 20 ) );
        _jPasswordField.setEchoChar('*');

        gbc = new GridBagConstraints( );
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = insets;
        gbc.gridx = 1;
        gbc.gridy = 1;
        retval.add( _jPasswordField, gbc );

        _jButtonCancel.setActionCommand("Cancel");
        _jButtonCancel.setBackground( retval.getBackground( ) );

        gbc = new GridBagConstraints( );
        gbc.gridx = 2;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = insets;
        retval.add( _jButtonCancel, gbc );

        JLabel jLabelServer = new JLabel( );
        jLabelServer.setText("Server:");
        jLabelServer.setDisplayedMnemonic('S');
        gbc = new GridBagConstraints();
        gbc.gridy = 5;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = insets;
        gbc.gridx = 0;
        gbc.gridy = 3;
        retval.add( jLabelServer, gbc );
        jLabelServer.setLabelFor(_jComboBoxServer);

        // Non-editable because items are source objects, not text; the renderer supplies their
        // icon and tooltip.
        _jComboBoxServer.setEditable(false);
        _jComboBoxServer.setRenderer(new CwmsServerComboBoxRenderer());
        gbc = new GridBagConstraints( );
        gbc.gridx = 1;
        gbc.gridy = 3;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = insets;
        retval.add( _jComboBoxServer, gbc );

        _jButtonServerStatus.setMnemonic('S');
        _jButtonServerStatus.setActionCommand("ServerStatus");
        _jButtonServerStatus.setBackground( retval.getBackground( ) );

        gbc = new GridBagConstraints( );
        gbc.gridx = 2;
        gbc.gridy = 3;
        gbc.weightx = 0.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = insets;
        retval.add( _jButtonServerStatus, gbc );

        _jButtonLoginSetup.setMnemonic('L');
        _jButtonLoginSetup.setActionCommand("LoginSetup");
        _jButtonLoginSetup.setBackground( retval.getBackground( ) );
        gbc = new GridBagConstraints( );
        gbc.gridy = 7;
        gbc.gridx = 1;
        gbc.gridy = 5;
        // The larger top inset separates the setup button from the credential rows.
        gbc.insets = new Insets(20,5,5,5);
        retval.add(_jButtonLoginSetup, gbc );

        return retval;
    }

    /**
     * Wires Enter to OK, Escape and window close to cancel, server changes to field setup, and
     * username changes to secure-connection setup.
     */
    private void addListeners()
    {
        getRootPane( ).setDefaultButton( _jButtonLogin );

        _textMessagesButton.addActionListener(new MessagesButtonActionListener());

        _jPasswordField.addFocusListener(new FocusAdapter()
        {
            @Override
            public void focusGained(final FocusEvent e)
            {
                // Temporary focus changes, such as switching windows, are skipped so the selection
                // is not reset on return. A permanent focus gain selects all, so typing replaces
                // the old password.
                if( e.isTemporary() )
                {
                    return;
                }
                _jPasswordField.selectAll();
            }
        });

        _jComboBoxServer.addActionListener(e -> authenticationSourceSelected());
        // Fires when a username is chosen or committed, including CAC aliases, and starts
        // background setup of the connection for that name.
        _jComboBoxUsername.addActionListener(e -> initSocketFactory());

        // Escape, the Cancel button and closing the window all end in cancelDialog, so the handler
        // is told about cancellation the same way each time.
        getRootPane().registerKeyboardAction( e -> cancelDialog(),
            KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ), JComponent.WHEN_IN_FOCUSED_WINDOW );
        addWindowListener( new DialogWindowAdapter() );
        _jButtonLogin.addActionListener(this::actionPerformedLogin);
        _jButtonCancel.addActionListener(this::actionPerformedCancel);
        _jButtonLoginSetup.addActionListener(this::actionPerformedSetup);
        _jButtonServerStatus.addActionListener(this::actionPerformedServerStatus);
    }

    /**
     * Checks the selected server on demand and shows the result in a message box. The local source
     * is skipped, since it has no server to query.
     */
    private void actionPerformedServerStatus(ActionEvent actionEvent)
    {
        Object selectedItem = _jComboBoxServer.getSelectedItem();
        // A null combo item becomes a null alias instead of the text "null".
        String certificateAlias = Optional.ofNullable(_jComboBoxUsername.getSelectedItem())
                .map(Object::toString)
                .orElse(null);
        if( selectedItem instanceof CwmsAuthenticationSource )
        {
            final CwmsAuthenticationSource selectedDataSource = (CwmsAuthenticationSource) selectedItem;
            if( !LocalAuthenticationSource.getInstance().equals(selectedDataSource) )
            {
                // Shows a wait cursor while the check runs. The completion callback resets it.
                SwingUtilities.invokeLater(() -> setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)));
                _cwmsServiceStatusChecker.checkServerStatus(selectedDataSource, certificateAlias)
                        .whenCompleteAsync((status, throwable) -> {
                            if( throwable != null )
                            {
                                LOGGER.log(Level.SEVERE, "Error attempting unauthenticated connection to the server",
                                    throwable);
                                status = new CwmsServersStatus(CwmsServersStatus.CwmsServersOnline.UNKNOWN,
                                        throwable.getMessage());
                            }
                            _statusMap.put(selectedDataSource, status);
                            setCursor(Cursor.getDefaultCursor());
                            // Repainting makes the renderer read the updated map entry and redraw
                            // the status icon.
                            _jComboBoxServer.repaint();
                            JOptionPane.showMessageDialog(CwmsLoginDialog.this, status.getMessage(), "Server Status",
                                    JOptionPane.INFORMATION_MESSAGE);
                        }, SwingUtilities::invokeLater);
            }
        }
    }

    /**
     * Reconfigures the credential fields for the chosen source and always clears the password
     * first, so a password typed for one server is not sent to another.
     */
    private void authenticationSourceSelected()
    {
        CwmsAuthenticationSource selectedServer = getSelectedAuthenticationSource();
        _jPasswordField.setText("");
        if (selectedServer != null)
        {
            // CAC sources take an alias from a fixed list, so the password field and its label are
            // hidden and disabled.
            if (selectedServer.isCacSupported())
            {
                _jComboBoxUsername.setEnabled(true);
                _jComboBoxUsername.setEditable(false);
                fillCACCertificates();
                _jPasswordField.setEnabled(false);
                _jPasswordField.setVisible(false);
                Object labeledBy = _jPasswordField.getClientProperty("labeledBy");
                if( labeledBy instanceof JComponent )
                    ((JComponent)labeledBy).setVisible(false);
            } else
            {
                // For other sources, username and password are both enabled and visible only if
                // the source supports them, and the username starts as the source's placeholder.
                _jComboBoxUsername.setEditable(selectedServer.isUsernamePasswordSupported());
                _jComboBoxUsername.setEnabled(selectedServer.isUsernamePasswordSupported());
                _jComboBoxUsername.setSelectedItem(selectedServer.getUsernamePlaceholder());
                _jPasswordField.setEnabled(selectedServer.isUsernamePasswordSupported());
                _jPasswordField.setVisible(selectedServer.isUsernamePasswordSupported());
                Object labeledBy = _jPasswordField.getClientProperty("labeledBy");
                if( labeledBy instanceof JComponent )
                    ((JComponent)labeledBy).setVisible(selectedServer.isUsernamePasswordSupported());
                updateCurrentStatus(selectedServer);
            }
        } else
        {
            // With no source selected, nothing can be entered.
            _jPasswordField.setEnabled(false);
            _jComboBoxUsername.setEnabled(false);
            _jComboBoxUsername.setSelectedItem("");
        }
    }

    /**
     * Loads certificate aliases in the background behind the busy overlay, then replaces the
     * username items with them on the event thread.
     */
    private void fillCACCertificates()
    {
        _loadingGui.start("Loading CAC certificate aliases");
        CwmsCacUtil.getCertificateAliases()
                   .whenCompleteAsync((aliases, throwable) -> {
                       _loadingGui.stop();
                       _jComboBoxUsername.removeAllItems();
                       aliases.forEach(_jComboBoxUsername::addItem);
                   }, SwingUtilities::invokeLater);
    }

    /**
     * Captures the selected server and the trimmed username before going off the event thread. It
     * then calls initUserName in the background, and afterwards stops the overlay, refreshes the
     * server status and caches the alias.
     */
    private void initSocketFactory()
    {
        CwmsAuthenticationSource selectedServer = (CwmsAuthenticationSource)_jComboBoxServer.getSelectedItem();
        if( selectedServer == null )
            return;
        _loadingGui.start("Initializing secure connection to CWMS");
        String userName = getUsername();
        CompletableFuture.runAsync(() ->
        {
            try
            {
                selectedServer.initUserName(userName);
            }
            catch( IllegalStateException e)
            {
                handleLoginException(e);
                LOGGER.log(Level.SEVERE, e.getMessage(), e);
            }
        })
        .whenCompleteAsync((result, throwable) ->
        {
            _loadingGui.stop();
            updateCurrentStatus(selectedServer);
            cacheCertAlias(userName);
        });
    }

    /**
     * Re-reads the current selection because it runs after the background step, and passes the
     * name to the dialog service only for CAC sources. If no service is registered, nothing is
     * cached.
     */
    private void cacheCertAlias(String userName)
    {
        CwmsAuthenticationSource selectedServer = (CwmsAuthenticationSource)_jComboBoxServer.getSelectedItem();
        if( selectedServer == null )
            return;
        if( selectedServer.isCacSupported() )
        {
            CwmsLoginDialogService lookup = Lookup.getDefault().lookup(CwmsLoginDialogService.class);
            if( lookup != null )
                lookup.cacheSelectedCertAlias(userName);
        }
    }

    /**
     * Only the button is disabled; displayLoginDialogAndSetup still runs the setup step directly.
     */
    public void disableServerSetup()
    {
        _jButtonLoginSetup.setEnabled(false);
    }

    private void actionPerformedCancel(final ActionEvent actionEvent)
    {
        cancelDialog();
    }

    private void actionPerformedLogin(final ActionEvent actionEvent)
    {
        // With no source selected, pressing OK or Enter does nothing.
        if( getSelectedAuthenticationSource() != null )
        {
            new LoginSwingWorker().execute();
        }
    }

    /**
     * Walks the cause chain and adds each distinct message, one per line, after the given prefix.
     * The TreeSet returns the messages in alphabetical order, not cause order.
     */
    private String expandExceptionMessage(String message, Throwable ex)
    {
        NavigableSet<String> exceptionMessages = new TreeSet<>();
        expandExceptionMessageRecursive(exceptionMessages, ex);
        return message + String.join("\n", exceptionMessages);
    }

    private void expandExceptionMessageRecursive(Set<String> messages, Throwable ex)
    {
        // A throwable with no message falls back to its class name, so every link in the chain
        // contributes some text.
        String message = ex.getMessage();
        if (message == null)
        {
            message = ex.getClass().getName();
        }
        // Removes qualified class names that end in "Exception" and are followed by a colon, for
        // example "java.io.IOException: " in front of a message.
        String newMessage = message.replaceAll("[\\w.$]+Exception:\\s*", "");

        // Removes text already recorded. If the outer message is "java.io.IOException: Connection
        // refused" and its cause says "Connection refused", the outer adds "Connection refused"
        // and the cause, reduced to empty, adds nothing.
        for(String previousMessage : messages)
        {
            newMessage = newMessage.replace(previousMessage, "").trim();
        }
        if(!newMessage.isEmpty())
        {
            messages.add(newMessage);
        }
        if (ex.getCause() != null)
        {
            expandExceptionMessageRecursive(messages, ex.getCause());
        }
    }

    /**
     * Runs the server setup dialog, reloads saved servers and records their URLs, then rebuilds
     * the list and combo. The local source stays at the front if it was there before.
     */
    private void actionPerformedSetup(final ActionEvent actionEvent)
    {
        CwmsAuthenticationSource selectedDataSource = ServerSuiteUiFactory.launchServerSuiteSetupDialog(this);
        List<CwmsAuthenticationSource> authenticationSources = CwmsLoginUtil.buildPreferenceServers();
        CwmsLoginUtil.setLastLoginServerUrls(authenticationSources);
        final boolean usesLocal = _cwmsAuthenticationSources.contains(LocalAuthenticationSource.getInstance());
        _cwmsAuthenticationSources.clear();
        if( usesLocal )
        {
            _cwmsAuthenticationSources.add(LocalAuthenticationSource.getInstance());
        }
        _cwmsAuthenticationSources.addAll(authenticationSources);
        _jComboBoxServer.removeAllItems();
        _cwmsAuthenticationSources.forEach(_jComboBoxServer::addItem);
        // Statuses from before setup may describe servers that changed or were removed, so the
        // cache is emptied.
        _statusMap.clear();
        // Selects the source returned by the setup dialog; otherwise selects the first source if
        // any exist. Either change runs authenticationSourceSelected.
        if( selectedDataSource != null )
        {
            _jComboBoxServer.setSelectedItem(selectedDataSource);
        } else if( !_cwmsAuthenticationSources.isEmpty() )
        {
            _jComboBoxServer.setSelectedIndex(0);
        }
    }

    /**
     * Sets the flag before hiding, so a caller whose modal show has just returned already sees
     * isCanceled as true. Hiding also shuts down the overlay and status checker through
     * setVisible.
     */
    private void cancelDialog()
    {
        _canceled = true;
        setVisible(false);
        _loginHandler.cancel();
    }

    public boolean isCanceled()
    {
        return _canceled;
    }

    /**
     * Centres on the primary screen: a 560 by 320 dialog on a 1920 by 1080 screen is placed at
     * (680, 380).
     */
    private void setDlgLocation()
    {
        final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        final Dimension size = getSize();
        setLocation((screenSize.width - size.width) / 2,
                (screenSize.height - size.height) / 2);
    }

    /**
     * On show, centres the dialog, sizes it to its preferred size and passes that size plus 10 by
     * 30 pixels to setDefaultSize. On hide, the window is hidden first and then the loading GUI
     * and status checker are shut down.
     */
    @Override
    public void setVisible(final boolean visible)
    {
        if(visible)
        {
            setDlgLocation();
            setSize( getPreferredSize() );
            Dimension preferredSize = getPreferredSize();
            setDefaultSize( preferredSize.width+10, preferredSize.height+30 );
        }
        super.setVisible(visible);
        if (!visible)
        {
            _loadingGui.shutdown();
            _cwmsServiceStatusChecker.shutdown();
        }
    }

    /**
     * A null item gives an empty string, and surrounding spaces are removed, so " abc " becomes
     * "abc".
     */
    private String getUsername()
    {
        String username = "";
        Object selectedItem = _jComboBoxUsername.getSelectedItem();
        if( selectedItem != null )
            username = selectedItem.toString();
        return username.trim( );
    }

    public void setUsername(final String username)
    {
        _jComboBoxUsername.setSelectedItem(username);
    }

    /**
     * Returned as a char array, the form JPasswordField provides, and passed to the login handler
     * as is.
     */
    private char[] getPassword()
    {
        return _jPasswordField.getPassword( );
    }

    public void setPassword(final String password)
    {
        _jPasswordField.setText(password);
    }

    public CwmsAuthenticationSource getSelectedAuthenticationSource()
    {
        return (CwmsAuthenticationSource)_jComboBoxServer.getSelectedItem();
    }

    /**
     * Returns the dialog's own list, not a copy, so changes made through it affect the rows the
     * renderer looks up.
     */
    public List<CwmsAuthenticationSource> getCwmsAuthenticationSources()
    {
        return _cwmsAuthenticationSources;
    }

    /**
     * A known source is just selected. An unknown non-null source is appended to the combo only,
     * not to the backing list. A null source that is not in the list changes nothing.
     */
    public void setSelectedServer( CwmsAuthenticationSource serverInfo )
    {
        if( _cwmsAuthenticationSources.contains(serverInfo) )
        {
            _jComboBoxServer.setSelectedItem(serverInfo);
        }
        else if( serverInfo != null )
        {
            _jComboBoxServer.addItem(serverInfo);
            _jComboBoxServer.setSelectedItem(serverInfo);
        }
    }

    /**
     * Appends at the end of the document with the given style, adding a blank line before it when
     * text already exists: "A" then "B" gives "A\n\nB". An insert error is only logged at FINE
     * level.
     */
    private void addStatus( final String msg, SimpleAttributeSet simpleAttributeSet )
    {
        final Document doc = _jTextStatus.getDocument();
        int len = doc.getLength();
        try
        {
            String msg2 = msg;
            if( len > 0 )
            {
                msg2 = "\n\n" + msg;
            }
            doc.insertString(len, msg2, simpleAttributeSet);
        }
        catch (final BadLocationException e)
        {
            LOGGER.log(Level.FINE, "Error inserting status string.", e);
        }
    }

    public String getStatus()
    {
        return _jTextStatus.getText();
    }

    public void setStatus( final String status )
    {
        _jTextStatus.setText(status);
    }

    /**
     * Replaces the source list and installs a new combo model built over a copy of it. The
     * previous selection is restored only if it is still in the new list.
     */
    public void fillForm(List<CwmsAuthenticationSource> serverInfoList)
    {
        _cwmsAuthenticationSources.clear();
        _cwmsAuthenticationSources.addAll(serverInfoList);
        CwmsAuthenticationSource selectedItem = (CwmsAuthenticationSource) _jComboBoxServer.getSelectedItem();
        final List<CwmsAuthenticationSource> filteredSources = new ArrayList<>(_cwmsAuthenticationSources);
        final RmaListModel<CwmsAuthenticationSource> model = new RmaListModel<>(false, filteredSources);
        _jComboBoxServer.setModel(model);
        if( _cwmsAuthenticationSources.contains(selectedItem) )
            _jComboBoxServer.setSelectedItem(selectedItem);
    }

    /**
     * Errors use the same separator rules as addStatus but show in bold red.
     */
    private void addError( final String msg )
    {
        final SimpleAttributeSet attrs = new SimpleAttributeSet();
        StyleConstants.setForeground(attrs, Color.RED);
        StyleConstants.setBold(attrs, true);
        addStatus( msg, attrs );
    }

    /**
     * Creates one message dialog on first use and reuses it, with the same modality as this
     * dialog. Each click reloads the current status text and keeps it read-only.
     */
    private final class MessagesButtonActionListener implements ActionListener
    {
        private TextEditDlg _dialog;

        @Override
        public void actionPerformed(ActionEvent e)
        {
            if(_dialog == null)
            {
                _dialog = new TextEditDlg(CwmsLoginDialog.this, "Message", isModal());
                _dialog.setSystemClosable(false);
            }
            _dialog.setText(_jTextStatus.getText());
            _dialog.setEditable(false);
            _dialog.setVisible(true);
        }
    }

    /**
     * Sends the selected source, trimmed username and password to the handler. If the handler
     * throws LoginException, the steps below are skipped, so the last user and server are saved
     * only after a successful login.
     */
    private void login() throws LoginException
    {
        CwmsAuthenticationSource selectedAuthenticationSource = getSelectedAuthenticationSource();
        if( selectedAuthenticationSource != null )
        {
            String username = getUsername();
            _loginHandler.login(
                    selectedAuthenticationSource,
                    username,
                    getPassword());
            // If the login was successful, then store the server name
            if( !selectedAuthenticationSource.isCacSupported() )
            {
                CwmsLoginUtil.setLastUser(username);
            }
            CwmsLoginUtil.setLastLoginServer(selectedAuthenticationSource);
        }
    }

    /**
     * Logs the failure, unwraps one level of cause (such as the ExecutionException from the
     * worker) and appends the expanded text as an error. For a wrapped cause saying "bad
     * password", the pane shows "Unable to login to CWMS." then "bad password".
     */
    private void handleLoginException( Exception ex )
    {
        String msg = "Unable to login to CWMS.";
        LOGGER.log( Level.WARNING, msg, ex );
        String message = expandExceptionMessage( msg + "\n", ex.getCause( ) != null ? ex.getCause( ) : ex );
        addError( message );
    }

    /**
     * Silent version of the Status button: it stores the result and repaints the combo without a
     * message box. On failure the callback's status is null, which the renderer shows as "Server
     * Status Unknown".
     */
    private void updateCurrentStatus(CwmsAuthenticationSource cwmsAuthenticationSource)
    {
        String certificateAlias = Optional.ofNullable(_jComboBoxUsername.getSelectedItem())
                .map(Object::toString)
                .orElse(null);
        _cwmsServiceStatusChecker.checkServerStatus(cwmsAuthenticationSource, certificateAlias)
                                 .whenCompleteAsync((status, throwable) -> {
                                     if( throwable != null )
                                     {
                                         LOGGER.log(Level.SEVERE, "Error attempting unauthenticated connection to the server",
                                                 throwable);
                                     }
                                     _statusMap.put(cwmsAuthenticationSource, status);
                                     setCursor(Cursor.getDefaultCursor());
                                     _jComboBoxServer.repaint();
                                 }, SwingUtilities::invokeLater);
    }

    /**
     * Shows each source with a status icon and builds an HTML tooltip with its description and
     * last known status. The local source gets no icon.
     */
    private final class CwmsServerComboBoxRenderer extends DefaultListCellRenderer
    {
        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            Component retval = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (retval instanceof JLabel)
            {
                CwmsAuthenticationSource serverInfo;
                // Index -1 means the closed combo's own display. That case, and any index outside
                // the list, uses the selected item.
                if (!_cwmsAuthenticationSources.isEmpty() && index >= 0 && index < _cwmsAuthenticationSources.size())
                {
                    serverInfo = _cwmsAuthenticationSources.get(index);
                } else
                {
                    serverInfo = (CwmsAuthenticationSource) _jComboBoxServer.getSelectedItem();
                }
                if (LocalAuthenticationSource.getInstance().equals(serverInfo))
                {
                    // This renderer is reused for every row, so the icon must be cleared or the
                    // local row would keep the previous row's icon.
                    setIcon(null);
                    _jComboBoxServer.setToolTipText(
                            LocalAuthenticationSource.getInstance().getDescription());
                } else if (serverInfo != null)
                {
                    // Removes the closing tag so more lines fit inside one HTML block.
                    // "<html>Srv</html>" with status "Up\nv2" becomes
                    // "<html>Srv<br/><br/>Up<br/>v2</html>".
                    String serverDescription = serverInfo.getHtmlDisplay().replace("</html>", "");
                    CwmsServersStatus cwmsServersOnline = _statusMap.get(serverInfo);
                    Image statusImage = CwmsServiceStatusChecker.getStatusImage(cwmsServersOnline);
                    ((JLabel) retval).setIcon(new ImageIcon(statusImage));
                    if (cwmsServersOnline != null)
                    {
                        serverDescription += "<br/><br/>" + cwmsServersOnline.getMessage().replace("\n", "<br/>");
                    } else
                    {
                        serverDescription += "<br/>Server Status Unknown";
                    }
                    serverDescription += "</html>";
                    list.setToolTipText(serverDescription);
                    _jComboBoxServer.setToolTipText(serverDescription);
                }
            }
            return retval;
        }
    }

    /**
     * Fifteen columns wide. Its background follows the look-and-feel's enabled and disabled
     * colours, so hiding or disabling it for some sources looks consistent.
     */
    private final class PasswordField extends JPasswordField
    {
        private PasswordField()
        {
            super(15);
        }

        @Override
        public void setEnabled(boolean b)
        {
            super.setEnabled(b);
            if(b)
            {
                _jPasswordField.setBackground(UIManager.getColor("PasswordField.background"));
            }
            else
            {
                _jPasswordField.setBackground((Color) UIManager.get("TextField.disabledBackground"));
            }
        }
    }

    /**
     * On activation, except on UNIX, the username gets focus and the dialog comes to the front.
     * The dialog is also made always-on-top where supported, so other windows do not cover it.
     * Closing is treated as Cancel.
     */
    private final class DialogWindowAdapter extends WindowAdapter
    {
        @Override
        public void windowActivated(final WindowEvent e)
        {
            if (RMAIO.getOSType() != RMAIO.UNIX)
            {
                _jComboBoxUsername.requestFocus();
                toFront();
            }
            if (isAlwaysOnTopSupported() && !isAlwaysOnTop())
            {
                setAlwaysOnTop(true);
            }
        }

        @Override
        public void windowClosing(final WindowEvent e)
        {
            cancelDialog();
        }
    }

    /**
     * Runs the login off the event thread behind the busy overlay. Any exception from login is
     * kept by the worker and rethrown as an ExecutionException by get in done, which runs on the
     * event thread.
     */
    private class LoginSwingWorker extends SwingWorker<Void, Void>
    {
        @Override
        protected Void doInBackground() throws Exception
        {
            _loadingGui.start("Authenticating...");
            login();
            CwmsLoginUtil.setLastLoginServer(getSelectedAuthenticationSource());
            _loadingGui.updateText("Success.");
            return null;
        }

        @Override
        protected void done()
        {
            try
            {
                _loadingGui.stop();
                UserProfile userProfile = ServerSuiteUtil.getUserProfile();

                // This check runs before get, so the message about earlier failed attempts appears
                // whether or not this login succeeded.
                if (userProfile != null && userProfile.getInvalidLoginAttempts() > 0)
                {
                    JOptionPane.showMessageDialog(CwmsLoginDialog.this, "There have been "+userProfile.getInvalidLoginAttempts()+" unsuccessful login attempts since your last login", "Information", JOptionPane.INFORMATION_MESSAGE);
                }
                get(); // rethrows exception that occurred in the doInBackground method
                // Reached only after a successful login; on failure the dialog stays open to allow
                // another try.
                CwmsLoginDialog.this.setVisible(false);
            }
            catch( InterruptedException ex )
            {
                // Restores the interrupt flag so code further up the thread can still see the
                // interruption.
                Thread.currentThread().interrupt();
                LOGGER.log(Level.WARNING, "CWMS Server Login process interrupted", ex);
            }
            catch( ExecutionException ex )
            {
                // Shows the failure in the status pane and leaves the form as it is for
                // correction.
                handleLoginException(ex);
            }
        }
    }
}
