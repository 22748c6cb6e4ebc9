/*
 * Builds a read-only history view for one natural-person client, fetching all its data once while
 * the panel is constructed. display() places four bordered sub-panels on a grid: general data,
 * observations, sales history and documents. Each build method reads the client and
 * historyInterface fields, so the constructor must set both before calling display(). Nothing
 * refreshes afterwards. In the documents table, pressing the mouse shows an "Open" popup that
 * opens the stored file of the row under the pointer.
 */
package ro.ixsanix.clienti.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.DocumenteClient;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.documente.DocumenteLogic;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class IstoricClientPanel extends JPanel {

    /**
     * Client whose data every sub-panel shows; also passed to historyInterface and ClientLogic.
     */
    private ClientPersFizica client;

    /**
     * Source of comments, sales and receipt totals for the client.
     */
    private ClientHistoryInterface historyInterface;

    /**
     * Both fields are assigned before display() because every builder it calls dereferences them.
     */
    public IstoricClientPanel(ClientPersFizica client, ClientHistoryInterface historyInterface) {
        this.client = client;
        this.historyInterface = historyInterface;
        display();
    }

    /**
     * Resulting grid: row 0 col 0 is general data with weighty 0.1; col 1 across rows 0-1 is
     * observations; row 1 col 0 is the sales history; row 2 across cols 0-1 is documents with
     * weighty 0.3. One constraints object is reused for all four, so each step must reset any
     * gridheight or gridwidth left over from the previous one.
     */
    private void display() {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.gridheight = 1;
        c.gridwidth = 1;
        c.weightx = 1;
        c.weighty = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;

        c.gridx = 0;
        c.gridy = 0;
        c.weighty = 0.1;
        c.fill = GridBagConstraints.BOTH;
        JPanel datepacient = buildDatePacient();
        datepacient.setBorder(new TitledBorder("Generale"));
        add(datepacient, c);
        
        c.gridx++;
        // Height 2 lets the observations panel span both the general-data row and the history row
        // beside it.
        c.gridheight = 2;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        JPanel comentarii = buildComentarii();
        comentarii.setBorder(new TitledBorder("Observatii"));
        add(comentarii, c);
        
        c.gridy++;       
        c.gridx = 0;
        // Reset from the previous step's height of 2; otherwise the history panel would also span
        // two rows.
        c.gridheight = 1;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        JPanel istoric = buildIstoricVanzari();
        istoric.setBorder(new TitledBorder("Istoric"));
        add(istoric, c);
        
        c.gridy++;
        c.gridx = 0;
        // Width 2 stretches the documents panel under both columns.
        c.gridwidth = 2;
        c.weighty = 0.3;
        c.fill = GridBagConstraints.BOTH;
        JPanel documente = buildDocumentePanel();
        documente.setBorder(new TitledBorder("Documente"));
        add(documente, c);
        
        
    }

    /**
     * Two-column grid of label and value rows: name, CNP, age and two account totals. Each value
     * is computed once here, so the labels do not update if the data changes later.
     */
    private JPanel buildDatePacient() {
        JPanel result = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.gridheight = 1;
        c.gridwidth = 1;
        c.weightx = 1;
        c.weighty = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.NONE;

        c.gridx = 0;
        c.gridy = 0;
        JLabel numeL = new JLabel("Nume");
        result.add(numeL, c);
        c.gridx++;
        JLabel nume = new JLabel(client.toString());
        result.add(nume, c);        
        
        c.gridy++;
        c.gridx = 0;
        numeL = new  JLabel("CNP");
        result.add(numeL,c);
        c.gridx++;
        nume = new JLabel(ClientLogic.getInstance().getCNPForClient(client));
        result.add(nume,c);
        
        c.gridy++;
        c.gridx = 0;
        JLabel varstaL = new JLabel("Varsta"); 
        result.add(varstaL, c); 
        
        c.gridx++;
        JLabel varsta = new JLabel(ClientLogic.getInstance().getVarstaForPF(client));
        result.add(varsta,c);         
        
        c.gridy++;
        c.gridx = 0;
        numeL = new  JLabel("Valoare cont - total");
        result.add(numeL,c);
        c.gridx++;
        // Total of receipts counted from the date DateUtils.getStartOfDays() returns, formatted
        // with two decimals.
        double total = historyInterface.getTotalIncasari(client, DateUtils.getStartOfDays());
        nume = new JLabel(Utils.getString2Decimals(total));
        result.add(nume,c);
        
        c.gridy++;
        c.gridx = 0;
        numeL = new  JLabel("Valoare cont - 6 luni");
        result.add(numeL,c);
        c.gridx++;
        // The six-month window is approximated as 180 days back from the current moment.
        total = historyInterface.getTotalIncasari(client, DateUtils.addDaysToDate(new Date(),-180));
        nume = new JLabel(Utils.getString2Decimals(total));
        result.add(nume,c);
        
        
        return result;
    }
    
    /**
     * Single-column table of comments. getValueAt ignores its data argument and indexes the
     * captured comments vector directly, showing each bean's toString().
     */
    private JPanel buildComentarii(){
        JPanel result  = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.gridheight = 1;
        c.gridwidth = 1;
        c.weightx = 1;
        c.weighty = 1;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.BOTH;        
        
        // Final so the anonymous table model below can capture it.
        final Vector<ClientHistoryCommentBean> comments = this.historyInterface.getComments(client);
        AbstractTM tm = new AbstractTM(new String[] { "Observatii" }, Utils.getStringClass(1), new TmInterface() {

            public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                return comments.get(rowIndex).toString();
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }

            public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {

            }

        });
        JTable items = new JTable(tm);
        // Populates the model after the table is attached, so the table shows the rows
        // immediately.
        tm.refresh(comments);

        JScrollPane scroll = new JScrollPane(items);
        result.add(scroll, c);
        return result;
    }
    
    /**
     * Sales table. Quantity is formatted with three decimals and price with two. The fifth column
     * shows the bean's getData() value, and unknown columns yield null.
     */
    private JPanel buildIstoricVanzari(){
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.gridheight = 1;
        c.gridwidth = 1;
        c.weightx = 1;
        c.weighty = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;        
        
        final String[] columns = { LangRoAll.detalii, LangRoAll.produs, LangRoAll.cantitate, LangRoAll.suma, LangRoAll.inchisNota };
        // One column class per header, obtained from Utils.getStringClass.
        Class[] types = Utils.getStringClass(columns.length);

        AbstractTM tm = new AbstractTM(columns, types, new TmInterface() {

            public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                ClientHistorySalesBean fe = (ClientHistorySalesBean) data.elementAt(rowIndex);
                switch (columnIndex) {
                    case 0:
                        return fe.getDetalii();
                    case 1:
                        return fe.getProdus();
                    case 2:
                        return Utils.getString3Decimals(fe.getCantitate());
                    case 3:
                        return Utils.getString2Decimals(fe.getPret());
                    case 4:
                        return fe.getData();
                    default:
                        return null;
                }
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }

            public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {

            }

        });

        JTable items = new JTable(tm);

        JScrollPane scroll = new JScrollPane(items);
        result.add(scroll, c);
        // Sales are fetched only after the table is built; refresh fills the model with them.
        Vector<ClientHistorySalesBean> sales = this.historyInterface.getSales(client);
        tm.refresh(sales);
        return result;
    }
    
     /**
      * Tabbed container that currently holds a single tab of generated documents.
      */
     private JPanel buildDocumentePanel(){
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.gridheight = 1;
        c.gridwidth = 1;
        c.weightx = 1;
        c.weighty = 1;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.BOTH;

        c.gridx = 0;
        c.gridy = 0;
        JTabbedPane tabs = new JTabbedPane();

        tabs.addTab("Documente generate", buildDocumenteGeneratePanel());
        
        result.add(tabs, c);

        return result;
    }
    
    /**
     * Lists the client's documents, looked up by client id, with date-time, category and title.
     * Any other column index returns an empty string.
     */
    private JPanel buildDocumenteGeneratePanel(){
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.gridheight = 1;
        c.gridwidth = 1;
        c.weightx = 1;
        c.weighty = 1;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.BOTH;

        final Vector documente = ClientLogic.getInstance().getDocumenteClient(this.client.getId());
        AbstractTM tm = new AbstractTM(new String[] { "Data", "Tip document", "Titlu" }, Utils.getStringClass(3), new TmInterface() {

            public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                DocumenteClient dv = (DocumenteClient) data.get(rowIndex);
                switch (columnIndex) {
                    case 0:
                        return Formatters.DATE_AND_TIME_FORMAT.format(dv.getData());
                    case 1:
                        return dv.getCategorieDocument();
                    case 2:
                        return dv.getTitle();
                }
                return "";
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }

            public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {

            }

        });

        JTable items = new JTable(tm);
        tm.refresh(documente);

        JScrollPane scroll = new JScrollPane(items);
        result.add(scroll, c);
        
        
         // Only mousePressed acts, and it reacts to every button. Each press builds a fresh popup
         // holding a single "Open" item.
         items.addMouseListener(new MouseListener() {

            public void mouseClicked(MouseEvent e) {
                
            }

            public void mouseEntered(MouseEvent e) {
                
            }

            public void mouseExited(MouseEvent e) {
                
            }

            public void mousePressed(MouseEvent e) {
                JPopupMenu popup = new JPopupMenu();
                JMenuItem open = new JMenuItem("Open");
                open.addActionListener(new ActionListener() {

                    // The row is resolved from the original press point when the menu item fires.
                    // rowAtPoint returns -1 for a press below the last row, and then nothing is
                    // opened.
                    public void actionPerformed(ActionEvent ev) {
                        JTable t = (JTable) e.getSource();
                        Point p = e.getPoint();
                        int selRow = t.rowAtPoint(p);
                        if (selRow == -1) {
                            return;
                        }

                        // The view row is used directly as the model index. The file id and a
                        // fixed file name are handed to DocumenteLogic.openFile.
                        DocumenteClient pve = (DocumenteClient) tm.getObjectAt(selRow);
                        DocumenteLogic.getInstance().openFile(pve.getIdFile(), "123.odt");
                    }
                });
                popup.add(open);
                popup.show(e.getComponent(), e.getX(), e.getY());
            }

            public void mouseReleased(MouseEvent e) {

            }
        });

        return result;
    }

   
}
