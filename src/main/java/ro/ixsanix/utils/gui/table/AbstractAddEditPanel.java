/*
 * Lays out a form panel with subclass-built content above a titled row of four buttons: save,
 * delete, reset and back. Each button's listener calls an abstract hook that the subclass
 * implements. A subclass calls display() to build the layout. The button fields stay null until
 * buttonsPanel() runs, so switchSaveLabels works only after that.
 */
package ro.ixsanix.utils.gui.table;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.multilang.LangRoAll;

public abstract class AbstractAddEditPanel extends ReflectedJPanel {
	protected SwitchToList action;

	public AbstractAddEditPanel() {

	}

	@Override
	public void doStuff() {
	}

	/**
	 * Stores the callback for subclasses; nothing in this class calls it.
	 */
	public final void setAction(SwitchToList action) {
		this.action = action;

	}

	/**
	 * A non-null argument gives the save button the salveaza label and null gives adauga. This
	 * throws NullPointerException if called before buttonsPanel() has created the button.
	 */
	public final void switchSaveLabels(Object oldObject) {
		if (oldObject != null) {
			saveButton.setText(LangRoAll.salveaza);
		} else {
			saveButton.setText(LangRoAll.adauga);
		}
	}

	/**
	 * must be implemented to add fields to this user mode panel
	 * 
	 * @return contentPanel to be created by implementing
	 */
	public abstract JPanel buildContentPanel();

	/**
	 * The content sits in row 0 with weighty 1, so it takes all extra height. The buttons sit in
	 * row 1 with weighty 0, so they keep their natural height. Both stretch across the width.
	 */
	protected void display() {
		JPanel contentPanel = buildContentPanel();
		JPanel buttonsPanel = buttonsPanel();
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.insets = new Insets(2, 0, 2, 0);
		c.gridx = 0;
		c.gridy = 0;
		c.weighty = 1;
		add(contentPanel, c);
		c.gridy++;
		c.weighty = 0;
		add(buttonsPanel, c);
	}

	/**
	 * These are assigned only inside buttonsPanel(), and each call replaces them with new buttons.
	 */
	private JButton deleteButton = null;
	private JButton saveButton = null;
	private JButton resetButton = null;
	private JButton backButton = null;

	/**
	 * Buttons go left to right in one row, with gridx rising after each one. Fill NONE keeps each
	 * button at its preferred size. An override that skips this code leaves saveButton null.
	 */
	protected JPanel buttonsPanel() {
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(0, 2, 0, 2);
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		c.weighty = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.gridy = 0;
		c.gridx = 0;

		saveButton = new JButton(LangRoAll.adauga);
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveButton();
			}
		});
		p.add(saveButton, c);
		c.gridx++;

		deleteButton = new JButton(LangRoAll.sterge);
		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteButton();
			}
		});
		p.add(deleteButton, c);
		c.gridx++;

		resetButton = new JButton("Valori initiale");
		resetButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				resetButton();
			}
		});
		p.add(resetButton, c);
		c.gridx++;

		backButton = new JButton(LangRoAll.inapoi);
		backButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				backButton();
			}
		});
		p.add(backButton, c);

		p.setBorder(new TitledBorder(LangRoAll.actiuni));

		return p;
	}

	/**
	 * Each hook runs on the event thread from its button's action listener.
	 */
	public abstract void saveButton();

	public abstract void backButton();

	public abstract void resetButton();

	public abstract void deleteButton();
}
