/*
 * Provides the frame for an add/edit form. Subclasses supply a content panel and the actions
 * behind a row of save, delete, reset and back buttons, plus an optional extra button. display
 * stacks the content above the titled button bar in a GridBagLayout and gives the content all
 * spare height. The save button's label switches between two texts depending on whether an object
 * is being edited.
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

	
	/**
	 * Stores the SwitchToList for subclasses to use through the protected action field.
	 */
	public final void setAction(SwitchToList a) {
		this.action = a;
	}

	/**
	 * Needs the buttons built by display first, since _saveButton stays null until buttonsPanel
	 * runs; a non-null object gets the edit label, and null gets the add label.
	 */
	public final void switchSaveLabels(Object toEdit) {
		if (toEdit != null) {
			_saveButton.setText(LangRoAll.salveaza);
		} else {
			_saveButton.setText(LangRoAll.adauga);
		}
	}
	
	public abstract JPanel buildContentPanel();

	public void doStuff() {
	}

	
	protected void display() {

		// The content is built before the buttons, so buildContentPanel runs before addNewButton.
		JPanel content = buildContentPanel();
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
		// Weight 1 here and 0 on the button row sends all extra height to the content.
		c.weighty = 1D;
		add(content, c);

		c.gridy++;
		c.weighty = 0D;
		add(buttonsPanel, c);
	}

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

		// A null from addNewButton leaves the extra button out; when it is present, gridx jumps by
		// 2, leaving one empty column between it and the save button.
		JButton newButton = addNewButton();
		if (newButton!=null) {
			p.add(newButton, c);
			c.gridx += 2;
		}
		
		_saveButton = new JButton(LangRoAll.adauga);
		_saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveButton();
			}
		});
		p.add(_saveButton, c);
		c.gridx++;
		
		_deleteButton = new JButton(LangRoAll.sterge);
		_deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteButton();
			}
		});
		p.add(_deleteButton, c);
		c.gridx++;
		
		_resetButton = new JButton("Valori initiale");
		_resetButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				resetButton();
			}
		});
		p.add(_resetButton, c);
		c.gridx++;	
		
		_backButton = new JButton(LangRoAll.inapoi);
		_backButton.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
			backButton();
		    }
		    });
		p.add(_backButton, c);
		
		p.setBorder(new TitledBorder(LangRoAll.actiuni));
		return p;
	}

	
	public abstract void saveButton();

	public abstract void backButton();

	public abstract void resetButton();

	public abstract void deleteButton();
	
	public abstract JButton addNewButton();

	protected SwitchToList action;
	private JButton _deleteButton = null;
	private JButton _saveButton = null;
	private JButton _resetButton = null;
	private JButton _backButton = null;
}
