/*
 * Colours table cells by the production status of the row's entry in the model data. String
 * entries are grey. Statuses 7, 6, 5 and 1 map to white, yellow, red and cyan. The text comes from
 * the parent renderer's call before colouring.
 */
package ro.ixsanix.productie.gui;

import java.awt.Color;
import java.awt.Component;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import ro.ixsanix.productie.ProductieEntry;
import ro.ixsanix.utils.gui.table.AbstractTM;

public class ProductieCellRenderer extends DefaultTableCellRenderer {
    private AbstractTM model;
    public ProductieCellRenderer(AbstractTM model){
        this.model = model;
    }
   
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

         super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        
         // Rows past the end of the data, or a null data vector, get the parent renderer's default
         // look and no colour is read.
         if (model.getData() == null || row >= model.getData().size())
        	 return this;

         Vector v = model.getData();
        
         // The view row index is used directly as the data index, so view and model row order must
         // match.
         Object anObject = v.elementAt(row);

         if (anObject instanceof String) {
                 this.setBackground(Color.GRAY);
         } else {
            
                 ProductieEntry pe = (ProductieEntry)anObject;

                 int status = pe.getStatus();
                 switch(status){
                     case 7:
                        this.setBackground(Color.WHITE);
                        break;
                     case 6:
                        this.setBackground(Color.YELLOW);
                        break;
                     case 5:
                        this.setBackground(Color.RED);
                        break;
                     case 1:
                        this.setBackground(Color.CYAN);
                        break;
                     // Any other status gets no colour of its own here.
                     default:
                         ; 
                 }
         }
         return this;
    }
}
