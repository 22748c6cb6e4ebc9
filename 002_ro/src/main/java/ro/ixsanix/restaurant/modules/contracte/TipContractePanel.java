/*
 * Lists contract types in a table and lets the user create, edit or delete them through a form
 * below it. Double-clicking a row loads that type into the form through setObjectToEdit, which
 * also stores it in toEdit. Saving then updates that stored object instead of adding a new one.
 * Both save and delete reload the table and clear the form afterwards. The product combo is filled
 * once in doStuff and rebuilt on each dataChanged event from the listener registered there, sorted
 * by product name.
 */
package ro.ixsanix.restaurant.modules.contracte;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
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
import ro.ixsanix.restaurant.util.CompareUtils;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class TipContractePanel extends AbstractListPanel{
	private JTextField nume;
	private JTextField perioada,renew,graced,sedinte;
	/**
	 * Contract type loaded into the form, or null when the form holds a new entry; this decides
	 * whether save adds a record or updates one.
	 */
	private TipContract toEdit;

	private JComboBox produse;

	/**
	 * Column headers; their order must match the column indexes handled in getValueAt of
	 * buildTableModel.
	 */
	public String[] buildColumns(){
		return new String[] {"Nume", "Perioada", LangRoAll.produs,
			"Nr sedinte", "Renew", "Graced"
		};
	}

	public Vector buildData(){
		return ContracteLogic.getInstance().getTipuriContract();
	}

	/**
	 * Every column is typed as String, matching the string values getValueAt returns.
	 */
	public Class[] buildTypes(){
		return Utils.getStringClass(buildColumns().length);
	}

	/**
	 * Builds a two-row form. The first row holds name, period, sessions and save; the second holds
	 * product, renew, graced and delete. The text fields and the combo are created here, so
	 * setObjectToEdit and rebuildProductsCombo need this to have run first.
	 */
	public JPanel getBottomPanel(){
		final TipContractePanel owner=this;

		JPanel bottom=new JPanel(new GridBagLayout());
		GridBagConstraints c=new GridBagConstraints();
		c.anchor=GridBagConstraints.CENTER;
		c.fill=GridBagConstraints.NONE;
		c.weightx=1.0;
		c.gridheight=1;
		c.gridwidth=1;
		c.insets=new Insets(2,0,2,0);

		c.gridy=0;c.gridx=0;

		bottom.add(new JLabel("Nume"),c);

		c.gridx++;

		nume=new JTextField(27);
		bottom.add(nume,c);

		c.gridx++;

		bottom.add(new JLabel("Perioada"),c);

		c.gridx++;

		perioada=new JTextField(5);
		bottom.add(perioada,c);

		c.gridx++;

		bottom.add(new JLabel("Sedinte"),c);

		c.gridx++;

		sedinte=new JTextField(5);
		bottom.add(sedinte,c);

		// Buttons stretch to fill their cell horizontally, while text fields keep their preferred
		// width.
		c.fill=GridBagConstraints.HORIZONTAL;

		c.gridx++;

		JButton salveaza=new JButton(LangRoAll.salveaza);

		// Checks the fields one at a time in the order name, period, renew, graced, sessions. The
		// first invalid one shows an error, is cleared and gets focus, and nothing is saved.
		salveaza.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				String nume_=nume.getText();
				if (!Validators.correctString(nume_)){
					DialogUtils.errorDialog(owner,"Nume incorect",LangRoAll.nuPotContinua);
					nume.setText("");nume.requestFocus();
				}
				else{
					String perioada_=perioada.getText();
					if (!Validators.correctInteger(perioada_)){
						DialogUtils.errorDialog(owner,"Perioada incorecta",LangRoAll.nuPotContinua);
						perioada.setText("");perioada.requestFocus();
					}
					else{
						String renew_=renew.getText();
						if (!Validators.correctInteger(renew_)){
							DialogUtils.errorDialog(owner,"Renew incorect",LangRoAll.nuPotContinua);
							renew.setText("");renew.requestFocus();
						}
						else{
							String graced_=graced.getText();
							if (!Validators.correctInteger(graced_)){
								DialogUtils.errorDialog(owner,"Graced incorect",LangRoAll.nuPotContinua);
								graced.setText("");graced.requestFocus();
							}
							else{
								String sedinte_=sedinte.getText();
								if (!Validators.correctInteger(sedinte_)){
									DialogUtils.errorDialog(owner,"Numar sedinte incorect. Alegeti -1 pentru nelimitate, sau > 0.",LangRoAll.nuPotContinua);
									sedinte.setText("");sedinte.requestFocus();
								}
								else{
									// numar sedinte
									int perioada__=Integer.parseInt(perioada_);
									int sedinte__=Integer.parseInt(sedinte_);

									// A product must be selected, and the combo has no selection
									// when no products were loaded.
									Product produs=(Product) produse.getSelectedItem();
									if (produs==null){
										DialogUtils.errorDialog(owner,"Alegeti un produs",LangRoAll.nuPotContinua);
										return;
									}
									else{
										int renew__=Integer.parseInt(renew_);
										int graced__=Integer.parseInt(graced_);

										// With no loaded type a new record is added; otherwise the
										// same TipContract object is changed in place and passed
										// to updateTipContract.
										if ((toEdit==null)){
											ContracteLogic.getInstance().addTipContract(nume_,perioada__,produs.getId(),
												renew__,graced__,sedinte__);
										}
										else{
											toEdit.setGraced(graced__);
											toEdit.setNume(nume_);
											toEdit.setPerioada(perioada__);
											toEdit.setRenew(renew__);
											toEdit.setNrSedinte(sedinte__);
											toEdit.setIdProdus(produs.getId());

											ContracteLogic.getInstance().updateTipContract(toEdit);
										}

										// Reloads the table, then clears the form so toEdit
										// becomes null and the next save creates a new type.
										refreshTable();

										setObjectToEdit(null);
										nume.requestFocus();
									}
								}
							}
						}
					}
				}

			}
		});

		bottom.add(salveaza,c);

		c.fill=GridBagConstraints.NONE;
		c.gridx=0;
		c.gridy++;

		bottom.add(new JLabel(LangRoAll.produs),c);

		c.gridx++;
		produse=new JComboBox();
		bottom.add(produse,c);

		c.gridx++;

		bottom.add(new JLabel("Renew"),c);

		c.gridx++;

		renew=new JTextField(5);
		bottom.add(renew,c);

		c.gridx++;

		bottom.add(new JLabel("Graced"),c);

		c.gridx++;

		graced=new JTextField(5);
		bottom.add(graced,c);

		c.fill=GridBagConstraints.HORIZONTAL;

		c.gridx++;

		JButton sterge=new JButton(LangRoAll.sterge);

		sterge.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// The table is refreshed and the form cleared even when the user declines the
				// confirmation.
				if (DialogUtils.confirmDialog(owner,"Stergem acest tip de contract",LangRoAll.confirmare)){
					ContracteLogic.getInstance().deleteTipContract(toEdit);
				}

				refreshTable();
				setObjectToEdit(null);
				nume.requestFocus();
			}
		});

		bottom.add(sterge,c);

		bottom.setBorder(new TitledBorder("Salvare/stergere"));

		return bottom;
	}

	/**
	 * Fills the fields from tip, or blanks them when tip is null. The product combo changes only
	 * when the type's product id resolves to a product; otherwise it keeps its current selection.
	 */
	public void setObjectToEdit(TipContract tip){
		String nume_="";
		String perioada_="";
		String renew_="";
		String graced_="";
		String numarSedinte_="";

		if (tip!=null){
			// avem ceva de afisat
			nume_=tip.getNume();
			perioada_=tip.getPerioada()+"";
			renew_=tip.getRenew()+"";
			graced_=tip.getGraced()+"";
			numarSedinte_=tip.getNrSedinte()+"";

			Product produsActual=NomeclaturaLogic.getInstance().getProductById(tip.getIdProdus());

			if (produsActual!=null){
				produse.setSelectedItem(produsActual);
			}

		}

		sedinte.setText(numarSedinte_);
		nume.setText(nume_);
		perioada.setText(perioada_);
		renew.setText(renew_);
		graced.setText(graced_);

		// Set last, so the save button knows whether it is editing this type.
		toEdit=tip;
	}

	/**
	 * Read-only model: setValueAt does nothing and isCellEditable returns false for every cell.
	 * Numbers are shown as strings, so a period of 30 becomes "30".
	 */
	public AbstractTM buildTableModel(){
		return new AbstractTM(buildColumns(),buildTypes(),new TmInterface(){
			public void setValueAt(Object val, int rowIndex,int columnIndex, Vector data){
			}
			public boolean isCellEditable(int arg0, int arg1){
				return false;
			}

			public Object getValueAt(int rowIndex, int columnIndex, Vector data){
				TipContract curent=(TipContract) data.elementAt(rowIndex);

				switch (columnIndex){
					case 0:{
						return curent.getNume();
					}
					case 1:{
						return curent.getPerioada()+"";
					}
					case 2:{
						// If the product id no longer resolves, the cell is left empty.
						Product produsCurent=NomeclaturaLogic.getInstance().getProductById(curent.getIdProdus());
						return produsCurent==null?"":produsCurent.getName();
					}
					case 3: {
						return curent.getNrSedinte()+"";
					}
					case 4:{
						return curent.getRenew()+"";
					}
					case 5: {
						return curent.getGraced()+"";
					}
				}

				// Column indexes outside 0 to 5 yield null.
				return null;
			}

		});
	}

	@Override
	public void doStuff(){
		// The table listener, the combo fill and the data listener below come after display(),
		// because they use table and produse.
		display();

		table.addMouseListener(new MouseListener(){
			public void mouseClicked(MouseEvent arg0){
			}

			public void mouseEntered(MouseEvent arg0){
			}

			public void mouseExited(MouseEvent arg0){
			}

			public void mousePressed(MouseEvent e){
				// A press with a click count of two or more counts as a double-click. A point
				// outside any row gives -1 and is ignored.
				if (e.getClickCount()>=2){
					int index=table.rowAtPoint(e.getPoint());
					if (index!=-1){
						TipContract obj=(TipContract) tm.getObjectAt(index);
						setObjectToEdit(obj);
					}
				}
			}

			public void mouseReleased(MouseEvent arg0){
			}

		});

		rebuildProductsCombo();

		EventListener listener=new EventListener(){
			public void dataChanged(){
				rebuildProductsCombo();
			}
			public String getName(){
				return "TipContractePanel_Products";
			}
		};

		// Whenever this listener's dataChanged fires, the product combo is rebuilt so new or
		// renamed products appear.
		RestLogic.getInstance().addListener(listener,2);
	}

	/**
	 * Empties the combo and refills it from getAllProducts(-1). The products are copied into a new
	 * Vector, so sorting by name does not reorder the collection that was returned.
	 */
	public void rebuildProductsCombo(){
		produse.removeAllItems();
		Vector produse_=(new Vector(NomeclaturaLogic.getInstance().getAllProducts(-1)));

		Collections.sort(produse_,new Comparator(){
			public int compare(Object o1, Object o2) {
				return CompareUtils.compareProductsByName(o1,o2);
			}
		});

		Iterator<Product> it=produse_.iterator();

		while (it.hasNext()){
			produse.addItem(it.next());
		}
	}

}
