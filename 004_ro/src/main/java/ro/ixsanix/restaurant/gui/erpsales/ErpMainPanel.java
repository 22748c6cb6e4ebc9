/*
 * Runs the ERP sales variant of the delivery screen: it installs an ErpSalesOrderPanel and builds
 * a left-hand list of open orders with status filter buttons and an order-id search. Each filter
 * builds a criteria table from the current client and locations, asks logic for matching orders,
 * reloads the table model and records the orders by id in currentOrdersInTableHash for the search.
 * Pressing a row reloads that order by id and selects it. Choosing a client, or starting a new
 * order with a client already set, also assigns that client's promotion to the order.
 */
package ro.ixsanix.restaurant.gui.erpsales;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.gui.ClientEditDialog;
import ro.ixsanix.clienti.gui.ClientEditPanelProvider;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.livrari.ClientButtonPressedInterface;
import ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Legenda;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;

public class ErpMainPanel extends LivrariMainPanel{

	/**
	 * Maps order id to Order for the search button. buildSearchableOrdersHash only adds or
	 * replaces entries by id and never removes them, so a search can also find orders loaded by
	 * earlier filters.
	 */
	private Hashtable currentOrdersInTableHash = new Hashtable();
	
	@Override
	protected void buildOrderPanel() {
		// Passes the shared logic, this panel and the config flags inherited from the parent, so
		// the ERP order panel reports back to this screen.
		orderPanel = new ErpSalesOrderPanel(logic, this,VpConfig.getInstance(),sectii,autoMarcaj,deleteAllPlateau, marcajOnly);
	}
	
	
	@Override
	protected JPanel getOpenOrdersPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(1,1,1,1);
		c.weightx= 1;
		c.weighty = 1;
		c.gridheight = 1;
		c.gridx = 0;
		c.gridy = 0;

		// A weighty of 0 keeps the filter box at its preferred height; the table row below gets
		// weighty 1 and takes the remaining vertical space.
		c.weighty = 0;
		result.add(getSortButtonsPanel(),c);
		
		c.gridy++;
		c.weighty = 1;
		tm = new AbstractTM(new String[] { "Comenzi in lucru"}, new Class[] { String.class}, new TmInterface(){

			@Override
			public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
					// Builds an HTML cell: time only for orders started today, otherwise short
					// date and time. The id, client, address, total and closing tag are added only
					// when idClient > 0, so an order without a client shows just its start time.
					// If the client lookup returns null, the address and id are skipped but " =
					// total" is still appended.
					Order o = (Order)data.get(rowIndex);
					
					int idCLient = o.getIdClient();
					long started = o.getStartTime();
					Timestamp d = new Timestamp(started);
					Timestamp now = DateUtils.getCurrentTimestamp();
					
					String dateAndTime = "<html>";
					if(DateUtils.sameDay(d, now)){
						dateAndTime=dateAndTime+Formatters.TIME_FORMAT.format(d);
					}
					else
						dateAndTime=dateAndTime+Formatters.SHORT_DATE_AND_TIME_FORMAT.format(d);
					String client = o.getId() +" ";
					
					
					if(idCLient>0){
						Client c= ClientLogic.getInstance().getClientById(idCLient);
						if( c!=null){
							dateAndTime+=" "+o.getAdresaLivrare()+"<br>";
							
							client+=c.toString();
							dateAndTime+=" "+client;
						}
						dateAndTime+=" = "+Utils.getString2Decimals(logic.getTotal(o));	
						dateAndTime+="</html>";
					}
					return dateAndTime;
				
				
			}

			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				// The list is only for picking orders, so no cell accepts edits.
				return false;
			}

			@Override
			public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
			}});
		ordersTable = new JTable(tm);
		ordersTable.addMouseListener(new MouseListener(){

			public void mouseClicked(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			// Selection happens on press, not on click. rowAtPoint returns -1 for a point below
			// the last row, and that press is ignored.
			public void mousePressed(MouseEvent e) {
				JTable t = (JTable) e.getSource();
				Point p = e.getPoint();
				int selRow = t.rowAtPoint(p);
				if(selRow==-1)
					return;
				
				Order o = (Order)tm.getObjectAt(selRow);
				// The row holds the copy from the last refresh, so the order is read again by id
				// before it is selected.
				Order dbOrder = RestLogic.getInstance().getOrderById(o.getId());
				selectOrder(dbOrder, false, false);
				
				
			}

			public void mouseReleased(MouseEvent e) {
			}
		});
		// The font is captured once; each render builds a new font of the same size, bold or
		// plain.
		final Font f = ordersTable.getFont();
		DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer(){

			public Component getTableCellRendererComponent(JTable table, Object value,
                    boolean isSelected, boolean hasFocus, int row, int column) {
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				Order order = (Order) tm.getData().get(row);
				// Orders belonging to the logged-in user are shown in bold.
				if(order.getUser()==currentUser.getId())
					setFont(new Font(null,Font.BOLD,f.getSize()));
				else 
					setFont(new Font(null,Font.PLAIN,f.getSize()));
				
				Color c=null;
				// The colours match the legend. Status 1 is black and status 5 is blue, but either
				// turns red when isOrderGataDeLivrare is true. Status 6 is magenta, and any other
				// status leaves c null.
				switch (order.getStatus()) {
				case 1:
					if(logic.isOrderGataDeLivrare(order))
						c=Color.RED;
					else
						c=Color.BLACK;
					break;
				case 5:
					if(logic.isOrderGataDeLivrare(order))
						c=Color.RED;
					else
						c=Color.BLUE;
					break;
				case 6:
					c=Color.MAGENTA;
					break;
				default:
					break;
				}
				setForeground(c);
				return this;
			}
			
		};
		// The same renderer instance is set on every column, so the bold and colour rules apply to
		// the whole row.
		TableColumnModel colModel = ordersTable.getColumnModel();
		Enumeration columns = colModel.getColumns();
		while (columns.hasMoreElements()) {
			TableColumn column = (TableColumn) columns.nextElement();
			column.setCellRenderer(cellRenderer);
		}
		// Rows are 1.5 times the touch font size high; for example, a font size of 20 gives
		// 30-pixel rows for the two-line HTML cells.
		GuiUtils.updateJTableRowSize(ordersTable, (int)(VpConfig.getInstance().touchTableFontSize*1.5));
		
		JScrollPane scroll = new JScrollPane(ordersTable,ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		result.add(scroll,c);
		return result;
	}
	
	private JPanel getSortButtonsPanel() {
		JPanel result = new JPanel(new MigLayout("fill"));
		
		final JButton cerereButton = new JButton("Cereri");
		final JButton oferteButton = new JButton("Oferte");
		final JButton comandaFermaButton = new JButton("Comenzi ferme");
		final JButton gataDeLivrare = new JButton("Gata de livrare");
		final JTextField idSearchField = new JTextField();
		JButton search = new JButton("Search");
		 
		// The legend colours must stay in step with the status switch in the renderer.
		Legenda legenda = new Legenda(new String[]{"Cereri","Oferte","Comenzi ferme","Gata de livrare"}, new Color[]{Color.BLACK,Color.MAGENTA,Color.BLUE,Color.RED});
		
		cerereButton.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				// Each filter reloads the table and then clears the right-hand side of the split,
				// so no order stays open that may no longer be in the list.
				refreshTableWithFilteredData(1,false);
				clearRightComponent();
			}});
		oferteButton.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				refreshTableWithFilteredData(6, false);
				clearRightComponent();
			}});
		comandaFermaButton.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				refreshTableWithFilteredData(5, false);
				clearRightComponent();
			}});
		
		gataDeLivrare.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				// Uses the same status 1 as "Cereri" but narrows the result to orders that are
				// ready for delivery.
				refreshTableWithFilteredData(1, true);
				clearRightComponent();
			}});

		search.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				// Integer input looks up only the id hash, showing one row or an empty table, and
				// then empties the field. Empty input reloads with status -1, as getAllOrders
				// does. Any other text only clears the right-hand side.
				String idText = idSearchField.getText();
				if(Validators.correctInteger(idText)){
					String idOrderText = idSearchField.getText();
					if(Validators.correctInteger(idOrderText)){
						Integer idOrder = Integer.valueOf(idOrderText);
						Vector ordersFound = new Vector();
						Object found = currentOrdersInTableHash.get(idOrder);
						if(found!=null)
							ordersFound.add(found);
						tm.refresh(ordersFound);
						idSearchField.setText("");
					}
					clearRightComponent();
				}
				else if(idText.isEmpty()){
					refreshTableWithFilteredData(-1, false);
				}
				clearRightComponent();
			}});
		
		
		// The legend spans the four button rows in the first column, and each "wrap" starts the
		// next row. The search field and its button share the last row.
		result.add(legenda,"growx, spany 4");
		result.add(cerereButton,"grow, wrap");
		result.add(oferteButton,"grow, wrap");
		result.add(comandaFermaButton,"grow, wrap");
		result.add(gataDeLivrare,"grow, wrap");
		result.add(idSearchField,"grow");
		result.add(search,"grow, wrap");
		
		result.setBorder(new TitledBorder("Filtre"));
		
		return result;
	}
	
	/**
	 * Anything that is not an Order is skipped. Entries are keyed by getId(), so a later order
	 * with the same id replaces the earlier one.
	 */
	private void buildSearchableOrdersHash(Vector orders){
		for (Iterator iterator = orders.iterator(); iterator.hasNext();) {
			Object obj =  iterator.next();
			if(obj instanceof Order){
				Order o = (Order)obj;
				currentOrdersInTableHash.put(o.getId(),o);
			}
		}
	}
	
	
	
	/**
	 * Filters by the panel's idClient and puts -1 under "user". The location key is added only
	 * when at least one location is selected, so an empty selection adds no location filter.
	 */
	private Hashtable buildCriteriaForFilters(){
		Hashtable criteria = new Hashtable();
		
		criteria.put(Constants.CLIENT_KEY, idClient);
		criteria.put("user",-1);

		if(locations.size()>0){
			Vector locationsId = new Vector();
			for (Iterator iterator = locations.iterator(); iterator.hasNext();) {
				Location loc =   (Location) iterator.next();
				locationsId.add(loc.getId());
				
			}
			criteria.put(Constants.LOCATIE_KEY, locationsId);
		}
		
		return criteria;
	}
	
	/**
	 * With forLivrare set, the list returned by logic is emptied and refilled in place with the
	 * ready-for-delivery subset. The table and the id hash therefore both see only the narrowed
	 * orders.
	 */
	private void refreshTableWithFilteredData(int status,boolean forLivrare){
		Hashtable criteria = buildCriteriaForFilters();
		criteria.put(Constants.STATUS, status);
		
		Vector<Order> filteredOrders = logic.getFilteredOrders(criteria);
		if(forLivrare){
			Vector<Order> gataDeLivrareOrders = logic.getGataDeLivrareOrders(filteredOrders);
			filteredOrders.removeAllElements();
			filteredOrders.addAll(gataDeLivrareOrders);
		}
		tm.refresh(filteredOrders);
		buildSearchableOrdersHash(filteredOrders);
	}
	
	/**
	 * Uses the same criteria as the filters with status -1, the value the empty search also uses
	 * for the full list.
	 */
	public Vector<Order> getAllOrders(){
		Hashtable criteria = buildCriteriaForFilters();
		criteria.put(Constants.STATUS, -1);
		
		Vector<Order> filteredOrders = logic.getFilteredOrders(criteria);
		return filteredOrders;

	}
	
	/**
	 * Overrides the parent refresh: it always reloads the full list rather than the last filter,
	 * selects the given order, rebuilds the id hash and returns the loaded orders.
	 */
	@Override
	protected Vector<Order> refreshOrders(Order o, boolean fromMarcaj, boolean fromRefresh) {
		Vector<Order> orders = getAllOrders();
		tm.refresh(orders);
		selectOrder(o, fromMarcaj, fromRefresh);
		buildSearchableOrdersHash(orders);
		return orders;
	}

	/**
	 * Swaps the order view for emptyPanel.
	 */
	private void clearRightComponent() {
		split.setRightComponent(emptyPanel);
		
	}

	/**
	 * The promotion is applied after the inherited dialog has returned, using the same order
	 * object.
	 */
	protected void showClientSelectDialog(ClientButtonPressedInterface inter, String callerId, String adresa
			, String numeAdd,String emailAdd, Component parent, Order order) {
		super.showClientSelectDialog(inter, callerId, adresa, numeAdd, emailAdd, parent, order);
		adressPromotion(order);
	}
	
	/**
	 * If a client was already set, its promotion is applied to the new order straight away.
	 * Otherwise the client select dialog of the order panel opens.
	 */
	@Override
	protected void doComandaNoua() {
		super.doComandaNoua();
		if(idClient!=-1)
			adressPromotion(orderPanel.getOrder());
		else
			orderPanel.doOrderPanelClientSelectDialog(orderPanel);


	}

	/**
	 * Adreseaza order-ului promotia care poate exista pentru client.
	 */
	private void adressPromotion(Order order){
		// An idClient of -1 means no client, and nothing changes. With several promotions a
		// chooser opens, and a null choice leaves the order as it was. A single promotion is
		// applied without asking. Each chosen id is set on the order and through RestLogic, and
		// the promotion text is then refreshed even when none was found.
		if(order.getIdClient()!=-1){
			Vector<Promotion> promotiiClient = PromotionLogic.getInstance().getPromotiiForClientByIdClientV2(order.getIdClient());
			if(promotiiClient.size()>0){
				if(promotiiClient.size()>1){
					Object obj = DialogUtils.getItemChooserDialog(promotiiClient,4, false);
					if(obj!=null){
						Promotion p = (Promotion)obj;
						order.setIdPromotie(p.getId());
						RestLogic.getInstance().setPromotionForOrder(order,p.getId());
					}
				}
				else{
					Promotion p = promotiiClient.get(0);
					order.setIdPromotie(p.getId());
					RestLogic.getInstance().setPromotionForOrder(order,p.getId());
				}
			}
			orderPanel.setPromotionText();
		}
	}
	
	@Override
	protected void selectOrder(Order o, boolean fromMarcaj,boolean fromRefresh) {
		// After the inherited selection, the order panel is readied for payment, so every row
		// press and refresh ends in that state.
		super.selectOrder(o, fromMarcaj, fromRefresh);
		orderPanel.readyForIncasat();
	}
	
	/**
	 * The dialog is always built with true in the persJuridica position, whatever the caller
	 * passes.
	 */
	protected ClientEditDialog getClientEditDialogGeneric(JFrame parent, ClientLogic logic, 
			Client client, boolean persJuridica, ClientEditPanelProvider panelProvider,String telefonMobil, String adresa, String numeAdd,String emailAdd){
		return new ClientEditDialog(parent, logic, client, true, panelProvider, telefonMobil, adresa, numeAdd, emailAdd);
	}
	
}
