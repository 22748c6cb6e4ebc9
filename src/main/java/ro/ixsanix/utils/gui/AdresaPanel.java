/*
 * Titled panel for editing an address, with labelled rows for street address, city and country
 * stacked in a two-column grid. The countries come from setCountries, which replaces the combo's
 * contents, and getIdTara reads the id of the selected Country.
 */
package ro.ixsanix.utils.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import ro.ixsanix.utils.Country;

public class AdresaPanel extends JPanel {

	private JTextField adresaField;

	private JTextField orasField;

	private Collection countries;

	private JComboBox taraCombo;

	public AdresaPanel() {
		this.buildLayout();
	}

	/**
	 * Call only after setCountries has loaded at least one country, because selecting index 0 on
	 * an empty combo throws IllegalArgumentException.
	 */
	public void initFields() {
		this.setAdresa("");
		this.setOras("");
		// selectare prima tara din lista
        taraCombo.setSelectedIndex(0);
	}

	private void buildLayout() {
		this.setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(2, 0, 2, 0);

		
		// adresa
		gbc.gridy = 0;
		gbc.gridx = 0;
		this.add(new JLabel("Adresa"), gbc);

		gbc.gridx++;
		adresaField = new JTextField("");
		this.add(adresaField, gbc);

		//oras
		gbc.gridy++;
		gbc.gridx = 0;
		this.add(new JLabel("Oras"), gbc);

		gbc.gridx++;
		orasField = new JTextField("");
		this.add(orasField, gbc);

		// tara
		gbc.gridx = 0;
		gbc.gridy++;
		this.add(new JLabel("Tara"), gbc);

		gbc.gridx++;
		taraCombo = new JComboBox();
		this.add(taraCombo, gbc);

		this.setBorder(new TitledBorder("Adresa"));
	}

	public String getAdresa() {
		return adresaField.getText();
	}

	public void setAdresa(String adresa) {
		adresaField.setText(adresa);
	}

	/**
	 * Needs a selected item: with none, getSelectedItem returns null and getId throws
	 * NullPointerException.
	 */
	public int getIdTara() {
		Country tara = (Country) taraCombo.getSelectedItem();
		return tara.getId();
	}

	/**
	 * The combo matches the argument by equals against the loaded countries; a Country that is not
	 * in the list leaves the selection unchanged.
	 */
	public void setTara(Country tara) {
		taraCombo.setSelectedItem(tara);
	}

	public String getOras() {
		return orasField.getText();
	}

	public void setOras(String oras) {
		orasField.setText(oras);
	}

	public Collection getCountries() {
		return countries;
	}

	/**
	 * Keeps the collection for getCountries and refills the combo in the collection's iteration
	 * order; every element must be a Country.
	 */
	public void setCountries(Collection tari) {
		this.countries = tari;
		taraCombo.removeAllItems();
		for (Iterator it = tari.iterator(); it.hasNext();) {
			Country tara = (Country) it.next();
			taraCombo.addItem(tara);
		}
	}

}
