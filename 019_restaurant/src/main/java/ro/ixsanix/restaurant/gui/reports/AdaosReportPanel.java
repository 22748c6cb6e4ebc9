/*
 * Shows products with their selling price, ingredient value, difference and markup figures, lets
 * the user edit those figures per row and apply a new percent markup to a chosen set of rows at
 * once. getResult loads the rows from RestLogic.getAdaosReport and then resets the selection, so
 * buildTableModel and buildTotalPanel must have run before it, because the reset uses the table
 * model and the count label they create. The selection is kept in two places that every handler
 * updates together: the selectedRows vector and each ProductPrice's fixed-price flag. Cell edits
 * and bulk changes write prices back through RestLogic or StockLogic, and printing and Excel
 * export follow the same column order as the table.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.ProductPrice;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.NotEnoughIngredientsException;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.DateSelectorInterface;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class AdaosReportPanel extends AbstractReportPanel
{
    /**
     * Header texts shared by the table model, the print layout and the Excel export. Index i is
     * column i in all three, so adding or reordering a name needs matching changes in every column
     * switch in this class.
     */
    public static final String[] columnNames = {LangRoAll.produs, "Pret vz", "Val ingr", "Diferenta", "Adaos coef", "Adaos %"};
    /**
     * Created in doStuff; printReport and printPreview pass it on, so they need doStuff to have
     * run first.
     */
    private ReportInterface reportInterface;
    AbstractTM tableModel;
    private JButton clearButton;
    private JButton applyMarkupButton;
    private JButton invertButton;
    /**
     * Rows chosen for the bulk markup change. A row is added only when its fixed-price flag is
     * about to turn true and removed when it turns false, and that check on the flag is what keeps
     * a row from being added twice.
     */
    Vector selectedRows = new Vector();
    /**
     * Shows selectedRows.size(); every handler that changes the selection rewrites this text.
     */
    JLabel selectedCountLabel;
    private OrderRowRenderer cellRenderer;

    public AdaosReportPanel()
    {
    }

    /**
     * No criteria are used: both dates are ignored and an empty table is returned.
     */
    public Hashtable buildCriteria(Date fromDate, Date toDate)
    {
        return new Hashtable();
    }

    public void printReport()
    {
        PrintLogic.getInstance().printReport(this, reportInterface, data);
    }

    public void printPreview()
    {
        String s = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
        PrintLogic.getInstance().printPreview(s);
    }

    /**
     * Clearing the selection after each load stops selectedRows from keeping objects from the
     * previous result, which the bulk markup button would otherwise still change.
     */
    public Vector getResult(Hashtable criteria)
    {
        Vector v = RestLogic.getInstance().getAdaosReport(criteria);
        clearSelection();
        return v;
    }

    /**
     * Writes the current rows to selectedFile, one line per ProductPrice, with cells in
     * columnNames order. Write and IO failures are logged and not passed to the caller.
     */
    public void writeExcel(File selectedFile)
    {
        try
        {
            ExcelUtils.writeExcel(selectedFile, data,
                    new ExcelProcessor()
                    {
                        public void processLine(Object object, WritableSheet excelSheet, int lineNumber)
                        {
                            ProductPrice productPrice = (ProductPrice) object;
                            // A failing cell is logged and the remaining cells of this line are
                            // skipped; nothing is rethrown.
                            try
                            {
                                excelSheet.addCell(new Label(0, lineNumber, productPrice.getProductName()));
                                excelSheet.addCell(new Number(1, lineNumber, productPrice.getGrossPrice()));
                                excelSheet.addCell(new Number(2, lineNumber, productPrice.getBasePrice()));
                                excelSheet.addCell(new Number(3, lineNumber, productPrice.getMargin()));
                                excelSheet.addCell(new Number(4, lineNumber, productPrice.getRatio()));
                                excelSheet.addCell(new Number(5, lineNumber, productPrice.getMarkupPercent()));
                            }
                            catch (RowsExceededException e)
                            {
                                Logger.logException(this, e);
                            }
                            catch (WriteException e)
                            {
                                Logger.logException(this, e);
                            }
                        }

                        public String[] getColumns()
                        {
                            return columnNames;
                        }

                        public String getSheetName()
                        {
                            return AdaosReportPanel.this.getName();
                        }

                        // Adds no header rows and returns 0.
                        public int buildHeader(WritableSheet excelSheet, int currentLine)
                        {
                            return 0;
                        }

                        // No total row is written.
                        public void buildTotal(WritableSheet excelSheet, int currentLine, int fromCol, int toCol)
                        {
                        }                    },
                    new Hashtable());
        }
        catch (WriteException e)
        {
            Logger.logException(this, e);
        }
        catch (IOException e)
        {
            Logger.logException(this, e);
        }
    }

    public String getName()
    {
        return "Adaos";
    }

    public AbstractTM buildTableModel()
    {
        // setValueAt casts each edited value to String and parses it as a float itself.
        tableModel = new AbstractTM(columnNames, Utils.getStringClass(columnNames.length), new TmInterface()
        {
            public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data)
            {
                ProductPrice productPrice = (ProductPrice) data.elementAt(rowIndex);
                String newValue = (String) aValue;

                // Text that is not a valid float is dropped silently: the row keeps its old values
                // and nothing is saved.
                if (!Validators.correctFloat(newValue))
                {
                    return;
                }

                float newFloat = Float.parseFloat(newValue);

                // Each editable column goes to its own ProductPrice apply method. Column 2 is
                // read-only (see isCellEditable), so it has no case here.
                switch (columnIndex)
                {
                    case 1:
                        productPrice.applyGrossPrice(newFloat);
                        break;
                    case 3:
                        productPrice.applyAddedAmount(newFloat);
                        break;
                    case 4:
                        productPrice.applyMarkupMultiplier(newFloat);
                        break;
                    case 5:
                        productPrice.applyPercentMarkup(newFloat);
                        break;
                }
                tableModel.fireTableRowsUpdated(rowIndex, rowIndex);
                // The resulting gross price is always saved as the recipe price, whichever column
                // was edited.
                RestLogic.getInstance().setPriceForRetetaProduct(productPrice.getUnitId(), productPrice.getGrossPrice(), true);
            }

            // Only the product name (column 0, through default) and the ingredient value (column
            // 2) are read-only.
            public boolean isCellEditable(int rowIndex, int columnIndex)
            {
                switch (columnIndex)
                {
                    case 1:
                        return true;
                    case 2:
                        return false;
                    case 3:
                        return true;
                    case 4:
                        return true;
                    case 5:
                        return true;
                    default:
                        return false;
                }
            }

            // Inactive products show only their name, with every numeric cell blank. The print and
            // Excel paths do not check isActive and output the numbers for them too.
            public Object getValueAt(int rowIndex, int columnIndex, Vector data)
            {
                ProductPrice productPrice = (ProductPrice) data.elementAt(rowIndex);
                switch (columnIndex)
                {
                    case 0:
                        return productPrice.getProductName();
                    case 1:
                        return (productPrice.isActive()) ? Utils.getString2Decimals(productPrice.getGrossPrice()) : "";
                    case 2:
                        return (productPrice.isActive()) ? Utils.getString2Decimals(productPrice.getBasePrice()) : "";
                    case 3:
                        return (productPrice.isActive()) ? Utils.getString2Decimals(productPrice.getMargin()) : "";
                    case 4:
                        return (productPrice.isActive()) ? Utils.getString2Decimals(productPrice.getRatio()) : "";
                    case 5:
                        return (productPrice.isActive()) ? Utils.getString2Decimals(productPrice.getMarkupPercent()) : "";
                    default:
                        return null;
                }
            }
        });

        return tableModel;
    }

    public JPanel buildTotalPanel()
    {
        // One row of controls: a label, the selected count, then the invert, clear and bulk-markup
        // buttons, each placed one cell to the right by incrementing gridx.
        JPanel totalPanel = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = 0;
        gbc.gridy = 0;

        totalPanel.add(new JLabel("Selectate"), gbc);
        gbc.gridx++;
        selectedCountLabel = new JLabel("");
        totalPanel.add(selectedCountLabel, gbc);

        gbc.gridx++;
        invertButton = new JButton("Inverseaza selectia");
        invertButton.addActionListener(new ActionListener()
        {
            // Flips every row: selected rows are deselected and removed, unselected rows are
            // added. For example, with 5 rows of which 2 are selected, the label then shows 3. The
            // whole table is repainted because any row may have changed.
            public void actionPerformed(ActionEvent e)
            {
                for (int i = 0; i < data.size(); i++)
                {
                    ProductPrice productPrice = (ProductPrice) data.elementAt(i);
                    if (productPrice.isFixedPrice())
                    {
                        productPrice.setFixedPrice(false);
                        selectedRows.remove(productPrice);
                    }
                    else
                    {
                        selectedRows.add(productPrice);
                        productPrice.setFixedPrice(true);
                    }
                }
                selectedCountLabel.setText(selectedRows.size() + "");
                tableModel.fireTableDataChanged();
            }
        });
        totalPanel.add(invertButton, gbc);

        gbc.gridx++;
        clearButton = new JButton("Sterge selectia");
        clearButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                clearSelection();
            }
        });
        totalPanel.add(clearButton, gbc);

        // Held in a final local so the dialogs opened inside the listener get this panel as their
        // parent.
        final AdaosReportPanel owner = this;
        gbc.gridx++;
        applyMarkupButton = new JButton("Modifica preturi dupa adaos");
        applyMarkupButton.addActionListener(new ActionListener()
        {
            // Asks for confirmation, then for the new percent markup and for the number of
            // rounding decimals (default 2). An invalid answer shows an error and stops before any
            // price changes. Only rows in selectedRows are updated, and the selection is cleared
            // afterwards, so a further click finds no rows until new ones are chosen.
            public void actionPerformed(ActionEvent e)
            {
                if (!DialogUtils.confirmDialog(owner,
                        "Doriti modificarea preturilor pentru produsele selectate",
                        LangRoAll.confirmare))
                {
                    return;
                }
                String markupVal = DialogUtils.inputDialog(owner, "",
                        "Introduceti noul adaos");
                if (!Validators.correctFloat(markupVal))
                {
                    DialogUtils.errorDialog(owner, "Adaosul nu reprezinta un numar",
                            LangRoAll.nuPotContinua);
                    return;
                }
                String decimalsVal = DialogUtils.inputDialog(owner, "2",
                        "Introduceti numarul de zecimale pentru rotunjire");
                if (!Validators.correctInteger(decimalsVal))
                {
                    DialogUtils.errorDialog(owner, "Numarul de zecimale trebuie sa fie un numar intreg",
                            LangRoAll.nuPotContinua);
                    return;
                }
                for (int i = 0; i < selectedRows.size(); i++)
                {
                    ProductPrice productPrice = (ProductPrice) selectedRows.elementAt(i);
                    applyMarkup(productPrice, Float.parseFloat(markupVal), Integer.parseInt(decimalsVal));
                }
                tableModel.fireTableDataChanged();
                clearSelection();
            }
        });
        totalPanel.add(applyMarkupButton, gbc);

        return totalPanel;
    }

    /**
     * Sets the percent markup, rounds the resulting selling price with FloatUtils.roundFloat to
     * the requested decimals and applies that rounded price back, so the stored price is the
     * rounded one. A row with a positive unit id is saved as a recipe price, passing false where a
     * cell edit passes true. Otherwise a positive sort order is passed to
     * StockLogic.updatePriceForStock with the same rounded price. A row with neither value changes
     * only in memory.
     */
    private void applyMarkup(ProductPrice productPrice, float markup, int decimals)
    {
        productPrice.applyPercentMarkup(markup);
        float roundPrice = FloatUtils.roundFloat(productPrice.getGrossPrice(), decimals);
        productPrice.applyGrossPrice(roundPrice);
        if (productPrice.getUnitId() > 0)
        {
            RestLogic.getInstance().setPriceForRetetaProduct(productPrice.getUnitId(), productPrice.getGrossPrice(), false);
        } else
        {
            if (productPrice.getSortOrder() > 0)
            {
                StockLogic.getInstance().updatePriceForStock(productPrice.getSortOrder(), roundPrice);
            }
        }
    }

    /**
     * Empties selectedRows, resets every row's fixed-price flag and sets the count to 0. data may
     * be null before the first load, but tableModel and selectedCountLabel must already exist.
     */
    private void clearSelection()
    {
        selectedRows.clear();
        ProductPrice productPrice;
        if (data != null)
        {
            for (int i = 0; i < data.size(); i++)
            {
                productPrice = (ProductPrice) data.elementAt(i);
                productPrice.setFixedPrice(false);
            }
        }
        tableModel.fireTableDataChanged();
        selectedCountLabel.setText("0");
    }

    public void refreshTotalPanel()
    {
    }

    public Comparator getComparatorForColumn(int columnIndex)
    {
        return null;
    }

    public DateSelectorInterface getDateSelector()
    {
        return null;
    }

    /**
     * Sets up the built table: puts cellRenderer on every column, limits the JTable's own
     * selection to one row and creates reportInterface. Choosing rows for the bulk change is
     * separate from the JTable selection and is handled by the mouse listener below.
     */
    public void doStuff()
    {
        // The renderer is given tableModel, so buildTableModel must have run before this.
        cellRenderer = new OrderRowRenderer(tableModel);
        applyCellRenderer(table);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        reportInterface = new ReportInterface()
        {

            public int getColumnCount()
            {
                return columnNames.length;
            }

            public int getColumnSize(int index)
            {
                return 1;
            }

            public String getColumnName(int index)
            {
                return columnNames[index];
            }

            public String getTotal(int columnIndex)
            {
                return "";
            }

            public String getReportTitle()
            {
                return "Raport adaos";
            }

            public Hashtable getCriteria()
            {
                return new Hashtable();
            }

            public boolean isLandscape()
            {
                return false;
            }

            // Columns outside 0 to 5 fall through to null.
            public String getCellContent(Object object, int columnIndex)
            {
                ProductPrice productPrice = (ProductPrice) object;
                switch (columnIndex)
                {
                    case 0:
                        return productPrice.getProductName();
                    case 1:
                        return Utils.getString2Decimals(productPrice.getGrossPrice());
                    case 2:
                        return Utils.getString2Decimals(productPrice.getBasePrice());
                    case 3:
                        return Utils.getString2Decimals(productPrice.getMargin());
                    case 4:
                        return Utils.getString2Decimals(productPrice.getRatio());
                    case 5:
                        return Utils.getString2Decimals(productPrice.getMarkupPercent());

                }
                return null;
            }
        };

        table.addMouseListener(new MouseListener()
        {
            public void mouseClicked(MouseEvent ev)
            {
            }

            public void mouseEntered(MouseEvent ev)
            {
            }

            public void mouseExited(MouseEvent ev)
            {
            }

            // Acts on press. A press below the last row gives row -1 and is ignored.
            public void mousePressed(MouseEvent ev)
            {
                JTable theTl = (JTable) ev.getSource();
                Point point = ev.getPoint();
                final int row = theTl.rowAtPoint(point);
                if (row == -1)
                {
                    return;
                }
                final ProductPrice productPrice = (ProductPrice) tableModel.getObjectAt(row);
                // the left button toggles the row's selection, other buttons open the check menu
                boolean leftButton = ((ev.getModifiers() & MouseEvent.BUTTON1_MASK) > 0);
                if (leftButton)
                {
                    // The add or remove runs before the flag flips, so the old state decides it:
                    // an unselected row is added and a selected one removed. Pressing row A, then
                    // B, then A again leaves only B, with a count of 1.
                    if (!productPrice.isFixedPrice())
                    {
                        selectedRows.add(productPrice);
                    } else
                    {
                        selectedRows.remove(productPrice);
                    }
                    productPrice.setFixedPrice(!productPrice.isFixedPrice());
                    tableModel.fireTableRowsUpdated(row, row);
                    selectedCountLabel.setText(selectedRows.size() + "");
                    return;
                }
                // A new menu is built on every press that is not a left press, holding a single
                // check item for this row.
                final JPopupMenu popupMenu = new JPopupMenu();

                final JMenuItem verificaIngredients = new JMenuItem(LangRoAll.verifica);
                popupMenu.add(verificaIngredients);
                verificaIngredients.addActionListener(new ActionListener()
                {
                    // If getPretIngrediente throws NotEnoughIngredientsException, the exception's
                    // missing list is passed to getAdaosNecesar and the returned text is shown as
                    // an error. The catch returns before the menu is hidden. Otherwise a success
                    // message is shown.
                    public void actionPerformed(ActionEvent e)
                    {
                        try
                        {
                            Vector list = new Vector();
                            RestLogic.getInstance().getPretIngrediente(productPrice.getUnitId(), new NotEnoughIngredientsException(), list);
                            DialogUtils.okDialog(AdaosReportPanel.this, "Toate ingredientele sunt pe stoc",
                                    LangRoAll.succes);
                        } catch (NotEnoughIngredientsException ex)
                        {
                            Vector missing = ex.getMissing();
                            String recomandause = RestLogic.getInstance().getAdaosNecesar(missing);
                            DialogUtils.errorDialog(AdaosReportPanel.this, recomandause,
                                    LangRoAll.nuPotContinua);
                            return;
                        }
                        popupMenu.setVisible(false);
                    }
                });
                popupMenu.setInvoker(table);
                popupMenu.show(ev.getComponent(),
                        ev.getX(), ev.getY());
            }

            public void mouseReleased(MouseEvent ev)
            {
            }
        });
    }

    public JPanel buildCustomParamsPanel()
    {
        return null;
    }

    /**
     * Sets the same cellRenderer instance on each column currently in the given table's column
     * model.
     */
    private void applyCellRenderer(JTable table)
    {
        for (Enumeration i = table.getColumnModel().getColumns(); i.hasMoreElements();)
        {
            ((TableColumn) i.nextElement()).setCellRenderer(cellRenderer);
        }
    }
}
