/*
 * Builds the price administration panel: a table of category, name and price rows, a small editor
 * showing the pressed row's current price beside a field for the new one, and buttons for label
 * selection and printing. The rows come from RestLogic.getPricesPanelEntries. A
 * ProductsChangeListener registered with the logic reloads them when it fires, and cleanup
 * unregisters it and empties the table. Fields without private access are read and written
 * directly by the helper listeners in this package.
 */
package ro.ixsanix.restaurant.gui.admin.prices;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.multilang.LangRoAll;

public class PricesPanel extends ReflectedJPanel {
   private JLabel _oldPriceLabel = null;
   /**
    * Not editable; PriceRowMouseListener writes the pressed row's price here so the user sees the
    * value being replaced.
    */
   JTextField _oldPriceField = null;
   private JLabel _newPriceLabel = null;
   /**
    * Receives focus after a row is pressed, so typing goes straight into the new price.
    */
   JTextField _newPriceField = null;
   private JButton _modifyButton = null;
   /**
    * Shared with PriceRowMouseListener and ProductsChangeListener; refresh is always handed a
    * complete Vector of entries.
    */
   AbstractTM _pricesTableModel = null;
   JTable _pricesTable = null;



   RestLogic logic = null;
   private EventListener productsListener;

   private boolean fiscal = true;

   /**
    * The listener registration here is undone by cleanup. display must follow init because it lays
    * out the components init creates.
    */
   public PricesPanel() {
      super();
      this.logic = RestLogic.getInstance();
      productsListener = new ProductsChangeListener(this);
      logic.addListener(productsListener, 2);
      init();
      display();
   }

   /**
    * @see ro.ixsanix.utils.ReflectedJPanel#doStuff()
    */
   public void doStuff() {
      // nothing to do
   }

   /**
    * Removing the listener stops the logic from refreshing a panel that is no longer shown; the
    * empty Vector clears the visible rows.
    */
   public void cleanup() {

      logic.removeListener(productsListener);

      _pricesTableModel.refresh(new Vector());
   }

   private void init() {

      // Modificare individual pret
      _oldPriceLabel = new JLabel(LangRoAll.vechiulPret);
      _oldPriceField = new JTextField(7);
      _oldPriceField.setForeground(Color.BLACK);
      _oldPriceField.setEditable(false);

      _newPriceLabel = new JLabel(LangRoAll.nouPret);
      _newPriceField = new JTextField(7);

      String[] columnNames = {LangRoAll.categorie, LangRoAll.denumire, LangRoAll.pret};

      Class[] columnTypes = {String.class, String.class, String.class, Boolean.class};
      _pricesTableModel = new AbstractTM(columnNames, columnTypes, new PricesTableInterface(this));
      _pricesTable = new JTable(_pricesTableModel);

      _pricesTable.addMouseListener(new PriceRowMouseListener(this));

      _modifyButton = new JButton(LangRoAll.modificaPret);
      _modifyButton.addActionListener(new PriceApplyListener(this));
      // Initial load of the rows; later reloads come through ProductsChangeListener.dataChanged.
      _pricesTableModel.refresh(logic.getPricesPanelEntries());
   }

   /**
    * Lays out two label and field rows, then the modify button centred across both columns with
    * gridwidth 2.
    */
   private JPanel buildPricesPanel() {
      GridBagConstraints c = new GridBagConstraints();
      c.insets = new Insets(2, 0, 2, 0);
      c.anchor = GridBagConstraints.WEST;
      JPanel panel = new JPanel(new GridBagLayout());
      // Coloana 1
      c.gridx = 0;
      c.gridy = 0;
      panel.add(_oldPriceLabel, c);
      // Coloana 2
      c.gridx++;
      panel.add(_oldPriceField, c);
      // Coloana 1
      c.gridx = 0;
      c.gridy++;
      panel.add(_newPriceLabel, c);
      // Coloana 2
      c.gridx++;
      panel.add(_newPriceField, c);
      // Coloana 1
      c.gridx = 0;
      c.gridy++;
      c.gridwidth = 2;
      c.anchor = GridBagConstraints.CENTER;
      panel.add(_modifyButton, c);

      panel.setBorder(new TitledBorder(LangRoAll.modificaPret));
      return (panel);

   }

   private JPanel buildEtichetePanel() {
      GridBagConstraints c = new GridBagConstraints();
      c.insets = new Insets(2, 0, 2, 0);
      c.anchor = GridBagConstraints.CENTER;
      c.fill = GridBagConstraints.HORIZONTAL;
      JPanel panel = new JPanel(new GridBagLayout());

      // me is the same object as this; each label button listener receives both.
      final PricesPanel me = this;

      // toate
      c.gridx = 0;
      c.gridy = 0;
      JButton _allToPrintButton;
      _allToPrintButton = new JButton(LangRoAll.selecteazaToate);
      _allToPrintButton.addActionListener(new SelectAllToPrintListener(this, me));
      panel.add(_allToPrintButton, c);

      c.gridy++;
      JButton _clearAllToPrintButton;
      _clearAllToPrintButton = new JButton(LangRoAll.stergeSelectia);
      _clearAllToPrintButton.addActionListener(new ClearAllToPrintListener(this, me));
      panel.add(_clearAllToPrintButton, c);

      c.gridy++;
      JButton _printEticheteButton;
      _printEticheteButton = new JButton(LangRoAll.tiparesteEtichetele);
      _printEticheteButton.addActionListener(new PrintLabelsListener(this, me));
      panel.add(_printEticheteButton, c);

      panel.setBorder(new TitledBorder(LangRoAll.tiparesteEtichetele));
      return (panel);

   }

   /**
    * Stacks the price editor and the label buttons in column 0 at natural size, and places the
    * table's scroll pane in column 1 spanning both rows with weight 1 both ways, so all extra
    * space goes to the table when the panel grows.
    */
   private void display() {
      GridBagConstraints c = new GridBagConstraints();
      c.insets = new Insets(10, 2, 0, 0);
      c.anchor = GridBagConstraints.WEST;

      this.setLayout(new GridBagLayout());

      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 0;
      c.weighty = 0;
      c.gridheight = 1;
      c.gridwidth = 1;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.fill = GridBagConstraints.NONE;

      this.add(buildPricesPanel(), c);

      c.gridy++;
      this.add(buildEtichetePanel(), c);

      c.gridx = 1;
      c.gridy = 0;
      c.weightx = 1;
      c.weighty = 1;
      c.gridheight = 2;
      c.gridwidth = 1;
      c.fill = GridBagConstraints.BOTH;
      c.anchor = GridBagConstraints.CENTER;
      this.add(new JScrollPane(_pricesTable), c);
   }
}
