/*
 * Modal dialog that lets the user pick a magazie, edit a quantity and a price, and choose a date
 * and an hh:mm time. The constructor builds the form in display(), which ends with
 * setVisible(true); because the dialog is modal, that call blocks until Save or Cancel disposes
 * the dialog. The caller therefore reads isSalvat(), getCantitate(), getPret(), getChosenMagazie()
 * and getChosenDate() after the constructor returns. Save writes the parsed values back into
 * cantitate and pret; Cancel leaves the passed-in values in place.
 */
package ro.ixsanix.stocks.gui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import mseries.Calendar.MDefaultPullDownConstraints;
import mseries.ui.MDateEntryField;

import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class ModificaPretDialog extends JDialog {
	/**
	 * Used to center the dialog, as the owner of the error dialog, and passed to DateUtils in
	 * getChosenDate.
	 */
	private java.awt.Component parent;
	private double cantitate;
	private double pret;
	/**
	 * Set to true only by Save after all checks pass; it stays false after Cancel or after closing
	 * the window.
	 */
	private boolean salvat;
	private MDateEntryField _startDayTextField;
	private JTextField _startTimeField;
	private Vector magazii;
	private JComboBox magaziiCombo;
	private Magazie currentMagazie;

	public ModificaPretDialog(Vector magazii, Magazie currentMagazie,
			java.awt.Component parent, double cantitate, double pret,
			String ingredientName) {
		super(GuiUtils.currentFrame, "Modificare pret "
				+ ingredientName, true);
		this.parent = parent;
		this.pret = pret;
		this.cantitate = cantitate;
		this.magazii = magazii;
		this.currentMagazie = currentMagazie;
		// The constructor only reaches this point after the modal dialog opened by display() has
		// been disposed.
		display();
		this.toFront();
	}

	public boolean isSalvat() {
		return salvat;
	}

	public double getCantitate() {
		return cantitate;
	}

	public double getPret() {
		return pret;
	}

	/**
	 * Lays out two GridBag columns, one label and one input per row, with Save and Cancel on the
	 * last row; c is reused, so each row resets gridx to 0 and increments gridy.
	 */
	private void display() {
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(2, 2, 2, 2);
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.CENTER;

		c.gridx = 0;
		c.gridy = 0;
		JLabel magazieLabel = new JLabel("Magazie");
		add(magazieLabel, c);
		c.gridx++;
		magaziiCombo = ComboUtils.buildCombo(magazii);
		if (currentMagazie != null) {
			magaziiCombo.setSelectedItem(currentMagazie);
		}
		add(magaziiCombo, c);

		c.gridx = 0;
		c.gridy++;
		JLabel cantitateLabel = new JLabel(LangRoAll.cantitate);
		add(cantitateLabel, c);
		c.gridx++;
		final JTextField cantText = new JTextField(10);
		// Quantity is shown with three decimals; the price field below uses two.
		cantText.setText(Utils.getString3Decimals(cantitate));
		add(cantText, c);

		c.gridy++;
		c.gridx = 0;
		JLabel pretLabel = new JLabel(LangRoAll.pret);
		add(pretLabel, c);
		c.gridx++;
		final JTextField pretText = new JTextField(10);
		pretText.setText(Utils.getString2Decimals(pret));
		add(pretText, c);

		// setez data
		Date d = new Date();
		c.gridy++;
		c.gridx = 0;
		JLabel _startDateLabel = new JLabel(LangRoAll.data);
		add(_startDateLabel, c);
		c.gridx++;
		_startDayTextField = new MDateEntryField();
		// The date field and the time text below both start from the same instant d.
		_startDayTextField.setValue(d);
		// Typing in the date field is disabled, so the date changes only through the pull-down
		// calendar configured below, whose weeks start on Monday.
		_startDayTextField.setEditable(false);
		MDefaultPullDownConstraints c1 = new MDefaultPullDownConstraints();
		c1.firstDay = java.util.Calendar.MONDAY;
		c1.changerStyle = 3;
		_startDayTextField.setConstraints(c1);
		_startDayTextField.setToolTipText("Alege data");
		add(_startDayTextField, c);

		c.gridy++;
		c.gridx = 0;
		JLabel _startTimeLabel = new JLabel("Ora (hh:mm)");
		add(_startTimeLabel, c);
		c.gridx++;
		_startTimeField = new JTextField(5);
		_startTimeField.setText(Formatters.TIME_FORMAT.format(d));
		add(_startTimeField, c);

		c.gridy++;
		c.gridx = 0;

		JButton gata = new JButton(LangRoAll.salveaza);
		gata.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// Checks run in the order quantity, price, then magazie; each failed check returns
				// without disposing, so the user can correct the input.
				if (!Validators.correctFloatTextField(cantText)) {
					return;
				}

				if (!Validators.correctFloatTextField(pretText)) {
					return;
				}
				if (magaziiCombo.getSelectedItem() == null) {
					DialogUtils.errorDialog(parent, "Alegeti magazia",
							LangRoAll.nuPotContinua);
					return;
				}
				String s1 = cantText.getText();
				String s2 = pretText.getText();
				// stochez in cantitate si pret valorile introduse
				ModificaPretDialog.this.cantitate = Utils.parseDouble(s1);
				ModificaPretDialog.this.pret = Utils.parseDouble(s2);
				// e setata operatia
				salvat = true;
				// Disposing ends the modal wait in the constructor and hands control back to the
				// caller.
				dispose();
			}
		});
		add(gata, c);
		c.gridx++;
		JButton cancel = new JButton(LangRoAll.renunta);
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		add(cancel, c);

		// dimensionam dialogul si il centram fata de parinte
		pack();

		// Centers the packed dialog on parent: a parent at x=100 with width 800 and a dialog 300
		// wide gives x = 100 + (800 - 300) / 2 = 350; with no parent the dialog goes to 0,0.
		int width = getWidth();
		int height = getHeight();
		int x = 0;
		int y = 0;
		if (parent != null) {

			int parentWidth = parent.getWidth();
			int parentHeight = parent.getHeight();
			x = parent.getX() + (parentWidth - width) / 2;
			y = parent.getY() + (parentHeight - height) / 2;
		}
		// A dialog wider than its parent gives a negative offset, e.g. parent at x=0, width 200,
		// dialog 300 gives -50, which is clamped to 0.
		if (x < 0) {
			x = 0;
		}
		if (y < 0) {
			y = 0;
		}
		setBounds(x, y, width, height);
		setVisible(true);
	}

	public Magazie getChosenMagazie() {
		// Reads the combo directly, so it still reports the last selection after the dialog is
		// disposed.
		return (Magazie) magaziiCombo.getSelectedItem();
	}

	public Date getChosenDate() {
		// Merges the day from the date field with the hh:mm text from the time field into one
		// Date.
		return DateUtils.setTimeToDate(parent, _startDayTextField,
				_startTimeField);
	}
}
