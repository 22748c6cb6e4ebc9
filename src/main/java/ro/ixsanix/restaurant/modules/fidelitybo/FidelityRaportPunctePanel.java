/*
 * Lists fidelity points events filtered by period, event type, location, client text, card type
 * and card text, with totals and an Excel export. buildCriteria turns the filters into the query
 * map for getResult, which asks FidelityLogic for RaportPuncteView rows. It also records the same
 * filters in printCriteria for the export. The table model and the Excel writer read the same
 * seven fields in the order of columns. refreshTotalPanel recomputes the totals from the table
 * model's rows, and doStuff loads the combos and keeps the event type combo current when event
 * definitions change.
 */
package ro.ixsanix.restaurant.modules.fidelitybo;

import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import net.miginfocom.swing.MigLayout;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.GenericListenersLogic;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.TipCont;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class FidelityRaportPunctePanel extends AbstractReportPanel implements
		CleanupRequired {

	/**
	 * Column order here must match the indices in getValueAt and the cell order in processLine.
	 */
	private final static String[] columns = new String[] {"Tip eveniment", "Locatie", "Client", "Tip card", "Card", "Nr puncte",  "Data"};

	private JLabel nrPuncteTotal;
	private JLabel nrEvenimente;
	private JLabel nrClientiDistincti;
	private JLabel nrCarduriDistincte;
	private JLabel nrLiniiTabel;
	/**
	 * Running sum of points, rebuilt from zero on each refreshTotalPanel.
	 */
	private Double puncteTotal;
	  
	private JComboBox<EventDef> tipEvenimentCombo;
	private JComboBox<Location> locatieCombo;
	private JTextField client;
	private JComboBox<TipCont> tip_cardCombo;
	private JTextField card;

	/**
	 * Filters as shown with the Excel export. The map is kept between runs, so buildCriteria
	 * removes any filter that is now empty instead of leaving its old value.
	 */
	private Hashtable printCriteria = new Hashtable();
	/**
	 * Scratch lists of the client ids and card texts already seen, cleared at the start of each
	 * totals refresh.
	 */
	private Vector clientiDistincti = new Vector();
	private Vector carduriDistincte = new Vector();

	public FidelityRaportPunctePanel() {
		super();
	}

	/**
	 * Start and stop go into the query as epoch milliseconds but into printCriteria as readable
	 * text. Each other filter is added to both maps only when it is set.
	 */
	public Hashtable buildCriteria(Date startDate, Date stopDate) {
		Hashtable result = new Hashtable();
		result.put(Constants.START_KEY, startDate.getTime());
		result.put(Constants.STOP_KEY, stopDate.getTime());
		printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
		printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));

		// Event type, location and card type filter the query only when
		// ComboUtils.anythingButAllSelected holds for their combo.
		if (ComboUtils.anythingButAllSelected(tipEvenimentCombo)) {
			EventDef tipEveniment = (EventDef) tipEvenimentCombo.getSelectedItem();
			result.put("tip_eveniment", tipEveniment);
			printCriteria.put("tip_eveniment", tipEveniment);
		}
		else{
			printCriteria.remove("tip_eveniment");
		}
		
		if (ComboUtils.anythingButAllSelected(locatieCombo)) {
			Location selectedItem = (Location) locatieCombo.getSelectedItem();
			result.put(Constants.LOCATIE_KEY, selectedItem);
			printCriteria.put(Constants.LOCATIE_KEY, selectedItem);
		}
		else{
			printCriteria.remove(Constants.LOCATIE_KEY);
		}
		
		// Client and card text filters apply only when Validators.correctString accepts the typed
		// text.
		if (Validators.correctString(client.getText())) {
			result.put(Constants.CLIENT_KEY, client.getText());
			printCriteria.put(Constants.CLIENT_KEY, client.getText());
		} 
		else{
			printCriteria.remove(Constants.CLIENT_KEY);
		}

		if (ComboUtils.anythingButAllSelected(tip_cardCombo)) {
			TipCont selectedItem = (TipCont) tip_cardCombo.getSelectedItem();
			result.put("tip_cont", selectedItem);
			printCriteria.put("tip_cont", selectedItem);
		}
		else{
			printCriteria.remove("tip_cont");
		}
		
		if (Validators.correctString(card.getText())) {
			result.put("cont", card.getText());
			printCriteria.put("cont", card.getText());
		}
		else{
			printCriteria.remove("cont");
		}
		return result;
	}

	public void printReport() {
	}

	public void printPreview() {
	}

	public Vector getResult(Hashtable criteria) {
		return FidelityLogic.getInstance().getAllPuncteView(criteria);
	}

	public void writeExcel(File reportFile) {
		try {
			ExcelUtils.writeExcel(reportFile, data, new ExcelProcessor() {

				// Fills one sheet row in column order. Points go in as a numeric cell so the
				// spreadsheet can total them, and the date goes in as formatted text. A write
				// error is logged and the rest of that row is skipped, while later rows are still
				// written.
				public void processLine(Object obj, WritableSheet sheet, int row) {
					int column = 0;
					RaportPuncteView o = (RaportPuncteView) obj;
					try {
						sheet.addCell(new Label(column++, row, o.getTipEveniment()));
						sheet.addCell(new Label(column++, row, o.getLocatie()));
						sheet.addCell(new Label(column++, row, o.getClient()));
						sheet.addCell(new Label(column++, row, o.getTipCard()));
						sheet.addCell(new Label(column++, row, o.getCard()));
						sheet.addCell(new jxl.write.Number(column++, row, o.getNrPuncte().doubleValue()));
						sheet.addCell(new Label(column++, row, Formatters.transferuriDateFormat.format(o.getData())));
					} catch (RowsExceededException e) {
						Logger.logException(this, e);
					} catch (WriteException e) {
						Logger.logException(this, e);
					}
				}

				public String[] getColumns() {
					return columns;
				}

				public String getSheetName() {
					return getName();
				}

				public int buildHeader(WritableSheet sheet, int startRow) {
					return 0;
				}

				public void buildTotal(WritableSheet sheet, int row,
						int firstTableRow, int lastTableRow) {
				}
			}, printCriteria);
		} catch (WriteException e) {
			Logger.logException(this, e);
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}

	/**
	 * Also used as the tab title when the operator screen adds this panel.
	 */
	public String getName() {
		return "Raport puncte";
	}

	public Comparator getComparatorForColumn(int columnIndex) {
		return null;
	}

	@SuppressWarnings("serial")
	public AbstractTM buildTableModel() {
		// All seven columns are typed as String. Points are shown as text with two decimals and
		// dates through transferuriDateFormat, while the raw values stay in the row objects.
		AbstractTM abstractTM = new AbstractTM(columns, Utils.getStringClass(columns.length),
				new TmInterface() {

					public Object getValueAt(int rowIndex, int columnIndex,
							Vector data) {
						RaportPuncteView o = (RaportPuncteView) data.get(rowIndex);
						switch (columnIndex) {
						case 0:
							return o.getTipEveniment();
						case 1:
							return o.getLocatie();
						case 2:
							return o.getClient();
						case 3:
							return o.getTipCard();
						case 4:
							return o.getCard();
						case 5:
							return Utils.getString2Decimals(o.getNrPuncte());
						case 6:
							return Formatters.transferuriDateFormat.format(o.getData());
						default:
							return null;
						}
					}

					public boolean isCellEditable(int rowIndex, int columnIndex) {
						return false;
					}

					public void setValueAt(Object aValue, int rowIndex,
							int columnIndex, Vector data) {
					}

				});
		return abstractTM;
	}

	public JPanel buildTotalPanel() {
		// Creates the labels that refreshTotalPanel later fills, so it must run before any
		// refresh.
		JPanel result = new JPanel(new MigLayout("fillx"));
		result.add(new JLabel("Nr puncte total"), "growx");
		nrPuncteTotal = new JLabel("");
		result.add(nrPuncteTotal, "growx");
	
		result.add(new JLabel("Nr clienti distincti"), "growx");
		nrClientiDistincti = new JLabel("");
		result.add(nrClientiDistincti, "growx");
		
		result.add(new JLabel("Nr linii din tabel"), "growx");
		nrLiniiTabel = new JLabel("");
		result.add(nrLiniiTabel, "growx");
		
		result.add(new JLabel("Nr carduri distincte"), "growx");
		nrCarduriDistincte = new JLabel("");
		result.add(nrCarduriDistincte, "growx");
		
		return result;
	}

	public JPanel buildCustomParamsPanel() {
		JPanel result = new JPanel(new MigLayout("fill"));

		result.add(new JLabel("Tip eveniment"));
		tipEvenimentCombo = new JComboBox();
		result.add(tipEvenimentCombo, "growx, wrap");

		result.add(new JLabel("Locatie"));
		locatieCombo = new JComboBox<Location>();
		result.add(locatieCombo, "growx, wrap");

		result.add(new JLabel("Client"));
		client = new JTextField();
		result.add(client, "growx, wrap");
		
		result.add(new JLabel("Card"));
		card = new JTextField();
		result.add(card, "growx, wrap");
		
		result.add(new JLabel("Tip card"));
		tip_cardCombo = new JComboBox<TipCont>();
		result.add(tip_cardCombo, "growx, wrap");
		return result;
	}

	/**
	 * Sums the points of every row in the table model, counts distinct cards by card text and
	 * counts distinct clients by client id, so two clients with the same name count twice. For
	 * rows (card A, client 1, 10.5), (A, 1, 4) and (B, 2, 2) it shows a total of 16.5, two cards,
	 * two clients and three lines.
	 */
	public void refreshTotalPanel() {
		puncteTotal = new Double(0);
		carduriDistincte.removeAllElements();
		clientiDistincti.removeAllElements();
		
		for (Object o : tm.getData()) {
			RaportPuncteView x = (RaportPuncteView) o;
			if (!carduriDistincte.contains(x.getCard())) {
				carduriDistincte.add(x.getCard());
			}
			if (!clientiDistincti.contains(x.getIdClient())){
				clientiDistincti.add(x.getIdClient());
			}
			puncteTotal += x.getNrPuncte();
		}
		
		// The total is printed with Double's default text, not the two-decimal format used in the
		// table.
		nrPuncteTotal.setText(puncteTotal + "");
		nrCarduriDistincte.setText(carduriDistincte.size() + "");
		nrClientiDistincti.setText(clientiDistincti.size() + "");
		nrLiniiTabel.setText(tm.getData().size() + "");
	}

	public void cleanup() {
	}

	/**
	 * Needs buildCustomParamsPanel to have created the combos already. Only active event
	 * definitions are offered.
	 */
	public void doStuff() {
		Vector<EventDef> allEventDef = FidelityLogic.getInstance().getAllActiveEventDef(FidelityLogic.getInstance().getAllTipEvenimente()); 
		ComboUtils.replaceItemsForCombo(tipEvenimentCombo, allEventDef);
		ComboUtils.replaceItemsForCombo(locatieCombo, RestLogic.getInstance().getLocations());
		ComboUtils.replaceItemsForCombo(tip_cardCombo, ClientLogic.getInstance().getAllConturi());

		
		// Reloads the event type combo whenever an EVENT_DEF_CHANGED notification arrives, so the
		// list follows changes to event definitions without reopening the screen.
		GenericListenersLogic.getInstance().addListener(new EventListener() {
			@Override
			public void dataChanged(){
				Vector<EventDef> allEventDef = FidelityLogic.getInstance().getAllActiveEventDef(FidelityLogic.getInstance().getAllTipEvenimente());
				ComboUtils.replaceItemsForCombo(tipEvenimentCombo, allEventDef);
			}
			@Override
			public String getName() {
				return "EventDefChanged";
			}
		}, Constants.EVENT_DEF_CHANGED);
	}
	
	
	/**
	 * Row orderings by a single field. The string ones use String.compareTo, so ordering is
	 * case-sensitive.
	 */
	private static Comparator tipEvenimentComparator  = new Comparator() {
		public int compare(Object o1, Object o2) {
			String tipEv1 = ((RaportPuncteView)o1).getTipEveniment();
			String tipEv2 = ((RaportPuncteView)o2).getTipEveniment();
			return tipEv1.compareTo(tipEv2);
		}
	};
	
	private static Comparator locatieComparator  = new Comparator() {
		public int compare(Object o1, Object o2) {
			String loc1 = ((RaportPuncteView)o1).getLocatie();
			String loc2 = ((RaportPuncteView)o2).getLocatie();
			return loc1.compareTo(loc2);
		}
	};
	
	private static Comparator clientComparator  = new Comparator() {
		public int compare(Object o1, Object o2) {
			String client1 = ((RaportPuncteView)o1).getClient();
			String client2 = ((RaportPuncteView)o2).getClient();
			return client1.compareTo(client2);
		}
	};

	private static Comparator cardComparator  = new Comparator() {
		public int compare(Object o1, Object o2) {
			String card1 = ((RaportPuncteView)o1).getCard();
			String card2 = ((RaportPuncteView)o2).getCard();
			return card1.compareTo(card2);
		}
	};
	
	private static Comparator tipCardComparator  = new Comparator() {
		public int compare(Object o1, Object o2) {
			String tip1 = ((RaportPuncteView)o1).getTipCard();
			String tip2 = ((RaportPuncteView)o2).getTipCard();
			return tip1.compareTo(tip2);
		}
	};
	
	/**
	 * Orders by the toString text of each date, placing a null text before any non-null one.
	 */
	private static Comparator date_sorter  = new Comparator() {
		public int compare(Object o1, Object o2) {
			String c1 = ((RaportPuncteView) o1).getData().toString();
			String c2 = ((RaportPuncteView) o2).getData().toString();
			if (c1 != null) {
				if (c2 != null) {
					return c1.compareTo(c2);
				} else
					return 1;
			} else {
				if (c2 != null)
					return -1;
				else
					return 0;
			}
		}
	};
	
	/**
	 * Orders by the points difference cast to int, so 5.0 against 2.5 gives 2.5, truncated to 2, a
	 * positive result.
	 */
	private static Comparator nrPuncteComparator  = new Comparator() {
		public int compare(Object o1, Object o2) {
			Double pct1 = ((RaportPuncteView)o1).getNrPuncte();
			Double pct2 = ((RaportPuncteView)o2).getNrPuncte();
			return (int)(pct1 - pct2);
		}
	};


}
