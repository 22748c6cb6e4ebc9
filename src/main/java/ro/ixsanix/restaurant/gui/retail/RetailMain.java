/*
 * Top-level retail screen: a row of three buttons above a tabbed pane that has one RetailPanel tab
 * per open order. doStuff must be called first, because it fetches the RestLogic singleton before
 * display and buildComenziDeschise read it. On start, each table with an open order gets a tab.
 * After that, NewOrderListener adds tabs through addRetailPanel, and closing an order removes its
 * tab through removeRetailPanel.
 */
package ro.ixsanix.restaurant.gui.retail;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JTabbedPane;

import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.multilang.LangRoAll;

public class RetailMain extends ReflectedJPanel implements CleanupRequired {

	/**
	 * Left package-visible so listeners in this package can reach the logic.
	 */
	RestLogic logic;
	private JButton verificaPret;
	private JButton comandaNoua;
	private JButton administrare;
	/**
	 * Left package-visible so NewOrderListener can add and select tabs.
	 */
	JTabbedPane comenzi;

	private void display() {
		this.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.weighty = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;

		verificaPret = new JButton("Verifica pret");
		verificaPret.addActionListener(new PriceCheckListener(this));
		this.add(verificaPret, c);
		c.gridx++;
		comandaNoua = new JButton("Comanda noua");
		comandaNoua.addActionListener(new NewOrderListener(this));
		this.add(comandaNoua, c);
		c.gridx++;
		administrare = new JButton(LangRoAll.administrare);
		administrare.addActionListener(new AdminLoginListener(this));
		this.add(administrare, c);
		c.gridy++;
		// Only the second row gets vertical weight, so extra height goes to the tab pane. A
		// gridwidth of 3 stretches the pane under all three buttons.
		c.weighty = 1;
		c.gridx = 0;
		c.gridwidth = 3;
		comenzi = new JTabbedPane();
		buildComenziDeschise(comenzi);
		this.add(comenzi, c);
	}

	/**
	 * The tab title is the panel's getName, which RetailPanel overrides to return the order id.
	 */
	final RetailPanel addRetailPanel(Order order, JTabbedPane comenzi, Table t) {
		RetailPanel rp = new RetailPanel(this, order, logic, t);
		comenzi.addTab(rp.getName(), rp);
		return rp;
	}

	/**
	 * Tables without an open order get no tab.
	 */
	private void buildComenziDeschise(JTabbedPane comenzi) {
		Vector<Table> t = logic.getTables();
		for (Table table : t) {
			Order o = logic.getOpenOrderAtTable(table);
			if (o != null) {
				addRetailPanel(o, comenzi, table);
			}
		}
	}
	public void doStuff() {
		logic = RestLogic.getInstance();
		display();
	}

	public void cleanup() {
	}

	public void removeRetailPanel(RetailPanel retailPanel) {
		comenzi.remove(retailPanel);
	}

}
