/*
 * Swing form for listing, creating, editing and deleting user accounts through UsersLogic. The
 * upper table shows the users returned for AdministrationPanel.loggedUser and reloads whenever
 * UsersLogic notifies the listener registered here. Pressing a row opens a popup whose single item
 * loads that user into the form below. The form edits name, login, passwords, language, the two
 * code fields and two working vectors of groups and permission entries, which are filled from
 * combos and trimmed by double-click. Save validates the input and calls addUser or updateUser,
 * delete calls deleteUser, and both then reset the form through initFields.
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
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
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

/**
 * editUser sets the mode: null means a save creates a new user, otherwise the save updates that
 * entry. Every component field below is created by display(), so nothing here works before the
 * constructor finishes.
 */
public class UsersPanel extends ReflectedJPanel {
	private AbstractTM usersTm;
	private AbstractTM permissionsTm;
	private AbstractTM groupsTm;
	private UserEntry editUser;
	private UsersLogic usersLogic; 
	
	private JTextField login;
	private JTextField name;
	private JTextField codAutentificare;
	private JTextField codUnic;
	private JComboBox languageCombo;
	
	
	//atentificare
	private JPasswordField parola;
	private JPasswordField parolaAgain;
	

	private JButton saveButton;
	private JButton deleteButton;
	private JButton resetButton;
	private JButton cancelButton;
	
	/**
	 * Working lists for the form. initFields replaces them with new vectors rather than clearing
	 * them, and every listener reads the field when it runs, so a replacement is seen everywhere.
	 * saveUser passes them as they stand to addUser or updateUser.
	 */
	private Vector permissions = new Vector();
	private Vector groupsCollection = new Vector();
	
	
	public UsersPanel(final UsersLogic usersLogic) {
		super();
		this.usersLogic = usersLogic;
		// Any data change that usersLogic reports reloads the users table, so saves and deletes
		// show up without a manual refresh.
		usersLogic.addListener(
				new EventListener() {
					public void dataChanged() {
						updateUsersTable();
					}

					public String getName() {
						return "UsersPanel";
					}
				},4);
		
		// display must run before updateUsersTable, because usersTm and every form field are
		// created while the subpanels are built.
		display();
		updateUsersTable();
	}
	public void doStuff() {
	}
	/**
	 * The list depends on the static logged-in user, so AdministrationPanel.setLoggedUser has to
	 * be called before this panel is built.
	 */
	private void updateUsersTable() {
		usersTm.refresh(
			usersLogic.getUserEntries(AdministrationPanel.loggedUser));
	}
	
	
	private void display() {
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		c.insets = new Insets(2,2,2,2);
		c.weightx = 1;
		// The 0.3 and 0.7 weights share spare vertical space between the users table and the
		// details form; for example, 100 extra pixels give about 30 to the table and 70 to the
		// form.
		c.weighty = 0.3;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		
		
		c.gridx = 0;
		c.gridy = 0;
		add(getUsersTable(),c);
		
		c.weighty = 0.7;
		c.gridy++;
		add(getDetailsPanel(),c);
	}
	
	private JPanel getGroupsPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		c.insets = new Insets(2,2,2,2);
		c.weightx = 1;
		c.weighty = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;
		
		
		c.gridx = 0;
		c.gridy = 0;
		// The cast needs getAllGroups to return a Vector, and the add handler below casts each
		// selected item back to Group.
		final JComboBox groups = new JComboBox((Vector) usersLogic.getAllGroups(AdministrationPanel.loggedUser));
		result.add(groups,c);

		
		c.gridx = 1;
		c.gridy = 0;
		final JButton adauga = new JButton(LangRoAll.adauga);
		adauga.addActionListener(
				new ActionListener () {
					public void actionPerformed(ActionEvent e) {
						Group g = (Group) groups.getSelectedItem();
						// contains compares with Group.equals, so adding a group already in the
						// list does nothing, and the table is refreshed only when the list
						// changed.
						if (!groupsCollection.contains(g)) {
							groupsCollection.add(g);
							groupsTm.refresh(groupsCollection);
						}
					}
					
				}
		);
		result.add(adauga,c);
		
		
		
		c.weighty = 1;
		c.gridx = 0;
		c.gridy = 1;
		c.fill = GridBagConstraints.BOTH;
		c.gridwidth = 2;
		String columns[] = { LangRoAll.grup };
		groupsTm = new AbstractTM(
				columns,
				Utils.getStringClass(columns.length),
				new TmInterface() {
					public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
						Group g = (Group) data.elementAt(rowIndex);
						
						switch (columnIndex) {
						case 0:
							return g.getName();
						default:
							return "";
						}
					}

					public boolean isCellEditable(int rowIndex, int columnIndex) {
						
						return false;
					}

					public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
					}
				}			
		);
		final JTable tabel = new JTable(groupsTm);
		tabel.addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			public void mousePressed(MouseEvent e) {
				
				// rowAtPoint gives -1 when the press is below the last row. A double-click then
				// uses the row index directly as the index into groupsCollection.
				int selRow = tabel.rowAtPoint(e.getPoint());
				if (selRow==-1)
					return;
				if (e.getClickCount() == 2) {
					groupsCollection.removeElementAt(selRow);
					groupsTm.refresh(groupsCollection); 
				}
			}

			public void mouseReleased(MouseEvent e) {
			}
		});
		JScrollPane scroll = new JScrollPane(tabel);
		result.add(scroll,c);
		result.setBorder(new TitledBorder("Grupuri"));
		return result;
	}
	
	private JPanel getButtonsPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		c.insets = new Insets(2,2,2,2);
		c.weightx = 1;
		c.weighty = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.NONE;
		c.gridx = 0;
		c.gridy = 0;
		
		saveButton = new JButton( LangRoAll.salveaza);
		saveButton.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						saveUser();
					}
				}
		);
		result.add(saveButton,c);
		
		// The buttons go in columns 0, 2, 4 and 6.
		c.gridx +=2;
		resetButton = new JButton("Valori initiale");
		resetButton.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Reset reloads the form from editUser when a user is being edited,
						// discarding unsaved changes, and clears it otherwise.
						initFields();
					}
				}
		);
		result.add(resetButton,c);

		c.gridx +=2;
		deleteButton = new JButton( LangRoAll.sterge);
		deleteButton.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						deleteUser();
					}
				}
		);
		result.add(deleteButton,c);
		
		c.gridx +=2;
		cancelButton = new JButton(LangRoAll.renunta);
		cancelButton.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Cancel leaves edit mode, so the next save creates a new user instead of
						// updating the previous one.
						setEditUser(null);
						initFields();
					}
				}
		);
		result.add(cancelButton,c);
		
		return result;
	}
	
	private JPanel getPersonalInfoPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		c.insets = new Insets(2,2,2,2);
		c.weightx = 1;
		c.weighty = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;
		
		c.gridx = 0;
		c.gridy = 0;
		result.add(new JLabel("Nume"),c);
		c.gridx ++;
		name = new JTextField(10);
		result.add(name,c);		
		
		c.gridy++;
		c.gridx = 0;
		result.add(new JLabel("Cod unic"),c);
		c.gridx++;
		codUnic= new JTextField(10);
		result.add(codUnic,c);
		
		c.gridy++;
		c.gridx = 0;
		result.add(new JLabel("Limba"),c);
		c.gridx++;
		// The cast needs LanguageLogic to return a Vector of Language objects; saveUser and
		// initFields cast the items back to Language.
		languageCombo = new JComboBox((Vector)LanguageLogic.getInstance().getAllLanguages());
		result.add(languageCombo,c);
		
		result.setBorder(new TitledBorder("Informatii personale"));
		
		return result;		
	}
	
	private JPanel getAutentificarePanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		c.insets = new Insets(2,2,2,2);
		c.weightx = 1;
		c.weighty = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;
		
		c.gridx = 0;
		c.gridy = 0;
		result.add(new JLabel(LangRoAll.login),c);
		c.gridx ++;
		login = new JTextField(10);
		result.add(login,c);		
		
		c.gridy++;
		c.gridx = 0;
		result.add(new JLabel(LangRoAll.parola),c);
		c.gridx++;
		parola= new JPasswordField(10);
		result.add(parola,c);
		
		c.gridy++;
		c.gridx = 0;
		result.add(new JLabel("Parola din nou"),c);
		c.gridx++;
		parolaAgain = new JPasswordField(10);
		result.add(parolaAgain,c);
		
		c.gridy++;
		c.gridx = 0;
		result.add(new JLabel("Cod autentificare"),c);
		c.gridx++;
		codAutentificare = new JTextField(10);
		result.add(codAutentificare,c);
		
		result.setBorder(new TitledBorder("Autentificare"));
		
		return result;		
	}
	
	/**
	 * The three subpanels sit side by side in row 0. The permissions panel spans all three columns
	 * in row 1 and alone takes extra height (weighty 1). The buttons sit in row 2.
	 */
	private JPanel getDetailsPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		c.insets = new Insets(2,2,2,2);
		c.weightx = 1;
		c.weighty = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		
		c.gridy = 0;
		c.gridx = 0;
		result.add(getPersonalInfoPanel(),c);
		c.gridx++;
		result.add(getAutentificarePanel(),c);	
		c.gridx++;
		c.fill = GridBagConstraints.BOTH;
		result.add(getGroupsPanel(),c);		
		
		c.gridwidth = 3;
		c.gridy++;
		c.gridx=0;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		result.add(getPermissionsPanel(),c);	
		
		c.gridy++;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weighty = 0;
		result.add(getButtonsPanel(),c);
		
		result.setBorder(new TitledBorder(LangRoAll.detalii));
		return result;
	}
	
	/**
	 * With no user loaded, this only clears the form. Otherwise a returned string that
	 * Validators.correctString accepts is shown as an error, and the form keeps the user. Any
	 * other result leaves edit mode and clears the form.
	 */
	private void deleteUser() {
		if (editUser != null) {
			String result = usersLogic.deleteUser(editUser,AdministrationPanel.loggedUser);
			if (Validators.correctString(result)) {
				DialogUtils.errorDialog(this, result, LangRoAll.nuPotContinua);
				return;
			}
		}
		editUser = null;
		initFields();
	}
	
	/**
	 * Checks run in this order: name, login, login uniqueness, then passwords. Each failure shows
	 * a dialog, focuses the field at fault and returns without saving.
	 */
	private void saveUser() {
		String name = this.name.getText();
		if (!Validators.correctString(name)) {
			DialogUtils.errorDialog(this, "Nume incorect", LangRoAll.nuPotContinua);
			this.name.requestFocus();
			return;
		}
		
		
		String login = this.login.getText();
		if (!Validators.correctString(login)) {
			DialogUtils.errorDialog(this, "Login name incorect", LangRoAll.nuPotContinua);
			this.login.requestFocus();
			return;
		}
		
		// An id other than -1 means the login is taken, which is allowed only for the user being
		// edited. For example, editing user 7 with its own login returns 7 and passes, while the
		// login of user 9 returns 9 and is rejected.
		int id = usersLogic.getIdUserWithLogin(login);
		if (id != -1) {
			if (editUser == null) {
				DialogUtils.errorDialog(this, "Login deja inregistrat", LangRoAll.nuPotContinua);
				this.login.setText("");
				this.login.requestFocus();
				return;
			} else {
				if (editUser.getId() != id){
					DialogUtils.errorDialog(this, "Login deja inregistrat", LangRoAll.nuPotContinua);
					this.login.setText("");
					this.login.requestFocus();
					return;
				}
			}
		}
		
		String pass1 = new String(parola.getPassword());
		String pass2 = new String(parolaAgain.getPassword());
		
		Language l = (Language) languageCombo.getSelectedItem();
		
		String cod = codAutentificare.getText();
		String codUnic1 = codUnic.getText();
		
		if (editUser == null) {
			if (!checkPasswords(pass1, pass2))
				return;
			// A new user can be saved with a password that correctString rejects, but only after
			// the confirm dialog returns true.
			if(!Validators.correctString(pass1) && !DialogUtils.confirmDialog(this, "Parola nesetata. Confirmati corectitudinea",LangRoAll.confirmare))
				return;
			usersLogic.addUser(name, pass1, login, l.getId(), groupsCollection, permissions,cod,codUnic1);
			initFields();
		} else {
			
			// When editing, leaving both password fields empty keeps the stored password from
			// editUser. Typing in either field requires the two to match.
			if (pass1 != null && pass1.length() >0 || pass2 != null && pass2.length() >0) {
				if (!checkPasswords(pass1, pass2))
					return;
			} else
				pass1 = editUser.getPassword();
			
			usersLogic.updateUser(editUser, name, pass1,login, l.getId(), groupsCollection, permissions,cod,codUnic1);
			// Edit mode ends after the update, so the cleared form starts a new user.
			editUser = null;
			initFields();
		}
	}
	
	
	/**
	 * For null input this returns false without a dialog. On a mismatch it shows an error, clears
	 * both fields and focuses the first, so callers only have to return.
	 */
	private boolean checkPasswords(String pass1, String pass2) {
		if (pass1 == null || pass2 == null)
			return false;
		if (pass1.equals(pass2))
			return true;
		
		DialogUtils.errorDialog(this, "Parolele nu coincid", LangRoAll.nuPotContinua);
		parola.setText("");
		parolaAgain.setText("");
		parola.requestFocus();
		return false;
	}
	
	private JPanel getPermissionsPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		c.insets = new Insets(2,2,2,2);
		c.weightx = 1;
		c.weighty = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;
		
		c.gridx = 0;
		c.gridy = 0;
		result.add(new JLabel("Sectiune"),c);
		c.gridx = 1;
		final JComboBox panelsCombo = new JComboBox((Vector) usersLogic.getAllPanels(AdministrationPanel.loggedUser));
		result.add(panelsCombo,c);
		
		c.gridx = 2;
		result.add(new JLabel("Permisii"),c);
		c.gridx = 3;
		final JComboBox permissionsCombo = new JComboBox((Vector) usersLogic.getAllPermissions(AdministrationPanel.loggedUser));
		result.add(permissionsCombo,c);
		
		c.gridx = 4;
		final JButton adauga = new JButton(LangRoAll.adauga);
		adauga.addActionListener(
				new ActionListener () {
					public void actionPerformed(ActionEvent e) {
						GuiPanel panel = (GuiPanel) panelsCombo.getSelectedItem();
						Permission permission = (Permission) permissionsCombo.getSelectedItem();
						// The section and permission chosen in the two combos become one
						// PermissionEntry; permissionAdd handles duplicates.
						permissionAdd(panel, permission);
					}
					
				}
		);
		result.add(adauga,c);
		
		
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 5;
		String columns[] = { "Sectiune", "Permisie" };
		permissionsTm = new AbstractTM(
				columns,
				Utils.getStringClass(columns.length),
				new TmInterface() {
					public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
						PermissionEntry gp = (PermissionEntry) data.elementAt(rowIndex);
						
						switch (columnIndex) {
						case 0:
							return gp.getPanelName();
						case 1:
							return gp.getPermissionsString();
						default:
							return "";
						}
					}

					public boolean isCellEditable(int rowIndex, int columnIndex) {
						
						return false;
					}

					public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
					}
				}			
		);
		final JTable tabel = new JTable(permissionsTm);
		tabel.addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			public void mousePressed(MouseEvent e) {
				
				int selRow = tabel.rowAtPoint(e.getPoint());
				if (selRow==-1)
					return;
				if (e.getClickCount() == 2) {
					// As in the groups table, a double-click removes the entry whose index equals
					// the row index.
					permissions.removeElementAt(selRow);
					refreshPermissions();
				}
			}

			public void mouseReleased(MouseEvent e) {
			}
		});
		JScrollPane scroll = new JScrollPane(tabel);
		result.add(scroll,c);
		result.setBorder(new TitledBorder("Permisii"));
		return result;
	}
	
	private void refreshPermissions() {
		permissionsTm.refresh(permissions);
	}
	
	/**
	 * contains compares with PermissionEntry.equals, so an equal entry already in the list leaves
	 * the list and the table unchanged.
	 */
	private void permissionAdd(GuiPanel panel, Permission perm) {
		PermissionEntry pe = new PermissionEntry(
				panel.getPanelName(),
				perm.getLabel(), 
				panel.getId(),
				perm.getId(),
				panel.getClassName()
		);
		if (!permissions.contains(pe)) {
			permissions.add(pe);
			refreshPermissions();
		}
		
	}
	
	private JPanel getUsersTable() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		c.insets = new Insets(2,2,2,2);
		c.weightx = 0.5;
		c.weighty = 1;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		
		c.gridx = 0;
		c.gridy = 0;
		
		String columns[] = { LangRoAll.login, "Nume", "Grupuri", "Limba", "Cod unic" };
		usersTm = new AbstractTM(
				columns,
				Utils.getStringClass(columns.length),
				new TmInterface() {
					public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
						UserEntry user = (UserEntry) data.elementAt(rowIndex);
						
						switch (columnIndex) {
						case 0:
							return user.getLogin();
						case 1:
							return user.getName();
						case 2:
							// Groups and language are rendered through usersLogic, which turns the
							// group collection into a string and looks up the language by its id.
							return usersLogic.getGroupsAsString(user.getGroups());
						case 3:
							return usersLogic.getLanguageById(user.getLanguage());
						case 4:
							return user.getCodUnic();
						default:
							return "";
						}
					}

					public boolean isCellEditable(int rowIndex, int columnIndex) {
						
						return false;
					}

					public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
					}
				}			
		);
		final JTable tabel = new JTable(usersTm);
		tabel.addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			// Any press on a row, with any mouse button, opens a popup with one edit item.
			// selected is captured on each press, so the item loads the row that was under the
			// pointer.
			public void mousePressed(MouseEvent e) {
				
				int selRow = tabel.rowAtPoint(e.getPoint());
				if (selRow==-1)
					return;
				final UserEntry selected = (UserEntry) usersTm.getObjectAt(selRow);
				
				final JPopupMenu popup = new JPopupMenu();
				JMenuItem edit = new JMenuItem(LangRoAll.modifica);
				popup.add(edit);
				edit.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						setEditUser(selected);
						popup.setVisible(false);
					}
				});
				popup.show(e.getComponent(), e.getX(), e.getY());

			}

			public void mouseReleased(MouseEvent e) {
			}
		});
		JScrollPane scroll = new JScrollPane(tabel);
		result.add(scroll,c);
		result.setBorder(new TitledBorder("Utilizatori"));
		return result;
	}
	
	
	/**
	 * Fills the form from editUser, or clears it when editUser is null. For a new user the language
	 * combo is not touched.
	 */
	private void initFields() {
		// The user's permissions and groups are copied into new vectors, so adding or removing
		// rows changes only these copies until saveUser hands them to UsersLogic. The password
		// fields are cleared, not filled, which saveUser reads as keeping the stored password.
		if (editUser != null) {
			name.setText(editUser.getName());
			login.setText(editUser.getLogin());
			permissions = new Vector(editUser.getPermissions());
			refreshPermissions();
			groupsCollection = new Vector(editUser.getGroups());
			groupsTm.refresh(groupsCollection);
			parola.setText("");
			parolaAgain.setText("");
			codAutentificare.setText(editUser.getCodAutentificare());
			codUnic.setText(editUser.getCodUnic());
			// This selects the first combo item whose Language id equals the user's language id;
			// with no match the previous selection stays.
			for (int i = 0; i < languageCombo.getItemCount(); i++) {
				if (((Language) languageCombo.getItemAt(i)).getId() == editUser.getLanguage()) {
					languageCombo.setSelectedIndex(i);
					break;
				}
			}
		} else {
			permissions = new Vector();
			refreshPermissions();
			groupsCollection = new Vector();
			groupsTm.refresh(groupsCollection);
			login.setText("");
			parola.setText("");
			parolaAgain.setText("");
			name.setText("");
			codAutentificare.setText("");
			codUnic.setText("");
		}
	}

	/**
	 * Both sets editUser and refills the form, so the mode and the fields always change together.
	 */
	private void setEditUser(UserEntry editUser) {
		this.editUser = editUser;
		initFields();
	}
	
	/**
	 * The three tables are emptied by refreshing them with empty vectors; the working lists and
	 * editUser keep their contents.
	 */
	public void cleanup() {
		usersTm.refresh(new Vector());
		permissionsTm.refresh(new Vector());
		groupsTm.refresh(new Vector());
	}
}
