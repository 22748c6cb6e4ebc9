/*
 * Swing panel for composing a consumption voucher ("bon consum"): the user picks a warehouse,
 * date, time, optional document number and notes, then builds a list of items by choosing a stock
 * entry in a filterable combo or scanning a barcode or lot code. The items live in the data vector
 * of the table model, which is the only working list: adding, double-click removal and editing all
 * change that vector and then call updateTotals. Save creates a new voucher when bonConsum is
 * null, or updates the loaded one after setBonToEdit, and in edit mode hands control back through
 * the SwitchToList action. Barcode scanning and combo refresh on stock changes only start once
 * doStuff has been called after construction.
 */
package ro.ixsanix.stocks.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import mseries.Calendar.MDefaultPullDownConstraints;
import mseries.ui.MDateEntryField;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.BonConsum;
import ro.ixsanix.stocks.BonConsumItem;
import ro.ixsanix.stocks.Lot;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.PowerSearchStock;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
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

/**
 * The panel has two modes chosen by bonConsum: null means a new voucher is being built, non-null
 * means the loaded voucher is being edited and will be updated on save.
 */
public class AddBonConsumPanel extends ReflectedJPanel {

	/**
	 * Owner for the dialogs in addEntry and in the table's mouse listener; getButtonsPanel uses a
	 * local variable of the same name that points at this panel instead.
	 */
	private JPanel parent;
	private StockLogic stockLogic;

	private JComboBox magazie;
	private XComboBox produse;
	/**
	 * Kept as a field so the stock listener in doStuff can refresh the combo's items without
	 * rebuilding the combo.
	 */
	private FilterableComboBoxModel xStocksComboModel;
	/**
	 * Free text joined with the chosen date by DateUtils.setTimeToDate on save and print; it
	 * starts as "00:00".
	 */
	private JTextField time;
	private JTextField cantitate;
	private JTextField nrDocInput;
	private JLabel detaliiLot;
	private JTextField codbareField;
	private JTextArea observatii;
	private JButton adauga;
	private MDateEntryField data;
	private JLabel totalFacturaCuTva;
	private AbstractTM itemsTm;
	/**
	 * Sum of the items' acquisition values, recomputed by updateTotals after every change to the
	 * list and passed to the save and update calls.
	 */
	private double totalGeneral;
	private SwitchToList action;
	private BonConsum bonConsum;
	/**
	 * Not reassigned anywhere in this class, so every save and update passes true.
	 */
	private boolean fiscal = true;
	/**
	 * Id of the lot picked by the last scanned lot code, or -1 when no lot applies to the next
	 * item.
	 */
	private int idLot = -1;

	/**
	 * Registers the stock-change listener under the number 26 and attaches the barcode key
	 * handler; until this runs, pressing Enter in the barcode field does nothing.
	 */
	public void doStuff() {
		stockLogic.addListener(new EventListener() {
			public void dataChanged() {
				xStocksComboModel.refresh(stockLogic.getPowerSearchStocks());
			}

			public String getName() {
				return "AddBonConsumPanel_stocks";
			}
		}, 26);
		
		codbareField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				handleKey(e.getKeyCode(), codbareField);	
			}
		});
	}
	
	/**
	 * Acts only on Enter. A lot code selects the lot's stock and remembers the lot; any other text
	 * is looked up as a product barcode. In every Enter case, including empty input, the field is
	 * cleared and refocused so the next scan starts fresh.
	 */
	protected void handleKey(int keyCode, JTextField codBareField) {
		switch (keyCode) {
		case KeyEvent.VK_ENTER:
			// Clearing first means a failed lookup never leaves the previous lot attached to the
			// next item.
			detaliiLot.setText("");
			idLot = -1;
			String barcode = codBareField.getText().trim();
			if (Validators.correctString(barcode)) {
				if (Utils.isCodLot(barcode)) {
					Lot lot = StockLogic.getInstance().getLotByIdCodbareCommit(barcode);
					if(lot == null) {
						DialogUtils.errorDialog(this, "Lot negasit", LangRoAll.nuPotContinua);
					} else {
						// search for stock and product to paste them to gui
						int idStock = lot.getIdStock();
						Stock stock = stockLogic.getStockById(idStock);
						Product produsFinit = stockLogic.getProductForStock(idStock);
						if (produsFinit != null) {
							Vector<String> allCodesForProduct = NomeclaturaLogic.getInstance()
									.getAllBarCodesByIdProd(produsFinit.getId());
							// Wraps the stock with every barcode of its product, the same shape as
							// the entries built by getPowerSearchStocks, so the combo can match
							// it.
							PowerSearchStock pss = new PowerSearchStock(stock, allCodesForProduct);
							produse.setSelectedItem(pss);
						} else {
							// Without a finished product for the stock, the plain Stock is
							// selected instead.
							produse.setSelectedItem(stock);
						}
						// Set only after setSelectedItem, because the combo's action listener from
						// init resets idLot and the details label whenever the combo fires.
						idLot = lot.getId();
						detaliiLot.setText(lot.getNr() + " ; Expira la "+Formatters.DATE_FORMAT_RO.format(lot.getExpirare()));
					}
				} else { // else it's a barcode
					Product produsFinit = NomeclaturaLogic.getInstance().getProductByCodBare(barcode);
					if (produsFinit == null) {
						String message = Utils.getTranslation(LangRoAll.produsNegasit) + " " + barcode;
						DialogUtils.errorDialog(this, message, LangRoAll.atentie);
						codBareField.setText("");
						codBareField.requestFocus();
					} else if (produsFinit != null) {
						int idStock = stockLogic.getIdStockForProductId(produsFinit.getId());
						// When no stock id above zero is found for the product, no dialog is shown
						// and the field is simply cleared below.
						if (idStock > 0) {
							Stock stock = stockLogic.getStockById(idStock);
							if (stock != null) {
								Vector<String> allCodesForProduct = NomeclaturaLogic.getInstance()
										.getAllBarCodesByIdProd(produsFinit.getId());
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
		}
	}

	/**
	 * Switches to edit mode: fills the header fields from the voucher and replaces the table
	 * contents with its stored items.
	 */
	public void setBonToEdit(BonConsum toEdit) {
		bonConsum = toEdit;
		magazie.setSelectedItem(stockLogic.getMagazieById(toEdit.getIdMagazie()));
		data.setValue(toEdit.getDateadd());
		time.setText(DateUtils.getTimeFromDate(toEdit.getDateadd()));
		Vector items = stockLogic.getBonConsumItems(toEdit.getId());
		itemsTm.getData().removeAllElements();
		itemsTm.getData().addAll(items);
		itemsTm.fireTableDataChanged();
		// Overwritten right after by updateTotals, so the displayed and saved total is the sum of
		// the loaded items, not the stored total.
		totalGeneral = toEdit.getTotal();
		observatii.setText(toEdit.getObservatii());
		nrDocInput.setText(toEdit.getNrBonConsum() + "");
		updateTotals();
	}

	public SwitchToList getAction() {
		return action;
	}

	public void setAction(SwitchToList action) {
		this.action = action;
	}

	/**
	 * Builds every widget through init; stock listeners and barcode handling are added later by
	 * doStuff.
	 */
	public AddBonConsumPanel(JPanel parent) {
		this.parent = parent;
		stockLogic = StockLogic.getInstance();
		init();
	}

	/**
	 * The product combo has to exist before getTopPanel runs, because getProdusPanel adds it to
	 * its panel. The top panel spans both columns of row 1; totals and buttons share row 2 and
	 * only the top panel grows vertically.
	 */
	private void init() {
		xStocksComboModel = new FilterableComboBoxModel(StockLogic.getInstance().getPowerSearchStocks());
		produse = new XComboBox(xStocksComboModel);
		// A prototype value fixes the combo's preferred width from this string instead of
		// measuring every stock entry.
		produse.setPrototypeDisplayValue("111111111111111111111111111111111");
		// Any selection change drops the remembered lot, so a manually chosen product never
		// inherits a lot scanned for another one.
		produse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				idLot = -1;
				detaliiLot.setText("");
			}
		});

		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(1, 1, 1, 1);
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

		c.gridx++;
		JPanel buttons = getButtonsPanel();
		add(buttons, c);

	}

	/*
	 * Document data and product data side by side, items table below.
	 */
	private JPanel getTopPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(1, 1, 1, 1);
		c.weighty = 0;
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0.5;
		JPanel dateFactura = getFacturaPanel();
		c.gridx = 0;
		c.gridy = 0;
		result.add(dateFactura, c);

		c.weightx = 1;
		JPanel dateProdus = getProdusPanel();
		c.gridx++;
		result.add(dateProdus, c);

		c.gridx = 0;
		c.gridy++;
		c.gridwidth = 2;
		c.weighty = 1;
		JPanel nirTable = getTablePanel();
		result.add(nirTable, c);

		// Keeps the warehouse combo in step with stock data changes, registered under the number
		// 27.
		stockLogic.addListener(new EventListener() {
			public void dataChanged() {
				refreshMagaziiCombo();
			}

			public String getName() {
				return "AddTransferPanel_magazii";
			}
		}, 27);
		// Fills the warehouse combo once now, since the listener only fires on later changes.
		refreshMagaziiCombo();
		return result;

	}

	/*
	 * Barcode, details, product, quantity, then the add button.
	 */
	private JPanel getProdusPanel() {
		JPanel result = new JPanel();
		result.setLayout(new GridBagLayout());
		result.setBorder(new TitledBorder("Date produse"));

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(1, 1, 1, 1);
		c.gridy = 0;
		c.gridx = 0;
		c.gridwidth = 1;
		c.weightx = 0;
		result.add(new JLabel(LangRoAll.codBare), c);
		c.gridx++;
		c.weightx = 1;
		c.gridwidth = 1;
		codbareField = new JTextField(13);
		result.add(codbareField, c);
		
		c.gridwidth = 1;
		c.gridy++;
		c.gridx = 0;
		c.weightx = 0;
		result.add(new JLabel(LangRoAll.detalii), c);
		c.gridx++;
		c.weightx = 1;
		c.gridwidth = 1;
		detaliiLot = new JLabel();
		result.add(detaliiLot, c);
		
		c.gridwidth = 1;
		c.gridy++;
		c.gridx = 0;
		c.weightx = 0;
		result.add(new JLabel(LangRoAll.produs), c);
		c.gridx++;
		c.weightx = 1;
		result.add(produse, c);

		c.gridy++;
		c.gridx = 0;
		c.weightx = 0;
		result.add(new JLabel(LangRoAll.cantitate), c);
		c.gridx++;
		c.weightx = 1;
		cantitate = new JTextField(10);
		result.add(cantitate, c);

		c.gridy += 2;
		c.gridx = 0;
		c.weightx = 1;
		c.gridwidth = 2;
		adauga = new JButton(LangRoAll.adauga);
		adauga.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addEntry();
			}
		});
		result.add(adauga, c);
		// Called here because cantitate and detaliiLot are created only in this method.
		initFields();
		return result;
	}

	private void refreshMagaziiCombo() {
		StockLogic stockLogic2 = stockLogic;
		Vector magazii = StockLogic.getInstance().getMagazii();
		ComboUtils.replaceItemsForCombo(magazie, magazii, false);
	}

	private void initFields() {
		cantitate.setText("");
		detaliiLot.setText("");
		idLot = -1;
	}

	/**
	 * The document-number row appears only when VpConfig enables manual numbering; nrDocInput is
	 * created in both cases so resetFields and setBonToEdit can always write to it.
	 */
	private JPanel getFacturaPanel() {
		JPanel result = new JPanel();
		result.setLayout(new GridBagLayout());
		result.setBorder(new TitledBorder("Date bon consum"));

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(1, 1, 1, 1);
		c.gridx = 0;
		c.gridy = 0;
		result.add(new JLabel("Magazie"), c);
		c.gridx++;
		magazie = new JComboBox();
		c.gridwidth = 2;
		result.add(magazie, c);

		c.gridwidth = 1;
		c.gridy++;
		c.gridx = 0;
		result.add(new JLabel(LangRoAll.data), c);
		c.gridx++;
		data = new MDateEntryField();
		data.setValue(new Date());
		// The date cannot be typed, only chosen from the pull-down calendar.
		data.setEditable(false);
		MDefaultPullDownConstraints c1 = new MDefaultPullDownConstraints();
		MDefaultPullDownConstraints pdc = c1;
		pdc.firstDay = 2;
		pdc.changerStyle = 3;
		data.setConstraints(c1);
		data.setToolTipText("Alege data");
		result.add(data, c);
		
		c.gridx++;
		time = new JTextField();
		time.setText("00:00");
		result.add(time, c);
		
		nrDocInput = new JTextField();
		if(VpConfig.getInstance().bonConsumNrDocManual) {
			c.gridy++;
			c.gridx = 0;
			result.add(new JLabel(LangRoAll.nrDoc), c);
			c.gridx++;
			c.weightx = 1;
			c.gridwidth = 2;
			result.add(nrDocInput, c);
		}
		
		
		c.gridy++;
		c.gridx = 0;
		c.weightx = 0;
		result.add(new JLabel(LangRoAll.observatii), c);
		c.gridx++;
		c.weightx = 1;
		c.gridwidth = 2;
		observatii = new JTextArea();
		observatii.setMaximumSize(new Dimension(magazie.getSize().width, result.getHeight()));
		observatii.addKeyListener(new KeyListener() {

			public void keyTyped(KeyEvent e) {
				// keyTyped runs before the typed character is inserted, so with 50 characters one
				// more is still accepted and typing stops once the text holds 51.
				if (observatii.getText().length() > 50) {
					DialogUtils.errorDialog(GuiUtils.currentFrame,
							"Ati atins numarul maxim de caractere permise pentru observatii!", LangRoAll.eroare);
					e.consume();
				}
			}

			public void keyPressed(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
			}
		});
		observatii.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		result.add(observatii, c);
		return result;

	}

	/**
	 * The two footnote labels explain the asterisks appended to the price and value column headers
	 * in columns.
	 */
	private JPanel getTotalFacturaPanel() {
		JPanel result = new JPanel();
		result.setLayout(new GridBagLayout());
		result.setBorder(new TitledBorder(LangRoAll.total));
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(1, 1, 1, 1);
		c.gridy = 0;
		c.gridx = 0;
		result.add(new JLabel(LangRoAll.total), c);
		c.gridx++;
		totalFacturaCuTva = new JLabel("0");
		result.add(totalFacturaCuTva, c);
		c.gridy++;
		result.add(new JLabel("* : reprezinta suma din loturi multiple"), c);
		c.gridy++;
		result.add(new JLabel("** : reprezinta calcul pe baza sumelor (*) din loturi multiple"), c);
		return result;
	}

	private JPanel getButtonsPanel() {
		JPanel result = new JPanel();
		result.setLayout(new GridBagLayout());
		result.setBorder(new TitledBorder(LangRoAll.actiuni));
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.weightx = 1;
		c.weighty = 1;
		c.insets = new Insets(1, 1, 1, 1);
		// Shadows the parent field, so the print and save dialogs are owned by this panel.
		final Component parent = this;
		c.gridx++;
		JButton tipareste = new JButton("Tipareste");
		tipareste.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// Printing needs a voucher with a number, which exists only in edit mode; after
				// saving a new voucher bonConsum stays null, so it has to be reopened for editing
				// before it can be printed.
				if (bonConsum != null && bonConsum.getNrBonConsum() != null) {
					boolean confirm = DialogUtils.confirmDialog(parent,
							"Verificati valorile de pe bonurile de consum inainte de a inchide luna ", "Atentie!!");
					if (confirm) {
						// A null result means the date and time could not be combined, so nothing
						// is printed.
						Date d = DateUtils.setTimeToDate(parent, data, time);
						if (d == null) {
							return;
						}
						Magazie m = (Magazie) magazie.getSelectedItem();
						// Prints the rows currently in the table, including unsaved edits, with
						// the document number of the loaded voucher.
						stockLogic.printBonConsum(itemsTm.getData(), "CONSUM", m.getLabel(),
								Config.getInstance().getString("societate"), d,
								bonConsum.getNrBonConsum() + "", 2);
						
					}
				} else {
					DialogUtils.errorDialog(parent, "Intai salvati, apoi tipariti", LangRoAll.nuPotContinua);
				}
			}
		});
		result.add(tipareste, c);
		final Component panel = this;
		c.gridx++;
		JButton proceseaza = new JButton("Salveaza");
		proceseaza.addActionListener(new ActionListener() {			
			public void actionPerformed(ActionEvent ev) {
				// A null result means the date and time could not be combined, so the save is
				// abandoned before any data is read.
				Date d = DateUtils.setTimeToDate(parent, data, time);
				if (d == null) {
					return;
				}
				Magazie m = (Magazie) magazie.getSelectedItem();
				String obs = observatii.getText();
				if (bonConsum == null) {
					int nrDoc = -1;
					// With manual numbering the number must be a valid integer; otherwise the next
					// number is taken from the internal register for consumption and transfer
					// documents.
					if(VpConfig.getInstance().bonConsumNrDocManual) {
						String nrDocInputText = nrDocInput.getText();
						if(!Validators.correctInteger(nrDocInputText)) {
							DialogUtils.errorDialog(GuiUtils.currentFrame,
									"Nu ati introldus numarul de document", LangRoAll.eroare);
							return;
						} 
						nrDoc = Integer.valueOf(nrDocInputText);
					} else {
						nrDoc  = RegistreLogic.getInstance().getNewNumberForRegistru(RestLogic.RegistreInterne.BON_CONSUM_TRANSFER_INTERN.key, RestLogic.RegistreInterne.BON_CONSUM_TRANSFER_INTERN.nume, true);
					}
					int idDocument = stockLogic.adaugaBonConsum(m.getId(), new Timestamp(d.getTime()),
							itemsTm.getData(), "Bon consum", fiscal, totalGeneral, nrDoc, obs);
					// A positive id means the voucher was stored; only then is the form cleared,
					// so a failed save keeps the entered items for another try.
					if (idDocument > 0) {
						resetFields();
					} else {
						DialogUtils.htmlOKDialog(parent, "Adaugare neefectuata", LangRoAll.operatieEsuata);
					}
				} else { // editing
					// Editing keeps the voucher's original number and passes its original add date
					// along with the newly chosen timestamp.
					int nrdoc = bonConsum.getNrBonConsum();
					stockLogic.updateBonConsum(bonConsum.getDateadd(), bonConsum.getId(), m.getId(),
							new Timestamp(d.getTime()), itemsTm.getData(), panel, fiscal, nrdoc, totalGeneral, obs);
					// After the update the form is cleared, edit mode ends and the action switches
					// views, so setAction must have been called before an edited voucher is saved.
					resetFields();
					bonConsum = null;
					action.doAction();
				}
			}
			
			
		});
		result.add(proceseaza, c);
		c.gridx++;
		JButton renunta = new JButton("Renunta");
		// Clears the form in both modes; only in edit mode does it also leave edit mode and invoke
		// the action.
		renunta.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				resetFields();
				if (bonConsum != null) {
					bonConsum = null;
					action.doAction();
				}
			}
		});
		result.add(renunta, c);
		return result;
	}

	/**
	 * Clears items, totals, number, notes, quantity and lot but keeps warehouse, date, time,
	 * product selection and bonConsum; callers leave edit mode themselves.
	 */
	private void resetFields() {
		initFields();
		Vector data = itemsTm.getData();
		if (data != null) {
			data.removeAllElements();
		}
		itemsTm.fireTableDataChanged();
		totalGeneral = 0;
		nrDocInput.setText("");
		observatii.setText("");
		updateTotals();

	}

	/**
	 * Validates in order: a Stock must be selected, the quantity must parse as a number, and it
	 * must be above zero. Each failure shows a dialog, focuses the faulty field and adds nothing.
	 */
	private void addEntry() {
		double cant = 0;
		Object selectedItem = produse.getSelectedItem();
		Stock stock = selectedItem instanceof Stock ? (Stock) selectedItem : null;
		if (stock == null) {
			DialogUtils.errorDialog(parent, "Alegeti un produs", LangRoAll.nuPotContinua);
			produse.requestFocus();
			return;
		}
		String cantS = cantitate.getText();
		if (!Validators.correctDouble(cantS)) {
			DialogUtils.errorDialog(parent, "Cantitatea trebuie sa fie un numar", LangRoAll.nuPotContinua);
			cantitate.requestFocus();
			return;
		}
		cant = Utils.parseDouble(cantS);
		if (cant <= 0) {
			DialogUtils.errorDialog(parent, "Cantitatea trebuie sa fie > 0", LangRoAll.nuPotContinua);
			cantitate.requestFocus();
			return;
		}
		BonConsumItem sti = new BonConsumItem();
		sti.setCantitate(cant);
		sti.setIdStock(stock.getId());
		// idLot is the lot from the last scanned lot code, or -1 when none was scanned since the
		// last reset or product choice. initFields clears it after each add, so a lot applies to
		// one item only.
		sti.setIdLot(idLot);

		String denumire = stock.getLabel();
		sti.setDenumire(denumire);

		// Appending to the model's vector and then firing the change is how every row reaches the
		// table.
		Vector entries = itemsTm.getData();
		entries.add(sti);
		itemsTm.fireTableDataChanged();
		// Resets quantity and lot for the next entry while keeping the chosen product, so the same
		// product can be added again quickly.
		initFields();
		updateTotals();

	}

	/**
	 * Sums getValoareAchizitie over all items; no tax is added, so the displayed value equals
	 * totalGeneral. Two items worth 12.5 and 7.25 show a total of 19.75.
	 */
	private void updateTotals() {
		double cuTva = 0;
		totalGeneral = 0;
		for (int i = 0; i < itemsTm.getData().size(); i++) {
			BonConsumItem bonConsumItem = (BonConsumItem) itemsTm.getData().elementAt(i);
			totalGeneral += bonConsumItem.getValoareAchizitie();
		}
		cuTva = totalGeneral;

		totalFacturaCuTva.setText(Utils.getString2Decimals(cuTva));
	}

	private JPanel getTablePanel() {
		JPanel result = new JPanel();
		result.setLayout(new GridBagLayout());
		result.setBorder(new TitledBorder("Date bon consum"));

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.weightx = 1;
		c.weighty = 1;
		c.insets = new Insets(1, 1, 1, 1);
		c.gridx = 0;
		c.gridy = 0;
		// Read-only model that reads each row from a BonConsumItem in the data vector: name,
		// quantity to three decimals, then price and value to two decimals; setValueAt does
		// nothing.
		itemsTm = new AbstractTM(columns, Utils.getStringClass(columns.length), new TmInterface() {
			public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}

			public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
				BonConsumItem e = (BonConsumItem) data.get(rowIndex);
				switch (columnIndex) {
				case 0:
					return e.getDenumire();
				case 1:
					return Utils.getString3Decimals(e.getCantitate());
				case 2:
					return Utils.getString2Decimals(e.getPretAcz());
				case 3:
					return Utils.getString2Decimals(e.getValoareAchizitie());
				default:
					return null;
				}
			}
		});

		JTable table = new JTable(itemsTm);
		table.addMouseListener(new MouseListener() {
			public void mouseExited(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseReleased(MouseEvent e) {
			}

			// A double press on a row asks for confirmation and then removes that item; presses
			// outside any row give -1 and are ignored.
			public void mousePressed(MouseEvent e) {
				JTable source = (JTable) e.getSource();
				int selRow = source.rowAtPoint(e.getPoint());
				if (selRow != -1 && e.getClickCount() == 2) {
					boolean conf = DialogUtils.confirmDialog(parent, "Doriti sa stergeti acest produs",
							LangRoAll.confirmare);
					if (conf) {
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

	/**
	 * No row sorter is set on the table, so the view row index matches the index in the data
	 * vector.
	 */
	private void eraseEntry(int selRow) {
		itemsTm.getData().removeElementAt(selRow);
		itemsTm.fireTableDataChanged();
		updateTotals();
	}

	/**
	 * The asterisks refer to the footnotes in the totals panel.
	 */
	public static final String[] columns = new String[] { LangRoAll.produs, LangRoAll.cantitate, LangRoAll.pret + "**",
			LangRoAll.valoare + "*" };

	/**
	 * Appends the entries and recomputes the label and totalGeneral.
	 */
	public void addBonEntries(Vector bce) {
		// Every element must be a BonConsumItem, since the table model and updateTotals cast each
		// row to it.
		itemsTm.getData().addAll(bce);
		itemsTm.fireTableDataChanged();
		updateTotals();
	}

	/**
	 * Only empties the warehouse combo; the listeners registered with stockLogic stay, and a later
	 * stock event refills it.
	 */
	public void cleanup() {
		magazie.removeAllItems();
	}

	/**
	 * Sets the date that save and print combine with the time field.
	 */
	public void setDate(Date d) {
		data.setValue(d);
	}

	/**
	 * The text is parsed only later, when save or print joins it with the date.
	 */
	public void setTime(String s) {
		time.setText(s);
	}

}
