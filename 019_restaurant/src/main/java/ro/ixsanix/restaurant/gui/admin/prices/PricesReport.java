/*
 * Shows a filterable table of product price entries with an editable price and a print flag per
 * row, plus actions for bulk print selection, barcode toggling, label printing, Excel export and,
 * when licensed, scale-code export. buildCustomParamsPanel creates the filter controls that
 * buildCriteria reads, and getResult passes those criteria to RestLogic to fill the inherited data
 * vector. Edits and bulk actions write through RestLogic or StockLogic, and most then call
 * raport() to reload rows from storage. criteriaValues, filled by buildCriteria, supplies the
 * filter labels for the Excel export and both print layouts. doStuff must run after the params
 * panel and table exist, because it wires their listeners and creates the print layouts.
 */
package ro.ixsanix.restaurant.gui.admin.prices;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.stocks.gui.StockModifiedInterface;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.DateSelectorInterface;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.licensing.LicenseManager;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class PricesReport extends AbstractReportPanel implements CleanupRequired,StockModifiedInterface{

    /**
     * Header order matches the column indexes used by getValueAt, setValueAt and
     * getComparatorForColumn; the Excel export and the detailed print layout take only the first
     * two or four entries.
     */
    private final static String[] columnNames = {LangRoAll.denumire,LangRoAll.pret,"Adaos","Ultimul pret acz",LangRoAll.print};
    /**
     * Matched to columnNames by index; Boolean makes the print column a checkbox, and Float lets
     * the price cell be edited as a number.
     */
    private final static Class[] columnClasses = {String.class,Float.class,Float.class,String.class,Boolean.class};
    private JLabel selectedCountLabel;
    private JComboBox categoryCombo;
    private JTextField barcodeField;
    private JLabel categoryLabel;
    private XComboBox productCombo;
    /**
     * Readable filter labels under the same keys buildCriteria uses; each buildCriteria call
     * rewrites them, so exports and printouts show the filters of the last run.
     */
    private Hashtable criteriaValues = new Hashtable();
    /**
     * When false, columns 2 and 3 are hidden in the table, the Excel export writes two columns
     * instead of four, and the detailed print layout shrinks to two columns.
     */
    private boolean showDetails = true;
    /**
     * Set through setDoubleClickListener; the popup's modify item calls it directly, so it must be
     * set before that item is used.
     */
    DoubleClicked doubleClicked;

    /**
     * Leaves showDetails at its default of true.
     */
    public PricesReport(){}
    
    public PricesReport(boolean showDetails){
        this.showDetails = showDetails;
    }
    
    /**
     * Every key is always present: a filter that is not in use gets -1 or the marker string, so
     * getResult never finds a key missing. For example, with category id 3 selected, no product
     * and an empty barcode, the result is {Product=-1, Categorie=3, Cod bare=marker}, and
     * criteriaValues keeps only the category name. from and to are ignored because this panel has
     * no date selector.
     */
    @Override
    public Hashtable buildCriteria(Date from, Date to) {
        Hashtable ret = new Hashtable();
        if(ComboUtils.anythingButAllSelected(productCombo)){
            Product product = (Product)productCombo.getSelectedItem();
            ret.put("Product", product.getId());
            criteriaValues.put("Product", product.getName());
        }else{
            ret.put("Product", -1);
            criteriaValues.remove("Product");
        }
        if(ComboUtils.anythingButAllSelected(categoryCombo)){
            Categorie categ = (Categorie)categoryCombo.getSelectedItem();
            ret.put("Categorie", categ.getId());
            criteriaValues.put("Categorie", categ.getName());
        }else{
            ret.put("Categorie", -1);
            criteriaValues.remove("Categorie");
        }
        String codBare = barcodeField.getText();
        if(Validators.correctString(codBare)){
            ret.put("Cod bare", codBare);
            criteriaValues.put("Cod bare", codBare);
        }else{
            // marker value meaning no barcode filter
            ret.put("Cod bare", "ooNULLoo");
            criteriaValues.remove("Cod bare");
        }
        return ret;
    }

    /**
     * Creates categoryCombo, barcodeField and productCombo, so it must run before buildCriteria or
     * doStuff use them. The controls sit in a two-column grid with one label/control pair per row.
     * The category combo stays empty until doStuff fills it.
     */
    @Override
    public JPanel buildCustomParamsPanel() {
        categoryLabel = new JLabel(LangRoAll.categorie);
        categoryCombo = new JComboBox();
        JPanel params = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.weighty = 0;
        gbc.gridheight = 1;
        gbc.gridwidth =1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2,2,2,2);
        gbc.gridx = 0;gbc.gridy=0;params.add(categoryLabel,gbc);
        gbc.gridx++;params.add(categoryCombo,gbc);
        gbc.gridy++;gbc.gridx=0;params.add(new JLabel(LangRoAll.codBare),gbc);
        gbc.gridx++;
        barcodeField = new JTextField(10);
        params.add(barcodeField,gbc);
        gbc.gridy++;gbc.gridx=0;params.add(new JLabel(LangRoAll.produs),gbc);
        gbc.gridx++;
        // The config flag is passed to XComboBox as its second argument; this panel does not
        // otherwise depend on it.
        boolean powerSearch = Config.getInstance().getBoolean("XComboSearchInProduct");
        // The product list is loaded once here, and nothing else in this class reloads it.
        productCombo = new XComboBox(new FilterableComboBoxModel(NomeclaturaLogic.getInstance().getPowerSearchProducts(-1)),powerSearch);
        // A prototype value makes Swing size the combo from this string instead of measuring every
        // item.
        productCombo.setPrototypeDisplayValue("111111111111111111111111111111111");
        // Selecting all text on focus lets the next typed search replace the previous one.
        productCombo.addFocusListener(new FocusListener() {

            public void focusGained(FocusEvent e) {
                productCombo.selectAllText();
            }

            public void focusLost(FocusEvent e) {
            }
        });
        params.add(productCombo,gbc);
        return params;
    }

    /**
     * Stores the model in the inherited tm field as well as returning it, because setValueAt below
     * fires row updates on tm.
     */
    @Override
    public AbstractTM buildTableModel() {
        tm = new AbstractTM(columnNames,columnClasses,new TmInterface(){

            // Only columns 1 and 4 reach this method, as isCellEditable allows. Each change is
            // saved before the in-memory row is updated.
            public void setValueAt(Object value, int row, int col,Vector data) {
                PriceSettings line = (PriceSettings)data.elementAt(row);
                switch(col){
                    case 1: //price
                        Float price = (Float)value;
                        // Rows with a positive getSelectedRow save through the recipe-product
                        // price call; the rest go to StockLogic with the stock id from
                        // getSelectedIndex. line.getPrice() still holds the old price here because
                        // setPrice runs only afterwards, so that order must stay.
                        if(line.getSelectedRow() > 0)
                            RestLogic.getInstance().setPriceForRetetaProduct(line.getSelectedRow(), price, true);
                        else
                            StockLogic.getInstance().modificaPret(line.getSelectedIndex(), price, line.getPrice(), true, true);
                        // A repriced row is also marked for printing. fireTableRowsUpdated
                        // repaints that row and refreshTotalPanel recounts the checked rows.
                        line.setPrice(price.floatValue());
                        line.setEnabled(true);
                        tm.fireTableRowsUpdated(row,row);
                        refreshTotalPanel();
                        break;
                    case 4:
                        // Saves the flag for this row only, passing its getCount; the bulk buttons
                        // pass -1 in that position instead.
                        line.setEnabled(((Boolean)value).booleanValue());
                        RestLogic.getInstance().updateToPrint(line.isEnabled(),line.getCount());
                        refreshTotalPanel();
                        break;
                }
            }

            public boolean isCellEditable(int row, int col) {
                // Only price and print flag are editable, matching the columns setValueAt
                // handles.
                if(col != 1 && col != 4)
                    return false;
                return true;
            }

            // Column 2 shows getMinPrice and column 3 getMaxPrice; the comparators below follow
            // the same mapping.
            public Object getValueAt(int rowIndex, int columnIndex,Vector data) {
                PriceSettings row = (PriceSettings)data.elementAt(rowIndex);
                switch(columnIndex){
                    case 0:
                        return row.getTitle();
                    case 1:
                        return row.getPrice();
                    case 2:
                        return row.getMinPrice();                        
                    case 3:
                        return row.getMaxPrice();
                    case 4:
                        return row.isEnabled();
                }
                return null;
            }
        });
        return tm;
    }

    /**
     * Returning null means no date range is offered, which is why buildCriteria ignores from and
     * to.
     */
    @Override
    public DateSelectorInterface getDateSelector() {
        return null;
    }

    /**
     * Every dialog uses this panel (panel) as its parent. After a change, the actions call
     * raport() to reload the rows rather than patch the table, so what is shown always comes from
     * storage.
     */
    @Override
    public JPanel buildTotalPanel() {
        final JPanel panel = this;
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2,2,2,2);
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        JPanel ppanel = new JPanel(new GridBagLayout());
        gbc.gridx = 0;gbc.gridy=0;ppanel.add(new JLabel("Selectate"),gbc);
        gbc.gridx++;selectedCountLabel = new JLabel();ppanel.add(selectedCountLabel,gbc);
        
        gbc.gridx++;
        JButton selectAll = new JButton("Selecteaza toate");
        selectAll.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if(!DialogUtils.confirmDialog(panel, "Selectam toate produsele pt print ", LangRoAll.confirmare)){
                    return;
                }
                // The flags on the currently listed rows are set first, then the change is saved
                // with -1 as the second argument, and raport() reloads so the table matches what
                // was saved.
                boolean selected = true;
                for (int i = 0; i < data.size(); i++) {
                    PriceSettings line = (PriceSettings)data.elementAt(i);
                    line.setEnabled(selected);
                }
                RestLogic.getInstance().updateToPrint(selected,-1);
                raport();
            }
        });
        ppanel.add(selectAll,gbc);
        
        gbc.gridx++;
        JButton deselectAll = new JButton("Sterge selectia");
        deselectAll.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent e) {
                if(!DialogUtils.confirmDialog(panel, "Selectia curenta se va pierde. Continuam", LangRoAll.confirmare))
                    return;
                // Mirrors the select-all action with false, after warning that the current
                // selection will be lost.
                boolean selected = false;
                for (int i = 0; i < data.size(); i++) {
                    PriceSettings line = (PriceSettings)data.elementAt(i);
                    line.setEnabled(selected);
                }
                RestLogic.getInstance().updateToPrint(selected,-1);
                raport();
            }
            
        });
        ppanel.add(deselectAll,gbc);
        
        gbc.gridx++;
        JButton selectByCodBare = new JButton("Selecteaza/Deselecteaza produs");
        selectByCodBare.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent e) {
                // Any code that getProductByCodBare cannot match shows an error and changes
                // nothing.
                String codBare = DialogUtils.inputDialog(panel, "", LangRoAll.codBare);
                Product prod = NomeclaturaLogic.getInstance().getProductByCodBare(codBare);
                if(prod == null){
                    DialogUtils.errorDialog(panel, LangRoAll.codIncorect, LangRoAll.nuPotContinua);
                    return;
                }
                // Flips the stored print flag of the matched product; the reload then shows the
                // new checkbox state.
                RestLogic.getInstance().toggleToPrint(prod.getId());
                raport();
            }
        });
        ppanel.add(selectByCodBare,gbc);
        
        gbc.gridx++;
        JButton printPriceSettings = new JButton("Tipareste etichetele");
        printPriceSettings.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent e) {
                // The dialog offers 1 as the default copy count; input that Validators rejects
                // returns quietly without printing.
                String sCount = DialogUtils.inputDialog(panel, "1", "Numar copii");
                if(!Validators.correctInteger(sCount))
                    return;
                int count = Integer.parseInt(sCount);
                // Passes every listed row together with the copy count; a null file name skips the
                // success message, but the list is reloaded either way.
                String fileName = RestLogic.getInstance().printEtichete(data,count);
                if(fileName != null){
                    DialogUtils.okDialog(panel,"Etichetele au fost salvate la : \""+fileName+"\"",LangRoAll.succes);
                }
                raport();
            }            
        });
        ppanel.add(printPriceSettings,gbc);

        // The export button exists only when the license grants the "cantar" function. Pressing it
        // opens a popup at the click point with two scale formats.
        if(LicenseManager.getInstance().isFunctionLicensed("cantar")){
            final RestLogic rLogic = RestLogic.getInstance();
            JButton exportCantar = new JButton("Export cantar");
            exportCantar.addMouseListener(new MouseAdapter(){

                public void mousePressed(MouseEvent e) {
                    JPopupMenu menu = new JPopupMenu();
                    JMenuItem datecs = new JMenuItem("Datecs DT15");
                    datecs.addActionListener(new ActionListener(){

                        public void actionPerformed(ActionEvent e) {
                            if(!DialogUtils.confirmDialog(panel, "Salvam codurile cantar pentru Datecs DT15", LangRoAll.confirmare))
                                return;
                            // A null file name is reported as a failed export, yet launching the
                            // scale program is still offered afterwards.
                            String fileName = rLogic.salveazaCoduriCantarDatecsDT15(panel);
                            if(fileName != null){
                                DialogUtils.okDialog(panel, "Datele au fost salvate la " + fileName, LangRoAll.succes);
                            }else{
                                DialogUtils.errorDialog(panel, "Export esuat", LangRoAll.eroare);
                            }
                            if(!DialogUtils.confirmDialog(panel, "Lansam programul de cantar", LangRoAll.confirmare)){
                                return;
                            }
                            rLogic.lanseazaProgramCantar();
                        }
                        
                    });
                    menu.add(datecs);
                    JMenuItem digi = new JMenuItem("Digi");
                    digi.addActionListener(new ActionListener(){

                        public void actionPerformed(ActionEvent e) {
                            if(!DialogUtils.confirmDialog(panel, "Salvam codurile cantar pentru Digi", LangRoAll.confirmare))
                                return;
                            // Same sequence as the first format: confirm, save, report the file or
                            // the failure, then optionally launch the scale program.
                            String fileName = rLogic.salveazaCoduriCantarDigi(panel);
                            if(fileName != null){
                                DialogUtils.okDialog(panel, "Datele au fost salvate la " + fileName, LangRoAll.succes);
                            }else{
                                DialogUtils.errorDialog(panel, "Export esuat", LangRoAll.eroare);
                            }
                            if(!DialogUtils.confirmDialog(panel, "Lansam programul de cantar", LangRoAll.confirmare)){
                                return;
                            }
                            rLogic.lanseazaProgramCantar();
                        }
                        
                    });
                    menu.add(digi);
                    menu.show(e.getComponent(), e.getX(), e.getY());
                }

            });
            gbc.gridx++;ppanel.add(exportCantar,gbc);
        }

        return ppanel;
    }

    /**
     * This name is also the Excel sheet name and the title of both print layouts.
     */
    @Override
    public String getName() {
        return "Preturi";
    }

    /**
     * criteria comes from buildCriteria, so each of the three filter keys is present, with -1 or
     * the marker where unused.
     */
    @Override
    public Vector getResult(Hashtable criteria) {
        return RestLogic.getInstance().getPricesPanelEntries(criteria);
    }

    /**
     * Passes both layouts; PrintLogic decides which one to use.
     */
    @Override
    public void printReport() {
        PrintLogic.getInstance().printReport(this,detailedReport,simpleReport,data);
    }

    /**
     * The preview always uses the detailed layout. It writes the report to a PDF file and then
     * opens that file by name.
     */
    @Override
    public void printPreview() {
        String fname = PrintLogic.getInstance().buildReportPdfText(data,detailedReport);        
        PrintLogic.getInstance().printPreview(fname);
    }

    /**
     * Counts rows with the print flag set, for example 3 checked rows out of 10 shows "3". It
     * needs selectedCountLabel, which buildTotalPanel creates.
     */
    public void refreshTotalPanel() {
        int count = 0;
        for(int i=0;i<data.size();i++){
            PriceSettings ps = (PriceSettings)data.elementAt(i);
            if(ps.isEnabled())
                count++;
        }
        selectedCountLabel.setText(""+count);
    }

    /**
     * Writes one sheet row per listed entry and passes criteriaValues along with the data. Write
     * and I/O failures are logged rather than thrown, so the caller gets no error signal.
     */
    public void writeExcel(File file) {
        try {
            ExcelUtils.writeExcel(file, data, new ExcelProcessor(){

                public void processLine(Object o,WritableSheet sheet,int row) {
                    PriceSettings ps = (PriceSettings)o;
                    // Post-increment places the cells in columns 0, 1, 2 and 3 in order. If a cell
                    // write fails, the rest of that line is skipped and logged.
                    int col = 0;
                    try{
                        Label prod = new Label(col++,row,ps.getTitle());
                        sheet.addCell(prod);
                        jxl.write.Number price = new jxl.write.Number(col++,row,ps.getPrice());
                        sheet.addCell(price);
                        if(showDetails){
                            jxl.write.Number minPrice = new jxl.write.Number(col++,row,ps.getMinPrice());
                            sheet.addCell(minPrice);
                            jxl.write.Number maxPrice = new jxl.write.Number(col++,row,ps.getMaxPrice());
                            sheet.addCell(maxPrice);
                        }
                    }catch(RowsExceededException ex){                
                        Logger.logException(this, ex);
                    }catch(WriteException ex){
                        Logger.logException(this, ex);
                    }
                }

                public String[] getColumns() {
                    // Takes the first four or two headers so they line up with the cells
                    // processLine writes; with showDetails false these are the name and price
                    // headers.
                    String[] columns = new String[(showDetails?4:2)];
                    System.arraycopy(columnNames, 0, columns, 0, columns.length);
                    return columns;
                }

                public String getSheetName() {
                    return getName();
                }

                // Returning 0 adds no extra header rows, and buildTotal writes nothing.
                public int buildHeader(WritableSheet sheet,int row) {
                    return 0;
                }

                public void buildTotal(WritableSheet sheet,int cols,int rows,int headerRows) {
                }                
            },criteriaValues);
        } catch (WriteException ex) {
            Logger.logException(this, ex);
        } catch (IOException ex) {
            Logger.logException(this, ex);
        }
    }

    /**
     * Wiring that needs the params panel and the table: it fills the categories, binds Enter in
     * the barcode field, hides detail columns, adds the row popup and creates both print layouts.
     * Each call adds its listeners again, so it is meant to run once.
     */
    public void doStuff() {
        ComboUtils.replaceItemsForCombo(categoryCombo, NomeclaturaLogic.getInstance().getCategoriiNaturalOrder(-1));
        loadAllProducts();
        barcodeField.addKeyListener(new KeyListener() {

            public void keyTyped(KeyEvent e) {
            }
            public void keyPressed(KeyEvent e) {
            }
            public void keyReleased(KeyEvent e) {
                // Pressing Enter reruns the report with the typed barcode as a filter.
                switch(e.getKeyCode()){
                    case KeyEvent.VK_ENTER:
                        raport();
                        break;
                }
            }
        });
        TableColumnModel tcm = table.getColumnModel();
        // A maximum width of 0 hides the columns on screen while the model keeps all five, so
        // column indexes used elsewhere stay the same.
        if(!showDetails){
            tcm.getColumn(2).setMaxWidth(0);
            tcm.getColumn(3).setMaxWidth(0);
        }
        table.addMouseListener(new MouseListener(){

            public void mouseClicked(MouseEvent e) {
            }

            public void mousePressed(MouseEvent e) {
                JTable source = (JTable)e.getSource();
                int rowAtPoint = source.rowAtPoint(e.getPoint());
                // Only a right-click on a row continues; rowAtPoint gives -1 below the last row.
                if (rowAtPoint == -1 || !SwingUtilities.isRightMouseButton(e))
                    return;
                final PriceSettings ps = (PriceSettings)data.elementAt(rowAtPoint);
                final int rowIndex = rowAtPoint;
                final JPopupMenu menu = new JPopupMenu();
                // Only rows with a positive stock id get modify and delete; other rows get no
                // popup.
                if(ps.getSelectedIndex() <= 0)
                    return;
                if(ps.getSelectedIndex() > 0){
                    JMenuItem modify = new JMenuItem(LangRoAll.modifica);
                    menu.add(modify);
                    modify.addActionListener(new ActionListener(){

                        public void actionPerformed(ActionEvent e) {
                            // Looks up the stock by the row's stock id and hands it to the
                            // registered listener together with the row and its index.
                            Stock stockById = StockLogic.getInstance().getStockById(ps.getSelectedIndex());
                            doubleClicked.doubleClicked(stockById,ps,rowIndex);
                            menu.setVisible(false);
                        }
                    });
                    JMenuItem deleteStock = new JMenuItem("Sterge produs");
                    menu.add(deleteStock);
                    deleteStock.addActionListener(new ActionListener(){

                        public void actionPerformed(ActionEvent e) {
                            boolean delete = false;
                            // Deletion needs confirmation, and the list reloads only when
                            // deleteStock reports success.
                            if(DialogUtils.confirmDialog(PricesReport.this, "Doriti sa stergeti acest produs", LangRoAll.confirmare))
                                delete = StockLogic.getInstance().deleteStock(ps.getSelectedIndex(),PricesReport.this);
                            menu.setVisible(false);
                            if(delete)
                                raport();
                        }
                        
                    });
                }
                // Setting the table as invoker ties the popup to the table that was clicked.
                menu.setInvoker(table);
                menu.show(e.getComponent(), e.getX(), e.getY());
            }

            public void mouseReleased(MouseEvent e) {
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }
        });
        // With showDetails the layout prints name, price and both detail values as four columns;
        // otherwise it prints name and price. Numbers are formatted with Utils.getString2Decimals.
        detailedReport = new ReportInterface(){
            
                public int getColumnCount() {
                    if(showDetails)
                        return 4;
                    else
                        return 2;
                }
            
                // Column widths are 10, 3, 4 and 3 with details, or 7 and 3 without; any other
                // index gets 1.
                public int getColumnSize(int col) {
                    if(showDetails)
                        switch(col){
                            case 0: return 10;
                            case 1: return 3;
                            case 2: return 4;
                            case 3: return 3;
                            default:return 1;
                        }
                    else switch(col){
                            case 0: return 7;
                            case 1: return 3;
                            default: return 1;
                        }
                }
            
                public String getColumnName(int col) {
                    return columnNames[col];
                }
            
                // The totals row shows a label under the name column and the row count under
                // price, e.g. "25" for 25 rows; other columns get null.
                public String getTotal(int col) {
                    switch(col){
                        case 0:return "Produse";
                        case 1:return data.size()+"";
                    }
                    return null;
                }
            
                public String getReportTitle() {
                    return getName();
                }
            
                public Hashtable getCriteria() {
                    return criteriaValues;
                }

                public boolean isLandscape() {   return false;    }
            
                public String getCellContent(Object oRow, int col) {
                    PriceSettings row = (PriceSettings)oRow;
                    if(showDetails)
                    switch(col){
                        case 0 : return row.getTitle();
                        case 1 : return Utils.getString2Decimals(row.getPrice());
                        case 2 : return Utils.getString2Decimals(row.getMinPrice());
                        case 3 : return Utils.getString2Decimals(row.getMaxPrice());
                    }
                    else switch(col){
                        case 0 : return row.getTitle();
                        case 1 : return Utils.getString2Decimals(row.getPrice());
                    }
                    return null;
                }
        };
        // Fixed two-column layout of name and price with equal sizes, used whatever showDetails is
        // set to.
        simpleReport = new ReportInterface() {

            public int getColumnCount() {
                return 2;
            }

            public int getColumnSize(int col) {
                return 1;
            }

            public String getColumnName(int col) {
               switch(col){
                   case 0: return LangRoAll.produs;
                   case 1: return LangRoAll.pret;
               }
               return null;
            }

            public String getTotal(int col) {
                switch(col){
                   case 0:return "Produse";
                   case 1:return data.size()+"";
               }
               return null;
            }

            public String getReportTitle() {
                return getName();
            }

            public Hashtable getCriteria() {
                return criteriaValues;
            }

            public boolean isLandscape() {
                return false;
            }

            public String getCellContent(Object oRow, int col) {
                PriceSettings row = (PriceSettings)oRow;
                switch(col){
                   case 0 : return row.getTitle();
                   case 1 : return Utils.getString2Decimals(row.getPrice());
               }
                return null;
            }
        };
    }
    /**
     * Both are assigned only in doStuff, so printReport and printPreview depend on doStuff having
     * run first.
     */
    private ReportInterface detailedReport,simpleReport;
    
    public void cleanup() {
    }

    private void loadAllProducts() {
        NomeclaturaLogic.getInstance().getAllProducts(-1);
    }
    /**
     * Comparators match model columns through getComparatorForColumn; names compare without regard
     * to case.
     */
    private static Comparator nameComparator = new Comparator(){

        public int compare(Object o1, Object o2) {
            return ((PriceSettings) o1).getTitle().compareToIgnoreCase(((PriceSettings)o2).getTitle());
        }
    };
    private static Comparator priceComparator = new Comparator(){

        public int compare(Object o1, Object o2) {
            return Float.compare(((PriceSettings) o1).getPrice(), ((PriceSettings)o2).getPrice());
        }
    };
    /**
     * Sorts by getMinPrice, the value column 2 shows.
     */
    private static Comparator adaosComparator = new Comparator(){

        public int compare(Object o1, Object o2) {
            return Float.compare(((PriceSettings) o1).getMinPrice(), ((PriceSettings)o2).getMinPrice());
        }
    };
    /**
     * Puts rows marked for printing first; two rows with the same flag compare equal, so their
     * relative order is left to the sort.
     */
    private static Comparator printedComparator = new Comparator(){

        public int compare(Object o1, Object o2) {
            PriceSettings ps1 = (PriceSettings)o1;
            PriceSettings ps2 = (PriceSettings)o2;
            boolean enabled1 = ps1.isEnabled();
            boolean enabled2 = ps2.isEnabled();
            if(enabled1 && !enabled2)
                return -1;
            if(enabled2 && !enabled1)
                return 1;
            return 0;
        }
    };

    /**
     * Columns 3 and any other index return null.
     */
    public Comparator getComparatorForColumn(int col) {
        switch(col){
            case 0 : return nameComparator;
            case 1 : return priceComparator;
            case 2 : return adaosComparator;
            case 4 : return printedComparator;
        }
        return null;
    }

    /**
     * Reloads the list on every notification, whatever the source or action.
     */
    public void stockModified(Object source, int preesedAction) {
        raport();
    }

    public final void setDoubleClickListener(DoubleClicked doubleClicked) {
        this.doubleClicked  = doubleClicked;
    }

}
