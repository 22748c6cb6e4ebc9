/*
 * Swing panel that lays out program maintenance buttons and two titled sections, one for database
 * backup and one for verification, each with a TimePanel showing its schedule. The backup and
 * verify buttons ask UsersLogic for an admin login and, when a User comes back, call
 * ActionsLogic.actionsImpl and report the boolean result in a dialog. The three top buttons open a
 * LoginDialog and, if credentials or a code were entered, show an error dialog and stop. As an
 * EditableStateListener, the panel lets a controller such as SaveModifyPanel unlock both time
 * panels and then pass them to ActionsLogic.saveConfigurationData.
 */
package ro.ixsanix.monitor.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import ro.ixsanix.monitor.logic.ActionsLogic;
import ro.ixsanix.monitor.threads.BackupThread;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.LoginDialog;
import ro.ixsanix.utils.multilang.LangRoAll;

public class ActionsPanel extends JPanel implements EditableStateListener {
	/**
	 * Both time panels are created in initialize, so setEditable and saveConfigurations need
	 * initialize to have run first.
	 */
	private TimePanel timePanelVerifica;
	private TimePanel timePanelBackup;
	/**
	 * Created with timePanelBackup and started in initialize; each call to initialize replaces
	 * this reference with a new, already started thread.
	 */
	private BackupThread backupThread;
	
	
	public ActionsPanel() {
		initialize();
	}
	
	/**
	 * One GridBagConstraints object is reused for every add, so every field is reset before each
	 * add; GridBagLayout copies the constraints when a component is added, so later changes do not
	 * affect earlier components. Outer grid: row 0 holds the update button across two columns, row
	 * 1 the two send buttons, and row 2 the backup section in column 0 and the verification
	 * section in column 1.
	 */
	public void initialize() {
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.CENTER;
		c.weightx = 0.1;
		c.weighty = 0.1;
		c.insets = new Insets(0, 2, 3, 2);
		JButton buttonUpdate = new JButton("Update Program");
		add(buttonUpdate, c);
		buttonUpdate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				LoginDialog dialog = new LoginDialog(GuiUtils.currentFrame, true);
				String user = dialog.getUserName();
				String passwd = dialog.getPassword();
				String cod = dialog.getCodAutentificare();
				// The check passes only when both user name and password are non-empty, or when a
				// code was entered; then an error dialog is shown and the handler returns, and
				// otherwise the handler does nothing more.
				if ((user != null && user.length() != 0 && passwd != null && passwd.length() != 0) || (cod.length() != 0)) {
					DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.functieNeimplementata, LangRoAll.nuPotContinua);
					return;
				}
			}
		});

		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.CENTER;
		c.weightx = 0.1;
		c.weighty = 0.0;
		c.insets = new Insets(2, 0, 0, 2);
		JButton buttonTrimiteLoguri = new JButton("Trimite loguri");
		add(buttonTrimiteLoguri, c);
		buttonTrimiteLoguri.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				LoginDialog dialog = new LoginDialog(GuiUtils.currentFrame, true);
				String user = dialog.getUserName();
				String passwd = dialog.getPassword();
				String cod = dialog.getCodAutentificare();
				// Same credential check as the update button, with the same error dialog as the
				// result.
				if ((user != null && user.length() != 0 && passwd != null && passwd.length() != 0) || (cod.length() != 0)) {
					DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.functieNeimplementata, LangRoAll.nuPotContinua);
					return;
				}
			}
		});

		c.gridx = 1;
		c.gridy = 1;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.CENTER;
		c.weightx = 0.1;
		c.weighty = 0.0;
		c.insets = new Insets(2, 2, 0, 0);
		JButton buttonTrimiteBaza = new JButton("Trimite baza");
		add(buttonTrimiteBaza, c);
		buttonTrimiteBaza.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				LoginDialog dialog = new LoginDialog(GuiUtils.currentFrame, true);
				String user = dialog.getUserName();
				String passwd = dialog.getPassword();
				String cod = dialog.getCodAutentificare();
				// Same credential check and error dialog as the other two top buttons.
				if ((user != null && user.length() != 0 && passwd != null && passwd.length() != 0) || (cod.length() != 0)) {
					DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.functieNeimplementata, LangRoAll.nuPotContinua);
					return;
				}
			}
		});

		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.insets = new Insets(0, 0, 0, 0);
		JPanel panelBackupBaza = new JPanel(new GridBagLayout());
		panelBackupBaza.setBorder(new TitledBorder("backup"));
		add(panelBackupBaza, c);
		// From here the coordinates refer to the inner grid of panelBackupBaza, not to this
		// panel's grid.
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 3;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.insets = new Insets(0, 0, 3, 0);
		JButton buttonBackUpBaza = new JButton("Backup baza");
		panelBackupBaza.add(buttonBackUpBaza, c);
		buttonBackUpBaza.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// If no User is returned, the backup is skipped entirely and no dialog is shown.
				User u = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, true, true);
				if (u != null) {
					// Passes true for criptat and "monitor" for fisCriptare; the returned boolean
					// alone decides between the success dialog and the error dialog.
					boolean b = ActionsLogic.actionsImpl.backupDB(true, "monitor");
					if (b) {
						DialogUtils.okDialog(GuiUtils.currentFrame, "Operatie efectuata", LangRoAll.succes);
					} else {
						DialogUtils.errorDialog(GuiUtils.currentFrame, "Operatie neefectuata", LangRoAll.eroare);
					}
				}
			}
		});

		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 3;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.insets = new Insets(0, 0, 3, 0);
		timePanelBackup = new TimePanel();
		// Starts read-only until setEditable unlocks it; its hours and minutes come from the
		// values ActionsLogic holds.
		timePanelBackup.setEditableMode(false);
		timePanelBackup.setTime(ActionsLogic.getHoursBackupPanel(), ActionsLogic.getMinutesBackupPanel());
		// The thread gets the same TimePanel instance that is added to the backup section just
		// below.
		backupThread = new BackupThread(timePanelBackup);
		backupThread.start();
		panelBackupBaza.add(timePanelBackup, c);

		c.gridx = 1;
		c.gridy = 2;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.insets = new Insets(0, 0, 0, 0);
		JPanel panelVerificaBaza = new JPanel(new GridBagLayout());
		panelVerificaBaza.setBorder(new TitledBorder("verificare"));
		add(panelVerificaBaza, c);
		// Constraints are reset again for the inner grid of panelVerificaBaza.
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 3;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.insets = new Insets(0, 0, 3, 0);
		JButton buttonVerificaBaza = new JButton("Verifica baza");
		panelVerificaBaza.add(buttonVerificaBaza, c);
		buttonVerificaBaza.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				User u = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, true, true);
				if (u != null) {
					// A false result shows the urgent integrity warning instead of the success
					// dialog.
					boolean b = ActionsLogic.actionsImpl.verifyDB();
					if (b) {
						DialogUtils.okDialog(GuiUtils.currentFrame, "Baza date fara probleme", LangRoAll.succes);
					} else {
						DialogUtils.errorDialog(GuiUtils.currentFrame, "URGENT !! Probleme de integritate ale bazei de date. Contactati suportul tehnic !", "ATENTIE");
					}
				}
			}
		});

		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 3;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.insets = new Insets(0, 0, 3, 0);
		timePanelVerifica = new TimePanel();
		timePanelVerifica.setEditableMode(false);
		// Unlike the backup section, no thread is created here for this TimePanel.
		timePanelVerifica.setTime(ActionsLogic.getHoursVerifyPanel(), ActionsLogic.getMinutesVerifyPanel());
		panelVerificaBaza.add(timePanelVerifica, c);
	}
	
	/**
	 * Called through EditableStateListener and switches both schedules together.
	 */
	public void setEditable(boolean editable) {
		timePanelVerifica.setEditableMode(editable);
		timePanelBackup.setEditableMode(editable);
	}
	
	/**
	 * Passes both time panels to ActionsLogic.saveConfigurationData in its parameter order:
	 * verification first, then backup.
	 */
	public void saveConfigurations() {
		ActionsLogic.saveConfigurationData(timePanelVerifica, timePanelBackup);
	}

}
