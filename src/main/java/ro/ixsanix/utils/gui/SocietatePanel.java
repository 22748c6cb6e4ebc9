/*
 * Builds a titled form of thirteen labelled text fields for a company's details and exposes each
 * field's text through get and set methods. The constructor lays out the form, so every accessor
 * works as soon as the panel exists, and initFields blanks all thirteen fields at once. No values
 * are kept apart from the components: each getter reads the live text of its JTextField, so it
 * returns whatever the user last typed or a setter last wrote.
 */
package ro.ixsanix.utils.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class SocietatePanel
	extends JPanel
{
	/**
	 * Each text field below stays null until display creates it; the getters and setters read and
	 * write it directly.
	 */
	private JTextField	numeField;

	private JTextField	cuiField;

	private JTextField	jField;

	private JTextField	bancaField;

	private JTextField	ibanField;

	private JTextField	punctLucruField;

	private JTextField	telFixField;

	private JTextField	faxField;

	private JTextField	telMobilField;

	private JTextField	emailField;

	private JTextField	webField;

	private JTextField	persContactField;

	private JTextField	riskField;

	public SocietatePanel()
	{
		// display must run here, before any caller reaches a getter or setter, since those
		// dereference the fields it creates.
		display();
	}

	/**
	 * Resets the form by writing an empty string to all thirteen fields through their setters,
	 * whether or not the user has edited them.
	 */
	public void initFields()
	{
		setNume("");
		setCui("");
		setJ("");
		setIban("");
		setBanca("");
		setPunctLucru("");
		setTelFix("");
		setFax("");
		setTelMobil("");
		setEmail("");
		setWeb("");
		setPersContact("");
		setGradRisk("");
	}

	/**
	 * Lays out one row per field, with the label in column 0 and its text field in column 1; gridy
	 * advances by one per row, giving rows 0 to 12, and gridx goes back to 0 before each label.
	 */
	private void display()
	{
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;
		// Both columns get weightx 1.0, so extra width is split between the label and field
		// columns, and weighty 1.0 spreads extra height over all rows instead of bunching them in
		// the middle.
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridheight = 1;
		c.gridwidth = 1;
		// Two pixels above and below each cell keep the rows apart; no horizontal gap is added.
		c.insets = new Insets(2, 0, 2, 0);
		c.gridy = 0;
		c.gridx = 0;
		add(new JLabel("Nume"), c);
		c.gridx++;
		numeField = new JTextField("");
		add(numeField, c);
		c.gridy++;
		c.gridx = 0;
		add(new JLabel("CUI"), c);
		c.gridx++;
		cuiField = new JTextField("");
		add(cuiField, c);
		c.gridy++;
		c.gridx = 0;
		add(new JLabel("J"), c);
		c.gridx++;
		jField = new JTextField("");
		add(jField, c);
		c.gridy++;
		c.gridx = 0;
		add(new JLabel("Banca"), c);
		c.gridx++;
		bancaField = new JTextField("");
		add(bancaField, c);
		c.gridy++;
		c.gridx = 0;
		add(new JLabel("Iban"), c);
		c.gridx++;
		ibanField = new JTextField("");
		add(ibanField, c);
		c.gridy++;
		c.gridx = 0;
		add(new JLabel("Punct lucru"), c);
		c.gridx++;
		punctLucruField = new JTextField("");
		add(punctLucruField, c);
		c.gridy++;
		c.gridx = 0;
		add(new JLabel("Telefon fix"), c);
		c.gridx++;
		telFixField = new JTextField("");
		add(telFixField, c);
		c.gridy++;
		c.gridx = 0;
		add(new JLabel("Fax"), c);
		c.gridx++;
		faxField = new JTextField("");
		add(faxField, c);
		c.gridy++;
		c.gridx = 0;
		add(new JLabel("Telefon mobil"), c);
		c.gridx++;
		telMobilField = new JTextField("");
		add(telMobilField, c);
		c.gridy++;
		c.gridx = 0;
		add(new JLabel("Email"), c);
		c.gridx++;
		emailField = new JTextField("");
		add(emailField, c);
		c.gridy++;
		c.gridx = 0;
		add(new JLabel("Pagina web"), c);
		c.gridx++;
		webField = new JTextField("");
		add(webField, c);
		c.gridy++;
		c.gridx = 0;
		add(new JLabel("Persoana contact"), c);
		c.gridx++;
		persContactField = new JTextField("");
		add(persContactField, c);
		c.gridy++;
		c.gridx = 0;
		add(new JLabel("Grad risc"), c);
		c.gridx++;
		riskField = new JTextField("");
		add(riskField, c);
		setBorder(new TitledBorder("Societatea"));
	}

	/**
	 * Returns the text of the field labelled Nume.
	 */
	public String getCompanyName()
	{
		return numeField.getText();
	}

	public String getCui()
	{
		return cuiField.getText();
	}

	public void setNume(String nume)
	{
		numeField.setText(nume);
	}

	public void setCui(String cui)
	{
		cuiField.setText(cui);
	}

	public void setJ(String j)
	{
		jField.setText(j);
	}

	/**
	 * @return the jField
	 */
	public String getJ()
	{
		return jField.getText();
	}

	/**
	 * @return the bancaField
	 */
	public String getBanca()
	{
		return bancaField.getText();
	}

	/**
	 * @param banca the bancaField to set
	 */
	public void setBanca(String banca)
	{
		bancaField.setText(banca);
	}

	/**
	 * @return the ibanField
	 */
	public String getIban()
	{
		return ibanField.getText();
	}

	/**
	 * @param iban the ibanField to set
	 */
	public void setIban(String iban)
	{
		ibanField.setText(iban);
	}

	/**
	 * @return the punctLucruField
	 */
	public String getPunctLucruField()
	{
		// Returns the text of the Punct lucru field, not the component itself.
		return punctLucruField.getText();
	}

	/**
	 * @param toSet the punctLucruField to set
	 */
	public void setPunctLucru(String toSet)
	{
		punctLucruField.setText(toSet);
	}

	/**
	 * @return the telFixField
	 */
	public String getTelFixField()
	{
		return telFixField.getText();
	}

	/**
	 * @param toSet the telFixField to set
	 */
	public void setTelFix(String toSet)
	{
		telFixField.setText(toSet);
	}

	/**
	 * @return the faxField
	 */
	public String getFaxField()
	{
		return faxField.getText();
	}

	/**
	 * @param toSet the faxField to set
	 */
	public void setFax(String toSet)
	{
		faxField.setText(toSet);
	}

	/**
	 * @return the telMobilField
	 */
	public String getTelMobilField()
	{
		return telMobilField.getText();
	}

	/**
	 * @param toSet the telMobilField to set
	 */
	public void setTelMobil(String toSet)
	{
		telMobilField.setText(toSet);
	}

	/**
	 * @return the emailField
	 */
	public String getEmailField()
	{
		return emailField.getText();
	}

	/**
	 * @param toSet the emailField to set
	 */
	public void setEmail(String toSet)
	{
		emailField.setText(toSet);
	}

	/**
	 * @return the webField
	 */
	public String getWebField()
	{
		return webField.getText();
	}

	/**
	 * @param toSet the webField to set
	 */
	public void setWeb(String toSet)
	{
		webField.setText(toSet);
	}

	/**
	 * @return the persContactField
	 */
	public String getPersContactField()
	{
		return persContactField.getText();
	}

	/**
	 * @param toSet the persContactField to set
	 */
	public void setPersContact(String toSet)
	{
		persContactField.setText(toSet);
	}

	public void setGradRisk(String toSet)
	{
		riskField.setText(toSet);
	}

	/**
	 * Reads the field shown under the label Grad risc.
	 */
	public String getGradRisk()
	{
		return riskField.getText();
	}

}
