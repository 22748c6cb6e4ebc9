/*
 * Provides a Swing form for adding or editing a stock entry, either backed by a catalog product
 * (category, sale price, currency, code, barcodes, picture) or as a plain stock record without
 * those. The constructor runs init to build the widgets and register data-change listeners, then
 * display to lay them out, fill the combos and pick the starting mode with a programmatic radio
 * click. setObjectToEdit loads an existing Stock through setComponents, and the save button runs
 * saveData, which validates the fields and writes through StockLogic, TagsLogic and related
 * singletons. The shared field stock decides the mode: null means add, non-null means edit. After
 * an edit is saved, the registered StockModifiedInterface is notified and the SwitchToList action
 * is run.
 */
package ro.ixsanix.stocks.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.gui.ProductPicturePanel;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.stocks.TipArticol;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.gui.BarCodesPanel;
import ro.ixsanix.utils.gui.BarCodesPanelInterface;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.gui.table.SwitchToList;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.tags.Tag;
import ro.ixsanix.utils.tags.TagsLogic;
import ro.ixsanix.utils.tags.gui.TagsMiniPanel;
import ro.ixsanix.utils.units.UnitsLogic;
import ro.ixsanix.utils.valute.Valuta;
import ro.ixsanix.utils.valute.ValuteLogic;

public class StockInput extends ReflectedJPanel
{
	
	private JButton inapoiButton, saveButton;
	private StockLogic stockLogic;
	private JComboBox subcategoriesCombo;
	private JComboBox unitatiCombo;
	private JComboBox tipArticolCombo;
	private JComboBox valuteCombo;
	private JTextField produs, warningLevel, criticalLevel, codProdus, pret;
	private JRadioButton finit, ingredient;
	private ButtonGroup group;
	private Stock stock;
	/**
	 * Run after a successful edit save, or by the back button while an entry is being edited; it
	 * must be set through setAction before either can happen.
	 */
	private SwitchToList action;
	/**
	 * Catalog price loaded in setComponents from the stored value, not from the formatted text;
	 * saveData compares the new price with it to set the modifyOldStuff flag.
	 */
	private double pretVechi;
	/**
	 * Mirrors the last radio action handled by switchTipElements; saveData chooses the product
	 * branch or the plain stock branch from this flag.
	 */
	private boolean finitSelected=false;	
	/**
	 * Opaque entry handed in by setObjectToEdit and passed back to stockModified; the back button
	 * checks it to decide whether to return to the list.
	 */
	private Object toEditEntry;
	private int selRow;
	private JCheckBox exportCantar;
	private JCheckBox descarcaStoc;
	private StockModifiedInterface modifiedInterface;
	private ProductPicturePanel ppp = new ProductPicturePanel(100);
	private BarCodesPanel barCodesPanel;
	private TagsMiniPanel tagsPanel;
	/**
	 * When false, the ingredient radio is disabled and finit is forced on, both at start and after
	 * every reset.
	 */
	private boolean showMateriiPrime;
	
	public StockInput()
	{
		this(true);
	}
	
	/**
	 * init must run before display, because display lays out the widgets init creates and
	 * getTipPanel walks the radio group init fills.
	 */
	public StockInput(boolean showMateriiPrime)
	{
		stockLogic = StockLogic.getInstance();
		this.showMateriiPrime = showMateriiPrime;
		init();
		display();
	}
	
	public void setViewPanel(StockModifiedInterface modifiedInterface)
	{
		this.modifiedInterface = modifiedInterface;
	}
	
	@Override
	public void doStuff()
	{
		// Registered with NomeclaturaLogic rather than ValuteLogic, so the currency combo is
		// refilled when that singleton reports a change; the combo keeps the same true flag that
		// rebuildValuteCombo uses.
		EventListener valuteListenerInStock = new EventListener()
		{
			
			@Override
			public void dataChanged() 
			{
				ComboUtils.replaceItemsForCombo(valuteCombo,ValuteLogic.getInstance().getAllValute(),true);
			}
			
			@Override
			public String getName()
			{
				return LangRoAll.valute;
			}
			
		};
		NomeclaturaLogic.getInstance().addListener(valuteListenerInStock, 456);
	}
	
	private JPanel getProductPanel()
	{
		// Two-column grid: labels sit in column 0 with weightx 0 and fields in column 1 with
		// weightx 1, so only the fields take extra width.
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.CENTER;
		c.weightx = 1.0;
		c.weighty= 0;
		c.insets = new Insets(5,5,5,5);
		c.gridy=0; c.gridx=0; c.weightx=0;
		JLabel produsLabel = new JLabel(LangRoAll.produs);
		panel.add(produsLabel,c);
		c.gridx++;
		c.weightx=1;
		panel.add(produs,c);
		
		
		c.gridy++; c.gridx=0; c.weightx=0;
		JLabel umLabel = new JLabel(Utils.getTranslation(LangRoAll.unitateMasura));
		panel.add(umLabel,c);
		c.gridx++;
		c.weightx=1;
		panel.add(unitatiCombo,c);
		
		
		c.gridy++; c.gridx=0; c.weightx=0;
		panel.add(new JLabel(Utils.getTranslation(LangRoAll.nivelAlerta)),c);
		c.gridx++;
		c.weightx=1;
		panel.add(warningLevel,c);
		
		c.gridy++; c.gridx=0; c.weightx=0;
		panel.add(new JLabel(Utils.getTranslation(LangRoAll.nivelCritic)),c);
		c.gridx++;
		c.weightx=1;
		panel.add(criticalLevel,c);
		c.gridy++; c.gridx=0; c.weightx=0;
		
		panel.add(new JLabel(Utils.getTranslation(LangRoAll.proceseazaStoc)),c);
		c.gridx++;
		c.weightx=1;
		panel.add(descarcaStoc,c);
		
		panel.setBorder(new TitledBorder(LangRoAll.produs));
		return panel;
	}
	
	
	/**
	 * Turns the product-only controls on or off; name, unit, levels and the descarcaStoc box stay
	 * usable in both modes.
	 */
	private void switchTipElements(boolean finit)
	{
		subcategoriesCombo.setEnabled(finit);
		codProdus.setEditable(finit);
		pret.setEnabled(finit);
		exportCantar.setEnabled(finit);
		finitSelected=finit;
		barCodesPanel.editable(finit);
	}
	
	private void init()
	{
          barCodesPanel = new BarCodesPanel();
          // The default barcode is read at call time from the code field, so code 42 gives
          // "Int42".
          barCodesPanel.setInter(new BarCodesPanelInterface()
          {
				
				@Override
				public String getDefaultCodBare()
				{
					return "Int"+codProdus.getText();
				}
			});
          
		group = new ButtonGroup();
		finit = new JRadioButton(Utils.getTranslation(LangRoAll.marfaDetaliat));
		// The radios act only through their ActionListeners, so other code selects a mode with
		// doClick, which fires them; setSelected alone would leave finitSelected and the enabled
		// states unchanged.
		finit.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				switchTipElements(true);
			}
		});
		group.add(finit);
		ingredient = new JRadioButton(Utils.getTranslation(LangRoAll.materiePrimaDetaliat));
		ingredient.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				switchTipElements(false);
			}
		});
		group.add(ingredient);
		
		subcategoriesCombo = new JComboBox();;
		tipArticolCombo = new JComboBox();
		valuteCombo = new JComboBox();
		
		pret = new JTextField(10);
		
		unitatiCombo = new JComboBox();
		
		rebuildUnitatiCombo();
		
		produs = new JTextField(10);
		criticalLevel = new JTextField(10);
		warningLevel = new JTextField(10);

		codProdus = new JTextField(10);
		
		saveButton = new JButton(LangRoAll.salveaza);
		saveButton.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// Captured before saveData and setComponents(null) run, because the reset sets
				// toEditEntry to null and the callback still needs the edited entry.
				Object temp = toEditEntry;
				boolean mustReturn=false;
				// Only an edit returns to the list; after an add the form stays open for the next
				// entry.
				if (stock!=null)
				{
					mustReturn = true;
				}
				if (saveData(stock))
				{
					// saveData nulls only its own parameter, so the field must be cleared here for
					// the next save to count as an add.
					stock=null;
					// The reset also fetches a fresh product code and, below, moves focus back to
					// the name field for quick repeated entry.
					setComponents(stock);
					produs.requestFocus();
				}
				else
				{
					mustReturn=false;
				}
				if (mustReturn)
				{
					if (modifiedInterface!=null)
					{
						modifiedInterface.stockModified(temp,selRow);
					}
					action.doAction();
				}	
			}
		});
		// Alt+A triggers save.
		saveButton.setMnemonic(KeyEvent.VK_A);
		
		inapoiButton = new JButton(LangRoAll.inapoi);
		inapoiButton.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				stock=null;
				boolean mustReturn=false;
				// Checked before setComponents(null), which clears toEditEntry; in the other order
				// the back button would never return to the list.
				if (toEditEntry!=null)
				{
					mustReturn = true;
				}
				setComponents(null);
				barCodesPanel.setProduct(null);
				tagsPanel.setStock(null);
				if (mustReturn)
				{
					action.doAction();
				}
			}
		});
		
		exportCantar = new JCheckBox();
		exportCantar.setSelected(false);
		
		descarcaStoc = new JCheckBox();
		// New entries start with descarcaStoc on, matching the reset in setComponents.
		descarcaStoc.setSelected(true);
		
		// At this point the currency combo is still empty, so the reset skips choosing a currency;
		// display fills it afterwards.
		setComponents(null);
		
		// Keeps the category combo in step with category changes.
		NomeclaturaLogic.getInstance().addListener(new EventListener()
		{
			
			@Override
			public String getName() 
			{
				return "StockInput_category";
			}
			
			@Override
			public void dataChanged() 
			{
				rebuildSubcategoriesCombo();
			}
		}, 1);
		
		
		// Keeps the unit combo in step with unit changes.
		UnitsLogic.getInstance().addListener(new EventListener()
		{
			
			@Override
			public void dataChanged() 
			{
				rebuildUnitatiCombo();
			}
			
			@Override
			public String getName() 
			{
				return "StockInput_unitati";
			}
		}, 12);
		
		// Refreshes the tag panel on tag changes; tagsPanel is created later in display, but the
		// listener only reads it when it fires.
		StockLogic.getInstance().addListener(new EventListener()
		{
			
			@Override
			public void dataChanged() 
			{
				tagsPanel.updateTags();
			}
			
			@Override
			public String getName() 
			{
				return "StockInput_tags";
			}
		},Constants.TAGS_CHANGED);
		
	}



	private void rebuildUnitatiCombo() 
	{
		ComboUtils.replaceItemsForCombo(unitatiCombo, UnitsLogic.getInstance().getUnitati(), false);	
	}

	private void rebuildSubcategoriesCombo() 
	{
		ComboUtils.replaceItemsForCombo(subcategoriesCombo,NomeclaturaLogic.getInstance().getCategoriiNaturalOrder(),false);
	}
	
	private void rebuildTipArticolCombo()
	{
		ComboUtils.replaceItemsForCombo(tipArticolCombo, stockLogic.getTipuriArticole(), false);		
	}
	
	/**
	 * The only combo filled with true as the last argument; setComponents selects "All" for a
	 * currency inherited from the category, and saveData treats a non-"All" choice as an explicit
	 * currency.
	 */
	private void rebuildValuteCombo()
	{
		ComboUtils.replaceItemsForCombo(valuteCombo, ValuteLogic.getInstance().getAllValute(), true);
	}
	
	
	public final void setAction(SwitchToList action)
	{
		this.action = action;
	}
	
	
	
	private void display()
	{
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.weightx = 1.0;
		c.insets = new Insets(5,5,5,5);
		c.weighty= 0;
		// Row 0 holds the product panel across columns 0-1 and the type panel across columns 2-5.
		c.gridx=0; c.gridy=0; c.gridwidth=2;
		add(getProductPanel(),c);
		
		c.gridx+=2; c.weightx=1; c.gridwidth=4;
		add(getTipPanel(),c);
		// Row 1 gets weighty 1, so the picture, tags and barcode panels take the extra vertical
		// space.
		c.gridx=0; c.gridy++; c.gridwidth=2; c.weighty=1;

		final JComponent parent=this;
		// Picture width comes from the productPictureDx config key, with 100 when it is absent.
		ppp.setDx(Config.getInstance().getInt("productPictureDx", 100));
		add(ppp,c); //panel pt poza;
		ppp.addMouseListener(new MouseListener()
		{
			
			@Override
			public void mouseReleased(MouseEvent e) 
			{
			}
			
			@Override
			public void mousePressed(MouseEvent e) 
			{
				// Pressing on the picture asks for confirmation first; only finit entries may pick
				// a file, and raw material entries get an error dialog.
				if (DialogUtils.confirmDialog(parent,Utils.getTranslation(LangRoAll.incarcamAltaPoza), LangRoAll.confirmare))
				{//incarcam din fisier
					if (finit.isSelected())
					{
						String inputFile = FileDialog.getLoadDialogLocation(parent,Utils.getTranslation(LangRoAll.selectatiPoza)+" jpg/png/gif", "gif,jpg,jpeg,png");
						if (inputFile!=null)
						{
							// The chosen file is only loaded into the panel here; saveData passes
							// it on through getNewPictureFile.
							ppp.reload(inputFile);
						}
					}
					else
					{
						DialogUtils.errorDialog(parent,Utils.getTranslation(LangRoAll.materiilePrimeNuAuPoza),Utils.getTranslation(LangRoAll.nuPotContinua));
					}
				}
			}
			
			@Override
			public void mouseExited(MouseEvent e) {
			}
			
			@Override
			public void mouseEntered(MouseEvent e) {
			}
			
			@Override
			public void mouseClicked(MouseEvent e) {
			}
		});
				
		c.gridx+=2; c.weightx=0;
		c.gridwidth=2;
		tagsPanel=new TagsMiniPanel();
		add(tagsPanel,c);
		c.gridx+=2; c.weightx=0;
		c.gridwidth=2;
		add(barCodesPanel,c);
		// Row 2 holds the buttons across all six columns.
		c.gridwidth=6;
		c.weighty=0;
		c.gridx=0;
		c.gridy++;
		add(getButtonsPanel(),c);
		
		// Combos are filled before the mode is chosen, so the controls that the click enables
		// already have items.
		rebuildSubcategoriesCombo();
		rebuildTipArticolCombo();
		rebuildValuteCombo();
		// The stocuriDefinireStocProdusFinitByDefault config key picks the starting mode;
		// showMateriiPrime false overrides it below.
		if (Config.getInstance().getBoolean("stocuriDefinireStocProdusFinitByDefault"))
		{
			finit.doClick();
		}
		else
		{
			ingredient.doClick();
		}
		if (!showMateriiPrime)
		{
			ingredient.setEnabled(false);
			finit.doClick();
		}
	}
	
	
	private void setComponents(Stock selected)
	{
		if (selected==null)
		{
			produs.setText("");
			warningLevel.setText("0");
			criticalLevel.setText("0");
			codProdus.setText(NomeclaturaLogic.getInstance().getNextProductCode()+"");
			pret.setText("");
			exportCantar.setSelected(false);
			toEditEntry=null;
			// Both radios are re-enabled so a new entry can choose its mode; editing disables
			// them.
			finit.setEnabled(true);
			ingredient.setEnabled(true);		
			
			if (!showMateriiPrime)
			{
				ingredient.setEnabled(false);
				finit.doClick();
			}
			ppp.reload(-1);	
			descarcaStoc.setSelected(true);
			int size = valuteCombo.getModel().getSize();
			if (size>0)
			{
				valuteCombo.setSelectedIndex(0);
			}
		}
		else
		{
			// Ids are read from the field stock rather than from selected, so the caller must set
			// the field to the same object first, as setObjectToEdit does.
			TipArticol ta = stockLogic.getTipArticolById(stock.getIdTipArticol());
			tipArticolCombo.setSelectedItem(ta);
			
			produs.setText(selected.getLabel());
			warningLevel.setText(Utils.getString3Decimals(selected.getWarningLevel()));
			criticalLevel.setText(Utils.getString3Decimals(selected.getCriticalLevel()));
			descarcaStoc.setSelected(selected.isDescarcaStoc());
		
			// Whether a product exists for the stock decides the mode: with a product, finit is
			// clicked and the catalog fields are filled; without one, ingredient is clicked.
			Product p = stockLogic.getProductForStock(stock.getId());
			
			if (p!=null)
			{	
				codProdus.setText(p.getCod()+"");
				finit.doClick();
				Categorie sc = NomeclaturaLogic.getInstance().getCategoryById(p.getIdCategorie());
				subcategoriesCombo.setSelectedItem(sc);
				double pret1 = stockLogic.getCatalogPriceForStock(stock.getId());
				pret.setText(Utils.getString2Decimals(pret1));
				pretVechi = pret1;
				exportCantar.setSelected(p.isExportCantar());
				
				ppp.reload(p.getId());
				
				barCodesPanel.setProduct(p);
				tagsPanel.setStock(stock);
			}
			else
			{
				ingredient.doClick();
				ppp.reload(-1);	
				tagsPanel.setStock(stock);
			}
			
			Unit u = UnitsLogic.getInstance().getUnitById(stock.getIdUnit());
			unitatiCombo.setSelectedItem(u);
			
			Integer idValuta = stockLogic.getIdValutaForStock(selected.getId());
			
			// The mostenitaDinCategorie marker means the currency comes from the category and is
			// shown as the "All" item; any other id is looked up and selected.
			if (idValuta.intValue()!=Valuta.mostenitaDinCategorie)
			{
				Valuta valuta = ValuteLogic.getInstance().getValutaById(idValuta);
				valuteCombo.setSelectedItem(valuta);
			}
			else
			{
				valuteCombo.setSelectedItem("All");
			}
			
			// An existing entry cannot switch between product and plain stock.
			finit.setEnabled(false);
			ingredient.setEnabled(false);
		}
	}
	
	/**
	 * Checks fields in order (integer code, non-empty name, name unique among stocks, numeric
	 * levels, type) and stops at the first failure, focusing the field or showing a dialog and
	 * returning false. It then adds or updates through StockLogic depending on whether stock is
	 * null. The parameter shadows the field, so its own stock=null lines do not reset the form.
	 */
	private boolean saveData(Stock stock)
	{
		try
		{
			int code=-1;
			String sCode = codProdus.getText();
			if (Validators.correctInteger(sCode))
			{
				code=Integer.parseInt(sCode);
			}
			else
			{
				codProdus.requestFocus();
				return false;
			}
			String name = produs.getText();
			if (!Validators.correctString(name))
			{
				produs.requestFocus();
				return false;
			}			
			
			Stock existing = stockLogic.getStockByName(name);
			if (stock==null)
			{
				if (existing!=null)
				{
					DialogUtils.errorDialog(this, Utils.getTranslation(LangRoAll.existaUnProdusCuAcestNume),LangRoAll.nuPotContinua);
					return false;
				}
			}
			else
			{
				// When editing, a stock with the same name is allowed only if it is the entry
				// being edited.
				if (existing!=null && existing.getId()!=stock.getId())
				{
					DialogUtils.errorDialog(this, Utils.getTranslation(LangRoAll.existaUnProdusCuAcestNume),LangRoAll.nuPotContinua);
					return false;
				}
			}
			
			Unit u = (Unit) unitatiCombo.getSelectedItem();
			
			String warning = warningLevel.getText();
			if (!Validators.correctDouble(warning))
			{
				warningLevel.requestFocus();
				return false;
			}
			String critical = criticalLevel.getText();
			if (!Validators.correctDouble(critical))
			{
				criticalLevel.requestFocus();
				return false;
			}
			double fWarning = Utils.parseDouble(warning);
			double fCritical = Utils.parseDouble(critical);			
			
			//salvam tipul stocului
			TipArticol selectedTa = (TipArticol) tipArticolCombo.getSelectedItem();
			
			int tipArticol = selectedTa.getId();
			// A type id of 1 is refused with a prompt to set the stock type.
			if (tipArticol==1) 
			{
				DialogUtils.errorDialog(this, "Setati tipul stocului",LangRoAll.nuPotContinua);
				return false;
			}
			
			// Tags are collected once and saved in all four branches, keyed by the new or existing
			// stock id.
			Vector<Tag> tags = tagsPanel.getTagsToSave();
			
			if (finitSelected)
			{
				Categorie subcat = (Categorie)subcategoriesCombo.getSelectedItem();
				if (subcat==null)
				{
					DialogUtils.errorDialog(this, Utils.getTranslation(LangRoAll.categorieNedefinita),LangRoAll.nuPotContinua);
					return false;
				}
				String p = pret.getText();
				if (!Validators.correctDouble(p)) 
				{
					DialogUtils.errorDialog(this, Utils.getTranslation(LangRoAll.completatiPretulDeVanzare),LangRoAll.nuPotContinua);
					pret.requestFocus();
					return false;
				}
				//setam valuta
				
				int valutaId = Valuta.mostenitaDinCategorie;
				
				
				if (ComboUtils.anythingButAllSelected(valuteCombo))
				{
					Valuta valuta = (Valuta) valuteCombo.getSelectedItem(); 
					valutaId = valuta.getId(); 
				}
				
				Product existingProduct = NomeclaturaLogic.getInstance().getProductByName(name);
				// A product name already in the nomenclature blocks saving unless the
				// allowProduseDuplicate config key is on.
				boolean allowProduseDuplicate = Config.getInstance().getBoolean("allowProduseDuplicate");
				double p1 = Utils.parseDouble(p);
				int idStock = 0;
				Vector<String> codes = barCodesPanel.getModifiedBarcodes();
				if (stock == null)
				{
					//adauga
					if (existingProduct==null || allowProduseDuplicate)
					{
						// On add, the type id goes into the creation call; currency, tags and
						// barcodes are then applied to the returned id.
						idStock = stockLogic.addProdusFinitWithTip(name,u.getId(), subcat.getId(), code, fWarning,fCritical,p1,exportCantar.isSelected(),ppp.getNewPictureFile(),descarcaStoc.isSelected(),tipArticol,codes);
						stockLogic.setValutaForStock(idStock, valutaId);
						TagsLogic.getInstance().updateTagsToStock(idStock, tags);
						barCodesPanel.setProduct(stockLogic.getProductForStock(idStock));
					}
					else
					{
						DialogUtils.errorDialog(this,LangRoAll.existaUnProdusCuAcestNume,LangRoAll.nuPotContinua);
						return false;
					}
				}
				else
				{
					//modifica
					//cauta produs existent
					Product modifiedProduct = stockLogic.getProductForStock(stock.getId());
					// The name check also passes when the matching product is the one behind the
					// stock being edited.
					if (existingProduct==null || existingProduct.getId()==modifiedProduct.getId() || allowProduseDuplicate) //altul cu nume asa nu exista
					{
						boolean modifyOldStuff = false;
						// For example, a price loaded as 10.0 and saved as 10.5 sets
						// modifyOldStuff; an unchanged price leaves it false.
						if (pretVechi != p1)
						{
							modifyOldStuff = true;
						}
						// Updates pass the current timestamp; the type is set in a separate call
						// after the update.
						stockLogic.updateProdusFinit(stock.getId(),name, u.getId(), subcat.getId(), code, fWarning, fCritical, p1,modifyOldStuff,exportCantar.isSelected(),ppp.getNewPictureFile(),descarcaStoc.isSelected(),DateUtils.getCurrentTimestamp(),codes);
						stockLogic.setTipArticol(stock.getId(),tipArticol);
						idStock = stock.getId();
						TagsLogic.getInstance().updateTagsToStock(idStock, tags);
						stockLogic.setValutaForStock(idStock, valutaId);
						stock=null;
					}
					else
					{
						DialogUtils.errorDialog(this,Utils.getTranslation(LangRoAll.existaUnProdusCuAcestNume),LangRoAll.nuPotContinua);
						return false;
					}
				}
			}
			else
			{
				if (stock==null) 
				{ //adauga
					// Plain stock entries store no price, currency or barcodes; only name, unit,
					// levels, the descarcaStoc flag, type and tags are saved.
					int idStock = stockLogic.addStock(name, u.getId(), fWarning, fCritical, -1.0,descarcaStoc.isSelected());
					TagsLogic.getInstance().updateTagsToStock(idStock, tags);
					stockLogic.setTipArticol(idStock,tipArticol);
				}
				else
				{ //modifica
					stockLogic.updateStock(stock.getId(), name, u.getId(), fWarning, fCritical,descarcaStoc.isSelected());
					stockLogic.setTipArticol(stock.getId(),tipArticol);
					TagsLogic.getInstance().updateTagsToStock(stock.getId(), tags);
					stock=null;
				}
			}
			barCodesPanel.setProduct(null);
			return true;
		}
		catch (NumberFormatException e)
		{
			DialogUtils.errorDialog(this,Utils.getTranslation(LangRoAll.completatiCorectCampurile), LangRoAll.nuPotContinua);
			return false;
		}
	}
	
	private JPanel getTipPanel()
	{
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.CENTER;
		c.weightx = 1.0;
		c.weighty= 0;
		c.insets = new Insets(5,5,5,5);
		c.gridx=0; c.gridy=0;
		// Radios are placed in the order they were added to the group, so finit goes in column 0
		// and ingredient in column 1.
		Enumeration elements = group.getElements();
		int i=0;
		while (elements.hasMoreElements())
		{
			JRadioButton b = (JRadioButton)(elements.nextElement());
			c.gridx=i;
			result.add(b,c);
			i++;
		}
		c.gridy++; c.gridx=0;
		JLabel tipArticolL = new JLabel(Utils.getTranslation(LangRoAll.tipStoc));
		result.add(tipArticolL,c);
		c.gridx++;
		result.add(tipArticolCombo,c);
		c.gridy++; c.gridx=0;
		JLabel subcatLabel = new JLabel(Utils.getTranslation(LangRoAll.categorie));
		result.add(subcatLabel,c);
		c.gridx++;
		result.add(subcategoriesCombo,c);
		
		c.gridy++; c.gridx=0;
		result.add(new JLabel(LangRoAll.valute),c);
		c.gridx++;
		result.add(valuteCombo,c);
		
		c.gridy++; c.gridx=0;
		result.add(new JLabel(Utils.getTranslation(LangRoAll.pretVz)),c);
		c.gridx++;
		result.add(pret,c);
		
		
		c.gridy++; c.gridx=0;
		result.add(new JLabel(Utils.getTranslation(LangRoAll.cod)),c);
		c.gridx++;
		result.add(codProdus,c);
		c.gridy++; c.gridx=0;
		result.add(new JLabel(Utils.getTranslation(LangRoAll.exportCantar)),c);
		c.gridx++;
		result.add(exportCantar,c);
		result.setBorder(new TitledBorder(LangRoAll.tip));
		return result;
	}
	
	private JPanel getButtonsPanel()
	{
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.CENTER;
		c.weightx = 1.0;
		c.weighty= 0;
		c.insets = new Insets(5,5,5,5);
		c.gridx=0; c.gridy=0;
		result.add(saveButton,c);
		c.gridx++;
		result.add(inapoiButton,c);
		result.setBorder(new TitledBorder(LangRoAll.actiuni));
		return result;
	}
	
	
	/**
	 * o must be a Stock when non-null; null only drops the edit state and leaves the form fields
	 * as they are.
	 */
	public void setObjectToEdit(Object o,Object entry,int selRow)
	{
		if (o!=null)
		{
			stock = (Stock) o;
			toEditEntry=entry;
			this.selRow= selRow;
			setComponents(stock);
		}
		else
		{
			stock=null;
		}
	}
	
	/**
	 * Empties only the category combo; other combos and registered listeners are left in place.
	 */
	public void cleanup()
	{
		subcategoriesCombo.removeAllItems();
	}
	
	/**
	 * Returns the combo's own item equal to v, skipping items that are not Valuta such as "All",
	 * or null when no item matches.
	 */
	public Valuta getValutaInCombo(Valuta v)
	{
		int x=valuteCombo.getItemCount();
		for (int i=0;i<x;i++)
		{
			Object y = valuteCombo.getItemAt(i);
			if (y instanceof Valuta)
			{
				Valuta z=(Valuta)(y);
				if (v.equals(z))
				{
					return z;
				}
			}
		}
		return null;
	}
	
	
	
}
