/*
 * A Swing form that creates or edits one menu and attaches option–product rows to it. The menu
 * fields are name, weekdays, start time, stop time and an active flag, and the attached rows are
 * listed in a table below the form. The field meniuCurent drives the whole panel. While it is
 * null, Save creates a menu through RestLogic, and "Adauga produs" runs that save before adding a
 * row. Once it is set, Save updates that menu and then clears the form. The combos stay empty
 * until doStuff runs, and parent and listaPanel must be set before setMeniuCurent(null) is called,
 * because it switches tabs.
 */
package ro.ixsanix.restaurant.gui.admin.meniuri;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.base.Meniu;
import ro.ixsanix.restaurant.base.Optiune;
import ro.ixsanix.restaurant.base.OptiuneProdus;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.util.CompareUtils;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class AddMeniuPanel extends ReflectedJPanel {

  /**
   * Defaults to the RestLogic singleton. The constructor registers productsListener on this value,
   * so a later setLogic call does not move that registration.
   */
  private RestLogic logic = RestLogic.getInstance();


  private MeniuriPanel listaPanel;
  private JTabbedPane parent;
  /**
   * Null means the form holds a menu that has not been stored yet. This value chooses create or
   * update in saveMenu, decides whether the table shows any rows, and blocks the delete button.
   */
  private Meniu meniuCurent = null;

  /**
   * Whenever logic reports a change, rebuilds the product combo from the full product list. This
   * drops any narrowing done by the category combo but leaves the category selection as it is.
   */
  private EventListener productsListener = new EventListener() {
    @Override
    public void dataChanged() {
      rebuildProductsCombo();
    }

    @Override
    public String getName() {
      return "AddMeniuPanelProducts";
    }
  };

  private JComboBox optiuni;
  private JComboBox produse;
  private JComboBox categorii;
  private JTextField numeMeniu;
  private JTextField pretOptiune;
  private JTextField cantitate;
  private JTextField zile;
  private JTextField oraStart;
  private JTextField oraStop;
  private JCheckBox activMeniu;
  private AbstractListPanel produsePanel;

  public AddMeniuPanel() {
    logic.addListener(productsListener, 2);
    display();
  }

  /**
   * Column 0 holds the menu fields (row 0) above the action buttons (row 1). Column 1 holds the
   * product-entry panel across both rows. Row 2 holds the table across both columns.
   */
  private void display() {
    setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.gridwidth = 1;
    c.fill = GridBagConstraints.BOTH;
    c.anchor = GridBagConstraints.CENTER;
    c.insets = new Insets(1,1,1,1);
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.gridx =0;
    c.gridy = 0;
    add(getNumePanel(),c);

    c.gridx =0;
    c.gridy++;
    // With weighty 0 the buttons row stays at its preferred height, so extra vertical space goes
    // to the other rows.
    c.weighty = 0;
    add(getButtonsPanel(),c);

    c.weighty = 1.0;
    c.gridy = 0;
    c.gridx=1;
    c.gridheight = 2;
    add(getProdusePanel(),c);

    // The product panel set gridheight to 2, so it is reset to 1 here while gridwidth becomes 2
    // for the full-width table row.
    c.gridx = 0;
    c.gridy = 2;
    c.gridwidth =2;
    c.gridheight = 1;
    // The table panel is built last and assigns produsePanel. The product button only reads
    // produsePanel when it is clicked, so this order works.
    add(getTablePanel(),c);
  }

  private JPanel getNumePanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.CENTER;
    c.insets = new Insets(1,1,1,1);
    c.weightx = 1.0;
    c.weighty = 1.0;

    c.gridx = 0;
    c.gridy = 0;

    panel.add(new JLabel("Nume"),c);
    c.gridx++;
    numeMeniu =new JTextField(10);
    panel.add(numeMeniu,c);

    c.gridx = 0;
    c.gridy++;
    panel.add(new JLabel("Zile saptamana (*,1,2..)"),c);
    c.gridx++;
    zile =new JTextField(10);
    panel.add(zile,c);

    c.gridx = 0;
    c.gridy++;
    panel.add(new JLabel("Ora start (HH:mm)"),c);
    c.gridx++;
    oraStart =new JTextField(10);
    panel.add(oraStart,c);

    c.gridx = 0;
    c.gridy++;
    panel.add(new JLabel("Ora stop (HH:mm)"),c);
    c.gridx++;
    oraStop =new JTextField(10);
    panel.add(oraStop,c);

    c.gridx = 0;
    c.gridy++;
    panel.add(new JLabel("Activ"),c);
    c.gridx++;
    activMeniu = new JCheckBox();
    // A new form starts checked, but the create call in saveMenu passes no active flag. The
    // checkbox only reaches storage through updateMeniu.
    activMeniu.setSelected(true);
    panel.add(activMeniu,c);

    panel.setBorder(new TitledBorder(LangRoAll.meniu));

    return panel;
  }

  /**
   * Checks the fields in order: name, days, start time, stop time. It stops at the first failure,
   * shows an error dialog and focuses that field. The days text only has to pass correctString;
   * its "*,1,2.." form is not parsed here. Both times must match Formatters.TIME_FORMAT. Callers
   * find out whether a create succeeded by testing meniuCurent afterwards.
   */
  private void saveMenu() {
    String label = numeMeniu.getText();
    if (!Validators.correctString(label)) {
      DialogUtils.errorDialog(this,"Completati numele meniului", LangRoAll.nuPotContinua);
      numeMeniu.requestFocus();
      return;
    }
    String zileText = zile.getText();
    if (!Validators.correctString(zileText)) {
      DialogUtils.errorDialog(this,"Completati zilele saptamanii (*,1,2..)", LangRoAll.nuPotContinua);
      zile.requestFocus();
      return;
    }
    String oraStartText = oraStart.getText();
    if (!Validators.correctDate(oraStartText,Formatters.TIME_FORMAT)) {
      DialogUtils.errorDialog(this,"Completati corect ora", LangRoAll.nuPotContinua);
      oraStart.requestFocus();
      return;
    }
    String oraStopText = oraStop.getText();
    if (!Validators.correctDate(oraStopText, Formatters.TIME_FORMAT)) {
      DialogUtils.errorDialog(this,"Completati corect ora", LangRoAll.nuPotContinua);
      oraStop.requestFocus();
      return;
    }

    if (meniuCurent == null) {
      int idMeniu = logic.addMeniu(label,zileText,oraStartText,oraStopText,"");
      // addMeniu returns the new id, and only a positive id counts as success. The stored menu is
      // then reloaded into meniuCurent and the form keeps its values, so products can be added
      // next and a second Save updates instead of creating a duplicate.
      if (idMeniu > 0) {
        meniuCurent = logic.getMeniuById(idMeniu);
      } else {
        //show error dialog
        DialogUtils.errorDialog(this,"Nu am adaugat meniul",LangRoAll.eroare);
      }
    } else {
      logic.updateMeniu(label,activMeniu.isSelected(),meniuCurent.getId(),zileText,oraStartText,oraStopText);
      // After an update, the form is cleared, the view returns to the list tab, and the product
      // table empties.
      setMeniuCurent(null);
    }
  }

  private JPanel getProdusePanel() {
    // Three MigLayout columns: each label takes the first column and its field spans the other
    // two.
    JPanel panel = new JPanel(new MigLayout("fill","[][][]"));
    Dimension max = new Dimension(200,200);
    panel.setPreferredSize(max);
    panel.setMaximumSize(max);
    JLabel optiuneLabel = new JLabel("Optiune");
    panel.add(optiuneLabel);
    optiuni =  new JComboBox();
    panel.add(optiuni, "span 2,growx,wrap");

    // Created before the category listener and before the combo is placed, so the listener and
    // rebuildProductsCombo always have a combo to fill.
    produse=  new JComboBox();
    
    JLabel categorieLabel = new JLabel(LangRoAll.categorie);
    panel.add(categorieLabel);
    categorii =  new JComboBox();
    categorii.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // A specific category narrows produse to that category's products, in the order logic
        // returns them. Otherwise the full name-sorted list is restored.
        if (ComboUtils.anythingButAllSelected(categorii)) {
          Categorie subcat = (Categorie) categorii.getSelectedItem();
          Collection products = NomeclaturaLogic.getInstance().getProductsForCategorie(subcat);
          ComboUtils.replaceItemsForCombo(produse, products);
        } else {
          rebuildProductsCombo();
        }
      }
    });
     panel.add(categorii, "span 2,growx,wrap");

    JLabel produsLabel = new JLabel(LangRoAll.produs);
    panel.add(produsLabel);

    panel.add(produse, "span 2,growx,wrap");

    Dimension dimension = new Dimension(500,30);
    produse.setMaximumSize(dimension);


    JLabel cantitateLabel= new JLabel(LangRoAll.cantitate);
    panel.add(cantitateLabel);
    cantitate= new JTextField(10);
    panel.add(cantitate, "span 2,growx,wrap");

   
    JLabel pretUnitarLabel= new JLabel("Pret unitar");
    panel.add(pretUnitarLabel);
    pretOptiune = new JTextField(10);
    panel.add(pretOptiune, "span 2,growx,wrap");


    JButton adauga = new JButton("Adauga produs");
    adauga.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent ev) {
        //do checks

          if (!Validators.correctDouble(pretOptiune.getText())) {
            DialogUtils.errorDialog(parent, "Pret incorect",LangRoAll.nuPotContinua);
            pretOptiune.requestFocus();
            pretOptiune.selectAll();
            return;
          }

          if (!Validators.correctDouble(cantitate.getText())) {
            DialogUtils.errorDialog(parent,"Pret incorect",LangRoAll.nuPotContinua);
            cantitate.requestFocus();
            cantitate.selectAll();
            return;
          }

          double pret = Utils.parseDouble(pretOptiune.getText());
          double cant = Utils.parseDouble(cantitate.getText());
          Optiune om= (Optiune) optiuni.getSelectedItem();
          int idProduct = -1, idCategory = -1;
          if (ComboUtils.anythingButAllSelected(produse)) {
            Product p = (Product) produse.getSelectedItem();
            idProduct = p.getId();
          } else if (ComboUtils.anythingButAllSelected(categorii)){
            Categorie c = (Categorie) categorii.getSelectedItem();
            idCategory = c.getId();
          }

          // With no option selected, or with neither id positive, the click does nothing and shows
          // no message.
          if ((om != null) &&  (idProduct > 0 || idCategory > 0)) {
            if (meniuCurent == null) {
              // Saving first gives the new row a menu id. If validation or the create fails,
              // meniuCurent stays null and no row is added.
              saveMenu();
              // the menu could not be saved
              if (meniuCurent == null) {
                return;
              }
            }
            logic.addOptiuneProdus(meniuCurent.getId(),idCategory,idProduct,om.getId(),pret,cant);
            produsePanel.refreshTable();
            // Only price and quantity are cleared. The option, category and product selections
            // stay, ready for the next row.
            pretOptiune.setText("");
            cantitate.setText("");
          }
      }
    });
    panel.add(adauga, "span 3,growx");

    panel.setBorder(new TitledBorder("Adaugare produse"));
    return panel;
  }

  private JPanel getTablePanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.BOTH;
    c.anchor = GridBagConstraints.CENTER;
    c.insets = new Insets(1,1,1,1);
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.gridx =0;
    c.gridy = 0;
    // This local shadows the tabbed-pane field, so the delete confirmation dialog is parented on
    // this panel.
    final Component parent = this;
    produsePanel = new AbstractListPanel() {
      @Override
      public String[] buildColumns() {
        return new String[]{"Optiune",LangRoAll.pret, LangRoAll.categorie,LangRoAll.produs,LangRoAll.cantitate};
      }

      @Override
      public Vector buildData() {
        Vector produse = new Vector();
        if (meniuCurent != null) {
          int idMeniu = meniuCurent.getId();
          produse = logic.getOptiuniProdus(idMeniu, -1);
        }
        return produse;
      }

      @Override
      public Class[] buildTypes() {
        return Utils.getStringClass(5);
      }

      @Override
      public JPanel getBottomPanel() {
        return null;
      }

      @Override
      public AbstractTM buildTableModel() {
        // Stored in the list panel's tm field, so the mouse handler can turn a row index back into
        // its OptiuneProdus.
        tm =  new AbstractTM(buildColumns(),buildTypes(),new TmInterface() {
          @Override
          public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
            OptiuneProdus op = (OptiuneProdus) data.elementAt(rowIndex);
            switch (columnIndex) {
              case 0:
                return op.getOptiune();
              case 1:
                // Price and quantity are shown as two-decimal strings, matching the all-String
                // column types from buildTypes.
                return Utils.getString2Decimals(op.getPret());
              case 2:
                return op.getCategorie();
              case 3:
                return op.getProduct();
              case 4:
                return Utils.getString2Decimals(op.getCantitate());
            }
            return null;
          }

          @Override
          public boolean isCellEditable(int rowIndex, int columnIndex) {
            // The table is read-only; rows are removed by double-clicking and cannot be edited in
            // place.
            return false;
          }

          @Override
          public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
          }
        });
        return tm;
      }

      @Override
      public void doStuff() {
        display();
        table.addMouseListener(new MouseListener() {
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
            int selRow = table.rowAtPoint(e.getPoint());
            // On a double-click over a row, asks for confirmation, deletes that row by its id and
            // reloads the table.
            if (selRow != -1 && e.getClickCount() == 2) {
              OptiuneProdus re = (OptiuneProdus) tm.getObjectAt(selRow);
              if (DialogUtils.confirmDialog(parent,"Doriti sa stergeti acest produs",LangRoAll.confirmare)) {
                logic.deleteOptiuneProdus(re.getId());
                produsePanel.refreshTable();
              }
            }
          }

        });
      }
    };
    // meniuCurent is still null during construction, so this first refresh shows an empty table.
    produsePanel.doStuff();
    produsePanel.refreshTable();
    panel.add(produsePanel,c);


    panel.setBorder(new TitledBorder("Tabel meniu"));
    return panel;
  }

  private JPanel getButtonsPanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.CENTER;
    c.insets = new Insets(1,1,1,1);
    c.weightx = 1.0;
    c.weighty = 1.0;

    c.gridx = 0;
    c.gridy = 0;
    final Component parent = this;


    JButton save= new JButton(LangRoAll.salveaza);
    save.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent ev) {
        saveMenu();
      }
    });
    panel.add(save, c);

    c.gridx++;
    JButton sterge= new JButton(LangRoAll.sterge);
    sterge.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent ev) {
        // Delete does nothing until a menu is loaded or created. After it removes the menu, the
        // form is cleared and the list tab is shown.
        if ((meniuCurent != null )&& (DialogUtils.confirmDialog(parent,"Doriti sa stergeti acest meniu",LangRoAll.confirmare))) {
          logic.deleteMeniu(meniuCurent.getId());
          setMeniuCurent(null);
        }
      }
    });
    panel.add(sterge, c);

    c.gridx++;
    JButton inapoi= new JButton(LangRoAll.renunta);
    inapoi.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent ev) {
        // Discards unsaved field edits and returns to the list. A menu already created by "Adauga
        // produs" stays stored.
        setMeniuCurent(null);
      }
    });
    panel.add(inapoi,c);

    
    panel.setBorder(new TitledBorder(LangRoAll.actiuni));


    return panel;
  }

  public void rebuildProductsCombo() {
    produse.removeAllItems();
    // Copying into a new Vector lets the name sort reorder the copy without touching the
    // collection logic returned.
    Vector sorted = new Vector(NomeclaturaLogic.getInstance().getAllProducts(-1));
    Collections.sort(sorted, new Comparator() {
      @Override
      public int compare(Object o1, Object o2) {
        return CompareUtils.compareProductsByName(o1,o2);
      }
    });
    ComboUtils.replaceItemsForCombo(produse,sorted);
  }

  public Meniu getMeniuCurent() {
    return meniuCurent;
  }

  /**
   * With null, resets the defaults ("*" for days, active checked) and switches to listaPanel. With
   * a menu, fills the fields from it and leaves tab switching to the caller. Both paths then
   * reload the product table for the new meniuCurent.
   */
  public void setMeniuCurent(Meniu meniuCurent) {
    this.meniuCurent = meniuCurent;
    if (meniuCurent == null) {
      numeMeniu.setText("");
      zile.setText("*");
      oraStart.setText("");
      oraStop.setText("");
      activMeniu.setSelected(true);
      parent.setSelectedComponent(listaPanel);
    } else {
      numeMeniu.setText(meniuCurent.getLabel());
      activMeniu.setSelected(meniuCurent.isActiv());
      zile.setText(meniuCurent.getZile());
      oraStart.setText(meniuCurent.getOraStart());
      oraStop.setText(meniuCurent.getOraStop());
    }
    
    produsePanel.refreshTable();

  }

  public MeniuriPanel getListaPanel() {
    return listaPanel;
  }

  public void setListaPanel(MeniuriPanel listaPanel) {
    this.listaPanel = listaPanel;
  }

  public RestLogic getLogic() {
    return logic;
  }

  public void setLogic(RestLogic logic) {
    this.logic = logic;
  }

  @Override
  public JTabbedPane getParent() {
    return parent;
  }

  public void setParent(JTabbedPane parent) {
    this.parent = parent;
  }

  @Override
  public void doStuff() {
    ComboUtils.replaceItemsForCombo(optiuni,logic.getAllOptiuni(),false);
    rebuildProductsCombo();
    ComboUtils.replaceItemsForCombo(categorii,NomeclaturaLogic.getInstance().getCategoriiNaturalOrder());
  }

}
