/*
 * Lets the user tick, for each section/location row, the magazii (stores) it is linked to, and
 * saves those links. buildColumns loads the magazii and builds one checkbox column per magazie
 * after a text column; buildData supplies SectieMagazieEntry rows from RestLogic. Edits change
 * each entry's value vector in place, with the single- or multi-select rule taken from VpConfig.
 * The save button checks every row has a magazie, asks for confirmation if any does not, then
 * writes the whole model back through RestLogic.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.SectieMagazieEntry;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class SectiiMagaziiPanel extends AbstractListPanel{
    
    private AbstractTM tm;
    private String[] columns;
    /**
     * Magazii in the order buildColumns loaded them; checkbox column n maps to element n-1, so
     * this field and columns must come from the same buildColumns call.
     */
    private Vector magazii;
    
    public AbstractTM buildTableModel(){
        // buildColumns runs before buildTypes here because Java evaluates arguments left to right,
        // and buildTypes sizes its array from the columns field that buildColumns fills.
        tm=new AbstractTM(buildColumns(),buildTypes(),new TmInterface(){
            
            public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data){
                SectieMagazieEntry mp=(SectieMagazieEntry)data.elementAt(rowIndex);
                // Column 0 is the read-only section label, so only checkbox columns change the
                // entry.
                if(columnIndex>0){
                    boolean b=((Boolean)aValue).booleanValue();
                    Object magazie=magazii.get(columnIndex-1);
                    Vector mpValues=mp.getValues();
                    // In multi-select mode unticking removes just that magazie. Otherwise the
                    // vector is cleared first, so ticking leaves exactly one magazie and unticking
                    // leaves none.
                    if(VpConfig.getInstance().selectMultipleMagazii){                        
                        if(b==false){
                            mpValues.remove(magazie);
                        }
                    }else{
                        mpValues.clear();
                    }
                    if(b==true){
                        mpValues.add(magazie);
                    }
                    // The whole table is redrawn, not one cell, because in single-select mode
                    // clearing the vector also unticks the row's other columns.
                    tm.fireTableDataChanged();
                }
            }
            
            public boolean isCellEditable(int rowIndex, int columnIndex){
                if(columnIndex>0){
                    return true;
                }
                return false;
            }
            
            public Object getValueAt(int rowIndex, int columnIndex, Vector data){
                SectieMagazieEntry mp=(SectieMagazieEntry)data.elementAt(rowIndex);
                switch(columnIndex){
                case 0:
                    return mp.getSectie()+"-"+mp.getLocatie();
                default:
                    // The lookup passes the column's label string, while setValueAt stores the
                    // Magazie object itself.
                    return mp.containsMagazie(columns[columnIndex]);
                }
            }
        });
        return tm;
    }
    
    public JPanel getBottomPanel(){        
        JPanel actiuni=new JPanel(new GridBagLayout());
        GridBagConstraints c=new GridBagConstraints();
        c.fill=GridBagConstraints.BOTH;
        c.anchor=GridBagConstraints.CENTER;        
        c.insets=new Insets(2,2,2,2);
        c.weightx=1;
        c.weighty=1;
        c.gridx=0;
        c.gridy=0;
        final JPanel parent=this;
        JButton valideaza=new JButton(LangRoAll.salveaza);
        valideaza.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                // If any row has no magazie, the user must confirm before saving; declining aborts
                // with nothing written.
                boolean ok=isAllCompleted();
                if(!ok){
                    ok=DialogUtils.confirmDialog(parent,"Exista sectii fara o magazie asociata. Daca continuati, nu se va efectua scaderea de stoc pentru aceste sectii.","Doriti sa continuati");
                }
                if(ok){
                    // Saves every row in the model, including rows left without a magazie once the
                    // user confirmed.
                    RestLogic.getInstance().saveSectieMagaziiEntries(tm.getData());
                    DialogUtils.okDialog(parent,"Daca modulul DESCARCARE este pe alt computer, OBLIGATORIU SI URGENT Restart la ACEL computer/soft !!",LangRoAll.atentie);
                    DialogUtils.okDialog(parent,"Operatie efectuata", LangRoAll.succes);
                }
            }
        });
        actiuni.add(valideaza,c);
        actiuni.setBorder(new TitledBorder(LangRoAll.actiuni));
        return actiuni;
    }
        
    private boolean isAllCompleted(){
        Iterator iter=tm.getData().iterator();    
        while(iter.hasNext()){
            SectieMagazieEntry element=(SectieMagazieEntry)iter.next();
            // Stops at the first row without a magazie; an empty model counts as complete.
            if(!element.isMagazieSet()){
                return false;
            }        
        }
        return true;
    }
    
    public Vector buildData(){
        return RestLogic.getInstance().getSectieMagazieEntries();    
    }
    
    public String[] buildColumns(){
        magazii=StockLogic.getInstance().getMagazii();
        // One extra slot for the section column: with 3 magazii the array has 4 entries, and
        // column 2 shows magazii element 1.
        columns=new String[magazii.size()+1];
        columns[0]=LangRoAll.sectie;
        int i=1;
        Iterator iter=magazii.iterator();
        while(iter.hasNext()){
            Magazie element=(Magazie)iter.next();
            columns[i]=element.getLabel();
            i++;
        }
        return columns;
    }
    
    public Class[] buildTypes(){
        Class[] types=new Class[columns.length];
        types[0]=String.class;
        for(int i=1;i<types.length;i++){
            types[i]=Boolean.class;
        }
        return types;
    }
    
    public void doStuff(){
        display();
    }
    
    public Vector getData(){
        return tm.getData();    
    }    

}
