/*
 * Drives the hotel room screen built on the touch order base class. It loads a room's open order
 * and reservation into client, period, tariff and services fields, lets staff check in or save the
 * stay, add daily accommodation and other products to the preorder, invoice or pay selected rows,
 * and check out. setFields is the hub: it reads the reservation for the current order and room
 * into the form and into the shared state idCalendar, previousStatus, currentRezervareBean,
 * camereMultiple and tarifFieldsEnabled, which the save, product, payment and total logic consult.
 * Saving goes through salveazaTot, which writes the reservation and then calls setFields again so
 * the form shows what was stored. Grouped rooms in camereMultiple widen sales, payments and the
 * night count to all of them.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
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
import javax.swing.table.TableColumnModel;

import mseries.Calendar.MDefaultPullDownConstraints;
import mseries.ui.MDateEntryField;

import net.miginfocom.swing.MigLayout;

import ro.ixsanix.acces.contracte.ContracteLogic;
import ro.ixsanix.clienti.AltAct;
import ro.ixsanix.clienti.BiCi;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.clienti.ValoareContClient;
import ro.ixsanix.clienti.gui.ClientEditDialog;
import ro.ixsanix.clienti.gui.ClientEditPanelProvider;
import ro.ixsanix.clienti.gui.IstoricClientPanel;
import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;
import ro.ixsanix.clienti.gui.PersJuridicaAddEditPanel;
import ro.ixsanix.facturi.Delegat;
import ro.ixsanix.facturi.gui.AddFacturaDialog;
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
import ro.ixsanix.restaurant.gui.OrdineServireDialog;
import ro.ixsanix.restaurant.gui.SeparaProduseDialog;
import ro.ixsanix.restaurant.gui.touch2.TipPlataPanelInterface;
import ro.ixsanix.restaurant.gui.touch2.TouchOrder2;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.modules.rezervari.AvansStornatInterface;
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
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.TipCont;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.CardInputDialog;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.MultipleSelectionPanel;
import ro.ixsanix.utils.gui.keypad.VirtualKeypad2;
import ro.ixsanix.utils.gui.selector.DataProvider2;
import ro.ixsanix.utils.gui.selector.Selector2;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlata;

/**
 * Extends the touch order screen; the inherited order, table, waiter, keypad kp and the order and
 * preorder table models are shared with the base class and read throughout.
 */
public class HotelOrder extends TouchOrder2 {

	/**
	 * Tooltip texts for the lock button and captions for the view toggle; enableTarifFields shows
	 * the lock text for the action the next click performs, and the toggle button names the view a
	 * click switches to.
	 */
	public static final String BLOCHEAZA_TEXT = "Blocheaza Tarif";
	public static final String DEBLOCHEAZA_TEXT = "Deblocheaza Tarif";
	public static final String DESFASURAT_TEXT = "Desfasurat";
	public static final String CUMULAT_TEXT = "Cumulat";

	private XComboBox clienti;
	private FilterableComboBoxModel clientsComboModel;

	private XComboBox agentii;
	private FilterableComboBoxModel agentiiComboModel;

	private JComboBox sex;
	private JComboBox grup;
	private JTextField adresa;

	private JTextField tarifActual;
	private JTextArea comentarii;

	private JComboBox produse;
	private JComboBox promotie;

	private MDateEntryField _startDayTextField;
	private MDateEntryField _stopDayTextField;

	private JTextField numarPersoane;

	/**
	 * Id of the reservation shown in the form, or -1 when none is loaded; salveazaTot updates that
	 * reservation when it is not -1 and adds a new one otherwise, and the lock button, transfer
	 * and meal table key on it.
	 */
	private int idCalendar = -1;
	/**
	 * Status of the loaded reservation as read in setFields, -1 after a reset; salveazaTot refuses
	 * checkin for 4, 5 and 6, refuses any save for 6, and asks for extra confirmation on date or
	 * client changes for 4 and 5.
	 */
	private int previousStatus = -1;

	private JTable meseTable;
	private AbstractTM meseTm;

	private JButton checkin;
	/**
	 * Start, stop and client of the reservation as loaded, kept so salveazaTot can detect a
	 * shortened checkout or a changed client or start date against what is stored; all three are
	 * null after a reset, which skips those checks.
	 */
	private Timestamp toEditStopT;
	private Timestamp toEditStartT;
	private Client toEditClient;

	private JButton desfasuratButton;
	private JButton factura;
	private JButton proforma;

	private JButton imparte;
	private JButton blocheazaTarif;
	private JButton tarife;
	private JButton modificaAgentie;
	private JButton addAgentieButton;
	private JButton promoNou;
	private JButton modificaTarifActual;

	private Insets buttonMargins = new Insets(1, 1, 1, 1);
	/**
	 * True while the tariff is unlocked and its fields editable; setFields derives it from the
	 * reservation's locked flag. productChosen refuses products while it is true, and the lock
	 * button sends its current value as the new locked state, so each click toggles it.
	 */
	private boolean tarifFieldsEnabled = true;

	/**
	 * True for the grouped sale view, false for the detailed one; refreshOrderSales passes it to
	 * getSales and clears or keeps the preparation text to match.
	 */
	private boolean cumulat = true;

	/**
	 * Reservation id remembered with transferSource during the first step of a room transfer,
	 * consumed and reset to -1 in the second step.
	 */
	private int calendarSource = -1;
	/**
	 * Reservations shown together: after setFields loads a reservation it holds the associated
	 * rooms plus the current one, and it is empty after a reset. While it is not empty, sales,
	 * payments, totals and the night count cover all of its orders instead of the current order
	 * alone.
	 */
	private Vector<RezervareBean> camereMultiple = new Vector<>();
	/**
	 * Reservation found for the current order and room in setFields, or null; invoice and payment
	 * code read its calendar id and flag its advance as reversed after printing.
	 */
	private RezervareBean currentRezervareBean = null;
	private JTextArea detaliiRezervareTA;

	/**
	 * Passes false for both extra base flags, then sets the inherited fields and chooses which
	 * base buttons appear: transfer on, guest count and waiter change off.
	 */
	public HotelOrder(RestLogic logic, HotelCamerePanel main, VpConfig config, Vector sectii) {
		super(logic, main, config, sectii, false, false);
		this.logic = logic;
		this.main = main;
		this.config = config;
		this.sectii = sectii;
		showTransferButton = true;
		showNumarPersoaneButton = false;
		showSchimbaOspatarButton = false;
	}

	private JPanel getInfosPanel() {
		JPanel result = new JPanel(new MigLayout(""));
		detaliiRezervareTA = new JTextArea(9, 20);
		detaliiRezervareTA.setLineWrap(true);
		detaliiRezervareTA.setWrapStyleWord(false);
		JPanel wrapper = GuiUtils.buildJTextAreaWithWrapper(detaliiRezervareTA);
		result.add(new JScrollPane(wrapper), "growx,growy");
		result.setBorder(new TitledBorder("Detalii"));
		return result;
	}

	/**
	 * Builds the right half in a two-column MigLayout: client panel beside the period and services
	 * tabs, tariff panel spanning two rows beside the details and action buttons, then the product
	 * selector beside a numeric keypad. That keypad kp is the quantity and price source for
	 * productChosen, the mouse listeners and getValueForPlata.
	 */
	private JPanel getRightPanel() {
		JPanel result = new JPanel(new MigLayout("ins 0, gap 1px 3px", "[grow] [shrink 0]"));

		result.add(getClientiPanel(), "grow");

		JTabbedPane tabs1 = new JTabbedPane();

		tabs1.addTab("Perioada", getPerioadaPanel());
		tabs1.addTab("Servicii", getServiciiPanel());
		result.add(tabs1, "wrap");

		result.add(getTarifePanel(), "spany 2, grow");

		result.add(getInfosPanel(), "wrap");

		result.add(getButtonsPanel(), "skip 1, wrap");

		// Called for its side effect of creating the comentarii text area that completeIstoric
		// writes into; the panel it returns is not placed here, and without this call
		// completeIstoric would meet a null field.
		buildIstoricPanel();
		JPanel selector = getSelectorPanel();
		result.add(selector, "grow");
		kp = new VirtualKeypad2(VpConfig.getInstance().touchSelectorFontSize, true);
		result.add(kp, "wrap");

		return result;
	}

	/**
	 * Saving needs an open order: the base save runs with stayPut forced to true so the screen
	 * remains on this room, then salveazaTot writes the reservation as a non-checkin save. Without
	 * an order it only shows an error asking for checkin first.
	 */
	@Override
	protected void marcaj(boolean triggeredByNota, Component panel, boolean stayPut) {
		if (order != null) {
			super.marcaj(triggeredByNota, panel, true);
			salveazaTot(this, false);
		} else {
			DialogUtils.errorDialog(this, "Faceti Checkin Intai", LangRoAll.nuPotContinua);
		}
	}

	/**
	 * Fills the form from a calendar cell: dates, client and its comment history, meal services
	 * for the cell's reservation, tariff product, promotion (first entry when the id is not
	 * positive), guest count, tariff, agency, details and group. It sets idCalendar but leaves
	 * previousStatus, currentRezervareBean, camereMultiple and the edit snapshot untouched, and
	 * reapplies the current lock state without recomputing it.
	 */
	public void setToEdit(ListaCamereCell cell) {
		_startDayTextField.setValue(cell.getStart());
		_stopDayTextField.setValue(cell.getStop());
		Client c = cell.getClient();
		clienti.setSelectedItem(c);
		if (c != null) {
			completeIstoric(c.getId());
		}
		idCalendar = cell.getIdCalendar();
		meseTm.refresh(RezervariLogic.getInstance().getRezervariMeseViews(idCalendar));
		Product p = NomeclaturaLogic.getInstance().getProductById(cell.getIdProduct());
		produse.setSelectedItem(p);

		int idPromo = cell.getIdPromotion();
		if (idPromo > 0) {
			Promotion prom = PromotionLogic.getInstance().getPromotionById(idPromo);
			promotie.setSelectedItem(prom);
		} else {
			promotie.setSelectedIndex(0);
		}
		RezervareBean bean = cell.getInfo();
		numarPersoane.setText(bean.getNumarPersoane() + "");
		tarifActual.setText(Utils.getString2Decimals(bean.getTarif()));
		int idAg = bean.getIdAgentie();
		if (idAg > 0) {
			Client ag = ClientLogic.getInstance().getClientById(idAg);
			agentii.setSelectedItem(ag);
		} else {
			agentii.setSelectedItem(null);
		}

		enableTarifFields(tarifFieldsEnabled);

		detaliiRezervareTA.setText(cell.getInfo().getDetaliiRezervare());
		int idGrup = bean.getIdGrup();
		HotelGroup hg = RezervariLogic.getInstance().getHotelGroupById(idGrup);
		if (hg != null) {
			grup.setSelectedItem(hg);
		} else {
			grup.setSelectedIndex(0);
		}
	}

	@Override
	protected int checkNotaAlreadyOpened() {
		return 1;
	}

	/**
	 * Loads the form for room t: after the base class sets the order, the group list is reloaded
	 * and the reservation for the order and room is looked up. A found reservation fills every
	 * field and the shared state; no order, or an order without a reservation, resets the form to
	 * today's date with empty values and an unlocked tariff. It ends by applying the lock state to
	 * the tariff controls.
	 */
	@Override
	protected void setFields(Table t, User w) {
		super.setFields(t, w);
		boolean mustResetAll = true;
		ComboUtils.replaceItemsForCombo(grup, RezervariLogic.getInstance().getAllActiveGroups());
		if (order != null) {
			Client c = ClientLogic.getInstance().getClientById(order.getIdClient());
			clienti.setSelectedItem(c);
			if (c != null) {
				completeIstoric(c.getId());
			}
			// A null result here leaves mustResetAll true, so the form is cleared even though an
			// order exists.
			currentRezervareBean = RezervariLogic.getInstance().getCurrentRezervareForOrder(order.getId(), table.getId());
			if (currentRezervareBean != null) {
				mustResetAll = false;
				toEditStopT = currentRezervareBean.getStop();
				toEditStartT = currentRezervareBean.getStart();
				toEditClient = c;
				idCalendar = currentRezervareBean.getIdCalendar();
				_startDayTextField.setValue(currentRezervareBean.getStart());
				_stopDayTextField.setValue(currentRezervareBean.getStop());
				previousStatus = currentRezervareBean.getStatus();
				RezervariLogic.getInstance().getLongStringForSex(currentRezervareBean.getIdSex());
				Product p = NomeclaturaLogic.getInstance().getProductById(currentRezervareBean.getIdProduct());
				produse.setSelectedItem(p);

				if (currentRezervareBean.getIdPromo() > 0) {
					Promotion prom = PromotionLogic.getInstance().getPromotionById(currentRezervareBean.getIdPromo());
					promotie.setSelectedItem(prom);
				} else {
					promotie.setSelectedIndex(0);
				}

				meseTm.refresh(RezervariLogic.getInstance().getRezervariMeseViews(idCalendar));

				numarPersoane.setText(currentRezervareBean.getNumarPersoane() + "");
				tarifActual.setText(Utils.getString2Decimals(currentRezervareBean.getTarif()));
				int idAg = currentRezervareBean.getIdAgentie();
				if (idAg > 0) {
					Client ag = ClientLogic.getInstance().getClientById(idAg);
					agentii.setSelectedItem(ag);
				} else {
					agentii.setSelectedItem(null);
				}

				// A locked reservation disables the tariff fields; enableTarifFields at the end of
				// the method applies this.
				tarifFieldsEnabled = !currentRezervareBean.isTarifBlocat();
				// Associated rooms are fetched and the current reservation appended, so
				// camereMultiple is not empty after a reservation loads and the multi-room paths
				// in refreshOrderSales, getNrDays and the payment helpers take over.
				camereMultiple = RezervariLogic.getInstance().getCamereAsociate(currentRezervareBean.getIdCalendar());
				camereMultiple.add(currentRezervareBean);

				detaliiRezervareTA.setText(currentRezervareBean.getDetaliiRezervare());
				int idGrup = currentRezervareBean.getIdGrup();
				HotelGroup hg = RezervariLogic.getInstance().getHotelGroupById(idGrup);
				if (hg != null) {
					grup.setSelectedItem(hg);
				} else {
					grup.setSelectedIndex(0);
				}
			} else {
				mustResetAll = true;
			}
		}
		// Reset branch: clears the snapshot used for change detection, sets both dates to today
		// and refreshes the meal table with id -1, the same call display makes before any
		// reservation is known.
		if (mustResetAll) {
			tarifFieldsEnabled = true;
			idCalendar = -1;
			previousStatus = -1;
			_startDayTextField.setValue(new Date());
			_stopDayTextField.setValue(new Date());
			meseTm.refresh(RezervariLogic.getInstance().getRezervariMeseViews(idCalendar));
			promotie.setSelectedIndex(0);
			toEditStopT = null;
			toEditStartT = null;
			toEditClient = null;
			agentii.setSelectedItem(null);
			numarPersoane.setText("");
			tarifActual.setText("");
			camereMultiple = new Vector<>();
			detaliiRezervareTA.setText("");
			if (idCalendar <= 0) {
				grup.setSelectedIndex(0);
			}
		}
		enableTarifFields(tarifFieldsEnabled);
		getPlatiForCurrentView();
	}

	/**
	 * Enables or disables, as one set, every control that shapes the tariff; the lock button
	 * itself is not switched here, so the lock can be reversed.
	 */
	private void enableTarifFields(boolean enabled) {
		numarPersoane.setEnabled(enabled);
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

		if (enabled) {
			blocheazaTarif.setToolTipText(BLOCHEAZA_TEXT);
		} else {
			blocheazaTarif.setToolTipText(DEBLOCHEAZA_TEXT);
		}
	}

	/**
	 * Returning to the room map also clears the client and sex selection so the next room opens
	 * without them.
	 */
	@Override
	protected void goToMese() {
		super.goToMese();
		clienti.setSelectedItem(null);
		sex.setSelectedIndex(0);
	}

	/**
	 * Two-level product picker: level 0 lists categories (from sectii when given, otherwise
	 * subcategories of the selection), level 1 lists products of the chosen category, and picking
	 * a product reaches level 2, which hands it to productChosen. Sizes, fonts and minimum button
	 * sizes come from the configuration per level, with 0 for levels not listed.
	 */
	@Override
	protected JPanel getSelectorPanel() {
		DataProvider2 fullDataProvider = new DataProvider2() {
			@Override
			public int getLinesPerPage(int level) {
				switch (level) {
				case 0:
					return config.selector2Level2LinesPerPage;
				case 1:
					return config.selector2Level3LinesPerPage;
				}
				return 0;
			}

			@Override
			public int getItemsPerLine(int level) {
				switch (level) {
				case 0:
					return config.selector2Level2ItemsPerLine;
				case 1:
					return config.selector2Level3ItemsPerLine;
				}
				return 0;
			}

			@Override
			public int getFontSize(int level) {
				switch (level) {
				case 0:
					return config.selector2Level2FontSize;
				case 1:
					return config.selector2Level3FontSize;
				}
				return 0;
			}

			@Override
			public int getFontStyle(int level) {
				return Font.BOLD;
			}

			@Override
			public int getMaxLevels() {
				return 2;
			}

			@Override
			public String getTitle(int level) {
				switch (level) {
				case 0:
					return LangRoAll.categorii;
				case 1:
					return LangRoAll.produse;
				}
				return "";
			}

			@Override
			public Vector getData(int level, Object selection) {
				switch (level) {
				case 0:
					if (sectii != null && sectii.size() > 0) {
						return NomeclaturaLogic.getInstance().getCategoriiNaturalOrder(sectii);
					} else {
						return getSubcategoriesRow(selection);
					}
				case 1:
					return getProductsRow(selection);
				// Level 2 is the product itself: it is added through productChosen and null is
				// returned since there is nothing further to list.
				case 2:
					productChosen(selection, GuiUtils.currentFrame);
					return null;
				}
				return new Vector<>();
			}

			@Override
			public int getMinBtnHeight(int level) {
				switch (level) {
				case 0:
					return config.selector2Level1MinHeight;
				case 1:
					return config.selector2Level2MinHeight;
				case 2:
					return config.selector2Level3MinHeight;
				}
				return 0;
			}

			@Override
			public int getMinBtnWidth(int level) {
				switch (level) {
				case 0:
					return config.selector2Level1MinWidth;
				case 1:
					return config.selector2Level2MinWidth;
				case 2:
					return config.selector2Level3MinWidth;
				}
				return 0;
			}
		};
		produsePrincipaleSelector = new Selector2(fullDataProvider);
		return produsePrincipaleSelector;
	}

	/**
	 * Adds the picked product to the preorder, but only once the tariff is locked. A product in
	 * the same category as the selected tariff type is treated as accommodation: it is replaced by
	 * the tariff product at the typed tariff (or priced 0 when its code is the configured
	 * stay-interruption code) and added one unit per day, each dated. Other products go in once
	 * with the keypad quantity at the committed price.
	 */
	@Override
	protected void productChosen(Object selection, Component panel) {
		if (tarifFieldsEnabled) {
			DialogUtils.errorDialog(this, "Tarif neblocat", LangRoAll.nuPotContinua);
			return;
		}
		Product toAddProduct = (Product) selection;

		double pret = logic.getPriceForProductCommit(toAddProduct.getId());
		String detaliiProdus = "";
		long now = System.currentTimeMillis();
		boolean addOneByOne = false;
		Product tipTarif = (Product) produse.getSelectedItem();
		// Example: tariff type T is in category 7 and the picked product is in category 7 with an
		// ordinary code, so T is added at the price typed in tarifActual rather than the picked
		// product's price.
		if (tipTarif.getIdCategorie() == toAddProduct.getIdCategorie()) {
			int codProdusIntrerupereSejur = config.hotelCodProdusIntrerupereSejur;
			if (toAddProduct.getCod() == codProdusIntrerupereSejur) {
				pret = 0;
			} else {
				toAddProduct = tipTarif;
				pret = Utils.parseDouble(tarifActual.getText());
			}
			addOneByOne = true;
		}
		double cantitateCurenta = 1;
		if (kp.getValue() > 0) {
			cantitateCurenta = kp.getValue();
		}
		kp.reset();
		// Quantity splitting: keypad 2.5 adds 1, 1 and 0.5, each placed on the day slot
		// getRightTimeForMarcatProduct returns and labelled with that date. A negative slot, or a
		// missing-accommodation error shown to the user, stops the loop; units already added stay
		// in the preorder.
		if (addOneByOne) {
			while (cantitateCurenta > 0) {
				double cantToAdd = cantitateCurenta >= 1 ? 1 : cantitateCurenta;
				try {
					int newSlot = getRightTimeForMarcatProduct(toAddProduct);
					if (newSlot >= 0) {
						now = getDate(newSlot);
						detaliiProdus = " " + Formatters.DATE_FORMAT_RO.format(new Date(now)) + " ";
						addLaPrecomanda(toAddProduct, cantToAdd, pret, panel, detaliiProdus, now);
						cantitateCurenta -= cantToAdd;
						continue;
					} else {
						return;
					}
				} catch (CazariLipsaException e) {
					RezervariLogic.showCazariLipsaError(e);
					return;
				}
			}
		} else {
			addLaPrecomanda(toAddProduct, cantitateCurenta, pret, panel, detaliiProdus, now);
		}
	}

	/**
	 * Asks RezervariLogic for the day index of the next accommodation unit, given the stay dates,
	 * the preorder sales and the room; an unparsable date is logged and reported as -1, which
	 * productChosen treats as a stop.
	 */
	private int getRightTimeForMarcatProduct(Product p) throws CazariLipsaException {
		try {
			Date cazareStop = _stopDayTextField.getValue();
			Date cazareStart = _startDayTextField.getValue();
			return RezervariLogic.getInstance().getRightTimeForMarcatProduct(p, order, cazareStart, cazareStop, preorderTm.getAllSales(), -1, table);
		} catch (ParseException e) {
			Logger.logException(this, e);
			return -1;
		}
	}

	/**
	 * Turns a day index into a time counted from the start date; an unparsable start date is
	 * logged and gives -1.
	 */
	private long getDate(int days) {
		try {
			Date cazareStart = _startDayTextField.getValue();
			return RezervariLogic.getInstance().getDate(days, cazareStart);
		} catch (ParseException e) {
			Logger.logException(this, e);
			return -1;
		}
	}

	/**
	 * Counts days as the sum of DateUtils.getDaysInPerioada sizes for every reservation in
	 * camereMultiple plus the period now in the date fields. updateOrderTotal compares this with
	 * the accommodation units in the order to decide whether checkout is allowed. A parse error
	 * from either date field propagates to the caller.
	 */
	private int getNrDays() throws ParseException {
		int nrOfDays = 0;
		for (RezervareBean rezervareBean : camereMultiple) {
			Vector<Date> daysBetween = DateUtils.getDaysInPerioada(rezervareBean.getStart(), rezervareBean.getStop());
			nrOfDays += daysBetween.size();
		}
		Date start = _startDayTextField.getValue();
		Date stop = _stopDayTextField.getValue();
		Vector<Date> daysBetween = DateUtils.getDaysInPerioada(start, stop);
		nrOfDays += daysBetween.size();
		return nrOfDays;
	}

	/**
	 * Clears the selection flags used by invoice and payment selection; run after each reload so
	 * new rows start unselected.
	 */
	private void clearSelection() {
		for (Sale sale : (Vector<Sale>) orderTm.getAllSales()) {
			sale.setSelectedForIntermediara(false);
		}
	}

	/**
	 * Lays out the detail strip above a split pane of the inherited tabs and the right panel, then
	 * fills the combos. The right panel is built first because the listeners and refresh calls
	 * below use the combo models, meal table and imparte button it creates. The two ClientLogic
	 * listeners keep the client and agency lists in step with client data changes.
	 */
	@Override
	protected void display() {

		setLayout(new MigLayout("ins 0, gap 1px 3px", "grow", "[] [grow]"));
		add(getDetaliiPanel(), "wrap");
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, getTabs(), getRightPanel());
		splitPane.setDividerLocation(0.5);
		add(splitPane, "grow, growx, growy");

		ClientLogic clientLogic = ClientLogic.getInstance();
		// The first listener reloads natural persons into the client combo, the second legal
		// persons into the agency combo.
		clientLogic.addListener(new EventListener() {
			@Override
			public String getName() {
				return "EditRezervare_persJuridice";
			}

			@Override
			public void dataChanged() {
				clientsComboModel.refresh(ClientLogic.getInstance().getAllPersFiziceSorted());
			}
		}, 41);

		clientLogic.addListener(new EventListener() {
			@Override
			public String getName() {
				return "EditRezervare_persFizice";
			}

			@Override
			public void dataChanged() {
				agentiiComboModel.refresh(ClientLogic.getInstance().getAllPersJuridiceSorted());
			}
		}, 42);

		clientsComboModel.refresh(ClientLogic.getInstance().getAllPersFiziceSorted());
		agentiiComboModel.refresh(ClientLogic.getInstance().getAllPersJuridiceSorted());

		ComboUtils.replaceItemsForCombo(sex, RezervariLogic.getInstance().buildSexItems(), false);

		ComboUtils.replaceItemsForCombo(promotie, PromotionLogic.getInstance().getPromotions());

		String categorieTarife = VpConfig.getInstance().hotelCategorieTarife;
		Categorie categorie = NomeclaturaLogic.getInstance().getCategoryByName(categorieTarife);
		if (categorie != null) {
			ComboUtils.replaceItemsForCombo(produse, NomeclaturaLogic.getInstance().getProductsForCategorie(categorie), false);
		}

		meseTm.refresh(RezervariLogic.getInstance().getRezervariMeseViews(-1));

		ComboUtils.replaceItemsForCombo(grup, RezervariLogic.getInstance().getAllActiveGroups());

		// Splitting products is gated by an admin login when passwordForSeparaProduse is set;
		// after the dialog the sales, total and tabs are reloaded and the table scrolled.
		imparte.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent ev) {
				if (order != null) {
					User supervizor = null;
					if (config.passwordForSeparaProduse) {
						supervizor = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
					}
					if (supervizor != null || !config.passwordForSeparaProduse) {
						if (order != null) {
							new SeparaProduseDialog(logic, table);
							refreshOrderSales();
							updateOrderTotal();
							changeTabs(order);
							scrollOrderJTable();
						}
					}
				} 
			}
		});

		// Column 0 of both the preorder and order tables is squeezed to zero width.
		TableColumnModel colModel = preorderJTable.getColumnModel();
		colModel.getColumn(0).setMaxWidth(0);
		colModel = orderJTable.getColumnModel();
		colModel.getColumn(0).setMaxWidth(0);
	}

	/**
	 * With no grouped rooms the current order's sales are loaded with the client filter; in the
	 * grouped view their preparation text is cleared, and each takes the current reservation's
	 * calendar id when one is loaded. With grouped rooms the sales of every room are merged
	 * instead. Either way the table is replaced and all selection flags cleared.
	 */
	@Override
	protected void refreshOrderSales() {
		Vector<Sale> sales = new Vector<>();
		if (camereMultiple.size() <= 0) {
			sales = order == null ? new Vector<Sale>() : logic.getSales(order.getId(), cumulat, -1, new HotelOrderSaleInterface(), clientFilter1);
			for (Sale sale : sales) {
				if (cumulat) {
					sale.setModPreparare(null);
				}
				if (currentRezervareBean != null) {
					sale.setIdCalendar(currentRezervareBean.getIdCalendar());
				}
			}
		} else {
			sales = getSalesForCamereMultiple(camereMultiple);
		}
		orderTm.updateTable(sales);
		clearSelection();
	}

	/**
	 * Loads each room's sales without a client filter (-1) and overwrites the preparation text
	 * with the room name, or "room - text" in the detailed view when the sale had a non-blank
	 * text, so each row shows its room. Each sale also takes its room's calendar id.
	 */
	private Vector<Sale> getSalesForCamereMultiple(Vector<RezervareBean> camereMultiple) {
		Vector<Sale> allSales = new Vector();
		for (RezervareBean rb : camereMultiple) {
			Vector<Sale> sales = logic.getSales(rb.getIdOrder(), cumulat, -1, new HotelOrderSaleInterface(), -1);
			for (Sale sale : sales) {
				String detalii = rb.getNumeCamera();
				if (!cumulat) {
					String mp = sale.getModPreparare();
					if (Validators.correctString(mp)) {
						detalii = rb.getNumeCamera() + " - " + mp;
					}
				}
				sale.setModPreparare(detalii);
				sale.setIdCalendar(rb.getIdCalendar());
			}
			allSales.addAll(sales);
		}
		// Sorted by that label ignoring case, then by product name, so one room's rows stay
		// together: rows labelled "A1" come before "B2 - extra".
		Collections.sort(allSales, new Comparator<Sale>() {
			@Override
			public int compare(Sale o1, Sale o2) {
				int c1 = o1.getModPreparare().compareToIgnoreCase(o2.getModPreparare());
				if (c1 == 0) {
					return o1.getProductName().compareToIgnoreCase(o2.getProductName());
				} else {
					return c1;
				}
			}
		});
		return allSales;
	}

	/**
	 * Shows operator, room, client and promotion values in bold red, sized by
	 * touch2ClientFontSize.
	 */
	@Override
	protected JPanel getDetaliiPanel() {

		JPanel result = new JPanel(new MigLayout(""));
		Font font = new Font(null, Font.BOLD, VpConfig.getInstance().touch2ClientFontSize);
		result.add(new JLabel(LangRoAll.operator + ": "));
		ospatarText = new JLabel();
		// Each value label is added to this panel and then to result; Swing removes a component
		// from its old parent when it is added to a new one, so the labels end up only in result.
		add(ospatarText, "");
		ospatarText.setForeground(Color.RED);
		ospatarText.setFont(font);
		result.add(ospatarText, "");

		result.add(new JLabel("Camera: "));
		tableText = new JLabel();
		add(tableText, "");
		tableText.setForeground(Color.RED);
		tableText.setFont(font);
		result.add(tableText, "");

		result.add(new JLabel(LangRoAll.client + ": "));
		clientText = new JLabel();
		add(clientText, "");
		clientText.setForeground(Color.RED);
		clientText.setFont(font);
		result.add(clientText, "");

		result.add(new JLabel(LangRoAll.promotie + ": "));
		promoText = new JLabel();
		add(promoText, "");
		promoText.setForeground(Color.RED);
		promoText.setFont(font);
		result.add(promoText, "");

		return result;
	}

	/**
	 * Wraps the two date texts exactly as typed as "(start - stop)", used in the invoice delegate
	 * label and in the receipt's delivery address.
	 */
	private String getPerioadaForPrint() {
		String start = _startDayTextField.getText();
		String stop = _stopDayTextField.getText();
		return "(" + start + " - " + stop + ")";
	}

	/**
	 * Creates the hotel buttons after the base ones and renames the inherited buttons; incasat
	 * becomes Checkout and marcaj the save action. imparte is created here, but its listener is
	 * attached in display, after getRightPanel has called getButtonsPanel and thus this method.
	 */
	@Override
	protected void initButtons() {
		super.initButtons();
		final Component panel = this;
		desfasuratButton = new JButton(DESFASURAT_TEXT);
		// Toggles the view and reloads; the caption then names the view the next click switches
		// to.
		desfasuratButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				cumulat = !cumulat;
				refreshOrderSales();
				updateOrderTotal();
				if (cumulat) {
					desfasuratButton.setText(DESFASURAT_TEXT);
				} else {
					desfasuratButton.setText(CUMULAT_TEXT);
				}
			}
		});

		checkin = new JButton("Checkin");

		checkin.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				salveazaTot(panel, true);
			}
		});

		factura = new JButton(LangRoAll.factura);

		factura.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				if (order != null) {
					// Invoicing needs an order with a client. Rows come from setSelectedVectors:
					// only sales not yet invoiced qualify, and unpaid ones raise a confirmation
					// unless hotelSaleFacturataBeforeIncasata is set.
					if (order.getIdClient() > 0) {
						Vector<Integer> selectedForIntermediara = new Vector<Integer>();
						Vector<Sale> selectedSales = new Vector<Sale>();
						final AtrFloat value = new AtrFloat();
						setSelectedVectors(selectedForIntermediara, selectedSales, value, new SelectSaleInterface() {
							@Override
							public boolean canSelectSale(Sale s) {
								return !s.isFacturata();
							}

							@Override
							public String prequisitesNotMet(Sale s) {
								if (VpConfig.getInstance().hotelSaleFacturataBeforeIncasata || s.isPrinted()) {
									// all fine, continue
									return null;
								} else {
									return "Produsul " + s.getProductName() + " nu este achitat. " + "Continuam";
								}
							}

							@Override
							public String errorMessageSelectionNoResults() {
								return "Toate produsele selectate sunt deja facturate";
							}
						});
						if (selectedSales.size() > 0) {
							try {
								Vector<NoteView> newData = RezervariLogic.getInstance().getFacturaItemsWrapper(order.getId(), selectedSales, panel,
										currentRezervareBean, new AvansStornatInterface() {
											@Override
											public boolean isAvansStornat(RezervareBean bean) {
												return bean.isStornatAvansFactura();
											}
										});

								User emitent = waiter;
								if (config.touch2FacturaRequestEmitent) {
									emitent = UsersLogic.getInstance().requestWaiterLogin(GuiUtils.currentFrame, true, true);
								}
								int idClient = order.getIdClient();
								// With an agency selected the invoice goes to the agency, while
								// the delegate details still come from the guest on the order.
								if (ComboUtils.anythingButAllSelected(agentii)) {
									Client agentie = (Client) agentii.getSelectedItem();
									idClient = agentie.getId();
								}
								// The order's client is cast to a natural person; the delegate
								// label joins guest, room label and period, and identity data
								// comes from the ID card when there is one, otherwise from the
								// passport fields.
								ClientPersFizica cpf = (ClientPersFizica) ClientLogic.getInstance().getClientById(order.getIdClient());
								Delegat delegat = new Delegat();

								String perioada = getPerioadaForPrint();
								delegat.setLabel(cpf.toString() + " " + table.getLabel() + " " + perioada);
								delegat.setIdPersFizica(cpf.getIdPersFizica());
								int idBi = cpf.getIdBuletin();
								if (idBi > 0) {
									BiCi bi = ClientLogic.getInstance().getBiCiById(idBi);
									delegat.setNrBi(bi.getNumarul());
									delegat.setSerBi(bi.getSeria());
									delegat.setPolitia(bi.getSectia());
								} else {
									int idAct = cpf.getIdPassport();
									if (idAct > 0) {
										AltAct altAct = ClientLogic.getInstance().getPassportById(idAct);
										delegat.setNrBi(altAct.getSeria());
										delegat.setSerBi(altAct.getTipAct());
									}
								}
								// Payment text: with invoicing before payment the operator types
								// it as type=amount, otherwise it is built from the selected
								// sales.
								String modPlata = "Neachitat";
								if (VpConfig.getInstance().hotelSaleFacturataBeforeIncasata) {
									String result = DialogUtils.inputDialog(panel, "Neachitat", "Introduceti tipul de plata in forma <tip plata>=<suma>");
									modPlata = result;
								} else {
									modPlata = RezervariLogic.getInstance().buildModPlata(selectedSales);
								}
								if (emitent != null) {
									new AddFacturaDialog(true, panel, newData, idClient, emitent, delegat, modPlata);
								}
								// Sales are flagged invoiced only after the operator confirms the
								// invoice went through; the reservation's invoice advance is also
								// marked reversed, the flag the AvansStornatInterface passed to
								// getFacturaItemsWrapper reads on later invoices.
								if (DialogUtils.confirmDialog(panel, "Ati Facturat ok", LangRoAll.confirmare)) {
									logic.setSalesFacturate(selectedSales);
									RezervariLogic.getInstance().setAvansStornatFactura(currentRezervareBean.getIdCalendar());
									currentRezervareBean.setStornatAvansFactura(true);
									refreshOrderSales();
								}
							} catch (HotelNrNoptiZeroException e1) {
								Logger.logException("HotelOrder", e1);
							}
						}
					} else {
						DialogUtils.errorDialog(panel, LangRoAll.alegetiUnClient, LangRoAll.nuPotContinua);
					}
				} else {
					DialogUtils.errorDialog(panel, LangRoAll.comandaGoala, LangRoAll.nuPotContinua);
				}

			}

		});
		proforma = new JButton(LangRoAll.proforma);

		nota.setText("Incasat");
		incasat.setText("Checkout");
		marcaj.setText(LangRoAll.salveaza);
		plan.setText(LangRoAll.inapoi);
		optiuni.setText(LangRoAll.optiuni);

		logout.setText(LangRoAll.logout);

		imparte = new JButton(LangRoAll.imparteNota);
	}

	/**
	 * Calls initButtons itself, so the buttons exist once this panel is built; they are laid out
	 * two per row.
	 */
	@Override
	protected JPanel getButtonsPanel() {
		initButtons();
		JPanel result = new JPanel(new MigLayout("ins 0, gap 1px 3px"));
		result.setBorder(new TitledBorder(LangRoAll.actiuni));
		result.add(checkin, "grow");
		result.add(marcaj, "wrap");
		result.add(factura, "grow");
		result.add(optiuni, "wrap");
		result.add(desfasuratButton, "grow");
		result.add(proforma, "wrap");
		result.add(plan, "grow");
		result.add(incasat, "wrap");

		return result;
	}

	/**
	 * Lets the operator pick a serving order; idServire is taken from the dialog and the caption
	 * updated. Nothing happens when no serving orders are defined.
	 */
	@Override
	protected JButton getServireButton() {
		JButton servireButton = new JButton(LangRoAll.grupare);
		servireButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				Vector os = logic.getOrdineServire(-1);
				if (os.size() > 0) {
					OrdineServireDialog dia = new OrdineServireDialog(5, os);

					idServire = dia.getIdServire();
					dia.dispose();
					setServireButtonText();
				}
			}

		});
		return servireButton;
	}

	/**
	 * Keeps the chosen rooms locally and stores the association for the current reservation id
	 * through RezervariLogic.
	 */
	private void setCamereSecundare(Vector<RezervareBean> camereSecundare) {
		camereMultiple = camereSecundare;

		RezervariLogic.getInstance().setCameraAsociate(idCalendar, camereSecundare);
	}

	/**
	 * Builds the options menu. Items for grouping rooms, transfer, card association, code
	 * printing, comments, details and the extra-stay notice are added unconditionally; account
	 * loading and balance settlement appear once per account type, and protocol, cash loading and
	 * discount depend on configuration. An exception while building is logged and the items added
	 * so far are returned.
	 */
	@Override
	protected JPopupMenu buildOptiuniPopup() {
		final JPanel panel = this;
		Font bonItemFont = new Font(null, Font.BOLD, config.touchKeypadFontSize + 6);
		JPopupMenu popup = new JPopupMenu();
		try {
			JMenuItem platesteSiAlteCamere = new JMenuItem("Plateste si alte camere");
			platesteSiAlteCamere.setFont(bonItemFont);
			popup.add(platesteSiAlteCamere);
			// Groups other active stays with this room, which must have at least one service. The
			// offered list is every active stay except the current one, with the rooms already
			// grouped preselected. The choice is stored, then setFields and refreshOrderSales
			// reload so sales and totals include the grouped rooms.
			platesteSiAlteCamere.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent ev) {

					Vector<Sale> sales = logic.getSales(order.getId(), cumulat, -1, new HotelOrderSaleInterface(), clientFilter1);
					if (sales.size() <= 0) {
						DialogUtils.errorDialog(panel, "Camera curenta nu are nici un serviciu.", LangRoAll.nuPotContinua);
						return;
					}
					Vector<RezervareBean> cazariActive = RezervariLogic.getInstance().getCazariActive(-1);
					cazariActive.remove(currentRezervareBean);
					Vector<RezervareBean> camereSecundare = new Vector<>();
					for (RezervareBean bean : camereMultiple) {
						camereSecundare.add(bean);
					}

					camereSecundare.remove(currentRezervareBean);
					MultipleSelectionPanel msp = new MultipleSelectionPanel(cazariActive, 6, camereSecundare);
					JDialog dialog = DialogUtils.getJDialogOKButton(new JScrollPane(msp), GuiUtils.currentFrame, "Adaugam camerele", 1.05);
					dialog.setVisible(true);
					Vector<RezervareBean> selected = msp.getSelectedItems();
					if (selected.size() <= 0) {
						DialogUtils.errorDialog(panel, "Nu ati ales nici o camera. Daca ati gresit repetati.", LangRoAll.nuPotContinua);
					}
					setCamereSecundare(selected);
					setFields(table, waiter);
					refreshOrderSales();
				}
			});
			// One load-account item per account type. Its handler needs an order with a client
			// and, when configured, an admin login. It sums the client's balance for that type,
			// settles any earlier debt or credit, then records the new amount.
			final Vector conturi = ClientLogic.getInstance().getAllConturi();
			for (int i = 0; i < conturi.size(); i++) {
				final TipCont tipCont = (TipCont) conturi.elementAt(i);
				JMenuItem contButton = new JMenuItem(LangRoAll.incarca + " " + tipCont.getLabel());
				contButton.setFont(bonItemFont);
				popup.add(contButton);
				contButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent ev) {
						if (order == null) {
							return;
						}
						if (order.getIdClient() == -1) {
							DialogUtils.errorDialog(panel, LangRoAll.alegetiUnClient, LangRoAll.nuPotContinua);
							return;
						}
						User supervizor = null;
						if (config.passwordForIncarcareCont) {
							supervizor = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
							DialogUtils.okFocusEaterDialog("Autentificare reusita !", LangRoAll.alimentareCont);
						}
						if (supervizor != null || !config.passwordForIncarcareCont) {
							// ok
						} else {
							return;
						}

						int idClient = order.getIdClient();
						Vector<ValoareContClient> conturiClient = ClientLogic.getInstance().getConturiClient(idClient, tipCont.getId());
						double suma = 0;
						for (ValoareContClient valoareContClient : conturiClient) {
							suma += valoareContClient.getValoare();
						}

						// A nonzero balance on a client with more than one active stay asks for
						// confirmation before the balance is touched.
						boolean maiMulteCamere = false;
						if (suma != 0) {
							Vector<RezervareBean> cazariActive = RezervariLogic.getInstance().getCazariActive(idClient);
							if (cazariActive.size() > 1) {
								if (!DialogUtils.confirmDialog(panel, "Acest client are " + cazariActive.size() + " camere cazate !! Continuam ?", LangRoAll.atentie)) {
									return;
								}
								maiMulteCamere = true;
							}
						}

						// Example: entries summing to -50 give a debt of 50; if collected, a
						// receipt for the fictive product is printed when the type has one, and a
						// +50 transaction brings the balance to 0 unless that printing reports
						// nothing to do. Declining offers writing it off with the same +50. A
						// positive balance of 30 can be cancelled with -30.
						if (suma < 0) {
							double dePlataIntai = -suma;
							DialogUtils.okDialog(panel, "Exista datorii anterioare in valoare de " + Utils.getString2Decimals(dePlataIntai), LangRoAll.atentie);
							if (DialogUtils.confirmDialog(panel, "Incasam datoria anterioara ", LangRoAll.confirmare)) {
								boolean somethingToDo = false;
								if (tipCont.getProdusFictiv() > 0) {
									somethingToDo = printBonFiscalAlimentareCont(panel, tipCont.getProdusFictiv(), dePlataIntai, table, waiter.getId(), order.getIdClient());
								} else {
									somethingToDo = true;
								}
								if (somethingToDo) {
									ClientLogic.getInstance().adaugaTranzactieClient(tipCont.getId(), order.getIdClient(), dePlataIntai, "Incasat datorie anterioara");
								}
							} else if (DialogUtils.confirmDialog(panel, "Uitam de datoria anterioara", LangRoAll.confirmare)) {
								ClientLogic.getInstance().adaugaTranzactieClient(tipCont.getId(), order.getIdClient(), dePlataIntai, "Uitam de datoria anterioara");
							}
						} else if (suma > 0) {
							DialogUtils.okDialog(panel, "Exista credit anterior in valoare de " + Utils.getString2Decimals(suma), LangRoAll.atentie);
							if (DialogUtils.confirmDialog(panel, "Anulam creditul anterior", LangRoAll.confirmare)) {
								ClientLogic.getInstance().adaugaTranzactieClient(tipCont.getId(), order.getIdClient(), -suma, "Anulare credit anterior");
							}
						}

						DialogUtils.okDialog(panel, "Introduceti suma de incarcat sau lasati liber pentru a renunta", LangRoAll.alimentareCont);
						String valueS = "";
						if (tipCont.getProdusFictiv() > 0) {
							double value = logic.getPriceForProductCommit(tipCont.getProdusFictiv());
							valueS = Utils.getString2Decimals(value);
						}
						String input = DialogUtils.inputDialog(panel, valueS, LangRoAll.valoare);

						// Blank or invalid input cancels silently. A negative amount is recorded
						// without a receipt; a positive one prints a receipt only if the type has
						// a fictive product and the operator agrees, and the transaction is
						// skipped when that printing reports nothing to do.
						try {
							if (Validators.correctDouble(input)) {
								double deIncarcat = Utils.parseDouble(input);
								boolean somethingToDo = false;
								if (deIncarcat < 0) {
									somethingToDo = true;
								} else if (tipCont.getProdusFictiv() > 0) {
									boolean printBF = DialogUtils.confirmDialog(panel, LangRoAll.tiparimBonFiscal, LangRoAll.confirmare);
									if (printBF) {
										somethingToDo = printBonFiscalAlimentareCont(panel, tipCont.getProdusFictiv(), deIncarcat, table, waiter.getId(), order.getIdClient());
									} else {
										somethingToDo = true;
									}
								} else {
									somethingToDo = true;
								}
								if (somethingToDo) {
									ClientLogic.getInstance().adaugaTranzactieClient(tipCont.getId(), order.getIdClient(), deIncarcat, "Alimentare cont");
								}
								setClientText();
							}
						} catch (final NumberFormatException e) {
							Logger.logException(this, e);
						}
					}

				});
				contButton.setFocusable(false);
			}

			// One collect-difference item per account type. A negative balance becomes a sale: the
			// configured difference product is added to the preorder at the debt amount, saved via
			// marcaj, and a matching positive transaction zeroes the account. A positive balance
			// is zeroed directly. Example: balance -120 adds the product at 120 and records +120.
			for (int i = 0; i < conturi.size(); i++) {
				final TipCont tipCont = (TipCont) conturi.elementAt(i);
				JMenuItem contButton = new JMenuItem("Incaseaza diferenta " + tipCont.getLabel());
				contButton.setFont(bonItemFont);
				popup.add(contButton);
				contButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent ev) {
						if (order == null) {
							return;
						}
						int idClient = order.getIdClient();
						if (idClient <= 0) {
							DialogUtils.errorDialog(panel, LangRoAll.alegetiUnClient, LangRoAll.nuPotContinua);
							return;
						}

						Vector<ValoareContClient> conturiClient = ClientLogic.getInstance().getConturiClient(idClient, tipCont.getId());
						double suma = 0;
						for (ValoareContClient valoareContClient : conturiClient) {
							suma += valoareContClient.getValoare();
						}
						double dePlataIntai = -suma;
						if (suma < 0) {
							DialogUtils.okDialog(panel, "Sold neachitat : " + Utils.getString2Decimals(dePlataIntai), LangRoAll.atentie);
							if (DialogUtils.confirmDialog(panel, "Incasam Soldul ", LangRoAll.confirmare)) {
								int cod = VpConfig.getInstance().hotelCodProdusDiferentaRestaurant;
								Product produsMasaServita = NomeclaturaLogic.getInstance().getProductByCod(cod);
								if (cod <= 0) {
									DialogUtils.errorDialog(panel, "Cod produs diferenta neconfigurat", LangRoAll.confirmare);
									return;
								}
								addLaPrecomanda(produsMasaServita, 1.0, dePlataIntai, panel, "");
								marcaj.doClick();
								ClientLogic.getInstance().adaugaTranzactieClient(tipCont.getId(), idClient, dePlataIntai, "Incasat datorie anterioara");
							}
						} else if (suma > 0) {
							ClientLogic.getInstance().adaugaTranzactieClient(tipCont.getId(), idClient, -suma, "Corectie sold la zero");
						}
						setClientText();
						updateOrderTotal();
					}
				});
			}
			// Protocol toggle, optionally behind an admin login; creates the order if needed and
			// flips the flag only while the order is neither at payment nor collected.
			if (VpConfig.getInstance().showProtocolButton) {
				JMenuItem protocol = new JMenuItem(LangRoAll.protocol);
				protocol.setFont(bonItemFont);
				popup.add(protocol);
				protocol.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent ev) {
						User supervizor = null;
						if (config.passwordForProtocol) {
							supervizor = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
						}
						if (supervizor != null || !config.passwordForProtocol) {
							createOrderIfNull();
							if (!order.isLaPlata() && !order.isIncasat()) {
								final boolean isProtocol = order.isProtocol();
								final boolean newState = !isProtocol;
								logic.setProtocolForOrder(order, newState);
								order.setProtocol(newState);
								setPromotionText();
							}
						}
					}
				});
			}
			// Shown only when the cash register reports numeric input ready; a valid typed value
			// goes to introduNumerar.
			if (logic.getCashRegister().numerarInputReady()) {
				JMenuItem btn = new JMenuItem(LangRoAll.incarcaCasa);
				popup.add(btn);
				btn.setFont(bonItemFont);

				btn.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent ev) {
						String s = DialogUtils.inputDialog(panel, "0", LangRoAll.valoareIncarcaCasa);
						if (!Validators.correctDouble(s)) {
							DialogUtils.errorDialog(panel, LangRoAll.valoareIncorecta, LangRoAll.nuPotContinua);
							return;
						}
						double value = Utils.parseDouble(s);
						logic.introduNumerar(value);
					}
				});
			}
			
			// Transfer takes two clicks sharing transferSource and calendarSource. The first, on a
			// room with a loaded reservation and an order, remembers room and reservation and
			// returns to the map. The second, on another room without an order, moves the source
			// room's open order and the reservation there, clears the transfer state and reopens
			// the target room. The caption is fixed when the popup is built.
			JMenuItem transfer = new JMenuItem(transferSource == null ? transferString : transferStringStop);
			transfer.setFont(bonItemFont);
			popup.add(transfer);
			transfer.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (transferSource == null) {
						if (idCalendar != -1) {
							if (order != null && (order.isLaPlata() || order.isIncasat())
									&& (!config.allowTransferAfterNota)) {
								DialogUtils.errorDialog(panel, LangRoAll.nuPutetiEfectuaTransferDupaNota, LangRoAll.nuPotContinua);
								return;
							}
							if (order != null) {
								transferSource = table;
								calendarSource = idCalendar;
								goToMese();
							}
						} else {
							DialogUtils.errorDialog(panel, "Nimic de transferat", LangRoAll.nuPotContinua);
						}
					} else {
						if (table.getId().equals(transferSource.getId())) {
							DialogUtils.errorDialog(panel, "Aceeasi camera!", LangRoAll.nuPotContinua);
							return;
						}
						if (order != null) {
							DialogUtils.errorDialog(panel, "Camera " + table.getLabel() + " deja ocupata", LangRoAll.confirmare);
							return;
						}
						
						if (!DialogUtils.confirmDialog(panel, "Mutam toate serviciile din camera " + transferSource.getLabel() + " la camera " + table.getLabel(), LangRoAll.confirmare)) {
							return;
						}
						Order sourceOrder = RezervariLogic.getInstance().getOpenOrderAtTable(transferSource);
						if (sourceOrder != null) {
							RestLogic.getInstance().updateTableForOrder(table.getId(), sourceOrder.getId());
						}
						RezervariLogic.getInstance().mutaRezervare(calendarSource, table.getId());
						transferSource = null;
						calendarSource = -1;
						main.tableSelected(table);
					}								

				}
			});
			logic.getLocationById(table.getIdLocatie());
			// Associates a card code with the room, read from a card dialog with the configured
			// code length; blank codes are rejected.
			JMenuItem asociereCard = new JMenuItem(LangRoAll.asociereCard);
			asociereCard.setFont(bonItemFont);
			popup.add(asociereCard);
			asociereCard.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(final ActionEvent e) {
					User supervizor = null;
					if (config.hotelPasswordForAsociereCard) {
						supervizor = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
					}
					if (supervizor != null || !config.hotelPasswordForAsociereCard) {

						CardInputDialog dialog = new CardInputDialog(GuiUtils.currentFrame, true, VpConfig.getInstance().hotelCodCamereLength);
						dialog.setVisible(true);
						main.requestFocus();
						String cod = dialog.getCodAutentificare();
						if (Validators.correctString(cod)) {
							logic.asociereCardToTable(table.getId(), cod);
						} else {
							DialogUtils.errorDialog(panel, LangRoAll.codIncorect, LangRoAll.nuPotContinua);
						}
					}
				}
			});

			// Printing room codes asks for an admin login on every use.
			JMenuItem printAsocieri = new JMenuItem(LangRoAll.printCoduriCamere);
			printAsocieri.setFont(bonItemFont);
			popup.add(printAsocieri);
			printAsocieri.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					User supervizor = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
					if (supervizor != null) {
						logic.printCoduriForTables();
					}
				}
			});

			// Adds a timestamped comment to the selected client's history; unlike the history
			// panel's button it does not reload the comment text.
			JMenuItem addComment = new JMenuItem("Adauga comentariu");
			addComment.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent ev) {
					String com = DialogUtils.inputDialog(GuiUtils.currentFrame, "", "Comentariu despre client");
					if (Validators.correctString(com)) {
						Client c = (Client) clienti.getSelectedItem();
						String now = Formatters.DATE_AND_TIME_FORMAT.format(new Date());
						ContracteLogic.getInstance().addComment(now + ": " + com, c.getId());
					}
				}
			});
			addComment.setFont(bonItemFont);
			popup.add(addComment);

			
			JMenuItem detaliiNota = getDetaliiNotaMenuItem(panel);
			detaliiNota.setFont(bonItemFont);
			popup.add(detaliiNota);
			
			// Value discount: option 1 requires an admin login, option 2 does not, any other value
			// hides the item. The amount is applied through RestLogic and mirrored on the
			// in-memory order before sales and total are reloaded.
			final int optiuneButton = VpConfig.getInstance().showReducereValoricaButton;
			if (optiuneButton == 1  || optiuneButton == 2) {
				JMenuItem item6 = new JMenuItem(Utils.getTranslation(LangRoAll.reducereValorica));
				item6.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						User supervizor = null;
						if (optiuneButton == 1) {
							supervizor = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
							if (supervizor == null) {
								return;
							}
						}
						String reducereValorica = DialogUtils.inputDialog(panel, "", LangRoAll.reducereValorica);
						if (reducereValorica == null || !Validators.correctDouble(reducereValorica)) {
							DialogUtils.errorDialog(panel, "Introduceti o valoare corecta", LangRoAll.nuPotContinua);
						} else {
							double reducereValoricaFloat = Utils.parseDouble(reducereValorica);
							RestLogic.getInstance().applyAndSetReducereValoricaToOrder(order, reducereValoricaFloat);
							order.setReducereValorica(reducereValoricaFloat);
						}

						refreshOrderSales();
						updateOrderTotal();

					}
				});
				item6.setFont(bonItemFont);
				popup.add(item6);
			}
			
			// Extra stays are not added from here; the item only shows a message pointing to
			// checkin from the chart.
			JMenuItem adaugaCazareSuplimentara = new JMenuItem("Adauga cazare suplimentara");
			adaugaCazareSuplimentara.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent ev) {
					DialogUtils.errorDialog(panel, "Folosit functia checkin din Diagrama", LangRoAll.nuPotContinua);
				}
			});
			adaugaCazareSuplimentara.setFont(bonItemFont);
			popup.add(adaugaCazareSuplimentara);
		} catch (Exception e) {
			Logger.logException(this, e);
		}
		return popup;
	}

	/**
	 * Resets the serving order before handing the current order to the main panel's logout.
	 */
	@Override
	protected void logout() {
		idServire = -1;
		main.logout(order);
	}

	/**
	 * Stacks the order table, total line and payments panel; only the table row grows.
	 */
	@Override
	protected JPanel displayOrderPanel(JScrollPane scroll, JLabel totalLabel, JPanel platiPanel) {
		JPanel result = new JPanel(new MigLayout("", "", "[grow] [shrink 0] [shrink 0]"));
		result.add(scroll, "span 2,growx,growy,wrap");
		result.add(totalLabel, "");
		result.add(totalOrder, "wrap,growx");
		result.add(platiPanel, "span 2,growx, wrap");
		
		return result;
	}

	@Override
	protected JPanel displayPreorderPanel(JLabel t1, JScrollPane preorderScroll) {
		JPanel result = new JPanel(new MigLayout("", "", "[grow] [shrink 0]"));
		result.add(preorderScroll, "span 2, growx, growy, wrap");
		result.add(t1, "");
		result.add(totalPreorder, "wrap");
		
		return result;
	}

	/**
	 * Collects the rows an action works on, filling the out-parameters with the sales, their ids
	 * and their total. Rows flagged via column 3 take priority; if some are flagged but none
	 * passes canSelectSale, an error is shown and nothing is collected. When no sale ids were
	 * collected it falls back to every row passing canSelectSale. Declining a warning stops the
	 * scan, leaving what was already collected.
	 */
	private void setSelectedVectors(final Vector<Integer> selectedForIntermediara, final Vector<Sale> selectedSales, final AtrFloat value, SelectSaleInterface selectSaleInterface) {
		boolean tryBySelection = false;
		for (int i = 0; i < orderTm.getAllSales().size(); i++) {
			Sale sale = (Sale) orderTm.getAllSales().elementAt(i);
			if (sale.isSelectedForIntermediara()) {
				tryBySelection = true;
				if (selectSaleInterface.canSelectSale(sale)) {
					String warning = selectSaleInterface.prequisitesNotMet(sale);
					if (warning != null) {
						if (!DialogUtils.confirmDialog(this, warning, LangRoAll.confirmare)) {
							return;
						}
					}
					Vector<Integer> ids = sale.getIdSales();
					selectedForIntermediara.addAll(ids);
					selectedSales.add(sale);
					value.setValue(value.getValue() + sale.getTotal());
				}
			}
		}
		// Example for invoicing: rows A (flagged, invoiced) and B (flagged) yield only B; if only
		// A were flagged this error shows; with no flags, every uninvoiced row is taken.
		if (tryBySelection && selectedSales.size() <= 0) {
			DialogUtils.errorDialog(this, selectSaleInterface.errorMessageSelectionNoResults(), LangRoAll.nuPotContinua);
			return;
		}

		if (selectedForIntermediara.size() == 0) {
			for (int i = 0; i < orderTm.getAllSales().size(); i++) {
				Sale sale = (Sale) orderTm.getAllSales().elementAt(i);
				if (selectSaleInterface.canSelectSale(sale)) {
					String warning = selectSaleInterface.prequisitesNotMet(sale);
					if (warning != null) {
						if (!DialogUtils.confirmDialog(this, warning, LangRoAll.confirmare)) {
							return;
						}
					}
					Vector<Integer> ids = sale.getIdSales();
					selectedForIntermediara.addAll(ids);
					selectedSales.add(sale);
					value.setValue(value.getValue() + sale.getTotal());
				}
			}
		}
	}

	/**
	 * Payments of every grouped room's order, or of the current order alone, with the client
	 * filter; empty when there is no order.
	 */
	private Vector<Plata> getPlatiForCurrentView() {
		Vector<Plata> result = new Vector<>();
		if (camereMultiple != null && camereMultiple.size() > 0) {
			for (RezervareBean rezervareBean : camereMultiple) {
				Vector<Plata> toadd = logic.getPlatiForOrder(rezervareBean.getIdOrder(), clientFilter1);
				result.addAll(toadd);
			}
		} else {
			Vector<Plata> toadd = new Vector<>();
			if (order != null) {
				toadd = logic.getPlatiForOrder(order.getId(), clientFilter1);
			}
			result.addAll(toadd);
		}
		return result;
	}

	/**
	 * Sums order totals the same way, per grouped room or for the current order.
	 */
	private double getTotalForCurrentView() {
		double result = 0;
		if (camereMultiple != null && camereMultiple.size() > 0) {
			for (RezervareBean rezervareBean : camereMultiple) {
				double toAdd = RestLogic.getInstance().getTotal(rezervareBean.getIdOrder(), clientFilter1);
				result += toAdd;
			}
		} else {
			double toAdd = RestLogic.getInstance().getTotal(order, clientFilter1);
			result += toAdd;
		}
		return result;
	}

	/**
	 * Turns invoice items into sales for the receipt: the unit price is amount over quantity, used
	 * as both current and original price, so 300 for 3 units gives 100. A zero quantity gives an
	 * infinite or NaN price under double arithmetic. Sale ids are copied only when present.
	 */
	private Vector<Sale> convertToSale(Vector<NoteView> note) {
		Vector<Sale> result = new Vector<>();
		for (NoteView view : note) {
			Sale s = new Sale();
			s.setCantitateMarcata(view.getCantitate());
			s.setProductName(view.getProdus());
			double pret = view.getSuma() / view.getCantitate();
			s.setPpuOriginal(pret);
			s.setPrice(pret);
			s.setIdProduct(view.getIdProdus());
			Vector<Integer> idSales = view.getIdSales();
			if (idSales != null) {
				s.addIdSales(idSales);
			}
			s.setIdCategorie(view.getIdCategorie());
			result.add(s);
		}
		return result;
	}
	
	/**
	 * Checkout, optionally behind an admin login. If the current reservation's order has no sales,
	 * the empty reservation is deleted first. The order is then closed and the screen reset: order
	 * cleared, save enabled, checkout disabled, payments label cleared and
	 * switchAfisajClientOrderCommit called with -1.
	 */
	@Override
	protected void incasat(boolean f) {
		boolean ok = false;
		if (config.passwordForIncasat) {
			User supervizor = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
			if (supervizor != null) {
				ok = true;
			}
		} else {
			ok = true;
		}
		if (!ok) {
			return;
		}

		if (currentRezervareBean != null) {

			Vector sales = logic.getSales(currentRezervareBean.getIdOrder(), true, -1, new ScreenSaleInterface());
			if (sales.size() == 0) {
				RezervariLogic.getInstance().stergeRezervareGoala(currentRezervareBean.getIdCalendar());
			}
		}
		logic.closeOrder(order);

		marcaj.setEnabled(true);
		incasat.setEnabled(false);
		order = null;
		idServire = -1;
		platiPanel.cleanPlatiLabel();
		RestLogic.getInstance().switchAfisajClientOrderCommit(-1);
		refreshQuickTable();

	}

	/**
	 * Checkout passes only when every row is printed (paid); with no rows the check passes and the
	 * operator still has to confirm, since the step cannot be undone.
	 */
	@Override
	protected boolean checkBeforeIncasat(Component parent) {
		boolean result = true;
		for (Sale sale : (Vector<Sale>) orderTm.getAllSales()) {
			result = result && sale.isPrinted();
		}
		if (!result) {
			DialogUtils.errorDialog(parent, "Exista produse neachitate", LangRoAll.nuPotContinua);
		} else {
			result = DialogUtils.confirmDialog(parent, "Operatia de Checkout NU se poate anula. Sunteti sigur ca doriti CHECKOUT ", LangRoAll.confirmare);
		}
		return result;
	}

	/**
	 * Colours order rows by state: printed rows white, printed and invoiced green, invoiced but
	 * unprinted red, and flagged rows yellow over any of these. Rows that are neither printed nor
	 * invoiced stay white except column 3, which is grey (204, 204, 204).
	 */
	@Override
	protected DefaultTableCellRenderer getOrderCellRenderer() {
		DefaultTableCellRenderer orderCellRenderer = new DefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				if (value == null) {
					value = "";
				}
				setText(String.valueOf(value));
				Color bgColor = Color.WHITE;
				Color fgColor = Color.BLACK;

				final int salesSize = orderTm.getRowCount();
				if (row < salesSize) {
					Sale s = orderTm.getEntryAtRow(row);
					boolean bgColorSet = false;
					if (s.isPrinted()) {
						bgColor = Color.WHITE;
						bgColorSet = true;
						if (s.isFacturata()) {
							bgColor = Color.GREEN;
							bgColorSet = true;
						}
					}
					
					if (s.isFacturata()) {
						bgColor = Color.GREEN;
						bgColorSet = true;
						if (!s.isPrinted()) {
							bgColor = Color.RED;
							bgColorSet = true;
						}
					}
					
					if (s.isSelectedForIntermediara()) {
						bgColor = Color.YELLOW;
						bgColorSet = true;
					}
					
					
					if (column == 3 && !bgColorSet) {
						bgColor = new Color(204, 204, 204);
					}
				}

				setBackground(bgColor);
				setForeground(fgColor);

				return this;
			}
		};
		return orderCellRenderer;
	}

	/**
	 * Clicks on order rows: column 0 sets and stores a serving order on the sale, column 2 removes
	 * quantity, column 3 toggles the row's selection flag. Column 3 ignores rows both printed and
	 * invoiced, and after a toggle the totals line is recomputed to show the selected amount.
	 */
	@Override
	protected MouseAdapter getOrderMouseListener(final Component panel) {
		return new MouseAdapter() {
			@Override
			public void mousePressed(final MouseEvent e) {
				final JTable t = (JTable) e.getSource();

				final Point p = e.getPoint();
				int selRow = t.rowAtPoint(p);
				if (selRow == -1) {
					return;
				}
				Sale s = orderTm.getEntryAtRow(selRow);
				final int selCol = t.columnAtPoint(p);
				switch (selCol) {
				case 0:
					// servire label
					Vector os = logic.getOrdineServire(-1);
					if (os.size() > 0) {
						OrdineServireDialog dia = new OrdineServireDialog(5, os);
						int idServire = dia.getIdServire();
						s.setIdServire(idServire);
						logic.setServireToSale(s);
					}
					break;
				// Removal is blocked after the bill unless allowStergereAfterNota, and needs
				// allowRetur. The quantity is a positive keypad value capped at the row's
				// quantity: row 2 with keypad 5 removes 2; no keypad value removes the whole row.
				// Plateau items go through deleteAllPlateau when that option is set.
				case 2:
					if (order != null && (order.isLaPlata() || order.isIncasat()) && !config.allowStergereAfterNota) {
						DialogUtils.errorDialog(panel, LangRoAll.nuPutetiEfectuaReturDupaNota, LangRoAll.nuPotContinua);
						return;
					}
					if (config.allowRetur) {
						double toDelete = s.getCantitateMarcata();
						if (kp.getValue() > 0) {
							toDelete = kp.getValue();
							kp.reset();
						}
						if (toDelete > s.getCantitateMarcata()) {
							toDelete = s.getCantitateMarcata();
						}
						if (s.getIdPlatou() > 0 && deleteAllPlateau) {
							deleteAllPlateau(toDelete, panel, s);
						} else {
							deleteSingleProduct(toDelete, panel, s, selRow);
						}
					}
					break;
				
				// Falls through into default, which only breaks.
				case 3:
					if (s.isPrinted() && s.isFacturata()) {						
						return;
					}
					s.setSelectedForIntermediara(!s.isSelectedForIntermediara());
					orderTm.fireTableRowsUpdated(selRow, selRow);
					computeSelectedValues();					
				default:
					break;
				}
			}
		};
	}

	/**
	 * Clicks on preorder rows: column 0 picks a serving order, column 1 edits the detail text,
	 * column 2 lowers the new quantity, column 3 overrides the unit price.
	 */
	@Override
	protected MouseAdapter getPreorderMouseListener() {

		return new MouseAdapter() {
			@Override
			public void mousePressed(final MouseEvent e) {
				final JTable t = (JTable) e.getSource();
				final Point p = e.getPoint();
				int selRow = t.rowAtPoint(p);
				if (selRow == -1) {
					return;
				}
				Sale s = preorderTm.getEntryAtRow(selRow);
				final int selCol = t.columnAtPoint(p);
				String modPreparare;
				switch (selCol) {
				case 0:
					// servire label
					Vector os = logic.getOrdineServire(-1);
					if (os.size() > 0) {
						OrdineServireDialog dia = new OrdineServireDialog(5, os);
						int idServire = dia.getIdServire();
						s.setIdServire(idServire);
					}
					break;
				case 1:
					String s1 = s.getModPreparare();
					if (s1 == null) {
						s1 = "";
					}
					modPreparare = DialogUtils.inputDialog(GuiUtils.currentFrame, s1, LangRoAll.detalii);
					s.setModPreparare(modPreparare);
					break;
				// The keypad value or the whole quantity is removed, clamped at zero: quantity 3
				// with keypad 5 leaves 0 and the row is dropped by removeZeroQuantityPresales;
				// keypad 1 leaves 2.
				case 2:
					double toDelete = s.getCantitateNoua();

					if (kp.getValue() > 0) {
						toDelete = kp.getValue();
						kp.reset();
					}
					double toRemain = s.getCantitateNoua() - toDelete;
					if (toRemain < 0) {
						toRemain = 0;
					}
					s.setCantitateNoua(toRemain);

					removeZeroQuantityPresales();
					refreshPreOrderSales();
					updateTotalPreorder();
					break;
				// A valid keypad value becomes both current and original price; otherwise the
				// product's committed price is restored. The keypad is cleared either way.
				case 3:
					String newPrice = kp.getValueS();
					if (Validators.correctDouble(newPrice)) {
						double price = kp.getValue();
						s.setPrice(price);
						s.setPpuOriginal(price);
						updateTotalPreorder();
					} else {
						double originalPrice = logic.getPriceForProductCommit(s.getIdProduct());
						s.setPrice(originalPrice);
						s.setPpuOriginal(originalPrice);
						updateTotalPreorder();
					}
					kp.reset();
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Recomputes the totals line (total, printed, unprinted, selected) and decides whether
	 * checkout is enabled. Checkout needs every row printed, a zero sum over all the client's
	 * accounts, a passing group check when the reservation has a group, and as many accommodation
	 * units as days from getNrDays. Without a configured accommodation product it shows an error
	 * and returns before updating anything.
	 */
	@Override
	protected void updateOrderTotal() {
		double totalValue = 0.0;
		double incasatValue = 0.0;
		double neincasatValue = 0.0;
		double selectedValue = 0.0;
		boolean totulPlatit = true;
		Product productCazare = NomeclaturaLogic.getInstance().getProductByCod(VpConfig.getInstance().hotelCodProdusCazare);
		if (productCazare == null) {
			DialogUtils.errorDialog(this, "Produs Cazare neconfigurat", LangRoAll.nuPotContinua);
			return;
		}
		productCazare.getIdCategorie();
		int nrProduseCazare = 0;

		for (Iterator iter = orderTm.getAllSales().iterator(); iter.hasNext();) {
			final Sale element = (Sale) iter.next();
			totalValue += element.getTotal();
			if (element.isPrinted()) {
				incasatValue += element.getTotal();
			} else {
				neincasatValue += element.getTotal();
				totulPlatit = false;
			}
			if (element.isSelectedForIntermediara()) {
				selectedValue += element.getTotal();
			}
			// Units are counted by the accommodation product's category. The compound += narrows
			// to int at each step, so quantities 1, 1 and 0.5 count as 2.
			if (element.getIdCategorie() == productCazare.getIdCategorie()) {
				nrProduseCazare += element.getCantitateMarcata();

			}
		}
		if (order != null) {
			int idClient = order.getIdClient();
			if (idClient > 0) {
				Vector<ValoareContClient> conturiClient = ClientLogic.getInstance().getConturiClient(idClient, -1);
				double suma = 0;
				for (ValoareContClient valoareContClient : conturiClient) {
					suma += valoareContClient.getValoare();
				}
				if (suma != 0) { // totulPlatit este TRUE daca :
									// (a) nu are cont
									// SAU
									// (b) are cont si soldul cont este zero
					totulPlatit = false;
				}
			}
		}
		String newTotal = ": " + Utils.getString2Decimals(totalValue);
		newTotal += " / Incasat: " + Utils.getString2Decimals(incasatValue) + " / Neincasat: " + Utils.getString2Decimals(neincasatValue) + " / Selectat: " + Utils.getString2Decimals(selectedValue);
		totalOrder.setText(newTotal);

		// A group check that returns errors disables checkout and skips the day comparison; a
		// reservation without a group skips the check.
		if (currentRezervareBean != null) {
			Map<RezervariLogic.CHECKOUT_ERROR, String> checkout_errorStringMap = null;

			if (currentRezervareBean.getIdGrup() > 0) {
				checkout_errorStringMap = RezervariLogic.getInstance().canCheckoutGroup(currentRezervareBean.getIdGrup(), this);
			}
			if (checkout_errorStringMap == null || checkout_errorStringMap.size() == 0) {
				// ok
			} else {
				incasat.setEnabled(false);
				return;
			}
		}
		// Example: reservations covering 3 days with 3 accommodation units, all printed and a zero
		// account balance, enable checkout; 2 units print a message and keep it disabled. A date
		// parse error is logged and leaves the button as it was.
		try {
			int nrDays = getNrDays();
			boolean toateZileleCuProdusCazare = nrProduseCazare == nrDays;
			if (!toateZileleCuProdusCazare) {
				System.out.println("nu toate zilele au cazare " + nrProduseCazare + " nrDays : " + nrDays + " !!");
			}

			incasat.setEnabled(totulPlatit && toateZileleCuProdusCazare);
		} catch (ParseException e) {
			Logger.logException(this, e);
		}
		
	}
	
	/**
	 * Selection changes only affect the selected amount, which updateOrderTotal recomputes
	 * together with everything else.
	 */
	protected void computeSelectedValues() {
		updateOrderTotal();
	}
	
	
	/**
	 * Builds the guest block: group combo with new and edit buttons, searchable client combo with
	 * new and edit buttons, a read-only address field and a history button. Selecting a client
	 * reloads its comment history; with no real selection, comments for id -1 are loaded.
	 */
	private JPanel getClientiPanel() {
		ClientEditPanelProvider provider = new ClientEditPanelProvider() {

			@Override
			public PersFizicaAddEditPanel getPfPanel() {
				return new PersFizicaAddEditPanel();
			}

			@Override
			public PersJuridicaAddEditPanel getPjPanel() {
				return new PersJuridicaAddEditPanel();
			}
		};
		final JPanel result = new JPanel(new MigLayout("ins 0, gap 1px 3px", "[grow][][]", ""));
		final ImageIcon editIcon = Utils.getImageResource("edit16px.png");
		final ImageIcon addIcon = Utils.getImageResource("add16px.png");
		final ImageIcon istoricIcon = Utils.getImageResource("exportAs16px.gif");

		result.add(new JLabel(LangRoAll.grup), "wrap");
		grup = new JComboBox();

		result.add(grup, "grow");
		final JButton modificaGrup = new JButton();
		modificaGrup.setIcon(editIcon);
		modificaGrup.setMargin(buttonMargins);
		// A group edit is saved only when the dialog returns a non-blank name and an agency id
		// above 0; the combo is then reloaded and the group reselected.
		modificaGrup.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if (ComboUtils.anythingButAllSelected(grup)) {
					HotelGroup hg = (HotelGroup) grup.getSelectedItem();
					HotelGrupPanel hotelGrupPanel = new HotelGrupPanel(hg);
					JDialog dialog = DialogUtils.getJDialogOKButton(hotelGrupPanel, GuiUtils.currentFrame, "Editare grup", 1.5);
					dialog.setVisible(true);
					hg = hotelGrupPanel.getDataAfterSave();
					if (Validators.correctString(hg.getNume()) && hg.getIdAgentie() > 0) {
						hg.setIdAgentie(hg.getIdAgentie());
						hg.setNume(hg.getNume());
						RezervariLogic.getInstance().updateHotelGroup(hg);
						ComboUtils.replaceItemsForCombo(grup, RezervariLogic.getInstance().getAllActiveGroups());
						grup.setSelectedItem(hg);
					}

				}
			}
		});

		final JButton grupNou = new JButton();
		grupNou.setIcon(addIcon);
		grupNou.setMargin(buttonMargins);
		// A new group needs the same name and agency; the id returned by addHotelGroup is set on
		// the object before it is reselected.
		grupNou.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent ev) {
				HotelGrupPanel hotelGrupPanel = new HotelGrupPanel(null);
				JDialog dialog = DialogUtils.getJDialogOKButton(hotelGrupPanel, GuiUtils.currentFrame, "Creare grup", 1.5);
				dialog.setVisible(true);
				HotelGroup res = hotelGrupPanel.getDataAfterSave();
				if (Validators.correctString(res.getNume()) && res.getIdAgentie() > 0) {
					int id = RezervariLogic.getInstance().addHotelGroup(res.getNume(), res.getIdAgentie());
					res.setIdGrup(id);
					ComboUtils.replaceItemsForCombo(grup, RezervariLogic.getInstance().getAllActiveGroups());
					grup.setSelectedItem(res);
				}
			}
		});

		result.add(grupNou, "");
		result.add(modificaGrup, "wrap");

		result.add(new JLabel(LangRoAll.client), "wrap");

		clientsComboModel = new FilterableComboBoxModel(ClientLogic.getInstance().getAllPersFiziceSorted());
		clienti = new XComboBox(clientsComboModel, true);
		clienti.setPrototypeDisplayValue("111111111111111111111111111111111");

		// All text is selected on focus, so typing replaces the whole entry.
		clienti.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(final FocusEvent e) {
				clienti.selectAllText();
			}

			@Override
			public void focusLost(final FocusEvent e) {
			}
		});
		result.add(clienti, "grow");
		final JButton modifica = new JButton(editIcon);
		modifica.setMargin(buttonMargins);
		modifica.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if (ComboUtils.anythingButAllSelected(clienti)) {
					Client client = (Client) clienti.getSelectedItem();
					ClientEditDialog cDia = new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), client, false, provider);
					int sel = cDia.getClientId();
					Client c = ClientLogic.getInstance().getClientById(sel);
					if (c != null) {
						clienti.setSelectedItem(c);
					}
				}
			}
		});

		final JButton clientNou = new JButton();
		clientNou.setIcon(addIcon);
		clientNou.setMargin(buttonMargins);
		clientNou.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent ev) {
				ClientEditDialog cDia = new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), null, false, provider);
				int sel = cDia.getClientId();
				Client c = ClientLogic.getInstance().getClientById(sel);
				if (c != null) {
					clienti.setSelectedItem(c);
				}
			}
		});
		result.add(clientNou, "");
		result.add(modifica, "wrap");
		sex = new JComboBox();
		result.add(new JLabel("Adresa"), "wrap");
		adresa = new JTextField(10);
		adresa.setEditable(false);
		result.add(adresa, "grow, span 2");
		final Component panel = this;
		JButton istoric = new JButton();
		istoric.setToolTipText("Istoric");
		istoric.setIcon(istoricIcon);
		// History opens for the selected client cast as a natural person; with none selected an
		// error is shown.
		istoric.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Client c = (Client) clienti.getSelectedItem();
				if (c != null) {
					ClientPersFizica cazat = (ClientPersFizica) c;
					IstoricClientPanel istoricClientPanel = new IstoricClientPanel(cazat, RestLogic.getInstance());
					JDialog dialog = DialogUtils.getJDialog(istoricClientPanel, GuiUtils.currentFrame, "Istoric oaspete", 1.1);
					dialog.setVisible(true);
				} else {
					DialogUtils.errorDialog(panel, LangRoAll.alegetiUnClient, LangRoAll.nuPotContinua);
				}
			}
		});

		result.add(istoric, "grow");

		clienti.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (ComboUtils.anythingButAllSelected(clienti)) {
					Client c = (Client) clienti.getSelectedItem();
					completeIstoric(c.getId());
				} else {
					completeIstoric(-1);
				}
			}
		});
		clienti.requestFocus();
		result.setBorder(new TitledBorder(LangRoAll.client));
		return result;
	}

	/**
	 * Creates the comentarii area and an add button that stores a timestamped comment for the
	 * selected client and reloads the history.
	 */
	private JPanel buildIstoricPanel() {
		JPanel result = new JPanel(new MigLayout());
		comentarii = new JTextArea();
		comentarii.setText("");
		comentarii.setEditable(false);
		JScrollPane s1 = new JScrollPane(comentarii, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		result.add(s1, "wrap");
		JButton addComment = new JButton("Adauga comentarii");
		addComment.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				String com = DialogUtils.inputDialog(GuiUtils.currentFrame, "", "Comentariu despre client");
				if (Validators.correctString(com)) {
					Client c = (Client) clienti.getSelectedItem();
					String now = Formatters.DATE_AND_TIME_FORMAT.format(new Date());
					ContracteLogic.getInstance().addComment(now + ": " + com, c.getId());
					completeIstoric(c.getId());
				}
			}
		});
		result.add(addComment);
		result.setBorder(new TitledBorder("Istoric"));
		return result;
	}

	/**
	 * Joins the client's comments, each followed by a dashed line between blank lines, so two
	 * comments give "a", separator, "b", separator; a client without comments empties the area.
	 */
	private void completeIstoric(int idClient) {
		StringBuffer c = new StringBuffer();
		Vector c1 = ContracteLogic.getInstance().getComments(idClient);
		for (int i = 0; i < c1.size(); i++) {
			String s = (String) c1.elementAt(i);
			c.append(s);
			c.append("\n\n" + "----" + "\n\n");
		}
		comentarii.setText(c.toString());
	}

	/**
	 * Arrival and departure fields start at today and accept dates from the start of the century;
	 * with the guest count they feed salveazaTot, printing and the day count.
	 */
	private JPanel getPerioadaPanel() {
		JPanel result = new JPanel(new MigLayout("ins 0, gap 1px 3px"));
		JLabel _startDayLabel = new JLabel("Sosire: ");
		_startDayTextField = new MDateEntryField(Formatters.SHORT_DATE_FORMAT_RO);
		_startDayTextField.setValue(new Date());
		_startDayTextField.setEditable(true);
		MDefaultPullDownConstraints c1 = new MDefaultPullDownConstraints();
		c1.firstDay = 2;
		c1.changerStyle = 2;
		_startDayTextField.setConstraints(c1);

		_startDayTextField.setToolTipText("Alege data sosire");
		_startDayTextField.setMinimum(DateUtils.getStartOfCentury());
		_startDayTextField.setShowTodayButton(true);

		JLabel _stopDayLabel = new JLabel("Plecare: ");
		_stopDayTextField = new MDateEntryField(Formatters.SHORT_DATE_FORMAT_RO);
		_stopDayTextField.setValue(new Date());
		_stopDayTextField.setEditable(true);
		MDefaultPullDownConstraints c2 = new MDefaultPullDownConstraints();
		c2.firstDay = 2;
		c2.changerStyle = 2;
		_stopDayTextField.setConstraints(c2);

		_stopDayTextField.setToolTipText("Alege data plecare");
		_stopDayTextField.setMinimum(DateUtils.getStartOfCentury());
		_stopDayTextField.setShowTodayButton(true);

		numarPersoane = new JTextField(5);

		result.add(_startDayLabel);
		result.add(_startDayTextField, "wrap");
		result.add(_stopDayLabel);
		result.add(_stopDayTextField, "wrap");
		result.add(new JLabel("Persoane:"));
		result.add(numarPersoane, "growx,wrap");

		result.setBorder(new TitledBorder("Sejur"));
		return result;
	}

	/**
	 * Builds the tariff block: tariff type, agency with new and edit buttons, promotion, current
	 * tariff and the lock button. The controls created here are the ones enableTarifFields
	 * switches as a set.
	 */
	private JPanel getTarifePanel() {
		final ImageIcon editIcon = Utils.getImageResource("edit16px.png");
		final ImageIcon addIcon = Utils.getImageResource("add16px.png");
		final ImageIcon lockUnlockIcon = Utils.getImageResource("key16px.png");
		ClientEditPanelProvider provider = new ClientEditPanelProvider() {

			@Override
			public PersFizicaAddEditPanel getPfPanel() {
				return new PersFizicaAddEditPanel();
			}

			@Override
			public PersJuridicaAddEditPanel getPjPanel() {
				return new PersJuridicaAddEditPanel();
			}
		};
		final JPanel result = new JPanel(new MigLayout("ins 0, gap 1px 3px", "[grow][][]", ""));
		result.add(new JLabel("Tip Tarif"), "wrap");
		produse = new JComboBox();
		result.add(produse, "growx,wrap");
		// Leaving the tariff type while unlocked puts the product's committed price into the
		// tariff field; if the field already holds a different valid number the operator is asked
		// first. Example: product 200 and field 180 asks; an empty or invalid field is replaced
		// without asking.
		produse.addFocusListener(new FocusAdapter() {

			@Override
			public void focusLost(FocusEvent e) {
				if (tarifFieldsEnabled) {

					Product p = (Product) produse.getSelectedItem();
					if (p == null) {
						return;
					}
					double tarifProdus = RestLogic.getInstance().getPriceForProductCommit(p.getId());
					String tarifActualS = tarifActual.getText();
					boolean replace = true;
					if (Validators.correctDouble(tarifActualS)) {
						double tarifActualD = Double.parseDouble(tarifActualS);
						if (tarifProdus != tarifActualD) {
							replace = DialogUtils.confirmDialog(result, "Inlocuim tariful modificat (" + Utils.getString2Decimals(tarifActualD) + ") cu cel original (" + Utils.getString2Decimals(tarifProdus)
									+ ")", LangRoAll.confirmare);
						}
					}
					if (replace) {
						tarifActual.setText(Utils.getString2Decimals(tarifProdus));
					}
				}
			}
		});
		result.add(new JLabel("Agentie / Societate"), "wrap");

		agentiiComboModel = new FilterableComboBoxModel(ClientLogic.getInstance().getAllPersJuridiceSorted());
		agentii = new XComboBox(agentiiComboModel, true);
		agentii.setPrototypeDisplayValue("111111111111111111111111111111111");
		agentii.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(final FocusEvent e) {
				agentii.selectAllText();
			}

			@Override
			public void focusLost(final FocusEvent e) {
			}
		});
		result.add(agentii, "growx");
		tarife = new JButton("Tarife");
		tarife.setMargin(buttonMargins);
		tarife.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
			}
		});

		modificaAgentie = new JButton();
		modificaAgentie.setIcon(editIcon);
		modificaAgentie.setToolTipText(LangRoAll.modifica);
		modificaAgentie.setMargin(buttonMargins);
		modificaAgentie.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if (ComboUtils.anythingButAllSelected(agentii)) {
					Client client = (Client) agentii.getSelectedItem();
					ClientEditDialog cDia = new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), client, true, provider);
					int sel = cDia.getClientId();
					Client c = ClientLogic.getInstance().getClientById(sel);
					if (c != null) {
						agentii.setSelectedItem(c);
					}
				}
			}
		});
		addAgentieButton = new JButton();
		addAgentieButton.setIcon(addIcon);
		addAgentieButton.setMargin(buttonMargins);
		addAgentieButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent ev) {

				ClientEditDialog cDia = new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), null, true, provider);
				int sel = cDia.getClientId();
				Client c = ClientLogic.getInstance().getClientById(sel);
				if (c != null) {
					agentii.setSelectedItem(c);
				}

			}
		});
		result.add(addAgentieButton, "");
		result.add(modificaAgentie, "wrap");
		result.add(new JLabel(LangRoAll.promotie), "wrap");
		promotie = new JComboBox();
		result.add(promotie, "growx");

		promoNou = new JButton();
		promoNou.setIcon(addIcon);
		promoNou.setMargin(buttonMargins);
		promoNou.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {

			}
		});

		result.add(promoNou, "wrap 10");

		result.add(new JLabel("Tarif actual"), "wrap");
		tarifActual = new JTextField(10);
		result.add(tarifActual, "grow");
		modificaTarifActual = new JButton(LangRoAll.modifica + " (*)");
		modificaTarifActual.setMargin(buttonMargins);

		blocheazaTarif = new JButton();
		blocheazaTarif.setIcon(lockUnlockIcon);
		blocheazaTarif.setMargin(buttonMargins);
		// Acts only on a loaded reservation. Unlocked with an order, the form is saved via marcaj
		// first so the edited tariff is stored before locking. setTarifBlocat receives the current
		// enabled flag, so unlocked becomes locked and locked becomes unlocked, and setFields
		// reloads the new state from the reservation.
		blocheazaTarif.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (idCalendar > 0) {
					// altfel nu facem nimic
					if (tarifFieldsEnabled && order != null) {
						// save pentru order doar daca e deblocat si EXISTA
						// order
						marcaj.doClick();
					}
					// update pentru idCalendar
					RezervariLogic.getInstance().setTarifBlocat(idCalendar, tarifFieldsEnabled);
					setFields(table, waiter);
				}
			}
		});

		result.add(blocheazaTarif, "span 2,wrap");

		result.setBorder(new TitledBorder("Tarif"));
		final Component panel = this;
		// Focusing the tariff field runs computeTarif, which shows an error and sends focus back
		// to the client combo when no client is selected.
		tarifActual.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				computeTarif(panel);
			}

			@Override
			public void focusLost(FocusEvent e) {

			}
		});
		return result;
	}

	private void computeTarif(Component panel) {
		Client c = (Client) clienti.getSelectedItem();
		if (c != null) {
			ClientPersFizica cazat = (ClientPersFizica) c;
		} else {
			DialogUtils.errorDialog(panel, LangRoAll.alegetiUnClient, LangRoAll.nuPotContinua);
			clienti.requestFocus();
		}
	}

	/**
	 * Meal services table: the product column is read-only and the guest count column accepts only
	 * integers, other input being ignored. Edits change the views in place, and salveazaTot passes
	 * the table data with the reservation.
	 */
	private JPanel getServiciiPanel() {
		JPanel result = new JPanel(new MigLayout());
		final String[] columns = { "Serviciu", "Nr persoane" };
		meseTm = new AbstractTM(columns, Utils.getStringClass(2), new TmInterface() {

			@Override
			public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
				RezervariMeseView rmv = (RezervariMeseView) data.elementAt(rowIndex);
				switch (columnIndex) {
				case 0:
					return rmv.getProduct();
				case 1:
					return rmv.getNrPersoane() + "";
				}
				return null;
			}

			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				if (columnIndex == 1) {
					return true;
				}
				return false;
			}

			@Override
			public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
				RezervariMeseView rmv = (RezervariMeseView) data.elementAt(rowIndex);
				if (Validators.correctInteger(aValue.toString())) {
					String s = (String) aValue;
					int toSet = Integer.parseInt(s);
					rmv.setNrPersoane(toSet);
				}
			}
		});
		meseTable = new JTable(meseTm);
		meseTm.refresh(new Vector<>());
		JScrollPane meseScroll = new JScrollPane(meseTable);
		result.add(meseScroll, "w 200!, h 100!");

		return result;
	}

	/**
	 * Prints the treatment sheet and/or meal card with the current reservation's sheet number and
	 * the period from the date fields. The code is the ID card's personal number for natural
	 * persons when a card exists, otherwise empty, and the tax code for legal persons. An
	 * unparsable date is logged and nothing is printed.
	 */
	private void tiparesteFisaClient(Client c, String camera, boolean printFisaTratament, boolean printLegitimatieMasa) {
		Date start = null;
		Date stop = null;
		try {
			start = _startDayTextField.getValue();
			stop = _stopDayTextField.getValue();
			String cod = "";
			if (c instanceof ClientPersFizica) {
				ClientPersFizica cpf = (ClientPersFizica) c;
				int idBiCi = cpf.getIdBuletin();
				BiCi bici = ClientLogic.getInstance().getBiCiById(idBiCi);
				if (bici != null) {
					cod = bici.getCnp();
				}
			} else {
				ClientPersJuridica cpj = (ClientPersJuridica) c;
				cod = cpj.getCui();
			}
			int numarFisa = RezervariLogic.getInstance().getNumarFisa(idCalendar);
			if (printFisaTratament) {
				RezervariLogic.getInstance().tiparesteFisaTratament(numarFisa, new Date(), camera, c.toString(), cod, start, stop, c.getId());
			}
			if (printLegitimatieMasa) {
				RezervariLogic.getInstance().tiparesteLegitimatieMasa(numarFisa, new Date(), camera, c.toString(), cod, start, stop, c.getId());
			}
		} catch (ParseException e) {
			Logger.logException(this, e);
		}

	}

	/**
	 * Returns an error text for checkin, empty when it may proceed. With an existing order, that
	 * order must be among the room's open orders. Without one, an occupied room needs confirmation
	 * and, when configured, an admin login, and the outcome is written to the user log.
	 */
	private String verifyCameraLibere(Component panel) {
		String result = "";
		Vector<Order> orders = RestLogic.getInstance().getAllOpenOrdersAtTable(table);
		if (order != null) {
			// the current order must be among the open orders of this room
			boolean found = false;
			for (Order order : orders) {
				if (order.getId() == this.order.getId()) {
					found = true;
					break;
				}
			}
			if (!found) {
				result += " Camera " + table.getLabel() + " ocupata; si idOrder " + order.getId() + " negasit !";
			}
			return result;
		}
		if (orders.size() > 0) {
			if (!DialogUtils.confirmDialog(panel, " Camera " + table.getLabel() + " ocupata; Sunteti sigur ca doriti checkin suplimentar ", LangRoAll.nuPotContinua)) {
				result += " Camera " + table.getLabel() + " ocupata; ";
			} else {
				if (VpConfig.getInstance().hotelPasswordForCheckinSuplimentar) {
					User u = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
					if (u == null) {
						DialogUtils.errorDialog(panel, "Operatia necesita autorizare", LangRoAll.nuPotContinua);
						result += " Camera " + table.getLabel() + " ocupata SI LIPSA AUTORIZARE CHECKIN SUPLIMENTAR; ";
					} else {
						UsersLogic.getInstance().addUserLogCommit(u.getId(), "Autorizat Checkout suplimentar  la camera " + table.getLabel());
					}
				} else {
					UsersLogic.getInstance().addUserLogCommit(waiter.getId(), "Checkout suplimentar la camera " + table.getLabel() + " fara autentificare suplimentara");
				}
			}
		}
		return result;
	}

	/**
	 * Validates the form and writes the reservation; isCheckin is true from the checkin button and
	 * false from marcaj. Order of steps: status and room checks, client and dates, product and
	 * numeric fields, checkin or edit confirmations with optional admin logins, the order's client
	 * and promotion, the reservation update or insert, optional printouts, and a final setFields
	 * reload. A failed check shows a message and returns.
	 */
	private void salveazaTot(Component panel, boolean isCheckin) {
		if (isCheckin) {
			switch (previousStatus) {
			case 4:
			case 5:
			case 6:
				DialogUtils.errorDialog(panel, "Nu pot efectua Checkin.", LangRoAll.nuPotContinua);
				return;
			default:
				String checkCamere = verifyCameraLibere(panel);
				if (Validators.correctString(checkCamere)) {
					DialogUtils.errorDialog(panel, checkCamere, LangRoAll.nuPotContinua);
					return;
				}
				break;
			}
		} else {
			switch (previousStatus) {
			case 6:
				DialogUtils.errorDialog(panel, "Nu puteti modifica in istoric", LangRoAll.nuPotContinua);
				return;
			default:
				break;
			}
		}

		if (!ComboUtils.anythingButAllSelected(clienti)) {
			DialogUtils.errorDialog(panel, LangRoAll.alegetiUnClient, LangRoAll.nuPotContinua);
			return;
		}

		Date start = null;
		Date stop = null;

		try {
			start = _startDayTextField.getValue();

		} catch (ParseException e) {
			DialogUtils.errorDialog(panel, "Format data incorect", LangRoAll.nuPotContinua);
			_startDayTextField.setText("");
			_startDayTextField.requestFocus();
			return;
		}

		try {
			stop = _stopDayTextField.getValue();
		} catch (ParseException e) {
			DialogUtils.errorDialog(panel, "Format data incorect", LangRoAll.nuPotContinua);
			_stopDayTextField.setText("");
			_stopDayTextField.requestFocus();
			return;
		}
		start = DateUtils.setTimeToDate(start, 12, 0, 0, 0);
		stop = DateUtils.setTimeToDate(stop, 11, 59, 59, 999);
		Date stop12H = DateUtils.setTimeToDate(stop, 12, 0, 0, 0);
		// Start is set to 12:00 and stop to 11:59:59.999 of their days, and sameDay compares stop
		// moved to 12:00 with start. Arrival 10th and departure 10th put start after stop, which
		// passes only for a virtual room; arrival 10th and departure 12th pass for any room.
		boolean sameDay = stop12H.equals(start);

		Timestamp startT = new Timestamp(start.getTime());
		Timestamp stopT = new Timestamp(stop.getTime());
		if (start.after(stop) && (!table.isVirtuala() || !sameDay)) {
			DialogUtils.errorDialog(panel, "Data de stop trebuie sa fie mai mare decat data de start", LangRoAll.nuPotContinua);
			return;
		}

		Vector selection1 = new Vector();
		selection1.add(table);

		RezervariLogic.getInstance().verificaRezervari(selection1, startT, stopT, idCalendar, "<br><li>");

		Product p = (Product) produse.getSelectedItem();
		if (p == null) {
			DialogUtils.errorDialog(panel, "Configurati cel putin un tarif hotelier!", LangRoAll.nuPotContinua);
			return;
		}
		int idProduct = p.getId();

		Client c = (Client) clienti.getSelectedItem();
		int idClient = c.getId();

		int agentie = -1;
		if (ComboUtils.anythingButAllSelected(agentii)) {
			Client ag = (Client) agentii.getSelectedItem();
			agentie = ag.getId();
		}
		int nrPer = 0;
		if (Validators.correctInteger(numarPersoane.getText())) {
			nrPer = Integer.parseInt(numarPersoane.getText());
		}
		double tarif = 0;

		if (Validators.correctDouble(tarifActual.getText())) {
			tarif = Utils.parseDouble(tarifActual.getText());
		}

		int idGrup = 0;
		HotelGroup hg = null;
		if (ComboUtils.anythingButAllSelected(grup)) {
			hg = (HotelGroup) grup.getSelectedItem();
			idGrup = hg.getIdGrup();
		}

		// Checkin with a start other than today's hotel-day start needs confirmation and, when
		// configured, a logged admin login; the order is then created if missing.
		if (isCheckin) {
			Date currentDate1200 = RezervariLogic.getStartZiHoteliera(new Date());
			if (startT.getTime() != currentDate1200.getTime()) {
				if (!DialogUtils.confirmDialog(panel, "Data de start checkin este diferita de data curenta. Continuam", LangRoAll.confirmare)) {
					DialogUtils.errorDialog(panel, "Operatie anulata", LangRoAll.nuPotContinua);
					return;
				}
				if (VpConfig.getInstance().hotelPasswordForCheckInNotToday) {
					User u = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
					if (u == null) {
						DialogUtils.errorDialog(panel, "Operatia necesita autorizare", LangRoAll.nuPotContinua);
						return;
					}
					UsersLogic.getInstance().addUserLogCommit(u.getId(), "Data checkin diferita de data curenta");
				}

			}

			createOrderIfNull();

		} else if ((previousStatus == 4) || (previousStatus == 5)) {

			// For statuses 4 and 5, moving checkout earlier than the loaded stop, or changing
			// client or start date, each need confirmation and an optional logged admin login. A
			// null snapshot from a reset skips these checks.
			if (toEditStopT != null && stopT.before(toEditStopT)) {
				if (!DialogUtils.confirmDialog(panel, "Micsoram data de checkout", LangRoAll.confirmare)) {
					DialogUtils.errorDialog(panel, "Operatie anulata", LangRoAll.nuPotContinua);
					return;
				}
				if (VpConfig.getInstance().hotelPasswordForCheckoutModifyInMinus) {
					User u = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
					if (u == null) {
						DialogUtils.errorDialog(panel, "Operatia necesita autorizare", LangRoAll.nuPotContinua);
						return;
					}
					UsersLogic.getInstance().addUserLogCommit(u.getId(), "Modificare cazare checkout in minus");

				}
			}

			if (((toEditClient != null) && (!toEditClient.equals(c))) || ((toEditStartT != null) && (!startT.equals(toEditStartT)))) {
				if (!DialogUtils.confirmDialog(panel, "Modificam detalii checkin", LangRoAll.confirmare)) {
					DialogUtils.errorDialog(panel, "Operatie anulata", LangRoAll.nuPotContinua);
					return;
				}
				if (VpConfig.getInstance().hotelPasswordForCheckinModifyDetails) {
					User u = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
					if (u == null) {
						DialogUtils.errorDialog(panel, "Operatia necesita autorizare", LangRoAll.nuPotContinua);
						return;
					}
					UsersLogic.getInstance().addUserLogCommit(u.getId(), "Modificare detalii checkin");

				}
			}
		}

		int idPromo = -1;
		if (ComboUtils.anythingButAllSelected(promotie)) {
			Promotion promo = (Promotion) promotie.getSelectedItem();
			idPromo = promo.getId();
		}

		// Promotion id -1 means none; client and promotion are written to the order before the
		// reservation.
		RestLogic.getInstance().setClientAndPromotionForOrder(order, idClient, idPromo);

		String s = (String) sex.getSelectedItem();
		int sex = RezervariLogic.getInstance().getIdSexForString(s);
		Vector mese = meseTm.getData();

		String detalii = detaliiRezervareTA.getText();
		// An existing reservation is updated, keeping its stored advance; changing the group of a
		// reservation that already had one can require an admin login, logged with old and new
		// group. Without idCalendar a new reservation is added with advance 0.
		if (idCalendar != -1) {
			RezervareBean oldValue = RezervariLogic.getInstance().getRezervareBeanById(idCalendar);
			if (oldValue == null) {
				DialogUtils.errorDialog(panel, "Nu am gasit rezervarea cu id-ul " + idCalendar, LangRoAll.nuPotContinua);
				return;
			}
			int idGrupVechi = oldValue.getIdGrup();
			if (idGrupVechi != idGrup && idGrupVechi > 0 && VpConfig.getInstance().hotelPasswordForGroupModifyDetails) {
				User u = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
				if (u == null) {
					DialogUtils.errorDialog(panel, "Operatia necesita autorizare", LangRoAll.nuPotContinua);
					return;
				}
				HotelGroup grupVechi = RezervariLogic.getInstance().getHotelGroupById(idGrupVechi);
				UsersLogic.getInstance().addUserLogCommit(u.getId(), "Modificare grup : GRUP VECHI : " + grupVechi + " GRUP NOU :" + hg);
			}
			RezervariLogic.getInstance().modificareRezervare(idCalendar, startT, stopT, idClient, idProduct, idPromo, mese, isCheckin, waiter.getId(), table.getId(), previousStatus == 5
					|| previousStatus == 4, sex, order.getId(), agentie, nrPer, tarif, idGrup, detalii,
					oldValue.getAvans());

		} else {
			RezervariLogic.getInstance().adaugaRezervare(table.getId(), detalii, idClient, startT, stopT, idProduct, idPromo, mese, isCheckin, waiter.getId(), sex, tarif, agentie, nrPer, idGrup, order.getId(), 0.0);
		}

		if (isCheckin) {
			if (VpConfig.getInstance().hotelPrintFisaClientAtCheckIn) {
				boolean fisaTratament = DialogUtils.confirmDialog(panel, "Tiparim fisa tratament", LangRoAll.confirmare);
				boolean legitimatieMasa = DialogUtils.confirmDialog(panel, "Tiparim legitimatie masa", LangRoAll.confirmare);
				if (fisaTratament || legitimatieMasa) {
					tiparesteFisaClient(c, table.getLabel(), fisaTratament, legitimatieMasa);
				}
			}
		}

		// Reloads from storage so idCalendar, status and the edit snapshot reflect the saved
		// reservation.
		setFields(table, waiter);
	}

	/**
	 * Adapter for the payment panel. editSuma pays the selected rows with one payment type and
	 * prints the fiscal receipt; the other methods give the panel its layout, allowed types,
	 * client id, existing payments and the default amount.
	 */
	@Override
	protected TipPlataPanelInterface buildPlatiInterface() {
		return new TipPlataPanelInterface() {

			@Override
			public void editSuma(final TipPlata tipPlata, Component panel) {
				Vector<Integer> selectedForIntermediara = new Vector<Integer>();
				Vector<Sale> selectedSales = new Vector<Sale>();
				final AtrFloat value = new AtrFloat();
				// Payable rows are the unprinted ones, and with invoicing before payment only
				// unprinted invoiced ones.
				setSelectedVectors(selectedForIntermediara, selectedSales, value, new SelectSaleInterface() {
					@Override
					public boolean canSelectSale(Sale s) {
						if (VpConfig.getInstance().hotelSaleFacturataBeforeIncasata) {
							return !s.isPrinted() && s.isFacturata();
						} else {
							return !s.isPrinted();
						}
					}

					@Override
					public String prequisitesNotMet(Sale s) {
						return null;
					}

					@Override
					public String errorMessageSelectionNoResults() {
						return "Toate produsele selectate sunt deja incasate";
					}
				});
				// Rows carrying the stay-interruption code cannot be mixed with other products; if
				// only such rows are selected they are marked printed with no payment or receipt.
				boolean selectedContainsIntrerupereSejur = false;
				boolean selectedContainsRealProducts = false;
				for (Sale sale : selectedSales) {
					Product p = NomeclaturaLogic.getInstance().getProductById(sale.getIdProduct());
					if (p != null) {
						int codProdusIntrerupereSejur = config.hotelCodProdusIntrerupereSejur;
						if (p.getCod() == codProdusIntrerupereSejur) {
							selectedContainsIntrerupereSejur = true;
						} else {
							selectedContainsRealProducts = true;
						}
					}

				}
				if (selectedContainsIntrerupereSejur) {
					if (selectedContainsRealProducts) {
						DialogUtils.errorDialog(panel, "Selectie invalida. Separati produsele dupa tip.", LangRoAll.nuPotContinua);
						return;
					} else {
						// trec doar intreruperea de sejur + plati
						logic.setSalesPrinted(selectedSales);
						refreshOrderSales();
						updateOrderTotal();
						return;
					}
				}
				if (!DialogUtils.confirmDialog(panel, "Platim " + Utils.getString2Decimals(value.getValue()) + " cu " + tipPlata.getLabel() + " ", LangRoAll.confirmare)) {
					DialogUtils.errorDialog(panel, LangRoAll.operatieEsuata, LangRoAll.nuPotContinua);
					return;
				}

				User supervizor = null;
				if (tipPlata.isRequestPassword()) {
					supervizor = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
				}
				if (tipPlata.isRequestPassword() && supervizor == null) {
					return;
				}

				int idTipPlata = tipPlata.getId();
				int idTipCont = tipPlata.getIdTipCont();

				// Account-backed payment types need a client and an existing account whose first
				// entry is not negative, unless incarcareContAllowStartOnMinus is set.
				if (idTipCont != -1) {
					int idClient = order.getIdClient();
					if (idClient <= 0) {
						DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.alegetiUnClient, LangRoAll.nuPotContinua);
						return;
					}

					final Vector contValues = ClientLogic.getInstance().getConturiClient(idClient, idTipCont);
					if (contValues.size() > 0) {
						double val = ((ValoareContClient) contValues.get(0)).getValoare();
						if (val < 0 && !config.incarcareContAllowStartOnMinus) {
							DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.soldPeMinus, LangRoAll.nuPotContinua);
							return;
						}
					} else {
						DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.contInexistentPtClient, LangRoAll.nuPotContinua);
						return;
					}
				}
				String comment = "";
				boolean commentSet = false;
				// With a comment required, the keypad dialog accepts its result on the first pass,
				// while the text dialog repeats until a non-blank comment is given.
				while (tipPlata.isRequestComment() && !commentSet) {
					if (config.tipPlataDetaliiKeypad) {
						String s = DialogUtils.virtualKeyboardInputDialog(GuiUtils.currentFrame, LangRoAll.detalii, 3.0, VpConfig.getInstance().touchSelectorFontSize, false);
						commentSet = true;
						comment = s;
					} else {
						String s = DialogUtils.inputDialog(panel, "", LangRoAll.detalii);
						if (Validators.correctString(s)) {
							commentSet = true;
							comment = s;
						}
					}
				}
				try {
					Vector<NoteView> newData = RezervariLogic.getInstance().getFacturaItemsWrapper(order.getId(), selectedSales, panel, currentRezervareBean, new AvansStornatInterface() {
						@Override
						public boolean isAvansStornat(RezervareBean bean) {
							return bean.isStornatAvansBF();
						}
					});

					// Receipt lines come from the invoice items for the selected rows; more lines
					// than a positive ecrMaxItems aborts before anything is recorded.
					Vector<Sale> newSales = convertToSale(newData);

					int maxItems = config.ecrMaxItems;
					if (maxItems > 0 && newSales.size() > maxItems) {
						DialogUtils.okDialog(panel, LangRoAll.maxProducts1 + maxItems + LangRoAll.maxProducts2, LangRoAll.atentie);
						return;
					}
					logic.notaIntermediaraForTipPlata(order, table, null, newSales);
					refreshOrderSales();
					updateOrderTotal();

					// A non-negative amount records the payment against the new sales; only a
					// positive amount prints the receipt, with the period in the order's delivery
					// address, and marks the reservation's receipt advance reversed. Example: 0
					// records a zero payment and prints nothing.
					if (value.getValue() >= 0) {
						int clientIndex = getClientIndexForAdaugare(clientFilter1);
						Plata plata = new Plata(idTipPlata, value.getValue(), tipPlata.getEcrMapping(), tipPlata.getLabel(), comment, clientIndex);
						logic.addPlataToOrderForHotel(order, plata, newSales);
						Vector<Plata> plati = new Vector<>();
						plati.add(plata);
						if (value.getValue() > 0) {
							Logger.logDebug(this, "BonFiscal: Start printing BF for order id=" + order.getId());
							String perioada = getPerioadaForPrint();

							order.setAdresaLivrare(perioada);
							RestLogic.getInstance().printBonFiscal(order, newSales, plati, clientIndex);

							RezervariLogic.getInstance().setAvansStornatBF(currentRezervareBean.getIdCalendar());
							currentRezervareBean.setStornatAvansBF(true);
						}
					} else {
						Logger.logDebug(this, "BonFiscal: Nimic de tiparit (value<0)");
					}

					getPlatiForCurrentView();
				} catch (HotelNrNoptiZeroException e) {
					Logger.logException(this, e);
				}

			}

			@Override
			public int getMargins() {
				return 10;
			}

			@Override
			public boolean showLabels() {
				return false;
			}

			@Override
			public int getFontSize() {
				return Config.getInstance().getInt("touch2TipPlataFontSize", 10);
			}

			@Override
			public boolean allowTipPlata(TipPlata tp) {
				return isTipPlataAllowed(tp, "hotelTipuriDePlata");
			}

			@Override
			public void afterEditSuma() {
				kp.reset();
				platiPanel.cleanPlatiLabel();
				updateOrderTotal();
			}

			@Override
			public boolean canEditSuma() {
				if (order == null) {
					return false;
				} else {
					return true;
				}
			}

			@Override
			public int getIdClient(boolean contAsociat) {
				if (order == null) {
					return -1;
				} else {
					return order.getIdClient();
				}
			}

			@Override
			public Vector<Plata> getExistingPlati() {

				if (order != null) {
					Vector<Plata> existingPlati = logic.getPlatiForOrder(order.getId(), clientFilter1);
					return existingPlati;
				}
				return new Vector<>();
			}

			@Override
			public void addPlataToOrder(TipPlata tipPlata, double value, String comment) {
				if (order != null) {
					int clientIndex = getClientIndexForAdaugare(clientFilter1);
					Plata plata = new Plata(tipPlata.getId(), value, tipPlata.getEcrMapping(), tipPlata.getLabel(), comment, clientIndex);
					logic.addPlataToOrder(order, plata);
					Logger.logDebug(this, "Adaugat plata " + plata + " la order " + order);

				}
			}

			// Default amount for a type: a type with its own promotion first applies it to the
			// order and recomputes prices. The amount comes from getSumaForPlataNoPlataSkip over
			// the filtered total, but a valid keypad value replaces it, so keypad 50 gives 50. No
			// order gives 0.
			@Override
			public double getValueForPlata(TipPlata tipPlata) {
				if (order != null) {
					if (tipPlata.getIdPromo() > 0) {
						logic.setClientAndPromotionForOrder(getOrder(), getOrder().getIdClient(), tipPlata.getIdPromo());
						setPromotionText();
						logic.recomputePrices(order);

						refreshOrderSales();
						updateOrderTotal();
					}

					double total = RestLogic.getInstance().getTotal(order, clientFilter1);
					double value = logic.getSumaForPlataNoPlataSkip(order, tipPlata.getId(), total, clientFilter1);
					String valueS = kp.getValueS();
					if (Validators.correctDouble(valueS)) {
						value = kp.getValue();
					}
					return value;
				}
				return 0;
			}
		};
	}

}
