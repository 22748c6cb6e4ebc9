/*
 * Swing report panel that lists user log entries (user, date, action text) and lets them be
 * filtered by user and operation type, shown in a table, printed, previewed or exported to an
 * Excel sheet. buildCustomParamsPanel creates the two combos, doStuff fills them and builds the
 * print layout, and buildCriteria turns their selections into the query map given to getResult,
 * which asks UsersLogic for the entries. buildCriteria also keeps a display copy of the same
 * filters in the criteria field, which printing and Excel export show as the report's criteria. An
 * optional button, shown only when configuration allows it, deletes the whole log and reruns the
 * report.
 */
package ro.ixsanix.users.gui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UserActions;
import ro.ixsanix.users.UserLogEntry;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class UserLogReport extends AbstractReportPanel {
	/**
	 * Column order here must match the switch cases in the table model, the Excel writer and
	 * getCellContent: index 0 is the user, 1 the date, 2 the action text.
	 */
	public static final String[] columns={LangRoAll.utilizator,LangRoAll.data,LangRoAll.operatie};
	protected JComboBox waiters;
	protected JComboBox tipOperatie;
	private ReportInterface reportInterface;
	/**
	 * Display form of the last filters, shared with the print layout and the Excel export; it
	 * lives across calls, so buildCriteria must remove keys that no longer apply.
	 */
	private Hashtable criteria=new Hashtable();
	/**
	 * Builds the search parameters and fills the criteria shown in printed and exported reports.
	 * @return the search parameters
	 */
	
	@Override
	public Hashtable buildCriteria(Date startDate, Date endDate){
		Object selection;
		// Query map with raw Date values, while criteria gets the same dates as formatted text for
		// display.
		Hashtable hash=new Hashtable();
		hash.put(Constants.START_KEY,startDate);
		hash.put(Constants.STOP_KEY,endDate);
		
		criteria.put(Constants.START_KEY,Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
		criteria.put(Constants.STOP_KEY,Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(endDate));
		
		// Only a selected User object becomes a filter; a null selection or any item that is not a
		// User leaves the query for all users and clears the stale display entry.
		if ((selection=waiters.getSelectedItem()) instanceof User){
			hash.put(Constants.WAITER_KEY,selection);
			criteria.put(Constants.WAITER_KEY,selection);
		} else{
			criteria.remove(Constants.WAITER_KEY);
		}
		// The first item added by addTipOperatie is "All"; the operation string is added as a
		// filter only when ComboUtils.anythingButAllSelected returns true for the combo.
		if(ComboUtils.anythingButAllSelected(tipOperatie)){
			String operatie=(String) tipOperatie.getSelectedItem();
			hash.put(Constants.USER_LOG_TIP_OPERATIE_KEY, operatie);
			criteria.put(Constants.USER_LOG_TIP_OPERATIE_KEY,operatie);
		}else{
			criteria.remove(Constants.USER_LOG_TIP_OPERATIE_KEY);
		}
		return hash;
	}
	
	@Override
	public JPanel buildCustomParamsPanel() {
		JPanel panel=new JPanel(new GridBagLayout());
		GridBagConstraints c=new GridBagConstraints();
		c.insets=new Insets(2, 2, 2, 2);
		c.gridheight=1;
		c.gridwidth=1;
		c.weightx=1.0;
		c.weighty=1.0;
		c.anchor=GridBagConstraints.WEST;
		c.fill=GridBagConstraints.HORIZONTAL;
		
		c.gridy=0;
		//label operator
		c.gridx=0;
		c.weightx=0;
		panel.add(new JLabel(LangRoAll.operator),c);
		c.gridx++;
		c.weightx=1;
		waiters=new JComboBox();
		panel.add(waiters,c);
		c.gridy++;
        c.gridx=0;
        c.weightx=0;
        panel.add(new JLabel(LangRoAll.tipOperatie),c);
        c.gridx++;
        c.weightx=1;
        tipOperatie=new JComboBox();
        panel.add(tipOperatie,c); 
		return panel;
	}

	@Override
	public AbstractTM buildTableModel() {
			// Read-only model: setValueAt ignores writes and no cell is editable; each row of data
			// is a UserLogEntry and any column past 2 yields null.
			tm=new AbstractTM(columns,Utils.getStringClass(columns.length),				new TmInterface() {
				
				@Override
				public final void setValueAt(Object aValue, int row, int col, Vector data) {
					return;
				}
				
				@Override
				public final boolean isCellEditable(int row, int col) {
					return false;
				}
				
				@Override
				public final Object getValueAt(int row, int col,Vector data) {
					UserLogEntry entry=(UserLogEntry) data.elementAt(row);
					switch(col){
					case 0:return entry.getUser();
					case 1:return entry.getDateadd();
					case 2:return entry.getText();
					}
					return null;
				}
			});
		return tm;
	}

	
	@Override
	public JPanel buildTotalPanel() {
		// Keeps the panel itself as the dialog owner, because inside the anonymous listener below
		// this refers to the listener.
		UserLogReport report=this;
		JPanel panel=new JPanel(new GridBagLayout());
		GridBagConstraints c=new GridBagConstraints();
		c.insets=new Insets(2, 2, 2, 2);
		c.gridheight=1;
		c.gridwidth=1;
		c.weightx=1.0;
		c.weighty=1.0;
		c.anchor=GridBagConstraints.CENTER;
		c.fill=GridBagConstraints.HORIZONTAL;
		c.gridy=0;
		c.gridx=0;	
		// The delete button exists only when the showStergereButtons setting is true; otherwise an
		// empty panel is returned.
		if(Config.getInstance().getBoolean("showStergereButtons")){
			JButton sterge=new JButton(LangRoAll.sterge);
			sterge.addActionListener(new ActionListener() {				
				public final void actionPerformed(ActionEvent e) {
					if (DialogUtils.confirmDialog((Component) report,"OPERATIE IREVESIBILA !! Doriti sa stergem TOATE actiunile",LangRoAll.atentie)){
						// Deletes every log entry, not just the ones listed; raport then reruns
						// the query so the table shows the emptied log.
						UsersLogic.getInstance().deleteUserLog();
						raport();
					}
				}
			});
			sterge.setMargin(new Insets(1, 1, 1, 1));
			panel.add(sterge,c);	
		}
		return panel;
	}
	@Override
	public Comparator getComparatorForColumn(int columnIndex) {
		// No column gets a custom sort order, since null is returned for every index.
		return null;
	}
	

	@Override
	public String getName() {
		return LangRoAll.actiuniUtilizatori;
	}

	
	@Override
	public Vector getResult(Hashtable params) {
		// params holds the keys that buildCriteria puts: start and stop dates, and optionally a
		// User and an operation string.
		return UsersLogic.getInstance().getUserActions(params);
	}

	
	@Override
	public void printPreview() {
		// Uses reportInterface, which is null until doStuff has run.
		String report=PrintLogic.getInstance().buildReportPdfText(data,reportInterface);
		PrintLogic.getInstance().printPreview(report);
	}
	
	@Override
	public void printReport() {
		PrintLogic.getInstance().printReport(this,reportInterface,data);

	}
	@Override
	public void refreshTotalPanel() {
		//not used
	}
	
	@Override
	public void writeExcel(File outFile){
		try {
			 // criteria is handed to the export with the rows, so the sheet carries the same
			 // filter values that buildCriteria recorded.
			 ExcelUtils.writeExcel(outFile,data, new ExcelProcessor() {
				
				@Override
				public final void processLine(Object entryObject, WritableSheet sheet, int i) {
					// Reads the row from data by index instead of using entryObject, and writes it
					// to sheet row i, so the sheet row equals the row's index in data.
					UserLogEntry entry=(UserLogEntry) data.elementAt(i);
					try {
						sheet.addCell(new Label(0,i,entry.getUser()));
						sheet.addCell(new Label(1,i,entry.getDateadd()));
						sheet.addCell(new Label(2,i,entry.getText()));					
					} catch (RowsExceededException e) {
						Logger.logException(this, e);
					} catch (WriteException e) {
						Logger.logException(this, e);
					}
				}
				
				@Override
				public final String[] getColumns() {
					return columns;
				}
				
				@Override
				public final String getSheetName() {
					return getName();
				}
				
				@Override
				public final int buildHeader(WritableSheet sheet, int line) {
					// Returns 0, so no extra header rows are reported to the export.
					return 0;
				}

				@Override
				public final void buildTotal(WritableSheet sheet,int line, int leftPos, int maxCols) {
					//not used
				}
			 },criteria);
		} catch (WriteException e) {
			Logger.logException(this, e);
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}

	/**
	 * initializeaza parametrii formatarii
	 */
	@Override
	public void doStuff() {
		// report layout used for printing
		reportInterface=new ReportInterface() {
			@Override
			public final int getColumnCount() {
				return columns.length;
			}
			@Override
			public final int getColumnSize(int i) {
				return 1;
			}
			@Override
			public final String getColumnName(int i) {
				return columns[i];
			}
			@Override
			public final String getTotal(int i) {
				return "";
			}
			@Override
			public final String getReportTitle() {
				return getName();
			}
			@Override
			public final Hashtable getCriteria() {
				return criteria;
			}
			@Override
			public final boolean isLandscape() {
				return false;
			}
			@Override
			public final String getCellContent(Object entryObject, int col) {
				UserLogEntry entry=(UserLogEntry) entryObject;
				switch(col){
				case 0:return entry.getUser();
				case 1:return entry.getDateadd();
				case 2:return entry.getText();
				}
				return null;
			}	
		};
		// Fills the user combo with every user from UsersLogic.
		ComboUtils.replaceItemsForCombo(waiters,UsersLogic.getInstance().getAllUsers());
		// Items are appended without clearing, so doStuff should run once; a second call lists
		// every operation type twice.
		addTipOperatie();
	}
	
	protected void addTipOperatie(){
		// "All" must stay the first item, as buildCriteria adds no operation filter when this
		// entry is chosen.
		tipOperatie.addItem("All");
		tipOperatie.addItem(UserActions.INCASAT);
		tipOperatie.addItem(UserActions.MARCAJ);
		tipOperatie.addItem(UserActions.NOTA);
		tipOperatie.addItem(UserActions.NOTA_INTERMEDIARA);
		tipOperatie.addItem(UserActions.NOTA_PROFORMA);
		tipOperatie.addItem(UserActions.RETIPARIRE_NOTA);
		tipOperatie.addItem(UserActions.RETUR);
		tipOperatie.addItem(UserActions.SEARA);
		tipOperatie.addItem(UserActions.X);
		tipOperatie.addItem(UserActions.STERS_NOTA);
		tipOperatie.addItem(UserActions.TRANSFER);
		tipOperatie.addItem(UserActions.STERS_REZERVARE);
		tipOperatie.addItem(UserActions.STERS_SOSIRE);
		tipOperatie.addItem(UserActions.STERS_CAZARE);
	}

}
