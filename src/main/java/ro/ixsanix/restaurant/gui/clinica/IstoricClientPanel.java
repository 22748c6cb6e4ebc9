/*
 * Builds a read-only history view for one natural-person client, assembled once from the
 * constructor. display places four titled sections on a grid: identity and account totals, an
 * observations table with one row per payment, a sales-notes table and a tabbed documents area.
 * Each section queries the RestLogic, ClientLogic or ClinicaLogic singletons while it is being
 * built and fills an AbstractTM through a TmInterface callback. Nothing reloads afterwards, so
 * later changes appear only in a newly created panel. Both document tables show a popup on any
 * mouse press, and its Open item opens the stored file for the row under the pointer.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.DocumenteClient;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.clinicabase.BiletTrimitere;
import ro.ixsanix.restaurant.clinicabase.ClinicaLogic;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.IncasareClientView;
import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.documente.DocumenteLogic;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class IstoricClientPanel extends JPanel
{
	/**
	 * The client every section queries; each builder dereferences it, so a null client fails
	 * during construction.
	 */
	private ClientPersFizica client;

	public IstoricClientPanel(ClientPersFizica client)
	{
		this.client = client;

		// Must run after the field is assigned, because every builder reads client.
		display();
	}

	/**
	 * Lays out two columns by three rows: client data at row 0, column 0; observations in column 1
	 * spanning rows 0 and 1; history at row 1, column 0; documents across both columns at row 2.
	 * The single constraints object c is reused, so any field left set carries over to the next
	 * add unless it is reset.
	 */
	private void display()
	{
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weightx = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;

		c.gridx = 0;
		c.gridy = 0;
		c.weighty = 0.2;
		// Overrides the BOTH fill set above so the client labels stretch only horizontally, and
		// weighty 0.2 keeps this row smaller than the history row.
		c.fill = GridBagConstraints.HORIZONTAL;
		JPanel datepacient = buildDatePacient();
		datepacient.setBorder(new TitledBorder(
				"Client"));
		add(datepacient, c);
		c.gridx++;
		// Height 2 lets observations sit beside both the client data and the history table.
		c.gridheight = 2;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		JPanel comentarii = buildComentarii();
		comentarii.setBorder(new TitledBorder("Observatii"));
		add(comentarii, c);

		c.gridy++;
		c.gridx = 0;
		// Resets the height still left at 2 by the observations section; without this the history
		// table would also span two rows.
		c.gridheight = 1;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		JPanel istoric = buildIstoricVanzari();
		istoric.setBorder(new TitledBorder("Istoric"));
		add(istoric, c);

		c.gridy++;
		c.gridx = 0;
		// Width 2 spans both columns. This is the last add, so the value is never reset.
		c.gridwidth = 2;
		c.weighty = 0.2;
		c.fill = GridBagConstraints.HORIZONTAL;
		JPanel documente = buildDocumentePanel();
		documente.setBorder(new TitledBorder("Documente"));
		add(documente, c);

	}

	/**
	 * Builds label/value pairs in two columns over five rows: name, CNP, age and two payment
	 * totals, each computed once at build time.
	 */
	private JPanel buildDatePacient()
	{
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weightx = 1;
		c.weighty = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.NONE;

		c.gridx = 0;
		c.gridy = 0;
		JLabel numeL = new JLabel("Nume");
		result.add(numeL, c);

		c.gridx++;
		JLabel nume = new JLabel(client.toString());
		result.add(nume, c);

		c.gridy++;
		c.gridx = 0;
		numeL = new JLabel("CNP");
		result.add(numeL, c);

		c.gridx++;
		nume = new JLabel(ClientLogic.getInstance().getCNPForClient(client));
		result.add(nume, c);

		c.gridy++;
		c.gridx = 0;
		JLabel varstaL = new JLabel("Varsta");
		result.add(varstaL, c);

		c.gridx++;
		JLabel varsta = new JLabel(ClientLogic.getInstance().getVarstaForPF(client));
		result.add(varsta, c);

		c.gridy++;
		c.gridx = 0;
		numeL = new JLabel("Valoare cont - total");
		result.add(numeL, c);

		c.gridx++;
		// The total counts from DateUtils.getStartOfDays(). The six-month figure below counts from
		// 180 days before the current moment.
		double total = RestLogic.getInstance().getTotalIncasari(client, DateUtils.getStartOfDays());
		nume = new JLabel(Utils.getString2Decimals(total));
		result.add(nume, c);

		c.gridy++;
		c.gridx = 0;
		numeL = new JLabel("Valoare cont - 6 luni");
		result.add(numeL, c);

		c.gridx++;
		total = RestLogic.getInstance().getTotalIncasari(client, DateUtils.addDaysToDate(new Date(), -180));
		nume = new JLabel(Utils.getString2Decimals(total));
		result.add(nume, c);

		return result;
	}

	/**
	 * Builds one row per payment returned for the client id. The single column shows the detalii
	 * of the order linked to each payment.
	 */
	private JPanel buildComentarii()
	{
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weightx = 1;
		c.weighty = 1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.BOTH;

		Vector orders = RestLogic.getInstance().getIncasariByIdClient(client.getId());
		AbstractTM tm = new AbstractTM(new String[]
		{ "Observatii" }, Utils.getStringClass(1), new TmInterface()
		{
			@Override
			public Object getValueAt(int rowIndex, int columnIndex, Vector data)
			{
				IncasareClientView icv = (IncasareClientView) data.get(rowIndex);
				// The order is fetched inside the callback, so each request for a cell does a
				// fresh lookup instead of reading cached data.
				Order o = RestLogic.getInstance().getOrderById(icv.getIdOrder());
				return o.getDetalii();
			}

			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex)
			{
				return false;
			}

			@Override
			public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data)
			{
			}
		});
		JTable items = new JTable(tm);
		// Loads the payments into the model. The rowIndex values the callback receives index into
		// this vector.
		tm.refresh(orders);
		JScrollPane scroll = new JScrollPane(items);
		result.add(scroll, c);
		return result;
	}

	/**
	 * Lists the client's notes, one NoteView per row, over the date range set in the criteria
	 * below.
	 */
	private JPanel buildIstoricVanzari()
	{
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weightx = 1;
		c.weighty = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;

		// When showDetaliiNota is on, the first header becomes detalii plus a comma before
		// operatorMasaTotal, matching the comma-joined value built for column 0. There are five
		// columns either way.
		String columns[] = 
			{(VpConfig.getInstance().showDetaliiNota ? LangRoAll.detalii +"," : "") + 
				LangRoAll.operatorMasaTotal, LangRoAll.produs, LangRoAll.cantitate, LangRoAll.pret, LangRoAll.inchisNota};
		Class[] types = Utils.getStringClass(columns.length);
		AbstractTM tm = new AbstractTM(columns, types, new TmInterface()
		{

			@Override
			public Object getValueAt(int rowIndex, int columnIndex, Vector data)
			{
				NoteView fe = (NoteView) data.elementAt(rowIndex);
				switch (columnIndex)
				{
					case 0:
						// Rows with a null date get empty text in columns 0 and 4, while product,
						// quantity and price still show. For example, with the flag on, detalii
						// "D", operator/table "M" and total 12.5 give "D,M," followed by the total
						// formatted by getString2Decimals.
						return fe.getData() != null ? ((VpConfig.getInstance().showDetaliiNota ? fe.getDetalii() + "," : "")  
								+ fe.getOspatarMasa() + "," + Utils.getString2Decimals(fe.getTotalNota())) :
									"";
					case 1:
						return fe.getProdus();
					case 2:
						return Utils.getString3Decimals(fe.getCantitate());
					case 3:
						return Utils.getString2Decimals(fe.getSuma());
					case 4:
						return (fe.getData() != null ? Formatters.DATE_AND_TIME_FORMAT.format(fe.getData()) : "");
				}
				// Any column index outside 0 to 4 yields null.
				return null;
			}

			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex)
			{
				return false;
			}

			@Override
			public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data)
			{
			}
		});

		// The filter runs from getStartOfDays to getEndOfDays, and the client goes under the
		// "client_pf" key. The false and -1 arguments are passed to getNote as they stand.
		Hashtable criteria = new Hashtable();
		criteria.put(Constants.START_KEY, DateUtils.getStartOfDays());
		criteria.put(Constants.STOP_KEY, DateUtils.getEndOfDays());
		criteria.put("client_pf", client);
		Vector istoricVz = RestLogic.getInstance().getNote(criteria, false, -1);
		JTable items = new JTable(tm);
		JScrollPane scroll = new JScrollPane(items);
		result.add(scroll, c);
		tm.refresh(istoricVz);
		return result;
	}

	/**
	 * Builds both tabs eagerly, so both queries run when the panel is created, not when a tab is
	 * opened.
	 */
	private JPanel buildDocumentePanel()
	{
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weightx = 1;
		c.weighty = 1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.BOTH;
		c.gridx = 0;
		c.gridy = 0;

		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("Bilete trimitere", buildBileteTrimiterePanel());
		tabs.addTab("Documente generate", buildDocumenteGeneratePanel());

		result.add(tabs, c);

		return result;
	}

	/**
	 * Rows come from the same per-client payment query used for observations. Detalii shows the
	 * referral attached to each payment's order.
	 */
	private JPanel buildBileteTrimiterePanel()
	{
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weightx = 1;
		c.weighty = 1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.BOTH;


		Vector orders = RestLogic.getInstance().getIncasariByIdClient(client.getId());
		AbstractTM tm = new AbstractTM(new String[]
				{ "Data", "Detalii" }, Utils.getStringClass(2), new TmInterface()
				{
			@Override
			public Object getValueAt(int rowIndex, int columnIndex, Vector data)
			{
				IncasareClientView icv = (IncasareClientView) data.get(rowIndex);
				switch (columnIndex)
				{
					case 0 :
						return icv.getData();
					case 1 :
						// When the order has no referral, control leaves the switch and the cell
						// shows an empty string.
						BiletTrimitere bt = ClinicaLogic.getInstance().getBiletForOrder(icv.getIdOrder());
						if (bt != null)
						{
							return bt.toString();
						}

				}
				return "";
			}

			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex)
			{
				return false;
			}

			@Override
			public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data)
			{
			}
				});
		JTable items = new JTable(tm);
		tm.refresh(orders);
		JScrollPane scroll = new JScrollPane(items);
		result.add(scroll, c);
		// Every press, with any button, builds a fresh popup at the pointer, so no menu state
		// persists between presses.
		items.addMouseListener(new MouseListener()
		{

			@Override
			public void mouseClicked(MouseEvent e)
			{
			}

			@Override
			public void mouseEntered(MouseEvent e)
			{
			}

			@Override
			public void mouseExited(MouseEvent e)
			{
			}

			@Override
			public void mousePressed(MouseEvent e)
			{
				JPopupMenu popup = new JPopupMenu();
				JMenuItem open = new JMenuItem("Open");
				open.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent ev)
					{
						// The row comes from the point of the press that opened the menu, captured
						// by the closure, not from the table selection. So Open acts on the row
						// under the pointer at that moment, and a press below the last row returns
						// here.
						JTable t = (JTable) e.getSource();
						Point p = e.getPoint();
						int selRow = t.rowAtPoint(p);
						if (selRow == -1) return;

						IncasareClientView icv = (IncasareClientView) tm.getObjectAt(selRow);
						BiletTrimitere bt = ClinicaLogic.getInstance().getBiletForOrder(icv.getIdOrder());
						// orders without a referral have nothing to open
						if (bt == null) return;
						// Opens the referral's stored file by its id. The second argument is the
						// same literal the generated-documents tab passes.
						DocumenteLogic.getInstance().openFile(bt.getIdFile(), "123.odt");
					}
				});
				popup.add(open);
				popup.show(e.getComponent(), e.getX(), e.getY());
			}

			@Override
			public void mouseReleased(MouseEvent e)
			{
			}

		});
		return result;
	}

	/**
	 * Lists the documents ClientLogic returns for the client id, with date, category and title,
	 * and lets the user open the file behind a row.
	 */
	private JPanel buildDocumenteGeneratePanel()
	{
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weightx = 1;
		c.weighty = 1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.BOTH;


		Vector documente = ClientLogic.getInstance().getDocumenteClient(client.getId());
		AbstractTM tm = new AbstractTM(new String[]
				{ "Data", "Tip document", "Titlu" }, Utils.getStringClass(3), new TmInterface()
				{


			@Override
			public Object getValueAt(int rowIndex, int columnIndex, Vector data)
			{
				DocumenteClient dv = (DocumenteClient) data.get(rowIndex);
				switch (columnIndex)
				{
					case 0 :
						// Formats the date with the shared date-and-time formatter. Unlike the
						// history table, there is no null branch here.
						return Formatters.DATE_AND_TIME_FORMAT.format(dv.getData());
					case 1 :
						return dv.getCategorieDocument();
					case 2 :
						return dv.getTitle();
				}
				return "";
			}

			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex)
			{
				return false;
			}

			@Override
			public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data)
			{
			}
				});
		JTable items = new JTable(tm);
		tm.refresh(documente);
		JScrollPane scroll = new JScrollPane(items);
		result.add(scroll, c);
		items.addMouseListener(new MouseListener()
		{

			@Override
			public void mouseClicked(MouseEvent e)
			{
			}

			@Override
			public void mouseEntered(MouseEvent e)
			{
			}

			@Override
			public void mouseExited(MouseEvent e)
			{
			}

			@Override
			public void mousePressed(MouseEvent e)
			{
				JPopupMenu popup = new JPopupMenu();
				JMenuItem open = new JMenuItem("Open");
				open.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent ev)
					{
						JTable t = (JTable) e.getSource();
						Point p = e.getPoint();
						int selRow = t.rowAtPoint(p);
						if (selRow == -1) return;
						// Each DocumenteClient row carries its own file id, so no extra lookup is
						// needed, unlike the referral tab.
						DocumenteClient pve = (DocumenteClient) tm.getObjectAt(selRow);
						DocumenteLogic.getInstance().openFile(pve.getIdFile(), "123.odt");
					}
				});
				popup.add(open);
				popup.show(e.getComponent(), e.getX(), e.getY());
			}

			@Override
			public void mouseReleased(MouseEvent e)
			{
			}

		});
		return result;
	}
}
