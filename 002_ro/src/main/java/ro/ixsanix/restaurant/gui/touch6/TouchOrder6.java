/*
 * Order panel laid out as a details strip above a horizontal split. The order tabs take the left
 * 40% and a right panel holds the action buttons, a two-level category/product selector, a
 * quantity keypad and a quick table panel. An in-progress production panel (qspp) is added only
 * when a config flag and the license both allow it. qspp is refreshed after each marcaj and
 * whenever the table and waiter fields change. The menu button loops a chooser dialog over the
 * options of an active menu. Each pass adds the selected products to the preorder, scaled by the
 * keypad quantity.
 */
package ro.ixsanix.restaurant.gui.touch6;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.border.TitledBorder;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.productie.ProductieLogic;
import ro.ixsanix.productie.gui.QuickSmallProductiePanel;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Meniu;
import ro.ixsanix.restaurant.base.OptiuneMeniu;
import ro.ixsanix.restaurant.base.OptiuneProdus;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.meniuri.MeniuriChoosePanel;
import ro.ixsanix.restaurant.gui.meniuri.MeniuriChooserBean;
import ro.ixsanix.restaurant.gui.meniuri.MeniuriDialog;
import ro.ixsanix.restaurant.gui.touch2.TouchOrder2;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.keypad.VirtualKeypad3;
import ro.ixsanix.utils.gui.selector.DataProvider2;
import ro.ixsanix.utils.gui.selector.Selector2;
import ro.ixsanix.utils.licensing.LicenseManager;
import ro.ixsanix.utils.multilang.LangRoAll;

public class TouchOrder6 extends TouchOrder2 {
  private QuickSmallProductiePanel qspp;

  /**
   * Reassigns the fields the superclass constructor received; autoMarcaj is stored as
   * marcajAtPrecomandaAdd.
   */
  public TouchOrder6(RestLogic logic, TouchMain6 main, VpConfig config, Vector sectii, boolean autoMarcaj, boolean deleteAllPlateau) {
    super(logic, main, config, sectii, autoMarcaj, deleteAllPlateau);
    this.logic = logic;
    this.main = main;
    this.config = config;
    this.sectii = sectii;
    this.marcajAtPrecomandaAdd = autoMarcaj;
    this.deleteAllPlateau = deleteAllPlateau;
    showTransferButton = false;
    showNumarPersoaneButton = false;
    showSchimbaOspatarButton = false;
  }
  
  /**
   * Grid: row 0 has the buttons across two columns, row 1 has the selector, with the keypad beside
   * it spanning two rows. Row 2 has the production panel or a blank, row 3 the quick table panel,
   * and row 4 an empty filler.
   */
  private JPanel getRightPanel() {
	  GridBagConstraints gbc = new GridBagConstraints();
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.insets = insets;
      gbc.weightx = 1;
      gbc.weighty = 0;

      JPanel panel = new JPanel(new GridBagLayout());
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.gridwidth = 2;
      gbc.gridheight = 1;
      panel.add(getButtonsPanel(), gbc);
      Insets tmp1 = new Insets(10, 10, 10, 10);
      Insets tmp2 = new Insets(10, 10, 10, 10);
      // getButtonsPanel runs first, so kp does not yet exist when the buttons are built; it is set
      // here before any listener can use it.
      kp = new VirtualKeypad3(VpConfig.getInstance().touchSelectorFontSize, true, tmp1, tmp2, 1);
      // Equal minimum, maximum and preferred sizes keep the keypad at 200x500 whatever space
      // GridBagLayout has.
      Dimension ps = new Dimension(200, 500);
      kp.setMinimumSize(ps);
      kp.setMaximumSize(ps);
      kp.setPreferredSize(ps);
      
      gbc.gridx = 0;
      gbc.gridy++;
      gbc.gridwidth = 1;
      panel.add(getSelectorPanel(), gbc);
      gbc.gridx++;
      // Zero weightx keeps extra width in the selector column rather than the keypad column.
      gbc.weightx = 0;
      gbc.weighty = 0;
      gbc.gridheight = 2;
      panel.add(kp, gbc);
      
      gbc.gridx = 0;
      gbc.gridy++;
      gbc.weighty = 0;
      gbc.gridheight = 1;
      gbc.gridwidth = 1;
      gbc.fill = GridBagConstraints.BOTH;
      gbc.anchor = GridBagConstraints.SOUTHEAST;
      // Both the configuration flag and the license check must pass; otherwise qspp stays null and
      // the marcaj and setFields overrides skip it.
      if (VpConfig.getInstance().touch6ShowProductiePanel && LicenseManager.getInstance().isGuiPanelLicenced(QuickSmallProductiePanel.class.getName())) {
    	  // Uses font size 20 when productieFontSize is not configured.
    	  int productieFontSize = Config.getInstance().getInt("productieFontSize", 20);
    	  ProductieLogic pl = ProductieLogic.getInstance();
    	  qspp = new QuickSmallProductiePanel(productieFontSize, ProductieLogic.getInstance(), pl.getReadIds(), pl.getWriteIds(), ProductieLogic.waiterInterface);
    	  qspp.setBorder(new TitledBorder("In lucru"));
    	  Dimension size = new Dimension(600, 200);
    	  qspp.setMinimumSize(size);
    	  qspp.setPreferredSize(size);
    	  qspp.setMaximumSize(size);
    	  panel.add(qspp, gbc);
      } else {
    	  // An empty label fills this cell when the production panel is off.
    	  panel.add(new JLabel(), gbc);
      }
      
      gbc.gridx = 0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.gridy++;
      gbc.weighty = 0;
      gbc.gridwidth = 2;
      gbc.weightx = 1;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      panel.add(getQuickTablePanel(), gbc);


      gbc.gridy++;
      gbc.weighty = 1;
      gbc.fill = GridBagConstraints.BOTH;
      // This filler is the only cell with weighty 1, so it takes the spare height and pushes the
      // rows above to the top.
      panel.add(new JLabel(), gbc);
      
      return panel;
	  
  }

  /**
   * Calls the three-argument marcaj with false, then refreshes qspp so its list reflects the new
   * state.
   */
  protected void marcaj(boolean preserveTable, Component comp) {
	  super.marcaj(preserveTable, comp, false);
	  if (qspp != null) {
		  qspp.refreshData();
	  }
  }
  
  /**
   * The waiter's id and login are passed to qspp; ospatar must not be null while qspp exists,
   * since getId is called on it.
   */
  protected void setFields(Table table, User ospatar) {
	  super.setFields(table, ospatar);
	  if (qspp != null) {
		  qspp.setUser(ospatar.getId(), ospatar.getLogin());
		  qspp.refreshData();
	  }
  }
  
  /**
   * The selector has two levels, categories and products. Page size, items per line and font come
   * from the selector2 Level2/Level3 config values, and any other level gets 0.
   */
  protected JPanel getSelectorPanel() {
    DataProvider2 dp = new DataProvider2() {
      public int getLinesPerPage(int level) {
        switch (level) {
          case 0:
            return config.selector2Level2LinesPerPage;
          case 1:
            return config.selector2Level3LinesPerPage;
          default:
            return 0;
        }
      }

      public int getItemsPerLine(int level) {
        switch (level) {
          case 0:
            return config.selector2Level2ItemsPerLine;
          case 1:
            return config.selector2Level3ItemsPerLine;
          default:
            return 0;
        }
      }

      public int getFontSize(int level) {
        switch (level) {
          case 0:
            return config.selector2Level2FontSize;
          case 1:
            return config.selector2Level3FontSize;
          default:
            return 0;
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
          case 0:
            return LangRoAll.categorii;
          case 1:
            return LangRoAll.produse;
          default:
            return "";
        }
      }

      // Level 0 yields subcategories of data and level 1 yields its products. Level 2, past the
      // last level index, means a product was picked: productChosen handles it and null is
      // returned.
      public Vector getData(int level, Object data) {
        switch (level) {
          case 0:
            return getSubcategoriesRow(data);
          case 1:
            return getProductsRow(data);
          case 2:
            productChosen(data, GuiUtils.currentFrame);
            return null;
          default:
            return new Vector();
        }
      }
    };

    Selector2 selector = new Selector2(dp);
    return selector;
  }

  /**
   * The details panel gets no extra height; the split pane takes it all, with the tabs on the left
   * and the divider at 40% of the width.
   */
  protected void display() {
    setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.insets = insets;
    gbc.weightx = 1;
    gbc.weighty = 0;

    gbc.gridx = 0;
    gbc.gridy = 0;


    add(getDetaliiPanel(), gbc);

    gbc.gridy++;
    gbc.weighty = 1;

    JSplitPane sp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, getTabs(), getRightPanel());
    sp.setDividerLocation(0.4);
    add(sp, gbc);
  }

  /**
   * initButtons must run first so the buttons added below exist.
   */
  protected JPanel getButtonsPanel() {
	  initButtons();
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    panel.setBorder(new TitledBorder(LangRoAll.actiuni));

    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.insets = insets;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.gridx = 0;
    gbc.gridy = 0;
    // The menu button is added only when showMeniuButton is set; the rest follow left to right:
    // platter, serving, marcaj, nota, options, plan, logout.
    if (VpConfig.getInstance().showMeniuButton) {
      panel.add(meniu, gbc);
      gbc.gridx++;
    }

    gbc.gridx++;
    panel.add(platouButton, gbc);
    gbc.gridx++;
    panel.add(servireButton, gbc);
    gbc.gridx++;
    panel.add(marcaj, gbc);
    gbc.gridx++;
    panel.add(nota, gbc);
    gbc.gridx++;
    panel.add(optiuni, gbc);
    gbc.gridx++;
    panel.add(plan, gbc);
    gbc.gridx++;
    panel.add(logout, gbc);

    return panel;
  }

  protected JButton getMeniuButton() {
    JButton b = new JButton("<html><center>" + LangRoAll.meniu + "<br>&nbsp;</center></html>");
    b.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Quantity defaults to 1. A positive keypad value that is not a valid integer, such as
        // 2.5, resets the keypad to 1 and keeps qty 1. A value of 3 gives qty 3.
        int qty = 1;
        if (kp.getValue() > 0) {
          if (! Validators.correctInteger(kp.getValueS())) {
           kp.setNumber(1);
          } else {
            qty = (int) kp.getValue();
          }
        }

        // With no active menus, or when the dialog returns no menu, nothing happens.
        Vector meniuri = logic.getAllMeniuriActive();
        if (meniuri.size() > 0) {
          Meniu m = null;

          MeniuriDialog md = new MeniuriDialog(3, meniuri);
          m = md.getMeniu();

          if (m != null) {
            // Maps each option name to its product beans in menu option order; options with the
            // same name keep only the last one's products.
            Map data = Collections.synchronizedMap(new LinkedHashMap());

            Vector optiuniMeniu = logic.getOptiuniForMenu(m.getId());
            for (int i = 0; i < optiuniMeniu.size(); i++) {
              OptiuneMeniu optiune = (OptiuneMeniu) optiuniMeniu.elementAt(i);
              Vector produse = new Vector();

              Vector painit = logic.getOptiuniProdusFrontOffice(m.getId(), optiune.getIdOptiune());
              for (Iterator iterator = painit.iterator(); iterator.hasNext();) {
                OptiuneProdus op = (OptiuneProdus) iterator.next();
                MeniuriChooserBean bean = new MeniuriChooserBean();
                bean.setIdProduct(op.getIdProdus());
                bean.setNumeProdus(op.getProduct());
                bean.setOptiuni("");
                bean.setOp(op);
                produse.add(bean);
              }
              data.put(optiune.getNumeOptiune(), produse);
            }

            boolean cancel = false;
            // Repeats until the chooser is cancelled or closed with save-and-quit; each other
            // confirmed pass adds another set of products.
            while (! cancel) {
            	insideMenu = true;
            	// Each pass is wrapped in a click on platouButton and another click after the
            	// dialog, with the button disabled in between and insideMenu set.
            	platouButton.doClick();
            	platouButton.setEnabled(false);
            	MeniuriChoosePanel chooser = new MeniuriChoosePanel(data, qty);
                chooser.display();

                JDialog dialog = DialogUtils.getJDialog(chooser, GuiUtils.currentFrame, "Meniu: " + m.getLabel(), 1.1);
                chooser.setParent(dialog);
                dialog.setVisible(true);
                // The quantity chosen in the dialog carries over to the next pass.
                qty = chooser.getQuantity();
                if (! chooser.isCancel()) {
                  // The next pass opens with the map the chooser returned.
                  data = chooser.getProducts();
                  for (Iterator keys = data.keySet().iterator(); keys.hasNext();) {
                    String key = (String) keys.next();
                    Vector products = (Vector) data.get(key);
                    MeniuriChooserBean selectedBean = null;
                    // Only the first selected bean of each option is added; options with no
                    // selection add nothing.
                    for (Iterator iterator = products.iterator(); iterator.hasNext();) {
                      MeniuriChooserBean bean = (MeniuriChooserBean) iterator.next();
                      if (bean.isSelected()) {
                        selectedBean = bean;
                        break;
                      }
                    }
                    if (selectedBean != null) {
                      int pid = selectedBean.getIdProduct();
                      Product p = NomeclaturaLogic.getInstance().getProductById(pid);
                      OptiuneProdus op = selectedBean.getOp();
                      // Added quantity is the menu quantity times the option quantity, priced at
                      // the option price; for example qty 2 and cantitate 2 add 4.
                      addLaPrecomanda(p, qty * op.getCantitate(), op.getPret(), GuiUtils.currentFrame, selectedBean.getOptiuni());
                    }
                  }
                  if (chooser.isSaveAndQuit()) {
                    cancel = true;
                  }
                } else {
                  cancel = true;
                }
               // The keypad is reset after every pass, whether confirmed or cancelled.
               kp.reset();
               insideMenu = false;
               platouButton.setEnabled(true);
               platouButton.doClick();
            }
          }
        }
      }
    });
    return b;
  }

  /**
   * Row 0 stays empty because gridy is increased before the first add. Row 1 holds the subtotal
   * label, the total and nlp; row 2 holds the scroll pane across three columns and takes the extra
   * height.
   */
  protected JPanel displayOrderPanel(JScrollPane orderSc, JLabel subtotalOrderLabel, JPanel nlp) {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.insets = insets;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.gridx = 0;
    gbc.gridy = 0;


    gbc.gridy++;
    gbc.gridx = 0;
    panel.add(subtotalOrderLabel, gbc);
    gbc.gridx++;
    panel.add(totalOrder, gbc);
    gbc.gridx++;
    panel.add(nlp, gbc);
    gbc.gridy++;
    gbc.gridx = 0;
    gbc.gridwidth = 3;
    gbc.weighty = 1;
    panel.add(orderSc, gbc);

    return panel;
  }
  
  /**
   * Row 0 holds the subtotal label and total; row 1 holds the scroll pane across both columns and
   * takes the extra height.
   */
  protected JPanel displayPreorderPanel(JLabel subtotalPreorderLabel, JScrollPane preorderSc) {
	    JPanel panel = new JPanel(new GridBagLayout());
	    GridBagConstraints gbc = new GridBagConstraints();
	    gbc.fill = GridBagConstraints.BOTH;
	    gbc.anchor = GridBagConstraints.CENTER;
	    gbc.insets = insets;
	    gbc.weightx = 1;
	    gbc.weighty = 0;
	    gbc.gridx = 0;
	    gbc.gridy = 0;

	    panel.add(subtotalPreorderLabel, gbc);
	    gbc.gridx++;
	    panel.add(totalPreorder, gbc);
	    gbc.gridy++;
	    gbc.gridx = 0;
	    gbc.weighty = 1;
	    gbc.gridwidth = 2;
	    panel.add(preorderSc, gbc);

	    return panel;
	  }

}
