/*
 * Lists the sales of one order on one table and keeps a running total of already-sent and
 * not-yet-sent items. totalMarcat is recomputed from stored sales in buildData. totalTemp grows as
 * addProduct appends new sales and shrinks when a row is deleted by double-click; the label shows
 * their sum. "Nota" sends pending items per section and sets the order to payment. "Achitat" also
 * prints the receipt and closes the order. "Inchide" deletes the order. Both then ask the parent
 * to drop the tab.
 */
package ro.ixsanix.restaurant.gui.retail;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class RetailTable extends AbstractListPanel
{
	private RestLogic logic;
	private Order order;
	private Table t;
	private RetailPanel parent;
	/**
	 * Displays totalMarcat + totalTemp, rewritten by updateTotal.
	 */
	private JLabel total = new JLabel("0");
	private double totalMarcat = 0;	
	/**
	 * Value of rows added on screen but not yet sent, as quantity times the price given at add
	 * time.
	 */
	private double totalTemp = 0;

	public RetailTable(RestLogic logic, Order order, Table t, RetailPanel parent)
	{
		super();
		this.logic = logic;
		this.order = order;
		this.t = t;
		this.parent = parent;
	}
	
	public AbstractTM buildTableModel()
	{
		return new AbstractTM(buildColumns(), buildTypes(), new TmInterface()
				{
					public Object getValueAt(int rowIndex, int columnIndex, Vector data)
					{
						// Reads the row through tm instead of the data argument; columns past 2
						// return null.
						Sale rte = (Sale) tm.getObjectAt(rowIndex);			
						switch (columnIndex)
						{
							case 0:
								return rte.getProductName();
								
							case 1:
								return rte.getQuantity();
								
							case 2:
								return Utils.getString2Decimals(rte.getTotal());
						}						
						return null;
					}

					public boolean isCellEditable(int rowIndex, int columnIndex)
					{						
						return false;
					}

					public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data)
					{						
					}});
	}

	public JPanel getBottomPanel()
	{
		JPanel result = new JPanel(new GridBagLayout());
		
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(2, 2, 2, 2);
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.BOTH;
		
		result.add(new JLabel(LangRoAll.total), constraints);
		constraints.gridx++;
		result.add(total, constraints);
		
		final Component panel = this;
		
		constraints.gridy ++;
		constraints.gridx = 0;
		JButton inchide = new JButton("Inchide");
		inchide.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent ev)
					{
						// The order is deleted under the user stored on the order, not a
						// separately logged-in user.
						User currentLoggedUser = UsersLogic.getInstance().getUserById(order.getUser());
						logic.deleteOrder(order, currentLoggedUser, "", panel, true);
						parent.inchideComanda();
					}
				});	
		result.add(inchide, constraints);
		
		constraints.gridx ++;
		final JButton nota = new JButton(LangRoAll.nota);
		
		nota.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent ev)
					{
						// A first pass over every section only checks whether any pending sale
						// exists; with none, the button does nothing.
						boolean newProducts = false;
						
						Collection categories = logic.getSectii();
						for (Iterator iter = categories.iterator(); iter.hasNext(); ) 
						{
							Sectie element = (Sectie)iter.next();
							
							Collection toAdd = logic.getTemporarySalesForCategory(element, tm.getData());						
							if (toAdd.size() != 0)
								newProducts = true;
						}						
						if (!newProducts)
							return;
						
						for (Iterator iter = categories.iterator(); iter.hasNext(); ) 
						{
							Sectie element = (Sectie)iter.next();
							
							Vector toAdd = logic.getTemporarySalesForCategory(element, tm.getData());						
							// Pending sales are sent section by section, each group with its own
							// section.
							if (toAdd.size() > 0)
								logic.productsSold(toAdd, order, t, element, false, null);
						}
						
						order.setDetalii(parent.getDetalii());
						logic.setDetalii(order);
																	
						logic.laPlataOrder(order, t, null);
						// The pending amount is cleared once the items are sent; the table and
						// total are then redrawn.
						totalTemp = 0;
						refreshTable();
						updateTotal();
					}
				});
		
		result.add(nota, constraints);
		constraints.gridx ++;	
		JButton achitat = new JButton("Achitat");
		achitat.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent ev)
					{
						// Products still on screen are sent first, as Nota does. The receipt is
						// printed before the order is closed, and the tab is removed only after
						// both steps.
						nota.doClick();
						logic.printBonFiscalSeparat(order, true);
						logic.closeOrder(order);
						parent.inchideComanda();
					}
				});	
		result.add(achitat, constraints);
		return result;
	}

	public Vector buildData()
	{
		// Sales are loaded for this order. A null result is turned into an explicit exception, so
		// the table never gets null data.
		Vector sales = logic.getSales(order.getId(), true, -1, new ScreenSaleInterface());
		if (sales == null)
			throw new NullPointerException("data might not be null");
		
		totalMarcat = 0;		
		for (Iterator iter = sales.iterator(); iter.hasNext(); ) 
		{
			Sale element = (Sale)iter.next();
			// Each stored sale adds its original unit price times its marked quantity; 2 at 12.5
			// adds 25.
			totalMarcat += element.getPpuOriginal() * element.getCantitateMarcata();
		}
		updateTotal();
		return sales;
	}

	private void updateTotal()
	{
		total.setText(Utils.getString2Decimals(totalMarcat + totalTemp));
	}

	public String[] buildColumns()
	{
		return new String[] { LangRoAll.produs, LangRoAll.cantitate, LangRoAll.valoare };
	}

	public Class[] buildTypes()
	{
		return new Class[] { String.class, String.class, String.class };
	}

	public void doStuff()
	{
		display();
		
		table.addMouseListener(new MouseListener()
		{
			public void mouseClicked(MouseEvent e) 
			{
			}

			public void mousePressed(MouseEvent e) 
			{
				Point point = e.getPoint();
				int selRow = table.rowAtPoint(point);
				
				// Only a double-press on an actual row (rowAtPoint not -1) asks for confirmation
				// to delete.
				if (selRow != -1 && e.getClickCount() == 2)
				{
					Sale rte = (Sale) tm.getObjectAt(selRow);												
					if (DialogUtils.confirmDialog(table, "Doriti sa stergeti aceasta vanzare", LangRoAll.confirmare))
					{
						// The price is fetched again from getPriceForProductCommit, and
						// cantitateNoua times that price is taken off totalTemp; 3 at 4 subtracts
						// 12.
						double pret = logic.getPriceForProductCommit(rte.getIdProduct());
						totalTemp -= rte.getCantitateNoua() * pret;
						// The row is removed from the model only when it holds a new quantity
						// above zero. The total adjustment above happens either way.
						if (rte.getCantitateNoua() > 0)
							tm.getData().remove(rte);
						updateTotal();
						tm.fireTableDataChanged();
					}
				}			
			}

			public void mouseReleased(MouseEvent e) 
			{				
			}

			public void mouseEntered(MouseEvent e) 
			{				
			}

			public void mouseExited(MouseEvent e) 
			{
			}});
	}

	public Sale addProduct(Product p, double quantity, String modPreparare, int idPlatou, String ordineServire, double price)
	{
		Vector data = tm.getData();
		
		long now = System.currentTimeMillis();
		// The sale is built with the given quantity and the current time; it is then appended to
		// the model data, so it shows at once.
		Sale toAdd = logic.buildSale(p, 0, quantity, modPreparare, -1, idPlatou, -1, -1, -1 , now, 0);
		data.add(toAdd);
		// Adds quantity times the caller's price to the pending total; 2 at 7.5 adds 15.
		totalTemp += quantity * price;
		updateTotal();		
		tm.fireTableDataChanged();
		return toAdd;
	}
}
