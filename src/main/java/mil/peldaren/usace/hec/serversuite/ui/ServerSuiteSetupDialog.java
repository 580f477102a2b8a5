/*
 * Shows a modal editor for an ordered list of CWMS authentication sources: a list with mover
 * buttons on the left, a settings panel for the selected source in the center, and OK, Apply and
 * Cancel at the bottom. Each selection change goes through selectionChanged, which first offers to
 * save unsaved edits of the previous source and puts the old selection back if the user declines
 * or the save fails. Programmatic model edits set _ignoreSelectionChanges so the list's own
 * selection events don't re-enter that logic. When the center panel fires its status property, the
 * source is saved and a server check runs asynchronously; the result lands in _statusMap, which
 * the cell renderer draws as an icon. Subclasses supply only the confirm button text.
 */
package mil.peldaren.usace.hec.serversuite.ui;

import hec.serversuite.data.CwmsAuthenticationSource;
import hec.serversuite.data.CwmsAuthenticationSourceBuilder;
import hec.serversuite.data.CwmsServersStatus;
import hec.serversuite.data.LocalAuthenticationSource;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;

import rma.swing.EnabledJPanel;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJDialog;
import rma.swing.RmaJPanel;
import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

abstract class ServerSuiteSetupDialog extends RmaJDialog {
	private static final Logger LOGGER = Logger.getLogger(ServerSuiteSetupDialog.class.getName());
	final JList<CwmsAuthenticationSource> _cwmsAuthenticationSourceJList = new JList<>();
	/**
	 * getConfirmButtonText is called while this class's fields are initialized, before any
	 * subclass field is assigned, so an override must not depend on its own instance fields.
	 */
	final RmaJButton _okButton = new RmaJButton(getConfirmButtonText());
	private final DefaultListModel<CwmsAuthenticationSource> _listModel = new DefaultListModel<>();
	private final JMenuItem _copyMenuItem = new JMenuItem("Copy Data Source");
	private final JMenuItem _deleteMenuItem = new JMenuItem("Delete Data Source(s)");
	private final JMenuItem _moveToTopMenuItem = new JMenuItem("Move To Top");
	private final JMenuItem _moveUpMenuItem = new JMenuItem("Move Up");
	private final JMenuItem _moveDownMenuItem = new JMenuItem("Move Down");
	private final JMenuItem _moveToBottomMenuItem = new JMenuItem("Move To Bottom");
	private final RmaJButton _applyButton = new RmaJButton("Apply");
	private final RmaJButton _cancelButton = new RmaJButton("Cancel");
	private final JMenu _addMenuItem = new JMenu("Add Data Source");
	/**
	 * Last known server status per source, read by the cell renderer; the entry for the selected
	 * source is removed whenever it is modified, and it is exposed live through getServerStatus.
	 */
	private final Map<CwmsAuthenticationSource, CwmsServersStatus> _statusMap = new HashMap<>();
	/**
	 * Attached only to whichever panel is currently in _center, so status requests come only from
	 * the visible panel.
	 */
	private final PropertyChangeListener _propertyChangeListener = this::updateCurrentStatus;
	private final CwmsServiceStatusChecker _cwmsServiceStatusChecker = new CwmsServiceStatusChecker();
	/**
	 * Starts as a no-op panel and is swapped in selectionChanged each time a new selection is
	 * accepted.
	 */
	private CwmsLoginSetupPanel<?> _center = new CwmsLoginSetupNoopPanel();
	/**
	 * The last selection that was accepted; while a save prompt is open it can differ from the
	 * list's own selected value.
	 */
	private CwmsAuthenticationSource _selectedDataSource;
	/**
	 * When true, selectionChanged does nothing, so model edits and selection resets made by this
	 * class don't trigger save prompts or panel rebuilds.
	 */
	private boolean _ignoreSelectionChanges;
	private EnabledJPanel _moverButtonPanel;
	private JButton _moveToTopButton;
	private JButton _moveUpButton;
	private JButton _moveDownButton;
	private JButton _moveToBottomButton;

	ServerSuiteSetupDialog(Window owner, List<CwmsAuthenticationSource> cwmsAuthenticationSourceList) {
		super(owner, "CWMS Server Setup", true);
		// initComponents creates the mover buttons that addListeners wires up, and fillForm loads
		// the model before the selection listener exists, so the initial load never reaches
		// selectionChanged.
		initComponents();
		fillForm(cwmsAuthenticationSourceList);
		addListeners();
		this.setSize(600, 300);
		this.setMinimumSize(new Dimension(600, 300));
		this.setLocationRelativeTo(owner);
		// With nothing selected yet, both calls leave the edit menu items and mover panel
		// disabled.
		updateMenuItems();
		setButtonEnabledState();
	}

	List<CwmsAuthenticationSource> getAuthenticationSources() {
		// Returns a new list holding the model's entries in display order.
		return IntStream.range(0, _listModel.getSize()).mapToObj(_listModel::getElementAt).collect(Collectors.toList());
	}

	CwmsAuthenticationSource getSelectedDataSource() {
		return _selectedDataSource;
	}

	void addListeners() {
		_cwmsAuthenticationSourceJList.addListSelectionListener(this::selectionChanged);
		// Adds one Add Data Source entry per registered builder, but only if that builder's empty
		// source has a LoginSetupPanel under its lookup path, which is the same filter fillForm
		// applies to the initial list.
		Lookup.getDefault().lookupAll(CwmsAuthenticationSourceBuilder.class).stream()
				.map(CwmsAuthenticationSourceBuilder::newEmptySource)
				.forEach(s -> {
					if (Lookups.forPath(s.getLookup()).lookup(LoginSetupPanel.class) != null) {
						JMenuItem jMenuItem = new JMenuItem(s.getDescription());
						jMenuItem.addActionListener(e -> addDataSource(s));
						_addMenuItem.add(jMenuItem);
					}
				});
		_copyMenuItem.addActionListener(e -> copyDataSource());
		_deleteMenuItem.addActionListener(e -> deleteDataSource());
		_moveUpMenuItem.addActionListener(e -> moveSelectedItemUp());
		_moveUpButton.addActionListener(e -> moveSelectedItemUp());
		_moveDownMenuItem.addActionListener(e -> moveSelectedItemDown());
		_moveDownButton.addActionListener(e -> moveSelectedItemDown());
		_moveToBottomButton.addActionListener(e -> moveSelectedItemToBottom());
		_moveToBottomMenuItem.addActionListener(e -> moveSelectedItemToBottom());
		_moveToTopButton.addActionListener(e -> moveSelectedItemToTop());
		_moveToTopMenuItem.addActionListener(e -> moveSelectedItemToTop());
		_okButton.addActionListener(e -> okAction());
		_applyButton.addActionListener(e -> applyAction());
		_cancelButton.addActionListener(e -> setVisible(false));
	}

	private void copyDataSource() {
		if (_selectedDataSource != null) {
			// The copy is made by the builder registered under the selected source's lookup path,
			// then added like a new source, so pending edits are offered for saving first.
			CwmsAuthenticationSource newDataSource = Lookups.forPath(_selectedDataSource.getLookup())
					.lookup(CwmsAuthenticationSourceBuilder.class)
					.copy(_selectedDataSource);
			addDataSource(newDataSource);
		}
	}

	@Override
	public void setVisible(boolean visible) {
		// Hiding via Cancel or OK detaches the panel listener and shuts down the status checker
		// before the window goes away.
		if (!visible) {
			_center.removePropertyChangeListener(_propertyChangeListener);
			_cwmsServiceStatusChecker.shutdown();
		}
		super.setVisible(visible);
	}

	private void moveSelectedItemToBottom() {
		if (_selectedDataSource != null) {
			int index = _listModel.indexOf(_selectedDataSource);
			// Row 0 is never moved and the last row is already at the bottom; e.g. with 4 rows,
			// index 1 is removed and appended at index 3.
			if (index >= 1 && index < _listModel.size() - 1) {
				try {
					_ignoreSelectionChanges = true;
					_listModel.remove(index);
					_listModel.addElement(_selectedDataSource);
				} finally {
					//reset selection incase there was an exception
					_ignoreSelectionChanges = false;
					// Reselection runs with the flag cleared, so it passes through
					// selectionChanged, which rebuilds the center panel for the moved source.
					_cwmsAuthenticationSourceJList.setSelectedValue(_selectedDataSource, true);
				}
			}
		}
	}

	private void moveSelectedItemToTop() {
		if (_selectedDataSource != null) {
			int index = _listModel.indexOf(_selectedDataSource);
			// Inserting at 1 keeps row 0 fixed, so only rows 2 and below qualify; e.g. index 3 is
			// removed and reinserted at 1, pushing old rows 1 and 2 down.
			if (index > 1 && index <= _listModel.size()-1) {
				try {
					_ignoreSelectionChanges = true;
					_listModel.remove(index);
					_listModel.add(1, _selectedDataSource);
				} finally {
					//reset selection incase there was an exception
					_ignoreSelectionChanges = false;
					_cwmsAuthenticationSourceJList.setSelectedValue(_selectedDataSource, true);
				}
			}
		}
	}

	private void moveSelectedItemDown() {
		if (_selectedDataSource != null) {
			int index = _listModel.indexOf(_selectedDataSource);
			// Allows any row but the last; e.g. with 4 rows, index 2 is removed (3 rows remain)
			// and re-added at index 3, the end.
			if (index >= 0 && index < _listModel.size() - 1) {
				try {
					_ignoreSelectionChanges = true;
					_listModel.remove(index);
					_listModel.add(index + 1, _selectedDataSource);
				} finally {
					//reset selection incase there was an exception
					_ignoreSelectionChanges = false;
					_cwmsAuthenticationSourceJList.setSelectedValue(_selectedDataSource, true);
				}
			}
		}
	}

	private void moveSelectedItemUp() {
		if (_selectedDataSource != null) {
			int index = _listModel.indexOf(_selectedDataSource);
			// The guard permits row 1; setButtonEnabledState and updateMenuItems disable the up
			// controls for that row.
			if (index > 0 && index < _listModel.size()) {
				try {
					_ignoreSelectionChanges = true;
					_listModel.remove(index);
					_listModel.add(index - 1, _selectedDataSource);
				} finally {
					//reset selection incase there was an exception
					_ignoreSelectionChanges = false;
					_cwmsAuthenticationSourceJList.setSelectedValue(_selectedDataSource, true);
				}
			}
		}
	}

	private void deleteDataSource() {
		if (_selectedDataSource != null) {
			try {
				_ignoreSelectionChanges = true;
				// Deletes without any prompt; unsaved edits to the deleted source are dropped.
				_listModel.removeElement(_selectedDataSource);
			} finally {
				_ignoreSelectionChanges = false;
			}
			// Clearing the selection before calling selectionChanged makes
			// tryToSaveCurrentlySelected find nothing to save, and setModified(false) then drops
			// the pending modification flag.
			_selectedDataSource = null;
			selectionChanged(null);
			setModified(false);
		}
	}

	private void applyAction() {
		if (saveCurrentlySelected()) {
			// Saving may have replaced the source object in the model, so the list is pointed at
			// the new instance.
			_cwmsAuthenticationSourceJList.setSelectedValue(_selectedDataSource, true);
			_applyButton.setEnabled(false);
		}
	}

	private void okAction() {
		// Saves only when there are changes and the user answers Yes; declining or a failed save
		// leaves the dialog modified, so it stays open.
		if (promptToSave()) {
			saveCurrentlySelected();
		}
		if (!isModified()) {
			setVisible(false);
		}
	}

	private void addDataSource(CwmsAuthenticationSource cwmsAuthenticationSource) {
		if (tryToSaveCurrentlySelected()) {
			// Set before selecting so the new entry becomes current; setModified(true) afterwards
			// marks it unsaved, enabling Apply and clearing its status.
			_selectedDataSource = cwmsAuthenticationSource;
			_listModel.addElement(cwmsAuthenticationSource);
			_cwmsAuthenticationSourceJList.setSelectedValue(cwmsAuthenticationSource, true);
			setModified(true);
		}
	}

	private void selectionChanged(ListSelectionEvent e) {
		if (!_ignoreSelectionChanges) {
			// Uses the list's new index, so the mover buttons follow the row being selected even
			// if the selection is reverted below.
			setButtonEnabledState();
			boolean lastDataSourceSaved = tryToSaveCurrentlySelected();
			if (lastDataSourceSaved) {
				_selectedDataSource = _cwmsAuthenticationSourceJList.getSelectedValue();
				updateMenuItems();
				CwmsLoginSetupPanel<?> center = new CwmsLoginSetupNoopPanel();
				CwmsAuthenticationSource selectedValue = _cwmsAuthenticationSourceJList.getSelectedValue();
				if (selectedValue != null) {
					// The panel gets setApplyOkEnabled as a callback, and the local source's panel
					// is shown disabled; sources with no panel get the no-op panel.
					Optional<CwmsLoginSetupPanel<CwmsAuthenticationSource>> opt = CwmsLoginSetupPanelFactory.getPanelForAuthenticationSource(selectedValue, this::setApplyOkEnabled);
					if (opt.isPresent()) {
						center = opt.get();
						center.setEnabled(!selectedValue.equals(LocalAuthenticationSource.getInstance()));
					}
				}
				// The old panel and its listener are removed before the new one is added, so only
				// the visible panel can trigger status checks.
				remove(_center);
				_center.removePropertyChangeListener(_propertyChangeListener);
				_center = center;
				_center.addPropertyChangeListener(_propertyChangeListener);
				add(_center, BorderLayout.CENTER);
				this.revalidate();
				this.repaint();
			} else {
				//put it back
				_ignoreSelectionChanges = true;
				_cwmsAuthenticationSourceJList.setSelectedValue(_selectedDataSource, true);
				_ignoreSelectionChanges = false;
			}
		}
	}

	private void setApplyOkEnabled(boolean enabled) {
		// Deferred to the event thread, so the panel may call this from any thread and the change
		// applies after the current event finishes.
		SwingUtilities.invokeLater(() -> {
			_applyButton.setEnabled(enabled);
			_okButton.setEnabled(enabled);
		});
	}

	private void setButtonEnabledState() {
		int row = _cwmsAuthenticationSourceJList.getSelectedIndex();
		// No selection or row 0 disables the whole mover panel. E.g. with 3 rows, row 2 disables
		// down and bottom, row 1 disables top and up; with 2 rows, row 1 disables all four.
		boolean enabled = (row > -1 && row != 0);
		_moverButtonPanel.setEnabled(enabled);
		// if the last row
		if (row == _cwmsAuthenticationSourceJList.getModel().getSize() - 1) {
			_moveDownButton.setEnabled(false);
			_moveToBottomButton.setEnabled(false);
		}
		// if just below first
		if (row == 1) {
			_moveToTopButton.setEnabled(false);
			_moveUpButton.setEnabled(false);
		}
	}

	private void updateMenuItems() {
		// Edit actions need a selection other than the local source; the up and top items are
		// further disabled at row 1.
		boolean canEdit = _selectedDataSource != null && !_selectedDataSource.equals(LocalAuthenticationSource.getInstance());
		_copyMenuItem.setEnabled(canEdit);
		_deleteMenuItem.setEnabled(canEdit);
		_moveUpMenuItem.setEnabled(canEdit);
		_moveDownMenuItem.setEnabled(canEdit);
		_moveToTopMenuItem.setEnabled(canEdit);
		_moveToBottomMenuItem.setEnabled(canEdit);
		if (_cwmsAuthenticationSourceJList.getSelectedIndex() == 1) {
			_moveUpMenuItem.setEnabled(false);
			_moveToTopMenuItem.setEnabled(false);
		}
	}

	/**
	 * Returns true when nothing is selected, nothing changed, or the save succeeded; returns false
	 * if the user declines or the save fails.
	 */
	private boolean tryToSaveCurrentlySelected() {
		boolean lastDataSourceSaved = true;
		//so we don't have a recursive loop
		_ignoreSelectionChanges = true;
		if (_selectedDataSource != null) {
			if (isModified()) {
				if (promptToSave()) {
					if (!saveCurrentlySelected()) {
						lastDataSourceSaved = false;
					}
				} else {
					lastDataSourceSaved = false;
				}
			}
		}
		_ignoreSelectionChanges = false;
		return lastDataSourceSaved;
	}

	private boolean promptToSave() {
		boolean retval = false;
		if (isModified()) {
			int save = JOptionPane.showConfirmDialog(this, "Configuration has changed."
							+ " Would you like to save?", "Save", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
			// Closing the prompt without answering counts as No.
			retval = save == JOptionPane.YES_OPTION;
		}
		return retval;
	}

	private boolean saveCurrentlySelected() {
		try {
			// A null result means there is nothing to replace but still counts as success; any
			// LoginSetupException, including a duplicate name, leaves the dialog modified.
			CwmsAuthenticationSource updatedAuthenticationSource = _center.savePanel();
			if (updatedAuthenticationSource != null) {
				ensureNotDuplicate(updatedAuthenticationSource);
				setModified(false);
				_applyButton.setEnabled(false);
				replaceSelectedSource(updatedAuthenticationSource);
			}
			return true;
		} catch (LoginSetupException e) {
			JOptionPane.showMessageDialog(this, "Error in CWMS Data Source setup\n" + e.getMessage(),
					"Error", JOptionPane.WARNING_MESSAGE);
			LOGGER.log(Level.FINE, "Improper login server setup", e);
		}
		return false;
	}

	private void ensureNotDuplicate(CwmsAuthenticationSource updatedAuthenticationSource) throws LoginSetupException {
		CwmsAuthenticationSource selected = _selectedDataSource;
		// Compares case-insensitively against every other entry; e.g. renaming a source to "prod"
		// fails if another entry is named "PROD". The selected entry is skipped so saving it
		// unchanged passes.
		boolean duplicateFound = getAuthenticationSources().stream()
				.filter(s -> !s.equals(selected))
				.map(CwmsAuthenticationSource::getDisplayName)
				.anyMatch(s -> s.equalsIgnoreCase(updatedAuthenticationSource.getDisplayName()));

		if (duplicateFound) {
			throw new LoginSetupException("Duplicate Name: " + updatedAuthenticationSource.getDisplayName());
		}
	}

	@Override
	public void setModified(boolean modified) {
		super.setModified(modified);
		// Apply is enabled exactly while there are unsaved changes, and a modified source loses
		// its old status because the previous check no longer applies.
		_applyButton.setEnabled(modified);
		if (modified) {
			clearCurrentStatus();
		}
	}

	private void clearCurrentStatus() {
		if (_selectedDataSource != null) {
			_statusMap.remove(_selectedDataSource);
			_cwmsAuthenticationSourceJList.repaint();
		}
	}

	private void updateCurrentStatus(PropertyChangeEvent evt) {
		if (CwmsLoginSetupPanel.UPDATE_STATUS_PROPERTY_CHANGED.equals(evt.getPropertyName())) {
			// Saves first so the check runs on the settings shown in the panel; if saving fails,
			// no check is made.
			boolean saved = saveCurrentlySelected();
			if (saved && _selectedDataSource != null) {
				SwingUtilities.invokeLater(() -> setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)));
				// Captured because _selectedDataSource may change before the asynchronous check
				// finishes.
				CwmsAuthenticationSource checkedDataSource = _selectedDataSource;
				_cwmsServiceStatusChecker.checkServerStatus(checkedDataSource, null)
						.whenCompleteAsync((status, throwable) -> {
							if (throwable != null) {
								LOGGER.log(Level.SEVERE, "Error attempting unauthenticated connection to the server", throwable);
								status = new CwmsServersStatus(CwmsServersStatus.CwmsServersOnline.UNKNOWN, throwable.getMessage());
							}
							_statusMap.put(checkedDataSource, status);
							setCursor(Cursor.getDefaultCursor());
							_cwmsAuthenticationSourceJList.repaint();
							JOptionPane.showMessageDialog(this, status.getMessage(), "Server Status", JOptionPane.INFORMATION_MESSAGE);
						}, SwingUtilities::invokeLater);
			}
		}
	}

	private void replaceSelectedSource(CwmsAuthenticationSource updatedAuthenticationSource) {
		int index = _listModel.indexOf(_selectedDataSource);
		// The saved panel can return a new instance, which takes the old one's slot; the row is
		// reselected only if it was selected, with the flag set so no prompt appears.
		if (_selectedDataSource != null && index >= 0) {
			_ignoreSelectionChanges = true;
			boolean updateSelected = index == _cwmsAuthenticationSourceJList.getSelectedIndex();
			_listModel.set(index, updatedAuthenticationSource);
			if (updateSelected) {
				_cwmsAuthenticationSourceJList.setSelectedValue(updatedAuthenticationSource, false);
			}
			_ignoreSelectionChanges = false;
		}
		// Always updated, even when the old source was not in the list.
		_selectedDataSource = updatedAuthenticationSource;
	}

	private void fillForm(List<CwmsAuthenticationSource> cwmsAuthenticationSourceList) {
		// remove any from list that don't have a panel setup registered
		cwmsAuthenticationSourceList.removeIf(c-> Lookups.forPath(c.getLookup()).lookup(LoginSetupPanel.class)==null);
		cwmsAuthenticationSourceList.forEach(_listModel::addElement);
		_cwmsAuthenticationSourceJList.setModel(_listModel);
	}

	private void initComponents() {
		setLayout(new BorderLayout(5, 5));
		add(buildWestPanel(), BorderLayout.WEST);
		// The center starts as the no-op panel until a selection is accepted.
		add(_center, BorderLayout.CENTER);
		add(buildSouthPanel(), BorderLayout.SOUTH);
		addMenuItems();
		_cwmsAuthenticationSourceJList.setCellRenderer(new CwmsAuthenticationSourceCellRenderer());
	}

	private RmaJPanel buildSouthPanel() {
		RmaJPanel retval = new RmaJPanel(new FlowLayout(FlowLayout.RIGHT));
		retval.add(_okButton);
		retval.add(_applyButton);
		retval.add(_cancelButton);
		_okButton.setPreferredSize(_cancelButton.getPreferredSize());
		_applyButton.setPreferredSize(_cancelButton.getPreferredSize());
		// Apply stays disabled until setModified(true).
		_applyButton.setEnabled(false);
		return retval;
	}

	private void addMenuItems() {
		JMenu edit = new JMenu("Edit");
		edit.add(_addMenuItem);
		edit.add(_copyMenuItem);
		edit.add(_deleteMenuItem);
		edit.add(new JSeparator());
		edit.add(_moveToTopMenuItem);
		edit.add(_moveUpMenuItem);
		edit.add(_moveDownMenuItem);
		edit.add(_moveToBottomMenuItem);
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(edit);
		setJMenuBar(menuBar);
	}

	private RmaJPanel buildWestPanel() {
		RmaJPanel leftPanel = new RmaJPanel(new BorderLayout());
		leftPanel.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createStrokeBorder(new BasicStroke(0.4f), Color.black),
				"CWMS Data Sources"));
		JScrollPane scrollPane = new JScrollPane(_cwmsAuthenticationSourceJList);
		leftPanel.add(scrollPane, BorderLayout.CENTER);
		_moverButtonPanel = new EnabledJPanel(new GridBagLayout());
		_moveToTopButton = new JButton(RmaImage.getImageIcon("Images/moveToTop.gif"));
		_moveToTopButton.setToolTipText("Move to Top");
		_moveToTopButton.setMargin(RmaInsets.INSETS0000);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		// REMAINDER puts each button on its own row, so the four buttons stack in one column.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_moverButtonPanel.add(_moveToTopButton, gbc);
		_moveUpButton = new JButton(RmaImage.getImageIcon("hec/login/gui/setup/moveUp.gif"));
		_moveUpButton.setToolTipText("Move Up");
		_moveUpButton.setMargin(RmaInsets.INSETS0000);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_moverButtonPanel.add(_moveUpButton, gbc);
		_moveDownButton = new JButton(RmaImage.getImageIcon("hec/login/gui/setup/moveDown.gif"));
		_moveDownButton.setToolTipText("Move Down");
		_moveDownButton.setMargin(RmaInsets.INSETS0000);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_moverButtonPanel.add(_moveDownButton, gbc);
		_moveToBottomButton = new JButton(RmaImage.getImageIcon("Images/moveToBottom.gif"));
		_moveToBottomButton.setToolTipText("Move to Bottom");
		_moveToBottomButton.setMargin(RmaInsets.INSETS0000);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_moverButtonPanel.add(_moveToBottomButton, gbc);
		leftPanel.add(_moverButtonPanel, BorderLayout.EAST);
		// Fixes the list column at 160 pixels wide within the dialog's 600-pixel default width.
		leftPanel.setPreferredSize(new Dimension(160, 300));
		return leftPanel;
	}

	Map<CwmsAuthenticationSource, CwmsServersStatus> getServerStatus() {
		// Returns the live map, not a copy, so later status checks and modifications show up in
		// it.
		return _statusMap;
	}

	/**
	 * Text of the confirm button, created during field initialization.
	 */
	abstract String getConfirmButtonText();

	private final class CwmsAuthenticationSourceCellRenderer extends DefaultListCellRenderer {
		private static final long serialVersionUID = -7799441088157759804L;
		/**
		 * One label is reused for every cell, so each call sets its icon, text, tooltip and colors
		 * again.
		 */
		private final JLabel _label = new JLabel();

		private CwmsAuthenticationSourceCellRenderer() {
			_label.setOpaque(true);
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean cellHasFocus) {
			// The local source is drawn without a status icon.
			if (LocalAuthenticationSource.getInstance().equals(value)) {
				_label.setIcon(null);
				_label.setText(LocalAuthenticationSource.getInstance().getDisplayName());
				_label.setToolTipText(LocalAuthenticationSource.getInstance().getDescription());
			} else if (value instanceof CwmsAuthenticationSource) {
				CwmsAuthenticationSource cwmsAuthenticationSource = (CwmsAuthenticationSource) value;
				CwmsServersStatus defaultStatus = new CwmsServersStatus(CwmsServersStatus.CwmsServersOnline.UNKNOWN, "");
				// A source that was never checked or whose status was cleared shows the UNKNOWN
				// icon.
				CwmsServersStatus status = _statusMap.getOrDefault(cwmsAuthenticationSource, defaultStatus);
				Image image = CwmsServiceStatusChecker.getStatusImage(status);
				_label.setIcon(new ImageIcon(image));
				_label.setText(cwmsAuthenticationSource.getDisplayName());
				_label.setToolTipText(cwmsAuthenticationSource.getDescription());
			}

			// Colors come from UIManager because the returned label is not the renderer's own
			// component and gets no styling from it.
			if (selected) {
				_label.setBackground(UIManager.getColor("List.selectionBackground"));
				_label.setForeground(UIManager.getColor("List.selectionForeground"));
			} else {
				_label.setBackground(UIManager.getColor("List.background"));
				_label.setForeground(UIManager.getColor("List.foreground"));
			}

			return _label;
		}

	}
}
