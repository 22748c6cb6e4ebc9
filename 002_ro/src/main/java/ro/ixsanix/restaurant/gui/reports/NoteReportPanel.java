/*
 * Builds a Swing report of closed restaurant notes, one table row per product line (NoteView),
 * with filters, totals, a selection that spans several orders, and actions on the selected or
 * displayed notes. buildCustomParamsPanel creates the filter combos and buildTotalPanel creates
 * the total labels and the action buttons. doStuff then fills the combos and wires the mouse,
 * client, shift and print listeners, so it depends on both panels already existing. buildCriteria
 * turns the filters into a query map for getResult and, alongside it, into printCriteria, which
 * the PDF, ASCII, Excel and XML outputs all reuse. Selection is held twice: in the selectedOrders
 * map keyed by order id and in the selected flag of each NoteView row. Every selection change
 * updates both, the count label and the table model.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.facturi.FacturiLogic;
import ro.ixsanix.facturi.gui.AddFacturaPanel;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Order;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.Shift;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;
import ro.ixsanix.utils.reports.AbstractReportPanel;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

public class NoteReportPanel extends AbstractReportPanel {
    
    /**
     * Column headers shared by the table model, the Excel sheet and the PDF layout. The array is
     * computed once, when the class loads. The first header gets the detalii prefix only if
     * showDetaliiNota is already set at that moment, and changing the setting later does not
     * change the header.
     */
    public static String[] columns = {(VpConfig.getInstance().showDetaliiNota ? LangRoAll.detalii + "," : "") + LangRoAll.operatorMasaTotal, LangRoAll.produs, LangRoAll.cantitate, LangRoAll.suma,LangRoAll.inchisNota};
    
    
    /**
     * RestLogic singleton, fetched in the constructor and used for note queries, order lookups,
     * deletion and reprinting.
     */
    protected RestLogic logic;
    
    /**
     * The filter combos below are created in buildCustomParamsPanel and filled in doStuff.
     * buildCriteria reads them, so both methods must have run before a report is built.
     */
    protected JComboBox waiters;
    
    protected JComboBox tables;
    
    protected JComboBox tip;
 
    
    protected JComboBox clienti;
    
    protected JComboBox angajati;
    
    protected JComboBox ture;
    
    protected JComboBox modPlata;
    
    /**
     * Total labels created in buildTotalPanel and written by updateTotals. Both print layouts read
     * them back as text, so printed totals are whatever the labels last showed.
     */
    protected JLabel totalSuma;
    
    protected JLabel totalDiscount;
    
    /**
     * Shows the number of distinct orders in selectedOrders, not the number of highlighted rows.
     */
    protected JLabel selectateLabel;
    
    /**
     * PDF layout with one column per table column. It is assigned in doStuff, so printing relies
     * on doStuff having run.
     */
    private ReportInterface pdfReportInterface;
    
    /**
     * Single-column text layout for the ASCII printout, also assigned in doStuff.
     */
    private ReportInterface asciiReportInterface;
    
    /**
     * Human-readable filter values for report headers and exports. The same map lives across runs,
     * so buildCriteria removes the key of a filter that is not set, keeping an earlier run's value
     * out of the next printout.
     */
    private Hashtable printCriteria = new Hashtable();
    
    /**
     * Created only when showDetaliiNota is on; buildCriteria reads it only under the same
     * condition.
     */
    protected JTextField detalii;
    
    /**
     * Read only when buildCustomParamsPanel runs. When a flag is false, its combo is still created
     * but not added to the panel, so doStuff and buildCriteria can use it unconditionally.
     */
    protected static boolean showMasaFilter = true;
    
    protected static boolean showTuraFilter = true;
    
    /**
     * Read each time the popup menu is built, so a change takes effect on the next press that
     * opens the menu.
     */
    protected static boolean popupShowFacturare = true;
    
    protected static boolean popupShowExportCiel = true;
    
    /**
     * Selected orders, keyed by order id (an autoboxed Integer), with the Order fetched from
     * RestLogic as value. The Factura and delete buttons work from this map.
     */
    Hashtable selectedOrders = new Hashtable();
    
     /**
      * Clear-selection button. The popup actions call its doClick to drop the selection after the
      * report reloads.
      */
     JButton stergeSelectia;
    
    /**
     * Resets both halves of the selection state: empties the map, unflags every loaded row, sets
     * the count label to 0 and repaints through the table model.
     */
    private void clearSelection(){
        selectedOrders.clear();
        for (int i=0;i<data.size();i++){
            NoteView nv = (NoteView)data.elementAt(i);
            nv.setSelected(false);
        }
        selectateLabel.setText("0");
        tm.fireTableDataChanged();
    }
    
    /**
     * Button that flips the selection order by order; it is created in buildTotalPanel.
     */
    private JButton invertSelection;
    
    
    /** Creates a new instance of NoteReportPanel */
    public NoteReportPanel() {
        super();
        // This assignment runs after super() returns, so anything the base constructor triggers
        // still sees logic as null.
        logic = RestLogic.getInstance();
    }
    
    /**
     * Builds the query map for getResult from the date range and the filter combos, and updates
     * printCriteria with readable values at the same time. A filter that is not set adds no key.
     * The literal keys "client_pj" and "client_pf" are also read back by the Factura button.
     */
    public Hashtable buildCriteria(Date start, Date stop){
        Hashtable criteria = new Hashtable();
        criteria.put(Constants.START_KEY, start);
        criteria.put(Constants.STOP_KEY, stop);
        // printCriteria stores the dates as formatted strings, while the query map keeps the Date
        // objects.
        printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(start));
        printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stop));
        
        // Only a User item acts as a filter; any other item leaves the "user_fo" key out.
        Object user = waiters.getSelectedItem();
        if (user instanceof User){
            criteria.put("user_fo", user);
            printCriteria.put(LangRoAll.utilizator, user);
        } else {
            printCriteria.remove(LangRoAll.utilizator);
        }
        
        Object t = tables.getSelectedItem();
        if (t instanceof Table) {
            criteria.put(Constants.TABLE_KEY, t);
            printCriteria.put(Constants.TABLE_KEY, t);
        } else {
            printCriteria.remove(Constants.TABLE_KEY);
        }
        
        // A legal-entity client sets "client_pj" and may add an employee under "client_pf"; a
        // person client sets "client_pf" alone. When both keys are set, the Factura button bills
        // the legal entity.
        Object cl = clienti.getSelectedItem();
        if (cl instanceof ClientPersJuridica) {
            criteria.put("client_pj", cl);
            printCriteria.put(LangRoAll.clientPJ, cl);
            // The employee is added only when ComboUtils.anythingButAllSelected reports a concrete
            // choice in angajati.
            if (ComboUtils.anythingButAllSelected(angajati)){
                Object angajat = angajati.getSelectedItem();
                criteria.put("client_pf", angajat);
                printCriteria.put(LangRoAll.clientPF, angajat);
            } else {
                printCriteria.remove(LangRoAll.clientPF);
            }
        }else if (cl instanceof ClientPersFizica) {
            criteria.put("client_pf", cl);
            printCriteria.put(LangRoAll.clientPF, cl);
        }else {
            printCriteria.remove(LangRoAll.clientPJ);
            printCriteria.remove(LangRoAll.clientPF);
        }
        
        
        // The tip combo holds the three strings added in doStuff. "Normal" maps to "false" and the
        // protocol entry maps to "true", both stored as strings; "All" adds no key.
        String pr = (String)tip.getSelectedItem();
        if (!pr.equalsIgnoreCase("All")){
            
            if (pr.equalsIgnoreCase("Normal")){
                criteria.put("Tip protocol", "false");
                printCriteria.put(LangRoAll.tipNota, LangRoAll.clienti);
            }
            else{
                criteria.put("Tip protocol", "true");
                printCriteria.put(LangRoAll.tipNota, LangRoAll.protocol);
            }
            
            
        }
        else{
            printCriteria.remove(LangRoAll.tipNota);
            
        }
        
        // The detalii filter exists only when showDetaliiNota is on. Validators.correctString
        // decides whether the typed text counts as a filter.
        if (VpConfig.getInstance().showDetaliiNota){
            String det = detalii.getText();
            if (Validators.correctString(det)){
                criteria.put(LangRoAll.detalii, det);
                printCriteria.put(LangRoAll.detalii, det);
            } else {
                printCriteria.remove(LangRoAll.detalii);
            }
        }
        
        // Unlike the other filters, an unset payment type is still printed, using the toate label,
        // instead of being removed.
        Object modP = modPlata.getSelectedItem();
        if (modP instanceof TipPlata){
            criteria.put("Tip plata", modP);
            printCriteria.put(LangRoAll.modPlata, modP);
        } else {
            printCriteria.put(LangRoAll.modPlata, LangRoAll.toate);
        }
        return criteria;
    }
    
    /**
     * Renders the loaded rows through the PDF layout into text and shows a preview of that text.
     */
    public void printPreview() {
        String report = PrintLogic.getInstance().buildReportPdfText(data, pdfReportInterface);
        PrintLogic.getInstance().printPreview(report);
    }
    
    /**
     * Passes both the PDF and the ASCII layout, together with the loaded rows, to
     * PrintLogic.printReport.
     */
    public void printReport() {
        PrintLogic.getInstance().printReport(this, pdfReportInterface, asciiReportInterface,data);
    }
    
    /**
     * Runs the note query for the given criteria. The delete button and the popup actions repeat
     * the same call with false and whatToPrint, so every reload produces rows of the same shape.
     */
    public Vector getResult(Hashtable criteria) {
        return logic.getNote(criteria,  false, whatToPrint);
    }
    
    /**
     * Writes the loaded rows to an Excel file through ExcelUtils, passing printCriteria along.
     * Write and IO failures are logged, not rethrown, so the caller gets no signal that the file
     * is incomplete.
     */
    public void writeExcel(File f)  {
        
        try {
            ExcelUtils.writeExcel(f,data, new ExcelProcessor(){
                
                // Writes one NoteView as sheet row l. The first column and the product go into
                // text cells. Quantity and amount go into numeric cells, unlike the table, which
                // shows them as rounded strings. The last cell holds the close time, or an empty
                // string.
                public void processLine(Object entry, WritableSheet sheet, int l) {
                    NoteView e = (NoteView)entry;
                    try{
                        String firstCol = getFirstColumnValue(e);
                        sheet.addCell(new Label( 0, l,  firstCol));
                        sheet.addCell(new Label( 1, l,  e.getProdus()));
                        sheet.addCell(new jxl.write.Number( 2, l,  e.getCantitate()));
                        sheet.addCell(new jxl.write.Number( 3, l,  e.getSuma()));
                        sheet.addCell(new Label( 4, l,  e.getData()!=null ? Formatters.DATE_AND_TIME_FORMAT.format(e.getData()) : ""));
                    } catch (RowsExceededException ex) {
                        Logger.logException(this,ex);
                    }catch (WriteException ex) {
                        Logger.logException(this,ex);
                    }
                    
                }
                
                public String[] getColumns() {
                    return columns;
                }
                
                public String getSheetName() {
                    return getName();
                }
                
                
                // Adds no header rows, and buildTotal below writes nothing either.
                public int buildHeader(WritableSheet sheet, int start) {
                    return 0;
                }
                
                public void buildTotal(WritableSheet sheet, int pos, int startTable, int endTable) {
                }
            },printCriteria);
        } catch (WriteException ex) {
            Logger.logException(this,ex);
        } catch (IOException ex) {
            Logger.logException(this,ex);
        }
    }
    
    public String getName() {
        return LangRoAll.note;
    }
    
    /**
     * Builds a read-only model whose column classes all come from Utils.getStringClass. Quantity
     * and amount are therefore formatted here as strings, with 3 and 2 decimals, rather than kept
     * numeric.
     */
    public AbstractTM buildTableModel() {
        final Class     classes[] = Utils.getStringClass( columns.length);
        tm = new AbstractTM(columns, classes, new TmInterface() {
            public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                NoteView e = (NoteView)data.elementAt(rowIndex);
                Object o = null;
                // These cases mirror processLine and the PDF layout's getCellContent, so a column
                // change has to be made in all three places.
                switch (columnIndex) {
                    case 0 :
                        o = getFirstColumnValue(e);
                        break;
                    case 1 :
                        o = e.getProdus();
                        break;
                    case 2 :
                        o = Utils.getString3Decimals(e.getCantitate());
                        break;
                    case 3 :
                        o = Utils.getString2Decimals(e.getSuma());
                        break;
                    case 4:
                        // Column 4 shows the close time only on rows that carry a date.
                        o = e.getData() != null ? Formatters.DATE_AND_TIME_FORMAT.format(e.getData()) : "";
                        break;
                }
                return o;
            }
            
            // Cells are never editable, and setValueAt is left empty.
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }
            
            
            public void setValueAt(Object value, int rowIndex, int columnIndex, Vector data) {
            }
            
            
        });
        return tm;
    }
    
    /**
     * Returns "[detalii,]ospatarMasa,totalNota" for a row that carries a date and an empty string
     * otherwise, so the order summary appears only on dated rows. For example, with details off, a
     * row whose getOspatarMasa is "M3" gives "M3," followed by its note total formatted with two
     * decimals.
     */
    protected String  getFirstColumnValue(NoteView e){
        return e.getData() != null ? (VpConfig.getInstance().showDetaliiNota ? e.getDetalii() + "," : "") + e.getOspatarMasa() + "," + Utils.getString2Decimals(e.getTotalNota()) : "";
    }

    
    /**
     * Lays out a single row: the total and discount labels, the selected-order count, then the
     * selection and action buttons. It creates totalSuma, totalDiscount, selectateLabel and
     * stergeSelectia, which updateTotals, the print layouts and the popup actions use later.
     */
    public JPanel buildTotalPanel() {
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.insets = new Insets(2,2,2,2);
        gc.gridheight = 1;
        gc.gridwidth = 1;
        gc.weightx = 1;
        gc.weighty = 1;
        gc.anchor = GridBagConstraints.CENTER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.gridy = 0;
        gc.gridx = 0;
        p.add(new JLabel(LangRoAll.total), gc);
        gc.gridx ++;
        totalSuma =new JLabel("");
        p.add(totalSuma, gc);
        gc.gridx ++;
        p.add(new JLabel(LangRoAll.discount), gc);
        gc.gridx ++;
        totalDiscount =new JLabel("");
        p.add(totalDiscount, gc);
        gc.gridx++;
        p.add(new JLabel("Note selectate"), gc);
        gc.gridx++;
        selectateLabel=new JLabel("");
        p.add(selectateLabel,gc);
        // Captured to serve as the dialog parent inside the anonymous listeners, where this would
        // refer to the listener.
        final NoteReportPanel reportPanel = this;
        gc.gridx++;
        invertSelection = new JButton("Inverseaza selectia");
        invertSelection.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent arg0) {
                // Builds the new selection from scratch: each displayed order not in the old map
                // is selected, and each order in it is dropped. For example, with orders 5 (two
                // rows) and 7 (one row) and {5} selected, the result is {7}, both rows of 5 are
                // unflagged and the label shows 1. Selected orders that are no longer displayed
                // are dropped too.
                Hashtable newSelection = new Hashtable();
                
                for (int i=0;i<data.size();i++){
                    NoteView view = (NoteView)data.elementAt(i);
                    int orderId = view.getIdOrder();
                    view.setSelected(false);
                    if (selectedOrders.get(orderId) == null){
                        // An order with several rows is looked up only once; its later rows are
                        // just flagged.
                        if (newSelection.get(orderId) == null){
                            Order order = logic.getOrderById(orderId);
                            newSelection.put(orderId, order);
                        }
                        view.setSelected(true);
                    }
                }
                // The map is replaced rather than edited in place, so the membership test in the
                // loop always saw the old selection.
                selectedOrders = newSelection;
                selectateLabel.setText(selectedOrders.size() + "");
                tm.fireTableDataChanged();
            }
        });
        invertSelection.setMargin(new Insets(1,1,1,1));
        p.add(invertSelection,gc);
        gc.gridx++;
        // Clears both the map and the row flags through clearSelection.
        stergeSelectia = new JButton("Sterge selectia");
        stergeSelectia.addActionListener(new ActionListener(){
            
            public void actionPerformed(ActionEvent e) {
                clearSelection();
            }
        });
        stergeSelectia.setMargin(new Insets(1,1,1,1));
        p.add(stergeSelectia,gc);
        gc.gridx++;
        // Reprocess button. After two confirmations it fires RestLogic listener event 104 once per
        // displayed order, passing the Order, and prints progress to standard output. It acts on
        // every displayed row, whether selected or not.
        JButton reproc = new JButton(LangRoAll.reproceseazaFisaStoc);
        reproc.addActionListener(new ActionListener(){
            
            public void actionPerformed(ActionEvent e) {
                if (DialogUtils.confirmDialog(reportPanel, LangRoAll.reprocesamFisaStocPtNote, LangRoAll.confirmare)){
                    if (DialogUtils.confirmDialog(reportPanel, LangRoAll.putemDereglaFisaStoc, LangRoAll.confirmare)){
                        // Set to -1 so that the first row's order is notified, unless that order's
                        // id is itself -1.
                        int oldOrderId = -1; 
                        for (int i=0;i<data.size();i++){
                            
                            NoteView nv = (NoteView)data.elementAt(i);
                            // The order is fetched for every row, including rows of an order
                            // already notified, because the id comparison below needs it.
                            Order order = logic.getOrderById(nv.getIdOrder());
                            // notify each order only once, lines of the same order are consecutive
                            if (oldOrderId != order.getId()){
                                logic.notifyObjectListeners(104,order);
                                System.out.println("Am procesat i=" + i + " din size=" + data.size() + " timestamp=" + new Timestamp(order.getStopTime()));
                            }
                            
                            oldOrderId = order.getId(); 
                        }
                    }
                }
            }
        });
        reproc.setMargin(new Insets(1,1,1,1));
        p.add(reproc, gc);
        
        gc.gridx++;
        // Factura button. Sends the rows of the selected orders to the invoice panel, or every
        // displayed row when nothing is selected.
        JButton toFactura= new JButton(LangRoAll.factura);
        toFactura.addActionListener(new ActionListener(){
            
            public void actionPerformed(ActionEvent e) {
                
                // The client comes from the criteria map: "client_pj" wins over "client_pf", and
                // when neither is set, p stays null.
                Client p1 = (Client)criteria.get("client_pj");
                Client p2 = (Client)criteria.get("client_pf");
                Client p = p1 != null ? p1 : p2;
                boolean notesSelected = false;
                Vector notes = new Vector();
                
                // Rows are taken from data in display order, so the kept rows of each order stay
                // together.
                if (selectedOrders.size() > 0){
                    notesSelected = true;
                    for (Iterator ibt =data.iterator();ibt.hasNext();){
                        NoteView nv = (NoteView)ibt.next();
                        int orderId = nv.getIdOrder();
                        Order order = (Order)selectedOrders.get(orderId);
                        if (order != null){
                            notes.add(nv);
                        }
                    }
                }else{
                    notes.addAll(data);
                }
                // The confirmation text depends on whether a selection was used, so the user sees
                // which set of notes will be invoiced.
                if (DialogUtils.confirmDialog(reportPanel, notesSelected ? LangRoAll.generamFacturaSelectate:LangRoAll.generamFacturaAfisate, LangRoAll.confirmare)){
                    // A null panel is treated as no access to invoicing.
                    AddFacturaPanel afp = FacturiLogic.getInstance().getAddFacturaPanel();
                    if (afp != null){
                        addNoteToFactura(reportPanel,notes,afp,p);
                    } else {
                        DialogUtils.errorDialog(reportPanel, LangRoAll.nuAvetiAccesLaFacturare, LangRoAll.nuPotContinua);
                    }
                }
                
            }
        });
        
        toFactura.setMargin(new Insets(1,1,1,1));
        p.add(toFactura, gc);
        
        gc.gridx++;
        // Delete button, active only when allowStergere is on. It deletes each selected order that
        // has no payment whose TipPlata reports isDocumentDePlata.
        JButton toDelete= new JButton(LangRoAll.sterge);
        toDelete.addActionListener(new ActionListener(){
            
            public void actionPerformed(ActionEvent e) {
                if (VpConfig.getInstance().allowStergere){
                    boolean allowStergereNote = DialogUtils.confirmDialog(reportPanel, LangRoAll.stergemNoteleSelectate, LangRoAll.confirmare);
                    if (allowStergereNote){
                        User loggedUser = AdministrationPanel.loggedUser;
                        Vector notesToDelete = new Vector();
                        
                        // Orders with such a payment are skipped without a message. For example,
                        // with order 3 paid only with types whose isDocumentDePlata is false and
                        // order 8 having one type where it is true, only 3 is deleted, and the
                        // later clearSelection drops 8 from the selection as well.
                        for (Iterator it = selectedOrders.values().iterator();it.hasNext();){
                            Order order = (Order)it.next();
                            if (order != null){
                                boolean deletable = true;
                                // A single document-generating payment makes the whole order
                                // non-deletable; an order with no payments is deletable.
                                Vector platiNota = logic.getPlatiForOrder(order.getId());
                                for (Iterator it2 = platiNota.iterator();it2.hasNext();){
                                    Plata p = (Plata)it2.next();
                                    int id = p.getIdTipPlata();
                                    TipPlata tp = TipPlataProvider.getInstance().getTipPlataById(id);
                                    boolean generaDocument = tp.isDocumentDePlata();
                                    if (generaDocument){
                                        deletable = false;
                                        break;
                                    }
                                }
                                if (deletable)
                                    notesToDelete.add(order);
                            }
                        }
                        // Deletion happens in a separate pass so the selection map is not changed
                        // while it is being iterated. The table is then reloaded with the previous
                        // criteria and the selection is cleared.
                        for (Iterator it=notesToDelete.iterator();it.hasNext();){
                            Order order = (Order)it.next();
                            logic.deleteOrder(order, loggedUser,"", reportPanel, false);
                        }
                        // Reloads with the criteria map and the same flags as getResult.
                        tm.refresh(logic.getNote(criteria, false,whatToPrint));
                        // The selection is cleared after the reload because its Orders may now be
                        // deleted and the rows are new objects.
                        clearSelection();
                    }
                }
            }
        });
        toDelete.setMargin(new Insets(1,1,1,1));
        p.add(toDelete, gc);
        return p;
    }
    
    /**
     * Builds the filter grid, with a label and a control on each row, and adds the shift, details
     * and table rows only when their flags are set. Every combo is created here even when hidden,
     * so later code can read them unconditionally. detalii is the exception: it stays null when
     * details are off.
     */
    public JPanel buildCustomParamsPanel() {
        JPanel paramsPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        
        gridBagConstraints5.insets = new Insets(2,2,2,2);
        gridBagConstraints5.gridheight = 1;
        gridBagConstraints5.gridwidth = 1;
        gridBagConstraints5.weightx = 1;
        gridBagConstraints5.weighty = 1;
        gridBagConstraints5.anchor = GridBagConstraints.WEST;
        gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints5.gridy = 0;
        gridBagConstraints5.gridx = 0;
        // Labels get weight 0 and controls get weight 1, so extra width goes to the controls.
        gridBagConstraints5.weightx =0;
        ture = new JComboBox();
        if (showTuraFilter){
            paramsPanel.add(new JLabel(LangRoAll.tura),gridBagConstraints5);
            gridBagConstraints5.gridx++;
            gridBagConstraints5.weightx =1;
            paramsPanel.add(ture,gridBagConstraints5);
            gridBagConstraints5.gridx =0;
            gridBagConstraints5.gridy++;
        }
        if (VpConfig.getInstance().showDetaliiNota){
            gridBagConstraints5.weightx =0;
            paramsPanel.add(new JLabel(LangRoAll.detalii),gridBagConstraints5);
            gridBagConstraints5.gridx++;
            gridBagConstraints5.weightx =1;
            detalii = new JTextField(10);
            paramsPanel.add(detalii,gridBagConstraints5);
            gridBagConstraints5.gridy++;
            gridBagConstraints5.gridx = 0;
        }
        gridBagConstraints5.weightx =0;
        paramsPanel.add(new JLabel(LangRoAll.operator), gridBagConstraints5);
        gridBagConstraints5.gridx++;
        gridBagConstraints5.weightx =1;
        waiters = new JComboBox();
        paramsPanel.add(waiters, gridBagConstraints5);
        
        tables = new JComboBox();
        if (showMasaFilter){
            gridBagConstraints5.gridx =0;
            gridBagConstraints5.gridy++;
            gridBagConstraints5.weightx =0;
            paramsPanel.add(new JLabel(LangRoAll.masa), gridBagConstraints5);
            gridBagConstraints5.gridx++;
            gridBagConstraints5.weightx =1;
            paramsPanel.add(tables, gridBagConstraints5);
        }
        
        gridBagConstraints5.gridx =0;
        gridBagConstraints5.gridy++;
        gridBagConstraints5.weightx =0;
        paramsPanel.add(new JLabel(LangRoAll.tip), gridBagConstraints5);
        gridBagConstraints5.gridx++;
        gridBagConstraints5.weightx =1;
        tip = new JComboBox();
        paramsPanel.add(tip, gridBagConstraints5);
        
        gridBagConstraints5.gridx =0;
        gridBagConstraints5.gridy++;
        gridBagConstraints5.weightx =0;
        paramsPanel.add(new JLabel(LangRoAll.client), gridBagConstraints5);
        gridBagConstraints5.gridx++;
        gridBagConstraints5.weightx =1;
        clienti = new JComboBox();
        paramsPanel.add(clienti, gridBagConstraints5);
        
        gridBagConstraints5.gridy++;
        gridBagConstraints5.gridx =0;
        gridBagConstraints5.weightx =0;
        paramsPanel.add(new JLabel(LangRoAll.angajat), gridBagConstraints5);
        gridBagConstraints5.gridx++;
        gridBagConstraints5.weightx =1;
        angajati = new JComboBox();
        paramsPanel.add(angajati, gridBagConstraints5);
        
        
        gridBagConstraints5.gridx =0;
        gridBagConstraints5.gridy++;
        gridBagConstraints5.weightx =0;
        paramsPanel.add(new JLabel(LangRoAll.modPlata), gridBagConstraints5);
        gridBagConstraints5.gridx++;
        gridBagConstraints5.weightx =1;
        modPlata = new JComboBox();
        paramsPanel.add(modPlata, gridBagConstraints5);
        return paramsPanel;
    }
    
    /**
     * Recomputes the totals from the rows currently held in data.
     */
    public void refreshTotalPanel(){
        updateTotals(data);
    }
    
    /**
     * Adds notes to the invoice panel, either as one generic product line or as one entry per row,
     * and then sorts the entries. The generic path needs livrariCodProdusFacturare above 0 and a
     * confirmation, and it replaces the contents of the caller's vector with the single line.
     * Otherwise cuDescarcare decides whether each entry gets a real warehouse id and label, or 0
     * with the faraDescarcare label.
     */
    final void addNoteToFactura(Component parentComponent, Vector notes, AddFacturaPanel afp, Client p){
        
        boolean cuDescarcare = false;
        
        // cuDescarcare is asked before the generic-product question, but only the per-row path
        // uses it.
        if (VpConfig.getInstance().inlocuireNotaLaFacturareDialog){
            cuDescarcare = DialogUtils.confirmDialog(parentComponent, LangRoAll.adaugamFacturaCuDescarcare, LangRoAll.confirmare);
        }
        
        
        // The total and the distinct order ids are used only by the generic path. For example,
        // rows of 10, 20 and 5.5 from orders 3, 3 and 8 give a total of 35.5 and ids {3, 8}.
        float total = 0;
        Hashtable orderIds = new Hashtable();
        for (int j=0;j<notes.size();j++){
            NoteView nv = (NoteView)notes.elementAt(j);
            total += nv.getSuma();
            // Only the keys are used; the value 1 is never read.
            orderIds.put(nv.getIdOrder(),1);
        }
        
        boolean doIteration = true;
        int idProd = VpConfig.getInstance().livrariCodProdusFacturare;
        if (idProd > 0){
            if (DialogUtils.confirmDialog(parentComponent,"Adaugam produsul generic ",LangRoAll.confirmare)){
                Product livrari = NomeclaturaLogic.getInstance().getProductByCod(idProd);
                // A missing product ends the whole call before anything is added and before
                // sortEntries runs.
                if (livrari == null){
                    DialogUtils.errorDialog(parentComponent, "Produsul cu codul intern " + idProd + " nu a fost gasit. ",LangRoAll.confirmare );
                    return;
                }
                NoteView nv = new NoteView();
                nv.setCantitate(1);
                nv.setProdus(livrari.getName());
                nv.setIdProdus(livrari.getId());
                nv.setSuma(total);
                // The generic line gets quantity 1 at the combined total and order id -1. The real
                // order ids are passed separately as the last argument, while per-row entries pass
                // null there.
                nv.setIdOrder(-1);
                notes.clear();
                notes.add(nv);
                afp.addNotaEntry(nv,LangRoAll.faraDescarcare, 0, p,new Vector(orderIds.keySet()));
                doIteration = false;
            }
        }
        // Skipped when the generic line was added, so the notes are never added twice.
        if (doIteration){
            for (int i=0;i<notes.size();i++){
                NoteView nv = (NoteView)notes.elementAt(i);
                int idMagazie = 0;
                String label = LangRoAll.faraDescarcare;
                
                if (cuDescarcare){
                    // The warehouse is resolved from the location of the row's table together with
                    // its product.
                    int idLoc = RestLogic.getInstance().getTableById(nv.getIdTable()).getIdLocatie();
                    idMagazie = RestLogic.getInstance().getIdMagazie(nv.getIdProdus(), idLoc);
                    label = StockLogic.getInstance().getMagazieById(idMagazie).getLabel();
                }
                afp.addNotaEntry(nv,label, idMagazie, p,null);
            }
        }
        // Runs on both paths, except after the early return for a missing generic product.
        afp.sortEntries();
    }
    
    
    /**
     * Fills the combos and wires all listeners and layouts. It reads the combos from
     * buildCustomParamsPanel, and the labels and stergeSelectia from buildTotalPanel, so both must
     * have been built first.
     */
    public void doStuff() {
        ComboUtils.replaceItemsForCombo(waiters, logic.getWaiters());
        
        ComboUtils.replaceItemsForCombo(tables, logic.getTables());
        ComboUtils.replaceItemsForCombo(clienti, ClientLogic.getInstance().getAllClientsSorted());
        ComboUtils.replaceItemsForCombo(ture, RestLogic.getInstance().getShifts());
        ComboUtils.replaceItemsForCombo(modPlata, TipPlataProvider.getInstance().getTipPlata());
        // The literals "All" and "Normal" must match the comparisons in buildCriteria; the third
        // entry is Constants.PROTOCOL_STRING.
        tip.addItem("All");
        tip.addItem("Normal");
        tip.addItem(Constants.PROTOCOL_STRING);
        // Both selection and the context menu act on mouse press, not on click.
        table.addMouseListener(new MouseListener(){
            
            public void mouseClicked(MouseEvent e) {
            }
            
            public void mouseEntered(MouseEvent e) {
            }
            
            public void mouseExited(MouseEvent e) {
            }
            
            
            // left button toggles the selection of the whole order, any other button opens the context menu
            public void mousePressed(MouseEvent e) {
                // The row index from rowAtPoint is used directly on data, so this relies on the
                // view rows being in data order.
                JTable table = (JTable) e.getSource();
                Point p = e.getPoint();
                int row = table.rowAtPoint(p);
                int modifiers = e.getModifiers();
                // A press below the last row selects nothing and opens no menu.
                if (row == -1){
                    return;
                }
                final NoteView nw = (NoteView)data.elementAt(row);
                // Any press without button 1 in its modifiers opens the menu; a button-1 press
                // toggles the order instead.
                if ((modifiers & InputEvent.BUTTON1_MASK) == 0){
                    final JPopupMenu menu = new JPopupMenu();
                    final JMenuItem deleteItemMenu = new JMenuItem(LangRoAll.modificaCantitatea);
                    JMenuItem stergeNota = new JMenuItem(LangRoAll.stergeNota);
                    JMenuItem retiparesteNota = new JMenuItem(LangRoAll.retiparesteNota);
                    JMenuItem transformaInFactura = new JMenuItem(LangRoAll.trimiteLaFacturare);
                    JMenuItem exportToCiel = new JMenuItem(LangRoAll.exportFacturareCiel);
                    if (popupShowFacturare){
                        menu.add(transformaInFactura);
                    }
                    
                    menu.add(retiparesteNota);
                    if (VpConfig.getInstance().allowStergere){
                        menu.add(deleteItemMenu);
                        menu.add(stergeNota);
                    }
                    if (popupShowExportCiel){
                        menu.add(exportToCiel);
                    }
                    // Each menu item hides the popup itself with setVisible(false) after its work
                    // is done.
                    menu.setInvoker(table);
                    deleteItemMenu.addActionListener(new ActionListener(){
                        
                        public void actionPerformed(ActionEvent arg0) {
                            // Asks for a quantity, prefilled with the row's current quantity, and
                            // passes the entered value to deleteQuantityFromClosedOrder for this
                            // product of the closed order.
                            if (DialogUtils.confirmDialog(NoteReportPanel.this, LangRoAll.modificamCantitateaLa + nw.getProdus(), LangRoAll.confirmare)){
                                
                                String s = DialogUtils.inputDialog(NoteReportPanel.this, Utils.getString3Decimals(nw.getCantitate()), LangRoAll.cantitateaDeSters);
                                // Input that Validators.correctFloat rejects does nothing beyond
                                // closing the menu.
                                if (Validators.correctFloat(s)){
                                    float q = Float.parseFloat(s);
                                    logic.deleteQuantityFromClosedOrder(nw.getIdOrder(),nw.getIdProdus(),nw.getProdus(),AdministrationPanel.loggedUser,q,null);
                                    // raport reloads the report, which replaces the rows and their
                                    // selected flags; clicking stergeSelectia then empties the
                                    // map, which is now stale.
                                    raport();
                                    stergeSelectia.doClick();
                                }
                            }
                            menu.setVisible(false);
                        }
                    });
                    stergeNota.addActionListener(new ActionListener(){
                        public void actionPerformed(ActionEvent ev) {
                            if (DialogUtils.confirmDialog(NoteReportPanel.this, LangRoAll.stergemNota, LangRoAll.confirmare)){
                                Order order = logic.getOrderById(nw.getIdOrder());
                                User loggedUser = AdministrationPanel.loggedUser;
                                // Unlike the delete button, this path passes true as the last flag
                                // and does not check payment types.
                                logic.deleteOrder(order,loggedUser, "",NoteReportPanel.this, true);
                                raport();
                                stergeSelectia.doClick();
                            }
                            menu.setVisible(false);
                            stergeSelectia.doClick();
                        }
                    });
                    
                    // The order and the table are fetched before the dialogs, and two independent
                    // confirmations follow. The first reprints the note and the second prints a
                    // separate fiscal receipt, so either, both or neither may run.
                    retiparesteNota.addActionListener(new ActionListener(){
                        public void actionPerformed(ActionEvent ev) {
                            Order order = logic.getOrderById(nw.getIdOrder());
                            Table table = logic.getTableById(nw.getIdTable());
                            if (DialogUtils.confirmDialog(NoteReportPanel.this, LangRoAll.tiparimNota, LangRoAll.confirmare)){
                                logic.reprintNota(order, table, null);
                            }
                            if (DialogUtils.confirmDialog(NoteReportPanel.this, LangRoAll.tiparimBonFiscal, LangRoAll.confirmare)){
                                logic.printBonFiscalSeparat(order,true);
                            }
                            menu.setVisible(false);
                            raport();
                            stergeSelectia.doClick();
                        }
                    });
                    
                    // Reloads only this order's rows, using the "id_order_key" criterion, so the
                    // whole order is billed and not only the clicked row.
                    transformaInFactura.addActionListener(new ActionListener(){
                        public void actionPerformed(ActionEvent ev) {
                            Hashtable crit = new Hashtable();
                            crit.put("id_order_key", nw.getIdOrder());
                            Vector notes = logic.getNote(crit, false,whatToPrint);
                            AddFacturaPanel afp = FacturiLogic.getInstance().getAddFacturaPanel();
                            if (afp != null){
                                Order order = logic.getOrderById(nw.getIdOrder());
                                // Bills the order's own client, not the client chosen in the
                                // filters.
                                Client p = ClientLogic.getInstance().getClientById(order.getIdClient());
                                addNoteToFactura(NoteReportPanel.this, notes, afp, p);
                            }else{
                                DialogUtils.errorDialog(NoteReportPanel.this, LangRoAll.nuAvetiAccesLaFacturare, LangRoAll.nuPotContinua);
                            }
                            
                            menu.setVisible(false);
                            raport();
                            stergeSelectia.doClick();
                            
                        }
                    });
                    // Exports the clicked order's rows through FacturiLogic. An IOException is
                    // logged, and the report still reloads afterwards.
                    exportToCiel.addActionListener(new ActionListener(){
                        public void actionPerformed(ActionEvent e) {
                            Hashtable crit = new Hashtable();
                            crit.put("id_order_key", nw.getIdOrder());
                            Vector notes = logic.getNote(crit, false,whatToPrint);
                            try {
                                FacturiLogic.getInstance().exportFacturaToCiel(notes);
                            } catch (IOException ex) {
                                Logger.logException(this,ex);
                            }menu.setVisible(false);
                            raport();
                            stergeSelectia.doClick();
                        }
                    });
                    
                    // The menu is placed at the press point on the component that received the
                    // press.
                    menu.show((Component) e.getComponent(), e.getX(), e.getY());
                }
                else{
                    // Flips each row of the order individually, then adds the order to the map or
                    // removes it. The rows stay consistent because every path that changes
                    // selection changes all rows of an order together.
                    int idOrder = nw.getIdOrder();
                    for (int i=0;i<data.size();i++){
                        NoteView nv = (NoteView)data.elementAt(i);
                        if (nv.getIdOrder() == idOrder){
                            nv.setSelected(!nv.isSelected());
                        }
                    }
                    // Membership in the map, not the row flags, decides whether the order is added
                    // or removed.
                    if (selectedOrders.get(idOrder) != null){
                        selectedOrders.remove(idOrder);
                    } else {
                        Order order = logic.getOrderById(idOrder);
                        selectedOrders.put(idOrder,order);
                    }
                    selectateLabel.setText(selectedOrders.size() + "");
                    tm.fireTableDataChanged();
                }
            }
            
            
            public void mouseReleased(MouseEvent e) {
            }
        });
        ClientLogic cl = ClientLogic.getInstance();
        
        // Both listeners reload the client combo. They are registered with ClientLogic under the
        // two codes passed as the last argument.
        cl.addListener(new EventListener(){
            
            public String getName() {
                return "NoteReport_persJuridice";
            }
            
            public void dataChanged() {
                ComboUtils.replaceItemsForCombo(clienti, ClientLogic.getInstance().getAllClientsSorted());
            }
        }, 42);
        
        
        cl.addListener(new EventListener(){
            
            public String getName() {
                return "NoteReport_persFizice";
            }
            
            public void dataChanged() {
                ComboUtils.replaceItemsForCombo(clienti, ClientLogic.getInstance().getAllClientsSorted());
            }
        }, 41);
        
        // Keeps angajati in step with clienti. A legal-entity client loads its employees; any
        // other choice empties the list, which also removes an earlier employee filter.
        clienti.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent arg0) {
                Client p = null;
                if (ComboUtils.anythingButAllSelected(clienti)){
                    p = (Client)clienti.getSelectedItem();
                    
                    if (p instanceof ClientPersJuridica){
                        ClientPersJuridica ppj = (ClientPersJuridica)p;
                        // cl is the ClientLogic local captured from doStuff.
                        // NoteReportPanel.this.angajati is needed on the next line because this
                        // local vector shadows the field.
                        Vector angajati = cl.getAnjagati(ppj.getIdPersJuridica());
                        ComboUtils.replaceItemsForCombo(NoteReportPanel.this.angajati, angajati);
                    } else{
                        ComboUtils.replaceItemsForCombo(angajati, new Vector());
                    }
                }
                else{
                    ComboUtils.replaceItemsForCombo(angajati, new Vector());
                }
            }
        });
        
        // PDF layout with five columns and the same cell text as the table model. The size values
        // are fixed at 6, 6, 2, 2 and 3.
        pdfReportInterface = new ReportInterface(){
            
            public int getColumnCount() {
                return columns.length;
            }
            
            
            public int getColumnSize(int index) {
                int size = 1;
                
                switch (index) {
                    case 0 : size = 6;break;
                    case 1 : size = 6;break;
                    case 2 : size = 2;break;
                    case 3 : size = 2;break;
                    case 4 : size = 3;break;
                }
                return size;
            }
            
            
            public String getColumnName(int index) {
                return columns[index];
            }
            
            
            // Total row: the total label under column 0, the sum under the amount column 3, and
            // the discount under column 4, which holds the close time in the body.
            public String getTotal(int index){
                String val = null;
                switch (index){
                    case 0: val = LangRoAll.total;break;
                    case 3 : val = totalSuma.getText();break;
                    case 4: val =  totalDiscount.getText();break;
                    default: val = "";
                }
                return val;
            }
            
            
            public String getReportTitle() {
                return getName();
            }
            
            
            public Hashtable getCriteria() {
                return printCriteria;
            }
            
            
            public boolean isLandscape() {
                return false;
            }
            
            public String getCellContent(Object entry, int columnIndex) {
                String value = null;
                NoteView e = (NoteView)entry;
                // A null entry yields null instead of throwing.
                if (e == null){
                    return null;
                }
                switch (columnIndex) {
                    case 0 :
                        value = getFirstColumnValue(e);
                        break;
                    case 1 :
                        value = e.getProdus();
                        break;
                    case 2 :
                        value = Utils.getString3Decimals(e.getCantitate());
                        break;
                    case 3 :
                        value = Utils.getString2Decimals(e.getSuma());
                        break;
                    case 4:
                        value = e.getData() != null ? Formatters.DATE_AND_TIME_FORMAT.format(e.getData()) : "";
                }
                return value;
            }
        };
        // ASCII layout with a single column. Each row becomes "produs|cantitate|suma", and a row
        // that carries a date is preceded by a header line for its order.
        asciiReportInterface = new ReportInterface(){
            
            public int getColumnCount() {
                return 1;
            }
            
            
            public int getColumnSize(int index) {
                return 1;
            }
            
            
            public String getColumnName(int index) {
                String columnName = null;
                switch (index) {
                    case 0 : columnName = LangRoAll.produs + "|" + LangRoAll.cantitate + "|" + LangRoAll.valoare;       break;
                }
                return columnName;
            }
            
            
            public String getTotal(int index){
                if (index == 0){
                    // Both totals go into the one column, on two lines.
                    return LangRoAll.total + ": " + totalSuma.getText() + "\n" + LangRoAll.discount + ": " + totalDiscount.getText(); 
                }
                else return "";
             
            }
            
            
            public String getReportTitle() {
                return getName();
            }
            
            
            public Hashtable getCriteria() {
                return printCriteria;
            }
            
            
            public boolean isLandscape() {
                return false;
            }
            
            public String getCellContent(Object entry, int columnIndex) {
                String value = "";
                NoteView e = (NoteView)entry;
                if (e == null){
                    return null;
                }
                if (columnIndex == 0) {
                    if (e.getData() != null){
                        // A dated row produces a newline, the first-column text, the note total
                        // again (getFirstColumnValue already contains it), the close time, a
                        // newline and then the product line. An undated row produces only its
                        // product line.
                        value = "\n" + getFirstColumnValue(e) + "," + Utils.getString2Decimals(e.getTotalNota()) + "," + Formatters.DATE_AND_TIME_FORMAT.format(e.getData()) ;
                        value  += "\n";
                    }
                    value  += e.getProdus() + "|" + Utils.getString3Decimals(e.getCantitate()) + "|"
                            + Utils.getString2Decimals( e.getSuma());
                }
                return value;
            }
        };
        // Choosing a shift switches the date selector to period mode, spanning that shift's start
        // and stop. Any other choice resets the selector to the start and end of today, in day
        // mode.
        ture.addActionListener(new ActionListener() {
            
            
            public void actionPerformed(ActionEvent e) {
                if (ComboUtils.anythingButAllSelected(ture)){
                    
                    Shift sh = (Shift)ture.getSelectedItem();
                    dateSelector.selectPeriod();
                    dateSelector.setStartDate(sh.getStart());
                    dateSelector.setStopDate(sh.getStop());
                }
                else{
                    dateSelector.setStartDate(DateUtils.getStartOfDay(new Date()));
                    dateSelector.setStopDate(DateUtils.getEndOfDay(new Date()));
                    dateSelector.selectDay();
                    
                }
            }
            
        });
        // Installs the highlighting renderer on the columns that exist at this moment.
        updateJTableColumns(table);
        // Uses single-row JTable selection, because selection across several orders is shown by
        // the yellow highlighting and kept in selectedOrders.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }
    
    
    /**
     * Returns a null comparator for every column.
     */
    public Comparator getComparatorForColumn(int column) {
        return null;
    }
    
    /**
     * Sums amount and discount over the given rows in float arithmetic. For example, amounts 10
     * and 5.5 with discounts 0 and 1 give 15.5 and 1, which are shown through getString2Decimals.
     */
    public void updateTotals(Vector data){
        float total = 0;
        float disc = 0;
        for (Iterator it = data.iterator();it.hasNext();){
            NoteView e = (NoteView) it.next();
            total += e.getSuma();
            disc += e.getDiscount();
        }
        totalSuma.setText(Utils.getString2Decimals(total));
        totalDiscount.setText(Utils.getString2Decimals(disc));
    }
    
    /**
     * Uses one renderer instance on every column. Rows of selected orders are painted yellow and
     * other rows white, both with black text, which overrides the colors set by super.
     */
    private void updateJTableColumns(JTable tbl){
        DefaultTableCellRenderer dtcr = new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent(JTable table,Object value, final boolean isSelected, final boolean hasFocus,final int row, final int column) {
                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                // Uses the row index as given, like mousePressed, so it relies on data matching
                // the view order.
                NoteView nv = (NoteView)data.elementAt(row);
                if (nv.isSelected()){
                    this.setBackground(Color.YELLOW);
                    this.setForeground(Color.BLACK);
                }
                else{
                    this.setBackground(Color.WHITE);
                    this.setForeground(Color.BLACK);
                }
                return this;
            }
        };
        Enumeration enm = tbl.getColumnModel().getColumns();
        while(enm.hasMoreElements()){
            ((TableColumn)enm.nextElement()).setCellRenderer(dtcr);
        }
    }


      /**
       * Shows the XML export button for this report.
       */
      public boolean showXmlButton() {
        return true;
    }
      
       /**
        * Asks for a target file and exports the model's rows together with printCriteria. A null
        * path, as when the dialog is cancelled, does nothing; the success dialog appears once the
        * export returns.
        */
       public void exportToXml() {
        String file = FileDialog.getSaveDialogLocation(NoteReportPanel.this, LangRoAll.alegetiFisierulDestinatie,"xml");
        if (file != null){
            logic.exportOrdersToXml(printCriteria, tm.getData(), file);
            DialogUtils.okDialog(NoteReportPanel.this, LangRoAll.operatieExecutata, LangRoAll.succes);
        }
    }
}
