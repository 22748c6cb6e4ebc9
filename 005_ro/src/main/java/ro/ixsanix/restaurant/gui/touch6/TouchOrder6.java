/*
 * Builds a touch-screen order screen on top of TouchOrder2. Products reach the pre-order in three
 * ways: a scanned barcode, a two-level category/product selector, or the menu dialog. A numeric
 * keypad sets the quantity for the next add. display lays out a split pane: client details,
 * barcode field and tabs on the left; action buttons, selector, keypad, an optional production or
 * related-products panel and bill or transfer buttons on the right. After every add the barcode
 * field is cleared and refocused. setFields may prompt for a client from a delayed background
 * thread, and updateOrderTotal shows totals, discount and the amount still to load onto the client
 * account.
 */
package ro.ixsanix.restaurant.gui.touch6;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ValoareContClient;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.productie.ProductieLogic;
import ro.ixsanix.productie.gui.QuickSmallProductiePanel;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Meniu;
import ro.ixsanix.restaurant.base.OptiuneMeniu;
import ro.ixsanix.restaurant.base.OptiuneProdus;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.restaurant.gui.meniuri.MeniuriChoosePanel;
import ro.ixsanix.restaurant.gui.meniuri.MeniuriChooserBean;
import ro.ixsanix.restaurant.gui.meniuri.MeniuriDialog;
import ro.ixsanix.restaurant.gui.touch2.TouchOrder2;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.TipCont;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.JMultilineLabel;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.keypad.VirtualKeypad3;
import ro.ixsanix.utils.gui.selector.DataProvider2;
import ro.ixsanix.utils.gui.selector.Selector2;
import ro.ixsanix.utils.gui.table.ColumnSizeProvider;
import ro.ixsanix.utils.licensing.LicenseManager;
import ro.ixsanix.utils.multilang.LangRoAll;

public class TouchOrder6 extends TouchOrder2  {
	
	/**
	 * Created only in getRightPanel, and only when the production panel is enabled, licensed and
	 * the production logic reports more than one read id. Otherwise it stays null, which is why
	 * marcaj and setFields check it.
	 */
	private QuickSmallProductiePanel qspp;
	
	/**
	 * Bold font at the configured total size; the constructor applies it to both total labels and
	 * displayPreorderPanel applies it to the pre-order heading.
	 */
	private Font font = new Font(null, Font.BOLD, VpConfig.getInstance().touch2TotalFontSize);

	
	private JPanel detaliiPanel;
	/**
	 * Created in buildLeftPanel even when showCodBareTextField is false, because addLaPrecomanda,
	 * handleKey, setFields and the button listeners call it unconditionally. Those calls therefore
	 * need display to have run first.
	 */
	private javax.swing.JTextField codBareField;
	private JMultilineLabel clientText;
		
	private javax.swing.JLabel discountLabel;
	private javax.swing.JLabel necesarLabel;
	private javax.swing.JLabel totalLabel;
	
	private javax.swing.JButton clientButton;
	
	private JButton incarcareContButton;
	private JButton clearTextField;
	
	/**
	 * Lock held by the delayed client-prompt thread in setFields while it checks the order's
	 * client and clicks the client button.
	 */
	private Object syncObject = new Object();

	private Client lastAuthenticatedClient;
	
	/**
	 * Hands every flag to the superclass, then stores logic, config, sections and the plateau and
	 * auto-mark flags on this instance. The transfer, number-of-persons and change-waiter buttons
	 * are switched off for this screen.
	 */
	public TouchOrder6(RestLogic logic, TouchMain6 main, VpConfig config, java.util.Vector sectii, 
			boolean autoMarcaj, boolean deleteAllPlateau, boolean showMarcajButton, 
			boolean showSelector, boolean showCodBareTextField, boolean showDetaliiPanel, boolean showNotaBottomRight, 
			boolean showActiuniPanel, boolean showTransferIntreMagaziiButton, boolean cumulateSales) {

		super(logic, main, config, sectii, autoMarcaj, deleteAllPlateau, showMarcajButton, showSelector,
				showCodBareTextField, showDetaliiPanel, showNotaBottomRight, showActiuniPanel, showTransferIntreMagaziiButton, cumulateSales);
		
		this.logic = logic;
		this.main = main;
		this.config = config;
		this.sectii = sectii;
				
		marcajAtPrecomandaAdd = autoMarcaj;
		
		this.deleteAllPlateau = deleteAllPlateau;
		
		showTransferButton = false;
		showNumarPersoaneButton = false;
		
		
		showSchimbaOspatarButton = false;
		
		totalPreorder.setFont(font);
		totalOrder.setFont(font);

	}


	/**
	 * Column 1 of the pre-order table gets size 3 and every other column size 1.
	 */
	protected ColumnSizeProvider getPreOrderColumnSizeProvider() {
		return new ColumnSizeProvider() {
			public int getColumnSize(int column) {
				switch (column) {
				case 1: return 3;
				default: return 1;
				}
			
			}
		};
	}
	
	/**
	 * Same sizing as the pre-order table: column 1 gets 3 and all other columns 1.
	 */
	protected ColumnSizeProvider getOrderColumnSizeProvider() {
		return new ColumnSizeProvider() {
			public int getColumnSize(int column) {
				switch (column) {
				case 1: return 3;
				default: return 1;
				}
			}
		};
	}

	
	
	/**
	 * Runs the inherited add first, then empties and refocuses the barcode field so the next scan
	 * starts from a blank field.
	 */
	protected void addLaPrecomanda(Product p, double quantity, double pret, java.awt.Component panel, String modPreparare, long now) {
		super.addLaPrecomanda(p, quantity, pret, panel, modPreparare, now);
		codBareField.setText("");
		codBareField.requestFocus();
	}
	
	/**
	 * Layout, by row: the actions panel spans two columns in row 0 when showActiuniPanel is set.
	 * Next come the selector in column 0 and the keypad in column 1. Below them sits the
	 * production or related-products panel, then the bill/transfer column beside the quick table
	 * bar, and finally a stretching spacer.
	 */
	private JPanel getRightPanel() {
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
	    c.anchor = GridBagConstraints.NORTHWEST;
	    c.insets = insets;		
	    c.weightx = 1.0;
	    c.weighty = 0.0;
	    
	    JPanel result = new JPanel(new GridBagLayout());

	    
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		c.gridheight = 1;
	    
		// The buttons and selector panels are built even when not shown, because building them
		// creates fields (client button, selector) that other methods use.
		JPanel buttonsPanel = getButtonsPanel();
		buttonsPanel.setFocusable(false);
	    if (showActiuniPanel) {
	    	result.add(buttonsPanel, c);
	    	c.gridy += 1;
	    }
	    
	    Insets buttonMargins = new Insets(5, 5, 5, 5);
	    Insets buttonInsets = new Insets(5, 5, 5, 5);

	    // The keypad is created here, so kp is null until the right panel is built; handleKey, the
	    // menu button and the account-load button all read it.
	    kp = new VirtualKeypad3(VpConfig.getInstance().touchSelectorFontSize, true, buttonMargins, buttonInsets, 1);
		Dimension d = new Dimension(200, 500);
		kp.setMaximumSize(d); kp.setPreferredSize(d);
	    
	    c.gridx = 0;
	    c.gridwidth = 1;
	    
	    // The selector's height grows so column 1 can hold the keypad plus the bill or transfer
	    // rows beside it. With one of the two flags it is 3 rows; with both it is 4; with neither
	    // it stays 1.
	    if (showNotaBottomRight || showTransferIntreMagaziiButton) {
	    	c.gridheight = 3;
	    	if (showNotaBottomRight && showTransferIntreMagaziiButton) {
	    		c.gridheight += 1;
	    	}
	    } 
	    JPanel selector = getSelectorPanel();
	    selector.setFocusable(false);
	    if (showSelector) 
	    	result.add(selector, c);
	    
	    c.gridx += 1;
	    c.weightx = 0.0;
	    c.weighty = 0.0;
	    
	    c.gridheight = 1;
	    
	    // The keypad column takes a 0.2 share of extra width against the selector's 1.0, so most
	    // of the width goes to the selector.
	    c.weightx = 0.2;
	    kp.setFocusable(false);
	    result.add(kp, c);
	    
	    c.weightx = 1.0;
	    c.gridx = 0;
	    c.gridy += 1;
	    
	    c.weighty = 0.0;
	    c.gridheight = 1;
	    c.gridwidth = 1;
	    
	    c.fill = GridBagConstraints.BOTH;
	    c.anchor = GridBagConstraints.SOUTHEAST;
	    
	    // When the production panel is enabled and licensed but there is at most one read id, an
	    // empty label still fills the cell so the rows below keep their positions.
	    if (VpConfig.getInstance().touch6ShowProductiePanel && LicenseManager.getInstance().isGuiPanelLicenced(QuickSmallProductiePanel.class.getName())) {
	    	int fontSize = Config.getInstance().getInt("productieFontSize", 20);
	    	ProductieLogic pl = ProductieLogic.getInstance();
	    	Vector readIds = pl.getReadIds();
	    	if (readIds.size() > 1) {
	    		qspp = new QuickSmallProductiePanel(fontSize, ProductieLogic.getInstance(), pl.getReadIds(), pl.getWriteIds(), 
						ProductieLogic.waiterInterface);
				qspp.setBorder(new TitledBorder("In lucru"));
				d = new Dimension(600, 200);
				qspp.setMinimumSize(d); qspp.setPreferredSize(d); qspp.setMaximumSize(d);
				result.add(qspp, c);
	    	} else {
				result.add(new JLabel(), c);
	    	}
	    } else {
		    // Same placeholder rule as above: an empty label holds the row when the
		    // related-products panel is off.
		    if (VpConfig.getInstance().showProduseRelatedPanel) {
		    	produseRelatedSelector = getProduseRelatedPanel();
		    	produseRelatedSelector.setBorder(new TitledBorder(LangRoAll.produseRelated));
				d = new Dimension(600, 200);
				produseRelatedSelector.setPreferredSize(d);
				result.add(produseRelatedSelector, c);
		    } else {
		    	result.add(new JLabel(), c);
		    }
	    }
	    
	    c.gridx = 0;
	    c.anchor = GridBagConstraints.NORTHWEST;
	    c.gridy += 1;
	    c.weighty = 0.0;
	    c.weightx = 1.0;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    // The quick table bar spans both columns unless a bill or transfer button will take column
	    // 1 of these rows. It is placed two rows down, and gridy is restored afterwards so the
	    // bill button and logout fill the rows in between.
	    int cellSpan = 2;
		if (VpConfig.getInstance().touch2ShowQuickTableBar && (showNotaBottomRight || showTransferIntreMagaziiButton)) {
	    	cellSpan = 1;
	    }
	    if (VpConfig.getInstance().touch2ShowQuickTableBar) {
	    	JPanel quickTablePanel = getQuickTablePanel();
	    	quickTablePanel.setFocusable(false);
	    	c.gridwidth = cellSpan;
	    	c.gridy += 2;
	    	result.add(quickTablePanel, c);
	    	c.gridy -= 2;
	    }
	   
	    // Captured so the transfer listener can pass this screen as the dialog parent.
	    final Component panel = this;

	    Font font = new Font(null, Font.BOLD, VpConfig.getInstance().touch2TotalFontSize);
		
	    if (showNotaBottomRight) {
	    	c.gridx += 1;
		    result.add(nota, c);
		    nota.setFocusable(false);
		    nota.setFont(font);
		    if (VpConfig.getInstance().quickUserSwitchEnabled) {
		    	c.gridy += 1;
			    result.add(logout, c);
			    logout.setFocusable(false);
			    logout.setFont(font);
		    }
	    } else if (showTransferIntreMagaziiButton) {
	    	c.gridx += 1;
	    	JButton bonTransfer = new JButton("<html><center>" + LangRoAll.transfera + "<br>&nbsp;</center></html>");
	    	// Sales and total are read before the transfer dialog opens. On success, each sale is
	    	// decremented by its marked quantity, then the order table is cleared and the totals
	    	// are recomputed. When the dialog returns false, nothing changes.
	    	bonTransfer.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Vector<Sale> sales = orderTm.getAllSales();
					double totalF = orderTm.getTotal();
					if (GuiUtilsRest.bonTransfer(panel, false, 1, sales, totalF, waiter)) {
						for (Sale s : sales) {
							logic.decrementSale(order, s, waiter, "", s.getCantitateMarcata(), table, null, false);
						}
						orderTm.clear();
						orderTm.fireTableDataChanged();
						updateOrderTotal();
					}
				}
			});
	    	result.add(bonTransfer, c);
	    	bonTransfer.setFocusable(false);
	    	bonTransfer.setFont(font);
	    	
	    	if (VpConfig.getInstance().quickUserSwitchEnabled) {
		    	c.gridy += 1;
			    result.add(logout, c);
			    logout.setFocusable(false);
			    logout.setFont(font);
		    }
	    }
	    
	    
	    // The last row has weighty 1.0, so it absorbs spare height and keeps every row above
	    // packed at the top.
	    c.gridwidth = 2;
    	c.gridy += 1;
    	c.gridx = 0;
    	c.weighty = 1.0;
	    c.fill = GridBagConstraints.BOTH;
	    JLabel spacer = new JLabel();
	    result.add(spacer, c);
	    
	    return result;
		
	}
	
	
	
	/**
	 * Shows the client's available discount plus account details when the order has a client. The
	 * text is empty for no order or an unknown client id. The protocol check runs last, so for a
	 * protocol order its text replaces any discount text.
	 */
	protected void setPromotionText() {
		if (order != null) {
			Client c = ClientLogic.getInstance().getClientById(order.getIdClient());
			if (c != null) {
				String reducere = Utils.getString2Decimals(RestLogic.getInstance().getAvailableDiscountBeforeNota(c));
				String detaliiCont = ClientLogic.getInstance().getDetaliiConturi(c.getId());
				promoText.setText("DISCOUNT " + reducere + " " + detaliiCont);
			} else {
				promoText.setText("");
			}
		} else {
			promoText.setText("");
		}
		if (order != null && order.isProtocol()) {
			promoText.setText(LangRoAll.protocol);
		}
	}
	
	
	
	/**
	 * The client label row has weighty 1.0 and fills both ways, so it takes the panel's spare
	 * height while the promotion label stays on one line below it.
	 */
	protected JPanel getDetaliiPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
	    c.anchor = GridBagConstraints.CENTER;
	    c.insets = insets;		
	    c.weightx = 1.0;
	    c.weighty = 0.0;

	    Font font = new Font(null, Font.BOLD, VpConfig.getInstance().touch2ClientFontSize);

	    c.gridx = 0;
		c.gridy = 0;
		ospatarText = new JLabel();
		ospatarText.setForeground(Color.BLACK);
		ospatarText.setFont(font);
		
		tableText = new JLabel();
	    tableText.setForeground(Color.black);
	    tableText.setFont(font);

	    c.gridy += 1;
	    c.gridx = 0;
	    c.weighty = 1.0;
	    c.fill = GridBagConstraints.BOTH;
	    
	    clientText = new JMultilineLabel();
		clientText.setForeground(Color.RED);
		clientText.setFont(font);
		
		result.add(clientText, c);

		c.gridx = 0;
		c.gridy += 1;
		
		promoText = new JLabel();
		result.add(promoText, c);
		promoText.setForeground(Color.RED);
		promoText.setFont(font);
		
		result.add(promoText, c);

	    
		result.setBorder(new EtchedBorder());
		return result;
	}


	/**
	 * Resolves the client from the order's client id and shows its toString, or empty text when
	 * there is no order or no matching client. It then always refreshes the promotion text so both
	 * labels describe the same order.
	 */
	protected void setClientText() {
			if (order != null) {		
					Client c = ClientLogic.getInstance().getClientById(order.getIdClient());
					if (c != null) {
						clientText.setText(c.toString());
					} else {
						clientText.setText("");
					}
			} else {
				clientText.setText("");
			}
			setPromotionText();
	}
	
	/**
	 * Marks via the superclass with its third argument false, then refreshes the production panel
	 * so newly marked items appear there.
	 */
	protected void marcaj(boolean triggeredByNota, java.awt.Component panel) {
		super.marcaj(triggeredByNota, panel, false);
		if (qspp != null) 
			qspp.refreshData();
	}
	

	/**
	 * The waiter w must be non-null whenever the production panel exists, since its id and login
	 * are pushed into that panel before refreshing it.
	 */
	protected void setFields(Table t, User w) {
		super.setFields(t, w);
		
		if (qspp != null) {
			qspp.setUser(w.getId(), w.getLogin());
			qspp.refreshData();
		}
		
		codBareField.requestFocus();
		
		if (VpConfig.getInstance().showClientButton  && !VpConfig.getInstance().touch6DontShowClientDialog) {
			// after a short delay, ask for a client unless the order already has one
			new Thread() {
				public void run() {
					try {
						// The pause runs off the event thread; an interrupt only ends the wait
						// early and the check still runs.
						Thread.sleep(500);
					} catch (InterruptedException e) {
	
					}
					// clientButton exists here because the enclosing condition matches the
					// showClientButton test that creates it in getButtonsPanel. A client id of 0
					// or below counts as no client, so the button is clicked and the client dialog
					// opens.
					synchronized (syncObject) {
						if (order != null && order.getIdClient() > 0) {
							// client already set
						} else {
							clientButton.doClick(); 
						}
					}
				}
			}.start();
			
		}
	} 
	
	
	/**
	 * Two selector levels: level 0 lists subcategories and level 1 lists products. A level 2
	 * request means a product was picked, so productChosen handles it and null is returned.
	 */
	protected JPanel getSelectorPanel() {
		
		
		DataProvider2 fullDataProvider = new DataProvider2() {

			// Config names are offset by one here: level 0 reads the Level2 settings and level 1
			// the Level3 settings. Any other level gets 0.
			public int getLinesPerPage(int level) {
				switch (level) {
					case 0: return config.selector2Level2LinesPerPage;
					case 1: return config.selector2Level3LinesPerPage;

					default: return 0;
				}
			}

			public int getItemsPerLine(int level) {
				switch (level) {
		
				case 0: return config.selector2Level2ItemsPerLine;
				case 1: return config.selector2Level3ItemsPerLine;
		
				default: return 0;
				}
			}

			public int getFontSize(int level) {
				switch (level) {
		
				case 0: return config.selector2Level2FontSize;
				case 1: return config.selector2Level3FontSize;
		
				default: return 0;
				}
			}
		
			public int getFontStyle(int level) {
				return Font.BOLD;
			}		
		
			public int getMaxLevels() {
				return 2;
			}

			public String getTitle(int level) {
				switch (level) {
				case 0: return LangRoAll.categorii;
				case 1: return LangRoAll.produse;

				default: return "";
				}
			}

			public Vector getData(int level, Object selection) {
				switch (level) {
					case 0: {
						return getSubcategoriesRow(selection);
					}
					
					case 1:
						return getProductsRow(selection);
					case 2: {
						productChosen(selection, GuiUtils.currentFrame);
						return null;
					}
					
					default: return new Vector<Object>();
				}
			}
			
			// Unlike the page settings above, minimum button sizes map level 0, 1 and 2 to the
			// Level1, Level2 and Level3 values.
			public int getMinBtnHeight(int level) {
				switch (level) {
				case 0: return config.selector2Level1MinHeight;
				case 1: return config.selector2Level2MinHeight;
				case 2: return config.selector2Level3MinHeight;

				default: return 0;
				}
			}
			
			public int getMinBtnWidth(int level) {
				switch (level) {
				case 0: return config.selector2Level1MinWidth;
				case 1: return config.selector2Level2MinWidth;
				case 2: return config.selector2Level3MinWidth;


				default: return 0;
				}
			}
		};
		
		produsePrincipaleSelector = new Selector2(fullDataProvider);
		
		return produsePrincipaleSelector;
	}
		

	
	
	/**
	 * The right panel is built before the left one, so the keypad and client button exist before
	 * the barcode field.
	 */
	protected void display() {
		
		this.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = insets;		
		c.weightx = 1.0;
		c.weighty = 0.0;
		
		c.weighty = 1.0;
	    JPanel rightPanel = getRightPanel();
	    rightPanel.setFocusable(false);
		// The split pane is asked to put its divider at 0.4 of its width, giving the left panel
		// the smaller share.
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, buildLeftPanel(), rightPanel);
		splitPane.setDividerLocation(.4);
		this.add(splitPane, c);

		// Everything except the barcode field is made non-focusable, so keyboard or scanner input
		// keeps landing in that field.
		splitPane.setFocusable(false);
		
		this.setFocusable(false);
		codBareField.requestFocusInWindow();
		codBareField.requestDefaultFocus();
		
	}

	
	private JPanel buildLeftPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		result.setBorder(new TitledBorder(LangRoAll.actiuni));
		
		c.fill = GridBagConstraints.BOTH;
	    c.anchor = GridBagConstraints.CENTER;
	    c.insets = insets;		
	    c.weightx = 1.0;
	    c.weighty = 0.0;
		
	    c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
	    // The details panel is always built, since it creates the client and promotion labels that
	    // setClientText writes. It is only added to the layout, with a 350x90 minimum, when
	    // showDetaliiPanel is set.
	    detaliiPanel = getDetaliiPanel();
	    
		if (showDetaliiPanel) {
			detaliiPanel.setMinimumSize(new Dimension(350, 90));
			result.add(detaliiPanel, c);
		}
		
	    c.gridx = 0;
	    c.gridy += 1;
	    
	    codBareField = new JTextField();
	    codBareField.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {
				
			}
			
			// Key presses are only logged, to standard output and the debug log.
			public void keyPressed(KeyEvent e) {
				System.out.println("keycode " + e.getKeyCode() + " keychar \"" + e.getKeyChar() + "\"");
				Logger.logDebugVerbose(this, "keycode " + e.getKeyCode() + " keychar \"" + e.getKeyChar() + "\"");

			}
			
			// Keys are acted on when released, and handleKey reacts only to Enter.
			public void keyReleased(KeyEvent e) {
				handleKey(e.getKeyCode());
			}
		});
	    codBareField.setFocusable(true);
	    codBareField.setFocusCycleRoot(true);
	    if (showCodBareTextField) {
	    	result.add(codBareField, c);
	    	
	    	// Cyan while focused and red otherwise, so the operator can see whether a scan will
	    	// reach the field.
	    	codBareField.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					codBareField.setBackground(Color.CYAN);
				}

				public void focusLost(FocusEvent e) {
					codBareField.setBackground(Color.RED);
				}
			});
			
	    	c.gridx += 1;
	    	c.fill = GridBagConstraints.NONE;
	    	c.weightx = 0.0;
	    	
	    	// Clears a partial code and returns focus to the field.
	    	clearTextField = new JButton("<-");
	    	clearTextField.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					codBareField.setText("");
					codBareField.requestFocus();
				}
			});
	    	result.add(clearTextField, c);
	    }
	    
	    c.weightx = 1.0;
	    c.gridwidth = 2;
	    c.fill = GridBagConstraints.BOTH;
	    c.weighty = 1.0;
	    c.gridy += 1;
	    c.gridx = 0;
		JTabbedPane tabs1 = getTabs();
		tabs.setFocusable(false);
		result.add(tabs1, c);
				
		
		// Keeps the left side at least 350x750 when the split pane is resized.
		result.setMinimumSize(new Dimension(350, 750));
	    
		
		return result;
	}
	
	/**
	 * Only Enter does anything. The trimmed text must pass Validators.correctString before any
	 * lookup. An unknown code shows an error dialog and is logged for the waiter. A known product
	 * is added with the keypad value as quantity: keypad 2.5 adds 2.5, while an empty or invalid
	 * keypad adds 1.
	 */
	protected void handleKey(int keyCode) {
		switch(keyCode) {
			case KeyEvent.VK_ENTER: {
				String barcode = codBareField.getText().trim();
				if (Validators.correctString(barcode)) {
					Product p = NomeclaturaLogic.getInstance().getProductByCodBare(barcode);
					if (p == null) {
						String message = Utils.getTranslation(LangRoAll.produsNegasit) + " " + barcode;
						DialogUtils.errorDialog(this, message , LangRoAll.atentie);
						codBareField.setText("");
						codBareField.requestFocus();
						// Unknown codes are written to the user log, with the order id when an
						// order is open.
						UsersLogic.getInstance().addUserLogCommit(waiter.getId(), order != null ? message + " in comanda " + order.getId() : message);
						
						
					}
					if (p != null) {

						double q1 = 1;
						String valueS = kp.getValueS();
						if (Validators.correctDouble(valueS)) {
							q1 = Utils.parseDouble(valueS);
						}
						addLaPrecomanda(p, q1, this);
					}
				}
				// Runs for valid, invalid and unknown codes alike. Because the keypad is reset
				// here, a keypad quantity applies to one scan only.
				codBareField.setText("");
				codBareField.requestFocus();
				kp.reset();
			}
			break;
		}
	}
	
	protected JPanel getButtonsPanel() {

		// initButtons is called before any inherited button such as meniu, platouButton or nota is
		// placed.
		initButtons();
		
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		result.setBorder(new TitledBorder(LangRoAll.actiuni));
		
		c.fill = GridBagConstraints.BOTH;
	    c.anchor = GridBagConstraints.CENTER;
	    c.insets = insets;		
	    c.weightx = 1.0;
	    c.weighty = 1.0;
		
	    c.gridx = 0;
		c.gridy = 0;
		
		if (VpConfig.getInstance().showClientButton) {
			clientButton = new javax.swing.JButton(LangRoAll.client);
			// The client button wraps the fidelity listener and returns focus to the barcode field
			// after it finishes.
			final ActionListener clientButtonListener = buildActionListenerForFidelitateButton(this);
			clientButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					clientButtonListener.actionPerformed(e);
					codBareField.requestFocus();
				}
			});
			result.add(clientButton, c);
			c.gridx += 1;
			clientButton.setFocusable(false);
		}
		if (VpConfig.getInstance().showMeniuButton) {
			result.add(meniu, c);
			c.gridx += 1;
			meniu.setFocusable(false);
		}
		if (VpConfig.getInstance().showPlatouButton) {
			result.add(platouButton, c);
			c.gridx += 1;
			platouButton.setFocusable(false);
		}
		
		if (VpConfig.getInstance().showServireFields) {
			result.add(servireButton, c);
			c.gridx += 1;
			servireButton.setFocusable(false);
		}
		
		if (VpConfig.getInstance().scaleUseCantarButton) {
			JButton cantarButton = getCantarButton();
			result.add(cantarButton, c);
			c.gridx += 1;
			cantarButton.setFocusable(false);
		}
		

		final java.awt.Component panel = this;
		
		if (VpConfig.getInstance().showIncarcaContButtons) {
			incarcareContButton = new javax.swing.JButton(LangRoAll.incarca);
			incarcareContButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Always loads the first account type returned, so at least one must exist. A
					// valid keypad value becomes the preset amount and is then cleared; otherwise
					// null is passed.
					Vector<TipCont> tipConts = ClientLogic.getInstance().getAllConturi();
						
					Double incarcaDinTouch = null;
					if (Validators.correctDouble(kp.getValueS())) {
						incarcaDinTouch = kp.getValue();
						kp.reset();
					}
					incarcaCont(panel, tipConts.get(0), incarcaDinTouch);
					
				}
			});
			
			result.add(incarcareContButton, c);
			c.gridx += 1;
			incarcareContButton.setFocusable(false);
		}
		

		// The mark button does not advance gridx, so the bill button that follows shares the
		// column step. With both shown, mark sits at x and bill at x+1; with mark hidden, column x
		// stays empty.
		if (showMarcajButton) {
			result.add(marcaj, c);
			marcaj.setFocusable(false);
		}
		if (VpConfig.getInstance().showNotaButton) {
			c.gridx += 1;
			result.add(nota, c);
			nota.setFocusable(false);
		}
		if (VpConfig.getInstance().showOptiuniButton) {
			c.gridx += 1;
			result.add(optiuni, c);
			optiuni.setFocusable(false);
		}
		if (VpConfig.getInstance().showMeseButton) {
			c.gridx += 1;
			result.add(plan, c);
			plan.setFocusable(false);
		}
		
		if (VpConfig.getInstance().showLogoutButton) {
			c.gridx += 1;
			result.add(logout, c);
			logout.setFocusable(false);
		}
		

		result.setFocusable(false);
	    return result;
		
	}
	
	/**
	 * Quantity comes from the keypad. A positive integer such as 3 orders three menus. A positive
	 * non-integer such as 2.5 resets the keypad to 1 and keeps quantity 1. Zero or less also keeps
	 * 1.
	 */
	protected JButton getMeniuButton() {
		
		JButton meniu = new JButton("<html><center>" + LangRoAll.meniu + "<br>&nbsp;</center></html>");
		meniu.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent ev) {
				
				int cantitateCurenta = 1;
				
				if (kp.getValue() > 0) {
					if (! Validators.correctInteger(kp.getValueS())) {
						kp.setNumber(1);
					} else {
						cantitateCurenta = (int) kp.getValue();
					}
				}
				
				Vector<Meniu> meniuri = logic.getAllMeniuriActive();
				if (meniuri.size() > 0) {
					Meniu selected = null;
					// A single active menu is used directly; with several, the menu dialog picks
					// one, and a null result ends the action.
					if (meniuri.size() == 1) {
						selected = meniuri.get(0);
					} else {
						MeniuriDialog dia = new MeniuriDialog(3, meniuri);
						selected = dia.getMeniu();
					}
					
					if (selected != null) {
						pushMeniuAddedEvent(selected);
						
						// Maps each menu option name to its candidate products, keeping the
						// options in menu order. Two options with the same name would share one
						// key, the later one replacing the earlier.
						Map<String, Vector<MeniuriChooserBean>> beans = Collections.synchronizedMap(new LinkedHashMap<String, Vector<MeniuriChooserBean>>());
						Vector optiuniMeniu = logic.getOptiuniForMenu(selected.getId());
						for (int i = 0; i < optiuniMeniu.size(); i++) {
							OptiuneMeniu optiuneMeniu = (OptiuneMeniu) optiuniMeniu.elementAt(i);
							Vector<MeniuriChooserBean> bs = new Vector<MeniuriChooserBean>();
							Vector<OptiuneProdus> produse = logic.getOptiuniProdusFrontOffice(selected.getId(), optiuneMeniu.getIdOptiune());
							for (OptiuneProdus optiuneProdus : produse) {
								MeniuriChooserBean mcb = new MeniuriChooserBean();
								mcb.setIdProduct(optiuneProdus.getIdProdus());
								mcb.setNumeProdus(optiuneProdus.getProduct());
								mcb.setOptiuni("");
								mcb.setOp(optiuneProdus);
								bs.add(mcb);
							}
							
							beans.put(optiuneMeniu.getNumeOptiune(), bs);
						}
						
						// Each pass enters menu mode, clicks the plateau button, and shows the
						// chooser. Results are read right after setVisible, so the code relies on
						// the dialog blocking. The quantity the user leaves in the chooser carries
						// into the next pass.
						boolean stop = false;
						while (! stop) {
							insideMenu = true;
							platouButton.doClick();
							MeniuriChoosePanel mcp = new MeniuriChoosePanel(beans, cantitateCurenta);
							mcp.display();
							
							JDialog dia = DialogUtils.getJDialog(mcp, GuiUtils.currentFrame, "Meniu: " + selected.getLabel(), 1.1);
							mcp.setParent(dia);
							dia.setVisible(true);
							
							cantitateCurenta = mcp.getQuantity();
							
							if (! mcp.isCancel()) {
								
								beans = mcp.getProducts();
								
								boolean forceAllMenuOptions = VpConfig.getInstance().forceAllMenuOptions;
								// The count of selected products must equal the option count. For
								// example, 3 options with 2 picks is rejected. The method then
								// resets the keypad, closes the plateau the same way a normal pass
								// does, and returns without adding anything.
								boolean diff = optiuniMeniu.size() != getSelectedBeansNo(beans);
								if (forceAllMenuOptions && diff) {
									DialogUtils.errorDialog(GuiUtils.currentFrame, "Ati omis optiuni din meniu!", LangRoAll.eroare);
									kp.reset();
									platouButton.setEnabled(true);
									platouButton.doClick();
									insideMenu = false;
									return;
								
								}
								
								// For each option only the first selected product is added. Its
								// quantity is the menu count times the option portion: 2 menus
								// with a portion of 1 adds 2. The price is the option's own price.
								Set<String> keys = beans.keySet();
								for (String key : keys) {
									Vector<MeniuriChooserBean> mcbs = beans.get(key);
									MeniuriChooserBean selectedMCB = null;
									for (MeniuriChooserBean mcb : mcbs) {
										if (mcb.isSelected()) {
											selectedMCB = mcb;
											break;
										}
									}
									
									if (selectedMCB != null) {
									
										int idProdus = selectedMCB.getIdProduct();
										Product pr = NomeclaturaLogic.getInstance().getProductById(idProdus);
										OptiuneProdus op = selectedMCB.getOp();
										addLaPrecomanda(pr, cantitateCurenta * op.getCantitate(), op.getPret(), GuiUtils.currentFrame, selectedMCB.getOptiuni());
									}
								}
								
								// Save-and-quit or cancel ends the loop; otherwise the chooser
								// reopens for another menu with the last selections and quantity.
								if (mcp.isSaveAndQuit()) {
									stop = true;
								}
								
							} else {
								stop = true;
							}
							
							// Pairs with the click at the top of the pass: after menu mode is
							// left, the plateau button is re-enabled and clicked again.
							kp.reset();
							insideMenu = false;
							platouButton.setEnabled(true);
							platouButton.doClick();
						}
					}
				}
				
			}
		});
		return meniu;
		
	}
	
	/**
	 * Counts selections across all options. An option with two selected products counts twice, so
	 * the comparison in the menu action checks the total, not one pick per option.
	 */
	private int getSelectedBeansNo(Map<String, Vector<MeniuriChooserBean>> beans) {
		
		int selectedNo = 0;
		
		Set<String> keys = beans.keySet();
		for (String key : keys) {
			Vector<MeniuriChooserBean> mcbs = beans.get(key);
			for (MeniuriChooserBean mcb : mcbs) {
				if (mcb.isSelected()) {
					selectedNo ++;
				}
			}
		}
		return selectedNo;
	}

	/**
	 * Row 0 holds the total and discount, row 1 the amount-to-load line across both columns, and
	 * row 2 the order table, which takes all spare height. The payments panel is centred below at
	 * its natural size.
	 */
	protected JPanel displayOrderPanel(final JScrollPane scroll, JLabel totalLabel, final JPanel platiPanel) {
		
		final JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = insets;
		c.weightx = 1.0;
		c.weighty = 0.0;
		
		Font font = new Font(null, Font.PLAIN, VpConfig.getInstance().touch2TotalFontSize);
		
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.EAST;
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 0;
		
		
		this.totalLabel = new JLabel();
		this.totalLabel.setForeground(Color.RED);
		this.totalLabel.setFont(font);
		result.add(this.totalLabel, c);
		
		c.gridx += 1;
		
		discountLabel = new JLabel();
		this.discountLabel.setForeground(Color.RED);
		this.discountLabel.setFont(font);
		
		result.add(discountLabel, c);
		
		c.gridy += 1;
		c.gridx = 0;

		necesarLabel = new JLabel();
		this.necesarLabel.setForeground(Color.RED);
		this.necesarLabel.setFont(font);
		
		c.gridwidth = 2;
		result.add(necesarLabel, c);
				
		
		c.fill = GridBagConstraints.BOTH;
	    c.anchor = GridBagConstraints.CENTER;
		c.gridy += 1;
		c.gridx= 0;
		c.gridwidth = 2;
		c.weighty = 1.0;

		result.add(scroll, c);
		
		c.fill = GridBagConstraints.NONE;
		c.gridy += 1;
		c.gridx= 0;
		c.gridwidth = 2;
		c.weighty = 0.0;
		
		result.add(platiPanel, c);
		
		return result;
	}
	

	/**
	 * Amount to load = total minus (first account value minus the configured finish allowance),
	 * floored at 0. For example, account 100, allowance 20 and total 150 give 150 - 80 = 70, while
	 * a total of 50 gives 0. With no accounts the label keeps its previous text.
	 */
	protected void updateOrderTotal() {
		double total = orderTm.getTotal();
		String newTotal = Utils.getString2Decimals(total);
		String newDiscount = Utils.getString2Decimals(orderTm.getDiscount());
		totalLabel.setText("Total " + newTotal);
		discountLabel.setText("Discount " + newDiscount);
		
		// calc how much the client has to load into the account
		if (order != null) {
			Vector<ValoareContClient> contValues = ClientLogic.getInstance().getConturiClient(order.getIdClient(), -1);
			if (contValues.size() > 0) {
				double valoareActualaCont = contValues.get(0).getValoare();
				double canPayValue = valoareActualaCont + -VpConfig.getInstance().incarcareContAllowFinishValue;
				double dePlata = Math.max(total - canPayValue, 0);
				
				necesarLabel.setText("Incarca " + Utils.getString2Decimals(dePlata));
			} 
		}
		if (order != null) {
			// Payments and the order total are both read with clientFilter1, so the payments panel
			// shows the same filtered scope.
			Vector plati = logic.getPlatiForOrder(order.getId(), this.clientFilter1);
			double total1 = RestLogic.getInstance().getTotal(order, this.clientFilter1);
			platiPanel.updatePlatiLabels(plati, total1);
		}
	}
	
	
	/**
	 * Row 0 holds the heading and the pre-order total in the shared font; the pre-order table
	 * spans both columns beneath and takes the spare height.
	 */
	protected JPanel displayPreorderPanel(JLabel t1, final JScrollPane preorderScroll) {
		
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = insets;
		c.weightx = 1.0;
		c.weighty = 0.0;
		
		c.gridx = 0;
		c.gridy = 0;
		
		result.add(t1, c);
		t1.setFont(font);
		
		c.gridx += 1;
		totalPreorder.setFont(font);
		result.add(totalPreorder, c);
				
		c.gridy += 1;
		c.gridx = 0;
		c.weighty = 1.0;
		c.gridwidth = 2;
		result.add(preorderScroll, c);		
		
		return result;
	}
}
