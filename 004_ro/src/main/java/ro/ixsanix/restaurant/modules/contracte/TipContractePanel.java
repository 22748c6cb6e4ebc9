/*
 * Shows contract types in a read-only table and edits them through a form below it.
 * Double-clicking a row loads that type into the form. The save button then either adds a new type
 * or updates the loaded one, depending on whether an edit target is set. The form fields and
 * product combo are created by getBottomPanel, so setObjectToEdit and rebuildProductsCombo rely on
 * it having run first. The product combo is filled from the product catalogue sorted by name and
 * is rebuilt whenever RestLogic notifies the registered listener.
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

public class TipContractePanel extends AbstractListPanel
{
    private JTextField nume;
    private JTextField perioada;
    private JTextField renew;
    private JTextField graced;
    private JTextField sedinte;
    
    /**
     * The type loaded from the table for editing; null means save creates a new type, otherwise
     * save changes this object's fields in place and passes it to updateTipContract.
     */
    private TipContract toEdit;

    /**
     * Holds Product objects only; the cast in the save handler depends on every item being a
     * Product.
     */
    private JComboBox produse;

    /**
     * Column order here must match the switch in buildTableModel's getValueAt, where product is
     * column 2 and sessions column 3.
     */
    public String[] buildColumns()
    {
        return new String[]{"Nume", "Perioada", LangRoAll.produs, "Nr sedinte", "Renew", "Graced"};
    }

    /**
     * Rows are the TipContract objects themselves; the table model and the double-click handler
     * cast each element back to TipContract.
     */
    public Vector buildData()
    {
        return ContracteLogic.getInstance().getTipuriContract();
    }

    /**
     * One String class per column, so the six headers give six String types; getValueAt turns
     * every number into text to match.
     */
    public Class[] buildTypes()
    {
        return Utils.getStringClass(buildColumns().length);
    }

    /**
     * Lays out two rows of seven grid columns: the first row holds name, period, sessions and the
     * save button, the second product, renew, graced and the delete button, so both buttons sit in
     * column 6.
     */
    public JPanel getBottomPanel()
    {
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 1;
        c.gridheight = 1;
        c.gridwidth = 1;
        // weightx 1 spreads spare width evenly across the columns, and the insets add only
        // vertical spacing between the two rows.
        c.insets = new Insets(2,0,2,0);
        
        c.gridy = 0;
        c.gridx = 0;
        
        result.add(new JLabel("Nume"), c);
        c.gridx++;
        nume = new JTextField(27);
        result.add(nume, c);
        
        c.gridx++;
        result.add(new JLabel("Perioada"), c);
        c.gridx++;
        perioada = new JTextField(5);
        result.add(perioada, c);

        c.gridx++;
        result.add(new JLabel("Sedinte"), c);
        c.gridx++;
        sedinte = new JTextField(5);
        result.add(sedinte, c);
        
        // Only the buttons are stretched to their column width; fill goes back to NONE before the
        // second row so the input fields keep their set widths.
        c.fill = GridBagConstraints.HORIZONTAL;
        // Inside the anonymous listeners this would mean the listener, so the panel is captured
        // here to own the dialogs.
        final JPanel parent = this;
        
        c.gridx++;
        JButton salveaza = new JButton(LangRoAll.salveaza);
        // Fields are checked in the order name, period, renew, graced, sessions. Only the first
        // bad field gets an error; it is cleared and focused. Only a successful save reaches the
        // setObjectToEdit(null) calls below, which empty all fields and drop the
        // edit target.
        salveaza.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent e)
            {
                
                String toAdd = nume.getText();
                
                if(Validators.correctString(toAdd))
                {
                    String per = perioada.getText();
                    if (Validators.correctInteger(per))
                    {
                        String ren = renew.getText();
                        if (Validators.correctInteger(ren))
                        {
                            String gra = graced.getText();
                            if (Validators.correctInteger(gra))
                            {
                                String sed = sedinte.getText();
                                if (Validators.correctInteger(sed))
                                {
                                    // Parsing follows validation, so these calls only see strings
                                    // that correctInteger accepted.
                                    int per_ = Integer.parseInt(per);
                                    int sed_ = Integer.parseInt(sed);
                                    Product p = (Product)produse.getSelectedItem();
                                    // The product is checked after all text fields, so a missing
                                    // product shows its own error and leaves every typed value in
                                    // place.
                                    if (p==null)
                                    {
                                        DialogUtils.errorDialog(parent, "Alegeti un produs", LangRoAll.nuPotContinua);
                                        return;
                                    }
                                    int ren_ = Integer.parseInt(ren);
                                    int gra_ = Integer.parseInt(gra);
                                    
                                    if (toEdit == null)
                                    {
                                        ContracteLogic.getInstance().addTipContract(toAdd, per_,p.getId(), ren_, gra_, sed_);
                                    }
                                    else
                                    {
                                        // The edit target itself is mutated and then passed to
                                        // updateTipContract; no copy is made here.
                                        toEdit.setGraced(gra_);
                                        toEdit.setNume(toAdd);
                                        toEdit.setPerioada(per_);
                                        toEdit.setRenew(ren_);
                                        toEdit.setNrSedinte(sed_);
                                        toEdit.setIdProdus(p.getId());
                                        
                                        ContracteLogic.getInstance().updateTipContract(toEdit);
                                    }
                                    
                                    // The table is refreshed before the form is reset, and focus
                                    // returns to the name field for the next entry.
                                    refreshTable();
                                    setObjectToEdit(null);
                                    nume.requestFocus();
                                }
                                else
                                {
                                    DialogUtils.errorDialog(parent, "Numar sedinte incorect. Alegeti -1 pentru nelimitate, sau > 0.", LangRoAll.nuPotContinua);
                                    sedinte.setText("");
                                    sedinte.requestFocus();
                                    return;
                                }
                            }
                            else
                            {
                                DialogUtils.errorDialog(parent, "Graced incorect", LangRoAll.nuPotContinua);
                                graced.setText("");
                                graced.requestFocus();
                                return;
                            }
                        }
                        else
                        {
                            DialogUtils.errorDialog(parent, "Renew incorect", LangRoAll.nuPotContinua);
                            renew.setText("");
                            renew.requestFocus();
                            return;
                        }
                    }
                    else
                    {
                        DialogUtils.errorDialog(parent, "Perioada incorecta", LangRoAll.nuPotContinua);
                        perioada.setText("");
                        perioada.requestFocus();
                        return;
                    }
                }
                else
                {
                    DialogUtils.errorDialog(parent, "Nume incorect", LangRoAll.nuPotContinua);
                    nume.setText("");
                    nume.requestFocus();
                    return;
                    
                }
                // This runs only after a successful save; each validation error returns earlier
                // and keeps the other fields and the edit target.
                setObjectToEdit(null);
                
            }
            
        });
        result.add(salveaza, c);
        
        // The second row restarts at column 0 so its fields line up under those of the first row.
        c.fill = GridBagConstraints.NONE;
        c.gridx=0;
        c.gridy++;
        
        result.add(new JLabel(LangRoAll.produs), c);
        c.gridx++;
        // Empty until rebuildProductsCombo runs from doStuff.
        produse = new JComboBox();
        result.add(produse, c);
        
        c.gridx++;
        result.add(new JLabel("Renew"), c);
        c.gridx++;
        renew = new JTextField(5);
        result.add(renew, c);

        c.gridx++;
        result.add(new JLabel("Graced"), c);
        c.gridx++;
        graced = new JTextField(5);
        result.add(graced, c);
        
        c.fill = GridBagConstraints.HORIZONTAL;
        
        c.gridx++;
        JButton sterge = new JButton(LangRoAll.sterge);
        sterge.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent e)
            {
                // Only the deletion depends on the confirmation; the table refresh and form reset
                // below run whether the user confirms or not.
                if (DialogUtils.confirmDialog(parent, "Stergem acest tip de contract", LangRoAll.confirmare))
                {
                    ContracteLogic.getInstance().deleteTipContract(toEdit);
                    
                }

                refreshTable();
                setObjectToEdit(null);
                nume.requestFocus();
                
            }
            
        });
        
        result.add(sterge, c);
        
        result.setBorder(new TitledBorder("Salvare/stergere"));
        return result;
    }


    /**
     * Fills the form from a contract type, or empties the text fields when given null. The product
     * combo changes only for a non-null type whose product is found, so after a reset it keeps its
     * last selection. Fields are written before toEdit is replaced, so the next save acts on this
     * type.
     */
    public void setObjectToEdit(TipContract tipContract)
    {
        String nume_ = "";
        String perioada_ = "";
        String renew_ = "";
        String graced_ = "";
        String sed_ = "";
        
        if (tipContract != null)
        {
            nume_ = tipContract.getNume();
            perioada_ = tipContract.getPerioada()+"";
            renew_ = tipContract.getRenew()+"";
            graced_ = tipContract.getGraced()+"";
            sed_ = tipContract.getNrSedinte()+"";
            
            Product p = NomeclaturaLogic.getInstance().getProductById(tipContract.getIdProdus());
            if (p!= null)
            {
                // For a non-editable combo, JComboBox selects the list entry equal to p; if no
                // entry is equal, the selection stays as it was.
                produse.setSelectedItem(p);
            }
        
        }
        sedinte.setText(sed_);
        nume.setText(nume_);
        perioada.setText(perioada_);
        renew.setText(renew_);
        graced.setText(graced_);
        toEdit = tipContract;
    }

    public AbstractTM buildTableModel()
    {
        // Cells are read-only and setValueAt ignores input, so changes go through the form below,
        // not the table cells.
        AbstractTM result = new AbstractTM(buildColumns(), buildTypes(), new TmInterface(){

            public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data)
            {

            }

            public boolean isCellEditable(int rowIndex, int columnIndex)
            {
                return false;
            }

            public Object getValueAt(int rowIndex, int columnIndex, Vector data)
            {
                // Each row is the TipContract from buildData; numeric values become text with +""
                // to match the String column types.
                TipContract tipContract = (TipContract)data.elementAt(rowIndex);
                switch (columnIndex)
                {
                    case 0:
                    {
                        return tipContract.getNume();
                    }
                    case 1:
                    {
                        return tipContract.getPerioada()+"";
                    }
                    case 2:
                    {
                        // The product name is looked up each time this cell is read; a product
                        // that is not found shows as an empty cell.
                        Product p = NomeclaturaLogic.getInstance().getProductById(tipContract.getIdProdus());
                        return p == null ? "" : p.getName();
                    }
                    case 3:
                    {
                        return tipContract.getNrSedinte()+"";
                    }
                    case 4:
                    {
                        return tipContract.getRenew()+ "";
                    }
                    case 5:
                    {
                        return tipContract.getGraced() + "";
                    }
               }
                // Reached only for a column index outside 0 to 5.
                return null;
            }
            
        }
        );
        return result;
    }

    /**
     * Runs display, then adds the double-click handler to table, fills the product combo and
     * subscribes to product changes so the combo is refilled later.
     */
    public void doStuff()
    {
        display();
        table.addMouseListener(new MouseListener(){

            public void mouseClicked(MouseEvent e)
            {
            }

            public void mouseEntered(MouseEvent e)
            {
            }

            public void mouseExited(MouseEvent e)
            {
            }

            public void mouseReleased(MouseEvent e)
            {
            }

            public void mousePressed(MouseEvent e)
            {
                // The check runs on press, so the row loads on the second press of a double-click;
                // single clicks do nothing.
                if (e.getClickCount() >= 2)
                {
                    int selRow = table.rowAtPoint(e.getPoint());
                    // rowAtPoint gives -1 when the click is not on any row, so clicks on empty
                    // table area are ignored.
                    if (selRow != -1)
                    {
                        TipContract tc = (TipContract)tm.getObjectAt(selRow);
                        
                        setObjectToEdit(tc);
                    }
                }
            }
            
        });
        
        rebuildProductsCombo();
        
        EventListener productsListener = new EventListener()
        {
            
            public void dataChanged()
            {
                rebuildProductsCombo();
            }
        
            public String getName()
            {
                return "TipContractePanel_Products";
            }
        };
        RestLogic.getInstance().addListener(productsListener, 2);
        
    }

    /**
     * Rebuilds the combo from scratch. removeAllItems clears the selection, and with JComboBox's
     * default model the first product added becomes selected, so an earlier choice is lost after
     * each rebuild.
     */
    public void rebuildProductsCombo()
    {
        produse.removeAllItems();
        // Products are copied into a new Vector so sorting does not reorder the collection
        // returned by getAllProducts.
        Vector sorted = new Vector(NomeclaturaLogic.getInstance().getAllProducts(-1));
        Collections.sort(sorted, new Comparator(){

            public int compare(Object o1, Object o2)
            {
                return CompareUtils.compareProductsByName(o1, o2);
            }
            
        });
        Iterator iter = sorted.iterator();
        while (iter.hasNext())
        {
            Product element = (Product) iter.next();
            produse.addItem(element);
        }
    }
}
