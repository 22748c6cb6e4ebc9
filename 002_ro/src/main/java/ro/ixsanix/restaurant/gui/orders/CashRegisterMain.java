/*
 * Implements a keyboard-driven cash register panel: digits typed into the focused top panel build
 * a product code, the code is resolved to a product, price and quantity, and Enter records a sale
 * on the current order. Orders live in numbered slots. The `tables` and `orders` hashtables are
 * keyed by slot index, and `comandaCurenta` picks the active slot, so `getOrder` and `getTable`
 * always follow it. `doStuff` must run after construction to fill the slots; until then `getTable`
 * is null and key handling stops early. Database work follows one pattern: a `...NoCommit` method
 * does the queries, and a `...Commit` wrapper commits, or rolls back and logs on `SQLException`,
 * then releases the pooled connection in `finally`. Mouse buttons, the product tree, the search
 * row and the payment panel all feed the same order and sale methods as the keys.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.clienti.gui.ClientEditDialog;
import ro.ixsanix.clienti.gui.ClientEditPanelProvider;
import ro.ixsanix.clienti.gui.ClientSelectDialog;
import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;
import ro.ixsanix.clienti.gui.PersJuridicaAddEditPanel;
import ro.ixsanix.facturi.gui.AddFacturaDialog;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.promo.ClientPromotieView;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.promo.gui.PromotiiDialog;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Order;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.restaurant.logic.AddSaleInterface;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.logic.VanzariXmlHandler;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.TipCont;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.events.EventsLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.CardInputDialog;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.multilanguage.LanguageLogic;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.PlatiOperationsInterface;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataChooser;
import ro.ixsanix.utils.plati.TipPlataProvider;

public class CashRegisterMain extends ReflectedJPanel implements CleanupRequired{
  /**
   * Singleton through which every order, sale, price and payment operation on this panel is
   * persisted.
   */
  RestLogic logic;

  private JButton ospatarBtn;
  private JButton adminBtn;
  private JButton fidelitateBtn;
  private JButton incarcaVanzariButton;
  private JButton clientButton;
  private JButton facturareButton;
  private JButton promotieButton;
  private JButton incarcaCasaButton;
  private JButton priceBtn;
  private JButton searaBtn;
  
  // etichete
  private JLabel codLabel;
  private JLabel denumireLabel;
  private JLabel cantitateLabel;
  // valori
  private JLabel codValue;
  private JLabel denumireValue;
  /**
   * Holds the quantity text that the no-argument `bonComanda` parses with `Float.parseFloat`, so
   * it must contain a valid float when that method runs.
   */
  JLabel cantitateValue;
  private JLabel total;
  // etichete
  private JLabel comandaLabel;
  private JLabel comandaValue;
  private JLabel pretLabel;
  private JLabel pretValue;
  
  private JLabel promoText;
  private JLabel clientText;
  private JLabel promoLabel;
  private JLabel clientLabel;

  /**
   * Rows shown for the active slot's order. Its `getTotal` feeds both the total label and the
   * payment interface, so it must be refreshed whenever sales change.
   */
  KeysTableModel _orderTableModel = null;
  private JTable  _orderTable = null;
  /**
   * Null until `loginUser` succeeds. Most buttons refuse to act while it is null, and `handleKey`
   * first asks for a login.
   */
  User waiter; // active waiter

  /**
   * Product resolved from `codValue` by `updateProductTextNoCommit`; null when the code matches
   * nothing.
   */
  Product identified = null; //detected product

// cantity of identified product
  private float cantitate = -1;

  /**
   * Keyed by the slot index (`comandaCurenta`, autoboxed), not by table id. An entry is removed
   * when its order is paid and closed.
   */
  private Hashtable orders = new Hashtable(); // keys=table;values=command
  /**
   * Filled once by `doStuff` with slot index 0..n-1 mapped to the tables returned by
   * `getUsedTables`.
   */
  private Hashtable tables = new Hashtable(); // keys table number; values = table
  
  /**
   * Active slot index. It is shown to the user as index+1, so slot 0 appears as "1".
   */
  private int comandaCurenta; // table
  /**
   * Mirror of the current order's client id, kept by `setClientText`. It is -1 when there is none,
   * and the account top-up buttons refuse to run at -1.
   */
  private int idClient;
  private JPanel up;
  /**
   * Either `MOD_COD` or `MOD_CANTITATE`; decides whether typed characters and backspace edit the
   * code or the quantity. Its default of 0 equals `MOD_COD`.
   */
  private int modLucru;
  /**
   * Created in `buildTotalPanel` and handed to the payment panel. Payment code calls back through
   * it to read and change the active order.
   */
  private PlatiOperationsInterface opInterface;
  public static final int FONT_SIZE=25;
  public static final int MAX_DIGITS=12;
  /**
   * Static and shared by all instances. `getUsedTables` uses it as a filter of location names.
   */
  public static Vector locations;
  /**
   * Static sections list passed to the product tree. It is read while the constructor builds the
   * layout.
   */
  public static Vector sectii;
  /**
   * Set by `doStuff`. `recoverOpenOrder` iterates it, so a login needs `doStuff` to have run
   * first.
   */
  private Vector allTables;
  /**
   * Passed to every `getSales` call; nothing in this class changes it from false.
   */
  boolean cumulateSales=false;
  /**
   * Manual price for the next sale, where -1 means use the list price. It is set by the price
   * button and reset to -1 by every product lookup.
   */
  private float pretCurent=-1;
  
  private static final int MOD_CANTITATE=1;
  private static final int MOD_COD=0;
  /**
   * Id of the category named "UndefinedC", or -1 when that category does not exist. Enter refuses
   * to sell products that belong to it.
   */
  private int idCategorieUndefined = -1;
  /**
   * Only created when the product search row is enabled in the configuration.
   */
  private XComboBox produseCombo;

  public CashRegisterMain() {
    // `logic` must be set before `init` and `display`: the listeners use it, and
    // `buildActiuniPanel` queries it while the layout is built.
    logic=RestLogic.getInstance();
    init();
    // `display` lays out the components that `init` created, so the two must run in this order.
    display();
    Categorie c=NomeclaturaLogic.getInstance().getCategoryByName(
		    	"UndefinedC");
    if (c!=null){
    	idCategorieUndefined = c.getId();
    }
  }
  /**
   * Creates the buttons, labels and order table and wires their listeners. No layout happens here.
   * The buttons are made non-focusable so that focus, and with it key input, stays on the top
   * panel.
   */
  private void init(){

    // Inside the anonymous listeners `this` is the listener, so this alias is used as the dialog
    // parent and as the callback target.
    final CashRegisterMain cashRegister=this;

    ospatarBtn=new JButton(LangRoAll.utilizator);
    fidelitateBtn=new JButton(LangRoAll.fidelitate);
    adminBtn=new JButton(LangRoAll.administrare);
    searaBtn = new JButton(LangRoAll.seara);

    ospatarBtn.setFocusable(false);
    fidelitateBtn.setFocusable(false);
    adminBtn.setFocusable(false);
    searaBtn.setFocusable(false);
    
    incarcaVanzariButton=new JButton("Incarca vanzari");
    incarcaVanzariButton.setFocusable(false);
    
    // The report requires a logged-in waiter. Depending on the configuration it runs either as
    // that waiter, or only after a separate login by a user in the `group_bo_users` group.
    searaBtn.addActionListener(new ActionListener() {
                                 public void actionPerformed(ActionEvent e) {
                                   boolean allow=false;
                                   User allowedToSeara=null;
                                   if (waiter!=null){
                                     
                                     VpConfig config = VpConfig.getInstance();
                                     if (config.touch2AllowSearaReportByWaiters){
                                       allow = true;
                                       allowedToSeara = waiter;
                                     } else{
                                       User usr = UsersLogic.getInstance().
                                           requestLogin(GuiUtils.currentFrame,
                                                        VpConfig.getInstance().
                                                        allowPasswords, true);
                                       // A cancelled or failed login ends the action after an
                                       // error dialog.
                                       if (usr == null) {
                                         DialogUtils.okFocusEaterDialog(
                                             LangRoAll.
                                             utilizatorSauParolaIncorecta,
                                             LangRoAll.nuPotContinua);
                                         return;
                                       }
                                       if (!UsersLogic.getInstance().isUserInGroup(
                                               usr.getId(),
                                               "group_bo_users")) {
                                         DialogUtils.okFocusEaterDialog(
                                             LangRoAll.nuAvetiDreptTiparireRaport,
                                             LangRoAll.nuPotContinua);
                                         return;
                                       }
                                       allow=true;
                                       allowedToSeara=usr;
                                     }
                                     
                                   }
                                   // `allow` is only true on the two successful paths above, so
                                   // the report never runs without a logged-in waiter.
                                   if (allow){
                                     GuiUtilsRest.searaButtonPressed(cashRegister, logic, whatToPrint,allowedToSeara);
                                     if (VpConfig.getInstance().piratMode){
                                     	whatToPrint = 2;
                                       }
                                   }

                                 }
    });

    adminBtn.addActionListener(new ActionListener() {
                                 public void actionPerformed(ActionEvent e) {
                                   doAdminLogin();
                                 }
    });
    // Reads a fidelity card code and applies the card's promotion and client to the current order.
    // The order is created if needed, and nothing is applied once the order is in payment.
    fidelitateBtn.addActionListener(new ActionListener() {
                                 public void actionPerformed(ActionEvent e) {
                                   if (waiter==null){
                                     DialogUtils.errorDialog(cashRegister,"Utilizator neautentificat",LangRoAll.nuPotContinua);
                                     return;
                                   }
                                   User usr=null;
                                   if (VpConfig.getInstance().passwordForFidelitate)
                                   {
                                    usr=UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,VpConfig.getInstance().allowPasswords,true);
                                   }

						         // When a password is required and the admin login is not
						         // obtained, the card dialog is never shown.
						         if (usr == null
                                         && VpConfig.getInstance().
                                         passwordForFidelitate) {
                                       return;
                                   }
                                   CardInputDialog dialog=new CardInputDialog(GuiUtils.currentFrame,true,VpConfig.getInstance().codFidelitateLength);
                                   dialog.setVisible(true);
                                   ClientPromotieView cpv=
                                       PromotionLogic.getInstance().getClientPromotieForCard(dialog.getCodAutentificare());
                                   // Unknown card: leave the order untouched.
                                   if (cpv==null)
                                     return;
                                   createOrderIfNullCommit();
                                   if (getOrder().isLaPlata()){
                                     return;
                                   }

                                   // Stored both on the in-memory order and through `logic`, so
                                   // the labels and the database agree.
                                   getOrder().setIdPromotie(cpv.getIdPromotie());
                                   getOrder().setIdClient(cpv.getIdClient());
                                   logic.setClientAndPromotionForOrder(getOrder(),cpv.getIdClient(),cpv.getIdPromotie());

                                   setPromotionText();
                                   setClientText();


                                 }
    });
    ospatarBtn.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
						loginUser();
				}
    });
    clientButton=new JButton(LangRoAll.client);
    clientButton.setFocusable(false);
    // Supplies fresh edit panels each time a client edit dialog opens.
    ClientEditPanelProvider clientPanelProvider = new ClientEditPanelProvider(){
		public PersFizicaAddEditPanel getPfPanel(){
			return new PersFizicaAddEditPanel();
		}
		public PersJuridicaAddEditPanel getPjPanel(){
			return new PersJuridicaAddEditPanel();
		}
	};
	// Picks a client for the current order, creating one if asked. The order is created before the
	// dialog so that there is an order to attach the client to.
	clientButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					if (waiter==null){
						DialogUtils.errorDialog(cashRegister,"Utilizator neautentificat",LangRoAll.nuPotContinua);
						return;
					}
					createOrderIfNullCommit();
					ClientSelectDialog dialog=new ClientSelectDialog(GuiUtils.currentFrame);
					int id=dialog.getSelected1();
					Client c=dialog.getSelectedClient1();
					// `id != -1` means an existing client was chosen; the optional edit dialog
					// works on that client.
					if (id!=-1){
						if (VpConfig.getInstance().showClientEditDialogAtClientSelection)
						{
							new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), c, c instanceof ClientPersJuridica, clientPanelProvider);
						}
					}else{
						// New client: the confirm answer picks a legal person (true) or a natural
						// person (false), and `id` becomes the created client's id, or stays -1.
						if (dialog.isMustAdd1())
						{
							boolean confirm=DialogUtils.confirmDialog(cashRegister,"Adaugam persoana juridica", LangRoAll.persFizicaJuridica);
							ClientEditDialog d=new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), null, confirm, clientPanelProvider);
							id=d.getClientId();
						}
					}

					if (id!=-1){
						// The address chosen in the selection dialog is stored together with the
						// client.
						logic.setClientForOrder(getOrder(),id,dialog.getSelectedAdresa());
						setClientText();
					}

				}
	});

    facturareButton=new JButton(LangRoAll.factura);
    // Opens the invoice dialog for the notes of the current order. Nothing happens without an
    // order or when the order has no notes.
    facturareButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					if (waiter==null){
						DialogUtils.errorDialog(cashRegister,"Utilizator neautentificat",LangRoAll.nuPotContinua);
						return;
					}
					if (getOrder()==null)
						return;
					Hashtable whereCondition=new Hashtable();
					whereCondition.put("id_order_key",getOrder().getId());
					// The notes are looked up by the `id_order_key` column equal to the order id.
					Vector note=logic.getNote(whereCondition,true,1);
					if (note.size()>0){
						AddFacturaDialog dialog=new AddFacturaDialog(true,cashRegister,note,getOrder().getIdClient(),null);
					}
				}


    });
    facturareButton.setFocusable(false);

    promotieButton=new JButton(LangRoAll.promotie);
    // Lets the user choose a fidelity promotion for the current order, optionally after an admin
    // login. Nothing happens if no promotions exist or the order is in payment.
    promotieButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					if (waiter==null){
						DialogUtils.errorDialog(cashRegister,"Utilizator neautentificat",LangRoAll.nuPotContinua);
						return;
					}
					User usr=null;
					boolean cerePass=VpConfig.getInstance().passwordForPromo;
					if (cerePass)
					{
						usr=UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,VpConfig.getInstance().allowPasswords,true);
					}
					if (usr==null && cerePass){
						return;
					}
					createOrderIfNullCommit();
					if (getOrder().isLaPlata()){
						return;
					}
					Vector vpromo=PromotionLogic.getInstance().getFidelitatePromotions();
					if (vpromo.size()>0){
						PromotiiDialog dialog=new PromotiiDialog(4,vpromo);
						int id=dialog.getSelected();
						// The chosen id is persisted first, then copied onto the in-memory order
						// that `setPromotionText` reads.
						logic.setPromotionForOrder(getOrder(),id);
						getOrder().setIdPromotie(id);
						setPromotionText();
					}

				}


    });
    promotieButton.setFocusable(false);

    incarcaCasaButton=new JButton(LangRoAll.incarcaCasa);
    incarcaCasaButton.setFocusable(false);
    // Records a cash-in amount on the register. The input starts at "0", and any text that is not
    // a valid float is rejected before parsing.
    incarcaCasaButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					String valoare=DialogUtils.inputDialog(cashRegister,"0",LangRoAll.valoareIncarcaCasa);
					if (!Validators.correctFloat(valoare)){
						DialogUtils.errorDialog(cashRegister,"Valoare incorecta",LangRoAll.nuPotContinua);
						return;
					}
					float v=Float.parseFloat(valoare);
					logic.introduNumerar(v);
				}
    });

    // The price button only exists when the configuration enables it. `buildActiuniPanel` checks
    // the same flag, so it never adds a null button.
    if (VpConfig.getInstance().showPriceButton){

      priceBtn = new JButton(LangRoAll.pret);
      priceBtn.addActionListener(new java.awt.event.ActionListener() {
                                     public void actionPerformed(ActionEvent e) {
                                       if (identified==null){
                                         DialogUtils.errorDialog(cashRegister,"Selectati un produs",LangRoAll.nuPotContinua);
                                         pretCurent=-1;
                                       }else{
                                         // The current list price is offered as the default.
                                         // Accepted input becomes `pretCurent`, which the next
                                         // sale uses instead of the list price.
                                         pretCurent = logic.getPriceForProductCommit(identified.getId(),DateUtils.getCurrentTimestamp());
                                         String txt = DialogUtils.inputDialog(cashRegister,Utils.getString2Decimals(pretCurent),"Pret pentru "+identified.getName());
                                         if (Validators.correctFloat(txt)){
                                           pretCurent = Float.parseFloat(txt);
                                           pretValue.setText(Utils.getString2Decimals(pretCurent));
                                         } else{
                                           // Invalid input drops the override back to -1, so the
                                           // list price applies again.
                                           DialogUtils.errorDialog(cashRegister,LangRoAll.valoareIncorecta,LangRoAll.nuPotContinua);
                                           pretCurent=-1;
                                         }

                                       }
                                     }

      });

      priceBtn.setFocusable(false);
    }


    codLabel=new JLabel("Cod");
    codLabel.setFont(new Font(null,Font.PLAIN,FONT_SIZE));
    denumireLabel=new JLabel(LangRoAll.produs);
    denumireLabel.setFont(new Font(null,Font.PLAIN,FONT_SIZE));
    pretLabel=new JLabel(LangRoAll.pret);
    pretLabel.setFont(new Font(null,Font.PLAIN,FONT_SIZE));
    cantitateLabel=new JLabel(LangRoAll.cantitate);
    cantitateLabel.setFont(new Font(null,Font.PLAIN,FONT_SIZE));

    codValue=new JLabel("");
    codValue.setFont(new Font(null,Font.PLAIN,FONT_SIZE));
    denumireValue=new JLabel("");
    denumireValue.setFont(new Font(null,Font.PLAIN,FONT_SIZE));
    pretValue=new JLabel("");
    pretValue.setFont(new Font(null,Font.PLAIN,FONT_SIZE));

    cantitateValue=new JLabel("");
    cantitateValue.setFont(new Font(null,Font.PLAIN,FONT_SIZE));

    comandaLabel=new JLabel(LangRoAll.comanda);
    comandaLabel.setFont(new Font(null,Font.PLAIN,FONT_SIZE));
    comandaValue=new JLabel("1");
    comandaValue.setFont(new Font(null,Font.PLAIN,FONT_SIZE));

    clientLabel=new JLabel(LangRoAll.client);
    clientLabel.setFont(new Font(null,Font.PLAIN,FONT_SIZE));
    clientText=new JLabel("");
    clientText.setFont(new Font(null,Font.PLAIN,FONT_SIZE));
    promoLabel=new JLabel(LangRoAll.promotie);
    promoLabel.setFont(new Font(null,Font.PLAIN,FONT_SIZE));
    promoText=new JLabel("");
    promoText.setFont(new Font(null,Font.PLAIN,FONT_SIZE));

    _orderTableModel = new KeysTableModel();
    _orderTable = new JTable(_orderTableModel);
    _orderTable.setFocusable(false);

    // A double click on a row removes that sale's full marked quantity from the order, optionally
    // after an admin login. Clicks are ignored when there is no order or the order is in payment.
    _orderTable.addMouseListener(new MouseListener() {
		public void mouseExited(MouseEvent e) {
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseReleased(MouseEvent e) {
		}

		public void mousePressed(MouseEvent e) {
			if (getOrder() == null || getOrder().isLaPlata())
				return;
			int row = _orderTable.rowAtPoint(e.getPoint());
			if ((row != -1) && (e.getClickCount() == 2)) {
				Sale sale = _orderTableModel.getEntryAtRow(row);
				// The decrement is attributed to the order's owner, not to the waiter currently
				// logged in.
				User usr=UsersLogic.getInstance().getUserById(getOrder().getUser());
				VpConfig config = VpConfig.getInstance();
				User admin = null;
				if (config.passwordForStergereRetur)
				{
					admin=UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,VpConfig.getInstance().allowPasswords,true);
				}
				if (admin == null && config.passwordForStergereRetur) {
					return;
				}
				logic.decrementSale(getOrder(),sale,usr,"",sale.getCantitateMarcata(),getTable(),null);
				// The rows are reloaded from the database after the decrement rather than edited
				// in place, and the totals follow.
				_orderTableModel.updateTable(logic.getSales(sale.getIdOrder(),cumulateSales,-1,new ScreenSaleInterface()));
				updateTotalCommit();


				return;
			}
		}

		public void mouseClicked(MouseEvent e) {
		}
    });



  }



  /**
   * Null when the active slot has no open order. Many callers create one first with
   * `createOrderIfNullCommit`.
   */
  final Order getOrder() {
	return (Order)orders.get(comandaCurenta);
  }

  /**
   * Null before `doStuff` has filled `tables`, or for a slot index beyond the number of tables.
   */
  private Table getTable(){
	return (Table)tables.get(comandaCurenta);
  }
  /**
   * Clears the label when there is no order or the order's promotion id resolves to nothing.
   */
  private void setPromotionText(){
    if (getOrder()!=null){
      Promotion promo=PromotionLogic.getInstance().getPromotionById(getOrder().getIdPromotie());
      if (promo!=null){
        String text=promo.getLabel();
        promoText.setText(text);
      }else{
        promoText.setText("");
      }
    }else{
      promoText.setText("");
    }
  }

  /**
   * Also keeps `idClient` in step with the label: the client's id when one is found, otherwise -1.
   * The text appends the client's account details, so it refreshes balances after a top-up.
   */
  private void setClientText(){
    if (getOrder()!=null){
       Client client=ClientLogic.getInstance().getClientById(getOrder().getIdClient());
       if (client!=null){
      	String text=client.toString()+" "+ClientLogic.getInstance().getDetaliiConturi(client.getId());
       	clientText.setText(text);
       	this.idClient = client.getId();
       }else{
         clientText.setText("");
         this.idClient = -1;
       }
    } else{
      clientText.setText("");
      this.idClient = -1;
    }

  }

  public void cleanup(){

  }

  /**
   * Puts the product tree on the left of a split pane. On the right is a column with the entry
   * panel on top (weighty 0, fixed height) and the order table, totals and actions below it
   * (weighty 1, takes the extra height).
   */
  private void display(){
    JPanel spalta=new JPanel(new GridBagLayout());
    GridBagConstraints gbc=new GridBagConstraints();
    gbc.insets=new Insets(2,2,2,2);
    gbc.gridheight=1;
    gbc.gridwidth =1;
    gbc.anchor=GridBagConstraints.CENTER;
    gbc.fill=GridBagConstraints.BOTH;
    up=getUpPanel();
    gbc.weightx=1;
    gbc.weighty=0;
    gbc.gridx=0;
    gbc.gridy=0;
    spalta.add(up,gbc);

    gbc.weightx=1;
    gbc.weighty=1;
    gbc.gridx=0;
    gbc.gridy=1;
    spalta.add(getRightPanel(),gbc);

    JPanel treePanel=getTreePanel();
    treePanel.setFocusable(false);

    JSplitPane jsp=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

    jsp.setLeftComponent(treePanel);
    jsp.setRightComponent(spalta);
    jsp.setFocusable(false);

    // `gbc` still carries fill `BOTH` and weights 1/1 from the last cell, so the split pane fills
    // the whole panel.
    setLayout(new GridBagLayout());
    gbc.gridx=0;
    gbc.gridy=0;
    add(jsp,gbc);


  }

  private JPanel getTreePanel() {
    JPanel ret=new JPanel(new GridBagLayout());
    GridBagConstraints c=new GridBagConstraints();
    c.insets=new Insets(0,0,0,0);
    c.weightx=1;
    c.gridheight=1;
    c.gridwidth=1;
    c.anchor=c.CENTER;
    c.fill=c.BOTH;

    // Final so that the Refresh listener can rebuild the tree from the same panel.
    final ProductTreePanel productPanel=new ProductTreePanel(sectii);

    final JScrollPane scrollPane=new JScrollPane();
    c.gridx=0;
    c.gridy=0;
    c.weighty=1;
    JTree tree=buildTree(productPanel);
    tree.setFocusable(false);

    scrollPane.setViewportView(tree);
    scrollPane.setFocusable(false);
    ret.add(scrollPane,c);
    c.gridy++;
    c.weighty=0;

    JButton refresh=new JButton("Refresh");
    // Refresh rebuilds the tree from `sectii` and swaps it into the scroll pane's viewport.
    refresh.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        scrollPane.setViewportView(buildTree(productPanel));
      }

    });
    ret.add(refresh,c);
    refresh.setFocusable(false);
    return ret;
  }

  /**
   * Reloads the product list and attaches a click handler. A click on a leaf product acts as if
   * its barcode had been typed.
   */
  private JTree buildTree(ProductTreePanel productPanel) {
      productPanel.refreshProductList(sectii);
      JTree tree1 = productPanel.getProductTree();
      tree1.addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          JTree tree=(JTree)e.getComponent();
          int row=tree.getRowForLocation(e.getX(),e.getY());
          TreePath path=tree.getPathForRow(row);
          // -1 means the click hit no row; the path is only read after this check.
          if (row!=-1){
            DefaultMutableTreeNode node=(DefaultMutableTreeNode)path.getLastPathComponent();
            if (node.isLeaf()){
              Product p=(Product)node.getUserObject();
              // The product's barcode goes into the code label and is looked up at once. Focus
              // then returns to the entry panel so the next keys reach `handleKey`.
              codValue.setText(p.getCodBare());
              updateProductTextCommit();
              up.requestFocus();
            }
          }
        }

      });
      return tree1;

  }

  /**
   * Builds seven label/value rows (order, promotion, client, code, name, price, quantity) and the
   * optional search row. This panel is the focus owner that receives the register's keystrokes.
   */
  private JPanel getUpPanel(){
    JPanel sus=new JPanel(new GridBagLayout());

    GridBagConstraints c;
    c=new GridBagConstraints();
    c.insets=new Insets(2,2,2,20);
    c.weighty=0;
    c.gridheight=1;
    c.gridwidth=1;
    c.anchor=c.WEST;
    c.fill=c.HORIZONTAL;

    c.gridx=0;
    c.gridy=0;
    c.weightx=0;
    sus.add(comandaLabel,c);
    c.gridx=1;
    c.weightx=1;
    sus.add(comandaValue,c);

    c.gridy=1;
    c.gridx=0;
    c.weightx=0;
    sus.add(promoLabel,c);
    c.gridx=1;
    c.weightx=1;
    sus.add(promoText,c);

    c.gridy=2;
    c.gridx=0;
    c.weightx=0;
    sus.add(clientLabel,c);
    c.gridx=1;
    c.weightx=1;
    sus.add(clientText,c);

    c.gridx=0;
    c.gridy=3;
    c.weightx=0;
    sus.add(codLabel,c);
    c.gridx=1;
    c.weightx=1;
    sus.add(codValue,c);

    c.gridx=0;
    c.gridy=4;
    c.weightx=0;
    sus.add(denumireLabel,c);
    c.gridx=1;
    c.weightx=1;
    sus.add(denumireValue,c);

    c.gridx=0;
    c.gridy=5;
    c.weightx=0;
    sus.add(pretLabel,c);
    c.gridx=1;
    c.weightx=1;
    sus.add(pretValue,c);

    c.gridx=0;
    c.gridy=6;
    c.weightx=0;
    sus.add(cantitateLabel,c);
    c.gridx=1;
    c.weightx=1;
    sus.add(cantitateValue,c);

    if (VpConfig.getInstance().touch2ShowProductsFilter){
        c.gridy=7;
	    c.gridx=0;
	    c.gridwidth = 2;
	    sus.add(getProductSearchPanel(),c);
    }

    // Only `keyReleased` drives the register; `keyPressed` merely logs the key code and character.
    sus.addKeyListener(new KeyListener(){
      public void keyTyped(KeyEvent e){

      }
      public void keyPressed(KeyEvent e){
        System.out.println("keycode "+e.getKeyCode()+" keychar \""+e.getKeyChar()+"\"");
        Logger.logDebugVerbose(this,"keycode "+e.getKeyCode()+" keychar \""+e.getKeyChar()+"\"");

      }
      public void keyReleased(KeyEvent e){
        handleKey(e.getKeyCode(),e.getKeyChar());
      }
    });
    // The panel must be focusable, or the key listener would never receive events.
    sus.setFocusable(true);
    sus.setBorder(new TitledBorder("-"));

    return sus;
  }


	/**
	 * Builds an alternative entry row: a filterable product combo, a button for an external
	 * on-screen keyboard, a quantity field and an Add button. Tab order inside the row is fixed by
	 * its own focus policy.
	 */
	private JPanel getProductSearchPanel(){
    	final JTextField quantityField = new JTextField(5);    	
    	JPanel ret = new JPanel(new GridBagLayout());
    	GridBagConstraints c = new GridBagConstraints();
    	c.fill = GridBagConstraints.HORIZONTAL;
    	c.anchor = GridBagConstraints.CENTER;
    	c.insets = new Insets(2,2,2,2);
    	c.weighty = 0;
    
    	c.gridx = 0;
    	c.gridy = 0;
		ret.add( new JLabel(LangRoAll.produs),c);
		c.weightx=1;
		c.gridx++;

		boolean xComboSearch = Config.getInstance().getBoolean("XComboSearchInProduct");
		produseCombo=new XComboBox(new FilterableComboBoxModel(NomeclaturaLogic.getInstance().getPowerSearchProducts(-1)), xComboSearch);
	    // The prototype value sets the combo's preferred width, not its content.
	    produseCombo.setPrototypeDisplayValue("111111111111111111111111111111111");
	    produseCombo.addFocusListener(new FocusListener(){
	    	public void focusGained(FocusEvent e){
	    		produseCombo.selectAllText();
	    	}
	    	public void focusLost(FocusEvent e){
	    		
	    	}
	    });
	    
	    
	    ret.add(produseCombo,c);
	    c.gridx++;
		JButton keyboard=new JButton("KBD");
		// Runs the configured external command. An `IOException` is logged, and focus goes back to
		// the combo either way.
		keyboard.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				String command=VpConfig.getInstance().virtualkeyboardCommand;
				try {
					Runtime.getRuntime().exec(command);
				}
				catch (IOException ex) {
					Logger.logException(this,ex);
				}
				produseCombo.requestFocus();
			}
		});
	    ret.add(keyboard,c);
	    
	    c.weightx=0;
	   
	    c.gridx++;
	    ret.add(new JLabel(LangRoAll.cantitate),c);
	    c.weightx=1;
	    c.gridx++;
	    
	    ret.add(quantityField,c);
	    quantityField.addFocusListener(new FocusListener(){
	    	public void focusGained(FocusEvent e){
	    		Utils.setSelectionForTextField(quantityField);
	    	}
	    	public void focusLost(FocusEvent e){
	    		
	    	}
	    });
	    c.weightx=0;
		c.gridx++;
		final JButton addButton=new JButton(LangRoAll.adauga);
	    
	    // Sells the selected product with the typed quantity, bypassing `cantitateValue`. An
	    // invalid quantity resets the field to "1" and refocuses it without selling. A selection
	    // that is not a `Product` is skipped, and the fields are then cleared.
	    addButton.addActionListener(new ActionListener(){
		    		public void actionPerformed(ActionEvent e){
		    			Object o = produseCombo.getSelectedItem();
		    			

	    				if (o instanceof Product){
	    					 Product product = (Product) o;
				    		
				    		if (product==null){
				    			produseCombo.requestFocus();
				    			return;
				    		}
				    		String cantitate = quantityField.getText();
				    		if (!Validators.correctFloat(cantitate)){
				    			quantityField.setText("1");
				    			quantityField.requestFocus();
				    			return;
				    		}
				    		float cant = Float.parseFloat(cantitate);
				    		
				    		bonComanda(product,cant);
	    				}
	    				quantityField.setText("1");
	    				produseCombo.clearAllText();
				    	// Focus goes back to the entry panel so that keyboard entry keeps working
				    	// after a click.
				    	up.requestFocus();
	    			}
	    });
	    addButton.setMnemonic(KeyEvent.VK_A);
	    ret.add(addButton,c);
	    
	    // Forward traversal cycles combo editor → quantity field → Add button → combo. The combo's
	    // editor is recognised by "ComboBoxEditor" in its `toString`. Backward traversal returns
	    // null.
	    FocusTraversalPolicy pol = new FocusTraversalPolicy(){
	    public Component getComponentAfter(Container aContainder, Component aComponent){
			    	if (aComponent.toString().contains("ComboBoxEditor")){
			    		return quantityField;
			    	} else if (aComponent.equals(quantityField)){
			    		return addButton;
			    	} else if (aComponent.equals(addButton)){
				    		return produseCombo;
			    	}
			    	return this.getDefaultComponent(aContainder);
	    		}
		public Component getComponentBefore(Container aContainder,Component aComponent){
			    	return null;
	    		}
		public Component getDefaultComponent(Container aContainer){
			    	return produseCombo;
		    	}
		public Component getFirstComponent(Container aContainer){
			    	return produseCombo;
		    	}
		public Component getLastComponent(Container aContainer){
			    	return addButton;
		    	}
	    };
    	// Making the row a focus cycle root keeps Tab inside it under this policy.
    	ret.setFocusCycleRoot(true);
    	ret.setFocusTraversalPolicy(pol);
    	return ret;
    }

	
  /**
   * Stacks the scrollable order table (takes the extra height), the totals row and the actions
   * row.
   */
  private JPanel getRightPanel(){
    JPanel dreapta=new JPanel(new GridBagLayout());

    GridBagConstraints gbc=new GridBagConstraints();
    gbc.insets=new Insets(2,2,2,2);
    gbc.gridheight=1;
    gbc.gridwidth =1;
    gbc.anchor=GridBagConstraints.CENTER;
    gbc.fill=GridBagConstraints.BOTH;


//dreapta
    gbc.weightx=1;
    gbc.weighty=1;
    gbc.gridx=0;
    gbc.gridy=0;

    JScrollPane scrollPane=new JScrollPane(_orderTable);

    dreapta.add(scrollPane,gbc);
    gbc.gridy++;

    gbc.weighty=0;
    dreapta.add(buildTotalPanel(),gbc);

    gbc.weightx=0.2;
    gbc.weighty=0;
    gbc.fill=GridBagConstraints.HORIZONTAL;
    gbc.gridx=0;
    gbc.gridy++;

    dreapta.add(buildActiuniPanel(),gbc);



    dreapta.setFocusable(false);
    return dreapta;
  }

  /**
   * Adds buttons left to right, each advancing `gridx`, and includes each optional button only
   * when its configuration flag is set. The user button is always present.
   */
  private JPanel buildActiuniPanel(){
    JPanel ret=new JPanel(new GridBagLayout());
    GridBagConstraints c=new GridBagConstraints();
    c.anchor=GridBagConstraints.WEST;
    c.fill=GridBagConstraints.NONE;
    c.weighty=1;
    c.gridheight=1;
    c.gridwidth =1;
    c.insets=new Insets(2,2,2,2);
    c.gridy=0;
    c.gridx=0;
    ret.add(ospatarBtn,c);
    if (VpConfig.getInstance().mouseShowFidelitateButton)
    {
     
      c.gridx++;
      ret.add(fidelitateBtn,c);
    }
    if (VpConfig.getInstance().showClientButton)
    {
      c.gridx++;
      ret.add(clientButton,c);
    }

    if (VpConfig.getInstance().showFacturaButton)
    {
      c.gridx++;
      ret.add(facturareButton,c);
    }
    if (VpConfig.getInstance().showPromoButton)
    {
      c.gridx++;
      ret.add(promotieButton,c);
    }
    
    final CashRegisterMain cashRegister=this;
    if (VpConfig.getInstance().showIncarcaContButtons){
		 // One top-up button per account type.
		 Vector buttons=ClientLogic.getInstance().getAllConturi();
		 
		 for (int i=0;i<buttons.size();i++){
		    		c.gridx++;
		    		final TipCont tc =(TipCont)buttons.elementAt(i);
		    		JButton incarcaDl=new JButton("Incarca "+tc.getLabel());
		    		incarcaDl.addActionListener(new java.awt.event.ActionListener() {
    					public void actionPerformed(ActionEvent e) {
    						// The client must have been chosen through `setClientText`, which sets
    						// `idClient`.
    						if (idClient == -1){
    							DialogUtils.errorDialog(cashRegister,"Selectati un client",LangRoAll.nuPotContinua);
    							return;
    						}
    						User usr = null;
    						VpConfig config = VpConfig.getInstance();
							if (config.passwordForIncarcareCont)
							{
								usr=UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,VpConfig.getInstance().allowPasswords,true);
							}
							if (usr == null && config.passwordForIncarcareCont) {
								return;
							}
    						
							String valoareInit="";
							// For an account type with a linked product, the input is prefilled
							// with that product's current price; otherwise it starts empty.
							if (tc.getProdusFictiv()>0){
								valoareInit = Utils.getString2Decimals(
								logic.getPriceForProductCommit(tc.getProdusFictiv(),
									DateUtils.getCurrentTimestamp()));
								}
							String valoare=DialogUtils.inputDialog(cashRegister,valoareInit,"Valoarea");
							try{
								if (Validators.correctFloat(valoare) ){
									float val=Float.parseFloat(valoare);
									// The account transaction is recorded before any receipt
									// question. Declining the fiscal receipt does not undo it.
									ClientLogic.getInstance().adaugaTranzactieClient(tc.getId(),idClient,val,LangRoAll.alimentareCont);
									// A receipt is only offered for a positive amount on an
									// account type with a linked product. The chosen payment type
									// is passed along to the receipt.
									if (tc.getProdusFictiv()>0 && val>0)
									{
										boolean printBonFiscalAlimentare=DialogUtils.confirmDialog(cashRegister,LangRoAll.tiparimBonFiscal,LangRoAll.confirmare);
										if (printBonFiscalAlimentare){
											Vector v=TipPlataProvider.getInstance().getTipPlata();
											TipPlataChooser chooser=new TipPlataChooser(4,v);
											TipPlata tipPlata=chooser.getSelected();
											RestLogic.getInstance().printBonFiscalAlimentareCont(tc.getProdusFictiv(),val,getTable(),waiter.getId(),idClient,tipPlata);
										}
									}
									// Refreshes the client label so that the new account balance
									// shows.
									setClientText();
								}
							}
							catch (NumberFormatException ex){
    							Logger.logException(this,ex);
							}
						}

		    	  		});
		    		incarcaDl.setFocusable(false);
		    		ret.add(incarcaDl,c);
		    	
		    	}
    	  }
    if (VpConfig.getInstance().keysShowIncarcaVanzariButton)
    {
      // Imports sales from a chosen XML file into the current order, logging in first if needed.
      // The handler's callback sets `identified` and the quantity label for each sale, then calls
      // `bonComanda()`, which parses that quantity.
      incarcaVanzariButton.addActionListener(new ActionListener(){

		public void actionPerformed(ActionEvent e){
			if (waiter==null){
				loginUser();
			}
			if (waiter==null){
				return;
			}
			String filename=FileDialog.getLoadDialogLocation(cashRegister,"Selectati fisierul","xml");

			if (filename!=null){
				createOrderIfNullCommit();
				VanzariXmlHandler vHandler = new VanzariXmlHandler(cashRegister,new AddSaleInterface(){
					public void saleAdded(Product p, String quantity, float total)
					{
						identified = p;
						cantitateValue.setText(quantity);
						bonComanda();
					}
				});
				try{
					

					Utils.importXml(vHandler, filename);


				}catch( IOException ex) {
					Logger.logException(this,ex);
				}catch( org.xml.sax.SAXException ex) {
					Logger.logException(this,ex);
				}
				// Reloads all rows once after the whole import.
				_orderTableModel.updateTable(logic.getSales(getOrder().getId(),cumulateSales,-1,new ScreenSaleInterface()));

			}

		}
      });
      c.gridx++;
      ret.add(incarcaVanzariButton,c);
    }
    // The cash-in button appears only when the register reports that it can accept cash input.
    if (logic.getCashRegister().numerarInputReady()) {
      c.gridx++;
      ret.add(incarcaCasaButton,c);
    }


    if (VpConfig.getInstance().showPriceButton){
      c.gridx++;
      ret.add(priceBtn,c);
    }

    if (VpConfig.getInstance().showAdminButton){
      c.gridx++;
      ret.add(adminBtn,c);
    }

    if (VpConfig.getInstance().showSearaButton){
      c.gridx++;
      ret.add(searaBtn);
    }


    ret.setBorder(new TitledBorder(LangRoAll.actiuni));
    return ret;
  }

  /**
   * Shows the order total next to the payment panel. The payment panel works on the active order
   * through `opInterface`.
   */
  private JPanel buildTotalPanel(){
    JPanel ret=new JPanel(new GridBagLayout());
    GridBagConstraints c=new GridBagConstraints();
    c.anchor=GridBagConstraints.WEST;
    c.fill=GridBagConstraints.NONE;
    c.weighty=1;
    c.gridheight=1;
    c.gridwidth =1;
    c.insets=new Insets(2,2,2,2);
    c.gridy=0;
    c.weightx=0;
    c.gridx=0;

    ret.add(new JLabel(LangRoAll.total),c);

    c.gridx++;
    total = new JLabel("");
    ret.add(total,c);

    opInterface=new PlatiOperationsInterface(){
			// Payments are only allowed while the active slot has an order.
			public boolean canRunOperations(){
				if (getOrder()!=null){
					return true;
				}
				return false;
			}

			// A payment type linked to a promotion first applies that promotion to the order and
			// recomputes prices, so the amount returned already reflects the discount.
			public float getSumaForPlata(int idTipPlata,int idClient){
				TipPlata tip = TipPlataProvider.getInstance().getTipPlataById(idTipPlata);
				if (tip.getIdPromo()>0){
					logic.setClientAndPromotionForOrder(getOrder(),getOrder().getIdClient(),tip.getIdPromo());
					getOrder().setIdPromotie(tip.getIdPromo());
					setPromotionText();
					//recalculare preturi
					recomputePrices();
				}
				// The amount due is computed by `logic` from the on-screen table total.
				return logic.getSumaForPlata(getOrder(),idTipPlata,_orderTableModel.getTotal(),-1);
			}
			public void addPlata(Plata p){
				// After storing the payment, focus returns to the entry panel and the payment
				// labels are redrawn from the stored payments.
				logic.addPlataToOrder(getOrder(),p);
				up.requestFocus();
				Vector platiForOrder = logic.getPlatiForOrder(getOrder().getId());

				TipPlataProvider.getInstance().updatePlatiLabels(platiForOrder,opInterface);

			}
			public float getTotal(){
				return _orderTableModel.getTotal();
			}
			// -1 is returned for the client index; this panel does not work with split clients.
			public int getClientIndex(){
					return -1;
			}
			// Every payment type is offered.
			public boolean filterTipPlata(TipPlata tip){
				return true;
			}

    	};
    c.gridx++;

    ret.add(TipPlataProvider.getInstance().buildPlatiPanel(this,opInterface),c);

    c.weightx=1;
    c.gridx++;

    ret.add(new JLabel(""),c);


    ret.setBorder(new TitledBorder(LangRoAll.total));
    return ret;

  }

  /**
   * Called to give the entry panel keyboard focus; making it a focus cycle root keeps Tab
   * traversal inside it.
   */
  public void focus(){
    up.requestFocus();
  	up.setFocusCycleRoot(true);
  }
  /**
   * Appends the character to the field of the current mode. In code mode the product is looked up
   * after every character unless the configuration waits for Enter.
   */
  private void digitPressed(char keyChar){
    switch(modLucru){
          case MOD_COD:
            codValue.setText(codValue.getText()+keyChar);
            if (!VpConfig.getInstance().keysWaitForEnter){
              updateProductTextCommit();
            }
            break;
          case MOD_CANTITATE:
            cantitateValue.setText(cantitateValue.getText()+keyChar);
            updateCantitateText();
            break;
          default:
            break;
    }
  }
  /**
   * Runs the lookup in one transaction: commit on success, rollback and log on `SQLException`, and
   * release the connection in every case.
   */
  private void updateProductTextCommit() {
	  try {
		  updateProductTextNoCommit();
		  ConnectionPool.getInstance().commit();
	  } catch  (SQLException e){
		  Logger.logException(this,e);
		  try{
		  	ConnectionPool.getInstance().rollBack();
		  } catch (SQLException ex){
			  Logger.logException(this,ex);
		  } 
	  } finally {
		  ConnectionPool.getInstance().releaseConnection();
	  }
  }

  /**
   * Resolves `codValue` to a product, its current price and a default quantity.
   */
  private void updateProductTextNoCommit() throws SQLException{
	  	cantitate=1;
	  	String codBare = codValue.getText();    	
	    // A scale barcode carries the quantity inside it; that quantity replaces the default 1 and
	    // the code is cut down to the product part before the lookup.
	    if (Utils.isCodCantar(codBare)) {
	    	cantitate = Utils.getCantarCantitate(codBare);
	    	codBare = Utils.getCantarCodBare(codBare);
	    }    	
	    identified=NomeclaturaLogic.getInstance().getProductByCodBareNoCommit(codBare);
	    if (identified!=null){
	      denumireValue.setText(identified.getName());
		  float price = logic.getPriceForProductNoCommit(identified.getId(),DateUtils.getCurrentTimestamp());
		  pretValue.setText(Utils.getString2Decimals(price));
	    }else{
	      denumireValue.setText("");
		  pretValue.setText("");
	      // An unknown code leaves quantity 0, which `updateCantitateText` shows as an empty label
	      // in code mode.
	      cantitate=0;
	      // The warning only fires in wait-for-Enter mode with a non-empty code. The code is then
	      // cleared so the user can type the internal code.
	      if (codBare.length()>0 && VpConfig.getInstance().keysWaitForEnter &&
	      			VpConfig.getInstance().keysWarningIfProductNotFound){
		      DialogUtils.errorDialog(GuiUtils.currentFrame,
		  	        "Cod de bare incorect. Introduceti codul intern",
		  	        "Cod bare incorect");
		  	     codValue.setText("");
	      }
	    }
	    // Every lookup drops a manual price; the Enter handler restores it when the same product
	    // is found again.
	    pretCurent = -1;
	    updateCantitateText();
  }
  /**
   * In code mode it writes `cantitate` into the label with three decimals, or clears the label
   * when it is 0 or less. In quantity mode it does the reverse: it parses the label into
   * `cantitate` and leaves the old value when the text is not a valid float.
   */
  private void updateCantitateText(){
    switch(modLucru){
      case MOD_COD:
        if (cantitate>0){
         cantitateValue.setText(Utils.getString3Decimals(cantitate));

        }else{
          cantitateValue.setText("");
        }
        break;
      case MOD_CANTITATE:
        String text = cantitateValue.getText();
        if (Validators.correctFloat(text)){
        	cantitate = Float.parseFloat(text);
        }
        
        break;
      default:
        break;
    }
  }

  /**
   * Slots with no table are ignored. comandaCurenta changes before the total, promotion and
   * client helpers run, so they read the new slot's order and client.
   */
  private void switchTable(int table){
	    Table t = (Table)tables.get(table);
	    if (t==null)
	      return;
	    Order c = (Order)orders.get(table);
	    comandaValue.setText(table+1+"");
	    if (c!=null){
	     	_orderTableModel.updateTable(logic.getSales(c.getId(),cumulateSales,-1,new ScreenSaleInterface()));
	     	// The customer display follows the slot: the order id, or -1 for an empty slot.
	     	RestLogic.getInstance().switchAfisajClientOrderCommit(c.getId());
	    }else{
	     	_orderTableModel.clear();
	     	RestLogic.getInstance().switchAfisajClientOrderCommit(-1);
	     	TipPlataProvider.getInstance().cleanPlatiLabel();
	    }

	    comandaCurenta=table;
	    updateTotalCommit();
	    setPromotionText();
	    setClientText();

  }


  /**
   * Maps keys to actions. F1–F4 switch to slots 0–3, F5–F8 press payment buttons 0–3, F9 and F12
   * close the bill (F12 with `printAllReceipt` true), F11 recomputes prices, * and Esc switch the
   * mode, + and - adjust the quantity, and any other key is treated as typed input.
   */
  private void handleKey(int code,char key){
      if (waiter==null){
        loginUser();
      }

      // Nothing is handled before `doStuff` has mapped a table to the active slot.
      if (getTable()==null) return;

      switch (code){
        case (KeyEvent.VK_BACK_SPACE):
          switch(modLucru){
			case MOD_COD:
				String text=codValue.getText();
			    if (text.length()>0){
			      String text1=text.substring(0,text.length()-1);
				  codValue.setText(text1);
			    }
			    break;
			case MOD_CANTITATE:
				String text2=cantitateValue.getText();
			    if (text2.length()>0){
			      String text3=text2.substring(0,text2.length()-1);
			      cantitateValue.setText(text3);
				  }
				break;
			default:
				break;
		}
         
          // Backspace triggers a lookup after editing in either mode, unless the configuration
          // waits for Enter.
          if (!VpConfig.getInstance().keysWaitForEnter){
            updateProductTextCommit();
          }
          break;
        case (KeyEvent.VK_ENTER):
          if (VpConfig.getInstance().keysWaitForEnter){
            // Keeps a manual price across the re-lookup only when the same product id is still
            // identified.
            Product previous = identified;
            float pretManual = pretCurent;
            updateProductTextCommit();
            if (identified!=null && previous!=null && identified.getId()==previous.getId()){
              pretCurent = pretManual;
            }
          }
          if (identified!=null){
          	// Products in the undefined category are refused, and the code is cleared and looked
          	// up again to reset the fields.
          	if (identified.getIdCategorie()==idCategorieUndefined){
          		DialogUtils.errorDialog(
          				GuiUtils.currentFrame, 
						"Categorie nedefinita. Consultati gestionarul!",
						LangRoAll.nuPotContinua);
          		codValue.setText("");
          		updateProductTextCommit();
          		break;
          	}
            // A sale is added only when the quantity label parses as a float; otherwise the label
            // is cleared.
            if (Validators.correctFloat(cantitateValue.getText()))
            {
              bonComanda();
            } else{
              cantitateValue.setText("");
            }

          }
          break;
        case (KeyEvent.VK_MULTIPLY): // schimba cantitate
          switchMode(MOD_CANTITATE);
          break;
        case (KeyEvent.VK_ADD): // aduna unu la cantitate
          if (identified!=null){
            // In code mode the label shows the new value, for example 1 becomes 2.000. In quantity
            // mode `updateCantitateText` reparses the label, so the typed value wins over the
            // increment.
            cantitate++;
            updateCantitateText();
          }
          break;
        case (KeyEvent.VK_ESCAPE):
          switchMode(MOD_COD);
          break;
        case (KeyEvent.VK_SUBTRACT): //scade unu la cantitate
          if (identified!=null){
            cantitate--;
            // The quantity is floored at 0. In code mode a 0 clears the label.
            if (cantitate<0){
              cantitate=0;
            }
            updateCantitateText();
          }
          break;
        case (KeyEvent.VK_F1): //avanseaza comanda
          switchTable(0);
          break;
        case (KeyEvent.VK_F2): //avanseaza comanda
          switchTable(1);
          break;
        case (KeyEvent.VK_F3): //avanseaza comanda
          switchTable(2);
          break;
        case (KeyEvent.VK_F4): //avanseaza comanda
          switchTable(3);
          break;
        case (KeyEvent.VK_F5):
          TipPlataProvider.getInstance().pushButton(0);
          break;
        case (KeyEvent.VK_F6):
          TipPlataProvider.getInstance().pushButton(1);
          break;
        case (KeyEvent.VK_F7):
          TipPlataProvider.getInstance().pushButton(2);
          break;
        case (KeyEvent.VK_F8):
          TipPlataProvider.getInstance().pushButton(3);
          break;
        case (KeyEvent.VK_F9):
          notaDePlata(false);
          break;
        case (KeyEvent.VK_F11):
        	recomputePrices();
        	break;
        case (KeyEvent.VK_F12):
          notaDePlata(true);
          break;
        default:
          digitPressed(key);
          break;
      }


  }
  /**
   * The red label marks the active field. The parameter shadows the field, which is only assigned
   * at the end.
   */
  private void switchMode(int modLucru){


    switch(modLucru){
      case MOD_COD:
        codLabel.setForeground(Color.red);
        cantitateLabel.setForeground(Color.black);
        break;

      case MOD_CANTITATE:
        codLabel.setForeground(Color.black);
        cantitateLabel.setForeground(Color.red);
        // `updateCantitateText` still sees the old mode here. Coming from code mode, the 0 clears
        // the quantity label so typed digits start fresh.
        cantitate=0;
        updateCantitateText();
        break;
      default:
        break;
    }
    this.modLucru=modLucru;

  }

  /**
   * Transaction wrapper around `createOrderIfNullNotCommit`, with the same commit, rollback and
   * release steps as the other wrappers.
   */
  final void createOrderIfNullCommit() {
	  try {
		  createOrderIfNullNotCommit();
		  ConnectionPool.getInstance().commit();
	  } catch  (SQLException e){
		  Logger.logException(this,e);
		  try{
		  	ConnectionPool.getInstance().rollBack();
		  } catch (SQLException ex){
			  Logger.logException(this,ex);
		  } 
	  } finally {
		  ConnectionPool.getInstance().releaseConnection();
	  }
  }

  /**
   * Creates an order for the active slot's table only when the slot is empty and a waiter is
   * logged in; otherwise the slot stays as it is.
   */
  private void createOrderIfNullNotCommit() throws SQLException{
    if (getOrder()!=null){
      return;
    }
    if (waiter!=null){
      Order c=logic.newOrderNoCommit(getTable().getId(),waiter.getId(),false);
      setOrderNoCommit(c);
    }
  }
  /**
   * Public transaction wrapper for setting or clearing the active slot's order.
   */
  public void setOrderCommit(Order c){
	  try {
		  setOrderNoCommit(c);
		  ConnectionPool.getInstance().commit();
	  }
	  catch (SQLException e){
		  Logger.logException(this,e);
		  try{
		  	ConnectionPool.getInstance().rollBack();
		  }catch (SQLException ex){
			  Logger.logException(this,ex);
		  }
	  }
	  finally{
		  ConnectionPool.getInstance().releaseConnection();
	  }
  }
  /**
   * Stores the order under the active slot, or removes the slot's entry when given null, and
   * points the customer display at it (-1 when cleared).
   */
  private void setOrderNoCommit(Order c) throws SQLException{

	  if (c!=null){
		  orders.put(comandaCurenta,c);
		  RestLogic.getInstance().switchAfisajClientOrderNoCommit(c.getId());
	  }
	  else{
		  orders.remove(comandaCurenta);
		  RestLogic.getInstance().switchAfisajClientOrderNoCommit(-1);
	  }
  }

  /**
   * Uses `identified` and the quantity label; callers must make sure the label holds a parsable
   * float.
   */
  final void bonComanda(){
	    float cantitate=Float.parseFloat(cantitateValue.getText());
	    bonComanda(identified,cantitate);
  }
	  
  /**
   * Records one sale in a single transaction. The day must be open; then the order is created if
   * missing, the sale is built and stored, the entry fields are reset, the row is added and totals
   * are updated, with one commit at the end. A closed day or an `SQLException` rolls back.
   */
  private void bonComanda(Product p,float cantitate) {
	  boolean addedAvans=false;
	  try {
		  if (EventsLogic.getInstance().isDayOpenNoCommit(1)){
			  createOrderIfNullNotCommit();
			  if (getOrder()==null)
				return;

			  Vector v=new Vector();
			  long time=System.currentTimeMillis();
			  Sale vanzare;
			  String name=null;
			  // A manual price is passed through the longer overload; otherwise `logic` prices the
			  // sale itself.
			  if (pretCurent!=-1){
				  vanzare=logic.buildSaleNoCommit(p, 0,cantitate,name,-1,-1,-1,-1,-1,time,pretCurent,"");
			  }else{
				  vanzare=logic.buildSaleNoCommit(p, 0,cantitate,name,-1,-1,-1,-1,-1,time);
			  }
			  v.add(vanzare);

			  Sectie s = NomeclaturaLogic.getInstance().getSectieByCategoryIdNoCommit(p.getIdCategorie());
			  logic.productsSoldNoCommit(v,getOrder(),getTable(),s,addedAvans,null,null,getOrder().getUser());
			  codValue.setText("");
			  // Clearing the code and rerunning the lookup resets the name, price, quantity and
			  // manual price for the next item.
			  updateProductTextNoCommit();

			  //cantitate
			  updateCantitateText();
			  float pretTotal=0;
			  // The stored sale is reloaded by its first sale id to get the values saved in the
			  // database, and the display names are copied over from the built sale.
			  Sale sale = logic.reloadSaleNoCommit(vanzare.getFirstIdSale(), vanzare.getIdOrder());
			  sale.setProductName(vanzare.getProductName());
			  sale.setSectieName(vanzare.getSectieName());
			  
			  _orderTableModel.addSale(sale);
			  // Each sale returns the entry to code mode.
			  switchMode(MOD_COD);
	
			  //total
			  updateTotalNoCommit();
	
			  ConnectionPool.getInstance().commit();
			  // The new last row is selected only after the commit succeeds.
			  _orderTable.changeSelection(_orderTableModel.getRowCount()-1,0,false,false);
					

		  }else{

			  DialogUtils.errorDialog(this,LanguageLogic.utils_events_openDayPlease,LanguageLogic.utils_cannotContinue);
			  ConnectionPool.getInstance().rollBack();

		  }
	  }catch (SQLException e){
		  Logger.logException(this,e);
		  try {
			  ConnectionPool.getInstance().rollBack();
		  }catch (SQLException ex) {
		  		  Logger.logException(this,ex);
		  	  }
		}
	  finally {
		  ConnectionPool.getInstance().releaseConnection();
	  }

  }
  /**
   * Recomputes the order's prices in the database, reloads the rows unsorted inside the
   * transaction, then sorts them in memory and shows them after the commit. It does nothing
   * without an order.
   */
  private void recomputePrices() {
	  Vector v = null;
	  if (getOrder() != null) {
		  try {
			  logic.recomputePricesNoCommit(getOrder());
			  v = logic.getSalesNoCommitNoSort(getOrder().getId(), cumulateSales, -1,
					  new ScreenSaleInterface(), -1);
			  updateTotalNoCommit();
			  ConnectionPool.getInstance().commit();
        } catch (SQLException e) {
        	Logger.logException(this, e);
            try {
               ConnectionPool.getInstance().rollBack();
            } catch (SQLException ex) {
            	Logger.logException(this, ex);
            }
		} finally {
			ConnectionPool.getInstance().releaseConnection();
		}
        Collections.sort(v);
        _orderTableModel.updateTable(v);
      }    

  }  

  /**
   * Sends the order to payment, prints the fiscal receipt, closes the order, and then empties the
   * slot and resets the table, payment labels, total, promotion and client.
   */
  private void notaDePlata(boolean printAllReceipt){
    Order c=getOrder();
    if (c==null){
      return;
    }
    logic.laPlataOrder(c,getTable(),printAllReceipt,null);
    logic.printBonFiscal(c,printAllReceipt,-1);
    logic.closeOrder(c);
    _orderTableModel.clear();
    // Clearing the slot also switches the customer display to -1.
    setOrderCommit(null);
    TipPlataProvider.getInstance().cleanPlatiLabel();
    updateTotalCommit();
    setPromotionText();
    setClientText();
  }

   /**
    * A successful login also restores the open orders found at the tables; a failed one shows an
    * error and leaves `waiter` unchanged.
    */
   final void loginUser() {
   	User user= 	UsersLogic.getInstance().requestWaiterLogin(GuiUtils.currentFrame,VpConfig.getInstance().allowPasswords, VpConfig.getInstance().requestPasswordForWaitersSelection);
	if (user!=null){
        waiter=user;
        recoverOpenOrder(waiter);
	} else {
			DialogUtils.errorDialog(this,"Utilizator sau parola incorecte",LangRoAll.nuPotContinua);
	}
    }
  /**
   * Checks every table for an open order. `setOrderCommit` stores each one under the current
   * `comandaCurenta`, so when several tables have open orders, the last one found ends up in that
   * slot.
   */
  private void recoverOpenOrder(User usr){
    TipPlataProvider.getInstance().cleanPlatiLabel();
    for (int i = 0; i < allTables.size();i++){
		Table table=(Table)allTables.elementAt(i);
		Order order=logic.getOpenOrderAtTable(table);
		if (order!=null){
        	setOrderCommit(order);
			switchTable(comandaCurenta);
		}

    }
    setPromotionText();
    setClientText();
  }



  /**
   * Same steps as `updateTotalCommit`.
   */
  private void updateTotal(){
	  try{
	  	 updateTotalNoCommit();
	  	 ConnectionPool.getInstance().commit();
	  } catch (SQLException e){
	  		Logger.logException(this,e);
	  		try {
	  			ConnectionPool.getInstance().rollBack();
	  		} catch (SQLException ex){
	  			Logger.logException(this,ex);
	  		}
	  	  }
	  finally{
	  	ConnectionPool.getInstance().releaseConnection();
	  }
  }
  private void updateTotalCommit(){
	  try{
	  	 updateTotalNoCommit();
	  	 ConnectionPool.getInstance().commit();
	  } catch (SQLException e){
	  		Logger.logException(this,e);
	  		try {
	  			ConnectionPool.getInstance().rollBack();
	  		} catch (SQLException ex){
	  			Logger.logException(this,ex);
	  		}
	  	  }
	  finally{
	  	ConnectionPool.getInstance().releaseConnection();
	  }  	
  }
  
  /**
   * The total comes from the on-screen rows, not from a database query. The payment labels are
   * only refreshed when the slot has an order.
   */
  private void updateTotalNoCommit() throws SQLException{
    String totalText = Utils.getString2Decimals(_orderTableModel.getTotal());
    total.setText(totalText);
    if (getOrder()!=null){
      Vector v = logic.getPlatiForOrderNoCommit(getOrder().getId());
      TipPlataProvider.getInstance().updatePlatiLabels(v,opInterface);
    }
  }

  private void doAdminLogin(){
   GuiUtilsRest.doAdminLogin(RestLogic.getInstance());
  }
  /**
   * Collects the tables of the locations named in the static `locations`. When no name matches, it
   * falls back to the tables of every location.
   */
  public Vector getUsedTables(){
  	Vector ret=new Vector();
	Vector tmpLocations = logic.getLocationsByLocationNames(locations);
	if (tmpLocations.size()==0){
		tmpLocations = logic.getLocations();
		}
   	for (int i=0;i<tmpLocations.size();i++){
   		Location loc=(Location)tmpLocations.elementAt(i);
   		Vector allTables=logic.getTablesByLocation(loc.getId());
   		ret.addAll(allTables);
   		}
  	return ret;
  }

  /**
   * Must be called after construction to start the register: it focuses the entry panel, enters
   * code mode, maps the tables to slots and shows slot 0. With no tables it shows an error and
   * leaves the slots empty.
   */
  public void doStuff(){
    focus();
    switchMode(MOD_COD);
    allTables = getUsedTables();
    if (allTables.size()==0){
    	DialogUtils.errorDialog(this,"Adaugati o masa",LangRoAll.nuPotContinua);
    	return;
    } else {
        for (int i = 0; i < allTables.size();i++){
    		Table table=(Table)allTables.elementAt(i);
    	    // Slot i maps to the i-th table; only slots 0–3 can be reached with F1–F4.
    	    tables.put(i,table);
        }
        comandaCurenta=0;
    	switchTable(comandaCurenta);
	}
  }

}
