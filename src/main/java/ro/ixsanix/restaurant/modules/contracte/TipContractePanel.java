/*
 * Shows the list of contract types with a form below it to save or delete one. A mouse listener on
 * the table passes rows to setObjectToEdit, which loads them into the form, and the save and
 * delete buttons hand the panel to their listeners. doStuff displays the data, attaches that
 * listener, fills the products combo and registers a ProductsListener with RestLogic.
 */
package ro.ixsanix.restaurant.modules.contracte;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import ro.ixsanix.acces.contracte.ContracteLogic;
import ro.ixsanix.acces.contracte.TipContract;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.multilang.LangRoAll;

public class TipContractePanel extends AbstractListPanel
{
	/**
	 * All form fields are plain text; setObjectToEdit writes the numbers into them as strings.
	 */
	JTextField nume;
	JTextField perioada;
	JTextField renew;
	JTextField graced;
	JTextField sedinte;
	/**
	 * The contract type loaded into the form, or null after the form is cleared.
	 */
	TipContract toEdit;
	/**
	 * Holds Product objects sorted by name, refilled by rebuildProductsCombo.
	 */
	JComboBox produse;
	
	public String[] buildColumns()
	{
		return new String[]{"Nume","Perioada",LangRoAll.produs,"Nr sedinte","Renew","Graced"};
	}
	public Vector buildData()
	{
		return ContracteLogic.getInstance().getTipuriContract();
	}
	/**
	 * Every column is typed as String, one entry per header from buildColumns.
	 */
	public Class[] buildTypes()
	{
		return Utils.getStringClass(buildColumns().length);
	}
	/**
	 * Lays out two rows of label and field pairs, each ending in a button: name, period and
	 * sessions with save, then product, renew and graced with delete. fill switches to HORIZONTAL
	 * only around the buttons, so they stretch while the text fields keep their column widths.
	 */
	public JPanel getBottomPanel()
	{
		JPanel p=new JPanel(new GridBagLayout());
		GridBagConstraints c=new GridBagConstraints();
		c.anchor=GridBagConstraints.CENTER;
		c.fill=GridBagConstraints.NONE;
		c.weightx=1;
		c.gridheight=1;
		c.gridwidth=1;
		c.insets=new Insets(2,0,2,0);
		c.gridy=0;
		c.gridx=0;
		p.add(new JLabel("Nume"),c);
		c.gridx++;
		nume=new JTextField(27);
		p.add(nume,c);
		c.gridx++;
		p.add(new JLabel("Perioada"),c);
		c.gridx++;
		perioada=new JTextField(5);
		p.add(perioada,c);
		c.gridx++;
		p.add(new JLabel("Sedinte"),c);
		c.gridx++;
		sedinte=new JTextField(5);
		p.add(sedinte,c);
		c.fill=GridBagConstraints.HORIZONTAL;
		final TipContractePanel f=this;
		c.gridx++;
		JButton b=new JButton(LangRoAll.salveaza);
		b.addActionListener(new SaveTipContractListener(this,f));
		p.add(b,c);
		c.fill=GridBagConstraints.NONE;
		c.gridy++;

		c.gridx=0;
		p.add(new JLabel(LangRoAll.produs),c);
		c.gridx++;
		produse=new JComboBox();
		p.add(produse,c);
		c.gridx++;
		p.add(new JLabel("Renew"),c);
		c.gridx++;
		renew=new JTextField(5);
		p.add(renew,c);
		c.gridx++;
		p.add(new JLabel("Graced"),c);
		c.gridx++;
		graced=new JTextField(5);
		p.add(graced,c);
		c.fill=GridBagConstraints.HORIZONTAL;
		c.gridx++;
		b=new JButton(LangRoAll.sterge);
		b.addActionListener(new DeleteTipContractListener(this,f));
		p.add(b,c);
		p.setBorder(new TitledBorder("Salvare/stergere"));
		return p;
	}
	/**
	 * A null argument empties every text field but leaves the product combo on its current item. A
	 * product id that no longer resolves also leaves the combo unchanged.
	 */
	public void setObjectToEdit(TipContract tc)
	{
		String tNume="";
		String tPerioada="";
		String tRenew="";
		String tGraced="";
		String tSedinte="";
		if(tc!=null)
		{
			tNume=tc.getNume();
			tPerioada=tc.getPerioada()+"";
			tRenew=tc.getRenew()+"";
			tGraced=tc.getGraced()+"";
			tSedinte=tc.getNrSedinte()+"";
			// Selecting by object only works when an equal Product is already in the combo, which
			// rebuildProductsCombo fills from the same NomeclaturaLogic.
			Product prod=NomeclaturaLogic.getInstance().getProductById(tc.getIdProdus());
			if(prod!=null) produse.setSelectedItem(prod);
		}
		sedinte.setText(tSedinte);
		nume.setText(tNume);
		perioada.setText(tPerioada);
		renew.setText(tRenew);
		graced.setText(tGraced);
		this.toEdit=tc;
	}
	public AbstractTM buildTableModel()
	{
		return new AbstractTM(buildColumns(),buildTypes(),new TipContractTableModel(this));
	}
	/**
	 * The table is displayed before the mouse listener is added, and the product combo is filled
	 * before the products listener is registered.
	 */
	@Override
	public void doStuff()
	{
		display();
		table.addMouseListener(new TipContractMouseListener(this));
		rebuildProductsCombo();
		ProductsListener pl=new ProductsListener(this);
		RestLogic.getInstance().addListener(pl,2);
	}
	/**
	 * Clears and refills the combo, which also drops any product the form had selected. The
	 * products are copied into a new Vector, so sorting by name does not reorder the collection
	 * that NomeclaturaLogic returned.
	 */
	public void rebuildProductsCombo()
	{
		produse.removeAllItems();
		Vector v=new Vector(NomeclaturaLogic.getInstance().getAllProducts(-1));
		Collections.sort(v,new ProductNameComparator(this));
		for(Enumeration e=v.elements();e.hasMoreElements();)
		{
			Product p=(Product)e.nextElement();
			produse.addItem(p);
		}
	}
}
