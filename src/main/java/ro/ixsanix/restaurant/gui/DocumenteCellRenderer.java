/*
 * Colours each row of a Swing table by the status of the document at that row: processed documents
 * get yellow, validated ones green and every other status red, always with black text. The
 * document is looked up by the row index passed to the renderer.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.documente.Document;
import ro.ixsanix.utils.gui.table.AbstractTM;

public class DocumenteCellRenderer extends DefaultTableCellRenderer {

    /**
     * Holds the table data from which each rendered row's Document is read.
     */
    private AbstractTM model;

    public DocumenteCellRenderer(AbstractTM tm) {
        super();
        this.model = tm;
    }

    @Override
    public Component getTableCellRendererComponent(
                            JTable table,
                            Object value,
                            boolean isSelected,
                            boolean hasFocus,
                            int row,
                            int column)
    {
        // The superclass sets the cell text first. The colours set below replace its selection
        // colours, so selected rows still show their status colour.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        Document doc = (Document)model.getData().elementAt(row);
        // the row colour follows the document status
        if (doc.getStatus() == Constants.STATUS_DOCUMENT_PROCESAT)
        {
            setBackground(Color.YELLOW);
            setForeground(Color.BLACK);
        }
        else if (doc.getStatus() == Constants.STATUS_DOCUMENT_VALIDAT)
        {
            setBackground(Color.GREEN);
            setForeground(Color.BLACK);
        }
        else
        {
            setBackground(Color.RED);
            setForeground(Color.BLACK);
        }
        // This one component is reused for every cell, which is why each branch sets both colours.
        return this;
    }
}
