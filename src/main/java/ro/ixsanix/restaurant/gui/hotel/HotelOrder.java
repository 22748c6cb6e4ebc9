/*
 * Turns the touch ordering screen of TouchOrder2 into a hotel room form that checks guests in,
 * marks nights and services, and builds invoice lines for the stay. display builds the layout.
 * setFields loads the reservation of the current order and table into the form and fills
 * camereMultiple, and salveazaTot validates the form, writes the reservation and reloads it
 * through setFields. Check-in has to run before a plain save, because only check-in creates the
 * order, and the tariff has to be locked before productChosen will mark anything.
 * getFacturaItemsWrapper asks how to group the selected sales, and getFacturaItems,
 * addCazareBeanToHash, getCazareNoua and getCazareTaxeForItem turn them into NoteView lines that
 * convertToSale maps back to Sale rows. The methods share order, idCalendar, previousStatus,
 * camereMultiple, tarifFieldsEnabled and cumulat, so each of them reads whatever the last
 * setFields or save left there.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;

import mseries.Calendar.MDefaultPullDownConstraints;
import mseries.ui.MDateEntryField;

import net.miginfocom.swing.MigLayout;

import ro.ixsanix.acces.contracte.ContracteLogic;
import ro.ixsanix.clienti.BiCi;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.clienti.ValoareContClient;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.HotelOrderSaleInterface;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.touch2.TipPlataPanelInterface;
import ro.ixsanix.restaurant.gui.touch2.TouchOrder2;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.modules.rezervari.CazareTaxeBean;
import ro.ixsanix.restaurant.modules.rezervari.CazariLipsaException;
import ro.ixsanix.restaurant.modules.rezervari.HotelGroup;
import ro.ixsanix.restaurant.modules.rezervari.ListaCamereCell;
import ro.ixsanix.restaurant.modules.rezervari.RezervareBean;
import ro.ixsanix.restaurant.modules.rezervari.RezervariLogic;
import ro.ixsanix.restaurant.modules.rezervari.RezervariMeseView;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.AtrFloat;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.TipCont;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.DatabaseManager;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.keypad.VirtualKeypad2;
import ro.ixsanix.utils.gui.selector.Selector2;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.TipPlataValue;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;

/**
 * Buttons, tables, the keypad kp and the order state come from TouchOrder2; this subclass relabels
 * several inherited buttons and gives them hotel behaviour.
 */
public class HotelOrder extends TouchOrder2 {

	/**
	 * enableTarifFields shows this label while the tariff is unlocked and DEBLOCHEAZA_TEXT while
	 * it is locked, so the button always names the next action.
	 */
	public static final String BLOCHEAZA_TEXT = "Blocheaza Tarif";
	public static final String DEBLOCHEAZA_TEXT = "Deblocheaza Tarif";
	public static final String DESFASURAT_TEXT = "Desfasurat";
	public static final String CUMULAT_TEXT = "Cumulat";
	/**
	 * Holds only natural-person clients (getAllPersFiziceSorted); salveazaTot refuses to save
	 * while nothing is chosen here.
	 */
	XComboBox clienti;//client
	FilterableComboBoxModel clientsComboModel;
	
	/**
	 * Holds only legal-person clients and is optional; with nothing selected the reservation is
	 * saved with agency id -1.
	 */
	XComboBox agentii;
	FilterableComboBoxModel agentiiComboModel;
	
	private JComboBox sex;
	/**
	 * Refilled with the active groups in display and again at the end of every setFields; with no
	 * group selected salveazaTot stores group id 0.
	 */
	JComboBox grup;// grupul
	

	private JTextField adresa;
	

	/**
	 * Nightly price as text. productChosen parses it with Float.parseFloat, while salveazaTot
	 * falls back to 0 when it is not a valid float.
	 */
	private JTextField tarifActual;
	private JTextArea comentarii;
	/**
	 * Filled with the products of the category named by hotelCategorieTarife; the category of the
	 * selected product decides which marked products count as nights.
	 */
	private JComboBox produse;

	/**
	 * Index 0 is selected whenever the loaded reservation has no promotion id above 0.
	 */
	private JComboBox promotie;
	


	
	/**
	 * Only the day is entered, since the field uses the short date format; salveazaTot sets the
	 * time of day itself before saving.
	 */
	private MDateEntryField _startDayTextField;
	private MDateEntryField _stopDayTextField;
	private JTextField numarPersoane;
	/**
	 * Identifies the loaded reservation; -1 makes salveazaTot add a new reservation instead of
	 * modifying one.
	 */
	int idCalendar=-1;
	
	
	/**
	 * Status of the loaded reservation, or -1 when none is loaded; salveazaTot switches on it to
	 * allow or refuse check-in and edits.
	 */
	private int previousStatus=-1;
	private JTable meseTable;
	private AbstractTM meseTm;
	private JButton checkin;
	/**
	 * toEditStopT, toEditStartT and toEditClient hold the values as loaded, so that a later save
	 * can tell whether the stop date was shortened or the client or start changed.
	 */
	private Timestamp toEditStopT;
	private Timestamp toEditStartT;
	private Client toEditClient;
	
	JButton desfasuratButton;
	private JButton factura;
	private JButton proforma;
	private JButton imparte;
	private JButton blocheazaTarif;
	private JButton tarife;
	private JButton modificaAgentie;
	private JButton addAgentieButton;
	private JButton promoNou;
	private JButton modificaTarifActual;
	
	private Insets buttonMargins=new Insets(1,1,1,1);

	/**
	 * True while the tariff is unlocked. productChosen refuses every product while it is true, and
	 * enableTarifFields uses it to enable the tariff widgets.
	 */
	boolean tarifFieldsEnabled=true;
	/**
	 * Passed to logic.getSales as the cumulated flag and read when the preparation text is
	 * rewritten; it starts as true.
	 */
	boolean cumulat=true;
	int calendarSource=-1;
	/**
	 * Reservations whose orders are shown together. After setFields it also contains the current
	 * reservation, so any loaded reservation leaves it non-empty.
	 */
	Vector camereMultiple=new Vector();
	RezervareBean currentRezervareBean=null;
	
	/**
	 * Passes false for the two extra flags of TouchOrder2 and keeps the shared logic, config and
	 * section list on this instance.
	 */
	public HotelOrder(RestLogic logic, HotelCamerePanel main,VpConfig config,Vector sectii) {
		super(logic,main,config,sectii,false,false);
		this.logic=logic;
		this.main=main;
		this.config=config;
		this.sectii=sectii;
		// Shows the transfer button and hides the person-count and change-waiter buttons of the
		// base screen.
		showTransferButton=true;
		showNumarPersoaneButton=false;
		showSchimbaOspatarButton=false;
	
	}
	private JPanel getRightPanel() {
		
		// Two columns: the first grows and the second keeps its width. Rows are client panel and
		// tabs, then tariff panel and actions, then selector and keypad.
		JPanel panel=new JPanel(new MigLayout("","[grow] [shrink 0]"));
		panel.add(getClientiPanel(),"");
		
		JTabbedPane tp=new JTabbedPane();
		tp.addTab("Perioada", getPerioadaPanel());
		tp.addTab("Servicii", getServiciiPanel());
		panel.add(tp,"wrap");
		
		panel.add(getTarifePanel(),"");
		
		panel.add(getButtonsPanel(),"wrap");
	
		
		
		// builds the comments area used by completeIstoric; the panel itself is not shown
		buildIstoricPanel();
		
		JPanel sp=getSelectorPanel();
		panel.add(sp,"");
		
		// The keypad value becomes the quantity in productChosen, which resets it after each
		// product.
		kp=new VirtualKeypad2(VpConfig.getInstance().touchSelectorFontSize,true);
		panel.add(kp,"wrap");
		
		return panel;
	}
	/**
	 * Saving needs an existing order, which only check-in creates. After marking, the reservation
	 * is saved as a plain save.
	 */
	protected void marcaj(boolean performMessage, Component parent, boolean tiparesteNotaFizcal) {
		// order is set only after a check-in or when an open order is loaded, so a plain save on
		// an empty room stops with an error.
		if (order!=null){
			// The base marking always runs with tiparesteNotaFizcal set to true, whatever the
			// caller passed.
			super.marcaj(performMessage,parent,true);
			
			// Runs as a plain save, so a reservation in status 6 is refused at this point even
			// though the marking above has already run.
			salveazaTot(this,false);
		}else{
			DialogUtils.errorDialog(this, "Faceti Checkin Intai", LangRoAll.nuPotContinua);
			
		}
		
	}

		/**
		 * Fills the form from a calendar cell without touching order or status; the tariff fields
		 * keep their current lock state.
		 */
		public void setToEdit(ListaCamereCell cell) {
		
			// Only dates, client, services, product, promotion, persons, tariff and agency are
			// taken from the cell; sex, group and camereMultiple keep their previous values.
			_startDayTextField.setValue(cell.getStart());
			_stopDayTextField.setValue(cell.getStop());
			Client clientForId = cell.getClient();
			clienti.setSelectedItem(clientForId);
			if (clientForId!=null){
				completeIstoric(clientForId.getId());
			}
			// From here on a save modifies the reservation of this cell, because idCalendar is no
			// longer -1.
			idCalendar=cell.getIdCalendar();
			meseTm.refresh(RezervariLogic.getInstance().getRezervariMeseViews(idCalendar));
			
			Product productById = NomeclaturaLogic.getInstance().getProductById(cell.getIdProduct());
			produse.setSelectedItem(productById);
			int idPromotion = cell.getIdPromotion();
			// Promotion ids of 0 or below mean no promotion, and the combo falls back to its first
			// entry.
			if (idPromotion>0){
				Promotion promotionById = PromotionLogic.getInstance().getPromotionById(idPromotion);
				promotie.setSelectedItem(promotionById);
			}else{
				promotie.setSelectedIndex(0);
			}
			RezervareBean info = cell.getInfo();
			this.numarPersoane.setText(info.getNumarPersoane()+"");
			tarifActual.setText(Utils.getString2Decimals(info.getTarif()));
			
			int idAgentie = info.getIdAgentie();
			if (idAgentie>0){
				Client clientForId2 = ClientLogic.getInstance().getClientById(idAgentie);
				agentii.setSelectedItem(clientForId2);
			}else{
				agentii.setSelectedItem(null);
			}
			
			// Applies the current lock state again to the widgets whose values were just replaced.
			enableTarifFields(this.tarifFieldsEnabled);	
		
	}
	
	
	/**
	 * A loaded reservation fills in the form and the associated rooms. The current reservation is
	 * appended to camereMultiple so that totals and sales cover all of them. Without one, every
	 * field is reset.
	 */
	protected void setFields(Table table,User waiter){
		// The base loading runs first; the code below reads order and this.table after it.
		super.setFields(table, waiter);
		boolean resetFields=true;
		// With no order, or no reservation found for it, resetFields stays true and the form is
		// cleared below.
		if (order!=null){
				
				Client clientForId = ClientLogic.getInstance().getClientById(order.getIdClient());
				clienti.setSelectedItem(clientForId);
				
				if (clientForId!=null){
					completeIstoric(clientForId.getId());
				}
				
				// The reservation is looked up by both the order id and the room (table) id.
				currentRezervareBean = RezervariLogic.getInstance().getCurrentRezervareForOrder(order.getId(), this.table.getId());
				if (currentRezervareBean!=null){
					resetFields=false;
					toEditStopT=currentRezervareBean.getStop();
					toEditStartT=currentRezervareBean.getStart();
					toEditClient=clientForId;
					
					
					
					idCalendar=currentRezervareBean.getIdCalendar();
					_startDayTextField.setValue(currentRezervareBean.getStart());
					_stopDayTextField.setValue(currentRezervareBean.getStop());
					
					// Kept so that the next salveazaTot knows whether check-in or edits are
					// allowed.
					previousStatus=currentRezervareBean.getStatus();
					
					int idSex = currentRezervareBean.getIdSex();
					// The sex combo holds display strings, so the stored id is turned into its
					// long string before it is selected.
					sex.setSelectedItem(RezervariLogic.getInstance().getLongStringForSex(idSex));
					
					Product productById = NomeclaturaLogic.getInstance().getProductById(currentRezervareBean.getIdProduct());
					produse.setSelectedItem(productById);
					
					int idPromotion = currentRezervareBean.getIdPromo();
					if (idPromotion>0){
						Promotion promotionById = PromotionLogic.getInstance().getPromotionById(idPromotion);
						promotie.setSelectedItem(promotionById);
					}else{
						promotie.setSelectedIndex(0);
					}
					
					meseTm.refresh(RezervariLogic.getInstance().getRezervariMeseViews(idCalendar));
					this.numarPersoane.setText(currentRezervareBean.getNumarPersoane()+"");
					tarifActual.setText(Utils.getString2Decimals(currentRezervareBean.getTarif()));
					
					int idAgentie = currentRezervareBean.getIdAgentie();
					if (idAgentie>0){
						Client clientForId2 = ClientLogic.getInstance().getClientById(idAgentie);
						agentii.setSelectedItem(clientForId2);
					}else{
						agentii.setSelectedItem(null);
					}
					
					// A locked tariff disables the tariff fields and allows products to be marked.
					tarifFieldsEnabled=(!currentRezervareBean.isTarifBlocat());
	
					// A room with no associated rooms ends up with a one-element vector holding
					// only itself, which sends refreshOrderSales, getPlatiForCurrentView and
					// getTotalForCurrentView down their multi-room branch.
					camereMultiple = RezervariLogic.getInstance().getCamereAsociate(currentRezervareBean.getIdCalendar());
					camereMultiple.add(currentRezervareBean);
					
				}
				
			
		}
		
		// Resets to an unlocked tariff, no reservation and today as both dates, so the next save
		// adds a new reservation.
		if (resetFields){
			
			
			tarifFieldsEnabled=true;
			idCalendar=-1;
			previousStatus=-1;
			_startDayTextField.setValue(new Date());
			_stopDayTextField.setValue(new Date());
			
			meseTm.refresh(RezervariLogic.getInstance().getRezervariMeseViews(idCalendar));
	
			promotie.setSelectedIndex(0);
			
			
			toEditStopT=null;
			toEditStartT=null;
			toEditClient=null;
			agentii.setSelectedItem(null);
			this.numarPersoane.setText("");
			tarifActual.setText("");
			
			// A new empty vector is used instead of clearing the old one, because the old one may
			// be the vector handed to RezervariLogic.setCameraAsociate.
			camereMultiple=new Vector();
			
			
		}
		
		// Runs in both branches, so the widgets and the lock button label always match
		// tarifFieldsEnabled after loading.
		this.enableTarifFields(tarifFieldsEnabled);
		
		ComboUtils.replaceItemsForCombo(grup,RezervariLogic.getInstance().getAllActiveGroups());
		
		
		// Runs the payment collection for the reservation just loaded; its result is not kept
		// here.
		getPlatiForCurrentView();
	
		}
	
	/**
	 * One switch for every tariff-related widget, including the services table; the lock button
	 * itself stays enabled so the lock can be toggled back.
	 */
	private void enableTarifFields(boolean enabled) {
	
		this.numarPersoane.setEnabled(enabled);
		agentii.setEnabled(enabled);
		promotie.setEnabled(enabled);
		produse.setEnabled(enabled);
		modificaAgentie.setEnabled(enabled);
		tarife.setEnabled(enabled);
		addAgentieButton.setEnabled(enabled);
		promoNou.setEnabled(enabled);
		modificaTarifActual.setEnabled(enabled);
		tarifActual.setEnabled(enabled);
		
		meseTable.setEnabled(enabled);
		
		if (enabled){
			blocheazaTarif.setText(BLOCHEAZA_TEXT);
		}else{
			blocheazaTarif.setText(DEBLOCHEAZA_TEXT);
		}
		
	}
	public void goToMese(){
		
		super.goToMese();
		
		// After the base navigation the client selection is cleared and sex goes back to its first
		// item; the other fields are reset by the next setFields.
		clienti.setSelectedItem(null);
		
		sex.setSelectedIndex(0);
		
	
		
		
		
	}
	protected JPanel getSelectorPanel() {
		// The selector reads its data through a provider bound to this form, so chosen products
		// come back through productChosen.
		SelectorDataProvider selectorDataProvider = new SelectorDataProvider(this);		
		return new Selector2(selectorDataProvider);
	}
	/**
	 * Products can be marked only after the tariff is locked, because the stay price comes from
	 * the locked tarifActual.
	 */
	public void productChosen(Object object, Component parent){
		if (this.tarifFieldsEnabled){
			DialogUtils.errorDialog(this, "Tarif neblocat", LangRoAll.nuPotContinua);
			return;
		}
		Product prod=(Product) object;
		// Default unit price from the product list; it is replaced below when the product is a
		// night of stay.
		float ppu=(float) logic.getPriceForProductCommit(prod.getId());
		
		String date="";
		
		// Non-night products are dated now; nights get the date of the night they fill.
		long when=System.currentTimeMillis();
		
		boolean sameCateg=false;
		// The selected tariff product; its category is what separates nights from other products.
		Product selectedItem = (Product)produse.getSelectedItem();
		
		// A product in the same category as the selected tariff is a night of stay: it is billed
		// at tarifActual, or at 0 when it is the stay-interruption product. It is added one unit
		// per night, each dated by getRightTimeForMarcatProduct.
		if (selectedItem.getIdCategorie()==prod.getIdCategorie()){
			int hotelCodProdusIntrerupereSejur = config.hotelCodProdusIntrerupereSejur;
			if (prod.getCod()==hotelCodProdusIntrerupereSejur){
				ppu=0;
			}else{
				// The marked product is swapped for the selected tariff product, so the night is
				// stored under the tariff and not under the product that was tapped.
				prod=selectedItem;
				// tarifActual must hold a valid float here, or parseFloat throws.
				float fromTable = Float.parseFloat(tarifActual.getText());
				ppu=fromTable;
			}
			sameCateg=true;
		}
		float cant=1;
		// A keypad value above 0 overrides the default quantity of 1; reset runs right away so the
		// next product starts at 1 again.
		if (kp.getValue()>0){
			cant=(float) kp.getValue();
		}
		kp.reset();
		if (sameCateg){
			while (cant>0){
				
				// Whole nights are added one at a time and a fractional remainder last. For
				// example, 2.5 is added as 1, 1 and 0.5.
				float minim = cant>=1? 1 :cant;
				try{
					// Asked again on each pass, because every added night fills a free slot and
					// the next call has to find the following one.
					int rightTime = getRightTimeForMarcatProduct(prod);
					// A negative time means no free night is left, or the dates could not be
					// parsed, so the loop stops without adding the rest.
					if (rightTime>=0){
						long date1 = getDate(rightTime);
						date=" "+Formatters.DATE_FORMAT_RO.format(new Date(date1))+" ";
						when=date1;
					}else{
						break;
					}
					// Each chunk is added with the same unit price, and with the date text and
					// time of the night it fills.
					addLaPrecomanda(prod,minim,ppu,parent,date,when);
					cant-=minim;
				}catch(CazariLipsaException ce){
					RezervariLogic.showCazariLipsaError(ce);
					break;
					
				}
			}
			
		}else{
			// A non-night product is added once, with the whole quantity, the current time and an
			// empty date text.
			addLaPrecomanda(prod,cant,ppu,parent,date,when);
		}
		
	
		
		
	}
	/**
	 * Passes the form dates, the order, the sales already in the preorder table and the room, so
	 * nights marked but not yet sent still count as taken.
	 */
	private int getRightTimeForMarcatProduct(Product product) throws CazariLipsaException {
		try{
			Date value = _stopDayTextField.getValue();
			Date value2 = _startDayTextField.getValue();
			return RezervariLogic.getInstance().getRightTimeForMarcatProduct(product,order,value2,value,preorderTm.getAllSales(),-1,table);
		}catch(ParseException pe){
			Logger.logException(this, pe);
			return -1;
		}
		
		
	}
	
	/**
	 * Turns the value from getRightTimeForMarcatProduct into milliseconds through
	 * RezervariLogic.getDate and the start date; -1 when that date cannot be parsed.
	 */
	private long getDate(int time) {
		try{
			Date value2 = _startDayTextField.getValue();
			return RezervariLogic.getInstance().getDate(time,value2);
		}catch(ParseException pe){
			Logger.logException(this, pe);
			return -1;
		}
		
		
	}
	/**
	 * Adds the nights of every associated room to the nights of the current form period.
	 */
	private int getNrDays() throws ParseException {
		int nrZileTemp=0;
		Iterator it = camereMultiple.iterator();
		while (it.hasNext()) {
			// Each element counts as DateUtils.getNrZileForDiff of its stop minus its start.
			RezervareBean element = (RezervareBean)it.next();			
			long start=element.getStart().getTime();
			long stop=element.getStop().getTime();
			long diff = stop-start;
			int nrZile = DateUtils.getNrZileForDiff(diff);
			nrZileTemp+=nrZile;
		}
		
		// The form period is added on top of the rooms, and a date that cannot be parsed throws
		// out of this method. For example, rooms of 3 and 2 nights and a form period of 3 nights
		// give 8.
		long diff = _stopDayTextField.getValue().getTime()-_startDayTextField.getValue().getTime();
		int nrZile = DateUtils.getNrZileForDiff(diff);
		nrZileTemp+=nrZile;
				
		return nrZileTemp;
	}
	/**
	 * Unmarks every row so that the Selectat figure in updateOrderTotal starts again from 0 after
	 * the table is reloaded.
	 */
	private void clearSelection() {
		Iterator it = orderTm.getAllSales().iterator();
		while (it.hasNext()) {
			Sale element = (Sale)it.next();
			element.setSelectedForIntermediara(false);
		}
		
	}
	protected void display() {
		// The first row (the details panel) keeps its height and the second row (the split pane)
		// takes the rest.
		setLayout(new MigLayout("","","[shrink 0] [grow]"));
		
		
		
		JPanel detaliiPanel=getDetaliiPanel();
		
		add(detaliiPanel,"wrap");
		// Orders and preorders go on the left and the hotel form on the right; building the right
		// panel also runs initButtons through getButtonsPanel.
		JSplitPane jsp=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,getTabs(),getRightPanel());
		jsp.setDividerLocation(0.5);		
		add(jsp,"growx, growy");
		
		ClientLogic cl=ClientLogic.getInstance();
		
		// Two listeners are registered on ClientLogic with ids 41 and 42, each bound to this form.
		cl.addListener(new JuridicalClientsRefresher(this), 41);
		cl.addListener(new JuridicalAgentsRefresher(this), 42);
		
		clientsComboModel.refresh(ClientLogic.getInstance().getAllPersFiziceSorted());
		agentiiComboModel.refresh(ClientLogic.getInstance().getAllPersJuridiceSorted());
		ComboUtils.replaceItemsForCombo(sex, RezervariLogic.getInstance().buildSexItems(),false);
		
		ComboUtils.replaceItemsForCombo(promotie, PromotionLogic.getInstance().getPromotions());
		
		String hotelCategorieTarife = VpConfig.getInstance().hotelCategorieTarife;
		Categorie categoryByName = NomeclaturaLogic.getInstance().getCategoryByName(hotelCategorieTarife);
		// When no category has the configured name the tariff combo stays empty, and salveazaTot
		// then refuses to save because no tariff is selected.
		if (categoryByName!=null){
			ComboUtils.replaceItemsForCombo(produse, NomeclaturaLogic.getInstance().getProductsForCategorie(categoryByName),false);
		}
		
	
		meseTm.refresh(RezervariLogic.getInstance().getRezervariMeseViews(-1));
		
		ComboUtils.replaceItemsForCombo(grup, RezervariLogic.getInstance().getAllActiveGroups());
		// The split button is created in initButtons, so this line needs getRightPanel above to
		// have run first.
		imparte.addActionListener(new SplitSalesActionListener(this));
		
		// Column 0 is collapsed to zero width in both sales tables.
		preorderJTable.getColumnModel().getColumn(0).setMaxWidth(0);
		orderJTable.getColumnModel().getColumn(0).setMaxWidth(0);
		
	}
	
	
	/**
	 * With associated rooms, the sales of all their orders are shown; otherwise only the current
	 * order's sales are shown, filtered by clientFilter1, and none when no order is loaded.
	 */
	public void refreshOrderSales(){
		
		Vector sales=new Vector();
		
		// After setFields this branch is taken for any loaded reservation, because camereMultiple
		// then contains the current one.
		if (camereMultiple.size()>0){
			sales=getSalesForCamereMultiple(camereMultiple);
		}else if (order!=null){
			// Only this branch applies clientFilter1; the multi-room branch passes -1 as the
			// filter.
			sales=logic.getSales(order.getId(),cumulat,-1,new HotelOrderSaleInterface(),clientFilter1);
			Iterator it = sales.iterator();
			while (it.hasNext()) {
				Sale element = (Sale)it.next();
				// In cumulated view the preparation text is cleared, because merged rows cannot
				// keep a per-row note.
				if (cumulat){
					element.setModPreparare(null);	
				}
				if (currentRezervareBean!=null){
					// Each row is tagged with the current reservation, so invoice code can group
					// its sales by idCalendar.
					element.setIdCalendar(currentRezervareBean.getIdCalendar());
				}
				
			}
			
		}
		
		// The table is replaced first and the selection cleared after, so no row of the new list
		// starts selected.
		orderTm.updateTable(sales);
		clearSelection();
		
	}
	private Vector getSalesForCamereMultiple(Vector camereMultiple2) {
		Vector ret=new Vector();
		Iterator it = camereMultiple2.iterator();
		while (it.hasNext()) {
			RezervareBean element = (RezervareBean)it.next();
			// Sales are read for each reservation's own order, so the rows can belong to several
			// orders.
			Vector sales=logic.getSales(element.getIdOrder(),cumulat,-1,new HotelOrderSaleInterface(),-1);
			Iterator it2 = sales.iterator();
			while (it2.hasNext()) {
				Sale element2 = (Sale)it2.next();
				
				// The room name goes into the preparation text so that rows from several rooms can
				// be told apart. In detailed view it is followed by the original note.
				String add=element.getNumeCamera();
				if (!cumulat){
					String modPreparare = element2.getModPreparare();
					if (Validators.correctString(modPreparare)){
						add=element.getNumeCamera()+" - "+modPreparare;
					}
				}
				element2.setModPreparare(add);
				// The reservation id is copied onto each row; getFacturaItems and
				// addCazareBeanToHash group stays by this value.
				element2.setIdCalendar(element.getIdCalendar());
			}
			ret.addAll(sales);
		}		
		// Sorted after merging, so rows from different rooms are interleaved by SaleComparator.
		Collections.sort(ret, new SaleComparator(this));
		return ret;
	}
	protected JPanel getDetaliiPanel(){
		JPanel detaliiPanel=new JPanel(new MigLayout(""));
			
		// A bold font of touch2ClientFontSize is shared by the four red value labels.
		Font f=new Font(null,Font.BOLD,VpConfig.getInstance().touch2ClientFontSize);
		detaliiPanel.add(new JLabel(LangRoAll.operator+": "));		
		ospatarText=new JLabel();
		// The label is added to the form and then to detaliiPanel; a Swing component has one
		// parent, so it stays in detaliiPanel only. The same holds for the other three labels.
		add(ospatarText,"");
		ospatarText.setForeground(Color.RED);
		ospatarText.setFont(f);
		detaliiPanel.add(ospatarText,"");
		
		detaliiPanel.add(new JLabel("Camera: "));
		tableText=new JLabel();
		add(tableText,"");
		tableText.setForeground(Color.RED);
		tableText.setFont(f);
		detaliiPanel.add(tableText,"");
		
		detaliiPanel.add(new JLabel(LangRoAll.client+": "));				
		clientText=new JLabel();
		add(clientText,"");
		clientText.setForeground(Color.RED);
		clientText.setFont(f);
		detaliiPanel.add(clientText,"");
		
		
		
		detaliiPanel.add(new JLabel(LangRoAll.promotie+": "));		
		promoText=new JLabel();
		
		add(promoText,"");
		promoText.setForeground(Color.RED);
		promoText.setFont(f);
		detaliiPanel.add(promoText,"");
		return detaliiPanel;
	}
	final String getPerioadaForPrint(){
		// Uses the text of the fields as shown, without parsing, so the printed period matches
		// what the user sees.
		String formattedWithTime = _startDayTextField.getText();
		String formattedWithTime2 = _stopDayTextField.getText();
		return "("+formattedWithTime+" - "+formattedWithTime2+")";
	}
	
	protected void initButtons() {
		super.initButtons();
	
		HotelOrder self=this;
		
		desfasuratButton=new JButton(DESFASURAT_TEXT);

		desfasuratButton.addActionListener(new ToggleCumulatActionListener(this));
		
		checkin=(new JButton("Checkin"));
		
		// Checkin runs the same save path as a plain save, with isCheckin true.
		checkin.addActionListener(new SaveAllActionListener(this,self));
		
	
		factura=(new JButton(LangRoAll.factura));
		factura.addActionListener(new InvoiceActionListener(this,self));
		
		
		proforma=(new JButton(LangRoAll.proforma));
		
		// The inherited buttons get hotel labels: nota reads Incasat, incasat reads Checkout (it
		// runs incasat below), marcaj reads Save and plan reads Back.
		nota.setText("Incasat");
		
		incasat.setText("Checkout");
		marcaj.setText(LangRoAll.salveaza);
		plan.setText(LangRoAll.inapoi);
		
		//init optiuni
		optiuni.setText(LangRoAll.optiuni);
		logout.setText(LangRoAll.logout);
		
		// The listener for this button is attached in display, not here.
		imparte=(new JButton(LangRoAll.imparteNota));
		
	}

	
	
	
	/**
	 * Builds text such as "CASH=100.00 CARD=50.00" from the payments of printed sales. "
	 * Neachitat=" is appended only when something has been paid.
	 */
	final String buildModPlata(Vector sales){
		Hashtable hash=new Hashtable();
		float total=0;
		Vector ids=new Vector();
		float totalNoted=0;
		float totalPayed=0;
		
		Iterator it = sales.iterator();
		while (it.hasNext()) {
			Sale element = (Sale)it.next();
			// The total covers every sale, printed or not, so the unpaid part also includes
			// unprinted sales.
			total+=element.getTotal();
			
			// Only printed sales have payments to look up; their ids are gathered into one list
			// for a single getTipPlataForSale call.
			if (element.isPrinted()){
				Vector idSales = element.getIdSales();
				ids.addAll(idSales);
				
			}
			
		}
		// Printed sales should have a payment type; when one is missing it is only logged and left
		// out of the totals.
		if (ids.size()>0){
			Hashtable tipPlataForSale = logic.getTipPlataForSale(ids);
			Iterator idSaleIterator = ids.iterator();
			while (idSaleIterator.hasNext()) {
				Integer idSale = (Integer)idSaleIterator.next();
				TipPlataValue value = (TipPlataValue)tipPlataForSale.get(idSale);
				if (value!=null){
					// Amounts are summed per payment type. For example, payments of CASH 60 and
					// CASH 40 give one CASH entry of 100.
					totalPayed+=value.getSuma();	
					
					String tipPlata = value.getTipPlata();
					AtrFloat af = (AtrFloat)hash.get(tipPlata);
					if (af==null){
						af=new AtrFloat();
						hash.put(tipPlata,af);
					}
					af.setValue((float) (af.getValue()+value.getSuma()));
				}else{
					Logger.logWarning(this, "WARNING : TipPlata negasit dar sale marcat ca printat pt idsale : "+idSale);
				}
			}
		}
		
		String ret="";
		
		// Worked case: sales of 100 (printed, paid 100 in CASH) and 50 (unprinted) give total 150,
		// totalPayed 100, totalNoted 50, and the text "CASH=100.00 Neachitat=50.00".
		totalNoted=total-totalPayed;
		// Hashtable keys come back in no fixed order, so the order of payment types in the text
		// can vary.
		Iterator it2 = hash.keySet().iterator();
		while (it2.hasNext()) {
			String tip = (String)it2.next();
			ret+=tip+"="+Utils.getString2Decimals(((AtrFloat)hash.get(tip)).getValue())+" ";
		}
		// Removes the trailing space after the last payment entry.
		if (ret.length()>1){
			ret=ret.substring(0,ret.length()-1);
		}
		if (totalPayed>0){
			ret+=" Neachitat="+Utils.getString2Decimals(totalNoted);
		}
		return ret;
	}
	/**
	 * Finds out whether the selection holds stays and/or services and asks how to cumulate them.
	 * An empty Vector is returned when one of the configured products is missing.
	 */
	final Vector getFacturaItemsWrapper(int currentOrderId,Vector selectedSales) throws HotelNrNoptiZeroException{
		
		// Each of the three products is looked up by its configured code, and any missing one
		// stops the invoice with an empty result.
		Product productByCod = NomeclaturaLogic.getInstance().getProductByCod(VpConfig.getInstance().hotelTaxeCodProdus);		
		if (productByCod==null){
			DialogUtils.errorDialog(this, "Produs Taxe neconfigurat", LangRoAll.nuPotContinua);
			return new Vector();
		}
		
		Product pp = NomeclaturaLogic.getInstance().getProductByCod(VpConfig.getInstance().hotelCodProdusCazare);
		if (pp==null){
			DialogUtils.errorDialog(this, "Produs Cazare neconfigurat", LangRoAll.nuPotContinua);
			return new Vector();
		}
		
		String codServicii = VpConfig.getInstance().hotelCodProdusServicii;
		// The services code is stored as a string and used only when it holds a valid integer.
		Product ps = Validators.correctInteger(codServicii) ? NomeclaturaLogic.getInstance().getProductByCod(Utils.parseInt(codServicii)) : null;
		if (ps==null){
			DialogUtils.errorDialog(this, "Produs Servicii neconfigurat", LangRoAll.nuPotContinua);
			return new Vector();
		}
		boolean existaCazari=false;
		
		Iterator it = selectedSales.iterator();
		while (it.hasNext()) {
			Sale element = (Sale)it.next();
			// Sales are classified by category and not by product, so any product in the stay
			// product's category counts as a stay.
			if (isProdusCazare(element,pp)){
				existaCazari=true;
				break;
			}
		}
		boolean existaServicii=false;
		it = selectedSales.iterator();
		while (it.hasNext()) {
			Sale element = (Sale)it.next();
			if (isProdusServiciu(element,ps)){
				existaServicii=true;
				break;
			}
		}
		boolean serviciiCumulate=false;
		boolean cazariCumulate=false;
		boolean cumulatTotulCazari=false;
		
		// When services are included in the stay, both flags are set, and services are then merged
		// into the per-reservation stay buckets.
		if (existaServicii && existaCazari){
			

			// Saying yes sets both flags and asks nothing more; saying no asks the services and
			// stays questions separately.
			cumulatTotulCazari=DialogUtils.confirmDialog(this, "Includem serviciile in cazare", LangRoAll.confirmare);
			if (cumulatTotulCazari){
				//cumulam toate	
				serviciiCumulate=true;
				cazariCumulate=true;
			}else{
				serviciiCumulate=DialogUtils.confirmDialog(this, "Cumulam toate SERVICIILE pe produsul \""+ps.getName()+"\"", LangRoAll.confirmare);
				cazariCumulate=DialogUtils.confirmDialog(this, "Cumulam toate CAZARILE pe produsul \""+pp.getName()+"\"", LangRoAll.confirmare);
			}
			
			
		}else if (existaServicii){
			cumulatTotulCazari=false;
			cazariCumulate=false;
			serviciiCumulate=DialogUtils.confirmDialog(this, "Cumulam toate SERVICIILE pe produsul \""+ps.getName()+"\"", LangRoAll.confirmare);
		}else if (existaCazari){
			cumulatTotulCazari=false;
			serviciiCumulate=false;
			cazariCumulate=DialogUtils.confirmDialog(this, "Cumulam toate CAZARILE pe produsul \""+pp.getName()+"\"", LangRoAll.confirmare);
			
		}else{
			cumulatTotulCazari=false;
			serviciiCumulate=false;
			cazariCumulate=false;
		}
		
		// existaServicii is passed as the last argument, which getFacturaItems calls existaCazari.
		return getFacturaItems(cumulatTotulCazari,serviciiCumulate,cazariCumulate,currentOrderId,selectedSales,pp,ps,productByCod,existaServicii);
		
	}
	
	private boolean isProdusTaxa(Sale element, Product productByCod) {
		return element.getIdCategorie()==productByCod.getIdCategorie();
		
	}
		private boolean isProdusServiciu(Sale element,Product ps) {
		return element.getIdCategorie()==ps.getIdCategorie();
		}
		private boolean isProdusCazare(Sale element, Product pp) {
			return element.getIdCategorie()==pp.getIdCategorie();
		}
	/**
	 * Sales of the stay-interruption product are skipped. Stays go either to per-reservation
	 * buckets or to one tax split per sale. Services are merged into a single line or added one
	 * line each.
	 */
	private Vector getFacturaItems(boolean cumulatTotulCazari,boolean cumulatTotulServicii,boolean cumulatTotulCazari2, int currentOrderId, Vector selectedSales, Product pp, Product ps,Product taxa,boolean existaCazari) throws HotelNrNoptiZeroException {
		
		// The VAT rate used for the tax split comes from the stay product's category.
		int idCategorie = pp.getIdCategorie();
		int idTva = NomeclaturaLogic.getInstance().getCategoryById(idCategorie).getIdTva();
		Tva tvaById = TvaLogic.getInstance().getTvaById(idTva);
		String desServicii=ps.getName();
		
		Vector ret=new Vector();//de retunrat
		
		
		float totalServiciiCumulate=0;
		
		float percentTaxe=(float) VpConfig.getInstance().hotelTaxePercent;
		// Caches the meal views per reservation id, so each reservation is read from
		// RezervariLogic at most once for all its sales.
		Hashtable mseriCazare=new Hashtable();
		
		// Buckets of summed stay values, keyed by the reservation id as a String.
		Hashtable cazarePerCalendarSale=new Hashtable();
		
		
		Vector ids=new Vector();
		
		Iterator it = selectedSales.iterator();
		while (it.hasNext()) {
			Sale element = (Sale)it.next();
			Product produsSale = NomeclaturaLogic.getInstance().getProductById(element.getIdProduct());
			if (produsSale!=null&&produsSale.getCod()==VpConfig.getInstance().hotelCodProdusIntrerupereSejur){
				continue;
			}
			
			if (isProdusCazare(element, pp)){
				// When stays are cumulated, each stay sale goes into its reservation's bucket
				// instead of getting its own tax split here.
				if (cumulatTotulCazari2){
					
					addCazareBeanToHash(element, mseriCazare,cazarePerCalendarSale,pp,cumulatTotulCazari,existaCazari);
				}else{
					int idCalendar = element.getIdCalendar();
					Vector mseCazare = (Vector)mseriCazare.get(idCalendar);
					
					if (mseCazare==null){
						mseCazare=RezervariLogic.getInstance().getRezervariMeseViews(idCalendar);
						mseriCazare.put(idCalendar,mseCazare);
					}
					// Included meal services cost price times persons times the nights marked on
					// this sale, and are later taken out of the taxed base.
					float costServiciiTemp=0;
					Iterator it2 = mseCazare.iterator();
					while (it2.hasNext()) {
						RezervariMeseView elementCazare = (RezervariMeseView)it2.next();
						int nrLocuri = elementCazare.getNrPersoane();
						int idProdus = elementCazare.getIdProduct();
						
						float price = (float) RestLogic.getInstance().getPriceForProductCommit(idProdus);
						
						costServiciiTemp+=(price*nrLocuri*element.getCantitateMarcata());
					}
					
					
					// Without cumulation, every stay sale gets its own stay line and tax line; the
					// marked quantity is cut to an int for the night count.
					Vector tempTaxeItems=getCazareTaxeForItem((int)element.getCantitateMarcata(),element.getTotal(), costServiciiTemp, percentTaxe, tvaById, pp, taxa, element.getIdSales(),currentOrderId);
					ret.addAll(tempTaxeItems);
				}
				
				
			}else if (cumulatTotulCazari){
				addCazareBeanToHash(element, mseriCazare,cazarePerCalendarSale,pp,cumulatTotulCazari,existaCazari);
				
			}else if (cumulatTotulServicii){
				totalServiciiCumulate+=element.getTotal();	
				ids.addAll(element.getIdSales());
				
			}else{
				// Any other sale becomes one line of quantity 1 whose amount is the sale total, so
				// convertToSale gives a unit price equal to that total.
				NoteView temp = new NoteView();
				temp.setCantitate(1);
				temp.setSuma(element.getTotal());
				temp.setProdus(element.getProductName());
				temp.setIdProdus(element.getIdProduct());
				temp.setIdOrder(currentOrderId);
				temp.setIdSales(element.getIdSales());
				temp.setIdCategorie(element.getIdCategorie());
				
				ret.add(temp);
			}			
		}
		
		// Buckets collected by addCazareBeanToHash become one stay line and one tax line per
		// reservation.
		if (cazarePerCalendarSale.size()>0){
			ret.addAll(getCazareNoua(pp,taxa,tvaById,percentTaxe, currentOrderId,cazarePerCalendarSale));
		}
		
		// The cumulated services line is added only when its sum is above 0.
		if (totalServiciiCumulate>0){
			
			NoteView temp1 = new NoteView();
			temp1.setProdus(desServicii);
			float cant = 1;
			temp1.setCantitate(cant);
			temp1.setSuma(totalServiciiCumulate);
			temp1.setIdProdus(ps.getId());
			temp1.setIdOrder(currentOrderId);
			temp1.setIdSales(ids);
			temp1.setIdCategorie(ps.getIdCategorie());
			ret.add(temp1);
		}
		return ret;
	}
	
	/**
	 * Buckets are keyed by the idCalendar string. Only stay sales add to included services and
	 * nights, but every sale adds to the total and to the ids.
	 */
	private void addCazareBeanToHash(Sale element, Hashtable mseriCazare, Hashtable cazarePerCalendarSale,Product pp, boolean cumulatTotulCazari2,boolean existaCazari) {
		// The meal-view cache is keyed by the int id, while the bucket below is keyed by its
		// String form.
		int idCalendar = element.getIdCalendar();
		Vector mseCazare = (Vector)mseriCazare.get(idCalendar);

		
		if (mseCazare==null){
			mseCazare=RezervariLogic.getInstance().getRezervariMeseViews(idCalendar);
			mseriCazare.put(idCalendar,mseCazare);
		}
		
		boolean cazare=isProdusCazare(element,pp);
		float costServiciiTemp=0;
		Iterator it2 = mseCazare.iterator();
		while (it2.hasNext()) {
			RezervariMeseView elementCazare = (RezervariMeseView)it2.next();
			int nrLocuri = elementCazare.getNrPersoane();
			int idProdus = elementCazare.getIdProduct();
			
			float price = (float) RestLogic.getInstance().getPriceForProductCommit(idProdus);
			
			// The meal cost is price times persons times the marked quantity of this sale, and it
			// is kept only for stay sales.
			costServiciiTemp+=(price*nrLocuri*element.getCantitateMarcata());
		}
		
		
		String idCalendarString=element.getIdCalendar()+"";
		CazareTaxeBean bean = (CazareTaxeBean)cazarePerCalendarSale.get(idCalendarString);
		if (bean==null){
			bean=new CazareTaxeBean();
			cazarePerCalendarSale.put(idCalendarString,bean);
		}
		// Worked case: a stay sale of 2 nights at 400 with one meal view at 20 for 2 persons adds
		// 400, meal cost 20*2*2=80 and 2 nights; a service sale of 30 in the same reservation then
		// adds only 30, leaving total 430, meals 80 and 2 nights.
		bean.setTotalCazare(bean.getTotalCazare()+element.getTotal());
		if (cazare){
			bean.setTotalServiciiIncluse(bean.getTotalServiciiIncluse()+costServiciiTemp);
			bean.setNrNopti(bean.getNrNopti()+(int)element.getCantitateMarcata());
		}
		bean.addIdSale(element.getIdSales());
		
		
		
	}
	/**
	 * Each bucket becomes the lines returned by getCazareTaxeForItem, so one reservation gives a
	 * stay line and, when taxes are enabled, a tax line.
	 */
	private Vector getCazareNoua(Product pp,Product taxa,Tva tvaById,float percentTaxe, int currentOrderId,Hashtable cazareBeanPerCalendarSale) throws HotelNrNoptiZeroException{
		Vector ret=new Vector();
		Set cazareKeys = cazareBeanPerCalendarSale.keySet();
		Iterator caziri = cazareKeys.iterator();
		while (caziri.hasNext()) {
			String key = (String)caziri.next();
			System.out.println("key : "+key);
			CazareTaxeBean cazareElement = (CazareTaxeBean)cazareBeanPerCalendarSale.get(key);
			float totalServicii = (float) cazareElement.getTotalServiciiIncluse();
			float totalCazare = (float) cazareElement.getTotalCazare(); 
			Vector items=this.getCazareTaxeForItem(cazareElement.getNrNopti(),totalCazare, totalServicii, percentTaxe, tvaById, pp, taxa, cazareElement.getIdSales(), currentOrderId);
			ret.addAll(items);
			
		}

		
		return ret;
	}
	
	private Vector getCazareTaxeForItem(int nrNopti,float totalCazare,float totalServiciiIncluse,float percentTaxe,Tva tvaById,Product pp,Product taxa,Vector ids,int currentOrderId) throws HotelNrNoptiZeroException{
		Vector ret = new Vector();
		// Taxes are computed from the stay total minus the included meal services, so services
		// never carry the tax. Example with percentTaxe=1 and a VAT rate of 0.09: a base of 1010
		// gives 1010/1.01=1000, then 1000/1.09=917.43, then 917.43*1%=9.17.
		float taxaBeta=totalCazare-totalServiciiIncluse;
		// nr is fixed at 1, so the tax line is always a single unit and nrNopti does not scale it.
		int nr=1;
		float nrNotiFloat=1;

		// Dividing by nr changes nothing, since nr is 1.
		float value=taxaBeta/nr/(1+percentTaxe/100);
		float value1 = (float) FloatUtils.roundFloat(value,2);
		// The VAT rate is used as a fraction here (0.09 for 9%).
		float value2 = (float) FloatUtils.roundFloat(value1/(1+tvaById.getCota()),2);
		float value3 = (float) FloatUtils.roundFloat(value2*percentTaxe/100,2);
		float valoarePeZi = value3;
		

		// The tax is taken out of the stay total, so the stay line plus the tax line still add up
		// to totalCazare; with taxes disabled there is no tax line and the stay keeps the total.
		float valoareTaxe=valoarePeZi*nr;
		NoteView temp1 = new NoteView();
		temp1.setProdus(taxa.getName());
		temp1.setCantitate(nr);
		
		// The tax line does not receive the sale ids.
		temp1.setSuma(valoareTaxe);
		
		temp1.setIdProdus(taxa.getId());
		temp1.setIdOrder(currentOrderId);
		
		
		// With hotelAddTaxeEnabled, continuing the example, a total of 1010 with tax 9.17 leaves
		// 1000.83 on the stay line; with it off the stay keeps 1010.
		float sumaActualizata=totalCazare-(VpConfig.getInstance().hotelAddTaxeEnabled ? valoareTaxe : 0);
		

		temp1.setIdCategorie(taxa.getIdCategorie());
		
		NoteView temp3 = new NoteView();
		temp3.setProdus(pp.getName());
		// The stay line always gets quantity 1, whatever nrNopti is; convertToSale later divides
		// the amount by this quantity.
		temp3.setCantitate(nrNotiFloat);
		
		temp3.setSuma(sumaActualizata);
		temp3.setIdProdus(pp.getId());
		temp3.setIdOrder(currentOrderId);
		temp3.setIdSales(ids);
		temp3.setIdCategorie(pp.getIdCategorie());
		
		// The stay line is added before the tax line.
		ret.add(temp3);
		// Only the stay line carries the sale ids, and the tax line is added only when
		// hotelAddTaxeEnabled is set.
		if (VpConfig.getInstance().hotelAddTaxeEnabled){
			ret.add(temp1);	
		}
		return ret;
	}
	
	protected JPanel getButtonsPanel(){
		// initButtons runs here, so every button placed below exists before it is added; each call
		// of this method builds the buttons again.
		this.initButtons();
		JPanel buttonsPanel=new JPanel(new MigLayout());
		buttonsPanel.setBorder(new TitledBorder(LangRoAll.actiuni));
		buttonsPanel.add(checkin,"");
		buttonsPanel.add(marcaj,"wrap");
		buttonsPanel.add(factura);
		buttonsPanel.add(optiuni,"wrap");
		buttonsPanel.add(desfasuratButton);
		buttonsPanel.add(proforma,"wrap");
		buttonsPanel.add(plan);
		buttonsPanel.add(incasat,"wrap");
		
		
		return buttonsPanel;
	}
	protected JButton getServireButton(){
		// The serving button reads grupare and uses a hotel listener.
		JButton ret=new JButton(LangRoAll.grupare);
		
		ret.addActionListener(new ServeOrderActionListener(this));
		
		return ret;
	}
	/**
	 * Stores the associated rooms both on the form and in the reservation logic, for the current
	 * idCalendar.
	 */
	final void setCamereSecundare(Vector camere){
		// The given vector becomes camereMultiple, so refreshOrderSales, payments and totals cover
		// exactly these reservations from now on.
		this.camereMultiple=camere;
		RezervariLogic.getInstance().setCameraAsociate(idCalendar,camere);
	}
	protected JPopupMenu buildOptiuniPopup() {
		HotelOrder self=this;
		Font newFont=new Font(null,Font.BOLD,config.touchKeypadFontSize+6);
		JPopupMenu popup=new JPopupMenu();
		// Any exception while building is logged, and the popup is still returned with whatever
		// items were added before it.
		try{
			
			
			JMenuItem plataSiAltaCamera=new JMenuItem("Plateste si alte camere");
			plataSiAltaCamera.setFont(newFont);
			popup.add(plataSiAltaCamera);
			plataSiAltaCamera.addActionListener(new AddSecondaryRoomsListener(this,self));
			
			
			
			Vector conturi=ClientLogic.getInstance().getAllConturi();
			
			// Each account type gives two items: one to top up the account and one, in the loop
			// below, to collect the difference.
			for (int i=0;i<conturi.size();i++){
				TipCont tc=(TipCont)conturi.elementAt(i);
				
				JMenuItem incarcaCard=new JMenuItem(LangRoAll.incarca+" "+tc.getLabel());
				incarcaCard.setFont(newFont);
				popup.add(incarcaCard);
				incarcaCard.addActionListener(new AccountTopUpListener(this,self,tc));	
				incarcaCard.setFocusable(false);
			}
			for (int i=0;i<conturi.size();i++){
				TipCont tc=(TipCont)conturi.elementAt(i);
				JMenuItem incarcaCard=new JMenuItem("Incaseaza diferenta "+tc.getLabel());
				incarcaCard.setFont(newFont);
				popup.add(incarcaCard);
				incarcaCard.addActionListener(new ClearClientDebtListener(this,self,tc));
			}
			
			if (VpConfig.getInstance().showProtocolButton){
				JMenuItem pickOperator=new JMenuItem(LangRoAll.protocol);
				pickOperator.setFont(newFont);
				popup.add(pickOperator);
				pickOperator.addActionListener(new ToggleProtocolListener(this));
			}
			// The cash item is offered only when the cash register can take cash input.
			if (logic.getCashRegister().numerarInputReady()){
				JMenuItem incarcaCasa=new JMenuItem(LangRoAll.incarcaCasa);
				popup.add(incarcaCasa);
				incarcaCasa.setFont(newFont);
				incarcaCasa.addActionListener(new AddCashListener(this,self));
			}
			
			// The label depends on transferSource, so the same item starts a transfer or stops one
			// already started.
			JMenuItem transfer=new JMenuItem(transferSource==null? transferString: transferStringStop);
			transfer.setFont(newFont);
			popup.add(transfer);
			transfer.addActionListener(new TransferTableListener(this,self));	
			
			
			 
			
			logic.getLocationById(table.getIdLocatie());
			
			
			 
			 JMenuItem assocCard=new JMenuItem(LangRoAll.asociereCard);
			 assocCard.setFont(newFont);
			 popup.add(assocCard);
			 assocCard.addActionListener(new AsociereCardListener(this,self));	
			 
			 JMenuItem coduri=new JMenuItem(LangRoAll.printCoduriCamere);
			 coduri.setFont(newFont);
			 popup.add(coduri);
			 coduri.addActionListener(new PrintCodesListener(this));	
			 
			  
			 JMenuItem comanda=new JMenuItem("Adauga comentariu");
			 comanda.addActionListener(new AddClientCommentListener(this));
			 comanda.setFont(newFont);
			 popup.add(comanda);
			 
			 
			
			 
			 JMenuItem detaliiNotaMenuItem = getDetaliiNotaMenuItem(self);
			 detaliiNotaMenuItem.setFont(newFont);
			 popup.add(detaliiNotaMenuItem);
			 
			
			
			
		}catch(Exception e){
			Logger.logException(this,e);
		}
		return popup;
	}
	
	protected void logout(){	
		// The serving id is cleared before the main panel logs out with the current order.
		idServire=-1;
		main.logout(order);
	}
	protected JPanel displayOrderPanel(JScrollPane jscroll, JLabel label, JPanel orderButtonsPanel) {
		// The scroll area takes the free height; the total label row and the buttons row keep
		// their own height.
		JPanel orderPanel=new JPanel(new MigLayout("","","[grow] [shrink 0] [shrink 0]"));
		orderPanel.add(jscroll,"span 2,growx,growy,wrap");
		
		orderPanel.add(label,"");
		orderPanel.add(totalOrder,"wrap,growx");
		
		orderPanel.add(orderButtonsPanel,"span 2,growx, wrap");
		
		return orderPanel;
	}
	protected JPanel displayPreorderPanel(JLabel label, JScrollPane jscroll) {
		// The scroll area grows and the total row below it keeps its height.
		JPanel preorderPanel=new JPanel(new MigLayout("","","[grow] [shrink 0]"));
		
		
		preorderPanel.add(jscroll,"span 2, growx, growy,wrap");
		
		
		preorderPanel.add(label,"");
		preorderPanel.add(totalPreorder,"wrap");
		return preorderPanel;
	}
	
	/**
	 * Selected rows are tried first. If the user declines a confirmation, the method returns with
	 * whatever was collected so far. When nothing is selected, every eligible row is used.
	 */
	final void setSelectedVectors(Vector sales,Vector intermediar, AtrFloat total,SelectSaleInterface ssi){
		boolean selfSelected=false;
		// Each selected row is checked with ssi; rows ssi rejects are left out without a prompt.
		for (int i=0;i<orderTm.getAllSales().size();i++){
			Sale s=(Sale)orderTm.getAllSales().elementAt(i);
			if (s.isSelectedForIntermediara()){
				selfSelected=true;
				if (ssi.canSelectSale(s)){
					String test = ssi.prequisitesNotMet(s);
					boolean go=true;
					if (test!=null){
						go=DialogUtils.confirmDialog(this, test, LangRoAll.confirmare);
					}
					if (go){
						sales.addAll(s.getIdSales());
						intermediar.add(s);
						total.setValue(total.getValue()+s.getTotal());
	
					}else{
						return;
					}
					
				}
			}			
		}
		// Rows were selected but none was eligible, so an error is shown instead of falling back
		// to all rows.
		if (selfSelected && intermediar.size()<=0){
			DialogUtils.errorDialog(this, ssi.errorMessageSelectionNoResults(), LangRoAll.nuPotContinua);
			return;
		}
		// This fallback runs when no selected row added ids, which includes the case of no row
		// being selected; it applies the same checks to every row.
		if (sales.size()==0){
			for (int i=0;i<orderTm.getAllSales().size();i++){
				Sale s=(Sale)orderTm.getAllSales().elementAt(i);
	
				if (ssi.canSelectSale(s)){
					String test = ssi.prequisitesNotMet(s);
					boolean go=true;
					if (test!=null){
						go=DialogUtils.confirmDialog(this, test, LangRoAll.confirmare);
					}
					if (go){
						// All three outputs grow together, so sales, intermediar and total always
						// describe the same rows.
						sales.addAll(s.getIdSales());
						intermediar.add(s);
						total.setValue(total.getValue()+s.getTotal());
	
					}else{
						return;
					}
					
				}
	
			}
		
		}
		
	}
	
	/**
	 * With associated rooms, payments of every order are collected; with no order, the list is
	 * empty.
	 */
	final Vector getPlatiForCurrentView(){
		Vector plati=new Vector();
		int currentOrderId=-1;
		// Each reservation's order adds its payments, filtered by clientFilter1.
		if (camereMultiple!=null&&camereMultiple.size()>0){
			
			Iterator it = camereMultiple.iterator();
			while (it.hasNext()) {
				RezervareBean element = (RezervareBean)it.next();
				currentOrderId=element.getIdOrder();
				Vector platiPanel = logic.getPlatiForOrder(currentOrderId,this.clientFilter1);
				plati.addAll(platiPanel);
				
			}
			
		}else{
			Vector platiPanel=new Vector();
			// With no order loaded the list stays empty.
			if (order!=null){
				platiPanel = logic.getPlatiForOrder(order.getId(),clientFilter1);
			}
			
			plati.addAll(platiPanel);
			
			
		}
		return plati;
		
	}
	private float getTotalForCurrentView() {
		float total=0;
		// Totals are summed per order of each associated reservation; otherwise the total of the
		// current order alone is taken.
		if (camereMultiple!=null&&camereMultiple.size()>0){
			
			Iterator it = camereMultiple.iterator();
			while (it.hasNext()) {
				RezervareBean element = (RezervareBean)it.next();
				int id = element.getIdOrder();
				float currentTotal = RestLogic.getInstance().getTotal(id,clientFilter1);
				total+=currentTotal;
				
			}
			
		}else{
			float currentTotal = RestLogic.getInstance().getTotal(order,clientFilter1);
			total+=currentTotal;
			
			
		}
		return total;
	}
	/**
	 * The unit price is amount divided by quantity, so a quantity of 0 would give Infinity or NaN.
	 */
	final Vector convertToSale(Vector view){
		Vector ret=new Vector();
		
		for (int i=0;i<view.size();i++){
			NoteView nv=(NoteView)view.elementAt(i);
			Sale s=new Sale();
			// The quantity set on the line is used directly; stay and tax lines always carry
			// quantity 1.
			float cant=nv.getCantitate();
			
			s.setCantitateMarcata(cant);
			s.setProductName(nv.getProdus());
			// For example, a stay line of 1000.83 with quantity 1 gives a unit price of 1000.83.
			float pretPeUnitate=nv.getSuma()/cant;
			s.setPpuOriginal(pretPeUnitate);
			s.setPrice(pretPeUnitate);
			s.setIdProduct(nv.getIdProdus());
			Vector idSales = nv.getIdSales();
			if (idSales!=null){
				s.addIdSales(idSales);
			}
			
			s.setIdCategorie(nv.getIdCategorie());
			
			ret.add(s);
		}
		
		return ret;
	}
	protected void incasat(boolean useStivuitor) {
		boolean allowed=false;
		// When passwordForIncasat is set, checkout needs a successful admin login; a cancelled
		// login returns without closing anything.
		if (config.passwordForIncasat){
				User requestAdminLogin = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame,VpConfig.getInstance().allowPasswords, true);
				if (requestAdminLogin!=null){
					
					allowed=true;
				}
		}else{
			allowed=true;
		}
		if (!allowed){
			return;
		}
		
		// On Derby, a reservation whose order has no sales is deleted before the order is closed.
		if (currentRezervareBean!=null&&DatabaseManager.getInstance().isDerby()){
			Vector sales = logic.getSales(currentRezervareBean.getIdOrder(),true,-1,new ScreenSaleInterface());
			if (sales.size()==0){
				RezervariLogic.getInstance().stergeRezervareGoala(currentRezervareBean.getIdCalendar());
				
			}
		}
		
		// The order is closed before the buttons and the order field are reset.
		logic.closeOrder(order);
		
		// After checkout Save is enabled and Checkout disabled until updateOrderTotal enables it
		// again.
		marcaj.setEnabled(true);
		incasat.setEnabled(false);
		
		// The order is cleared after closing so that the next check-in creates a new one.
		order=null;
		idServire=-1;
		
		platiPanel.cleanPlatiLabel();
		// Clears the customer display by passing -1.
		RestLogic.getInstance().switchAfisajClientOrderCommit(-1);
		refreshQuickTable();
		

		
	}
	
	/**
	 * Checkout is allowed only when every row of the order is printed, that is, paid.
	 */
	protected boolean checkBeforeIncasat(Component parent){
		// An order with no rows passes this check.
		boolean seFacPrint=true;
		Iterator it = orderTm.getAllSales().iterator();
		while (it.hasNext()) {
			Sale element = (Sale)it.next();
			seFacPrint=seFacPrint && element.isPrinted();
		}
		
		if (!seFacPrint){
			DialogUtils.errorDialog(parent, "Exista produse neachitate", LangRoAll.nuPotContinua);
		}
		return seFacPrint;
	}
	protected DefaultTableCellRenderer getOrderCellRenderer() {
		return new SaleRowRenderer(this);
	}
	
	protected MouseAdapter getOrderMouseListener(Component parent) {
		return new OrderTableMouseListener(this,parent);		
	}
	
	protected MouseAdapter getPreorderMouseListener() {
		return new PreorderTableMouseListener(this);
	}
	public void updateOrderTotal() {
		float totalNoted=0;
		float totalPayed=0;
		float totalPlatit=0;
		float decontat=0;
		boolean seFacPrint=true;
		Product produsCazare = NomeclaturaLogic.getInstance().getProductByCod(VpConfig.getInstance().hotelCodProdusCazare);
		if (produsCazare==null){
			DialogUtils.errorDialog(this, "Produs Cazare neconfigurat", LangRoAll.nuPotContinua);
			return;
		}
		
		float nrDecontatePozitive=0;
		
		Iterator it = orderTm.getAllSales().iterator();
		while (it.hasNext()) {
			Sale element = (Sale)it.next();
			// totalNoted sums every row, totalPayed the printed rows and totalPlatit the unprinted
			// ones, which the label shows as Neincasat.
			totalNoted+=element.getTotal();
			if (element.isPrinted()){
				totalPayed+=element.getTotal();				
			}else{
				totalPlatit+=element.getTotal();
				seFacPrint=false;
			}
			// Only rows marked for the intermediate bill count toward the Selectat figure.
			if (element.isSelectedForIntermediara()){
				decontat+=element.getTotal();
			}
			// Counts the stay quantity, although the value is not used below.
			if (element.getIdCategorie()==produsCazare.getIdCategorie()){
				nrDecontatePozitive+=element.getCantitateMarcata();
			}
			
			
		}
		
		if (order!=null){	
			int idClient = order.getIdClient();
			if (idClient>0){
				// The client's accounts of all types (-1) are summed; a positive and a negative
				// balance that cancel out leave checkout allowed.
				Vector conturi = ClientLogic.getInstance().getConturiClient(idClient,-1);
				float sumaTotalaContClient=0;
				
				Iterator itConturi = conturi.iterator();
				while (itConturi.hasNext()) {
					ValoareContClient element = (ValoareContClient)itConturi.next();
					sumaTotalaContClient+=element.getValoare();					
				}
				
				// A nonzero client account balance also blocks checkout, even when all rows are
				// paid.
				if (sumaTotalaContClient!=0){
					seFacPrint=false;
				}
			}
		}
		
		
		
		
		// Example: rows of 100 (printed) and 50 (unprinted, selected) give ": 150.00 / Incasat:
		// 100.00 / Neincasat: 50.00 / Selectat: 50.00".
		String label=": "+Utils.getString2Decimals(totalNoted);
		
		label+=(" / Incasat: "+Utils.getString2Decimals(totalPayed));
		label+=(" / Neincasat: "+Utils.getString2Decimals(totalPlatit));
		label+=(" / Selectat: "+Utils.getString2Decimals(decontat));
		totalOrder.setText(label);
		// Checkout is enabled only when every row is printed and the client account balance is 0.
		incasat.setEnabled(seFacPrint);
	}
	protected void computeSelectedValues() {
		// Any selection change recomputes the whole label, not just the selected amount.
		updateOrderTotal();
		
	}
	
	private JPanel getClientiPanel(){
		// One provider is shared by the edit and add buttons of the client row.
		HotelClientPanelProvider hpcp=new HotelClientPanelProvider(this);
		
		JPanel clientiPanel=new JPanel(new MigLayout(""));
		clientiPanel.add(new JLabel(LangRoAll.grup));
		
		grup=new JComboBox();
		clientiPanel.add(grup,"grow");
		JButton modifica=new JButton(LangRoAll.modifica);
		modifica.setMargin(buttonMargins);
		modifica.addActionListener(new GroupComboRefreshAction(this));
		JButton add=new JButton("+");
		add.setMargin(buttonMargins);
		add.addActionListener(new NewGroupAction(this));
		clientiPanel.add(add,"");
		clientiPanel.add(modifica,"wrap");
		
		clientiPanel.add(new JLabel(LangRoAll.client),"");
	
		clientsComboModel=new FilterableComboBoxModel(ClientLogic.getInstance().getAllPersFiziceSorted());
		
		clienti=new XComboBox(clientsComboModel,true);
		
		// The prototype text fixes the preferred width of the combo, whatever the client names
		// are.
		clienti.setPrototypeDisplayValue("111111111111111111111111111111111");
		clienti.addFocusListener(new ClientFieldFocusListener(this));
		clientiPanel.add(clienti,"grow");
		
		
		
		modifica=new JButton(LangRoAll.modifica);
		modifica.setMargin(buttonMargins);
		modifica.addActionListener(new EditClientAction(this,hpcp));
		
		add=new JButton("+");
		add.setMargin(buttonMargins);
		add.addActionListener(new NewClientAction(this,hpcp));
		clientiPanel.add(add,"");
		clientiPanel.add(modifica,"wrap");
		
		
		sex=new JComboBox();
		clientiPanel.add(new JLabel("Adresa"),"");
		adresa=new JTextField(10);
		// Address is shown read-only.
		adresa.setEditable(false);
		clientiPanel.add(adresa, "grow, span 2");
		
		HotelOrder self=this;
		JButton viewClientHistoryButton=new JButton("Istoric");
		viewClientHistoryButton.addActionListener(new ClientHistoryAction(this,self));
		clientiPanel.add(viewClientHistoryButton,"grow");
		
		

		// Choosing a client runs a listener bound to this form.
		clienti.addActionListener(new ClientHistoryRefreshListener(this));
		
		clienti.requestFocus();
		
		clientiPanel.setBorder(new TitledBorder(LangRoAll.client));
		return clientiPanel;
	}
	private JPanel buildIstoricPanel(){
		JPanel istoric=new JPanel(new MigLayout());
		// Must exist before completeIstoric runs, which is why getRightPanel builds this panel
		// before any client is loaded.
		comentarii=new JTextArea();
		comentarii.setText("");
		comentarii.setEditable(false);
		JScrollPane jsp=new JScrollPane(comentarii, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		istoric.add(jsp,"wrap");
		JButton adauga=new JButton("Adauga comentarii");
		adauga.addActionListener(new HotelOrderCommentAction(this));
		istoric.add(adauga);
		istoric.setBorder(new TitledBorder("Istoric"));
		return istoric;
	}
	final void completeIstoric(int idClient){
		StringBuffer sb=new StringBuffer();
		Vector all = ContracteLogic.getInstance().getComments(idClient);
		// Each comment, the last one included, is followed by a separator line with blank lines
		// around it.
		for (int i=0;i<all.size();i++){
			String com=(String)all.elementAt(i);
			sb.append(com);
			sb.append("\n\n----\n\n");
		}
		comentarii.setText(sb.toString());
	}
	
	private JPanel getPerioadaPanel(){
		JPanel perioadaPanel=new JPanel(new MigLayout(""));
		
		JLabel checkinDay=new JLabel("Sosire: ");
		
		// Short date format, so the field holds a day without time.
		_startDayTextField=new MDateEntryField(Formatters.SHORT_DATE_FORMAT_RO);
		_startDayTextField.setValue(new Date());
		_startDayTextField.setEditable(true);
		
		MDefaultPullDownConstraints cons=new MDefaultPullDownConstraints();
		
		cons.firstDay=2;
		cons.changerStyle=2;
		
		_startDayTextField.setConstraints(cons);
		
		_startDayTextField.setToolTipText("Alege data sosire");
		
		// Dates earlier than the value returned by DateUtils.getStartOfCentury are not accepted by
		// the field.
		_startDayTextField.setMinimum(DateUtils.getStartOfCentury());
		_startDayTextField.setShowTodayButton(true);
		
		JLabel checkoutDay=new JLabel("Plecare: ");
		
		_stopDayTextField=new MDateEntryField(Formatters.SHORT_DATE_FORMAT_RO);
		_stopDayTextField.setValue(new Date());
		_stopDayTextField.setEditable(true);
		
		MDefaultPullDownConstraints cons2=new MDefaultPullDownConstraints();
		
		cons2.firstDay=2;
		cons2.changerStyle=2;
		
		_stopDayTextField.setConstraints(cons2);
		
		_stopDayTextField.setToolTipText("Alege data plecare");
		
		_stopDayTextField.setMinimum(DateUtils.getStartOfCentury());
		_stopDayTextField.setShowTodayButton(true);
		
		
		numarPersoane=new JTextField(5);
		
		
		perioadaPanel.add(checkinDay);
		perioadaPanel.add(_startDayTextField,"wrap");
		perioadaPanel.add(checkoutDay);
		perioadaPanel.add(_stopDayTextField,"wrap");
		
		perioadaPanel.add(new JLabel("Numar persoane:"));
		perioadaPanel.add(this.numarPersoane,"growx,wrap");
		
		perioadaPanel.setBorder(new TitledBorder("Sejur"));
		return perioadaPanel;
	}
	private JPanel getTarifePanel() {
		
		HotelAgentPanelProvider hpapp=new HotelAgentPanelProvider(this);
		
		JPanel tarifePanel=new JPanel(new MigLayout(""));
		tarifePanel.add(new JLabel("Tip Tarif"),"");
		
		produse=new JComboBox();
		// The tariff combo spans three columns and is followed by a 10-pixel gap before the next
		// row.
		tarifePanel.add(produse,"span 3, growx, wrap 10");
		
		
		
		tarifePanel.add(new JLabel("Agentie / Societate"),"");
		agentiiComboModel=new FilterableComboBoxModel(ClientLogic.getInstance().getAllPersJuridiceSorted());
		
		agentii=new XComboBox(agentiiComboModel,true);
		
		agentii.setPrototypeDisplayValue("111111111111111111111111111111111");
		agentii.addFocusListener(new AgentFieldFocusListener(this));
		
		// Agency combo across three columns with a 1-pixel gap before the buttons row.
		tarifePanel.add(agentii,"span 3,growx,wrap 1");
		
		
		
		
		tarifePanel.add(new JLabel());
		tarife=new JButton("Tarife");
		tarife.setMargin(buttonMargins);
		tarife.addActionListener(new NoOpClientActionListener(this));
		tarifePanel.add(tarife,"");
		
		modificaAgentie=new JButton(LangRoAll.modifica);
		modificaAgentie.setMargin(buttonMargins);
		modificaAgentie.addActionListener(new EditAgentAction(this,hpapp));
		
		tarifePanel.add(modificaAgentie,"");
		
		addAgentieButton=new JButton("+");
		addAgentieButton.setMargin(buttonMargins);
		addAgentieButton.addActionListener(new NewAgentAction(this,hpapp));
		
		tarifePanel.add(addAgentieButton,"wmax pref, wrap 10");
		
		
		
		
		tarifePanel.add(new JLabel(LangRoAll.promotie),"");
		
		promotie=new JComboBox();
		
		tarifePanel.add(promotie,"span 2,growx");
		
		promoNou=new JButton("+ (*)");
		promoNou.setMargin(buttonMargins);
		promoNou.addActionListener(new NoOpAgentActionListener(this));
		tarifePanel.add(promoNou,"wrap 10");
		
		tarifePanel.add(new JLabel("Tarif actual"),"");
		
		tarifActual=new JTextField(10);
		
		tarifePanel.add(tarifActual,"");
		
		modificaTarifActual=new JButton(LangRoAll.modifica+" (*)");
		modificaTarifActual.setMargin(buttonMargins);
		
		
		
		
		
		
		blocheazaTarif=new JButton();
		
		blocheazaTarif.setMargin(buttonMargins);
		// The lock button has no text yet; enableTarifFields gives it one.
		blocheazaTarif.addActionListener(new TarifLockActionListener(this));
		tarifePanel.add(blocheazaTarif,"wrap");
		
		
		
		tarifePanel.setBorder(new TitledBorder("Tarif"));
		
		
		
		
		
	
		// The focus listener on tarifActual gets this form twice, as listener owner and as parent.
		tarifActual.addFocusListener(new TarifFocusListener(this,this));
		
		
		
		return tarifePanel;
	}
	final void computeTarif(Component parent){
		// Only reports an error when no client is selected.
		Client selectedItem = (Client)clienti.getSelectedItem();
		if (selectedItem!=null){
			ClientPersFizica cpf=(ClientPersFizica)selectedItem;

		}else{
				DialogUtils.errorDialog(parent, LangRoAll.alegetiUnClient, LangRoAll.nuPotContinua);
		}
			
	}
	private JPanel getServiciiPanel(){
		JPanel servicii=new JPanel(new MigLayout());
		
		
		String[] colHeaders={"Serviciu","Nr persoane"};
		// Two string columns, service and persons; salveazaTot saves the table data with the
		// reservation.
		meseTm=new AbstractTM(colHeaders,Utils.getStringClass(2),new RezervariMeseTableModel(this));
			
		meseTable=new JTable(meseTm);
		// Starts empty until a reservation or -1 is loaded.
		meseTm.refresh(new Vector());		
		JScrollPane ap=new JScrollPane(meseTable);
		servicii.add(ap, "w 200!, h 100!");
		
		return servicii;
		
	}
	
	private void tiparesteFisaClient(Client c,String nrCamera,boolean tratament,boolean legitimatie){
		
		Date start=null;
		Date stop=null;
		try{
		start = _startDayTextField.getValue();
		stop = _stopDayTextField.getValue();
		String codFiscal="";
		// A natural person's fiscal code is the CNP from its ID document, left empty when none is
		// found; any other client is cast to a legal person and its CUI is used.
		if (c instanceof ClientPersFizica){
			ClientPersFizica cpf=(ClientPersFizica)c;
			int idBuletin = cpf.getIdBuletin();
			BiCi gb = ClientLogic.getInstance().getBiCiById(idBuletin);
			if (gb!=null){
				codFiscal=gb.getCnp();	
			}
		}else{
			ClientPersJuridica pj=(ClientPersJuridica)c;
			codFiscal=pj.getCui();
		}
		// The sheet number is read for the current idCalendar.
		int nrFisa=RezervariLogic.getInstance().getNumarFisa(idCalendar);
		if (tratament){
			
			RezervariLogic.getInstance().tiparesteFisaTratament(nrFisa,new Date(),nrCamera,c.toString(),codFiscal,start,stop,c.getId());	
		}
		if (legitimatie){
			RezervariLogic.getInstance().tiparesteLegitimatieMasa(nrFisa,new Date(),nrCamera,c.toString(),codFiscal,start,stop,c.getId());
		}
		}catch(ParseException p){
			Logger.logException(this,p);
		}
	}
	private String verifyCameraLibere(){
		
		String msg="";
		// A room that already has an open order gives a non-empty message, which stops a check-in.
		if (RestLogic.getInstance().getOpenOrderAtTable(table)!=null){
			msg+=" Camera "+table.getLabel()+" ocupata; ";
		}
		
		return msg;
	}
	final void salveazaTot(Component parent,boolean isCheckin){
		if (isCheckin){
			// Statuses 4, 5 and 6 block a new check-in. On a plain save only status 6 is refused,
			// as a historical record.
			switch (previousStatus) {
			
			case 4:
			case 5:
			case 6:
				
				DialogUtils.errorDialog(parent, "Nu pot efectua Checkin.", LangRoAll.nuPotContinua);
				return;
				
			default:
				
				String oMessage=verifyCameraLibere();
				if (Validators.correctString(oMessage)){
					DialogUtils.errorDialog(parent, oMessage, LangRoAll.nuPotContinua);
					return;
				}
			}
		}else{
			switch (previousStatus) {
			case 6:
				DialogUtils.errorDialog(parent, "Nu puteti modifica in istoric", LangRoAll.nuPotContinua);
				return;
			
			default:
				break;
			}
			
		}
		// A client must be chosen before any date is read.
		if (!ComboUtils.anythingButAllSelected(clienti)){
			DialogUtils.errorDialog(parent, LangRoAll.alegetiUnClient, LangRoAll.nuPotContinua);
			return;
		}
		Date start=null;
		Date stop=null;
		// Each date is parsed on its own; a bad one is cleared and focused so the user can type it
		// again, and nothing is saved.
		try{
			 start = _startDayTextField.getValue();
		}catch(ParseException pe){
			
			DialogUtils.errorDialog(parent, "Format data incorect", LangRoAll.nuPotContinua);
			_startDayTextField.setText("");
			_startDayTextField.requestFocus();
			
			return;
			
		}
		try{
			 stop = _stopDayTextField.getValue();
		}catch(ParseException pe){
			
			DialogUtils.errorDialog(parent, "Format data incorect", LangRoAll.nuPotContinua);
			_stopDayTextField.setText("");
			_stopDayTextField.requestFocus();
			
			return;
			
		}
		
		// Check-in is fixed at 12:00 on the start day and check-out at 11:59:59.999 on the stop
		// day, so one night runs from noon to just before noon.
		start=DateUtils.setTimeToDate(start,12,0,0,0);
		
		stop=DateUtils.setTimeToDate(stop,11,59,59,999);
		
		// noapte1 is true when start and stop fall on the same calendar day; for a virtual room
		// that case passes the start-after-stop check below.
		Date temp=DateUtils.setTimeToDate(stop,12,0,0,0);
		boolean noapte1=temp.equals(start);
		
		
		
		
		

		// Example: start on the 10th and stop on the 13th become 10th 12:00 and 13th 11:59:59.999,
		// which is three nights.
		Timestamp startT=new Timestamp(start.getTime());
		
		Timestamp stopT=new Timestamp(stop.getTime());
		
		
		
		
		
		// Same-day dates make start later than stop by about a millisecond, and that is refused
		// except for a virtual room on the same day.
		if (start.after(stop)&&(!table.isVirtuala()||!noapte1)){
			DialogUtils.errorDialog(parent, "Data de stop trebuie sa fie mai mare decat data de start", LangRoAll.nuPotContinua);
			return;
		}
		Vector tables=new Vector();
		tables.add(table);
		
		// The room is checked against existing reservations for the period, with idCalendar and an
		// HTML list separator for the message.
		RezervariLogic.getInstance().verificaRezervari(tables,startT,stopT,idCalendar,"<br><li>");
		
		
		
				
		
		Product selectedItem = (Product)produse.getSelectedItem();
		if (selectedItem==null){
			DialogUtils.errorDialog(parent, "Configurati cel putin un tarif hotelier!", LangRoAll.nuPotContinua);
			return;
		}
		int idProdus=selectedItem.getId();
		
		Client selectedItem2 = (Client)clienti.getSelectedItem();
		
		// The client id used below is the selected client's, even when it differs from the order's
		// client.
		int idClient=selectedItem2.getId();
		
		int idAgentie=-1;
		if (ComboUtils.anythingButAllSelected(agentii)){
			Client selectedItem3 = (Client)agentii.getSelectedItem();
			idAgentie=selectedItem3.getId();
		}
		
		int nrPersoane=0;
		
		
		// A person count that is not a valid integer is saved as 0, and an invalid tariff as 0 as
		// well.
		if (Validators.correctInteger(numarPersoane.getText())){
			String numar = numarPersoane.getText();
			nrPersoane=Integer.parseInt(numar);
		}
		float tarif=0;
		if (Validators.correctFloat(tarifActual.getText())){		
			String sTarif = tarifActual.getText();
			tarif=Float.parseFloat(sTarif);
		}
		// No group gives 0 here, while no agency gives -1 and no promotion gives -1.
		int idGrup=0;
		if (ComboUtils.anythingButAllSelected(grup)){
			HotelGroup hg = (HotelGroup)grup.getSelectedItem();
			idGrup=hg.getIdGrup();
		}
		
		
		if (isCheckin){
			Date now=new Date();
			Date startZiHoteliera2 = RezervariLogic.getStartZiHoteliera(now);
			// Compared with the start of the current hotel day, so a check-in for another day
			// needs confirmation, and admin login when hotelPasswordForCheckInNotToday is set.
			if (startT.getTime()!=startZiHoteliera2.getTime()){
				boolean confirmDialog = DialogUtils.confirmDialog(parent, "Data de start checkin este diferita de data curenta. Continuam", LangRoAll.confirmare);
				if (confirmDialog){
					boolean passPerm=VpConfig.getInstance().hotelPasswordForCheckInNotToday;
					if (passPerm){
						
						User requestAdminLogin = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
												
						if (requestAdminLogin!=null){
							
							// An authorised exception is written to the admin's user log before
							// the save continues.
							UsersLogic.getInstance().addUserLogCommit(requestAdminLogin.getId(), "Data checkin diferita de data curenta");
						}else{
							DialogUtils.errorDialog(parent, "Operatia necesita autorizare", LangRoAll.nuPotContinua);
							return;
						}
					}
				}else{
					DialogUtils.errorDialog(parent, "Operatie anulata", LangRoAll.nuPotContinua);
					return;
				}
				
			}	
			
			// The order must exist before it is saved below, because both rezervare calls read
			// this.order.getId().
			this.createOrderIfNull();
		}else{
			// Statuses 4 and 5 are checked-in stays. Shortening the stop date, or changing the
			// client or the start, needs confirmation and possibly admin login.
			switch (previousStatus) {
			case 4:
			case 5:
			{
				
				if (toEditStopT!=null&&stopT.before(toEditStopT)){
					boolean confirmDialog = DialogUtils.confirmDialog(parent, "Micsoram data de checkout", LangRoAll.confirmare);
					if (confirmDialog){
						boolean passPerm=VpConfig.getInstance().hotelPasswordForCheckoutModifyInMinus;
						if (passPerm){
							User requestAdminLogin = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
							if (requestAdminLogin!=null){
								
								UsersLogic.getInstance().addUserLogCommit(requestAdminLogin.getId(), "Modificare cazare checkout in minus");
							}else{
								DialogUtils.errorDialog(parent, "Operatia necesita autorizare", LangRoAll.nuPotContinua);
								return;
							}
						}	
					}else{
						DialogUtils.errorDialog(parent, "Operatie anulata", LangRoAll.nuPotContinua);
						return;
					}
					
				}
				// A change of client or start date counts as a detail change; cancelling the
				// confirmation or failing the login stops the save.
				if ((toEditClient!=null&&!toEditClient.equals(selectedItem2))||(toEditStartT!=null&&!startT.equals(toEditStartT))){
					boolean confirmDialog = DialogUtils.confirmDialog(parent, "Modificam detalii checkin", LangRoAll.confirmare);
					if (confirmDialog){
						boolean passPerm=VpConfig.getInstance().hotelPasswordForCheckinModifyDetails;
						if (passPerm){
							User requestAdminLogin = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
							if (requestAdminLogin!=null){
								
								UsersLogic.getInstance().addUserLogCommit(requestAdminLogin.getId(), "Modificare detalii checkin");
							}else{
								DialogUtils.errorDialog(parent, "Operatia necesita autorizare", LangRoAll.nuPotContinua);
								return;
							}
						}
					}else{
						DialogUtils.errorDialog(parent, "Operatie anulata", LangRoAll.nuPotContinua);
						return;
					}
				}
			}break;
			default:
				break;
			}
			
			
			
		}
		
		int idTip=-1;
		// A selected promotion gives its id; otherwise -1 is used.
		if (ComboUtils.anythingButAllSelected(promotie)){
			Promotion p = (Promotion)promotie.getSelectedItem();
			idTip=p.getId();
		}
		// Client and promotion are written to the order before the reservation, and both calls
		// below use this.order.getId().
		RestLogic.getInstance().setClientAndPromotionForOrder(this.order,idClient,idTip);
		
		String sSex = (String)sex.getSelectedItem();
		int idSex = RezervariLogic.getInstance().getIdSexForString(sSex);
		
		
		Vector data = meseTm.getData();
		
		
		
		
		// An idCalendar of -1 means no reservation is loaded yet, so a new one is added; otherwise
		// the loaded one is modified.
		if (idCalendar!=-1){
			 // The flag passed for previousStatus 4 or 5 tells modificareRezervare that the
			 // reservation was already checked in.
			 RezervariLogic.getInstance().modificareRezervare(idCalendar,startT,stopT,idClient,idProdus,idTip,data,isCheckin,waiter.getId(),table.getId(),previousStatus==5||previousStatus==4,idSex,this.order.getId(),idAgentie,nrPersoane,tarif,idGrup);
		}else{
			 RezervariLogic.getInstance().adaugaRezervare(table.getId(),"",idClient,startT,stopT,idProdus,idTip,data,isCheckin,waiter.getId(),idSex,tarif,idAgentie,nrPersoane,idGrup,this.order.getId());
		}	
	
		
		// The printing questions are asked only on check-in and only when
		// hotelPrintFisaClientAtCheckIn is set; each document prints only when confirmed.
		if (isCheckin&&VpConfig.getInstance().hotelPrintFisaClientAtCheckIn){
			boolean tratament=DialogUtils.confirmDialog(parent, "Tiparim fisa tratament", LangRoAll.confirmare);
			boolean legitimatie=DialogUtils.confirmDialog(parent, "Tiparim legitimatie masa", LangRoAll.confirmare);
			if (tratament||legitimatie){
				tiparesteFisaClient(selectedItem2,table.getLabel(),tratament,legitimatie);
			}
			
			
		}
		
		// Reloads the form from the database, which refreshes previousStatus, camereMultiple and
		// the toEdit values for the next save.
		setFields(table, waiter);
	}
	protected TipPlataPanelInterface buildPlatiInterface(){
		// Payment panel events come back to this form through a callback object bound to it.
		return new PaymentPanelCallback(this);
	}
	
	
}
