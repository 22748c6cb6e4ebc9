/*
 * Builds a report screen listing membership contracts, with filters for client, contract type and
 * status, plus an edit form for one contract. buildCriteria turns the filter selections into a
 * criteria map of ids and a status code, and records readable labels in printCriteria for the PDF
 * and Excel outputs. getResult loads contracts for such a map from ContracteLogic. doStuff fills
 * the combos, registers listeners that refresh them and hooks the mouse handler that loads a
 * clicked row into the form through setObjectToEdit. The panel builders must run before doStuff,
 * because doStuff and the refresh methods use the controls those builders create.
 */
package ro.ixsanix.restaurant.modules.contracte;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import jxl.write.WriteException;

import ro.ixsanix.acces.contracte.ContracteLogic;
import ro.ixsanix.acces.contracte.StatusContractView;
import ro.ixsanix.acces.contracte.TipContract;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.DateSelectorInterface;
import ro.ixsanix.utils.gui.JMultilineLabel;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class StatusContracte extends AbstractReportPanel
{
	/**
	 * Column headers, shared with StatusContracteReport. Their order must match the case numbers
	 * in ContracteTableModel.getValueAt and StatusContracteReport.getCellContent.
	 */
	static final String[] columns=new String[]{LangRoAll.client,"Abonament",LangRoAll.promotie,LangRoAll.status,"Card","Plata partiala","Zile per plata"};
	/**
	 * One class per column. Column 5 is Boolean because the table model returns a Boolean for the
	 * partial-payment flag.
	 */
	private static final Class[] types={String.class,String.class,String.class,String.class,String.class,Boolean.class,String.class};

	/**
	 * Readable filter labels for the print and Excel headers. The map is kept across calls, so
	 * buildCriteria removes each key whose filter is back at All.
	 */
	Hashtable printCriteria=new Hashtable();

	/**
	 * Created in doStuff; printPreview and printReport use whatever value it holds when they are
	 * called.
	 */
	private ReportInterface pdfReportInterface;

	private JMultilineLabel total;
	private JComboBox clienti;
	private JComboBox abonamente;
	private JComboBox status;

	/**
	 * Edit-form controls, created by buildTotalPanel and filled by setObjectToEdit.
	 */
	JComboBox clientiT;
	JComboBox abonamenteT;
	JComboBox promotii;
	JCheckBox plataPartiala;
	JTextField card;
	JTextField nrZilePlataPartiala;

	/**
	 * The contract currently loaded into the edit form, or null after the form is cleared.
	 */
	StatusContractView toEdit;

	/**
	 * dateFrom and dateTo are not read; only client, contract type and status filter the result.
	 * The returned map holds ids and a numeric status, while printCriteria gets their text forms.
	 */
	public Hashtable buildCriteria(Date dateFrom,Date dateTo)
	{
		Hashtable props=new Hashtable();
		// The report timestamp is replaced on every call, so exports show when the criteria were
		// last built.
		printCriteria.put("Data raport",Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(new Date()));
		
		if(ComboUtils.anythingButAllSelected(clienti))
		{
			Client aux=(Client)clienti.getSelectedItem();
			props.put(Constants.CLIENT_KEY,aux.getId());
			printCriteria.put(Constants.CLIENT_KEY,aux.toString());
		}
		else printCriteria.remove(Constants.CLIENT_KEY);

		if(ComboUtils.anythingButAllSelected(abonamente))
		{
			TipContract aux=(TipContract)abonamente.getSelectedItem();
			props.put("Tip abonament",aux.getId());
			printCriteria.put("Tip abonament",aux.toString());
		}
		else printCriteria.remove("Tip abonament");

		// The status combo gets its items only in doStuff, and a null selection would throw on the
		// comparison below, so doStuff must run first.
		String statusAux=(String)status.getSelectedItem();
		if(!statusAux.equalsIgnoreCase("All"))
		{
			int stat=-1;
			// Maps the label to a status code: for example, GRACED gives 3 and SUSPENDAT gives 4.
			// A label that matches none of them puts -1 in the map.
			if(statusAux.equalsIgnoreCase("ACTIV")) stat=1;
			else if(statusAux.equalsIgnoreCase("GRACED")) stat=3;
			else if(statusAux.equalsIgnoreCase("RENEW")) stat=2;
			else if(statusAux.equalsIgnoreCase("SUSPENDAT")) stat=4;
			props.put(Constants.STATUS_CONTRACT_KEY,stat);
			printCriteria.put(Constants.STATUS_CONTRACT_KEY,statusAux);
		}
		else printCriteria.remove(Constants.STATUS_CONTRACT_KEY);
		return props;
	}

	public JPanel buildCustomParamsPanel()
	{
		JPanel top=new JPanel(new GridBagLayout());
		GridBagConstraints c=new GridBagConstraints();
		c.weightx=1;
		c.weighty=0;
		c.gridheight=1;
		c.gridwidth=1;
		c.anchor=GridBagConstraints.WEST;
		c.fill=GridBagConstraints.HORIZONTAL;
		c.insets=new Insets(0,0,0,0);
		c.gridx=0;
		c.gridy=0;
		top.add(new JLabel(LangRoAll.client),c);
		c.gridx++;
		clienti=new JComboBox();
		// The prototype string fixes the preferred width of each filter combo, whatever items it
		// later holds.
		clienti.setPrototypeDisplayValue("111111111111111111111111111111111");
		top.add(clienti,c);
		c.gridx=0;
		c.gridy++;
		top.add(new JLabel("Abonament"),c);
		c.gridx++;
		abonamente=new JComboBox();
		abonamente.setPrototypeDisplayValue("111111111111111111111111111111111");
		top.add(abonamente,c);

		c.gridx=0;
		c.gridy++;
		top.add(new JLabel(LangRoAll.status),c);
		c.gridx++;
		status=new JComboBox();
		status.setPrototypeDisplayValue("111111111111111111111111111111111");
		top.add(status,c);

		return top;
	}

	public AbstractTM buildTableModel()
	{
		return new AbstractTM(columns,types,new ContracteTableModel(this));
	}

	/**
	 * Fills the edit form from a contract. It looks up the client, contract type and promotion as
	 * objects, because setSelectedItem only selects an item equal to one already in the combo.
	 */
	public void setObjectToEdit(StatusContractView sContract)
	{
		String card="";
		String cardTemp="";
		int clientId;
		int abId;
		int promotionId;
		if(sContract!=null)
		{
			card=sContract.getCard();
			cardTemp=sContract.getCardTemporar();
			clientId=sContract.getIdClient();
			Client cli=ClientLogic.getInstance().getClientById(clientId);
			clientiT.setSelectedItem(cli);
			abId=sContract.getIdTipContract();
			TipContract cContract=ContracteLogic.getInstance().getTipContractById(abId);
			abonamenteT.setSelectedItem(cContract);
			promotionId=sContract.getIdPromotie();
			Promotion p=PromotionLogic.getInstance().getPromotionById(promotionId);
			// A missing promotion falls back to index 0, so the promotions combo must hold at
			// least one item here or setSelectedIndex throws.
			if(p!=null) promotii.setSelectedItem(p);
			else promotii.setSelectedIndex(0);
			// The day count is shown and editable only for partial-payment contracts, so a
			// full-payment contract never displays a number there.
			if(sContract.isPlataPartiala())
				nrZilePlataPartiala.setText(sContract.getNrZilePlataPartiala()+"");
			else nrZilePlataPartiala.setText("");
			plataPartiala.setSelected(sContract.isPlataPartiala());
			nrZilePlataPartiala.setEditable(sContract.isPlataPartiala());
			nrZilePlataPartiala.setEnabled(sContract.isPlataPartiala());
		}
		else
		{
			plataPartiala.setSelected(false);
			nrZilePlataPartiala.setText("");
			nrZilePlataPartiala.setEditable(false);
			nrZilePlataPartiala.setEnabled(false);
		}
		// Runs in both branches, so a null contract empties the card field.
		this.card.setText(card);
		this.toEdit=sContract;
	}

	/**
	 * Builds the edit form as three rows of label, control, label, control, button. The rows are
	 * client and card with cancel, contract type and the partial-payment checkbox with save, then
	 * promotion and days per payment with delete. The days field starts disabled until a
	 * partial-payment contract is loaded.
	 */
	public JPanel buildTotalPanel()
	{
		JPanel p=new JPanel(new GridBagLayout());
		GridBagConstraints c=new GridBagConstraints();
		c.anchor=GridBagConstraints.CENTER;
		c.fill=GridBagConstraints.HORIZONTAL;
		c.weightx=1;
		c.gridheight=1;
		c.gridwidth=1;
		c.insets=new Insets(2,0,2,0);
		c.gridy=0;
		c.gridx=0;
		c.weightx=0;
		p.add(new JLabel(LangRoAll.client),c);
		c.gridx++;
		c.weightx=1;
		clientiT=new JComboBox();
		p.add(clientiT,c);
		c.gridx++;
		c.weightx=0;
		p.add(new JLabel("Card"),c);
		c.gridx++;
		c.weightx=1;
		card=new JTextField(10);
		p.add(card,c);
		c.gridx++;
		c.weightx=0;
		JButton b=new JButton(LangRoAll.renunta);
		b.addActionListener(new ClearEditListener(this));
		p.add(b,c);

		c.gridy++;
		c.gridx=0;
		c.weightx=0;
		p.add(new JLabel("Abonament"),c);
		c.gridx++;
		c.weightx=1;
		abonamenteT=new JComboBox();
		p.add(abonamenteT,c);
		c.gridx++;
		c.weightx=0;
		p.add(new JLabel("Plata partiala"),c);
		c.gridx++;
		c.weightx=1;
		plataPartiala=new JCheckBox();
		plataPartiala.addActionListener(new PartialPaymentToggleListener(this));
		p.add(plataPartiala,c);
		plataPartiala.setSelected(false);
		// The save and delete listeners receive this panel as both constructor arguments.
		final StatusContracte sc=this;
		c.gridx++;
		c.weightx=0;
		JButton salveaza=new JButton(LangRoAll.salveaza);
		salveaza.addActionListener(new SaveContractListener(this,sc));
		p.add(salveaza,c);
		c.gridy++;
		c.gridx=0;
		c.weightx=0;
		p.add(new JLabel(LangRoAll.promotie),c);
		c.gridx++;
		c.weightx=1;
		promotii=new JComboBox();
		p.add(promotii,c);
		c.gridx++;
		c.weightx=0;
		p.add(new JLabel("Zile per plata"),c);
		c.gridx++;
		c.weightx=1;
		nrZilePlataPartiala=new JTextField(10);
		p.add(nrZilePlataPartiala,c);
		nrZilePlataPartiala.setEditable(false);
		nrZilePlataPartiala.setEnabled(false);
		c.gridx++;
		c.weightx=0;
		b=new JButton(LangRoAll.sterge);
		b.addActionListener(new DeleteContractListener(this,sc));
		p.add(b,c);
		
		p.setBorder(new TitledBorder("Salvare/stergere"));
		return p;
	}

	/**
	 * Supplies no date selector, in line with buildCriteria ignoring its dates.
	 */
	public DateSelectorInterface getDateSelector()
	{
		return null;
	}

	@Override
	public String getName()
	{
		return "Abonamente";
	}
	/**
	 * Fills in each contract's client display name, then sorts the list by StatusContractView's
	 * natural order. Every client id must resolve, since toString is called on the lookup result
	 * directly.
	 */
	public Vector getResult(Hashtable criteria)
	{
		Vector cons=ContracteLogic.getInstance().getContracte(criteria);
		for(int i=0;i<cons.size();i++)
		{
			StatusContractView aux=(StatusContractView)cons.elementAt(i);
			aux.setNumeClient(ClientLogic.getInstance().getClientById(aux.getIdClient()).toString());
		}
		Collections.sort(cons);
		return cons;
	}

	public void printPreview()
	{
		// data is the inherited result list; pdfReportInterface is still null if doStuff has not
		// run.
		String text=PrintLogic.getInstance().buildReportPdfText(data,pdfReportInterface);
		PrintLogic.getInstance().printPreview(text);
	}

	public void printReport()
	{
		PrintLogic.getInstance().printReport(this,pdfReportInterface,null,data);
	}

	public void refreshTotalPanel()
	{
		//nothing here
	}

	/**
	 * Write and I/O errors are logged and not rethrown, so the caller gets no signal that the file
	 * was not written.
	 */
	public void writeExcel(File file)
	{
		try{
			ExcelUtils.writeExcel(file,data,new ContractExcelProcessor(this),printCriteria);
		}catch(WriteException e){
			Logger.logException(this,e);
		}catch(IOException e){
			Logger.logException(this,e);
		}
	}

	/**
	 * The filter combo and the edit combo are each reloaded from a separate call to the same
	 * source; the edit combo uses the form with false as the extra argument.
	 */
	final void refreshClients()
	{
		ComboUtils.replaceItemsForCombo(clienti,ClientLogic.getInstance().getAllClientsSorted());
		ComboUtils.replaceItemsForCombo(clientiT,ClientLogic.getInstance().getAllClientsSorted(),false);
	}

	final void refreshAbonamente()
	{
		ComboUtils.replaceItemsForCombo(abonamente,ContracteLogic.getInstance().getTipuriContract());
		ComboUtils.replaceItemsForCombo(abonamenteT,ContracteLogic.getInstance().getTipuriContract(),false);
	}

	/**
	 * Only the edit form has a promotions combo; the filters offer no promotion choice.
	 */
	final void refreshPromotii()
	{
		ComboUtils.replaceItemsForCombo(promotii,PromotionLogic.getInstance().getPromotions());
	}

	/**
	 * Must run after buildCustomParamsPanel and buildTotalPanel, because the refresh calls, the
	 * status items and the table listener all use controls those builders create.
	 */
	public void doStuff()
	{
		refreshClients();
		refreshAbonamente();
		refreshPromotii();

		ClientLogic.getInstance().addListener(new PersFizicaClientsListener(this),41);
		ClientLogic.getInstance().addListener(new PersJuridicaClientsListener(this),42);
		ContracteLogic.getInstance().addListener(new AbonamenteListener(this),801);
		PromotionLogic.getInstance().addListener(new PromotionsChangeListener(this),8);
		pdfReportInterface=new StatusContracteReport(this);
		// These labels must keep the spelling that buildCriteria compares against, or a selection
		// maps to -1.
		status.addItem("All");
		status.addItem("ACTIV");
		status.addItem("RENEW");
		status.addItem("GRACED");
		status.addItem("SUSPENDAT");
		// A double-click on a row loads that contract into the edit form.
		table.addMouseListener(new StatusContracteMouseListener(this));
	}
	/**
	 * No column has a custom comparator.
	 */
	public Comparator getComparatorForColumn(int colIdx){
		return null;
	}
}
