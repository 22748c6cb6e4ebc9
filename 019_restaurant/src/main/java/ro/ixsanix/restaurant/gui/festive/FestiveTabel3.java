/*
 * Shows the festive product rows of one session as a read-only eleven-column inventory list, with
 * the valued fields taken from ValuedItem. buildData loads the rows through FestiveLogic, sums
 * three value columns and writes the sums as text into labels shown next to the print button. The
 * print action reuses the column names, the cell formatting and that label text for the report's
 * totals, so the printed totals match what the panel last displayed.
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
import javax.swing.JLabel;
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
 * <p>Description: <p>T3 - lista inventar </p>
 */

public class FestiveTabel3 extends AbstractListPanel
{

  /**
   * Session whose rows buildData loads.
   */
  private int sessionId;

  /**
   * Sums recomputed from zero in buildData; afterwards only their formatted text in the labels
   * below is read.
   */
  private float totalEffectiveValue;
  private float totalDifference;
  private float totalDerivedValue;
  /**
   * These labels hold the formatted totals, which are shown on screen and also read by the print
   * report's getTotal.
   */
  JLabel effectiveTotalLabel = new JLabel();
  JLabel differenceLabel = new JLabel();
  JLabel derivedTotalLabel = new JLabel();

    public FestiveTabel3(int sessionId)
  {
    this.sessionId = sessionId;
  }

  public String[] buildColumns()
  {
    return new String[]
      {
          LangRoAll.produs,
          "Cant normata",
          "Cant normala",
          "Pret inreg",
          "Pret nou",
          "Cant consumata",
          "Pret inreg vechi",
          "Val pret inreg efectiva",
          "Pret derivat",
          "Val pret derivat",
          "Dif cant efectiva"
    };
  }

  /**
   * builds the table model - uses the methods getValueAt and setValueAt for
   * table do define the cell values
   */

  public AbstractTM buildTableModel()
  {
    tm = new AbstractTM(buildColumns(), buildTypes(), new TmInterface()
    {

      public Object getValueAt(int row, int column, Vector data)
      {
        // Rows must be ValuedItem instances; FestiveTabel2 loads through the same
        // getProductReports call but needs only the FestiveItem superclass.
        ValuedItem line = (ValuedItem) data.elementAt(row);
        return getCellValue(line, column);
      }

      public boolean isCellEditable(int row, int column)
      {
        return false;
      }

      public void setValueAt(Object value, int row, int column, Vector data)
      {
      } //no set
    });

    return tm;
  }

  /**
   * Takes a plain Object so the print report can pass its row objects straight in; the cast needs
   * a ValuedItem. Quantities use getString3Decimals, prices and values use getString2Decimals, and
   * unknown columns return null.
   */
  final String getCellValue(Object data, int column)
  {
    ValuedItem line = (ValuedItem) data;
    switch (column)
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
        return Utils.getString2Decimals(line.getPriceNew());
      case 5:
        return Utils.getString3Decimals(line.getQuantityConsumed());
      case 6:
        return Utils.getString2Decimals(line.getPriceRegistered());
      case 7:
        return Utils.getString2Decimals(line.getValueRegEffective());
      case 8:
        return Utils.getString2Decimals(line.getPriceDerived());
      case 9:
        return Utils.getString2Decimals(line.getValueDerived());
      case 10:
        return Utils.getString2Decimals(line.getDifEffectiveValue());
      default:
        return null;
    }
  }

  /**
   * addition - adds to table a button withthe name "print"
   */

  public JPanel getBottomPanel()
  {
    // Holds the button at grid x 0, then three caption and value label pairs in columns 1 to 6 of
    // the same row.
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
        // Empty criteria table returned by getCriteria.
        Hashtable hash = new Hashtable();
        ReportInterface ri = new ReportInterface()
        {

          public int getColumnCount()
          {
            return buildColumns().length;
          }

          public int getColumnSize(int col)
          {
            return 1;
          }

          public String getColumnName(int col)
          {
            return buildColumns()[col];
          }

          public String getReportTitle()
          {
            return "Tabel 3 - Lista inventar";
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
            return getCellValue(data, col);
          }

          public String getTotal(int column)
          {
            // Only columns 0, 7, 9 and 10 carry a total, taken from the label text; the rest print
            // an empty string.
            switch(column)
            {
              case 0:
                return LangRoAll.total;
              case 7:
                return effectiveTotalLabel.getText();
              case 9:
                return derivedTotalLabel.getText();
              case 10:
                return differenceLabel.getText();
            }
            return "";
          }
        };

        // Passes the model's current rows and the report description to PrintLogic, then previews
        // the returned file.
        String fileName = PrintLogic.getInstance().buildReportPdfText(tm.getData(),
            ri);
        PrintLogic.getInstance().printPreview(fileName);
      }
    });
    p.add(printBtn, cc);

    // labels for totals

    cc.weightx = 1;
    // weightx 1 from here on spreads extra width across the label cells, while the button keeps
    // weight 0.
    cc.gridx++;
    p.add(new JLabel("Total valoare efectiva inregistrare"), cc);

    cc.gridx++;
    p.add(effectiveTotalLabel,cc);

    cc.gridx++;
    p.add(new JLabel("Total valoare efectiva derivata"), cc);

    cc.gridx++;
    p.add(derivedTotalLabel,cc);

    cc.gridx++;
    p.add(new JLabel("Dif valoare efectiva"), cc);

    cc.gridx ++;
    p.add(differenceLabel, cc);

    return p;
  }

  /**
   * Loads the session's rows, rebuilds the three totals from zero and writes them to the labels
   * before returning the rows for the model.
   */
  public Vector buildData()
  {
    Vector data = FestiveLogic.getInstance().getProductReports(sessionId);
    totalEffectiveValue = 0;
    totalDifference = 0;
    totalDerivedValue = 0;
    // calculate
    for (int i = 0; i < data.size(); i++)
    {
      // The sums read fields filled by ValuedItem.recalculate; this loop does not recalculate
      // them.
      ValuedItem line = (ValuedItem) data.elementAt(i);
      totalEffectiveValue += line.getValueRegEffective();
      totalDifference += line.getDifEffectiveValue();
      totalDerivedValue += line.getValueDerived();
    }
    // The label text must be set here, because the print report reads its totals from the labels,
    // not from the float fields.
    differenceLabel.setText(Utils.getString2Decimals(totalDifference));
    effectiveTotalLabel.setText(Utils.getString2Decimals(totalEffectiveValue));
    derivedTotalLabel.setText(Utils.getString2Decimals(totalDerivedValue));

    return data;
  }

  /**
   * One String type per column, matching buildColumns.
   */
  public Class[] buildTypes()
  {
    return Utils.getStringClass(buildColumns().length);
  }

  @Override
  public void doStuff()
  {
    display(true);
  }

}
