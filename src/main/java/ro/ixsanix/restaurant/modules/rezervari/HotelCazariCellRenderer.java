/*
 * Swing renderer for a table of CazariBean rows. For each cell it takes the bean at the same index
 * from the shared AbstractTM model's data vector and lets the default renderer prepare the cell.
 * Column 2 is coloured by the bean's status look and every other column by the bean's own selected
 * flag. It also builds an HTML tooltip describing the cazare. Table row indexes are used directly
 * as model indexes, so the rows shown must be in the same order as the model data.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.gui.table.AbstractTM;

public class HotelCazariCellRenderer extends DefaultTableCellRenderer {
    
    
    /**
     * Source of the beans. Its data vector must hold a CazariBean at every index the table
     * renders, or the cast below fails.
     */
    private AbstractTM model;
    
    public HotelCazariCellRenderer(AbstractTM model) {
        this.model=model;
    }
    
    public Component getTableCellRendererComponent(JTable table, Object
            value, boolean isSelected, boolean hasFocus, int row, int
            column) {
        // Called first so the default text and border are set. The colours it chooses are then
        // overwritten below.
        super.getTableCellRendererComponent(table, value, isSelected,hasFocus, row, column);
        // Objectul mapat
        CazariBean line = (CazariBean)model.getData().elementAt(row);
        // Column 2 ignores selection and always shows the status colours from the bean's cached
        // look.
        if(column==2){
            // Setez graficul
            ListaCamereCell cell=line.getLooks();
            setBackground(cell.getBackground());
            setForeground(cell.getForeground());
        } else {
            // Uses the bean's selected flag instead of the table's isSelected argument, so
            // highlighting follows the model rather than the table's selection.
            if(line.isSelected()){
                setBackground(Color.black);
                setForeground(Color.white);
            } else {
                setBackground(Color.white);
                setForeground(Color.black);
            }
        }
        
        
        // Setez descrierea
        
        String text="";
        // Rows whose idCalendar is zero or negative get an empty tooltip string. Because the
        // tooltip is set on every call, a reused renderer does not keep the previous row's text.
        if (line.getIdCalendar()>0) {
            java.util.Date start=line.getStart();
            String s="-";
            if(start!=null){
                s=Formatters.DATE_AND_TIME_FORMAT.format(start);
            }
            String e="-";
            java.util.Date stop=line.getStop();
            if(stop!=null){
                e=Formatters.DATE_AND_TIME_FORMAT.format(stop);
            }
            String client="-";
            String date="-";
            Client c=line.getTurist();
            if(c!=null){
                client=c.toString();
            }
            if(c!=null){
                // The "<br><li>" separator makes each contact entry appear as its own item inside
                // the HTML tooltip.
                date=c.getDateContact("<br><li>");
            }
            text="<html>Camera: "+line.getCamera();
            text+="<br>Id: "+line.getIdCalendar();
            text+="<br>Client: "+client;
            text+="<br>";
            text+="Start: "+s;
            text+="<br>";
            text+="Stop: "+e;
            text+="<br>";
            text+="Date contact: "+date;
            text+="</html>";
        }
        setToolTipText(text);
        return this;
        
    }
}
