/*
 * Lists the magazii from StockLogic in a read-only table and puts a form below it to add, change
 * or delete one. The toEdit field links the parts: a non-left press on a row opens a popup whose
 * edit item loads that row through setObjectToEdit. The save button then adds a new magazie when
 * toEdit is null and updates the loaded one otherwise. Delete acts only on the loaded one. doStuff
 * calls display() before it attaches the popup listener to table and narrows the account columns.
 */
package ro.ixsanix.stocks.gui;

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
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumnModel;

import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Panel display magazii
 * 
 */
public class MagaziiPanel extends AbstractListPanel {

  /**
   * Magazie loaded into the form. While null, save creates a new entry and delete does nothing;
   * otherwise both act on its id.
   */
  private Magazie toEdit;

  private JTextField mpText, contMP, contMarfuri, contTvaNeex, contAdaos;

  private JCheckBox marfaCheck;

  /**
   * When false, the account inputs are left out of the form and doStuff narrows table columns 1 to
   * 5 to zero width.
   */
  private boolean showConturiFields = true;

  /**
   * Checkbox state the form returns to after each reset through setObjectToEdit(null). The
   * checkbox is created unselected, so this value only applies after the first reset.
   */
  private boolean marfaDefault = false;

  public MagaziiPanel() {
    super();
  }

  public MagaziiPanel(boolean showConturiFields, boolean marfaDefault) {
    super();
    this.showConturiFields = showConturiFields;
    this.marfaDefault = marfaDefault;
  }

  @Override
  public String[] buildColumns() {
    // Column order must match the cases in getValueAt and the entries in buildTypes.
    return new String[] {"Magazie", "Cont MP", "Cont Marfuri", "Cont TVA neex",
        "Cont Adaos", "Marfa"};
  }

  @Override
  public Class[] buildTypes() {
    Class[] result = new Class[7];
    result[0] = String.class;
    result[1] = String.class;
    result[2] = String.class;
    result[3] = String.class;
    result[4] = String.class;
    // Boolean matches the value getValueAt returns for the Marfa column.
    result[5] = Boolean.class;
    return result;
  }

  @Override
  public Vector buildData() {
    return StockLogic.getInstance().getMagazii();
  }

  @Override
  public AbstractTM buildTableModel() {
    AbstractTM tm = new AbstractTM(buildColumns(), buildTypes(),
        new TmInterface() {

          // Edits from the table are dropped; every cell is read-only and the form is the only way
          // to change a magazie.
          public void setValueAt(Object aValue, int rowIndex, int columnIndex,
              Vector data) {
          }

          public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
          }

          public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
            // Each row of data is a Magazie; a column index outside 0 to 5 falls through to null.
            Magazie mp = (Magazie) data.elementAt(rowIndex);
            switch (columnIndex) {
              case 0:
                return mp.getLabel();

              case 1:
                return mp.getContMateriiPrime();

              case 2:
                return mp.getContMarfuri();

              case 3:
                return mp.getContTvaNeexigibil();

              case 4:
                return mp.getContAdaos();

              case 5:
                return new Boolean(mp.isMagazieMarfa());

              default:
                break;
            }
            return null;
          }
        });
    return tm;
  }

  @Override
  public JPanel getBottomPanel() {
    JPanel result = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.CENTER;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1;
    c.gridheight = 1;
    c.gridwidth = 1;
    c.insets = new Insets(2, 0, 2, 0);

    c.gridx = 0;
    c.gridy = 0;
    // Labels get weight 0 and inputs weight 1, so extra width goes to the inputs. Each component
    // moves one grid column to the right.
    c.weightx = 0;
    result.add(new JLabel("Nume"), c);
    c.gridx++;
    c.weightx = 1;
    mpText = new JTextField(10);

    result.add(mpText, c);

    // The account fields are created even when they are not shown, so save and setObjectToEdit can
    // always read and write them. Hidden, they still carry a loaded magazie's accounts unchanged
    // into updateMagazie, and they are empty for a new one.
    contMP = new JTextField(5);
    contMarfuri = new JTextField(5);
    contTvaNeex = new JTextField(5);
    contAdaos = new JTextField(5);

    if (showConturiFields) {
      c.gridx++;
      c.weightx = 0;
      result.add(new JLabel("Cont MP"), c);
      c.gridx++;
      c.weightx = 1;
      result.add(contMP, c);

      c.gridx++;
      c.weightx = 0;
      result.add(new JLabel("Cont Marfuri"), c);
      c.gridx++;
      c.weightx = 1;
      result.add(contMarfuri, c);

      c.gridx++;
      c.weightx = 0;
      result.add(new JLabel("Cont TVA neex"), c);
      c.gridx++;
      c.weightx = 1;
      result.add(contTvaNeex, c);

      c.gridx++;
      c.weightx = 0;
      result.add(new JLabel("Cont Adaos"), c);
      c.gridx++;
      c.weightx = 1;
      result.add(contAdaos, c);
    }

    c.gridx++;
    c.weightx = 0;
    result.add(new JLabel("Marfa"), c);
    c.gridx++;
    c.weightx = 1;
    marfaCheck = new JCheckBox();
    result.add(marfaCheck, c);

    final JPanel parent = this;

    c.gridx++;
    c.weightx = 0;
    JButton adaugare = new JButton(LangRoAll.salveaza);
    adaugare.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        String toAdd = mpText.getText();
        // The name must pass Validators.correctString. Otherwise nothing is saved, an error dialog
        // is shown and focus returns to the name field.
        if (Validators.correctString(toAdd)) {
          if (toEdit == null)
            StockLogic.getInstance().addMagazie(toAdd, contMP.getText(),
                contMarfuri.getText(), contTvaNeex.getText(),
                contAdaos.getText(), marfaCheck.isSelected());
          else {
            StockLogic.getInstance().updateMagazie(toEdit.getId(), toAdd,
                contMP.getText(), contMarfuri.getText(), contTvaNeex.getText(),
                contAdaos.getText(), marfaCheck.isSelected());

            toEdit = null;
          }
          // Reloads the table and empties the form, which also sets toEdit to null, so the next
          // save adds a new magazie.
          refreshTable();
          setObjectToEdit(null);

          mpText.requestFocus();
        } else {
          DialogUtils.errorDialog(parent, "Completati numele magaziei",
              LangRoAll.nuPotContinua);
          mpText.requestFocus();
        }

      }
    });
    result.add(adaugare, c);

    c.gridx++;
    c.weightx = 0;
    final Component panel = this;
    JButton deleteButton = new JButton(LangRoAll.sterge);
    deleteButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Delete needs a magazie loaded through the popup first.
        if (toEdit == null)
          return;

        if (DialogUtils
            .confirmDialog(
                panel,
                "Aceasta magazie si toate cantitatile asociate ei vor fi sterse.\nContinuati",
                LangRoAll.confirmare)) {
          StockLogic.getInstance().deleteMagazie(toEdit.getId());
          // Reloads the model straight from StockLogic so the deleted row disappears before the
          // success dialog.
          tm.refresh(buildData());
          DialogUtils.okDialog(panel, LangRoAll.operatieExecutata,
              LangRoAll.succes);
          // Clears the form and toEdit, so the deleted id cannot be deleted or updated again.
          setObjectToEdit(null);
        }
      }
    });
    result.add(deleteButton, c);

    result.setBorder(new TitledBorder("Adaugare magazie"));
    return result;
  }

  @Override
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
        // Any press that includes button 1 returns here, so only presses of other buttons open the
        // popup.
        int modifiers = e.getModifiers();
        // left click is ignored
        if ((modifiers & InputEvent.BUTTON1_MASK) > 0)
          return;

        JTable t = (JTable) e.getSource();
        Point p = e.getPoint();
        int selRow = t.rowAtPoint(p);

        // A press below the last row gives -1 and opens no popup.
        if (selRow == -1)
          return;

        // The row's magazie is captured here so the edit item loads the row that was pressed, even
        // if the selection changes later.
        final Magazie sc = (Magazie) tm.getObjectAt(selRow);

        final JPopupMenu popup = new JPopupMenu();

        final JMenuItem edit = new JMenuItem(LangRoAll.modifica);
        popup.add(edit);

        edit.addActionListener(new ActionListener() {

          public void actionPerformed(ActionEvent e) {
            setObjectToEdit(sc);
            popup.setVisible(false);
          }
        });

        popup.show(e.getComponent(), e.getX(), e.getY());

      }
    });

    TableColumnModel colModel = table.getColumnModel();

    // Only the maximum width is set to 0, so these columns are squeezed to nothing and the Nume
    // column stays.
    if (!showConturiFields) {
      colModel.getColumn(1).setMaxWidth(0);
      colModel.getColumn(2).setMaxWidth(0);
      colModel.getColumn(3).setMaxWidth(0);
      colModel.getColumn(4).setMaxWidth(0);
      colModel.getColumn(5).setMaxWidth(0);
    }
  }

  /**
   * Passing a magazie copies all its fields into the form. Passing null blanks the text fields and
   * sets the checkbox to marfaDefault.
   */
  private void setObjectToEdit(Magazie sub) {
    toEdit = sub;
    if (toEdit != null) {
      mpText.setText(toEdit.getLabel());
      contMP.setText(toEdit.getContMateriiPrime());
      contMarfuri.setText(toEdit.getContMarfuri());
      contTvaNeex.setText(toEdit.getContTvaNeexigibil());
      contAdaos.setText(toEdit.getContAdaos());
      marfaCheck.setSelected(toEdit.isMagazieMarfa());
    } else {
      mpText.setText("");
      contMP.setText("");
      contMarfuri.setText("");
      contTvaNeex.setText("");
      contAdaos.setText("");
      marfaCheck.setSelected(marfaDefault);
    }
  }
}
