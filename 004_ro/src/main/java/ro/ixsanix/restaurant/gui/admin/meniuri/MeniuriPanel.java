/*
 * A table that lists every menu by name, with an editable active checkbox. Rows are loaded from
 * getAllMeniuri at construction and again whenever the listener registered under 401 fires.
 * Ticking the checkbox writes the new flag through updateMeniu and keeps the row's other stored
 * fields. Double-clicking a row loads that menu into editPanel and switches the tabbed pane to it,
 * so setEditPanel and setParent must be called first.
 */
package ro.ixsanix.restaurant.gui.admin.meniuri;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import ro.ixsanix.restaurant.base.Meniu;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;

public class MeniuriPanel extends ReflectedJPanel{
  /**
   * The constructor registers meniuriListener on this singleton value, before any setLogic call
   * can replace the field.
   */
  private RestLogic logic = RestLogic.getInstance();

  private AddMeniuPanel editPanel;
  private JTabbedPane parent;

  private AbstractTM _tableModel;
  private JTable _table;
  private EventListener meniuriListener = new EventListener() {
    @Override
    public void dataChanged() {
      // Replaces all rows with a fresh full list, so the table reflects additions, edits and
      // deletions made anywhere through logic.
      _tableModel.refresh(logic.getAllMeniuri());
    }
    @Override
    public String getName() {
      return "MeniuriPanel";
    }
  };

  public MeniuriPanel() {
    // init creates _tableModel, which both this listener and the initial load below use.
    logic.addListener(meniuriListener,401);
    init();
    display();
    _tableModel.refresh(logic.getAllMeniuri());
  }

  public void setEditPanel(AddMeniuPanel editPanel) {
    this.editPanel = editPanel;
  }

  public void setLogic(RestLogic logic) {
    this.logic = logic;
  }

  public void setParent(JTabbedPane parent) {
    this.parent = parent;
  }

  @Override
  public void doStuff() {

  }

  private void init() {
    String[] columns = new String[] {"Nume","Activ"};
    _tableModel = new AbstractTM(columns,new Class[]{String.class,Boolean.class},new TmInterface() {
            @Override
            public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
              // Only column 1 is editable, so only the active flag arrives here. The row's label,
              // days and times are passed back unchanged.
              if (columnIndex == 1) {
                  Meniu rp = (Meniu) data.elementAt(rowIndex);
                  Boolean b = (Boolean) aValue;
                  logic.updateMeniu(rp.getLabel(), b,rp.getId(),rp.getZile(),rp.getOraStart(),rp.getOraStop());
              }
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
              if( columnIndex ==1 ) {
                return true;
              }
              return false;
            }

            @Override
            public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                Meniu rp = (Meniu) data.elementAt(rowIndex);
                switch (columnIndex) {
                    case 0:
                        return rp.getLabel();
                    case 1:
                        return new Boolean(rp.isActiv());

                }
                return null;
            }
        });

    _table = new JTable(_tableModel);
    _table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);


    _table.addMouseListener(new MouseListener() {
      @Override
      public void mouseClicked(MouseEvent e) {
      }

      @Override
      public void mouseEntered(MouseEvent e) {
      }

      @Override
      public void mouseExited(MouseEvent e) {
      }

      @Override
      public void mouseReleased(MouseEvent e) {
      }

      @Override
      public void mousePressed(MouseEvent e) {
        int selRow = _table.rowAtPoint(e.getPoint());
        // A double-click on a row opens that menu for editing. A press outside any row gives -1
        // and is ignored.
        if (selRow != -1 && e.getClickCount() == 2) {
          Meniu re = (Meniu) _tableModel.getObjectAt(selRow);
          editMeniu(re);
        }
      }
    });

  }

  /**
   * setMeniuCurent fills the form and reloads its product table before the tab switch, so the edit
   * tab appears already populated.
   */
  private void editMeniu(Meniu m) {
    editPanel.setMeniuCurent(m);
    parent.setSelectedComponent(editPanel);
  }


  private void display() {
    GridBagConstraints c = new GridBagConstraints();
    setLayout(new GridBagLayout());
    c.gridx=0;
    c.gridy = 0;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.anchor=GridBagConstraints.CENTER;
    c.fill = GridBagConstraints.BOTH;
    c.insets = new Insets(2,2,2,2);
    add(new JScrollPane(_table), c);

  }
}
