/*
 * List panel showing the sales of one order, with a total label and close, nota and Achitat
 * buttons. buildData reloads the order's sales from getSales and recomputes totalMarcat from them.
 * addProduct appends a newly built Sale to the model and adds its value to totalTemp. The label
 * shows the sum of both, refreshed by updateTotal. The constructor only stores references, so
 * doStuff must be called to build the display and attach the row mouse listener.
 */
package ro.ixsanix.restaurant.gui.retail;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.multilang.LangRoAll;

public class RetailTable extends AbstractListPanel {

	RestLogic logic;
	Order order;
	Table t;
	RetailPanel parent;
	private JLabel total = new JLabel("0");
	/**
	 * Sum of original price times marked quantity over the sales loaded by the last buildData; it
	 * is reset on each reload.
	 */
	private float totalMarcat = 0;
	/**
	 * Value of rows added through addProduct, each adding quantity times its looked-up price.
	 * buildData leaves it unchanged.
	 */
	float totalTemp = 0;

	public RetailTable(RestLogic logic, Order order, Table t,
			RetailPanel parentPanel) {
		this.logic = logic;
		this.order = order;
		this.t = t;
		this.parent = parentPanel;
	}

	public AbstractTM buildTableModel() {
		return new AbstractTM(this.buildColumns(), this.buildTypes(),
				new SaleTableValues(this));
	}

	public JPanel getBottomPanel() {
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.weighty = 1;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		p.add(new JLabel(LangRoAll.total), c);
		c.gridx++;
		p.add(total, c);
		final RetailTable rt = this;
		c.gridy++;
		c.gridx = 0;
		JButton close = new JButton("Inchide");
		// rt is this same table, passed as the parent component for deleteOrder.
		close.addActionListener(new CloseOrderListener(this, rt));
		p.add(close, c);
		c.gridx++;
		JButton low = new JButton(LangRoAll.nota);
		low.addActionListener(new TemporarySalesCommitAction(this));
		p.add(low, c);
		c.gridx++;
		JButton high = new JButton("Achitat");
		high.addActionListener(new PrintAndCloseOrderAction(this));
		p.add(high, c);
		return p;
	}

	public Vector buildData() {
		Vector res = logic.getSales(order.getId(), true, -1,
				new ScreenSaleInterface());
		// Refuses a null result rather than returning it to the table model.
		if (res == null) {
			throw new NullPointerException("data might not be null");
		}
		totalMarcat = 0;
		for (Sale sale : (Vector<Sale>) res) {
			// Example: a price of 12.50 with a marked quantity of 2 adds 25.00 to totalMarcat.
			float total = sale.getPpuOriginal() * sale.getCantitateMarcata();
			totalMarcat += total;
		}
		updateTotal();
		return res;
	}
	
	final void updateTotal(){
		total.setText(Utils.getString2Decimals(totalMarcat + totalTemp));
	}

	public String[] buildColumns() {
		return new String[] { LangRoAll.produs, LangRoAll.cantitate,
				LangRoAll.valoare };
	}

	public Class[] buildTypes() {
		return new Class[] { String.class, String.class, String.class };
	}

	@Override
	public void doStuff() {
		display();
		table.addMouseListener(new SaleRowMouseListener(this));
	}

	public Sale addProduct(Product product, float q, String prep,
			int idUnitateServire, String notes, float pricePronounced) {
		Vector data = tm.getData();
		// The current time in milliseconds is stored on the new sale through buildSale.
		long time = System.currentTimeMillis();
		Sale res = logic.buildSale(product, 0, q, prep, -1, idUnitateServire,
				-1, -1, -1, time);
		data.add(res);
		// Example: q 1 at price 4.20 raises totalTemp by 4.20, and the label then shows
		// totalMarcat plus 4.20.
		this.totalTemp += q * pricePronounced;
		updateTotal();
		// The row is appended straight to the model's data vector, so this event is what makes the
		// new row appear.
		tm.fireTableDataChanged();
		return res;
	}

}
