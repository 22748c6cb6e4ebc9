/*
 * Provides the shared frame of a report screen: a parameters box, a column of action buttons, a
 * sortable result table and an optional totals panel. The parameters box holds custom filters, a
 * date selector and a refresh area. Subclasses supply the criteria, query, table model, panels and
 * outputs through the abstract methods. Pressing Raport checks the dates against any timed
 * permissions, builds the criteria, fetches the data and refreshes the table and totals. The
 * print, preview, Excel, XML and DBF actions then work only on that data.
 */
package ro.ixsanix.utils.reports;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.TimedPermissionsInterface;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.gui.DateSelector;
import ro.ixsanix.utils.gui.DateSelectorInterface;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.SortComparatorProvider;
import ro.ixsanix.utils.gui.table.SortableTable;
import ro.ixsanix.utils.multilang.LangRoAll;

public abstract class AbstractReportPanel extends ReflectedJPanel implements SortComparatorProvider
{
	protected Hashtable criteria = new Hashtable();
	/**
	 * Stays null until raport has run once; until then verifyData blocks every print and export.
	 */
	protected Vector data;
	protected DateSelectorInterface dateSelector;
	private JButton raport;
	private JButton print;
	private JButton excel;
	private JButton preview;
	private JButton xml;
	private JButton dbf;
	protected SortableTable table;
	protected AbstractTM tm;
	protected JPanel totalPanel, customParamsPanel;
	private long lastRefresh;
	private Thread refreshThread;
	private boolean refreshThreadRunning;
	private TimedPermissionsInterface timedPermissions;
	private JScrollPane scroll;
	
	/**
	 * init must run before display, which lays out the buttons, table and panels that init
	 * creates. Both call overridable methods, which therefore run before the subclass's own field
	 * initializers and constructor body.
	 */
	public AbstractReportPanel()
	{
		init();
		display();
	}
	
	/**
	 * Builds a fresh model and table and puts them into the scroll pane that display creates, so
	 * this works only after construction; the previous table is dropped from the view.
	 */
	protected void replaceTableModel()
	{
		tm = buildTableModel();
		table = new SortableTable(tm,this);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		scroll.setViewportView(table);
	}
	
	/**
	 * When set, raport refuses any date that canView rejects; when null, no date check is done.
	 */
	public void setTimedPermissions(TimedPermissionsInterface timedPermissions)
	{
		this.timedPermissions = timedPermissions;
	}
	
	/**
	 * Each output button logs its action and the report name through userLogInterface, when one is
	 * set, before running; Raport logs inside raport, after the report is built.
	 */
	private void init()
	{
			dateSelector = getDateSelector();
			tm = buildTableModel();
			table = new SortableTable(tm,this);
			totalPanel = buildTotalPanel();
			customParamsPanel = buildCustomParamsPanel();
			raport = new JButton("Raport");
			raport.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e) 
				{
					raport();
				}
			});
			preview = new JButton("Preview");
			preview.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e) 
				{
					String text = "Preview "+ getName();
					if ( userLogInterface != null )
						userLogInterface.addBOUserLogCommit(text);
					preview();
				}
			});
			print = new JButton(LangRoAll.print);
			print.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e) 
				{
					String text = "Print "+ getName();
					if ( userLogInterface != null )
						userLogInterface.addBOUserLogCommit(text);
					print();
				}
			});
			excel = new JButton("Excel");
			excel.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e) 
				{
					String text = "Excel "+ getName();
					if ( userLogInterface != null )
						userLogInterface.addBOUserLogCommit(text);
					excel();
				}
			});
			xml = new JButton("Xml");
			xml.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e) 
				{
					String text = "Xml "+ getName();
					if ( userLogInterface != null )
						userLogInterface.addBOUserLogCommit(text);
					xml();
				}
			});
			dbf = new JButton("Dbf");
			dbf.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e) 
				{
					String text = "Dbf "+ getName();
					if ( userLogInterface != null )
						userLogInterface.addBOUserLogCommit(text);
					dbf();
				}
			});
	}
	
	/**
	 * If an override returns null, raport passes null dates to buildCriteria and the layout shows
	 * an empty label instead.
	 */
	public DateSelectorInterface getDateSelector()
	{
		DateSelector d = new DateSelector();
		return d;
	}
	
/**
 * Custom parameters fill column 0 across two rows and take the spare width; the date selector sits
 * top right with the refresh panel below it, and empty labels hold any unused cell so the grid
 * keeps its shape.
 */
private JPanel getParametersPanel()
	{
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c  = new GridBagConstraints();
		c.weighty =1.0;
		c.gridheight=1;
		c.gridwidth=1;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(2,2,2,2);
		c.gridx=0;
		c.gridy=0;
		c.weightx=1.0;
		c.gridheight=2;
		c.anchor=GridBagConstraints.WEST;
		if ( customParamsPanel != null )
			result.add(customParamsPanel,c);
		else
			result.add(new JLabel(""),c);
		c.gridx++;
		c.weightx=0.0;
		c.anchor=GridBagConstraints.EAST;
		c.gridheight=1;
		if (dateSelector != null)
			result.add(dateSelector.getPanel(),c);
		else
			result.add(new JLabel(""),c);
		c.gridy++;
		if ( showRefreshPanel())
		{
			JPanel refreshPanel = getRefreshPanel();
			result.add(refreshPanel,c);
		}
		else result.add(new JLabel(),c);
		result.setBorder(new TitledBorder("Parametri"));
		return result;
	}

	/**
	 * Buttons stack in one column; the XML and DBF buttons are added only when their show methods
	 * return true.
	 */
	private JPanel getButtonsPanel()
	{
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c  = new GridBagConstraints();
		c.weightx=0.0;
		c.weighty=1.0;
		c.gridheight=1;
		c.gridwidth=1;
		c.anchor=GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2,2,2,2);
		c.gridx=0;
		c.gridy=0;
		result.add(raport,c);
		c.gridy++;
		result.add(preview,c);
		c.gridy++;
		result.add(print,c);
		c.gridy++;
		result.add(excel,c);
		if (showXmlButton())
		{
			c.gridy++;
			result.add(xml,c);
		}
		if ( showDbfButton())
		{
			c.gridy++;
			result.add(dbf,c);
		}
		return result;
	}
	
	protected void finalize() throws Throwable
	{
		this.refreshThreadRunning = false;
	}
	
	private JPanel getRefreshPanel()
	{
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c  = new GridBagConstraints();
		c.weightx=0.0;
		c.weighty=1.0;
		c.gridheight=1;
		c.gridwidth=1;
		c.anchor=GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2,2,2,2);

		return result;
	}
	
	public boolean showRefreshPanel()
	{
		return true;
	}
	
	/**
	 * Row 0 holds the parameters and buttons, row 1 the table spanning both columns and taking all
	 * spare height, and row 2 the optional totals panel.
	 */
	private void display()
	{
		setLayout(new GridBagLayout());
		GridBagConstraints c  = new GridBagConstraints();
		c.insets=new Insets(1,2,1,2);
		c.gridheight=1;
		c.gridwidth=1;
		c.weightx=1.0;
		c.weighty=0.0;
		c.gridx=0;
		c.gridy=0;
		c.anchor=GridBagConstraints.WEST;
		c.fill = GridBagConstraints.BOTH;
		add(getParametersPanel(),c);
		c.gridx++;
		c.weightx=0.0;
		c.weighty=0.0;
		c.gridheight=1;
		c.anchor=GridBagConstraints.EAST;
		c.fill = GridBagConstraints.HORIZONTAL;
		JPanel buttons = getButtonsPanel();
		add(buttons,c);
		c.gridy++;
		c.gridx=0;
		c.gridwidth=2;
		c.weightx=1.0;
		c.weighty=1.0;
		c.anchor=GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		scroll = new JScrollPane(table);
		add(scroll,c);
		c.gridy++;
		c.weightx=1.0;
		c.weighty=0.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		if ( totalPanel != null )
		{
			if (totalPanelLabel()) 
				totalPanel.setBorder(new TitledBorder(LangRoAll.total));
			add(totalPanel,c);
		}
		// When the config flag piratMode is true, whatToPrint becomes 2; a NullPointerException
		// while reading the config is printed and the panel is still built.
		try
		{
			if ( Config.getInstance().getBoolean("piratMode"))
				whatToPrint = 2;
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
	}
	
	protected boolean totalPanelLabel()
	{
		return true;
	}
	
	/**
	 * Shows an error dialog and returns false when no report has been run yet.
	 */
	protected boolean verifyData()
	{
		if ( data == null)
		{
			DialogUtils.errorDialog(this, "Date inexistente. Apasati butonul \"Raport\" si incercati din nou." ,LangRoAll.nuPotContinua);
			return false;
		}
		return true;
	}
	
	private void excel()
	{
		if ( verifyData())
		{
			String inputFile = FileDialog.getSaveDialogLocation(this, LangRoAll.alegetiFisierulDestinatie, "xls");
			if ( inputFile!= null)
			{
				
				File f = new File(inputFile);
				writeExcel(f);
			}
		}
	}
	
	/**
	 * Called to generate the report with current criteria
	 *
	 */
	public void raport()
	{
		Date startDate = null;
		Date stopDate = null;
		// Without a date selector both dates stay null and the permission checks are skipped; with
		// one, both dates must be chosen.
		if ( dateSelector != null)
		{
			Date[] dates = dateSelector.getDates();
			startDate = dates[0];
			stopDate = dates[1];
			if ( startDate == null || stopDate == null)
			{
				DialogUtils.errorDialog(this,"Data este incorecta. Va rugam alegeti data",LangRoAll.nuPotContinua);
				return;
			}
		}		
		// Both ends of the range are checked. For example, a start date the permissions reject
		// stops the report even if the stop date is allowed, and the previous data stays shown.
		if ( timedPermissions != null && startDate != null && !timedPermissions.canView(new Timestamp(startDate.getTime())))
		{
			DialogUtils.errorDialog(this,timedPermissions.getViewError(),LangRoAll.nuPotContinua);
			return;
		}
		if ( timedPermissions != null && stopDate != null && !timedPermissions.canView(new Timestamp(stopDate.getTime())))
		{
			DialogUtils.errorDialog(this,timedPermissions.getViewError(),LangRoAll.nuPotContinua);
			return;
		}
		// The criteria feed getResult, and the table is refreshed before refreshTotalPanel runs.
		// lastRefresh is stamped only when no check returned early.
		criteria = buildCriteria(startDate,stopDate);
		data = getResult(criteria);
		table.refresh(data);
		refreshTotalPanel();
		String text= "Raport "+getName()+ " cu parametri: "+criteria.toString()	;
		if ( userLogInterface != null)
			userLogInterface.addBOUserLogCommit(text);
		lastRefresh = System.currentTimeMillis();
	}
	
	public abstract Hashtable buildCriteria(Date startDate, Date stopDate);
	
	private void print()
	{
		if ( verifyData())
		{
			printReport();
		}
	}

	private void preview()
	{
		if (verifyData())
		{
			printPreview();
		}
	}
	
	private void xml()
	{
		if ( verifyData())
		{
			exportToXml();
		}
	}
	
	protected void dbf()
	{
		if ( verifyData())
		{
			exportToDbf();
		}
	}
	
	/**
	 * By default only shows a not-implemented error; a subclass that shows the DBF button
	 * overrides this.
	 */
	public void exportToDbf()
	{
		DialogUtils.errorDialog(this,LangRoAll.functieNeimplementata,LangRoAll.nuPotContinua);
	}
	
	public void exportToXml()
	{
		DialogUtils.errorDialog(this,LangRoAll.functieNeimplementata,LangRoAll.nuPotContinua);
	}
	
	public abstract void printReport();
	public abstract void printPreview();
	public abstract Vector getResult(Hashtable criteria);
	public abstract void writeExcel(File f);
	public abstract String getName();
	public abstract AbstractTM buildTableModel(); 
	public abstract JPanel buildTotalPanel();
	public abstract JPanel buildCustomParamsPanel();
	public abstract void refreshTotalPanel();
	
	/**
	 * Both default to hidden. getButtonsPanel reads them once during construction, so a later
	 * change in the answer has no effect.
	 */
	public boolean showXmlButton()
	{
		return false;
	}
	
	public boolean showDbfButton()
	{
		return false;
	}
}
