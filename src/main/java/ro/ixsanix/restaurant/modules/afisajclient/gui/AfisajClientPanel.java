/*
 * Builds the customer display: a read-only sales table above a summary of amount paid, total and
 * rest, with a RefreshThread given this panel and started from the constructor. Each buildData
 * call fetches a fresh AfisajClientBean from RestLogic, writes its total, payments text and rest
 * into the summary labels, and returns its sales vector as the table rows, which
 * SalesTableInterface turns into cells. refreshTable then selects the last row.
 */
package ro.ixsanix.restaurant.modules.afisajclient.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.modules.afisajclient.AfisajClientBean;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.multilang.LangRoAll;

public class AfisajClientPanel extends AbstractListPanel
{

  private JLabel totalLabel;
  private JLabel platiLabel;
  private JLabel restLabel;
  private int tableFontSize = 30;
  private int totalFontSize = 40;

  public AfisajClientPanel()
  {
    // The thread receives this panel before any label has necessarily been created, which is why
    // buildData checks for a missing label.
    RefreshThread refreshThread = new RefreshThread(this);
    refreshThread.start();
  }

  /**
   * @return {Produs, Cantitate, Valoare}
   */
  public String[] buildColumns()
  {
    return new String[] {LangRoAll.produs, LangRoAll.cantitate, LangRoAll.valoare};
  }

  public Vector buildData()
  {
    AfisajClientBean afisajclientBean = RestLogic.getInstance().getAfisajClientInfos();
    // The labels exist only after getBottomPanel has run; until then only the sales are returned.
    // That method assigns all three labels.
    if (totalLabel != null)
    {
      // Total and rest are formatted to two decimals, while the payments text is shown exactly as
      // the bean supplies it.
      totalLabel.setText(Utils.getString2Decimals(afisajclientBean.getTotal()));
      platiLabel.setText(afisajclientBean.getPlatiString());
      restLabel.setText(Utils.getString2Decimals(afisajclientBean.getRestdeplata()));
    }
    return afisajclientBean.getSales();
  }

  public AbstractTM buildTableModel()
  {
    // The model is also kept in the inherited tm field, not only returned.
    tm = new AbstractTM(buildColumns(), buildTypes(), new SalesTableInterface(this));
    return tm;
  }

  public Class[] buildTypes()
  {
    // Yields one String type per column, so the three headers give three String column types.
    return Utils.getStringClass(buildColumns().length);
  }

  public JPanel getBottomPanel()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.CENTER;
    c.fill = GridBagConstraints.NONE;
    c.weighty = 1;
    c.gridheight = 1;
    c.gridwidth = 1;
    c.insets = new Insets(2, 2, 2, 2);

    //row1
    c.gridy = 0;
    c.weightx = 0;

    //coloana plati
    c.gridx = 0;
    c.anchor = GridBagConstraints.WEST;
    JLabel label = new JLabel("Platit ");
    label.setFont(new Font(null, Font.PLAIN, tableFontSize));
    panel.add(label, c);

    //valoarea platit
    c.gridx++;
    c.anchor = GridBagConstraints.WEST;
    // Spans columns 1 to 4 so the payments text can run above the total value, the filler and both
    // rest cells of the second row.
    c.gridwidth = 4;
    platiLabel = new JLabel();
    platiLabel.setFont(new Font(null, Font.PLAIN, tableFontSize));
    panel.add(platiLabel, c);

    //row2
    c.gridy++;

    //coloana total
    c.gridx = 0;
    // Reset to 1 because the payments value above spanned four columns.
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.WEST;
    label = new JLabel(LangRoAll.total);
    label.setFont(new Font(null, Font.PLAIN, totalFontSize));
    label.setForeground(Color.RED);
    panel.add(label, c);

    //valoarea totalului
    c.gridx++;
    c.anchor = GridBagConstraints.WEST;
    totalLabel = new JLabel("");
    totalLabel.setFont(new Font(null, Font.PLAIN, totalFontSize));
    totalLabel.setForeground(Color.RED);
    panel.add(totalLabel, c);

    // This empty label with weightx 1 takes all spare width, pushing the rest label and value to
    // the right edge.
    c.gridx++;
    c.weightx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    panel.add(new JLabel(""), c);

    //coloana rest
    c.weightx = 0;
    // Weight and fill go back to zero and none so the rest cells keep their natural size.
    c.fill = GridBagConstraints.NONE;
    c.gridx++;
    c.anchor = GridBagConstraints.EAST;
    label = new JLabel("Rest ");
    label.setFont(new Font(null, Font.PLAIN, totalFontSize));
    label.setForeground(Color.RED);
    panel.add(label, c);

    //valoarea restului
    c.gridx++;
    c.anchor = GridBagConstraints.EAST;
    restLabel = new JLabel("");
    restLabel.setFont(new Font(null, Font.PLAIN, totalFontSize));
    restLabel.setForeground(Color.RED);
    panel.add(restLabel, c);

    panel.setBorder(new TitledBorder(LangRoAll.total));

    return panel;
  }


  public void doStuff()
  {
    display();
    // Row height uses the same number as the font size, 30, so each row fits the enlarged text.
    table.setRowHeight(tableFontSize);
    table.setFont(new Font(null, Font.PLAIN, tableFontSize));
  }

  public void refreshTable()
  {
    super.refreshTable();
    // Selecting the last row highlights the most recently added sale after each refresh.
    table.changeSelection(table.getRowCount() - 1,0,false, false);
  }

}
