/*
 * Dialog for reassigning the sales of a table's open order between client indexes, shown as two
 * side-by-side lists. Each side has a selector row that sets its client index (-1 for all, 0 for
 * unassociated, n for client n) and a toggle between cumulated and itemised rows. Every change
 * calls refresh, which reloads both lists from RestLogic. The three Hashtables keyed by JTable let
 * the shared row and move handlers find a table's model, its current Sale rows and its client
 * index. display builds everything and then clicks each side's unassociated button, which fills
 * clientIndexHash and salesHash before any handler reads them.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Order;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.CenteredJDialog;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class SeparaProduseDialog extends CenteredJDialog {
	private RestLogic logic;
	private Table source;
	// JTable -> Vector<Sale>
	private Hashtable salesHash = new Hashtable();
	/**
	 * JTable -> AbstractTM, filled as each table is built so refresh can push newly loaded sales
	 * into that table's model.
	 */
	private Hashtable tmHash = new Hashtable();
	// JTable -> Integer (ClientIndex)
	private Hashtable clientIndexHash = new Hashtable();
	
	/**
	 * Buttons of each side's selector in creation order; a click resets the colours of its own
	 * group only, and display searches these for the unassociated button.
	 */
	private Vector leftButtons = new Vector();
	private Vector rightButtons = new Vector();
	private JTable leftTable;
	private JTable rightTable;
	
	private static final String titlePrefix = "Separa produse";
	
	/**
	 * Client filter passed to getSales: -1 means all ("toate"), 0 unassociated products, n client
	 * n; stays -1 until display clicks the unassociated buttons.
	 */
	private int clientIndexLeft = -1;
	private int clientIndexRight = -1;
	// cand sunt cumulate sau nu
	private boolean isDesfasuratLeft = false;
	private boolean isDesfasuratRight = false;
	/**
	 * Set in display to each side's unassociated button, which it clicks once so both sides open
	 * on index 0.
	 */
	private JButton unasciateBtnLeft;
	private JButton unasciateBtnRight;
	
	/**
	 * Builds and shows the dialog at once; source is the table whose open order is edited.
	 */
	public SeparaProduseDialog(RestLogic logic, Table source) {
		super(titlePrefix);
		this.logic = logic;
		this.source = source;
		
		display();
	}
	
	/**
	 * Builds one side's selector: an all button, an unassociated button and numbered client
	 * buttons, cColumns per row, each also appended to buttons. A click turns the other buttons in
	 * the group black and this one red, then passes its plain label, without the HTML padding, to
	 * listener.
	 */
	private JPanel getClientIndexSelector(final ClientIndexSelectListener listener, int cColumns, final Vector buttons) {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints d = new GridBagConstraints();
		d.fill = GridBagConstraints.BOTH;
		d.insets = new Insets(2,2,2,2);
		d.weightx = 1.0d;
		d.weighty = 1.0d;
		
        d.gridheight = 1;
        d.gridwidth = 1;
        d.anchor = GridBagConstraints.CENTER;
		
		d.gridx = 0;
		d.gridy = 0;
		
		Order openOrder = logic.getOpenOrderAtTable(source);
		
		// Offers two more client numbers than the order's current maximum so sales can go to new
		// clients; a negative maximum first falls back to the configured default. Example: a
		// maximum of 3 gives buttons 1 to 5.
		int nrClienti = RestLogic.getInstance().getMaxClientsForOrder(openOrder, new Vector());
		if(nrClienti < 0) {
			nrClienti = VpConfig.getInstance().touch2NumarScauneDefault;
		}
		nrClienti += 2;
		
		Vector clientiSnap = new Vector();
		clientiSnap.add(LangRoAll.toate);
		// This exact string is compared in both select listeners and searched for by
		// getBtnNeasociat, so every copy must stay identical.
		clientiSnap.add("<html><center>Produse<br>Neasociate</center></html>");
		for(int i = 1; i <= nrClienti; i++) {
			clientiSnap.add("" + i);
		}
			
		for(Iterator citClienti = clientiSnap.iterator(); citClienti.hasNext();) {
			final String value = (String) citClienti.next();
			
			final JButton valueBtn = new JButton("<html><center>&nbsp;<br>" + value + "<br>&nbsp;</center></html>");
				
			valueBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					clearAllButtonsBG(buttons);
					valueBtn.setForeground(Color.RED);
					listener.select(value);
				}
			});
			valueBtn.setFocusable(false);
			panel.add(valueBtn, d);
			buttons.add(valueBtn);
			// Fills left to right and wraps after cColumns buttons; with 5 columns and 7 buttons,
			// the last two go on the second row.
			d.gridx++;
			if(d.gridx == cColumns) {
				d.gridx = 0;
				d.gridy++;
			}
		}
		
		return panel;
	}
	
	/**
	 * Resets the text colour, not the background, of every button in the group.
	 */
	private void clearAllButtonsBG(Vector buttons) {
		for(Iterator cit = buttons.iterator(); cit.hasNext();) {
			JButton btn = (JButton) cit.next();
			btn.setForeground(Color.BLACK);
		}
	}
	
	/**
	 * Finds the button whose HTML text wraps the unassociated label; returns null when none
	 * matches.
	 */
	private JButton getBtnNeasociat(Vector buttons) {
		for(Iterator cit = buttons.iterator(); cit.hasNext();) {
			JButton btn = (JButton) cit.next();
			if(btn.getText().contains("<html><center>Produse<br>Neasociate</center></html>")) {
				return btn;
			}
		}
		return null;
	}
	
	/**
	 * Grid rows: 0 selectors, 1 cumulate toggles, 2 tables, 3 move buttons, 4 OK across both
	 * columns; column 0 is the left side, column 1 the right.
	 */
	private void display() {
		setLayout(new GridBagLayout());
		GridBagConstraints d = new GridBagConstraints();
		d.fill = GridBagConstraints.BOTH;
		d.insets = new Insets(2,2,2,2);
		d.weightx = 1.0d;
		d.weighty = 1.0d;
		
        d.gridheight = 1;
        d.gridwidth = 1;
        d.anchor = GridBagConstraints.CENTER;
        
        d.gridx = 0;
        d.gridy = 0;
        
		// Maps the pressed label to clientIndexLeft and records it under leftTable. leftTable is
		// read only when a click happens, after it has been assigned below.
		add(getClientIndexSelector(new ClientIndexSelectListener() {
			public void select(String selectedStuff) {
				if(selectedStuff.equalsIgnoreCase(LangRoAll.toate)) {
					clientIndexLeft = -1;
				} else if(selectedStuff.equalsIgnoreCase("<html><center>Produse<br>Neasociate</center></html>")) {
					clientIndexLeft = 0;
				} else {
					// The remaining labels are the numbers generated in getClientIndexSelector, so
					// parseInt only sees digits.
					clientIndexLeft = Integer.parseInt(selectedStuff);
				}
				clientIndexHash.put(leftTable, new Integer(clientIndexLeft));
				refresh();
			}
		}, 5, leftButtons), d);
        
		d.gridx++;
		
		add(getClientIndexSelector(new ClientIndexSelectListener() {
			public void select(String selectedStuff) {
				if(selectedStuff.equalsIgnoreCase(LangRoAll.toate)) {
					clientIndexRight = -1;
				} else if(selectedStuff.equalsIgnoreCase("<html><center>Produse<br>Neasociate</center></html>")) {
					clientIndexRight = 0;
				} else {
					clientIndexRight = Integer.parseInt(selectedStuff);
				}
				clientIndexHash.put(rightTable, new Integer(clientIndexRight));
				refresh();
			}
		}, 5, rightButtons), d);
		
		d.gridy++;
		d.gridx = 0;
		
		// The label names the mode a click switches to: it reads Desfasurat while rows are
		// cumulated (false), and Adunat after a click.
		final JButton desfasuratBtnLeft = new JButton(getAdunatDesfasuratButtonName(isDesfasuratLeft));
		desfasuratBtnLeft.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				isDesfasuratLeft = !isDesfasuratLeft;
				desfasuratBtnLeft.setText(getAdunatDesfasuratButtonName(isDesfasuratLeft));
				refresh();
			}
		});
		desfasuratBtnLeft.setForeground(Color.RED);
		add(desfasuratBtnLeft, d);
		
		d.gridx++;
		
		final JButton desfasuratBtnRight = new JButton(getAdunatDesfasuratButtonName(isDesfasuratRight));
		
		desfasuratBtnRight.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				isDesfasuratRight = !isDesfasuratRight;
				desfasuratBtnRight.setText(getAdunatDesfasuratButtonName(isDesfasuratRight));
				refresh();
			}
		});
		
		desfasuratBtnRight.setForeground(Color.RED);
		add(desfasuratBtnRight, d);
		
		d.gridy++;
		d.gridx = 0;
		
		// Both tables must exist before the doClick calls below, because the select listeners and
		// refresh use them as hash keys.
		leftTable = getTableWithButtons(source);
		add(new JScrollPane(leftTable), d);
		
		d.gridx++;
		rightTable = getTableWithButtons(source);
		add(new JScrollPane(rightTable), d);
		
		d.gridy++;
		d.gridx = 0;
		
		JButton moveRightBtn = new JButton(">>");
		// Moves every sale currently listed on the left to the right side's client. If the right
		// side is on "toate", nothing moves.
		moveRightBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Vector leftSales = (Vector) salesHash.get(leftTable);
				int rightIndex = ((Integer)clientIndexHash.get(rightTable)).intValue();
				if(rightIndex == -1) {
					return;
				}
				
				for(int i = 0; i < leftSales.size(); i++) {
					Sale sale = (Sale) leftSales.elementAt(i);
					logic.setClientIndexToSale(sale, rightIndex);
				}
				refresh();
			}
		});
		add(moveRightBtn, d);
		
		d.gridx++;
		// Mirror of >>: moves every sale listed on the right to the left side's client, and does
		// nothing while the left side shows all.
		JButton moveLeftBtn = new JButton("<<");
		moveLeftBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Vector rightSales = (Vector) salesHash.get(rightTable);
				int leftIndex = ((Integer)clientIndexHash.get(leftTable)).intValue();
				if(leftIndex == -1) {
					return;
				}
				
				for(int i = 0; i < rightSales.size(); i++) {
					Sale sale = (Sale) rightSales.elementAt(i);
					logic.setClientIndexToSale(sale, leftIndex);
				}
				refresh();
			}
		});
		add(moveLeftBtn, d);
		
		d.gridy++;
		d.gridx = 0;
		d.gridwidth = 2;
		
		// Each move is passed to RestLogic as it happens, so OK only closes the dialog.
		JButton okBtn = new JButton("OK");
		okBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SeparaProduseDialog.this.dispose();
			}
		});
		okBtn.setForeground(Color.RED);
		add(okBtn, d);
		
		// Clicking the unassociated buttons sets both sides to index 0, stores the first entries
		// in clientIndexHash and fills salesHash through refresh. Without this, the move buttons
		// and row clicks would unbox a null index.
		unasciateBtnLeft = getBtnNeasociat(leftButtons);
		if(unasciateBtnLeft != null) {
			unasciateBtnLeft.doClick();
		}
		unasciateBtnRight = getBtnNeasociat(rightButtons);
		if(unasciateBtnRight != null) {
			unasciateBtnRight.doClick();
		}
		pack();
		center(2.0, 2.0);
		setVisible(true);
	}
	
	/**
	 * Returns the name of the other mode: Adunat when itemised, Desfasurat when cumulated.
	 */
	private String getAdunatDesfasuratButtonName(boolean isDesfasurat) {
		if(isDesfasurat) {
			return "Adunat";
		}
		return "Desfasurat";
	}
	
	/**
	 * Builds a read-only two-column table (product, quantity) whose rows are the Vector that
	 * refresh hands to its AbstractTM, and registers that model in tmHash.
	 */
	private JTable getTableWithButtons(final Table sourceTable) {
		AbstractTM tm = new AbstractTM(
				new String[] {LangRoAll.produs, LangRoAll.cantitate},
				new Class[] {String.class, String.class},
				new TmInterface() {
			public Object getValueAt(int rowIndex, int columnIndex, Vector v) {
				Sale sale = (Sale) v.elementAt(rowIndex);
				
				switch(columnIndex) {
					case 0:
						String answer = sale.getProductName();
						String modPreparare = sale.getModPreparare();
						// Appends " (mode)" to the product name only when Validators.correctString
						// accepts the preparation mode.
						if(Validators.correctString(modPreparare)) {
							answer += " (" + modPreparare + ")";
						}
						return answer;
					case 1:
						return sale.getQuantity();
				}
				return null;
			}
			
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}
			
			public void setValueAt(Object value, int rowIndex, int columnIndex, Vector v) {
				
			}
		});
		final JTable jtable = new JTable(tm);
		tmHash.put(jtable, tm);
		
		jtable.addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent arg0) {}

			public void mouseEntered(MouseEvent arg0) {}

			public void mouseExited(MouseEvent arg0) {}

			// Moves the pressed row's sale to the other side's client. The row index matches the
			// sales Vector because refresh gives the same Vector to the model and to salesHash.
			public void mousePressed(MouseEvent e) {
				Object source = e.getSource();
				JTable table = (JTable)source;
				
				Point point = e.getPoint();
				int row = table.rowAtPoint(point);
				
				Vector sales = (Vector) salesHash.get(jtable);
				
				// Example: left on client 1 and right on client 2; a left-button press on a left
				// row sets that sale to client 2, and both lists reload.
				if(row != -1) {
					Sale sale = (Sale) sales.elementAt(row);
					System.out.println("sale ids : " + sale.getIdSales());
					
					JTable dest = null;
					if(jtable == leftTable) {
						dest = rightTable;
					}
					if(jtable == rightTable) {
						dest = leftTable;
					}
					
					int destClientIndex = ((Integer)clientIndexHash.get(dest)).intValue();
					int myClientIndex = ((Integer)clientIndexHash.get(jtable)).intValue();
					
					// No move when both sides show the same client, or when either side shows all
					// (-1), since then there is no single client to move from or to.
					if(myClientIndex == destClientIndex) {
						return;
					}
					
					if(destClientIndex == -1) {
						return;
					}
					
					if(myClientIndex == -1) {
						return;
					}
					
					boolean doRefresh = false;
					
					// mutam (cu cantitate)
					int modifiers = e.getModifiers();
					// The right or middle button asks for a quantity, prefilled with the marked
					// quantity at three decimals, and splits only that much to the destination
					// client. refresh runs only if the input parses and splitSale reports success.
					if(((modifiers & InputEvent.BUTTON3_MASK) > 0) ||
						((modifiers & InputEvent.BUTTON2_MASK) > 0)) {
						String cantitatea =
							DialogUtils.inputDialog(GuiUtils.currentFrame, 
									Utils.getString3Decimals(sale.getCantitateMarcata()), "Cantitatea");
						
						if(Validators.correctFloat(cantitatea)) {
							float quantity = Float.parseFloat(cantitatea);
							if(logic.splitSale(sale, quantity, destClientIndex)) {
								doRefresh = true;
							}
						}
					} else {
						// mutam (normal)
						logic.setClientIndexToSale(sale, destClientIndex);
						doRefresh = true;
					}

					if(doRefresh) {
						refresh();
					}
				}
			}

			public void mouseReleased(MouseEvent arg0) {}
			
		});
		// Sizes the rows to the configured touch font size.
		GuiUtils.updateJTableRowSize(jtable, VpConfig.getInstance().touchTableFontSize);
		return jtable;
	}
	
	/**
	 * Reloads both sides from the table's open order using each side's client filter and cumulate
	 * flag (!isDesfasurat asks for cumulated rows). It then replaces the row Vectors in salesHash
	 * and in the models, so row indexes stay aligned with Sale objects.
	 */
	private void refresh() {
		Order order = logic.getOpenOrderAtTable(source);
		
		ScreenSaleInterface interf = new ScreenSaleInterface();
		Vector sales = logic.getSales(order.getId(), !isDesfasuratLeft, -1, interf, clientIndexLeft);
		salesHash.put(leftTable, sales);
		((AbstractTM)tmHash.get(leftTable)).refresh(sales);
		
		interf = new ScreenSaleInterface();
		sales = logic.getSales(order.getId(), !isDesfasuratRight, -1, interf, clientIndexRight);
		salesHash.put(rightTable, sales);
		((AbstractTM)tmHash.get(rightTable)).refresh(sales);
	}
}
