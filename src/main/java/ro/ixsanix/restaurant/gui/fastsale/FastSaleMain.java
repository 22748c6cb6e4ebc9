/*
 * Runs a touch screen for quick sales on a single table: a product selector, a quantity keypad and
 * a grid of pending sales with their total. Picking a product sets produsCurent and counts up
 * cantitateCurenta; the keypad OK turns these into a row in the shared model tm, or edits the row
 * chosen into entry. The Nota and Protocol listeners then write the rows into an order and close
 * it. These listeners read and write this panel's package fields, so that state is shared. doStuff
 * must run once sectii is set, since it picks the sections and builds the layout.
 */
package ro.ixsanix.restaurant.gui.fastsale;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.touch.TouchOrderColorProvider;
import ro.ixsanix.restaurant.gui.touch.TouchOrderTableModel;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.keypad.VirtualKeypad;
import ro.ixsanix.utils.gui.selector.DataProvider;
import ro.ixsanix.utils.gui.selector.Selector;
import ro.ixsanix.utils.gui.table.CustomCellRenderer;
import ro.ixsanix.utils.multilang.LangRoAll;

@SuppressWarnings( { "serial", "boxing" })
public class FastSaleMain extends ReflectedJPanel implements CleanupRequired
{

  // The first table returned by logic.getTables(); every order from this screen is opened on it,
  // and it stays null when there are no tables.
  Table table;

  // Open order, created lazily by createOrderIfNull and set back to null by the Nota and Protocol
  // listeners once they close it, so each sale starts a new order.
  Order order;

  // Stays null until the keypad OK asks for a waiter login; createOrderIfNull reads its id.
  User waiter;

  RestLogic logic;

  // Product picked last in the selector; the keypad OK builds a new sale from it when no entry is
  // selected, then clears it.
  Product produsCurent;

  JLabel selectie;

  private JLabel total;

  // Holds the pending sales shown in the grid; the listeners add rows to it and read its sales and
  // total from it.
  TouchOrderTableModel tm;

  /**
   * Entry-ul din masuta care corespunde <code>produsCurent</code>
   */
  Sale entry;

  private VpConfig config;

  private Insets insets = new Insets( 1, 1, 1, 1 );

  // Quantity being entered, shared with the keypad and row listeners; each pick of the same
  // product adds one, typed digits are appended to its whole part, and OK resets it to 0.
  float cantitateCurenta = 0.0f;

  // Section filter read by doStuff: when it is non empty only those sections are used, otherwise
  // all of logic.getSectii(); it must be set before doStuff runs.
  public static Vector sectii;

  /**
   * vector de Sectie
   */
  private Vector sections;

  public FastSaleMain()
  {
    logic = RestLogic.getInstance();
    config = VpConfig.getInstance();
    Vector tables = logic.getTables();
    // With no tables an error dialog is shown and table stays null.
    if( tables.size() > 0 )
    {
      table = (Table) tables.get( 0 );
    } else
    {
      DialogUtils.errorDialog( this, "Adaugati o masa", LangRoAll.nuPotContinua );
    }
  }

  private void display()
  {
    // Row 0 holds the order panel, which takes the spare width, beside the keypad; row 1 holds the
    // product selector, spanning both columns and taking all extra height.
    setLayout( new GridBagLayout() );
    GridBagConstraints cst = new GridBagConstraints();
    cst.fill = GridBagConstraints.BOTH;
    cst.anchor = GridBagConstraints.CENTER;
    cst.insets = insets;
    cst.gridx = 0;
    cst.gridy = 0;
    cst.gridheight = 1;
    cst.gridwidth = 1;
    cst.weightx = 1.0f;
    cst.weighty = 0.0f;
    add( getNotaPanel(), cst );

    cst.gridx = 1;
    cst.weightx = 0.0f;
    JPanel keypad = getKeypad();
    add( keypad, cst );
    cst.gridy++;
    cst.gridx = 0;
    cst.gridwidth = 1;
    cst.gridheight = 2;
    cst.gridwidth = 2;
    cst.weightx = 1.0f;
    cst.weighty = 1.0f;
    JPanel literePanel = getProdusePanel();
    add( literePanel, cst );
    // The selector gets the frame height left after the keypad, e.g. a frame 768 pixels high
    // leaves 768 - 470 = 298 pixels.
    int tastaturaWidth = 250;
    int tastaturaHeight = 470;
    int preferredHeight = config.frameHeight - tastaturaHeight;
    
    keypad.setPreferredSize( new Dimension( tastaturaWidth, tastaturaHeight ) );
    literePanel.setPreferredSize( new Dimension( config.frameWidth, preferredHeight ) );
  }

  /**
   * Defineste un Selector care contine produsele.
   */
  private Selector getProdusePanel()
  {
    // The provider routes the selector's requests back here: level 0 lists products through
    // getProductsRow, and a pick calls productChosen.
    DataProvider dataProvider = new ProductDataProvider( this );
    return new Selector( dataProvider, config.touchSelectorFontSize,
        config.selectorShowStartButton, config.touchSelectorItemsPerLine,
        config.touchSelectorLinesPerPage, config.selectorHtmlButtons );
  }

  /**
   * <code>product</code> este un {@link Product} ceruta din Selector
   */
  final void productChosen( Object product )
  {
    // Picking the same product again adds one to the quantity, while a different product restarts
    // at 0 and then adds one, so picking A, A, B shows 1, 2, then 1. Clearing entry makes the next
    // OK add a new sale instead of editing a selected row.
    Product produs = (Product) product;
    if( !produs.equals( this.produsCurent ) )
      cantitateCurenta = 0f;
    produsCurent = produs;
    entry = null;
    cantitateCurenta++;
    final String cantS = Utils.getString3Decimals( cantitateCurenta );
    setSelectie( selectie, cantS );
  }

  final Vector getProductsRow()
  {
    // Products of each section in sections are appended in section order; sections is only set by
    // doStuff, so this needs doStuff to have run.
    Vector produsePanel = new Vector();
    for( int i = 0 ; i < sections.size() ; i++ )
    {
      Sectie s = (Sectie) sections.elementAt( i );
      Vector v = NomeclaturaLogic.getInstance().getProductsForSectie( s );

      produsePanel.addAll( v );
    }
    return produsePanel;
  }

  private JPanel getKeypad()
  {
    JPanel keypadPanel = new JPanel( new GridBagLayout() );
    GridBagConstraints cst = new GridBagConstraints();
    cst.fill = GridBagConstraints.BOTH;
    cst.anchor = GridBagConstraints.CENTER;
    cst.insets = insets;
    cst.gridwidth = 2;
    cst.weightx = 1.0f;
    cst.weighty = 1.0f;
    cst.gridx = 0;
    cst.gridy = 0;
    // The label showing quantity and product sits above an empty spacer label and the keypad, all
    // in one column.
    selectie = new JLabel();
    selectie.setFont( new Font( null, Font.BOLD, config.touchKeypadFontSize ) );
    selectie.setForeground( Color.RED );
    keypadPanel.add( selectie, cst );
    cst.gridy++;
    keypadPanel.add( new JLabel( "" ), cst );
    cst.gridy++;
    VirtualKeypad keypad = new VirtualKeypad( VpConfig.getInstance().touchSelectorFontSize );
    // This panel is both the state the keypad listener edits and the parent for its dialogs.
    keypad.addKeypadListener( new QuantityKeypadListener( this, this ) );
    keypadPanel.add( keypad, cst );
    return keypadPanel;
  }

  final Order createOrderIfNull()
  {
    // Needs table and waiter set, since their ids open the order; later calls return the same
    // order until a listener sets it back to null.
    if( order == null )
    {
      order = logic.newOrder( table.getId(), waiter.getId() );
    }
    return order;
  }

  final void eraseQuantity()
  {
    // Clears the whole quantity at once; the keypad backspace calls this, so it does not remove
    // just the last digit.
    cantitateCurenta = 0;
    final String s = Utils.getString3Decimals( cantitateCurenta );
    setSelectie( selectie, s );
  }

  final void setSelectie( JLabel selectie, String s )
  {
    // The text is the quantity, then a star, then the current product name, with nothing after the
    // star when no product is picked.
    String produs = "";
    if( produsCurent != null )
      produs = produsCurent.getName();
    String prodDir = s + " * " + produs;
    selectie.setText( prodDir );
  }

  final void updateTotal()
  {
    // The total comes from the table model and is shown with two decimals.
    final String sTotal = Utils.getString2Decimals( tm.getTotal() );
    total.setText( sTotal );
  }

  private JPanel getNotaPanel()
  {
    JPanel notaPanel = new JPanel( new GridBagLayout() );
    GridBagConstraints cst = new GridBagConstraints();
    cst.fill = GridBagConstraints.BOTH;
    cst.anchor = GridBagConstraints.CENTER;
    cst.insets = insets;
    cst.weightx = 1.0f;
    cst.weighty = 1.0f;
    tm = new TouchOrderTableModel();
    JTable tableNota = new JTable( tm );
    // Releasing the mouse on a row selects that row's sale as entry for editing.
    tableNota.addMouseListener( new OrderRowMouseListener( this ) );
    TouchOrderColorProvider colorProvider = new TouchOrderColorProvider( tm );
    CustomCellRenderer cellRenderer = new CustomCellRenderer(
        colorProvider, tm );
    // Every column gets the same renderer, which takes its colours from a provider built on the
    // same model.
    Enumeration enumeration = tableNota.getColumnModel().getColumns();
    while( enumeration.hasMoreElements() )
    {
      TableColumn column = (TableColumn) enumeration.nextElement();
      column.setCellRenderer( cellRenderer );
    }
    // adaug tabela intr-un scrollpane
    cst.gridx = 0;
    cst.gridy = 0;

    cst.gridwidth = 2;
    JScrollPane jsp = new JScrollPane( tableNota );
    notaPanel.add( jsp, cst );
    // adaug butoanele si totalu
    cst.gridy = 1;
    cst.gridwidth = 1;
    cst.weighty = 0.0d;
    cst.weightx = 0.0d;
    cst.anchor = GridBagConstraints.WEST;
    JPanel buttonsPanel = buildButtonsPanel();
    notaPanel.add( buttonsPanel, cst );
    cst.gridx++;
    cst.weightx = 1.0f;
    cst.anchor = GridBagConstraints.EAST;
    JPanel totalPanel = buildTotalPanel();
    notaPanel.add( totalPanel, cst );
    return notaPanel;
  }

  private JPanel buildButtonsPanel()
  {
    JPanel buttonsPanel = new JPanel( new GridBagLayout() );
    GridBagConstraints cst1 = new GridBagConstraints();
    cst1.anchor = GridBagConstraints.WEST;
    cst1.fill = GridBagConstraints.NONE;
    cst1.weighty = 1.0f;
    cst1.gridheight = 1;
    cst1.gridwidth = 1;
    cst1.insets = insets;
    /*
     * Buttons de fapt
     */
    cst1.gridy = 0;
    cst1.weightx = 0.0f;
    cst1.gridx = 0;
    final FastSaleMain fastSaleMain = this;
    // The Seara button is added only when the config flag is on; the bordered panel is returned
    // even when it is empty.
    if( VpConfig.getInstance().showSearaButton )
    {
      JButton buttonSeara = new JButton(
          "<html><center><b>Seara</b><br></center></html>" );
      buttonSeara.setFont( new Font( null, Font.BOLD,
          config.touchSelectorFontSize ) );
      buttonSeara.addActionListener( new SearaButtonListener( this, fastSaleMain ) );
      buttonsPanel.add( buttonSeara, cst1 );
    }
    buttonsPanel.setBorder( new TitledBorder( "-" ) );
    return buttonsPanel;
  }

  private JPanel buildTotalPanel()
  {
    JPanel totalPanel = new JPanel( new GridBagLayout() );
    GridBagConstraints cst1 = new GridBagConstraints();
    cst1.anchor = GridBagConstraints.WEST;
    cst1.fill = GridBagConstraints.NONE;
    cst1.weighty = 1.0f;
    cst1.gridheight = 1;
    cst1.gridwidth = 1;
    cst1.insets = insets;
    /*
     * Totalul de fapt
     */
    cst1.gridy = 0;
    cst1.weightx = 0.0f;
    cst1.gridx = 0;
    JLabel totalLabel = new JLabel( LangRoAll.total );
    totalLabel.setFont( new Font( null, Font.BOLD, config.touchSelectorFontSize ) );
    totalPanel.add( totalLabel, cst1 );
    cst1.gridx++;
    // This is the label that updateTotal rewrites, so updateTotal needs this panel built first.
    total = new JLabel( "" );
    total.setFont( new Font( null, Font.BOLD, config.touchSelectorFontSize ) );
    totalPanel.add( total, cst1 );
    /*
     * Butonul de comandat
     */
    cst1.weightx = 1.0f;
    cst1.anchor = GridBagConstraints.CENTER;
    cst1.gridx++;
    JButton button = new JButton( "<html><center><b>Nota</b><br></center></html>" );
    button.setFont( new Font( null, Font.BOLD, config.touchSelectorFontSize ) );
    // Nota writes the pending rows into the order, prints and closes it; Protocol does the same
    // with the protocol flag set and no print call.
    button.addActionListener( new NotaButtonListener( this ) );
    button.setForeground( Color.RED );
    totalPanel.add( button, cst1 );
    /*
     * Butonul de protocol
     */
    cst1.weightx = 1.0f;
    cst1.anchor = GridBagConstraints.CENTER;
    cst1.gridx++;
    JButton buttonProtocol = new JButton(
        "<html><center><b>Protocol</b><br></center></html>" );
    buttonProtocol.setFont( new Font( null, Font.BOLD,
        config.touchSelectorFontSize ) );
    buttonProtocol.addActionListener( new ProtocolButtonListener( this ) );
    buttonProtocol.setForeground( Color.GREEN );
    totalPanel.add( buttonProtocol, cst1 );
    totalPanel.setBorder( new TitledBorder( "-" ) );
    return totalPanel;
  }

  public void doStuff()
  {

    // sectii must be non null here, and an empty vector means all sections; sections is set before
    // display builds the selector that reads it.
    if( sectii.size() > 0 )
    {
      sections = logic.getSectiiInSet( sectii );
    } else
    {
      sections = logic.getSectii();
    }
    display();
  }

  // Cleanup does nothing for this panel.
  @Override
  public void cleanup()
  {
  }
}
