/*
 * Main retail screen: a row of three buttons above a tabbed pane with one tab per open order.
 * doStuff must run first, because it sets logic, which display, the button listeners and
 * buildComenziDeschise all use. On start, each table with an open order gets a tab. "Comanda noua"
 * opens a new order and selects its tab, and removeRetailPanel lets a panel take its own tab away.
 */
package ro.ixsanix.restaurant.gui.retail;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JTabbedPane;

import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.multilang.LangRoAll;

public class RetailMain extends ReflectedJPanel implements CleanupRequired
{
	private RestLogic logic;
	private JButton verificaPret;
	private JButton comandaNoua;
	private JButton administrare;
	private JTabbedPane comenzi;

	private void display()
	{		
		this.setLayout(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(2, 2, 2, 2);
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		// Weighty 0 on the button row and 1 on the tab row gives all extra height to the tabbed
		// pane.
		constraints.weighty = 0;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.BOTH;
		
		verificaPret = new JButton("Verifica pret");
		verificaPret.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent ev)
					{
						
					}
				});	
		this.add(verificaPret, constraints);
		
		constraints.gridx ++;
		
		comandaNoua = new JButton("Comanda noua");
		comandaNoua.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent ev)
					{
						// An empty exclusion vector is passed, so the first free table is taken.
						// The order is assigned to the first user in getWaiters.
						Table table = logic.getFirstFreeTable(new Vector());
						User waiter = (User)logic.getWaiters().get(0);						
						Order order = logic.newOrder(table.getId(), waiter.getId());
						RetailPanel rp = addRetailPanel(order, comenzi, table);
						comenzi.setSelectedComponent(rp);
					}
				});	
		this.add(comandaNoua, constraints);
		
		constraints.gridx ++;
		
		administrare = new JButton(LangRoAll.administrare);
		administrare.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent ev)
					{
						GuiUtilsRest.doAdminLogin(RestLogic.getInstance());
					}
				});	
		this.add(administrare, constraints);

		constraints.gridy++;

		constraints.weighty = 1;
		constraints.gridx = 0;
		// The tabbed pane spans all three button columns.
		constraints.gridwidth = 3;
		
		comenzi = new JTabbedPane();
		buildComenziDeschise(comenzi);
		
		this.add(comenzi, constraints);		
	}
	
	private RetailPanel addRetailPanel(Order o, JTabbedPane whereTo, Table t)
	{
		RetailPanel rp = new RetailPanel(this, o, logic, t);
		whereTo.addTab(rp.getName(), rp);
		
		return rp;
	}
	
	/**
	 * Tables without an open order are skipped, so there is one tab per open order.
	 */
	private void buildComenziDeschise(JTabbedPane comenzi)
	{
		Collection tables = logic.getTables();
		for (Iterator iter = tables.iterator(); iter.hasNext(); ) 
		{
			Table element = (Table)iter.next();
			Order order = logic.getOpenOrderAtTable(element);
			if (order != null)
			{
				addRetailPanel(order, comenzi, element);
			}			
		}
	}

	public void doStuff()
	{
		this.logic = RestLogic.getInstance();
		display();
	}

	public void cleanup()
	{
	}

	/**
	 * Removes the tab whose component is the given panel.
	 */
	public void removeRetailPanel(RetailPanel toRemove)
	{
		this.comenzi.remove(toRemove);		
	}
}
