/*
 * Titled panel with a caption label next to a value label that starts at "0"; callers change the
 * value with setTotal.
 */
package ro.ixsanix.utils.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import ro.ixsanix.utils.multilang.LangRoAll;

public class TotalPanel extends JPanel {

	/**
	 * totalLabel
	 */
	private JLabel totalLabel;

	/**
	 * Package-visible constraints; after buildPanel they are left at gridx 1, gridy 0.
	 */
	GridBagConstraints constraints;

	/**
	 * Constructor
	 */
	public TotalPanel() {
		super();
		buildPanel();
	}

	private void buildPanel() {
		this.setLayout(new GridBagLayout());
		constraints = new GridBagConstraints();
		constraints.insets = new Insets(5, 5, 5, 0);
		constraints.gridheight = 1;
		constraints.gridwidth = 1;

		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.gridx = 0;
		constraints.gridy = 0;

		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		add(new JLabel(LangRoAll.total), constraints);

		constraints.gridx++;

		totalLabel = new JLabel("0");
		add(totalLabel, constraints);
		setBorder(new TitledBorder(LangRoAll.total));
	}

	/**
	 * 
	 * @param total
	 */
	public void setTotal(final String total) {
		// The text is shown exactly as given, with no number formatting.
		totalLabel.setText(total);
	}

}
