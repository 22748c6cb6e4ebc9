/*
 * Lays out a titled form holding a document type, a series and two date entry fields, issue and
 * expiry, each beside its label in a two-column grid. Both date fields start at the current date
 * and are bounded below by DateUtils.getStartOfCentury. Text setters and getters pass strings
 * straight to the fields, while the date getters parse the field text with the same format
 * constant the fields display, so text given to setDataEliberarii or setDataExpirarii should
 * follow that format.
 */
package ro.ixsanix.utils.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import mseries.Calendar.MDefaultPullDownConstraints;
import mseries.ui.MDateEntryField;

import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;

public class PasaportPanel extends JPanel {

	private JTextField seriaField;
	private JTextField tipActField;

	private MDateEntryField dataEliberariiField;
	private MDateEntryField dataExpirariiField;

	public PasaportPanel() {
		initLayout();
	}

	/**
	 * Blanks all four fields, including the date fields that start out showing today's date.
	 */
	public void initFields() {
		tipActField.setText("");
		seriaField.setText("");
		dataEliberariiField.setText("");
		dataExpirariiField.setText("");
	}

	private void initLayout() {
		setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridheight = 1;
		c.gridwidth = 1;
		// One constraints object serves every cell; only gridx and gridy change, putting labels in
		// column 0 and fields in column 1 across rows 0 to 3.
		c.insets = new Insets(2, 0, 2, 0);

		c.gridy = 0;
		c.gridx = 0;
		add(new JLabel("Tip act (*)"), c);
		c.gridx++;
		tipActField = new JTextField();
		add(tipActField, c);

		c.gridy++;
		c.gridx = 0;
		add(new JLabel("Seria (*)"), c);
		c.gridx++;
		seriaField = new JTextField();
		add(seriaField, c);

		c.gridy++;
		c.gridx = 0;
		add(new JLabel("Data eliberarii (dd.MM.yy) "), c);
		c.gridx++;

		// The display format here and the parse format in getDataEliberarii are the same constant,
		// which keeps text set and read back consistent.
		dataEliberariiField = new MDateEntryField(Formatters.SHORT_DATE_FORMAT_RO);
		dataEliberariiField.setValue(new java.util.Date());
		dataEliberariiField.setEditable(true);
		MDefaultPullDownConstraints dtConstr = new MDefaultPullDownConstraints();
		dtConstr.firstDay = 2;
		dtConstr.changerStyle = 2;
		dataEliberariiField.setConstraints(dtConstr);

		dataEliberariiField.setToolTipText("Data eliberarii");
		dataEliberariiField.setMinimum(DateUtils.getStartOfCentury());
		dataEliberariiField.setShowTodayButton(true);
		add(dataEliberariiField, c);
		c.gridy++;
		c.gridx = 0;
		add(new JLabel("Data expirarii (dd.MM.yy)"), c);
		c.gridx++;

		dataExpirariiField = new MDateEntryField(Formatters.SHORT_DATE_FORMAT_RO);
		dataExpirariiField.setValue(new java.util.Date());
		dataExpirariiField.setEditable(true);
		MDefaultPullDownConstraints dtExpConstr = new MDefaultPullDownConstraints();
		dtExpConstr.firstDay = 2;
		dtExpConstr.changerStyle = 2;
		dataExpirariiField.setConstraints(dtConstr);
		dataExpirariiField.setToolTipText("Data expirarii");
		dataExpirariiField.setMinimum(DateUtils.getStartOfCentury());
		dataExpirariiField.setShowTodayButton(true);
		add(dataExpirariiField, c);

		setBorder(new TitledBorder("Alt act"));
	}

	public void setTipAct(String text) {
		tipActField.setText(text);
	}

	public String getTipAct() {
		return tipActField.getText();
	}

	public void setSeria(String text) {
		seriaField.setText(text);
	}

	public void setDataEliberarii(String text) {
		dataEliberariiField.setText(text);
	}

	public void setDataExpirarii(String text) {
		dataExpirariiField.setText(text);
	}

	public String getSeria() {
		return seriaField.getText();
	}

	/**
	 * Reads the field's current text, not its value, and parses it with the display format.
	 */
	public java.util.Date getDataEliberarii() {
		return DateUtils.getDate(dataEliberariiField.getText(), Formatters.SHORT_DATE_FORMAT_RO);
	}

	public java.util.Date getDataExpirarii() {
		return DateUtils.getDate(dataExpirariiField.getText(), Formatters.SHORT_DATE_FORMAT_RO);
	}
}
