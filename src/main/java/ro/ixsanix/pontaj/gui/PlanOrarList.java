/*
 * Maintains the list of work-schedule slots, each a start time, a stop time and a number of paid
 * hours. The table rows come from PontajLogic.getPlanOrar and are shown read-only. A double-click
 * on a row loads that entry into the bottom form and remembers it in toEdit. Save then updates
 * that entry, or adds a new one when nothing is loaded. Delete removes the loaded entry after
 * confirmation. After either action the table is reloaded and the form is cleared.
 */
package ro.ixsanix.pontaj.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import ro.ixsanix.pontaj.PontajLogic;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class PlanOrarList extends AbstractListPanel {

  /**
   * Form fields for the start time, the stop time and the paid hours; created in getBottomPanel,
   * so they stay null until it has run.
   */
  private JTextField startT;
  private JTextField stopT;
  private JTextField payedT;

  public AbstractTM buildTableModel() {
    // Every cell is read-only, so nothing in setValueAt is ever used; edits go through the bottom
    // form instead.
    AbstractTM atm = new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {

      public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
      }

      public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
      }

      public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
        // Each row of the data vector is one PlanOrarEntry; the column index selects which
        // property is formatted as text.
        PlanOrarEntry plata = (PlanOrarEntry)data.elementAt(rowIndex);
        switch (columnIndex) {
        case 0: return Formatters.TIME_FORMAT.format(plata.getOraStart());
        case 1: return Formatters.TIME_FORMAT.format(plata.getOraStop());
        case 2: return "1";
        case 3: return Utils.getString2Decimals(plata.getPayedHours());
        }
        return null;
      }

    });

    return atm;
  }

  /**
   * Lays out one row of label/field pairs followed by the save and delete buttons, with gridx
   * moving one cell to the right after each component.
   */
  public JPanel getBottomPanel() {
    JPanel result = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.CENTER;
    c.fill = GridBagConstraints.NONE;
    c.weightx = 1;
    c.gridheight = 1;
    c.gridwidth = 1;

    c.insets = new Insets(2,0,2,0);

    c.gridy = 0;
    c.gridx = 0;

    result.add(new JLabel("Ora start"), c);
    c.gridx++;

    startT = new JTextField(5);
    result.add(startT, c);
    c.gridx++;

    result.add(new JLabel("Ora stop"), c);
    c.gridx++;

    stopT = new JTextField(5);
    result.add(stopT, c);
    c.gridx++;

    result.add(new JLabel("Ore platite"), c);
    c.gridx++;

    payedT = new JTextField(5);
    result.add(payedT, c);
    c.gridx++;

    // Captured so the anonymous listeners can use this panel as the owner of their dialogs.
    final JPanel parent = this;
    JButton salveaza = new JButton(LangRoAll.salveaza);
    salveaza.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        String start = startT.getText();
        String stop = stopT.getText();
        String pay = payedT.getText();
        // Fields are checked in order (start, stop, paid hours), and only the first invalid one is
        // reported, because each branch returns before anything is saved.
        if (!Validators.correctDate(start, Formatters.TIME_FORMAT)) {
          DialogUtils.errorDialog(parent, "Camp Ora start incorect", LangRoAll.nuPotContinua);
          return;
        } else if (!Validators.correctDate(stop, Formatters.TIME_FORMAT)) {
          DialogUtils.errorDialog(parent, "Camp Ora stop incorect", LangRoAll.nuPotContinua);
          return;
        } else if (!Validators.correctDouble(pay)) {
          DialogUtils.errorDialog(parent, "Camp Ore platite incorect", LangRoAll.nuPotContinua);
          return;
        }

        // The typed times are applied to the current date, so stored timestamps carry today's date
        // along with the chosen hour and minute.
        Date d1 = DateUtils.setTimeToDate2(new Date(), startT);
        Timestamp t1 = new Timestamp(d1.getTime());
        Date d2 = DateUtils.setTimeToDate2(new Date(), stopT);
        Timestamp t2 = new Timestamp(d2.getTime());
        double payed = Utils.parseDouble(pay);
        // A loaded entry is saved under its id; otherwise a new entry is created. Both paths then
        // reload the table, clear the form and put the cursor back in the start field.
        if (toEdit != null) {
          PontajLogic.getInstance().savePlanOrarEntry(toEdit.getId(), t1, t2, payed);
          refreshTable();
          setObjectToEdit(null);
          startT.requestFocus();
        } else {
          PontajLogic.getInstance().addPlanOrarEntry(t1, t2, payed);
          refreshTable();
          setObjectToEdit(null);
          startT.requestFocus();
        }
      }
    });

    result.add(salveaza, c);
    c.gridx++;

    JButton sterge = new JButton(LangRoAll.sterge);
    sterge.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Does nothing when no entry is loaded. The table is reloaded and the form cleared even if
        // the user declines the confirmation.
        if (toEdit != null) {
          if (DialogUtils.confirmDialog(parent, "Stergem acest plan orar", LangRoAll.confirmare))
            PontajLogic.getInstance().deletePlanOrarEntry(toEdit.getId());

          refreshTable();
          setObjectToEdit(null);
          startT.requestFocus();
        }
      }
    });

    result.add(sterge, c);

    result.setBorder(new TitledBorder("Salvare/stergere"));
    return result;
  }

  /**
   * The entry currently loaded in the form, or null when the form is in add mode; it decides
   * whether save updates or adds.
   */
  private PlanOrarEntry toEdit;
  /**
   * A non-null entry fills the three fields using the same formats as the table; null empties
   * them. The field is set last, after the fields are filled.
   */
  private void setObjectToEdit(PlanOrarEntry toEdit) {
    if (toEdit != null) {
      startT.setText(Formatters.TIME_FORMAT.format(toEdit.getOraStart()));
      stopT.setText(Formatters.TIME_FORMAT.format(toEdit.getOraStop()));
      payedT.setText(Utils.getString2Decimals(toEdit.getPayedHours()));
    } else {
      startT.setText("");
      stopT.setText("");
      payedT.setText("");
    }
    this.toEdit = toEdit;
  }

  public Vector buildData() {
    return PontajLogic.getInstance().getPlanOrar();
  }

  public String[] buildColumns() {
    return new String[] { "Ora start", "Ora stop", "Ore lucrate", "Ore platite" };
  }

  public Class[] buildTypes() {
    // All columns are typed as String, which matches the formatted text that getValueAt returns.
    return Utils.getStringClass(buildColumns().length);
  }

  /**
   * Builds the panel first, so the table exists before the mouse listener is attached to it.
   */
  public void doStuff() {
    display();
    table.addMouseListener(new MouseListener() {

      public void mouseClicked(MouseEvent e) {
      }

      public void mouseReleased(MouseEvent e) {
      }

      public void mouseEntered(MouseEvent e) {
      }

      public void mouseExited(MouseEvent e) {
      }

      public void mousePressed(MouseEvent e) {
        JTable t = (JTable)e.getSource();
        Point p = e.getPoint();
        // rowAtPoint gives -1 when the press lands below the last row, and such presses are
        // ignored.
        int selRow = t.rowAtPoint(p);
        if (selRow == -1)
          return;
        // Only a press with a click count above one, that is a double-click, loads the row into
        // the form.
        if (e.getClickCount() > 1) {
          PlanOrarEntry sc = (PlanOrarEntry)tm.getObjectAt(selRow);
          setObjectToEdit(sc);
        }
      }
    });
  }
}
