/*
 * Swing list panel that shows one session's products as a table of FestiveItem rows fetched
 * through FestiveLogic, with a print button that hands the same rows to PrintLogic for a report
 * preview. buildData fetches the rows and re-sums the totals fields, and the report's footer reads
 * those fields, so they reflect the last buildData call. Only the consumed-quantity column can be
 * edited: an edit updates the item, stores the quantity through FestiveLogic, recomputes the row
 * and refreshes the totals. getCellValue formats every cell for both the screen and the report, so
 * both show the same text.
 */
package ro.ixsanix.restaurant.gui.festive;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.logic.FestiveLogic;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * <p>Description: <p>T2 - tabel 2 </p>
 */

public class FestiveTabel2 extends AbstractListPanel
{

  /**
   * Session whose products are listed and under which edited quantities are stored; fixed at
   * construction.
   */
  private int sessionId;
  /**
   * Column totals are summed only by buildData and read only by the report's getTotal; before the
   * first buildData they are all 0.
   */
  float totalRegNormata;
  float totalNewNormata;
  private float totalNormataDiff;
  float totalRegNormala;
  float totalNewNormala;
  float totalConsumed;
  float totalOldRegValue;
  float totalRegEffective;
  float totalEffectiveDiff;

  public FestiveTabel2(int sessionId)
  {
    this.sessionId = sessionId;
  }

  /**
   * Header order fixes the column indexes used by getCellValue, isCellEditable and getTotal: 17
   * headers, indexes 0 to 16.
   */
  public String[] buildColumns()
  {
    return new String[]
      {
          LangRoAll.produs,
          "Cant normata",
          "Cant normala",
          "Pret inreg",
          "Val pret inreg normata",
          "Pret nou",
          "Val pret nou normata",
          "Dif normata",
          "Val pret inreg normala",
          "Val pret nou normala",
          "Dif normala",
          "Cant consumata",
          "Pret derivat",
          "Val pret derivat",
          "Pret inreg vechi",
          "Val pret inreg efectiva",
          "Dif cant efectiva"
    };
  }

  /**
   * builds the table model - uses the methods getValueAt and setValueAt for
   * table do define the cell values
   */

  public AbstractTM buildTableModel()
  {
    // The model is kept in the tm field because the edit handler and the print button both use it
    // after this method returns.
    tm = new AbstractTM(buildColumns(), buildTypes(), new TmInterface()
    {

      public Object getValueAt(int row, int column, Vector data)
      {
        FestiveItem line = (FestiveItem) data.elementAt(row);
        return getCellValue(line, column);
      }

      public boolean isCellEditable(int row, int column)
      {
        // Index 11 is the consumed quantity, the only value a user may change; every other cell is
        // computed.
        if (column == 11)
          return true;
        return false;
      }

      public void setValueAt(Object value, int row, int column, Vector data)
      {

        FestiveItem item = (FestiveItem) data.elementAt(row);
        if (column == 11)
        {
          // The cell editor is expected to deliver a String; text that is not a number makes
          // parseFloat throw NumberFormatException before the item or the stored data is changed.
          float quantity = Float.parseFloat((String) value);
          item.setQuantityConsumed(quantity);
          // Stores the new quantity for this session and product before the row's derived values
          // are recomputed.
          FestiveLogic.getInstance().updateQuantity(sessionId,
                                                    item.getProductId(), quantity);
          // recalculate
          item.recalculate();
          buildData();
          // Only the edited row is repainted; the totals are re-summed by buildData above.
          tm.fireTableRowsUpdated(row, row);
        }

      } // end set value at

    });
    return tm;
  }

  /**
   * Shared by the table model and the printed report. Quantities get 3 decimals and money values
   * 2, and an index outside 0 to 16 yields null.
   */
  final String getCellValue(FestiveItem line, int columnIndex)
  {
    switch (columnIndex)
    {
      case 0:
        return line.getProductName();
      case 1:
        return Utils.getString3Decimals(line.getQuantityNormata());
      case 2:
        return Utils.getString3Decimals(line.getQuantityNormala());
      case 3:
        return Utils.getString2Decimals(line.getPriceRegistered());
      case 4:
        return Utils.getString2Decimals(line.getValueRegNormata());
      case 5:
        return Utils.getString2Decimals(line.getPriceNew());
      case 6:
        return Utils.getString2Decimals(line.getValueNewNormata());
      case 7:
        return Utils.getString2Decimals(line.getDifNormata());
      case 8:
        return Utils.getString2Decimals(line.getValueRegNormala());
      case 9:
        return Utils.getString2Decimals(line.getValueNewNormala());
      case 10:
        return Utils.getString2Decimals(line.getDifNormala());
      case 11:
        return Utils.getString3Decimals(line.getQuantityConsumed());
      case 12:
        return Utils.getString2Decimals(line.getPriceDerived());
      case 13:
        return Utils.getString2Decimals(line.getDifNormala());
      case 14:
        return Utils.getString2Decimals(line.getPriceRegistered());
      case 15:
        return Utils.getString2Decimals(line.getValueRegEffective());
      case 16:
        return Utils.getString2Decimals(line.getDifEffective());
      default:
        return null;
    }
  }

  /**
   * addition - adds to table a button withthe name "print"
   */

  public JPanel getBottomPanel()
  {
    // One-cell grid that holds the print button centred at its natural size.
    JPanel p = new JPanel(new GridBagLayout());
    GridBagConstraints cc = new GridBagConstraints();
    cc.anchor = GridBagConstraints.CENTER;
    cc.fill = GridBagConstraints.NONE;
    cc.weightx = 1;
    cc.gridheight = 1;
    cc.gridwidth = 1;
    cc.insets = new Insets(2, 2, 2, 2);
    cc.gridy = 0;
    cc.gridx = 0;
    cc.weightx = 0;

    JButton printBtn = new JButton(LangRoAll.print);
    printBtn.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Empty criteria table passed to the report through getCriteria.
        Hashtable hash = new Hashtable();
        ReportInterface ri = new ReportInterface()
        {

          public int getColumnCount()
          {
            // Derived from buildColumns, so the report has exactly the on-screen headers.
            return buildColumns().length;
          }

          public int getColumnSize(int col)
          {
            // Every column gets the same relative width of 1.
            return 1;
          }

          public String getColumnName(int col)
          {
            return buildColumns()[col];
          }

          public String getReportTitle()
          {
            return "Tabel 2 - Consum efectiv de marfa";
          }

          public Hashtable getCriteria()
          {
            return hash;
          }

          public boolean isLandscape()
          {
            return true;
          }

          public String getCellContent(Object data, int col)
          {
            return getCellValue( (FestiveItem) data, col);
          }

          // Only the listed indexes get a footer value and the rest print blank. The values come
          // from the fields set by the last buildData, not from the rows being printed.
          public String getTotal(int column)
          {
            switch(column)
            {
              case 0:
                return LangRoAll.total;
              case 4:
                return Utils.getString2Decimals(totalRegNormata);
              case 6:
                return Utils.getString2Decimals(totalNewNormata);
              case 8:
                return Utils.getString2Decimals(totalRegNormala);
              case 9:
                return Utils.getString2Decimals(totalNewNormala);
              case 10:
                return Utils.getString2Decimals(totalConsumed);
              case 13:
                return Utils.getString2Decimals(totalOldRegValue);
              case 15:
                return Utils.getString2Decimals(totalRegEffective);
              case 16:
                return Utils.getString2Decimals(totalEffectiveDiff);
            }
            return "";
          }
        };

        // Prints whatever rows the model currently holds, then opens a preview of the file
        // PrintLogic returns.
        String fileName = PrintLogic.getInstance().buildReportPdfText(tm.
            getData(), ri);
        PrintLogic.getInstance().printPreview(fileName);
      }
    });
    p.add(printBtn, cc);
    return p;
  }

  public Vector buildData()
  {
    // Each call fetches a fresh row list for the session rather than reusing the model's rows.
    Vector data = FestiveLogic.getInstance().getProductReports(sessionId);

    // Totals are zeroed first so repeated calls, such as the one after each edit, do not keep
    // adding. Example: two rows with valueRegNormata 10.5 and 4.25 give totalRegNormata 14.75.
    totalEffectiveDiff = 0;
    totalRegEffective = 0;
    totalOldRegValue = 0;
    totalConsumed = 0;
    totalNewNormala = 0;
    totalRegNormala = 0;
    totalNormataDiff = 0;
    totalNewNormata = 0;
    totalRegNormata = 0;
    for (int i = 0; i < data.size(); i++)
    {
      FestiveItem fal = (FestiveItem) data.elementAt(i);

      totalRegNormata += fal.getValueRegNormata();
      totalNewNormata += fal.getValueNewNormata();
      totalNormataDiff += fal.getDifNormata();
      totalRegNormala += fal.getValueRegNormala();
      totalNewNormala += fal.getValueNewNormala();
      totalConsumed += fal.getDifNormala();
      totalOldRegValue += fal.getDifNormala();
      totalRegEffective += fal.getValueRegEffective();
      totalEffectiveDiff += fal.getDifEffective();
    }

    return data;
  }

  public Class[] buildTypes()
  {
    // Every column is typed as String, matching getCellValue, which returns only formatted
    // strings.
    return Utils.getStringClass(buildColumns().length);
  }

  @Override
  public void doStuff()
  {
    // Shows the panel when this action runs.
    display(true);
  }

}
