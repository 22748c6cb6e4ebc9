/*
 * Lists sections from NomeclaturaLogic in a read-only three-column table, with a bottom form that
 * both adds new sections and edits an existing one. The sectie field sets the form's mode: null
 * means the button adds a section, non-null means it saves changes to that object. setSectie
 * switches the mode, fills or clears the fields and relabels the button, and the row popup
 * listener calls it to start an edit. The analitic fields always exist but are placed on the form
 * only when showAnalitic is true, and doStuff collapses their table columns otherwise.
 */
package ro.ixsanix.nomenclatura.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumnModel;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class SectiiPanel extends AbstractListPanel {

  /**
   * Section being edited; null while the form is in add mode.
   */
  private Sectie sectie;
  private JTextField nameField;
  private JTextField analiticField;
  private JTextField analiticTvaField;
  private JButton actionButton;
  private final static String addButtonText = LangRoAll.adauga;
  private final static String saveButtonText = LangRoAll.salveaza;
  /**
   * Fixed at construction; read by both getBottomPanel and doStuff.
   */
  private boolean showAnalitic;

  public SectiiPanel(boolean showAnalitic) {
    this.showAnalitic = showAnalitic;
  }

  public String[] buildColumns() {
    return new String[]{
        LangRoAll.sectie, LangRoAll.analitic, LangRoAll.analiticTva
    };
  }

  public Class[] buildTypes() {
    // The count comes from buildColumns, so the three String types stay in step with the headers.
    return Utils.getStringClass(buildColumns().length);
  }

  public Vector buildData() {
    return NomeclaturaLogic.getInstance().getAllSectii();
  }

  public AbstractTM buildTableModel() {
    AbstractTM tm = new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {
      public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
      }

      // Column 0 is the name, 1 the analitic and 2 the analitic TVA; any other index yields null.
      public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
        Sectie sectie = (Sectie) data.elementAt(rowIndex);
        switch (columnIndex) {
          case 0: {
            return sectie.getName();
          }
          case 1: {
            return sectie.getAnalitic();
          }
          case 2: {
            return sectie.getAnaliticTva();
          }
        }
        return null;
      }

      // Left empty because isCellEditable rejects every cell.
      public void setValueAt(Object value, int rowIndex, int columnIndex, Vector data) {
      }
    });
    return tm;
  }

  public JPanel getBottomPanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.anchor = GridBagConstraints.CENTER;
    constraints.fill = GridBagConstraints.NONE;
    constraints.weightx = 1;
    constraints.gridheight = 1;
    constraints.gridwidth = 1;
    constraints.insets = new Insets(2, 0, 2, 0);
    // name
    constraints.gridx = 0;
    constraints.gridy = 0;
    panel.add(new JLabel(LangRoAll.sectie), constraints);
    constraints.gridx++;
    nameField = new JTextField(10);
    panel.add(nameField, constraints);

    // Created even when hidden, because the button handler and setSectie read and write them
    // unconditionally.
    analiticField= new JTextField(10);
    analiticTvaField = new JTextField(10);

    // With analitic shown, labels and fields fill gridx 2 to 5, so the button lands at 6;
    // otherwise the button lands at 2.
    if (showAnalitic) {

      constraints.gridx++;
      panel.add(new JLabel(LangRoAll.analitic), constraints);
      constraints.gridx++;
      panel.add(analiticField, constraints);

      constraints.gridx++;
      panel.add(new JLabel(LangRoAll.analiticTva), constraints);
      constraints.gridx++;
      panel.add(analiticTvaField, constraints);

    }

    // Inside the anonymous listener, this is the listener, so the panel is captured here as the
    // error dialog's parent.
    final SectiiPanel self = this;
    // action
    constraints.gridx++;
    actionButton = new JButton(addButtonText);
    actionButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        String name = SectiiPanel.this.nameField.getText();
        String analitic = analiticField.getText();
        String analiticTva = analiticTvaField.getText();
        // Only the name goes through the validator; the analitic values are passed on as typed, or
        // empty when those fields are hidden.
        if (Validators.correctString(name)) {
          if (sectie == null) {
            NomeclaturaLogic.getInstance().addSectie(name, analitic, analiticTva);
          } else {
            // Changes the object already held in the table data in place, then hands it to
            // updateSectie.
            sectie.setName(name);
            sectie.setAnalitic(analitic);
            sectie.setAnaliticTva(analiticTva);
            NomeclaturaLogic.getInstance().updateSectie(sectie);
          }
          // Returning to add mode clears the form before the table is refreshed.
          setSectie(null);
          refreshTable();
        } else {
          DialogUtils.errorDialog(self, LangRoAll.completatiNumeleSectiei, LangRoAll.nuPotContinua);
          nameField.requestFocus();
        }
      }
    });
    panel.add(actionButton, constraints);
    panel.setBorder(new TitledBorder(LangRoAll.adaugareSectie));
    return panel;
  }

  public void doStuff() {
    display();
    table.addMouseListener(new SectiiRowMenuListener(this));
    TableColumnModel tableColumnModel = table.getColumnModel();

    if (!showAnalitic) {
      // A max width of 0 hides the analitic columns, which still hold their values in the model.
      tableColumnModel.getColumn(1).setMaxWidth(0);
      tableColumnModel.getColumn(2).setMaxWidth(0);
    }

  }

  /**
   * Package-private so the row menu listener can load a row; null clears all three fields and
   * restores the add label. Focus goes to the name field in both cases.
   */
  final void setSectie(Sectie sectie) {
    this.sectie = sectie;
    if (this.sectie != null) {
      nameField.setText(this.sectie.getName());

      analiticField.setText(this.sectie.getAnalitic());

      analiticTvaField.setText(this.sectie.getAnaliticTva());

      actionButton.setText(saveButtonText);
    } else {
      nameField.setText("");
      analiticField.setText("");
      actionButton.setText(addButtonText);
      analiticTvaField.setText("");
    }
    nameField.requestFocus();
  }

}
