/*
 * Builds the body of a menu-composing dialog: one scrollable single-column list per key of the
 * products map, placed side by side above a quantity keypad and three buttons. Each list row is
 * drawn by getPanelForTable from its bean, with a yellow background when that bean is selected.
 * The button listeners write quantity and one of the three flags straight into the package-private
 * fields and then dispose the parent dialog. Because of this, setParent must be called before any
 * button is pressed, and display must be called to create the components. Callers read the outcome
 * through the getters once the dialog has closed.
 */
package ro.ixsanix.restaurant.gui.meniuri;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.JMultilineLabel;
import ro.ixsanix.utils.gui.keypad.VirtualKeypad4;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.multilang.LangRoAll;

public class MeniuriChoosePanel extends JPanel
  {
	/**
	 * Starts as the constructor value; either save button overwrites it with the keypad entry, or
	 * with 1 when that entry is not a valid integer.
	 */
	int quantity;
	/**
	 * Each of these flags starts false and is set true only by its own button listener, just
	 * before the dialog is disposed.
	 */
	boolean saveAndQuit;
	boolean saveAndContinue;
	boolean cancel;
	/**
	 * Dialog disposed by every button listener; null until setParent is called.
	 */
	JDialog parent;
	/**
	 * Maps each option-group name to a Vector of MeniuriChooserBean; the Vectors are handed to the
	 * lists as they are, so selections and options text set there are visible through getProducts.
	 */
	private Map products;
	public MeniuriChoosePanel(Map products, int quantity)
	  {
		super();
		this.products = products;
		this.quantity = quantity;
	  }
	public void setParent(JDialog parent)
	  {
		this.parent = parent;
	  }
	public Map getProducts()
	  {
		return products;
	  }
	public int getQuantity()
	  {
		return quantity;
	  }
	public boolean isSaveAndQuit()
	  {
		return saveAndQuit;
	  }
	public boolean isSaveAndContinue()
	  {
		return saveAndContinue;
	  }
	public boolean isCancel()
	  {
		return cancel;
	  }
	/**
	 * Stacks the items panel, which takes all extra vertical space (weighty 1), over the bottom
	 * panel, which only stretches horizontally (weighty 0).
	 */
	public void display()
	  {
		this.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
    c.insets = new Insets(1, 1, 1, 1);
    c.weightx = 1;
    c.gridx = 0;
    c.gridy = 0;
    c.weighty = 1;
    c.fill = GridBagConstraints.BOTH;
    this.add(getItemsPanel(), c);
    c.gridy++;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 0;
    c.weighty = 0;
    this.add(getBottomPanel(), c);
	  }
  private JPanel getItemsPanel()
    {
	  JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.BOTH;
    c.anchor = GridBagConstraints.CENTER;
    c.insets = new Insets(0, 0, 0, 0);
    c.weightx = 1;
    c.weighty = 1;
    c.gridx = 0;
    c.gridy = 0;
    // The keys are copied into an array first so their count is known for splitting the width;
    // their order is whatever the map's key set yields.
    Set options = products.keySet();
    String[] s = new String[options.size()];
    int i = 0;
    for (Iterator it = options.iterator(); it.hasNext();)
      {
        s[i] = (String)it.next();
        i++;
      }
    for (int j = 0; j < s.length; j++)
      {
        String key = s[j];
        // Each list gets an equal share of this panel's current width and 90% of its height, e.g.
        // 800x500 with four groups gives 200x450 per list; with an empty map the loop never runs,
        // so there is no division by zero.
        Dimension d = this.getSize();
        panel.add(getPanelForOptiune(key, (Vector)products.get(key),
          (int)(d.getWidth() / s.length), (int)(d.getHeight() * 0.9)), c);
        c.gridx++;
      }
    return panel;
    }
	private JPanel getBottomPanel()
	  {
		JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.CENTER;
    c.insets = new Insets(0, 0, 0, 0);
    c.weightx = 1;
    c.weighty = 0;
    c.gridx = 0;
    c.gridy = 0;
    // The keypad spans three rows, so it sits beside all three buttons stacked in column 1.
    c.gridheight = 3;
    
    // quantity selector
    Insets insets = new Insets(5,5,5,5);
    Insets insets1 = new Insets(5,5,5,5);
    VirtualKeypad4 keypad = new VirtualKeypad4(
    		  VpConfig.getInstance().touchSelectorFontSize, true,
    		  insets, insets1, 2);
    // Setting minimum, maximum and preferred size to the same 200x150 keeps GridBagLayout from
    // shrinking or stretching the keypad.
    Dimension d = new Dimension(200,150);
    keypad.setMinimumSize(d);
    keypad.setMaximumSize(d);
    keypad.setPreferredSize(d);
    panel.add(keypad, c);
    
    c.gridx = 1;
    c.gridy = 0;
    c.gridheight = 1;
    JButton j = new JButton("Salveaza");
    j.addActionListener(new SaveAndQuitListener(this, keypad));
    panel.add(j, c);
    c.gridy++;
    j = new JButton("Salveaza si adauga");
    j.addActionListener(new SaveAndContinueListener(this, keypad));
    panel.add(j, c);
		c.gridy++;
    j = new JButton(LangRoAll.renunta);
    j.addActionListener(new CancelListener(this));
    panel.add(j, c);
    
    return panel;
	  }
  /**
   * Wraps one option group in a list panel and styles its table. doStuff builds the table and
   * attaches the click listener, so it must run before getJTable is used. PanelCellRenderer is
   * installed for String cells, which is the type of the single column. The scroll pane is pinned
   * to the computed size.
   */
  private JComponent getPanelForOptiune(String nume, Vector options, 
  	int width, int height)
    {
  	OptionListPanel optionListPanel = new OptionListPanel(this,
  	  options, nume);
  	optionListPanel.doStuff();
  	JTable table = optionListPanel.getJTable();
  	table.setFont(new Font(null, Font.PLAIN, VpConfig.getInstance().
  	  touch2TotalFontSize));
  	optionListPanel.setPreferredSize(new Dimension(width, height));
    GuiUtils.updateJTableRowSize(table, (int) (
    	VpConfig.getInstance().touchTableFontSize *1.5));
    table.setDefaultRenderer(String.class, new PanelCellRenderer(this,
      optionListPanel));
    JScrollPane jScrollPane = new JScrollPane(optionListPanel,
    		JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    jScrollPane.setPreferredSize(new Dimension(width, height));
    jScrollPane.setMinimumSize(new Dimension(width, height));
    jScrollPane.setMaximumSize(new Dimension(width, height));
    GuiUtils.setScrollSize(jScrollPane, 20);
    return jScrollPane;
    }
  /**
   * Builds the component drawn for one list cell: the product name, then the bean's options text
   * only when it is not null, then an empty label with weighty 1 that takes up the leftover height
   * so the text stays at the top. The background is yellow for a selected bean and white
   * otherwise, which is how the row chosen by RowClickListener shows. A new panel is created on
   * every render call.
   */
  final JPanel getPanelForTable(MeniuriChooserBean bean)
    {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.BOTH;
    c.anchor = GridBagConstraints.CENTER;
    Insets insets = new Insets(0, 0, 0, 0);
    c.insets = insets;
    c.weightx = 1;
    c.weighty = 0;
    c.gridx = 0;
    c.gridy = 0;
    c.anchor = GridBagConstraints.NORTHWEST;
    JMultilineLabel label = new JMultilineLabel();
    label.setMargin(insets);
    label.setText(bean.getNumeProdus());
    panel.add(label, c);
    
    if (bean.isSelected())
      {
      panel.setBackground(Color.YELLOW);
      panel.setForeground(Color.BLACK);
      }
    else
      {
      panel.setBackground(Color.WHITE);
      panel.setForeground(Color.BLACK);
      }
    String s = bean.getOptiuni();
    if (s != null)
      {
      c.gridy++;
      JMultilineLabel label1 = new JMultilineLabel();
      label1.setMargin(insets);
      label1.setText(s);
      panel.add(label1, c);
      }
    c.gridy++;
    c.weighty = 1;
    panel.add(new JLabel(), c);
    return panel;
	
    }
  }
