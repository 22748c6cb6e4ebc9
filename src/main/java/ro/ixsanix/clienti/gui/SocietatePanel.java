/*
 * Form panel for a company's identification, bank and contact data. It stacks thirteen labeled
 * text fields in a two-column grid, and plain getters and setters read and write each field's
 * text. display() creates every field during construction, so the accessors are usable as soon as
 * the constructor returns.
 */
package ro.ixsanix.clienti.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class SocietatePanel extends JPanel {

	private JTextField numeField;
	private JTextField cuiField;
	private JTextField jField;
	private JTextField bancaField;
	private JTextField ibanField;
	private JTextField punctLucruField;
	private JTextField telFixField;
	private JTextField faxField;
	private JTextField telMobilField;
	private JTextField emailField;
	private JTextField webField;
	private JTextField persContactField;
        /**
         * Holds the optional alias, placed as the third row of the form.
         */
        private JTextField alias;

	public SocietatePanel() {
		display();
	}

	/**
	 * Blanks all thirteen fields through their setters, leaving the panel as if freshly built.
	 */
	public void initFields() {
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
                setAlias("");
	}

	/**
	 * Labels go in column 0 and fields in column 1, one row per attribute, with gridy increasing
	 * before each row. Both columns have weightx 1, so extra width is shared between labels and
	 * fields. Only vertical insets are set, giving no horizontal padding.
	 */
	private void display() {
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.weighty = 1;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.insets = new Insets(2, 0, 2, 0);
		c.gridy = 0;
		c.gridx = 0;

		// "(*)" appears only on the name and CUI labels; this panel itself checks no field.
		add(new JLabel("Nume (*)"), c);
		c.gridx = 1;
		numeField = new JTextField("");
		add(numeField, c);
		
		c.gridy++;
		c.gridx = 0;
		add(new JLabel("CUI (*)"), c);
		c.gridx = 1;
		cuiField = new JTextField("");
		add(cuiField, c);
                
                c.gridy++;
		c.gridx = 0;
		add(new JLabel("Alias"), c);
		c.gridx = 1;
		alias = new JTextField("");
		add(alias, c);               
		
		c.gridy++;
		c.gridx = 0;
		add(new JLabel("J"), c);
		c.gridx = 1;
		jField = new JTextField("");
		add(jField, c);
		
		c.gridy++;
		c.gridx = 0;
		add(new JLabel("Banca"), c);
		c.gridx = 1;
		bancaField = new JTextField("");
		add(bancaField, c);
		
		c.gridy++;
		c.gridx = 0;
		add(new JLabel("Iban"), c);
		c.gridx = 1;
		ibanField = new JTextField("");
		add(ibanField, c);
		
		c.gridy++;
		c.gridx = 0;
		add(new JLabel("Punct lucru"), c);
		c.gridx = 1;
		punctLucruField = new JTextField("");
		add(punctLucruField, c);
		
		c.gridy++;
		c.gridx = 0;
		add(new JLabel("Telefon fix"), c);
		c.gridx = 1;
		telFixField = new JTextField("");
		add(telFixField, c);
		
		c.gridy++;
		c.gridx = 0;
		add(new JLabel("Fax"), c);
		c.gridx = 1;
		faxField = new JTextField("");
		add(faxField, c);
		
		c.gridy++;
		c.gridx = 0;
		add(new JLabel("Telefon mobil"), c);
		c.gridx = 1;
		telMobilField = new JTextField("");
		add(telMobilField, c);
		
		c.gridy++;
		c.gridx = 0;
		add(new JLabel("Email"), c);
		c.gridx = 1;
		emailField = new JTextField("");
		add(emailField, c);		
		
		c.gridy++;
		c.gridx = 0;
		add(new JLabel("Pagina web"), c);
		c.gridx = 1;
		webField = new JTextField("");
		add(webField, c);
		
		c.gridy++;
		c.gridx = 0;
		add(new JLabel("Persoana contact"), c);
		c.gridx = 1;
		persContactField = new JTextField("");
		add(persContactField, c);
		
		setBorder(new TitledBorder("Societatea"));
	}
        
        public String getAlias(){
            return this.alias.getText();
        }
        
        /**
         * Reads the field that setNume writes; the getter and setter use different names for it.
         */
        public String getCompanyName(){
            return numeField.getText();
        }
        
        public String getCui(){
            return cuiField.getText();
        }

	public void setNume(String nume) {
		numeField.setText(nume);
	}
        
        public void setAlias(String alias) {
		this.alias.setText(alias);
	}

	public void setCui(String cui) {
		cuiField.setText(cui);
	}

	public void setJ(String j) {
		jField.setText(j);
	}

	public String getJ() {
		return jField.getText();
	}

	public String getBanca() {
		return bancaField.getText();
	}

	public void setBanca(String banca) {
		bancaField.setText(banca);
	}

	public String getIban() {
		return ibanField.getText();
	}

	public void setIban(String iban) {
		ibanField.setText(iban);
	}

	/**
	 * Getters ending in "Field" return the field's text, not the component.
	 */
	public String getPunctLucruField() {
		return punctLucruField.getText();
	}

	public void setPunctLucru(String toSet) {
		punctLucruField.setText(toSet);
	}

	public String getTelFixField() {
		return telFixField.getText();
	}

	public void setTelFix(String toSet) {
		telFixField.setText(toSet);
	}

	public String getFaxField() {
		return faxField.getText();
	}

	public void setFax(String toSet) {
		faxField.setText(toSet);
	}

	public String getTelMobilField() {
		return telMobilField.getText();
	}

	public void setTelMobil(String toSet) {
		telMobilField.setText(toSet);
	}

	public String getEmailField() {
		return emailField.getText();
	}

	public void setEmail(String toSet) {
		emailField.setText(toSet);
	}

	public String getWebField() {
		return webField.getText();
	}

	public void setWeb(String toSet) {
		webField.setText(toSet);
	}

	public String getPersContactField() {
		return persContactField.getText();
	}

	public void setPersContact(String toSet) {
		persContactField.setText(toSet);
	}

}
