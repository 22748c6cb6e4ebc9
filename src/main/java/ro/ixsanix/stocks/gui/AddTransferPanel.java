/*
 * Builds the Swing form for an internal stock transfer between two warehouses (magazii), and it
 * also saves and prints that transfer. The header fields are the source and destination warehouse,
 * the transfer type, the date and time, and the document number. Items come from a barcode or lot
 * scan, or from the filterable product combo. Leaving the combo fills the buy and sell prices
 * through a custom focus policy. addEntry then validates the typed values and appends a
 * StockTransferItem to the table model's data vector, which updateTotals sums into the two totals.
 * Saving calls StockLogic.addTransfer, unless setTransferToEdit loaded an existing transfer, in
 * which case it calls updateTransfer. Call doStuff after construction to install the table
 * renderer, the stock listener and the barcode key handling.
 */
package ro.ixsanix.stocks.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import mseries.Calendar.MDefaultPullDownConstraints;
import mseries.ui.MDateEntryField;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.Lot;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.PowerSearchStock;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.stocks.StockTransfer;
import ro.ixsanix.stocks.StockTransferItem;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.SwitchToList;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.registre.RegistreLogic;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

public class AddTransferPanel extends ReflectedJPanel {
	/**
	 * Owner for the dialogs, and the component DateUtils.setTimeToDate receives when it combines
	 * the date and time fields.
	 */
	private JPanel parent;
	private StockLogic stockLogic;
	private JComboBox magazieSursa, magazieDestinatie, tipTransfer;
	private JCheckBox pretAchizitieFix;	
	private XComboBox produse;
	/**
	 * Backs the produse combo; the stock listener in doStuff refreshes it, so the selectable
	 * stocks follow the data in StockLogic.
	 */
	private FilterableComboBoxModel xStocksComboModel;
	private JTextField codbareField, time, cantitate, pretVanzare, pretAchizitie, nrDocInput;
	private JLabel detaliiLot;
	private JButton adauga, verificaRulaj;
	private MDateEntryField data;
	private JLabel totalTransferVanzareCuTva, totalTransferAchizitie;
	private AbstractTM itemsTm;
	/**
	 * Recomputed from the item vector by updateTotals and passed as-is to addTransfer or
	 * updateTransfer, so every change to the items must be followed by updateTotals.
	 */
	private double totalGeneralPretVz, totalGeneralPretAcz;
	/**
	 * Null while composing a new transfer; set by setTransferToEdit, which switches Save to
	 * updateTransfer and enables printing once the transfer has a document number.
	 */
	private StockTransfer toEdit;
	/**
	 * Run after an edited transfer is saved or cancelled, without a null check, so setAction must
	 * be called before setTransferToEdit is used.
	 */
	private SwitchToList action;
	private FocusTraversalPolicy focus;
	/**
	 * Lot id for the next added item, or -1 for none; set by a lot scan in handleKey, reset by the
	 * combo's action listener and initFields, and copied into each item by addEntry.
	 */
	private int idLot = -1;
	/**
	 * Header order must match the column indexes handled in getValueAt of the table model built in
	 * getNirTablePanel.
	 */
	public static final String [] columns = { 
		LangRoAll.produs, LangRoAll.cantitate, "Pret achizitie", "Valoare achizitie", "Pret vanzare", "Valoare vanzare"
	};
	private JTable table;

	/**
	 * The whole component tree is built here through init; listeners that need the finished table
	 * and fields are added later in doStuff.
	 */
	public AddTransferPanel(JPanel parent ) {
		super();
		this.parent = parent;
		stockLogic = StockLogic.getInstance();
		init();
	}

	/**
	 * Installs the cell renderer on the already built table, subscribes to stock changes so the
	 * product combo is refreshed, and routes key releases in the barcode field to handleKey.
	 */
	public void doStuff() {
		AddTransferCellRenderer cellRenderer = new AddTransferCellRenderer(itemsTm);
		GuiUtils.updateJTableColumns(table, cellRenderer);
		stockLogic.addListener(new EventListener(){

			public void dataChanged() {
				// Replaces the combo contents with a fresh list, so the search text and selection
				// may change after any stock update.
				xStocksComboModel.refresh(stockLogic.getPowerSearchStocks());
			}

			public String getName() {
				return "AddTransferPanel_stocks";
			}

		}, 26);
		codbareField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				handleKey(e.getKeyCode(), codbareField);
			}
		});
	}
	
	/**
	 * Reacts only to Enter. A value that Utils.isCodLot accepts is treated as a lot code; anything
	 * else is looked up as a product barcode. In both cases the matching stock is selected in
	 * produse, and the field is cleared and refocused afterwards whatever the outcome.
	 */
	protected void handleKey(int keyCode, JTextField codBareField) {
		switch (keyCode) {
		case KeyEvent.VK_ENTER:
			// Any earlier lot is dropped first, so a failed scan never leaves a stale lot attached
			// to the next item.
			detaliiLot.setText("");
			idLot = -1;
			String barcode = codBareField.getText().trim();
			if (Validators.correctString(barcode)) {
				if (Utils.isCodLot(barcode)) {
					// For a lot code the stock comes from the lot itself, and the lot id and its
					// number and expiry date are kept for the item being entered.
					Lot lot = StockLogic.getInstance().getLotByIdCodbareCommit(barcode);
					if (lot == null) {
						DialogUtils.errorDialog(this, "Lot negasit", LangRoAll.nuPotContinua);
					} else {
						int idStock = lot.getIdStock();
						Stock stock = stockLogic.getStockById(idStock);
						Product produsFinit = stockLogic.getProductForStock(idStock);
						// When the stock has a product, it is wrapped with all the product's
						// barcodes so the combo selects the same kind of entry it lists; otherwise
						// the plain stock is selected.
						if (produsFinit != null) {
							Vector<String> allCodesForProduct = NomeclaturaLogic.getInstance().getAllBarCodesByIdProd(produsFinit.getId());
							PowerSearchStock pss = new PowerSearchStock(stock, allCodesForProduct);
							produse.setSelectedItem(pss);
						} else {
							produse.setSelectedItem(stock);
						}
						// After the selection, whose action listener clears the lot.
						idLot = lot.getId();
						detaliiLot.setText(lot.getNr() + " ; Expira la " + Formatters.DATE_FORMAT_RO.format(lot.getExpirare()));
					}
				} else {
					// Ordinary barcode path: product, then its stock id, then the stock. An id of
					// zero or less ends the lookup with no message, and the field is still cleared
					// below.
					Product produsFinit = NomeclaturaLogic.getInstance().getProductByCodBare(barcode);
					if (produsFinit == null) {
						String message = Utils.getTranslation(LangRoAll.produsNegasit) + " " + barcode; 
						DialogUtils.errorDialog(this, message, LangRoAll.atentie);
						codBareField.setText("");
						codBareField.requestFocus();
					} else if (produsFinit != null){
						int idStock = stockLogic.getIdStockForProductId(produsFinit.getId());
						if (idStock > 0) {
							Stock stock = stockLogic.getStockById(idStock);
							if (stock != null) {
								Vector<String> allCodesForProduct = NomeclaturaLogic.getInstance().getAllBarCodesByIdProd(produsFinit.getId());
								PowerSearchStock pss = new PowerSearchStock(stock, allCodesForProduct);
								produse.setSelectedItem(pss);
							} else {
								String message = Utils.getTranslation(LangRoAll.produsNegasit) + " " + barcode; 
								DialogUtils.errorDialog(this, message, LangRoAll.atentie);
							}
						}
					}
				}
			}
			codBareField.setText("");
			codBareField.requestFocus();
			break;
		default:
			break;
		}
		
	}

	private void init() {
		// The combo and its listener are created before any panel, because getProdusPanel places
		// produse and its focus policy refers to it.
		xStocksComboModel = new FilterableComboBoxModel(StockLogic.getInstance().getPowerSearchStocks());
		produse = new XComboBox(xStocksComboModel);
		// The prototype value only fixes the preferred width of the combo, so long stock labels do
		// not resize the layout.
		produse.setPrototypeDisplayValue("111111111111111111111111111111111");
		// Another product picked drops the lot scanned for the previous one.
		produse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				idLot = -1;
				detaliiLot.setText("");
			}
		});
		
		// The top panel spans both columns and takes all extra height (weighty 1). The totals and
		// buttons share the second row with weighty 0, so they keep their preferred height.
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(1,1,1,1);
		c.weightx = 1;
		c.weighty = 1;
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 2;
		add(getTopPanel(), c);

		c.gridy++;
		c.gridx = 0;
		c.weighty = 0;
		c.gridwidth = 1;
		JPanel total = getTotalFacturaPanel();
		add(total, c);
		
		c.gridx ++;
		JPanel buttons = getButtonsPanel();
		add(buttons, c);
	}

	@SuppressWarnings({ "unchecked" })
	private JPanel getTopPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(1,1,1,1);
		c.weighty = 0; 
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = .5;
		JPanel dateFactura = getFacturaPanel();
		c.gridx = 0;
		c.gridy = 0;
		result.add(dateFactura, c);
		c.weightx = 1;
		JPanel dateProdus = getProdusPanel();
		c.gridx ++;
		result.add(dateProdus, c);
		c.gridx = 0;
		c.gridy++;
		c.gridwidth = 2;
		c.weighty = 1;
		JPanel nirTable = getNirTablePanel();
		result.add(nirTable, c);
		
		// Keeps both warehouse combos in step with warehouse changes reported by StockLogic.
		stockLogic.addListener(new EventListener(){
			public void dataChanged() {
				refreshMagaziiCombo();
			}
			public String getName() {
				return "AddTransferPanel_magazii";
			}

		}, 27);
		refreshMagaziiCombo();
		stockLogic.fillTipTransferCombo(tipTransfer, false);

		return result;
	}

	/**
	 * Six-column grid: the barcode, lot details and product rows span five columns, and quantity,
	 * sell price and buy price share one row.
	 */
	private JPanel getProdusPanel() {
		JPanel result = new JPanel();
		result.setLayout(new GridBagLayout());
		result.setBorder(new TitledBorder("Date produse"));
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(1,1,1,1);
		
		c.gridy = 0;
		c.gridx = 0;
		c.gridwidth = 1;
		c.weightx = 0;
		result.add(new JLabel(LangRoAll.codBare), c);
		c.gridx++;
		c.weightx = 1;
		c.gridwidth = 5;
		codbareField = new JTextField(13);
		result.add(codbareField, c);
		c.gridwidth = 1;
		c.gridy ++;
		c.gridx = 0;
		c.weightx = 0;
		result.add(new JLabel(LangRoAll.detalii), c);
		c.gridx++;
		c.weightx = 1;
		c.gridwidth = 5;
		detaliiLot = new JLabel();
		result.add(detaliiLot , c);
		c.gridwidth = 1;
		c.gridy ++;
		c.gridx = 0;
		c.weightx = 0;
		result.add(new JLabel(LangRoAll.produs), c);
		c.gridx ++;
		c.weightx = 1;
		c.gridwidth = 5;
		result.add(produse, c);
		c.gridwidth = 1;
		c.gridy ++;
		c.gridx = 0;
		c.weightx = 0;
		result.add(new JLabel(LangRoAll.cantitate), c);
		c.gridx ++;
		c.weightx = 1;
		cantitate = new JTextField(10);
		result.add(cantitate, c);

		c.gridx ++;
		c.weightx = 0;
		result.add(new JLabel("Pret vanzare"), c);
		c.gridx ++;
		c.weightx = 1;
		pretVanzare = new JTextField(10);
		result.add(pretVanzare, c);
		
		c.gridx ++;
		c.weightx = 0;
		result.add(new JLabel("Pret achizitie"), c);
		c.gridx ++;
		c.weightx = 1;
		pretAchizitie = new JTextField(10);
		result.add(pretAchizitie, c);

		produse.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				// Selecting the whole search text on focus lets the next typed characters replace
				// the previous search instead of appending to it.
				produse.selectAllText();
			}

			public void focusLost(FocusEvent e) {
			}
		});

		c.gridy ++;
		c.gridx = 0;
		c.weightx = 1;
		c.gridwidth = 6;
		adauga = new JButton(LangRoAll.adauga);
		adauga.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				// Focus returns to the product combo after each add, so items can be entered one
				// after another from the keyboard.
				addEntry();
				produse.requestFocus();
			}
			
		});
		result.add(adauga, c);
		
		initFields();
		// Forward traversal is produse, cantitate, pretVanzare, then pretAchizitie only when the
		// fixed buy price is on, then adauga. Any other component leads back to produse. Because
		// the panel is made a focus cycle root below, this order applies to every component in it,
		// header fields included.
		focus = new FocusTraversalPolicy() {
			
			@Override
			public Component getComponentAfter(Container aContainer, Component aComponent) {
				if (GuiUtils.isXComboBox(aComponent)) {
					// daca am ajuns de pe produse pe coloana trebuie sa pun automat pretul de achizitie si vanzare
					setValuesForSelectedProduct();
					return cantitate;
				} else if (aComponent.equals(cantitate)) {
					return pretVanzare;
				} else if (aComponent.equals(pretVanzare)) {
					if (pretAchizitieFix.isSelected()) {
						return pretAchizitie;
					} else {
						return adauga;
					}
				} else if (aComponent.equals(pretAchizitie)) {
					return adauga;
				}
				
				return getDefaultComponent(aContainer);
			}
			
			@Override
			public Component getComponentBefore(Container aContainer, Component aComponent) {
				return null;
			}
			
			@Override
			public Component getDefaultComponent(Container aContainer) {
				return produse;
			}
			
			@Override
			public Component getFirstComponent(Container aContainer) {
				return produse;
			}
			
			@Override
			public Component getLastComponent(Container aContainer) {
				return adauga;
			}
		};
		setFocusCycleRoot(true);
		setFocusTraversalPolicy(focus);
		
		return result;
	}

	/**
	 * Fills the price fields for the selected stock at the form's date and time. With the fixed
	 * buy price on, it uses the current lot price in the source warehouse. If that is not above
	 * zero, it asks whether to fall back to getBackupBuyPrice, and if that is also zero or less it
	 * asks whether to continue at zero. With the option off, the buy price is 0. Declining any
	 * prompt clears the product and refocuses it.
	 */
	private void setValuesForSelectedProduct() {
		Date d = DateUtils.setTimeToDate(parent, data, time);
		if (d == null) {
			return;
		}
		Magazie sursa = (Magazie)magazieSursa.getSelectedItem();
		Object selectedItem = produse.getSelectedItem();
		// Any selection that is not a Stock, null included, counts as no product.
		Stock product = selectedItem instanceof Stock ? (Stock)selectedItem : null;
		if (product == null) {
			goBackToProduse();
			return;
		}
		if (pretAchizitieFix.isSelected()) {
			double currentPrice = stockLogic.getPretAchizitieLotCurent(new Timestamp(d.getTime()), product.getId(), sursa.getId(), 0);
			if (currentPrice > 0) {
				pretAchizitie.setText(Utils.getString2Decimals(currentPrice));
			} else {
				// nu avem un pret de achizitie fix
				if (!DialogUtils.confirmDialog(parent, "Lot inexistent ! Doriti sa folosim ultimul pret de achizitie disponibil", "ATENTIE")) {
					// renuntam
					goBackToProduse();
					return;
				}
				currentPrice = stockLogic.getBackupBuyPrice(product.getId()); 
				if (currentPrice <= 0) {
					if (!DialogUtils.confirmDialog(parent, "Intrare inexistenta !! Continuam cu pret zero", "ATENTIE")) {
						goBackToProduse();
						return;
					} else {
						pretAchizitie.setText("0");
						// Accepting a zero buy price returns here, so the sell price field keeps
						// its previous text.
						return;
					}
				} else {
					pretAchizitie.setText(Utils.getString2Decimals(currentPrice));
				}
			}
		} else {
			pretAchizitie.setText("0");
		}

		// A negative price from getPriceForStock is shown as 0; for example -1 becomes 0.
		double pretIesire = stockLogic.getPriceForStock(product.getId(), new Timestamp(d.getTime()));
		if (pretIesire < 0) {
			pretIesire = 0;
		}
		pretVanzare.setText(Utils.getString2Decimals(pretIesire));
	}

	@SuppressWarnings("unchecked")
	public void addEntries(Vector bce) {
		itemsTm.getData().addAll(bce);
		itemsTm.fireTableDataChanged();
		updateTotals();
	}

	private void goBackToProduse() {
		produse.setSelectedItem(null);
		produse.requestFocus();
	}

	/**
	 * Loads a saved transfer into the form: the warehouses, type, date and time, items and
	 * document number. It then recomputes the totals and restores the transfer's fixed-price flag
	 * over the configured default. Setting toEdit switches Save to update mode.
	 */
	public void setTransferToEdit(StockTransfer transfer) {
		this.toEdit = transfer;
		magazieSursa.setSelectedItem(stockLogic.getMagazieById(transfer.getIdSource()));
		magazieDestinatie.setSelectedItem(stockLogic.getMagazieById(transfer.getIdDestinatie()));
		tipTransfer.setSelectedItem(transfer.getTipTransferString());
		data.setValue(transfer.getTimp());
		time.setText(DateUtils.getTimeFromDate(transfer.getTimp()));
		Vector items = stockLogic.getTransferItems(transfer.getId());
		// Existing rows are removed before adding, so loading never mixes items from two
		// transfers.
		itemsTm.getData().removeAllElements();
		itemsTm.getData().addAll(items);
		itemsTm.fireTableDataChanged();
		nrDocInput.setText(transfer.getNrBon() + "");
		updateTotals();
		pretAchizitieFix.setSelected(transfer.isPretAczFix());
	}

	public SwitchToList getAction() {
		return action;
	}

	public void setAction(SwitchToList action) {
		this.action = action;
	}

	@SuppressWarnings({ "unchecked" })
	private void refreshMagaziiCombo() {
		// The same warehouse list feeds both combos, so either one can be chosen as the source or
		// the destination.
		Vector magazii = StockLogic.getInstance().getMagazii();
		ComboUtils.replaceItemsForCombo(magazieSursa, magazii, false);
		ComboUtils.replaceItemsForCombo(magazieDestinatie, magazii, false);
	}

	/**
	 * Clears only the per-item entry fields and the lot; the selected product, header fields and
	 * items table stay as they are.
	 */
	private void initFields() {
			cantitate.setText("");
			pretAchizitie.setText("");
			pretVanzare.setText("");
			detaliiLot.setText("");
			idLot = -1;
	}

	/**
	 * Builds the header fields. The date field cannot be typed into and is chosen from its
	 * pull-down; the time text starts at 00:00 and is merged with the date by
	 * DateUtils.setTimeToDate wherever a timestamp is needed.
	 */
	private JPanel getFacturaPanel() {
		JPanel result = new JPanel();
		result.setLayout(new GridBagLayout());
		result.setBorder(new TitledBorder("Date transfer"));
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(1,1,1,1);
		c.gridx = 0;
		c.gridy = 0;
		result.add(new JLabel("Magazie sursa"), c);
		c.gridx ++;
		magazieSursa = new JComboBox();
		c.gridwidth = 2;
		result.add(magazieSursa, c);
		c.gridwidth = 1;
		
		c.gridy ++;
		c.gridx = 0;
		result.add(new JLabel("Magazie destinatie"), c);
		c.gridx ++;
		magazieDestinatie = new JComboBox();
		c.gridwidth = 2;
		result.add(magazieDestinatie, c);
		c.gridwidth = 1;

		c.gridy ++;
		c.gridx = 0;
		result.add(new JLabel("Tip transfer"), c);
		c.gridx ++;
		tipTransfer = new JComboBox();
		c.gridwidth = 2;
		result.add(tipTransfer, c);
		c.gridwidth = 1;

		c.gridy ++;
		c.gridx = 0;
		result.add(new JLabel("Pret Achizitie fix"), c);
		c.gridx ++;
		pretAchizitieFix = new JCheckBox();
		c.gridwidth = 2;
		result.add(pretAchizitieFix, c);
		// The checkbox exists only from here on, and the focus policy and
		// setValuesForSelectedProduct read it.
		setPretAczCfFifoSelected();
		
		c.gridwidth = 1;
		c.gridy ++;
		c.gridx = 0;
		result.add(new JLabel(LangRoAll.data), c);
		c.gridx ++;

		data = new MDateEntryField();
		data.setValue(new Date());
		data.setEditable(false);
		MDefaultPullDownConstraints c1= new MDefaultPullDownConstraints();
		c1.firstDay = 2;
		c1.changerStyle = 3;
		data.setConstraints(c1);
		data.setToolTipText("Alege data");
		result.add(data ,c);
		c.gridx ++;
		time = new JTextField();
		time.setText("00:00");
		result.add(time, c);
		c.gridwidth = 1;
		
		c.gridy++;
		c.gridx = 0;
		result.add(new JLabel("Nr. doc"), c);
		c.gridx ++;
		nrDocInput = new JTextField();
		c.gridwidth = 2;
		result.add(nrDocInput, c);
		
		return result;
	}

	private void setPretAczCfFifoSelected() {
		// Configured default for the fixed buy price option; resetFields applies it again after
		// each save or cancel.
		boolean defaultChecked = Config.getInstance().getBoolean("stockTransferPretAczFix");
		pretAchizitieFix.setSelected(defaultChecked);
	}

	private JPanel getTotalFacturaPanel() {
		JPanel result = new JPanel();
		result.setLayout(new GridBagLayout());
		result.setBorder(new TitledBorder(LangRoAll.total));
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(1,1,1,1);
		c.weightx = 1;
		c.gridy = 0;
		c.gridx = 0;
		result.add(new JLabel("Valoare la pret achizitie"), c);
		c.gridx ++;
		totalTransferAchizitie = new JLabel("0");
		result.add(totalTransferAchizitie, c);
		c.gridy ++;
		c.gridx = 0;
		result.add(new JLabel("Valoare la pret vanzare"), c);
		c.gridx ++;
		totalTransferVanzareCuTva = new JLabel("0");
		result.add(totalTransferVanzareCuTva, c);
		return result;
	}

	/**
	 * Action buttons. The four print buttons need a transfer loaded through setTransferToEdit that
	 * has a document number. The first three differ only in the last argument of printBonConsum
	 * (1, 2 or 3, matching their labels), and the fourth prints an aviz instead.
	 */
	private JPanel getButtonsPanel() {
		JPanel result = new JPanel();
		result.setLayout(new GridBagLayout());
		result.setBorder(new TitledBorder(LangRoAll.actiuni));
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.weightx = 1;
		c.weighty = 1;
		c.insets = new Insets(1,1,1,1);
		// Inside the anonymous listeners, this would be the listener, so the panel is kept here
		// for updateTransfer.
		final JPanel panel = this;
		
		c.gridx = 0;
		c.gridy=0;
		
		JButton tipareste = new JButton("Tipareste la pret Vz");
		tipareste.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent ev) {
				if (toEdit == null || toEdit.getNrBon() == null) {
					DialogUtils.errorDialog(parent, "Intai salvati, apoi tipariti", LangRoAll.nuPotContinua);
				} else {
					Date d = DateUtils.setTimeToDate(parent, data, time);
					if (d == null) {
						return;
					}
					Magazie sursa = (Magazie)magazieSursa.getSelectedItem();
					Magazie destinatie = (Magazie)magazieDestinatie.getSelectedItem();
					stockLogic.printBonConsum(itemsTm.getData(), destinatie.getLabel(), sursa.getLabel(), Config.getInstance().getString("societate"), d, toEdit.getNrBon() + "", 1);
				}
			}
			
		});
		result.add(tipareste, c);

		c.gridx++;
		JButton tiparesteAcz = new JButton("Tipareste la pret Acz");
		tiparesteAcz.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent ev) {
				if (toEdit == null || toEdit.getNrBon() == null) {
					DialogUtils.errorDialog(parent, "Intai salvati, apoi tipariti", LangRoAll.nuPotContinua);
				} else {
					Date d = DateUtils.setTimeToDate(parent, data, time);
					if (d == null) {
						return;
					}
					Magazie sursa = (Magazie)magazieSursa.getSelectedItem();
					Magazie destinatie = (Magazie)magazieDestinatie.getSelectedItem();
					stockLogic.printBonConsum(itemsTm.getData(), destinatie.getLabel(), sursa.getLabel(), Config.getInstance().getString("societate"), d, toEdit.getNrBon() + "", 2);
				}
			}
			
		});
		result.add(tiparesteAcz, c);

		c.gridx++;
		JButton tiparesteAczVz = new JButton("Tipareste la pret Acz si Vz");
		tiparesteAczVz.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent ev) {
				if (toEdit == null || toEdit.getNrBon() == null) {
					DialogUtils.errorDialog(parent, "Intai salvati, apoi tipariti", LangRoAll.nuPotContinua);
				} else {
					Date d = DateUtils.setTimeToDate(parent, data, time);
					if (d == null) {
						return;
					}
					Magazie sursa = (Magazie)magazieSursa.getSelectedItem();
					Magazie destinatie = (Magazie)magazieDestinatie.getSelectedItem();
					stockLogic.printBonConsum(itemsTm.getData(), destinatie.getLabel(), sursa.getLabel(), Config.getInstance().getString("societate"), d, toEdit.getNrBon() + "", 3);
				}
			}
			
		});
		result.add(tiparesteAczVz, c);

		c.gridx++;
		JButton tiparesteAvizAcz = new JButton("Tipareste Aviz la pret Acz");
		tiparesteAvizAcz.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent ev) {
				if (toEdit == null || toEdit.getNrBon() == null) {
					DialogUtils.errorDialog(parent, "Intai salvati, apoi tipariti", LangRoAll.nuPotContinua);
				} else {
					Date d = DateUtils.setTimeToDate(parent, data, time);
					if (d == null) {
						return;
					}
					Magazie sursa = (Magazie)magazieSursa.getSelectedItem();
					Magazie destinatie = (Magazie)magazieDestinatie.getSelectedItem();
					stockLogic.printAvizPeBazaTransfer(itemsTm.getData(), destinatie.getLabel(), sursa.getLabel(), Config.getInstance().getString("societate"), d, toEdit.getNrBon());
				}
			}
			
		});
		result.add(tiparesteAvizAcz, c);
		
		c.gridy++;
		c.gridx = 0;
		verificaRulaj = new JButton("Verifica rulaj");
		verificaRulaj.addActionListener(new ActionListener() {
			// Checks consumption in the currently selected destination warehouse for the listed
			// items.
			public void actionPerformed(ActionEvent e) {
				checkRulajInMagaziaDestinatie((Magazie)magazieDestinatie.getSelectedItem());
			}
		});
		result.add(verificaRulaj, c);
		c.gridx++;
		
		c.gridwidth = 2;
		JButton salveaza = new JButton("Salveaza transfer");
		salveaza.addActionListener(new ActionListener(){
			@SuppressWarnings("unchecked")
			public void actionPerformed(ActionEvent ev) {
				Date d = DateUtils.setTimeToDate(parent, data, time);
				if (d == null) {
					return;
				}
				Magazie sursa = (Magazie)magazieSursa.getSelectedItem();
				Magazie dest = (Magazie)magazieDestinatie.getSelectedItem();
				// Warehouses are compared by id, and both combos must have a selection here.
				if (sursa.getId() == dest.getId()) {
					DialogUtils.errorDialog(parent, "Magaziile trebuie sa fie distincte", LangRoAll.nuPotContinua);
					return;
				}
				String tip = (String)tipTransfer.getSelectedItem();
				int tipT = stockLogic.getTransferTip(tip);
				boolean pretAczFix = pretAchizitieFix.isSelected();

				if (toEdit == null) {
					int nrDoc = -1;
					// In manual mode a value that is not an integer stops the save before anything
					// is stored.
					if (VpConfig.getInstance().bonConsumNrDocManual) {
						String nrDocInputText = nrDocInput.getText();
						if (!Validators.correctInteger(nrDocInputText)) {
							DialogUtils.errorDialog(GuiUtils.currentFrame, "Nu ati introldus numarul de document", LangRoAll.eroare);
							return;
						}
						nrDoc = Integer.valueOf(nrDocInputText);
					} else {
						nrDoc = RegistreLogic.getInstance().getNewNumberForRegistru(RestLogic.RegistreInterne.BON_CONSUM_TRANSFER_INTERN.key, RestLogic.RegistreInterne.BON_CONSUM_TRANSFER_INTERN.nume, true);
					}
					stockLogic.addTransfer(sursa.getId(), dest.getId(), new Timestamp(d.getTime()), itemsTm.getData(), totalGeneralPretVz, totalGeneralPretAcz, tipT, pretAczFix, nrDoc, AdministrationPanel.loggedUser);
					resetFields();
				} else {
					// The transfer's stored time is passed along with the new one, so
					// updateTransfer can work with both the old and the changed date.
					stockLogic.updateTransfer(toEdit.getTimp(), toEdit.getId(), sursa.getId(), dest.getId(), 
							new Timestamp(d.getTime()), itemsTm.getData(), totalGeneralPretVz, totalGeneralPretAcz, tipT, pretAczFix, panel);
					resetFields();
					toEdit = null;
					action.doAction();
				}
			}
		});
		result.add(salveaza, c);
		c.gridx += 2;
		c.gridwidth = 1;
		
		JButton renunta = new JButton(LangRoAll.renunta);
		renunta.addActionListener(new ActionListener(){

			// Clears the form; when an edit was in progress, it also leaves edit mode and hands
			// control back through action.
			public void actionPerformed(ActionEvent e) {
				resetFields();
				if (toEdit != null) {
					toEdit = null;
					action.doAction();
				}
			}
			
		});
		result.add(renunta, c);
		return result;
	}

	/**
	 * Marks each item by how much of its stock was consumed in the destination warehouse over the
	 * configured number of past days. A negative limit disables the check. For example, with a
	 * limit of 10, consumption of 7.5 marks the item CRITICAL and 12 marks it OK.
	 */
	private void checkRulajInMagaziaDestinatie(Magazie destinatie) {
		int minQty = Config.getInstance().getInt("bonTransferCheckRulajLimit");
		if (minQty < 0) {
			return;
		}
		Hashtable<Integer, StockTransferItem> stocks = new Hashtable<Integer, StockTransferItem>();
		// Every item starts as CRITICAL with rulaj 0, so stocks without any consumption record
		// stay critical. Items are keyed by stock id, so when a stock appears twice only the last
		// of its items receives the consumption.
		for (Object o : itemsTm.getData()) {
			StockTransferItem sti = (StockTransferItem) o;
			stocks.put(sti.getIdStock(), sti);
			sti.setRulajInPerioada(StockTransferItem.RulajEnum.CRITICAL);
			sti.setRulaj(0.0);
		}
		String inSql = Utils.getSqlInSequence(new Vector(stocks.keySet()));
		// The window runs from the given number of days before now up to the current time.
		Date start = DateUtils.addDaysToDate(new Date(), -Config.getInstance().getInt("bonTransferCheckRulajPeriod"));
		Hashtable<Integer, Double> consumuri = stockLogic.getConsumuri(inSql, destinatie.getId(), new Timestamp(start.getTime()), DateUtils.getCurrentTimestamp());
		for (Integer idStock : consumuri.keySet()) {
			StockTransferItem sti = stocks.get(idStock);
			Double rulaj = consumuri.get(idStock);
			sti.setRulaj(rulaj);
			if (rulaj < minQty) {
				sti.setRulajInPerioada(StockTransferItem.RulajEnum.CRITICAL);
			} else {
				sti.setRulajInPerioada(StockTransferItem.RulajEnum.OK);
			}
		}
		// Once set to 0 or more, rulaj appears next to the quantity in the table.
		itemsTm.fireTableDataChanged();
	}

	@SuppressWarnings("unchecked")
	private void resetFields() {
		initFields();
		// This local vector is the item list and hides the date field of the same name within this
		// method.
		Vector data = itemsTm.getData();
		if (data != null) {
			data.removeAllElements();
		}
		itemsTm.fireTableDataChanged();
		totalGeneralPretVz = 0.0;
		totalGeneralPretAcz = 0.0;
		updateTotals();
		setPretAczCfFifoSelected();
	}


	@SuppressWarnings("unchecked")
	private void addEntry() {
		double cant = 0, ppuv = 0, ppuc = 0;
		Object selectedItem = produse.getSelectedItem();
		Stock product = selectedItem instanceof Stock ? (Stock)selectedItem : null;
		if (product == null) {
			DialogUtils.errorDialog(parent, "Alegeti un produs", LangRoAll.nuPotContinua);
			produse.requestFocus();
			return;
		}
		String cantS = cantitate.getText();
		if (!Validators.correctDouble(cantS)) {
			DialogUtils.errorDialog(parent, "Cantitatea trebuie sa fie un numar", LangRoAll.nuPotContinua);
			cantitate.requestFocus();
			return;
		} else {
			cant = Utils.parseDouble(cantS);
			if (cant <= 0) {
				DialogUtils.errorDialog(parent, "Cantitatea trebuie sa fie > 0", LangRoAll.nuPotContinua);
				cantitate.requestFocus();
				return;
			}
		}

		String pretS = pretVanzare.getText();
		if (!Validators.correctDouble(pretS)) {
			DialogUtils.errorDialog(parent, "Pretul de vanzare trebuie sa fie un numar", LangRoAll.nuPotContinua);
			pretVanzare.setText("");
			pretVanzare.requestFocus();
			return;
		} else {
			ppuv = Utils.parseDouble(pretS);
		}

		pretS = pretAchizitie.getText();
		if (!Validators.correctDouble(pretS)) {
			DialogUtils.errorDialog(parent, "Pretul de achizitie trebuie sa fie un numar", LangRoAll.nuPotContinua);
			pretAchizitie.setText("");
			pretAchizitie.requestFocus();
			return;
		} else {
			ppuc = Utils.parseDouble(pretS);
		}

		StockTransferItem sti = new StockTransferItem();
		sti.setQuantity(cant);
		sti.setIdStock(product.getId());
		sti.setDenumire(product.getLabel());
		sti.setSellPrice(ppuv);
		sti.setBuyPrice(ppuc);
		sti.setIdLot(idLot);
		Vector entries = itemsTm.getData();
		entries.add(sti);
		itemsTm.fireTableDataChanged();
		initFields();
		updateTotals();
	}

	/**
	 * Rebuilds both totals from scratch out of each item's values. For example, two items with
	 * sale values of 10.5 and 4.25 give a sale total of 14.75, shown with two decimals.
	 */
	private void updateTotals() {
		totalGeneralPretVz = 0.0;
		totalGeneralPretAcz = 0.0;
		Vector d = itemsTm.getData();
		for (int i=0; i<d.size(); i++) {
			StockTransferItem pp = (StockTransferItem)d.elementAt(i);
			totalGeneralPretVz += pp.getValoareVanzare();
			totalGeneralPretAcz += pp.getValoareAchizitie();
		}
		totalTransferVanzareCuTva.setText(Utils.getString2Decimals(totalGeneralPretVz));
		totalTransferAchizitie.setText(Utils.getString2Decimals(totalGeneralPretAcz));
	}

	private JPanel getNirTablePanel() {
		JPanel result = new JPanel();
		result.setLayout(new GridBagLayout());
		result.setBorder(new TitledBorder("Date transfer"));
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.weightx = 1;
		c.weighty = 1;
		c.insets = new Insets(1,1,1,1);
		c.gridx = 0;
		c.gridy = 0;

		// Read-only model; each row is a StockTransferItem, and the displayed text is formatted
		// here rather than in the renderer.
		itemsTm = new AbstractTM(columns, Utils.getStringClass(columns.length), new TmInterface(){

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}

			public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
			}

			public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
				StockTransferItem e = (StockTransferItem)data.get(rowIndex);
				switch (columnIndex) {
				case 0:
					return e.getDenumire();
				case 1:
					// The consumption figure follows the quantity in parentheses, and only when it
					// is 0 or more.
					return Utils.getString3Decimals(e.getQuantity()) + (e.getRulaj() >= 0 ? " (" + Utils.getString3Decimals(e.getRulaj()) + ")" : "");
				case 2:
					return Utils.getString2Decimals(e.getPretAcz());
				case 3:
					return Utils.getString2Decimals(e.getValoareAchizitie());
				case 4:
					return Utils.getString2Decimals(e.getSellPrice());
				case 5:
					return Utils.getString2Decimals(e.getValoareVanzare());
				}
				return null;
			}
			
		});
		table = new JTable(itemsTm);
		table.addMouseListener(new MouseListener() {
			public void mouseExited(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseReleased(MouseEvent e) {
			}

			// A double press on a row asks for confirmation, then removes that item.
			public void mousePressed(MouseEvent e) {
				JTable source= (JTable)e.getSource();
		        int selRow = source.rowAtPoint( e.getPoint() );
		        if (selRow != -1 && e.getClickCount() == 2) {
			        if(DialogUtils.confirmDialog(parent, "Doriti sa stergeti acest produs", LangRoAll.confirmare)) {
			        	eraseEntry(selRow);
			        }
		        }
			}

			public void mouseClicked(MouseEvent e) {
			}
		});
		JScrollPane scroll = new JScrollPane(table);
		result.add(scroll, c);
		return result;
	}

	@SuppressWarnings("unchecked")
	private void eraseEntry(int selRow) {
		itemsTm.getData().removeElementAt(selRow);
		itemsTm.fireTableDataChanged();
		updateTotals();
	}

	/**
	 * Empties the warehouse and type combos.
	 */
	public void cleanup() {
		magazieSursa.removeAllItems();
		magazieDestinatie.removeAllItems();
		tipTransfer.removeAllItems();
	}
}
