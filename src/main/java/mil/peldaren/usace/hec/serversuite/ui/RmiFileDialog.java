package mil.peldaren.usace.hec.serversuite.ui;

import hec.appInterface.AppDaddy;
import hec.appInterface.FileOpener;
import hec.io.FilePropertiesJDialog;
import hec.io.Identifier;
import hec.lang.ApplicationProperties;
import hec.serversuite.ServerSuiteUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import rma.swing.FlatPanelButton;
import rma.swing.FlatPanelToggleButton;
import rma.swing.RmaImage;
import rma.swing.RmaJDialog;
import rma.swing.RmaJList;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;
import rma.swing.text.FilenameDocument;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;
import rma.util.WildCardFileFilter;

/**
 * A file and folder chooser whose listings come from the local disk or, in remote mode, from a
 * FileOpener. Results are reported through isCanceled, the getters and property change events.
 */
public class RmiFileDialog extends RmaJDialog
{
	private static final Logger LOGGER = Logger.getLogger(RmiFileDialog.class.getName());

	public final static String DIRECTORY_SELECTED_PROPERTY = "DIRECTORY_SELECTED_PROPERTY";
	public final static String PATHS_SELECTED_PROPERTY = "PATHS_SELECTED_PROPERTY";
	public final static String FILE_SELECTED_PROPERTY = "FILE_SELECTED_PROPERTY";

	Window _parent = null;

	private static final String OPEN_FILE_TITLE = "Open File";
	private static final String SAVE_FILE_TITLE = "Save File";
	private static final String OPEN_DIR_TITLE = "Open Folder";

	private static final String PARENT_DIR = "..";
	
	private static ArrayList<Shortcut> _staticShortcuts = new ArrayList<Shortcut>();

	/**
	 * Constructs a RmiFileDialog with the given parent and modality.
	 */
	public RmiFileDialog(Dialog owner, boolean modal)
	{
		super(owner, modal);
		_parent = owner;
		buildControls();
	}

	/**
	 * Constructs a RmiFileDialog with the given parent, modality and remote flag.
	 */
	public RmiFileDialog(Dialog owner, boolean modal, boolean remote)
	{
		super(owner, modal);
		_parent = owner;
		// _bRemote must be set before buildControls, because fillShortCutPanel reads it.
		_bRemote = remote;
		buildControls();
	}

	/**
	 * Constructs a RmiFileDialog with the given parent and modality.
	 */
	public RmiFileDialog(Frame owner, boolean modal)
	{
		super(owner, modal);
		_parent = owner;
		buildControls();
	}

	/**
	 * Constructs a RmiFileDialog with the given parent, modality and remote flag.
	 */
	public RmiFileDialog(Frame owner, boolean modal, boolean bRemote)
	{
		super(owner, modal);
		_bRemote = bRemote;
		_parent = owner;
		buildControls();
	}

	/**
	 * Constructs a RmiFileDialog with specified starting directory.
	 *
	 * @param owner parent dialog
	 * @param modal modality of the dialog
	 * @param startDir the starting directory
	 * @param fileMask file type list
	 */
	public RmiFileDialog(Dialog owner, boolean modal, String startDir, List fileMask)
	{
		this(owner, modal);
		_parent = owner;
		setStartDir(startDir);
		setFileMask(fileMask);
	}

	/**
	 * Constructs a RmiFileDialog with a host to retrieve the file list from.
	 *
	 * @param owner parent dialog
	 * @param modal modality of the dialog
	 * @param startDir the starting directory
	 * @param fileMask file type list
	 * @param fileOpener host from which to retrieve lists and file data
	 */
	public RmiFileDialog(Dialog owner, boolean modal, String startDir, List fileMask, FileOpener fileOpener)
	{
		this(owner, modal);
		_parent = owner;
		_fileOpener = fileOpener;
		setStartDir(startDir);
		setFileMask(fileMask);
	}

	/**
	 * Constructs a RmiFileDialog with specified starting directory.
	 *
	 * @param owner parent frame
	 * @param modal modality of the dialog
	 * @param startDir the starting directory
	 * @param fileMask file type list
	 */
	public RmiFileDialog(Frame owner, boolean modal, String startDir, List fileMask)
	{
		this(owner, modal);
		_parent = owner;
		setStartDir(startDir);
		setFileMask(fileMask);
	}

	/**
	 * Constructs a RmiFileDialog with specified starting directory.
	 *
	 * @param owner parent frame
	 * @param modal modality of the dialog
	 * @param startDir the starting directory
	 * @param fileMask file type list
	 * @param remote true if the remote, false if local
	 */
	public RmiFileDialog(Frame owner, boolean modal, String startDir, List fileMask, boolean remote)
	{
		this(owner, modal, remote);
		_parent = owner;
		setStartDir(startDir);
		setFileMask(fileMask);
	}

	/**
	 * Builds the RmiFileDialog controls.
	 */
	private void buildControls()
	{
		registerEnterKey(true);
		registerEscapeKey(true);
		setTitle(OPEN_FILE_TITLE);
		getContentPane().setLayout(new GridBagLayout());
		setSize(700, 500);
		
		_shortcutActionListener = new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				Object src = e.getSource();
				if (src instanceof JButton)
				{
					JButton btn = (JButton)src;
					// Only buttons whose name holds a folder path navigate.
					if (btn.getName() != null)
					{
						RmiFileDialog.this.setCurrentDir(btn.getName());
						RmiFileDialog.this.updateLists();
					}
				}
			}
		};

		// With a fixed row count, GridLayout ignores the column count. A seventh shortcut button
		// therefore starts a second column.
		_shortCutPanel = new JPanel(new GridLayout(6,1));
		_shortCutPanel.setBorder(BorderFactory.createLoweredBevelBorder());
		_shortCutPanel.setBackground(Color.gray);
		GridBagConstraints gbc;
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0;
		gbc.weighty = 1;
		gbc.gridheight = 2;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.insets = zeroInsets;

		fillShortCutPanel();
		
		getContentPane().add(_shortCutPanel, gbc);


		// top panel contains:
		// a label & choice box for current drive
		// a button to go up a directory
		// a button to create a new directory
		// two buttons to change how files are displayed
		// a label & text box for the currently selected directory
		topPanel = buildTopPanel();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(5,0,5,5);
		getContentPane().add(topPanel, gbc);

		dirListPanel = buildDirListPanel();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 4;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = zeroInsets;
		getContentPane().add(dirListPanel, gbc);

		bottomPanel = buildBottomPanel();
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.SOUTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = zeroInsets;
		getContentPane().add(bottomPanel, gbc);
		
		getRootPane().setDefaultButton(jB_ok);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent evt)
			{
				windowClosingEvent(evt);
			}
			public void windowActivated(WindowEvent evt) {
			    // The focus request is deferred until activation handling has finished, so the
			    // folder list ends up with keyboard focus.
			    SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					jL_directorys.requestFocus();
				}});
			}
		});
		//See if AppDaddy has a fileOpener.
		if (AppDaddy.getWorkspace() != null) {
			_fileOpener = AppDaddy.getWorkspace();
		}
		// In the constructor that takes a FileOpener, this runs before the opener is stored.
		// Unless a workspace exists, the dialog therefore starts in local mode, and setFileOpener
		// selects remote again.
		if (_fileOpener == null) {
			jRB_remote.setEnabled(false);
			jRB_local.setSelected(true);
		}
		if (AppDaddy.getApp()!=null && !AppDaddy.getApp().isNetworked()) {
			jRB_remote.setEnabled(false);
			jRB_local.setEnabled(false);
		}
		// pack replaces the size with the preferred size, so the 700x500 size is set again
		// afterwards.
		pack();
		setSize(700, 500);
		setDefaultSize(700, 500);
		// The radio buttons are hidden but still decide whether listings come from the file opener
		// or the local disk.
		jRB_remote.setVisible(false);
		jRB_local.setVisible(false);
	}

	protected void fillShortCutPanel() {
		if (AppDaddy.getApp() != null)
		{
			String appHome = null;
			// In remote mode the CWMS home from ServerSuiteUtil is preferred. The Watershed
			// shortcut is only added when that home is not available.
			if (_bRemote)
			{
				appHome = ServerSuiteUtil.getCWMSHome();
			}			
			if (appHome == null && AppDaddy.getWorkspace() != null)
			{
				addShortcutButton("Watershed",AppDaddy.getWorkspace().getWorkspacePath(), "Images/desktop.gif");
			}
			
			if (appHome == null)
			{
				appHome = AppDaddy.getApp().getApplicationProperty(ApplicationProperties.getAppHomeVariable());
			}
			// A "." home is replaced by user.dir only when the application is not networked.
			// Otherwise it is passed on and later resolved by setCurrentDir.
			if (".".equals(appHome) && !AppDaddy.getApp().isNetworked())
			{
				appHome = System.getProperty("user.dir");
			}
			addShortcutButton(ApplicationProperties.getAppHomeVariable(), appHome, "Images/documents.gif");
		}
		else if (_staticShortcuts.size() == 0)
		{
			_shortCutPanel.setVisible(false);
		}		
		addStaticShortcuts();
	}	

	private void addStaticShortcuts() {
		for(int i = 0; i < _staticShortcuts.size(); i++)
		{
			Shortcut sc = _staticShortcuts.get(i);
			addShortcutButton(sc.buttonText, sc.directory, sc.buttonIcon);
		}
	}
	
	/**
	 * Adds a button to the dialog's "shortcut" panel
	 * @param buttonText
	 * @param location
	 * @param iconName
	 */
	public void addShortcutButton(String buttonText, String location, String iconName)
	{
		// A shortcut without a folder is skipped, as is one whose icon cannot be loaded.
		if (location == null)
		{
			System.out.println("addShortcutButton: no location specified for " + buttonText);
			return;
		}
		
		Icon icon = null;
		
		if (iconName == null)
		{
			iconName = "Images/directory.gif";
			icon = RmaImage.getImageIcon(iconName);
		}
		else
		{
			icon = RmaImage.getImageIcon(iconName);			
		}
		if (icon == null)
		{
			System.out.println("addShortcutButton: failed to load icon " + iconName);
			return;
		}
		FlatPanelButton button = new FlatPanelButton(buttonText, icon);
		// The button's name carries the target folder. _shortcutActionListener reads it back with
		// getName(), so the name must stay the path.
		button.setName(location);
		button.addActionListener(_shortcutActionListener);
		button.setBackground(Color.gray);
		button.setVerticalTextPosition(AbstractButton.BOTTOM);
		button.setHorizontalTextPosition(AbstractButton.CENTER);
                button.setMargin(new Insets(0,5,0,5));
		button.setToolTipText(location);
		_shortCutPanel.add(button);
	}
	
	/**
	 * Adds a static shortcut button to all new RmiFileDialog objects
	 * @param buttonText
	 * @param location
	 * @param iconName
	 */
	public static void addStaticShortcutButton(String buttonText, String location, String iconName)
	{
	    // Shortcuts are equal when their button text matches. Adding an existing text replaces the
	    // old entry and moves it to the end of the list.
	    Shortcut sc = new Shortcut(buttonText, location, iconName);
	    if (_staticShortcuts.contains(sc))
	    {
		_staticShortcuts.remove(sc);
	    }
	    _staticShortcuts.add(sc);
	}

	/**
	 * Sets the FileOpener to open files and retrieve lists from.
	 * @param fileOpener host from which to retrieve lists and file data.
	 */
	public void setFileOpener(FileOpener fileOpener) {
		if (fileOpener == null)
			return;

		this._fileOpener = fileOpener;
		jRB_remote.setEnabled(true);
		jRB_remote.setSelected(true);
	}

	/**
	 * Used to build JPanels to arrange the GUI on the dialog.
	 * @return JPanel
	 */
	private JPanel buildPanel(int top, int left, int bottom, int right)
	{
		JPanel panel = new JPanel(new GridBagLayout());

		return panel;
	}

	/**
	 * Builds the top panel of the dialog.
	 * @return JPanel
	 */
	private JPanel buildTopPanel()
	{
		JPanel panel = buildPanel(0, 0, 0, 0);

		GridBagConstraints gbc;
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(0,0,0,0);

		// Label drive.
		JLabel label = new JLabel("Drive: ");
		label.setDisplayedMnemonic('r');
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(0,5,0,0);

		panel.add(label, gbc);

		//Combo box drive list.
		RmaListModel newModel = new RmaListModel(true);
		newModel.setCaseInsensitiveSort(true);
		jCB_currentDrive = new JComboBox(newModel);
		Dimension d = jCB_currentDrive.getPreferredSize();
		d.width = 75;
		jCB_currentDrive.setPreferredSize(d);
		jCB_currentDrive.setMinimumSize(d);
		label.setLabelFor(jCB_currentDrive);
		jCB_currentDrive.setActionCommand("currentDrive");
		jCB_currentDrive.setToolTipText("List of currently available drives");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(0,5,0,0);

		// added a custom renderer to jCB_currentDrive
		jCB_currentDrive.setRenderer(new DriveCellRenderer());
		panel.add(jCB_currentDrive, gbc);

		// panel holding the folder and view buttons
		JPanel optionsPanel = buildPanel(0,0,0,0);
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(0,0,0,2);
		panel.add(optionsPanel, gbc);

		// up folder button
		Icon icon = UIManager.getIcon("FileChooser.upFolderIcon");
		if (icon != null) {
			jB_upDir = new FlatPanelButton(icon);
			jB_upDir.setMargin(new Insets(0,0,0,0));
		}
		else {
			jB_upDir = new FlatPanelButton("Up");
			jB_upDir.setMnemonic('u');
		}
		jB_upDir.setActionCommand("upDir");
		jB_upDir.setToolTipText("Up One Level");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(0,0,0,2);
		optionsPanel.add(jB_upDir, gbc);

		// new folder button
		Icon newFolderIcon = UIManager.getIcon("FileChooser.newFolderIcon");
		if (newFolderIcon != null) {
			jB_newDir = new FlatPanelButton(newFolderIcon);
			jB_newDir.setMargin(new Insets(0,0,0,0));
		}
		else {
			jB_newDir = new FlatPanelButton("New");
			jB_newDir.setMnemonic('w');
		}
		jB_newDir.setActionCommand("newDir");
		jB_newDir.setToolTipText("Create New Folder");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(0,2,0,0);
		optionsPanel.add(jB_newDir, gbc);

		// list only button
		Icon listViewIcon = UIManager.getIcon("FileChooser.listViewIcon");
		if (listViewIcon != null) {
			jB_ListOnly = new FlatPanelToggleButton(listViewIcon,true);
			jB_ListOnly.setMargin(new Insets(0,0,0,0));
		}
		else {
			jB_ListOnly = new JToggleButton("List", true);
			jB_ListOnly.setMnemonic('l');
		}
		jB_ListOnly.setActionCommand("listView");
		jB_ListOnly.setToolTipText("List");
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(0,2,0,0);
		optionsPanel.add(jB_ListOnly, gbc);

		// details button
		Icon detailsViewIcon = UIManager.getIcon("FileChooser.detailsViewIcon");
		if (detailsViewIcon != null) {
			jB_Details = new FlatPanelToggleButton(detailsViewIcon,false);
			jB_Details.setMargin(new Insets(0,0,0,0));
		}
		else {
			jB_Details = new JToggleButton("Details");
			jB_Details.setMnemonic('e');
		}
		jB_Details.setActionCommand("detailsView");
		jB_Details.setToolTipText("Details");
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(0,2,0,0);
		optionsPanel.add(jB_Details, gbc);

		// local radio button
		jRB_local = new JRadioButton("Local");
		jRB_local.setMnemonic('o');
		jRB_local.setActionCommand("local");
		jRB_local.setToolTipText("Gets listing from local drive");
		gbc = new GridBagConstraints();
		gbc.gridx = 4;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(0,5,0,0);
		panel.add(jRB_local, gbc);

		// label current directory
		JLabel folderLabel = new JLabel("Folder: ");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(3,5,0,0);
		panel.add(folderLabel, gbc);

		jT_currentDir = new RmaJTextField(25);
		jT_currentDir.setActionCommand("protected");
		jT_currentDir.setEditable(false);
		jT_currentDir.setDisabledTextColor(Color.black);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 5;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(3,5,0,0);
		panel.add(jT_currentDir, gbc);

		// remote radio button
		jRB_remote = new JRadioButton("Remote");
		jRB_remote.setMnemonic('r');
		jRB_remote.setActionCommand("remote");
		jRB_remote.setToolTipText("Gets listing from server's drive");
		gbc = new GridBagConstraints();
		gbc.gridx = 4;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(1,5,0,0);
		panel.add(jRB_remote, gbc);

		//---- ADD RB to buttongroup
		ButtonGroup bG_bankGroup = new ButtonGroup();
		bG_bankGroup.add(jRB_local);
		bG_bankGroup.add(jRB_remote);
		//--------------------------------------
		jRB_remote.setSelected(true);
		//----Action Listeners
		jRB_remote.addActionListener( new ActionListener()
									  {
										  public void actionPerformed(ActionEvent evt)
										  {
											  jRBremote_Action();
										  }
									  });
		jRB_local.addActionListener( new ActionListener()
									 {
										 public void actionPerformed(ActionEvent evt)
										 {
											 jRBlocal_Action();
										 }
									 });
		jB_newDir.addActionListener( new ActionListener()
									 {
										 public void actionPerformed(ActionEvent evt)
										 {
											 jBnewDir_Action();
										 }
									 });

		jB_upDir.addActionListener( new ActionListener()
									{
										public void actionPerformed(ActionEvent evt)
										{
											jBupDir_Action();
										}
									});

		jB_Details.addActionListener( new ActionListener()
									  {
										  public void actionPerformed(ActionEvent e)
										  {
											  jBDetails_Action();
										  }
									  });

		jB_ListOnly.addActionListener( new ActionListener()
									   {
										   public void actionPerformed(ActionEvent e)
										   {
											   jBListOnly_Action();
										   }
									   });



		// we only need one of 'em.
		ButtonGroup bg = new ButtonGroup();
		bg.add(jB_Details);
		bg.add(jB_ListOnly);

		return panel;
	}

	/**
	 * Builds the directory list panel of the dialog.
	 * @return JPanel
	 */
	private JPanel buildDirListPanel()
	{
		JPanel panel = buildPanel(0, 0, 0, 0);

		// initalize directory JList
		RmaListModel model = new RmaListModel(true);
		model.setCaseInsensitiveSort(true);
		jL_directorys = new RmaJList(model);
		jL_directorys.setVisibleRowCount(0);
		// Bindings fire on key release. F5 refreshes, Backspace goes up, and Space or Enter opens
		// the selected folder.
		jL_directorys.registerKeyboardAction(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					updateLists();
				}},
				KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0, true),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		jL_directorys.registerKeyboardAction(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					jBupDir_Action();
				}},
				KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0, true),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		jL_directorys.registerKeyboardAction(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					directorySelected(true);
				}},
				KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0, true),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		jL_directorys.registerKeyboardAction(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					directorySelected(true);
				}},
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		jL_directorys.setForeground(Color.black);
		jL_directorys.setBackground(Color.white);

		// put jL_directorys in the jDirScrollPane
		jL_directorys.setCellRenderer(new MyListCellRenderer("FileView.directoryIcon"));
		jDirScrollPane = new JScrollPane(jL_directorys);
		BevelBorder bBorder = new BevelBorder(BevelBorder.LOWERED);
		TitledBorder border = new TitledBorder(bBorder, "Folders");
		border.setTitleFont(font);
		jDirScrollPane.setBorder(border);
		jDirScrollPane.setOpaque(true);
		jDirScrollPane.setBackground(Color.white);

		//initialize file JList
		model = new RmaListModel(true);
		model.setCaseInsensitiveSort(true);
		jL_files = new RmaJList(model);
		jL_files.setVisibleRowCount(0);
		jL_files.setLayoutOrientation(JList.VERTICAL_WRAP);
		jL_files.registerKeyboardAction(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					updateLists();
				}},
				KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0, true),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		jL_files.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jL_files.setCellRenderer(new MyListCellRenderer("FileView.fileIcon"));
		jFileScrollPane = new JScrollPane(jL_files);
		BevelBorder fileBevelBorder = new BevelBorder(BevelBorder.LOWERED); 
                TitledBorder fileBorder = new TitledBorder(fileBevelBorder, "Files");
		jFileScrollPane.setBorder(fileBorder);
		jFileScrollPane.setOpaque(true);
		jFileScrollPane.setBackground(Color.white);
		// the file list uses the scroll pane's background color.
		jL_files.setBackground(jFileScrollPane.getBackground());

		// details view table
		String[] headers = {
			"Name", "Size", "Modified"
		};
		jTbl_files = new RmaJTable(this, headers);

		TableRowSorter<TableModel> rowSorter = new TableRowSorter<>();
		rowSorter.setModel(jTbl_files.getModel());
                // The column indexes match the "Size" and "Modified" headers. Without these
                // comparators the table would sort the displayed text.
                rowSorter.setComparator(1, new FileSizeComparator());
                rowSorter.setComparator(2, new ModifiedDateComparator());
		jTbl_files.setRowSorter(rowSorter);		
		
		jTbl_files.setBackground(jFileScrollPane.getBackground());
		jTbl_files.setEditable(false);
		jTbl_files.setColumnEnabled(false,0);
		jTbl_files.setColumnEnabled(false,1);
		jTbl_files.setColumnEnabled(false,2);
		jTbl_files.setShowGrid(false);
		jTbl_files.setCellSelectionEnabled(false);
		jTbl_files.setPopupMenuEnabled(false);
		jTbl_files.setRowSelectionAllowed(true);
		jTbl_files.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jTbl_files.setPrecision(0);
		jTbl_files.setDoubleCellEditor(1, true);

		jSp_pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, jDirScrollPane, jFileScrollPane);
		jSp_pane.setDividerLocation(0.5);

		GridBagConstraints gbc;
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 4;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(0,5,0,0);
		panel.add(jSp_pane, gbc);


		jL_directorys.addMouseListener(new MouseAdapter()// process mouse clicks.
								{
									public void mouseClicked(MouseEvent me)
									{
										if (!me.isPopupTrigger() && !SwingUtilities.isRightMouseButton(me)) {
										    directorySelected(me);
										}
										else {
										    fileProperties(me);
										}
									}
								});

		jL_files.addListSelectionListener(new ListSelectionListener()// process file selection.
										  {
											  public void valueChanged(ListSelectionEvent evt)
											  {
												  fileSelected(evt);
											  }
										  });


		jL_files.addMouseListener(new MouseAdapter()// process file selections.
								  {
									  public void mouseClicked(MouseEvent me)
									  {
										if (!me.isPopupTrigger() && !SwingUtilities.isRightMouseButton(me)) {
										    fileSelectClicked(me);
										}
										else {
										    fileProperties(me);
										}
									  }
								  });

		jTbl_files.addMouseListener(new MouseAdapter() { // process file selections
			public void mouseClicked(MouseEvent me)
			{
				if (!me.isPopupTrigger() && !SwingUtilities.isRightMouseButton(me)) {
				    fileSelectClicked(me);
				}
				else {
				    fileProperties(me);
				}
			}
		});

		jTbl_files.getSelectionModel().addListSelectionListener(new ListSelectionListener()
																{
																	public void valueChanged(ListSelectionEvent evt)
																	{
																		fileSelected(evt);
																	}
																});

		return panel;
	}


	/**
	 * Builds the bottom panel of the dialog.
	 * @return JPanel
	 */
	private JPanel buildBottomPanel()
	{
		JPanel panel = buildPanel(0, 0, 0, 0);
		GridBagConstraints gbc;
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(0,0,0,0);

		// Label displaying file name.
		fileNameLabel = new JLabel("File name : ");
		fileNameLabel.setDisplayedMnemonic('n');
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(2,5,0,0);
		panel.add(fileNameLabel, gbc);

		jT_currentFile = new JTextField(30);
		fileNameLabel.setLabelFor(jT_currentFile);
		jT_currentFile.setActionCommand("currentFile");
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 2;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2,5,0,0);
		panel.add(jT_currentFile, gbc);


		jB_ok = new JButton("OK");
		jB_ok.setActionCommand("ok");
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2,5,0,5);
		panel.add(jB_ok, gbc);


		//----------------- second row with filetype and cancel button
		label2 = new JLabel("Files of Type : ");
		label2.setDisplayedMnemonic('t');
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(2,5,0,0);
		panel.add(label2, gbc);

		jCB_fileType = new JComboBox();
		label2.setLabelFor(jCB_fileType);
		jCB_fileType.setActionCommand("fileType");

		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.weightx = 2;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(2,5,5,0);
		panel.add(jCB_fileType, gbc);

		// CANCEL JBUTTON
		jB_cancel = new JButton("Cancel");
		jB_cancel.setActionCommand("cancel");
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2,5,5,5);
		panel.add(jB_cancel, gbc);

		// add a listener to the OK and Cancel button
		jB_ok.addActionListener( new ActionListener()
								 {
									 public void actionPerformed(ActionEvent evt)
									 {
										 jBok_Action();
									 }
								 });
		jB_cancel.addActionListener( new ActionListener()
									 {
										 public void actionPerformed(ActionEvent evt)
										 {
											 jBcancel_Action();
										 }
									 });

		jCB_fileType.addActionListener( new ActionListener()
										{
											public void actionPerformed(ActionEvent evt)
											{
												jCBfileType_Action();
											}
										});
		return panel;
	}

	/**
	 * Sets the divider location and focuses the folder list once the
	 * dialog has become displayable.
	 */
	public void addNotify()
	{
		super.addNotify();
	    SwingUtilities.invokeLater(new Runnable() { public void run() {
		// A proportional divider location depends on the split pane's current size, so it is set
		// later, once the dialog is displayable and laid out. The 0.5 set while building is
		// superseded here.
		jSp_pane.setDividerLocation(0.4);
		jL_directorys.requestFocus();
	      }});
	}

	/**
	 * Cancels the dialog when its window is closing.
	 *
	 * @param event contains the window closing event
	 */
	public void windowClosingEvent(WindowEvent event)
	{
		Object object = event.getSource();

		// closing the main window.
		if (object == this)
		{
			jBcancel_Action();
		}
	}

	/**
	 * Choose a file type to view from jCB_fileType
	 */
	private void jCBfileType_Action()
	{
		// Adding masks in setFileMask fires this action. The guard keeps construction from listing
		// folders before the dialog is shown.
		if (isVisible())
		{
			updateLists();
		}
	}

	/**
	 * Executed when the user selects a different drive
	 */
	private void jCBcurrentDrive_Action(ActionEvent evt)
	{
		setCurrentDir((String)jCB_currentDrive.getSelectedItem());
		updateLists();
	}

	/**
	 * Executed when the cancel button is chosen
	 */
	private void jBcancel_Action()
	{
		setCanceled(true);
		if (_visibleActionsEnabled)
		{
			setVisible(false);
		}
	}

	/**
	 * Executed when the OK button is chosen.
	 */
	private void jBok_Action()
	{
	    // anything is valid unless nothing is selected
	    if (!_openingDir && (jT_currentFile.getText() == null || jT_currentFile.getText().equals(""))) return;
	    
	    setSelectedFile(jT_currentFile.getText(), jT_currentDir.getText());
	    setCanceled(false);
	    // When visible actions are disabled, OK and Cancel still record the result and fire events
	    // but leave the dialog shown.
	    if (_visibleActionsEnabled)
	    {
		setVisible(false);
	    }
	}

	/**
	 * Reads local file's directory structure
	 */
	private void jRBlocal_Action()
	{
		String curDir = jT_currentDir.getText();
		File dir = new File(curDir);
		// The current path is kept as the last remote folder. If it is not a readable directory on
		// this machine, user.dir is kept instead.
		if (!dir.canRead() || !dir.isDirectory()) {
			curDir = System.getProperty("user.dir");
		}
		//remote becomes "last" dir.
		_lastRemoteDir = curDir;

		//This line set the directory to "last" local Dir
		if (_lastLocalDir != null && !_lastLocalDir.equals("")) {
			setCurrentDir(_lastLocalDir);
		}
		else { //This is only executed first time.
			setCurrentDir(System.getProperty("user.dir"));
		}
		updateLists();
		updateDrives();
	}

	/**
	 * Switches the listing to the remote file opener.
	 */
	private void jRBremote_Action()
	{
		String curDir = jT_currentDir.getText();
		//local becomes "last" dir.
		_lastLocalDir = curDir;

		if (_lastRemoteDir != null && !_lastRemoteDir.equals("")) {
			setCurrentDir(_lastRemoteDir);
		}
		else { //This is only executed first time.
			// Only the first switch to remote uses the application's working directory. This
			// requires AppDaddy.getApp() to be non-null.
			setCurrentDir(AppDaddy.getApp().getWorkingDir());
		}
		updateLists();
		updateDrives();
	}

	/**
	 * Creates new directory in current directory
	 */
	private void jBnewDir_Action()
	{
		boolean duplicate = false;
		String newdirName = null;

		// One NewDirDialog is kept and reused. Its text is cleared before each later use.
		if (_ndd == null)
		{
			if (_parent instanceof Dialog)
				_ndd = new NewDirDialog((Dialog)_parent, true);
			else
				_ndd = new NewDirDialog((Frame)_parent, true);
		}
		else
			_ndd.clearNewDirName();

		// The name prompt is shown again until the name differs from every listed folder, compared
		// without case, or the user cancels or enters nothing.
		do
		{
			_ndd.setVisible(true);

			newdirName = _ndd.getNewDirName();
			if (newdirName == null || newdirName.equals(""))
			{
				// canceled or empty, return.
				return;
			}

			duplicate = false;
			// search through dirs to make sure the directory is not a duplicate name.
			for(int i = 0; i < _dirs.size(); i++)
			{
				Object obj = _dirs.elementAt(i);
				if (obj != null && newdirName.equalsIgnoreCase(obj.toString()))
				{
					duplicate = true;
					break;
				}
			}
		}
		while (duplicate);

		// build the new directory's path
		Identifier id = new Identifier(jT_currentDir.getText() + "/" + newdirName + "/");
		// The path keeps a trailing slash, for example "C:/data" and "new" give "C:/data/new/",
		// and the name is set separately to the bare folder name.
		id.setName(newdirName);

		Identifier result = null;
		File newDir = new File(id.getPath());
		// Remote folders are created through the file opener. Locally mkdir creates only the last
		// level, so the current folder must already exist.
		if (jRB_remote.isSelected())
			result = _fileOpener.createFile(id);
		else if (newDir.mkdir())
		{
			result = id;
			result.initToFile(newDir);
		}

		if (result != null)
		{
			_dirs.addElement(result);
			updateDirList(_dirs);
		}
		else
		{
			// After a failed create, the name is looked up again to tell whether a file or folder
			// of that name already exists and, if so, to warn the user.
			if (jRB_remote.isSelected())
				result = _fileOpener.openFile(id, false);
			else if (newDir.exists())
				result = id;
			if (result != null)
			{
				boolean isDir = false;
				if (result.getFile() != null)
					isDir = result.getFile().isDirectory();
				
				JOptionPane.showMessageDialog(this,
											  (isDir?"Folder ":"File ")+ id.getPath() + " already exists", "Duplicate Name", JOptionPane.WARNING_MESSAGE);
			}

			// report the failure
			System.out.println("Failed to get valid id back for " + id.getPath());
		}
	}

	private void jBDetails_Action()
	{
		jFileScrollPane.setViewportView(jTbl_files);

		// adjust background colors
		jFileScrollPane.setBackground(Color.white);
		jFileScrollPane.getViewport().setBackground(Color.white);

		jTbl_files.clearSelection();
		jFileScrollPane.revalidate();
		jTbl_files.revalidate();
		updateLists();
	}

	private void jBListOnly_Action()
	{
		jFileScrollPane.setViewportView(jL_files);

		// adjust background colors
		jFileScrollPane.setBackground(Color.white);
		jFileScrollPane.getViewport().setBackground(Color.white);
		jFileScrollPane.setColumnHeader(new JViewport());
		jFileScrollPane.revalidate();

		updateLists();
	}

	/**
	 * Go to the parent directory
	 */
	private void jBupDir_Action()
	{
		String dir = jT_currentDir.getText();
		// Going up stops at a root and at the folder set by setTopFolder.
		if (isRootDir(dir))
			return;
		
		//If we are at the top folder we can't go anymore
		if (_topFolder != null)
		{
			if (RMAIO.pathsEqual(_topFolder, dir))
			{
				jB_upDir.setEnabled(false);
				return;
			}			
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		setCurrentDir(stripDir(dir));
		updateLists();
		// The first entry of the parent folder is selected so that keyboard navigation can
		// continue.
		jL_directorys.setSelectedIndex(0);
		jL_directorys.requestFocus();

		setCursor( Cursor.getDefaultCursor() );
	}

	/**
	 * Sets the current directory, the directory name will be modified if it is '.','./' or ends with '/'.
	 * @param dir directory string
	 */
	private void setCurrentDir(String dir)
	{
		if (dir == null)
			return;

		//always use '/' as file separator
		String newDir = dir.replace('\\','/');

		// "." and "./" are resolved to a real folder. That is user.dir when there is no
		// application, otherwise the workspace path, otherwise the application home property.
		if (dir.equals(".") || dir.equals("./"))
		{
			if (AppDaddy.getApp() == null)
				newDir = System.getProperty("user.dir");
			else if (AppDaddy.getWorkspace() != null)
				newDir = AppDaddy.getWorkspace().getWorkspacePath();
			else
				newDir = AppDaddy.getApp().getApplicationProperty(ApplicationProperties.getAppHomeVariable());
			newDir = newDir.replace('\\','/');
		}
		//strip '/' at end if not root dir
		if (newDir.endsWith("/") && !isRootDir(newDir))
			newDir = newDir.substring(0, newDir.length() - 1);

		// check if dir is a fully qualified path
		if (newDir.length() >= 2 && newDir.charAt(1) == ':')
		{
			// update combobox to match new path
			updateDrives();

			String currentDrive = (String)jCB_currentDrive.getSelectedItem();
			// The letter is upper-cased and a slash added to match the drive list entries, so
			// "c:/data" selects "C:/".
			String drive = newDir.substring(0, 2).toUpperCase() + "/";
			System.out.println("setCurrentDir:setting drive to " + drive + " dir=" + dir);
			if (!drive.equalsIgnoreCase(currentDrive))
			{
				// doesn't match, change it.
				jCB_currentDrive.setSelectedItem(drive);
			}
		}

		// On roots without a colon, such as "/", the path is left as it is.
		if (newDir.startsWith("/"))
		{
			// we don't have a fully qualified path, so use currently selected drive
			// but first, reset drives combo box in case item changed
			updateDrives();
			String currentDrive = (String)jCB_currentDrive.getSelectedItem();
			if (currentDrive.contains(":"))
				newDir = currentDrive + newDir;
		}

		if (newDir.endsWith("//"))
			newDir = newDir.substring(0, newDir.length() - 1);

		jT_currentDir.setText(newDir);
		
		if (_topFolder != null)
		{
			jB_upDir.setEnabled(!RMAIO.pathsEqual(_topFolder, newDir)); //Turn off up button if we are at the top
		}
		jT_currentDir.setToolTipText(newDir);

		// Every change of folder drops the previous selection, so a later OK rebuilds paths only
		// from the file name field.
		_selectedPaths.removeAllElements();

		// While hidden, the drive box is left alone. fillForm syncs it when the dialog is shown.
		if (isVisible())
			syncDriveListToDirectory();

	}

	/**
	 * Sets the drive list to match the directory
	 */
	protected void syncDriveListToDirectory()
	{
		/*
		   Only Windows style drive names are matched against the drive list.
		 */
		currentDriveActionListener(false);

		String newDir = jT_currentDir.getText();
		if (_openingDir || _openingBoth)
		{
            // When folders can be chosen, the name field mirrors the current folder, so OK returns
            // the folder that is shown.
            jT_currentFile.setText(newDir);

		}

		// Check for drive name in path
		if (newDir.length() > 1 && newDir.charAt(1) == ':')
		{
			// just in case it didn't take an upper case
			newDir = newDir.substring(0,2).toUpperCase() + "/";
			jCB_currentDrive.setSelectedItem(newDir);
		}

		currentDriveActionListener(true);
	}

	/**
	 * Set the title of the file dialog to Open File
	 */
	public void setOpenTitle()
	{
		super.setTitle(OPEN_FILE_TITLE);
		_openingDir = false;
	}

	/**
	 * Set the title of the file dialog to Save File
	 */
	public void setSaveTitle()
	{
		super.setTitle(SAVE_FILE_TITLE);
		_openingDir = false;
		jT_currentFile.setEditable(true);
		jT_currentFile.setBackground(Color.white);
	}

	/**
	 * Set the title to Open Folder.  Hide file selection
	 * and file type combo box.
	 */
	public void setOpenDirectory()
	{
		super.setTitle(OPEN_DIR_TITLE);
		fileNameLabel.setText("Folder name:");
		_openingDir = true;

		// The file pane is removed from the split pane. doClick forces list view, which also
		// refreshes the lists, before the view toggles are hidden.
		jSp_pane.remove(jFileScrollPane);
		jB_ListOnly.doClick();
		jB_ListOnly.setVisible(false);
		jB_Details.setVisible(false);

		label2.setVisible(false);
		jCB_fileType.setVisible(false);

		jL_directorys.setLayoutOrientation(JList.VERTICAL_WRAP);
	}
	
	public void setOpenDirectoryOrFiles()
	{
	    super.setTitle("Open");
	    fileNameLabel.setText("Name:");
	    _openingBoth = true;
	}

	/**
	 * Sets the starting directory for when the dialog is opened.
	 * @param startDir -starting directory
	 */
	public void setStartDir(String startDir)
	{
		setCurrentDir(startDir);
	}

	public void setDefaultFilename(String defaultFilename)
	{
		jT_currentFile.setText(defaultFilename);
	}

	/**
	 * Tells whether local files are being listed
	 *
	 * @return true if looking at local files; otherwise, false
	 */

	public boolean getLocal() {
		return jRB_local.isSelected();
	}

	/**
	 * Selects whether local or remote files are listed.
	 */

	public void setLocal(boolean local) {
		if (local)
			jRB_local.setSelected(true);
		else
			jRB_remote.setSelected(true);
	}

	/**
	 * Enables local listing and, if b is true, disables remote listing.
	 */

	public void setLocalOnly(boolean b) {
		jRB_local.setEnabled(true);
		if (b)
			jRB_remote.setEnabled(false);
		else
			jRB_remote.setEnabled(true);
	}

	/**
	 * Sets file types to look at.  Initializes the file type
	 * combo box.
	 * Supply a list of string file masks or filename filters.
	 *
	 * @param fileMask may be string or RMAFilenameFilter
	 */
	public void setFileMask(List fileMask)
	{
		int i;
		for(i = 0; i < fileMask.size(); i++)
		{
			Object obj = fileMask.get(i);

			// Entries that are neither a String nor an RMAFilenameFilter are dropped. A null list
			// throws.
			if (obj instanceof String || obj instanceof RMAFilenameFilter)
				jCB_fileType.addItem(obj);
		}
	}

	/**
	 * Fills the form and positions the dialog when it becomes visible.
	 *
	 * @param b whether the dialog should be shown or not
	 */

	public void setVisible(boolean b)
	{
		if (b)
		{
			// The form is filled before the window is shown, so the lists are populated when it
			// appears.
			fillForm();
			setLocation();
		}
		super.setVisible(b);
	}
	/**
	 * Fills the dialog with information.
	 */
	public void fillForm()
	{
		// An empty folder field falls back to the workspace path, or to user.dir without a
		// workspace.
		if (jT_currentDir.getText().length() < 1)
		{
			if (AppDaddy.getWorkspace() != null)
			{
				jT_currentDir.setText(AppDaddy.getWorkspace().getWorkspacePath());
			}
			else
			{
				jT_currentDir.setText(System.getProperty("user.dir"));
			}		    
		}

		updateDrives();
		updateLists();
		syncDriveListToDirectory();
	}

	private void currentDriveActionListener(boolean setActionListener)
	{
		if (currentDriveAL == null)
		{
			currentDriveAL = new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					jCBcurrentDrive_Action(evt);
				}
			};
		}

		if (setActionListener)
		{
			// The listener is removed before it is added, so repeated calls never register it
			// twice.
			jCB_currentDrive.removeActionListener(currentDriveAL);
			jCB_currentDrive.addActionListener(currentDriveAL);
		}
		else
		{
			jCB_currentDrive.removeActionListener(currentDriveAL);
		}
	}

	/** Sets the drive list to the drives available locally or from the file opener
	 */
	protected void updateDrives()
	{
		// The drive list is filled only once per dialog. Later calls, including those after
		// switching between local and remote, return here while the combo box holds any items.
		if (jCB_currentDrive.getItemCount() > 0)
			return;
		
		Vector drives = getDrives();

		// The listener is detached while items are added and selected, so filling the box does not
		// fire jCBcurrentDrive_Action and jump to the root of a drive.
		currentDriveActionListener(false);
		
		String curdir = jT_currentDir.getText();
		if (jCB_currentDrive.getSelectedIndex() > -1)
			jCB_currentDrive.removeAllItems();
		
		((RmaListModel)jCB_currentDrive.getModel()).addAll(drives);

		if (drives.size() == 0)
			jCB_currentDrive.setEnabled(false);
		else
			jCB_currentDrive.setEnabled(true);

		// if curDir(path) starts with any item, select that drive
		if (curdir.length() > 0)
		{
			// HERE is where we search for drive of currentDir
			setCurrentDir(curdir);
			// The drives were added to the combo box above, so the updateDrives call inside
			// setCurrentDir returns at once because the box has items, instead of recursing. The
			// first drive whose first character matches the path is selected, so "D:/work" selects
			// "D:/" and "/home" selects "/".
			char start = jT_currentDir.getText().charAt(0);
			for(int i = 0; i < drives.size(); i++)
			{
				if (start == ((String)drives.elementAt(i)).charAt(0))
				{
					jCB_currentDrive.setSelectedIndex(i);
					currentDriveActionListener(true);
					return;
				}
			}
		}

		// attempt to set drive of first selection
		for(int i = 0; i< drives.size(); i++)
		{
			char curDrive = ((String)drives.elementAt(i)).charAt(0);
			if (curDrive != 'A' && curDrive != 'B')
			{
				System.out.println("updateDrives:setting drive to " + curDrive + " index=" + i);
				jCB_currentDrive.setSelectedIndex(i);
				return;
			}
		}
		currentDriveActionListener(true);
	}


	/**
	 * update the file and directory lists
	 */
	protected void updateLists()
	{
		//Getting file & dir lists
		Vector fileList = new Vector();

		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		Vector<Object> files = new Vector<Object>();
		_dirs.removeAllElements();

		// If empty go to current working directory.
		if (jT_currentDir.getText().equals(""))
			setCurrentDir(AppDaddy.getApp().getWorkingDir());

		// Depending upon if getLocal is selected this will change the file listing.
		if (jRB_remote.isSelected())
		{
			String[] ext = null;
			if (jCB_fileType.getSelectedItem() instanceof RMAFilenameFilter)
				ext = ((RMAFilenameFilter)jCB_fileType.getSelectedItem()).getExtensions();
			else
			{
				// A plain string mask becomes a one-element array. That element stays null when no
				// type is selected, and for a local listing a null mask lists every entry.
				ext = new String[1];
				if (jCB_fileType.getSelectedItem()!=null)
				    ext[0]=jCB_fileType.getSelectedItem().toString();
			}

			//gets listings for all extensions
			for (int ii=0; ii< ext.length; ii++) {
				List addToFileList = _fileOpener.getFileList(jT_currentDir.getText(), ext[ii]);
				if (addToFileList != null)
					fileList.addAll(addToFileList);
			}
		}
		else
		{
			String[] ext = null;
			if (jCB_fileType.getSelectedItem() instanceof RMAFilenameFilter)
				ext = ((RMAFilenameFilter)jCB_fileType.getSelectedItem()).getExtensions();
			else
			{
				ext = new String[1];
				if (jCB_fileType.getSelectedItem()!=null)
				    ext[0]=jCB_fileType.getSelectedItem().toString();
			}
			//gets listings for all extensions
			for (int ii=0; ii< ext.length; ii++) {
				Vector addToFileList = getLocalFileIDList(jT_currentDir.getText(), ext[ii]);
				if (addToFileList != null)
					fileList.addAll(addToFileList);
			}
		}

		// Split the listing into directories and files.
		long date = 0, size = 0;
		for(int i = 0; i < fileList.size(); i++)
		{
			Object obj = fileList.elementAt(i);
			if (obj instanceof Identifier)
			{
				Identifier id = (Identifier)obj;
				// Each extension is listed separately, so a folder comes back once per extension.
				// The contains check keeps each folder only once.
				if (id._directory)
				{
					if (!_dirs.contains(id))
						_dirs.addElement(id);
				}
				else if (!_openingDir) // files are not listed when opening folders
				{
					if (jB_ListOnly.isSelected())
						files.addElement(id);
					else
					{
						Vector<Object> row = new Vector<Object>(3);

						row.add(id);
						date = id.lastModified();
						size = id.length();
						
						row.add(size);
						row.add(_dateFormat.format(new Date(date)));
						files.add(row);	
					}
				}
			}
		}
		updateFileList(files);
		updateDirList(_dirs);
		setCursor(Cursor.getDefaultCursor());
	}

	private void updateFileList(Vector<Object> files)
	{
		if (jB_ListOnly.isSelected())
		{
			RmaListModel model = (RmaListModel)jL_files.getModel();
			model.removeAllElements();
			if (files!=null)
			    model.addAll(files);
			jL_files.ensureIndexIsVisible(0);
			jL_files.repaint();
			jL_files.revalidate();
		}
		else
		{
			jTbl_files.deleteCells();
			jTbl_files.setCells(files);
			jTbl_files.removeLastRow();
		}
	}

	private void updateDirList(Vector dirs)
	{
		((RmaListModel)jL_directorys.getModel()).removeAllElements();
		((RmaListModel)jL_directorys.getModel()).addAll(dirs);
		jL_directorys.ensureIndexIsVisible(0);
		jL_directorys.repaint();
		jL_directorys.revalidate();
	}

	private void directorySelected(MouseEvent evt)
	{
		// single click selects, double click opens
		if (evt.getClickCount() == 1)
		{
			directorySelected(false);
		}
		else if (evt.getClickCount() > 1)
		{
			directorySelected(true);
		}
	}

	private void directorySelected(boolean updateList) {
		String newdir;
		String replDir;

		if (jL_directorys.getSelectedValue() == null || jL_directorys.getSelectedValue().equals(""))
			return;

		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		Object obj = jL_directorys.getSelectedValue();
		newdir = obj.toString();
		if (newdir.equals("..") )
		{
			replDir = stripDir(jT_currentDir.getText());
		}
		else
		{
			// No separator is added at a root, so "C:/" and "data" give "C:/data".
			replDir = jT_currentDir.getText() + (isRootDir(jT_currentDir.getText()) ? "" : "/") + newdir;
		}

		if (updateList)
		{
			setCurrentDir(replDir);
			updateLists();
			// When the opened folder has no subfolders, focus moves to the first file. In list
			// view this is skipped in the mode that opens both folders and files.
			if (jL_directorys.getModel().getSize() < 1)
			{
				if (jFileScrollPane.getViewport().getView() == jL_files)
				{
					if (jL_files.getModel().getSize() > 0 && !_openingBoth)
					{
						jL_files.setSelectedIndex(0);
						jL_files.requestFocus();
					}
				}
				else if (jFileScrollPane.getViewport().getView() == jTbl_files)
				{
					if (jTbl_files.getRowCount() > 0)
					{
						jTbl_files.setRowSelectionInterval(0, 0);
						jTbl_files.requestFocus();
					}
				}
			}
		}
		else
		{
			// A single click only selects. The folder's full path goes into the name field and the
			// selection without changing the current folder.
			jT_currentFile.setText(replDir);
			_selectedPaths.clear();
			_selectedPaths.addElement(replDir);
		}
		setCursor(Cursor.getDefaultCursor());
	}
	private void fileSelectClicked(MouseEvent me)
	{
		if (jT_currentFile.getText()!=null)
		    if (me.getClickCount() >= 2) {
			jBok_Action();
		    }
	}
	/**
	 * This is used to update the filename field when selection changes in any of the file viewing components
	 * @param evt
	 */
	private void fileSelected(ListSelectionEvent evt)
	{
		Object source = evt.getSource();
		Object[] objs = null;

		// Only the final event of a selection gesture updates the field.
		if (evt.getValueIsAdjusting())
			return;

		String currentDir = jT_currentDir.getText();

		if (source == jL_files)
		{
			if (jL_files.getSelectedValue() == null || jL_files.getSelectedValue().equals(""))
				return;

			objs = jL_files.getSelectedValues();

		} else if (source == jTbl_files.getSelectionModel())
		{
			int rows[] = jTbl_files.getSelectedRows();
			if (rows == null || rows.length < 1)
				return;

			objs = new Object[rows.length];
			for(int i = 0; i < rows.length; i++)
			{
				objs[i] = jTbl_files.getValueAt(rows[i],0);
			}
		}

		if (objs == null)
			return;

		if (objs[0].toString() instanceof String)
		{
			StringBuffer buf = new StringBuffer();
			for (int i=0; i<objs.length; i++) {
				// A separator goes before every name except the first, so selecting a.dss and
				// b.dss yields "a.dss, b.dss".
				if (i<=objs.length-1 && i!=0)
					buf.append(", ");

				buf.append(objs[i].toString());
			}

			jT_currentFile.setText(buf.toString());
			try {
				jT_currentFile.setCaretPosition(0);
			} catch (Exception ex) {
				// ignored, the caret position is cosmetic
			}
		}

		_selectedPaths.removeAllElements();
		for(int i = 0; i < objs.length; i++)
		{
			// Paths are rebuilt from the current folder on each selection change. Duplicates are
			// dropped.
			String fullPath = currentDir + "/" + objs[i];
			if (!_selectedPaths.contains(fullPath))
				_selectedPaths.addElement(fullPath);
		}
	}

	/**
	 * This function is used to determine whether the dialog
	 * was canceled or not.
	 *
	 * @return true if canceled; otherwise, false
	 */
	public boolean isCanceled()
	{
		return _canceled;
	}

	/**
	 * Sets the canceled property
	 *
	 * @param canceled true if canceled; otherwise, false
	 */
	private void setCanceled(boolean canceled)
	{
		_canceled = canceled;
	}

	/**
	 * Sets the name of the file selected.
	 *
	 * @param selectedFile name of the file selected
	 */
	private void setSelectedFile(String selectedFile, String selectedDir)
	{
	    // The text field may hold several comma separated paths; these are
	    // rebuilt into the selection list.  PATHS_SELECTED_PROPERTY is fired
	    // when the text holds at least one path, otherwise FILE_SELECTED_PROPERTY.
		_selectedFile = selectedFile;
		_selectedPaths.clear();
		String sep = "";
		
		//selectedDir can be something like 'C:'
		//selected file will be just the filename
		if (!isRootDir(selectedDir) && !_openingDir)
			sep = "/";
		
		//openingDir = selection is a dir, selectedDir                                
		if (_openingDir)
		{
			_selectedPaths.addElement(selectedFile);
			firePropertyChange(DIRECTORY_SELECTED_PROPERTY, null, _selectedFile);
			return;
		}		

		// The text is split on commas, matching the ", " join in fileSelected. A name that itself
		// contains a comma becomes two paths.
		StringTokenizer tokenizer = new StringTokenizer(selectedFile, ",");
		// This is false only when the text is empty or holds nothing but commas. In that case
		// FILE_SELECTED_PROPERTY is fired instead.
		boolean hasPaths = tokenizer.hasMoreTokens();
		while (tokenizer.hasMoreTokens())
		{
			String selectedPath = tokenizer.nextToken();
			selectedPath = selectedPath.trim();
			// A name that already starts with the folder is taken as a full path. Otherwise the
			// folder is prefixed. For example, folder "C:/data" and text "a.dss, b.dss" give
			// "C:/data/a.dss" and "C:/data/b.dss". At a root no separator is added, so "C:/" and
			// "a.dss" give "C:/a.dss".
			if(!selectedPath.startsWith(selectedDir))
			{
				selectedPath = selectedDir + sep + selectedPath;
			}
			if (!_selectedPaths.contains(selectedPath))
				_selectedPaths.add(selectedPath);
		}
		
		if (hasPaths)
		{
			firePropertyChange(PATHS_SELECTED_PROPERTY, null, _selectedPaths);
		}
		else
		{
			firePropertyChange(FILE_SELECTED_PROPERTY, null, _selectedFile);
		}
	}

	/**
	 * @return Identifier
	 */
	public Identifier getIdentifier()
	{
		if (_selectedPaths.isEmpty())
			return null;

		Identifier returnId, id = new Identifier(_selectedPaths.get(0).toString());
		// Only the first selected path is returned. Without a file opener, or when it returns
		// null, a plain Identifier built from the path is used.
		returnId = _fileOpener == null ? null : _fileOpener.openFile(id, false);

		// just in case returnId is null, populate with original id
		if (returnId == null)
			returnId = id;

		// The name is the whole text of the file field, which holds every selected name when
		// several are chosen.
		returnId.setName(_selectedFile);
		return returnId;
	}

	/**
	 * @return Identifier List
	 */
	public Identifier[] getIdentifierList()
	{
		Identifier[] selections = new Identifier[_selectedPaths.size()];
		for(int i = 0; i < selections.length; i++)
		{
			Identifier id = new Identifier(_selectedPaths.get(i).toString());
			// Each path is resolved through the file opener when there is one. Otherwise a plain
			// Identifier built from the path is used.
			Identifier returnId = _fileOpener == null ? null : _fileOpener.openFile(id, false);

			// just in case returnId is null, populate with original id
			if (returnId == null)
				returnId = id;

			selections[i] = returnId;
		}
		return selections;
	}

	/**
	 * Gets the directory name from the dialog.
	 *
	 * @return directory name
	 */
	public String getDirectory()
	{
		return jT_currentDir.getText();
	}

	/**
	 * Performs an action based on the enter key being pressed.
	 */
	private void enterPressed()
	{
		Component c = javax.swing.SwingUtilities.findFocusOwner(this);

		// Enter in the folder list opens the folder through the list's own key binding, so the
		// default button is not clicked.
		if ( c == jL_directorys )
			return;

		JButton b = getRootPane().getDefaultButton();

		if (b != null)
			b.doClick();
	}

	// checks to see if a directory is a root directory
	private static boolean isRootDir(String d)
	{
		// Roots are "/" and a drive of two or three characters with ':' second, such as "C:" or
		// "C:/". An empty string is not a root.
		if (d.length() == 0)
			return false;

		if (d.charAt(0) == '/' && d.length() == 1)
			return true;

		// The third character is not checked, so any three-character string with ':' second counts
		// as a root.
		if (d.length() > 1 && d.charAt(1) == ':' && (d.length() == 2 || d.length() == 3))
			return true;

		return false;
	}

	/**
	 * Strips the last directory off a directory path
	 * @param dir
	 * @return the parent path
	 */
	private static String stripDir(String dir)
	{
		// Examples: "C:/data/sub" gives "C:/data". "C:/data" gives "C:", which gets a slash to
		// become "C:/". "/data" gives "", which becomes "/". A path with no slash at all gives
		// "/".
		int idx = dir.lastIndexOf("/");
		if (idx < 0)
			return "/";

		String newdir = dir.substring(0, idx);
		if (newdir.length() == 0 || (newdir.length() == 2 && newdir.charAt(1) == ':'))
		{
			int len = newdir.length() - 1;
			if (len < 0)
				len = 0;
			if (len == 0 || newdir.charAt(len) != "/".charAt(0))
			{
				newdir += "/";
			}
		}
		return newdir;
	}

	private Vector<String> getDrives()
	{
		Vector<String> driveList = new Vector<String>();

		if (jRB_local.isSelected())
		{
			File roots[] = File.listRoots();
			for(int i = 0; i < roots.length; i++)
			{
				// use '/' as the separator in root names.
				driveList.addElement(roots[i].getPath().replace('\\', '/'));
			}
		}
		else
		{
			List drivesBack = _fileOpener.getDriveList();
			for(int i = 0; i < drivesBack.size(); i++)
			{
				Object obj = drivesBack.get(i);
				if (obj instanceof Identifier)
				{
					driveList.addElement(((Identifier)obj).getPath().replace('\\', '/'));
				}
			}
		}
		return driveList;
	}

	/**
	 * Gets a vector list of identifiers with the given parameters
	 */
	private Vector<Identifier> getLocalFileIDList(String dirName, String stringFilter)
	{
		String sep="/";

		WildCardFileFilter filter = null;
		if ( stringFilter != null ) {
			filter = new WildCardFileFilter(stringFilter);
		}

		Vector<Identifier> vectorList = new Vector<Identifier>();
		File dir = new File (dirName);
		File file = null;

		if (dir.isDirectory()) {
			String[] stringList = null;

			if (filter == null ) {
				stringList = dir.list();
			} else {
				stringList = dir.list(filter);
			}

			if ( stringList == null ) {
				return vectorList;
			}

			for (int ii=0; ii<stringList.length; ii++) {

				String fileRelativePath = dirName + sep + stringList[ii];
				Identifier pathId = new Identifier(fileRelativePath);
				pathId.setName(stringList[ii]);

				file=new File(fileRelativePath);
				pathId.initToFile(file);
				vectorList.add(pathId);
			}

		}

		return vectorList;
	}

	// --------------- Variables

	String _currentDir;
	boolean _canceled = false;
	private FileOpener _fileOpener = null;
	private String _lastLocalDir = null;
	private String _lastRemoteDir = null;
	private String _selectedFile = null;
	private Vector<String> _selectedPaths = new Vector<String>();
	private boolean _openingDir = false;
	private boolean _openingBoth = false;

	private NewDirDialog _ndd = null;

	/**
	 * Internal class used to create a new sub directory.
	 */
	public class NewDirDialog extends RmaJDialog
	{

		public NewDirDialog(Dialog owner, boolean modal)
		{
			super(owner,modal);
			buildControls();
		}

		public NewDirDialog(Frame owner, boolean modal)
		{
			super(owner,modal);
			buildControls();
		}

		/**
		 * Builds the controls for the new folder dialog.
		 */
		private void buildControls()
		{
			setTitle("Create Folder");
			GridBagLayout gridBagLayout = new GridBagLayout();
			getContentPane().setLayout(gridBagLayout);
			setVisible(false);
			setSize(325,100);
			setResizable(false);

			// build main panel to house
			jPanel = new JPanel(new GridBagLayout());
			GridBagConstraints gbc;
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 1;
			gbc.weighty = 1;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = new Insets(0,0,0,0);
			gbc.ipady = 315;
			getContentPane().add(jPanel, gbc);

			JPanel dialogPanel = buildDialog();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 1;
			gbc.anchor = GridBagConstraints.NORTH;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = new Insets(0,0,0,15);
			((GridBagLayout)jPanel.getLayout()).setConstraints(dialogPanel, gbc);
			jPanel.add(dialogPanel);

			registerEnterKey(true);
			registerEscapeKey(true);
			getRootPane().setDefaultButton(jB_Ok);
			
			// set location based on parent frame
			Rectangle bounds = RmiFileDialog.this.getBounds();
			Rectangle abounds = getBounds();

			// The dialog is centred over the file dialog's bounds at construction time but kept at
			// least 10 pixels from the screen's left and top edges. For example, an owner at x = 0
			// and 200 wide, with this 325-wide dialog, gives -62, which becomes 10.
			int ix = bounds.x + (bounds.width - abounds.width )/2;
			if (ix < 10)
				ix = 10;
			int iy = bounds.y + (bounds.height - abounds.height)/2;
			if (iy < 10)
				iy = 10;

			setLocation(ix, iy);
		}

		/**
		 * Builds the New Directory dialog box.
		 * @return a JPanel show the Text field
		 */
		private JPanel buildDialog()
		{
			JPanel panel = RmiFileDialog.this.buildPanel(0, 0, 0, 0);
			GridBagConstraints gbc;

			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 1;
			gbc.anchor = GridBagConstraints.NORTH;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = new Insets(0,0,0,0);

			// Label folder name.
			JLabel label = new JLabel("Folder Name: ");
			label.setDisplayedMnemonic('f');
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 1;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(5,5,0,0);
			panel.add(label, gbc);

			jT_newDir = new JTextField(new FilenameDocument(), "", 10);
			label.setLabelFor(jT_newDir);
			jT_newDir.setActionCommand("currentFile");
			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 0;
			gbc.weightx = 2;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = new Insets(5,5,0,0);
			panel.add(jT_newDir, gbc);

			JPanel buttonPanel = new JPanel(new GridBagLayout());
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.gridwidth = 2;
			gbc.weightx = 1;
			gbc.anchor = GridBagConstraints.SOUTHEAST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(2,5,0,5);
			panel.add(buttonPanel, gbc);

			jB_Ok = new JButton("OK");
			jB_Ok.setActionCommand("ok");
			gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 1;
			gbc.anchor = GridBagConstraints.CENTER;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(2,5,5,5);
			buttonPanel.add(jB_Ok, gbc);

			jB_Cancel = new JButton("Cancel");
			jB_Cancel.setActionCommand("cancel");
			gbc = new GridBagConstraints();
			gbc.gridx = 1;
			gbc.gridy = 0;
			gbc.weightx = 1;
			gbc.anchor = GridBagConstraints.CENTER;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = new Insets(2,5,5,5);
			buttonPanel.add(jB_Cancel, gbc);

			// add a listener to the OK and Cancel button
			jB_Ok.addActionListener( new ActionListener()
									 {
										 public void actionPerformed(ActionEvent evt)
										 {
											 jBOk_Action();
										 }
									 });
			jB_Cancel.addActionListener( new ActionListener()
										 {
											 public void actionPerformed(ActionEvent evt)
											 {
												 jBCancel_Action();
											 }
										 });
			return panel;
		}

		/**
		 * Closes the dialog box.
		 */
		private void jBCancel_Action()
		{
			// This sets the NewDirDialog's own _canceled field, which hides the outer dialog's
			// field of the same name.
			_canceled = true;
			setVisible(false);
		}

		/**
		 * If name is not empty, enters it in and closes the screen.
		 */
		private void jBOk_Action()
		{
			if (jT_newDir.getText() == null || jT_newDir.getText().equals(""))
			{
				//don't create an empty directory
				JOptionPane.showMessageDialog(this, "Folder name can not be empty");
			}
			else
			{
				_canceled = false;
				setVisible(false);
			}
		}

		/**
		 * Returns the name of the new directory to be created.
		 * @return returns null if canceled or a nonempty string with a name
		 */
		public String getNewDirName()
		{
			// This returns null after Cancel. OK only closes the dialog when the text is not
			// empty.
			if (_canceled)
				return null;

			return jT_newDir.getText();
		}

		/**
		 * start next request with a fresh view.  clear text.
		 */
		public void clearNewDirName()
		{
			jT_newDir.setText("");
		}

		/**
		 * Displays the dialog box.
		 */
		public void setVisible()
		{
			// set location based on parent dialog
			Rectangle bounds = getParent().getBounds();
			Rectangle abounds = getBounds();

			setLocation(bounds.x + (bounds.width - abounds.width )/2, bounds.y + (bounds.height - abounds.height)/2);

			jT_newDir.requestFocus();
			super.setVisible(true);
		}
		
		private JButton jB_Ok = null;

		private JButton jB_Cancel = null;

		private boolean _canceled = false;

		private JTextField jT_newDir = null;

		private JPanel jPanel = null;
		
       }

	/**
	 * Hides and disables the cancel button.
	 */
	public void setCancelInvisible()
	{
		jB_cancel.setVisible(false);
		jB_cancel.setEnabled(false);
	}

	/**
	 * Sets the ok button visible or not
	 * @param visible true if should be shown
	 */
	public void setOkButtonVisible(boolean visible)
	{
		jB_ok.setVisible(visible);
	}

	JPanel topPanel;
	JPanel dirListPanel;
	JPanel fileListPanel;
	JPanel bottomPanel;

	JTextField jT_currentDir,
	jT_currentFile;

	JLabel fileNameLabel;
	JComboBox jCB_fileType;
	JComboBox jCB_currentDrive;
	JRadioButton jRB_local;
	JRadioButton jRB_remote;

	JList jL_directorys;
	JList jL_files;
	JLabel label2;
	JButton jB_ok,
	jB_cancel,
	jB_upDir,
	jB_newDir;

	JToggleButton jB_ListOnly,
	jB_Details;

	JScrollPane jDirScrollPane;
	JScrollPane jFileScrollPane;

	private boolean _bRemote = true;

	JSplitPane jSp_pane;
	RmaJTable jTbl_files;
	JPopupMenu _propPopup;
	FileSystemView _fsv = FileSystemView.getFileSystemView();

	Vector<Identifier> _dirs = new Vector<Identifier>();

	int _mouseClicked = 0;

	// Font and colors
	Font font = UIManager.getFont("TextField.font");
	Color backColor = UIManager.getColor("text");
	
	private ActionListener _shortcutActionListener;
	/**
	 * Shared by updateLists for display and by ModifiedDateComparator for parsing. Both must keep
	 * using the same pattern.
	 */
	private SimpleDateFormat _dateFormat = new SimpleDateFormat("MM/dd/yyyy, kk:mm");

	/**
	 * This class renders the file/directory List
	 */
	class MyListCellRenderer extends JLabel implements ListCellRenderer
	{

		public MyListCellRenderer(String iconName)
		{
			super();
			selectedBackground = UIManager.getColor("List.selectionBackground");
			selectedForeground = UIManager.getColor("List.selectionForeground");
			background = UIManager.getColor("List.background");
			foreground = UIManager.getColor("List.foreground");
			noFocusBorder = new EmptyBorder(1,1,1,1);
			setOpaque(true);

			// Under the Metal look and feel no icon is used, and nothing is cached.
			if (UIManager.getLookAndFeel().getName().indexOf("Metal") > -1)
			{
				icon = null;
				return;
			}
			else
			{
				try
				{
					icon = UIManager.getIcon(iconName);
				} catch (Exception e) { icon = null; }
			}

			// Pre-cache the page file so its system icon is never looked up.
			_iconCache.put("C:/pagefile.sys", icon);
		}

		public Icon getIcon(String file)
		{
			String dir = jT_currentDir.getText();
			if (!dir.endsWith("/"))
				dir = dir.concat("/");

			String fullName = dir + file;

			Icon cachedIcon = _iconCache.get(fullName);
			Icon theIcon = null;

			if (cachedIcon == null)
			{
				// System icons are looked up only when the application is not networked. Otherwise
				// the default icon from the look and feel is used.
				if (AppDaddy.getApp() != null && !AppDaddy.getApp().isNetworked())
				{
					try
					{
						File f = new File(fullName);
						if (f.exists()) {
							theIcon = _fsv.getSystemIcon(new File(fullName));
						} else {
							if (icon!=null)
								theIcon = icon;
						}
					}
					catch (Exception e)
					{
						if (icon!=null)
							theIcon = icon;
					}
				}
				else if (icon != null)
				{
					theIcon = icon;
				}

				if (theIcon != null)
					_iconCache.put(file, theIcon);
			}
			else
				theIcon = cachedIcon;

			return theIcon;
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			if (value == null)
				return this;

			String s = value.toString();
			setText(s);
			Icon theIcon = getIcon(s);
			setIcon(theIcon);

			setBackground(isSelected ? selectedBackground : background);
			setForeground(isSelected ? selectedForeground : foreground);

			setBorder((cellHasFocus) ? UIManager.getBorder("List.focusCellHighlightBorder") : noFocusBorder);

			return this;
		}

		Icon icon = null;
		Color selectedBackground,
		selectedForeground,
		background,
		foreground;
		Border noFocusBorder;
        HashMap<String, Icon> _iconCache = new HashMap<String, Icon>();
	}

	/**
	 * This class renders the driveList.
	 */
	class DriveCellRenderer extends JLabel implements ListCellRenderer
	{

		public DriveCellRenderer()
		{
			super();
			selectedBackground = UIManager.getColor("ComboBox.selectionBackground");
			selectedForeground = UIManager.getColor("ComboBox.selectionForeground");
			background = UIManager.getColor("ComboBox.background");
			foreground = UIManager.getColor("ComboBox.foreground");

			try
			{
				hdIcon = UIManager.getIcon("FileView.hardDriveIcon");
				floppyIcon = UIManager.getIcon("FileView.floppyDriveIcon");
			} catch (Exception e)
			{
				hdIcon = null;
				floppyIcon = null;
			}

			setOpaque(true);
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			if (value == null)
				return this;

			String s = value.toString();
			setText(s);

			// check if the drive is a floppy or hard drive
			char drive = s.charAt(0);
			String driveString = Character.toString(drive);
			// Icons are cached by the first character of the drive name, so "C:/" is cached under
			// "C".
			Icon icon = _driveIcons.get(driveString);

			if (icon != null)
			{
				setIcon(icon);
			}
			else
			{
				if (AppDaddy.getApp() != null && !AppDaddy.getApp().isNetworked())
				{
					try
					{
						File f = new File(s);
						if (f.exists())
						{
							Icon i = _fsv.getSystemIcon(new File(s));
							setIcon(i);
							_driveIcons.put(driveString, i);
						}
						// assume a floppy or hard drive
						else if (floppyIcon != null && hdIcon != null)
						{
							// normally drive a or b are floppy drives.
							// assume that all other drives are hard drives.
							if (Character.toUpperCase(drive) != 'A' && Character.toUpperCase(drive) != 'B')
							{
								setIcon(hdIcon);
								_driveIcons.put(driveString, hdIcon);
							}
							else
							{
								setIcon(floppyIcon);
								_driveIcons.put(driveString, floppyIcon);
							}
						}
					}
					catch (Exception e)
					{
						// assume a floppy or hard drive
						if (floppyIcon != null && hdIcon != null)
						{
							// normally drive a or b are floppy drives.
							// assume that all other drives are hard drives.
							if (Character.toUpperCase(drive) != 'A' && Character.toUpperCase(drive) != 'B')
							{
								setIcon(hdIcon);
								_driveIcons.put(driveString, hdIcon);
							}
							else
							{
								setIcon(floppyIcon);
								_driveIcons.put(driveString, floppyIcon);
							}
						}
					}
				}
				else if (floppyIcon != null && hdIcon != null)
				{
					// normally drive a or b are floppy drives.
					// assume that all other drives are hard drives.
					if (Character.toUpperCase(drive) != 'A' && Character.toUpperCase(drive) != 'B')
					{
						setIcon(hdIcon);
						_driveIcons.put(driveString, hdIcon);
					}
					else
					{
						setIcon(floppyIcon);
						_driveIcons.put(driveString, floppyIcon);
					}
				}
			}

			setBackground(isSelected ? selectedBackground : background);
			setForeground(isSelected ? selectedForeground : foreground);
			return this;
		}

		Icon hdIcon;
		Icon floppyIcon;
		Color selectedBackground,
		selectedForeground,
		background,
		foreground;
		Map<String, Icon> _driveIcons = new HashMap<String, Icon>();
	}

	// Insets
	Insets zeroInsets = new Insets(0,0,0,0);

	ActionListener currentDriveAL = null;
	/**
	 * Flag to enable visible properties to be set.
	 */
	private boolean _visibleActionsEnabled = true;
	/**
	 * Sets the visibleActionsEnabled property.
	 *
	 * @param tf true to enable visible properties to be set; otherwise false.
	 */
	public void setVisibleActionsEnabled(boolean tf)
	{
		_visibleActionsEnabled = tf;
	}
	/**
	 * Sets the multiSelectionEnabled property.
	 *
	 * @param b true to enable multiple files to be selectable; otherwise false.
	 */
	public void setMultipleSelectionAllowed(boolean b)
	{
		// Multiple selection must be enabled for fileSelected to join several names into the
		// field.
		if(b)
		{
			jL_files.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			jTbl_files.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		}
		else
		{
			jL_files.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			jTbl_files.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
	}

	public void fileProperties(MouseEvent me)
	{
	     final MouseEvent finalMe = me;
	     _propPopup = new JPopupMenu("Properties");
	     JMenuItem item = new JMenuItem("Properties");
	     _propPopup.add(item);
	     
	     item.addActionListener(new ActionListener()
	     {
		@Override
		public void actionPerformed(ActionEvent e)
		{
		    if (finalMe == null) return;
		    Identifier id = null;
		    // The entry is found from the point that was clicked, not from the current selection,
		    // so a right click on an unselected row shows that row's properties.
		    if (finalMe.getSource() == jL_files)
		    {
			int index = jL_files.locationToIndex(finalMe.getPoint());
			if (index < 0) return;
			id = (Identifier)jL_files.getModel().getElementAt(index);
		    }
		    else if (finalMe.getSource() == jTbl_files)
		    {
			int row = jTbl_files.rowAtPoint(finalMe.getPoint());
			if (row < 0) return;
			id = (Identifier)jTbl_files.getValueAt(row, 0);
		    }
		    else if (finalMe.getSource() == jL_directorys)
		    {
			int index = jL_directorys.locationToIndex(finalMe.getPoint());
			if (index < 0) return;
			id = (Identifier)jL_directorys.getModel().getElementAt(index);
		    }
		    
		    if (id != null)
		    {
			FilePropertiesJDialog dialog = new FilePropertiesJDialog(RmiFileDialog.this, true);
			dialog.fillForm(id);
			dialog.setVisible(true);
		    }
		}		 
	     });
	     
	     _propPopup.show((Component)me.getSource(), me.getPoint().x, me.getPoint().y);
	     
	}

	// Panel containing icons for commonly used folders
	private JPanel _shortCutPanel;
	// This is where we restrict our browsing
	private String _topFolder;

	/**
	 * Use this method to set a limit on how far the user can move up the file structure
	 * @param startFolder
	 */
	public void setTopFolder(String startFolder)
	{
	    // The up button is only updated on the next folder change, not by this call.
	    _topFolder = startFolder;
	}
	
	// This class allows shortcut buttons to be added to new RmiFileDialog objects
	private static class Shortcut
	{
	    String buttonText;
	    String directory;
	    String buttonIcon;

	    Shortcut(String text, String location, String iconName)
	    {
		buttonText = text;
		directory = location;
		buttonIcon = iconName;
	    }
	    
	    /**
	     * Used by the contains and remove calls in addStaticShortcutButton.
	     */
	    @Override
	    public boolean equals(Object obj)
	    {
		if (!(obj instanceof Shortcut))
		{
		    return false;
		}
		// Only the button text is compared, so two shortcuts with the same text but different
		// folders are the same entry.
		return this.buttonText.equals(((Shortcut)obj).buttonText);
	    }
	    
	    @Override
	    public int hashCode()
	    {
		return Objects.hashCode(this.buttonText);
	    }
	}
  
    /**
     * Sorts by the numeric File Size value, not the string value displayed in the table.
     */
    private static class FileSizeComparator implements Comparator<Object>
    {
        @Override
        public int compare(Object one, Object two)
        {
            Long longOne = null;
            Long longTwo = null;
            
            if (one instanceof Long) longOne = (Long)one;
            if (two instanceof Long) longTwo = (Long)two;
            
            if (one instanceof String) longOne = RMAIO.parseLong((String)one);
            if (two instanceof String) longTwo = RMAIO.parseLong((String)two);

            if (longOne == null || longTwo == null)
            {
                LOGGER.log(Level.WARNING, "Invalid comparison of " + one + " and " + two);
                return 0;
            }
            return Long.compare(longOne, longTwo);
        }
    }
    
    private class ModifiedDateComparator implements Comparator<String>
    {
        @Override
        public int compare(String one, String two)
        {
            try
            {
                Date dateOne = _dateFormat.parse(one);
                Date dateTwo = _dateFormat.parse(two);
                return dateOne.compareTo(dateTwo);
            }
            catch (ParseException e)
            {
                LOGGER.log(Level.WARNING, "Invalid date!", e);
                return 0;
            }
        }
    }

}
