/*
 * Swing panel for managing users, with a table of users on top and an edit form below holding
 * personal info, login data, groups and panel permissions. Pressing a user row goes through
 * editUser into selectedUser, and refreshForm copies that entry's values and its group and
 * permission lists into the form. With no selection the form creates a new user. The groups and
 * permissions vectors are working copies changed by the add buttons and by double-press removal,
 * and saveUser passes them to UsersLogic.addUser or updateUser. A listener registered with
 * UsersLogic reloads the user table whenever its data changes.
 */
package ro.ixsanix.utils.users.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import ro.ixsanix.users.Group;
import ro.ixsanix.users.GuiPanel;
import ro.ixsanix.users.Permission;
import ro.ixsanix.users.PermissionEntry;
import ro.ixsanix.users.UserEntry;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.multilanguage.Language;
import ro.ixsanix.utils.multilanguage.LanguageLogic;

public class UsersPanel extends ReflectedJPanel {
	/**
	 * Package-private so UserRowMenuListener can look up the pressed row's entry; it is created in
	 * createUsersPanel.
	 */
	AbstractTM userTable;
	private AbstractTM permissionTable;
	private AbstractTM groupTable;
	/**
	 * Null puts the form in create mode; otherwise saveUser updates this entry and deleteUser
	 * removes it.
	 */
	private UserEntry selectedUser;
	private UsersLogic logic;
	private JTextField loginField;
	private JTextField nameField;
	private JTextField authCodeField;
	private JTextField uniqueCodeField;
	private JComboBox languageCombo;
	private JPasswordField passwordField;
	private JPasswordField confirmPasswordField;
	private JButton saveButton;
	private JButton deleteButton;
	private JButton resetButton;
	private JButton cancelButton;
	/**
	 * Working list of PermissionEntry objects shown in permissionTable. refreshForm replaces it
	 * with a fresh vector, and the anonymous listeners read the field through the outer instance
	 * at click time, so they always act on the current list.
	 */
	private Vector permissions = new Vector();
	/**
	 * Working list of Group objects shown in groupTable, replaced and read the same way as
	 * permissions.
	 */
	private Vector groups = new Vector();

	public void doStuff() {

	}

	public UsersPanel(UsersLogic logic) {
		this.logic = logic;
		// Every dataChanged notification from logic reloads the user table.
		logic.addListener(new EventListener() {

			public final String getName() {
				return "UsersPanel";
			}

			public final void dataChanged() {
				refreshUsers();
			}
		}, 4);
		// buildLayout must run first because it creates userTable, which refreshUsers uses.
		buildLayout();
		refreshUsers();
	}

	private void refreshUsers() {
		// Entries are requested on behalf of AdministrationPanel.loggedUser.
		userTable.refresh(logic.getUserEntries(AdministrationPanel.loggedUser));
	}

	private void buildLayout() {
		setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(2, 2, 2, 2);
		constraints.weightx = 1;
		// Both rows take the full width; spare height is split 0.3 to the user table and 0.7 to
		// the details form, so 100 spare pixels give 30 and 70.
		constraints.weighty = 0.3;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.gridx = 0;
		constraints.gridy = 0;
		add(createUsersPanel(), constraints);
		constraints.weighty = 0.7;
		constraints.gridy++;
		add(createDetailsPanel(), constraints);
	}

	private JPanel createGroupsPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(2, 2, 2, 2);
		constraints.weightx = 1;
		constraints.weighty = 0;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridx = 0;
		constraints.gridy = 0;
		// Group choices are requested from logic for the logged-in user.
		final JComboBox groupCombo = new JComboBox((Vector) logic.getAllGroups(AdministrationPanel.loggedUser));
		result.add(groupCombo, constraints);
		constraints.gridx = 1;
		constraints.gridy = 0;
		JButton addButton = new JButton(LangRoAll.adauga);
		addButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Group group = (Group) groupCombo.getSelectedItem();
				// contains uses equals, so a group already in the list is not added twice.
				if (groups.contains(group) == false) {
					groups.add(group);
					groupTable.refresh(groups);
				}
			}

		});
		result.add(addButton, constraints);
		constraints.weighty = 1;
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.gridwidth = 2;
		final String[] fields = new String[] { LangRoAll.grup };
		groupTable = new AbstractTM(fields, Utils.getStringClass(fields.length), new TmInterface() {

			public Object getValueAt(int row, int column, Vector data) {
				Group entry = (Group) data.elementAt(row);
				switch (column) {
				case 0:
					return entry.getName();
				default:
					return "";
				}
			}

			public void setValueAt(Object value, int row, int column, Vector data) {

			}

			public boolean isCellEditable(int row, int column) {
				return false;
			}

		});
		final JTable table = new JTable(groupTable);
		table.addMouseListener(new MouseListener() {

			public void mouseClicked(MouseEvent e) {
			}

			public void mousePressed(MouseEvent e) {
				int row = -1;
				// A double press on a row removes that group. The JTable has no row sorter, so the
				// view row is the index into groups.
				if ((row = table.rowAtPoint(e.getPoint())) != -1) {
					if (e.getClickCount() == 2) {
						groups.removeElementAt(row);
						groupTable.refresh(groups);
					}
				}
			}

			public void mouseReleased(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

		});
		result.add(new JScrollPane(table), constraints);
		result.setBorder(new TitledBorder("Grupuri"));
		return result;
	}

	private JPanel createButtonsPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(2, 2, 2, 2);
		constraints.weightx = 1;
		constraints.weighty = 0;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.NONE;
		constraints.gridx = 0;
		constraints.gridy = 0;
		saveButton = new JButton(LangRoAll.salveaza);
		saveButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				saveUser();
			}

		});
		result.add(saveButton, constraints);
		// Buttons go into columns 0, 2, 4 and 6, leaving empty columns between them.
		constraints.gridx += 2;
		resetButton = new JButton("Valori initiale");
		resetButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Reloads the form from selectedUser and discards unsaved edits; with no selection
				// it clears the form.
				refreshForm();
			}

		});
		result.add(resetButton, constraints);
		constraints.gridx += 2;
		deleteButton = new JButton(LangRoAll.sterge);
		deleteButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				deleteUser();
			}

		});
		result.add(deleteButton, constraints);
		constraints.gridx += 2;
		cancelButton = new JButton(LangRoAll.renunta);
		cancelButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Clearing the selection switches the form to create mode.
				editUser(null);
				refreshForm();
			}

		});
		result.add(cancelButton, constraints);
		return result;
	}

	private JPanel createPersonalInfoPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(2, 2, 2, 2);
		constraints.weightx = 1;
		constraints.weighty = 0;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridx = 0;
		constraints.gridy = 0;
		JLabel l1 = new JLabel("Nume");
		result.add(l1, constraints);
		constraints.gridx++;
		nameField = new JTextField(10);
		result.add(nameField, constraints);
		constraints.gridy++;
		constraints.gridx = 0;
		l1 = new JLabel("Cod unic");
		result.add(l1, constraints);
		constraints.gridx++;
		uniqueCodeField = new JTextField(10);
		result.add(uniqueCodeField, constraints);
		constraints.gridy++;
		constraints.gridx = 0;
		l1 = new JLabel("Limba");
		result.add(l1, constraints);
		constraints.gridx++;
		// Languages come from LanguageLogic; refreshForm selects one by matching its id.
		languageCombo = new JComboBox((Vector) LanguageLogic.getInstance().getAllLanguages());
		result.add(languageCombo, constraints);
		result.setBorder(new TitledBorder("Informatii personale"));
		return result;
	}

	private JPanel createLoginPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(2, 2, 2, 2);
		constraints.weightx = 1;
		constraints.weighty = 0;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridx = 0;
		constraints.gridy = 0;
		JLabel l1 = new JLabel(LangRoAll.login);
		result.add(l1, constraints);
		constraints.gridx++;
		loginField = new JTextField(10);
		result.add(loginField, constraints);
		constraints.gridy++;
		constraints.gridx = 0;
		l1 = new JLabel(LangRoAll.parola);
		result.add(l1, constraints);
		constraints.gridx++;
		passwordField = new JPasswordField(10);
		result.add(passwordField, constraints);
		constraints.gridy++;
		constraints.gridx = 0;
		l1 = new JLabel("Parola din nou");
		result.add(l1, constraints);
		constraints.gridx++;
		confirmPasswordField = new JPasswordField(10);
		result.add(confirmPasswordField, constraints);
		constraints.gridy++;
		constraints.gridx = 0;
		l1 = new JLabel("Cod autentificare");
		result.add(l1, constraints);
		constraints.gridx++;
		authCodeField = new JTextField(10);
		result.add(authCodeField, constraints);
		result.setBorder(new TitledBorder("Autentificare"));
		return result;
	}

	private JPanel createDetailsPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(2, 2, 2, 2);
		constraints.weightx = 1;
		constraints.weighty = 0;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.gridy = 0;
		constraints.gridx = 0;
		JPanel personalInfo = createPersonalInfoPanel();
		result.add(personalInfo, constraints);
		constraints.gridx++;
		JPanel loginPanel = createLoginPanel();
		result.add(loginPanel, constraints);
		constraints.gridx++;
		constraints.fill = GridBagConstraints.BOTH;
		JPanel groupsPanel = createGroupsPanel();
		result.add(groupsPanel, constraints);
		// The permissions panel spans all three columns of the row above, and the buttons row
		// below gets no extra height.
		constraints.gridwidth = 3;
		constraints.gridy++;
		constraints.gridx = 0;
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.BOTH;
		JPanel permissionPanel = createPermissionsPanel();
		result.add(permissionPanel, constraints);
		constraints.gridy++;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weighty = 0;
		JPanel buttons = createButtonsPanel();
		result.add(buttons, constraints);
		result.setBorder(new TitledBorder(LangRoAll.detalii));
		return result;
	}

	private void deleteUser() {
		String errorMessage;
		// With nothing selected there is nothing to delete, and the form is just cleared.
		if (selectedUser != null) {
			errorMessage = logic.deleteUser(selectedUser, AdministrationPanel.loggedUser);
			// A returned message that passes correctString counts as a failure: it is shown, and
			// the selection stays so the user can try again.
			if (Validators.correctString(errorMessage)) {
				DialogUtils.errorDialog(this, errorMessage, LangRoAll.nuPotContinua);
				return;
			}
		}
		selectedUser = null;
		refreshForm();
	}

	private void saveUser() {
		String name = nameField.getText();
		// Name and then login are checked first. Each failure shows a dialog, focuses the field
		// and aborts the save.
		if (Validators.correctString(name) == false) {
			DialogUtils.errorDialog(this, "Nume incorect", LangRoAll.nuPotContinua);
			nameField.requestFocus();
			return;
		}
		String login = loginField.getText();
		if (Validators.correctString(login) == false) {
			DialogUtils.errorDialog(this, "Login name incorect", LangRoAll.nuPotContinua);
			loginField.requestFocus();
			return;
		}
		// A login held by another id is rejected, and -1 means no user has it. Example: editing id
		// 7 with a login whose id is 7 passes; id 9 is rejected, and so is any match in create
		// mode.
		int userId = logic.getIdUserWithLogin(login);
		if (userId != -1)
			if (selectedUser == null) {
				DialogUtils.errorDialog(this, "Login deja inregistrat", LangRoAll.nuPotContinua);
				loginField.setText("");
				loginField.requestFocus();
				return;
			} else if (selectedUser.getId() != userId) {
				DialogUtils.errorDialog(this, "Login deja inregistrat", LangRoAll.nuPotContinua);
				loginField.setText("");
				loginField.requestFocus();
				return;
			}
		// getPassword returns char arrays, which are turned into Strings for the comparison and
		// for logic.
		String password = new String(passwordField.getPassword());
		String confirmPassword = new String(confirmPasswordField.getPassword());
		Language language = (Language) languageCombo.getSelectedItem();
		String authCode = authCodeField.getText();
		String uniqueCode = uniqueCodeField.getText();
		// In create mode the passwords must match, and an empty password needs confirmation before
		// addUser runs.
		if (selectedUser == null) {
			if (checkPasswords(password, confirmPassword) == false)
				return;
			if (Validators.correctString(password) == false
					&& DialogUtils.confirmDialog(this, "Parola nesetata. Confirmati corectitudinea",
							LangRoAll.confirmare) == false)
				return;
			// selectedUser is already null, so refreshForm clears the form for the next entry.
			logic.addUser(name, password, login, language.getId(), groups, permissions, authCode, uniqueCode);
			refreshForm();
		} else {
			// empty password fields keep the current password
			if (password.length() <= 0 && confirmPassword.length() <= 0) {
				password = selectedUser.getPassword();
			} else if (checkPasswords(password, confirmPassword) == false) {
				return;
			}
			logic.updateUser(selectedUser, name, password, login, language.getId(), groups, permissions, authCode,
					uniqueCode);
			// Dropping the selection returns the form to create mode after the update.
			selectedUser = null;
			refreshForm();
		}
	}

	private boolean checkPasswords(String password, String confirmPassword) {
		// A null value fails the check with no dialog.
		if (password == null || confirmPassword == null)
			return false;
		if (!password.equals(confirmPassword)) {
			// On a mismatch both fields are cleared so the pair is typed again.
			DialogUtils.errorDialog(this, "Parolele nu coincid", LangRoAll.nuPotContinua);
			passwordField.setText("");
			confirmPasswordField.setText("");
			passwordField.requestFocus();
			return false;
		}
		return true;
	}

	private JPanel createPermissionsPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(2, 2, 2, 2);
		constraints.weightx = 1;
		constraints.weighty = 0;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridx = 0;
		constraints.gridy = 0;
		JLabel l1 = new JLabel("Sectiune");
		result.add(l1, constraints);
		constraints.gridx = 1;
		// Panel and permission choices come from logic for the logged-in user, and each click adds
		// one pair.
		final JComboBox panelCombo = new JComboBox((Vector) logic.getAllPanels(AdministrationPanel.loggedUser));
		result.add(panelCombo, constraints);
		constraints.gridx = 2;
		l1 = new JLabel("Permisii");
		result.add(l1, constraints);
		constraints.gridx = 3;
		final JComboBox permissionCombo = new JComboBox(
				(Vector) logic.getAllPermissions(AdministrationPanel.loggedUser));
		result.add(permissionCombo, constraints);
		constraints.gridx = 4;
		JButton addButton = new JButton(LangRoAll.adauga);
		addButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				GuiPanel panel = (GuiPanel) panelCombo.getSelectedItem();
				Permission permission = (Permission) permissionCombo.getSelectedItem();
				addPermission(panel, permission);
			}

		});
		result.add(addButton, constraints);
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = 5;
		final String[] fields = new String[] { "Sectiune", "Permisie" };
		permissionTable = new AbstractTM(fields, Utils.getStringClass(fields.length), new TmInterface() {

			public Object getValueAt(int row, int column, Vector data) {
				PermissionEntry entry = (PermissionEntry) data.elementAt(row);
				switch (column) {
				case 0:
					return entry.getPanelName();
				case 1:
					return entry.getPermissionsString();
				default:
					return "";
				}
			}

			public void setValueAt(Object value, int row, int column, Vector data) {

			}

			public boolean isCellEditable(int row, int column) {
				return false;
			}

		});
		final JTable table = new JTable(permissionTable);
		table.addMouseListener(new MouseListener() {

			public void mouseClicked(MouseEvent e) {
			}

			public void mousePressed(MouseEvent e) {
				int row = -1;
				// A double press removes the entry at that row; with no sorter, the view row
				// equals the index into permissions.
				if ((row = table.rowAtPoint(e.getPoint())) != -1) {
					if (e.getClickCount() == 2) {
						permissions.removeElementAt(row);
						refreshPermissions();
					}
				}
			}

			public void mouseReleased(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

		});
		result.add(new JScrollPane(table), constraints);
		result.setBorder(new TitledBorder("Permisii"));
		return result;
	}

	private void refreshPermissions() {
		permissionTable.refresh(permissions);
	}

	private void addPermission(GuiPanel panel, Permission permission) {
		// The entry combines the chosen panel's name, id and class name with the permission's
		// label and id. contains relies on PermissionEntry.equals to skip a pair that is already
		// listed.
		PermissionEntry entry = new PermissionEntry(panel.getPanelName(), permission.getLabel(), panel.getId(),
				permission.getId(), panel.getClassName());
		if (permissions.contains(entry) == false) {
			permissions.add(entry);
			refreshPermissions();
		}
	}

	private JPanel createUsersPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(2, 2, 2, 2);
		constraints.weightx = 0.5;
		constraints.weighty = 1;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.gridx = 0;
		constraints.gridy = 0;
		// The column order here must match the case numbers in getValueAt below.
		final String[] fields = new String[] { LangRoAll.login, "Nume", "Grupuri", "Limba", "Cod unic" };
		userTable = new AbstractTM(fields, Utils.getStringClass(fields.length), new TmInterface() {

			public Object getValueAt(int row, int column, Vector data) {
				UserEntry entry = (UserEntry) data.elementAt(row);
				switch (column) {
				case 0:
					return entry.getLogin();
				case 1:
					return entry.getName();
				case 2:
					// Groups and language are held on the entry as a list and an id, and logic
					// turns them into display text.
					return logic.getGroupsAsString(entry.getGroups());
				case 3:
					return logic.getLanguageById(entry.getLanguage());
				case 4:
					return entry.getCodUnic();
				default:
					return "";
				}
			}

			public void setValueAt(Object value, int row, int column, Vector data) {

			}

			public boolean isCellEditable(int row, int column) {
				return false;
			}

		});
		JTable table = new JTable(userTable);
		// The popup listener edits rows of this table and reads userTable through this panel.
		table.addMouseListener(new UserRowMenuListener(this, table));
		result.add(new JScrollPane(table), constraints);
		result.setBorder(new TitledBorder("Utilizatori"));
		return result;
	}

	private void refreshForm() {
		if (selectedUser != null) {
			nameField.setText(selectedUser.getName());
			loginField.setText(selectedUser.getLogin());
			// These are copies, so add and remove edits touch only the form until saveUser passes
			// them to logic.
			permissions = new Vector(selectedUser.getPermissions());
			refreshPermissions();
			groups = new Vector(selectedUser.getGroups());
			groupTable.refresh(groups);
			// Password fields are always blanked; leaving both empty on save keeps the stored
			// password.
			passwordField.setText("");
			confirmPasswordField.setText("");
			authCodeField.setText(selectedUser.getCodAutentificare());
			uniqueCodeField.setText(selectedUser.getCodUnic());
			// Selects the first language whose id matches the user's; if none matches, the
			// previous selection stays.
			for (int i = 0; i < languageCombo.getItemCount(); i++) {
				if (((Language) languageCombo.getItemAt(i)).getId() == selectedUser.getLanguage()) {
					languageCombo.setSelectedIndex(i);
					break;
				}
			}
		} else {
			// Create mode starts with fresh empty lists, and the language combo keeps whatever it
			// last showed.
			permissions = new Vector();
			refreshPermissions();
			groups = new Vector();
			groupTable.refresh(groups);
			loginField.setText("");
			passwordField.setText("");
			confirmPasswordField.setText("");
			nameField.setText("");
			authCodeField.setText("");
			uniqueCodeField.setText("");
		}
	}

	final void editUser(UserEntry object) {
		// Called from the row popup and the cancel button; null means a new user.
		selectedUser = object;
		refreshForm();
	}

	public void cleanup() {
		// Only the table displays are emptied; selectedUser, groups, permissions and the form
		// fields keep their values.
		userTable.refresh(new Vector());
		permissionTable.refresh(new Vector());
		groupTable.refresh(new Vector());
	}

}
