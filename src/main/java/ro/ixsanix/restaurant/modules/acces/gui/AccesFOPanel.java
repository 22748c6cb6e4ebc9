/*
 * Front-desk access screen that loads one client at a time from a card and shows their name,
 * identity details, last check-in, photo, comments and contract periods. cardRead does the
 * loading: it looks up contract status by card, fills the labels, and stores idClient and
 * currentCard, which updatePerioadeTable and completeIstoric then use. clientSelection reaches the
 * same path from a chosen client by resolving them to one of their cards, asking through
 * AbonamentChooser when there are several. doStuff must run once, after construction, to build the
 * layout and start the background refresh threads.
 */
package ro.ixsanix.restaurant.modules.acces.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;

import ro.ixsanix.acces.contracte.CardClientBean;
import ro.ixsanix.acces.contracte.ContracteLogic;
import ro.ixsanix.acces.contracte.StatusContractView;
import ro.ixsanix.clienti.AltAct;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.clienti.gui.ClientPicturePanel;
import ro.ixsanix.clienti.gui.ClientSelectDialog;
import ro.ixsanix.pontaj.PontajLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.JMultilineLabel;
import ro.ixsanix.utils.gui.Legenda;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.CustomCellRenderer;
import ro.ixsanix.utils.multilang.LangRoAll;

public class AccesFOPanel extends ReflectedJPanel
{
	/**
	 * Package-visible so AccesFOClientNameProvider can read the shown name for the picture panel.
	 */
	JMultilineLabel nume;
	private JMultilineLabel detalii;
	private JMultilineLabel vechime;
	private JMultilineLabel last;
	private ClientPicturePanel img;
	private JLabel numeL;
	private JLabel detaliiL;
	private JLabel vechimeL;
	private JLabel lastL;
	private JTextArea comentarii;
	/**
	 * Created in getEvenimentePanel, so display must run before doStuff calls its doStuff.
	 */
	AbstractListPanel evenimente;
	private JButton citire;
	private JButton plata;
	private JButton addComment;
	private JButton admin;
	private JButton client;
	private JButton checkout;
	private static final int FONT_SIZE = 30;
	private JTable perioadeTable;
	AbstractTM perioadeTableModel;
	
	/**
	 * -1 until a card is read successfully; updatePerioadeTable loads periods only while this is
	 * positive.
	 */
	int idClient = -1;
	/**
	 * Card string of the last successful cardRead; null before the first one.
	 */
	String currentCard = null;

	/**
	 * Places the info labels over the periods table in columns 0 and 1, the buttons and photo in
	 * column 2, and the legend and events/comments panels on row 4.
	 */
	private void display()
	{
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints(); 
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.gridheight = 2;
		add(getLeftPanel(), gbc);
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weighty = 1;
		gbc.gridwidth = 2;
		gbc.gridheight = 2;
		add(getMiddlePanel(), gbc);
		gbc.weightx = 0;
		gbc.gridwidth = 1;
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.gridheight = 1;
		gbc.weighty = 0; 
		add(getButtonPanel(), gbc);
		
		gbc.weightx = 0;
		gbc.gridy = 1;
		gbc.weighty = 1; 
		gbc.gridheight = 3; 
		// The photo panel reads the client name back through nume via this provider.
		img = new ClientPicturePanel(new AccesFOClientNameProvider(this));
		add(img, gbc);
		
		gbc.weightx = 0;
		gbc.weighty = 0; 
		gbc.gridy = 4;
		gbc.gridx = 0;
		// Legend of four status names and colours; the table rows get their colours from the
		// RowColorProvider set in getMiddlePanel.
		add(new Legenda(new String[] {
				"Activ",
				"De prelungit",
				"Gratie",
				"Suspendat"
			},
			new Color[] {
				Color.GREEN,
				Color.BLUE,
				Color.YELLOW,
				Color.RED
			}),
			gbc);
		
		gbc.weightx = 1;
		gbc.weighty = 1; 
		gbc.gridx = 1; 
		gbc.gridwidth = 3;
		add(getEvenimenteCommentsPanel(), gbc);
		
		// Started only after every component, including the checkout button, has been created.
		Thread rt = new RefreshPeopleInShiftThread(this);
		rt.setName("Refresh People in Shift Thread");
		rt.start();
	}

	private JPanel getEvenimenteCommentsPanel()
	{
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints(); 
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridheight = 1;
		gbc.gridx = 0;
		gbc.gridy = 0;
		result.add(getEvenimentePanel(), gbc);
		gbc.gridx++;
		result.add(getCommentsPanel(), gbc);

		
		return result;
	}

	private JPanel getCommentsPanel()
	{
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints(); 
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridheight = 1;
		gbc.gridx = 0;
		gbc.gridy = 0;
		// Read-only; completeIstoric replaces its entire text each time a card is read.
		comentarii = new JTextArea();
		comentarii.setEditable(false);
		JScrollPane sp = new JScrollPane(
				comentarii,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		result.add(sp, gbc);
		result.setBorder(new TitledBorder("Comentarii"));

		return result;
	}

	private JPanel getEvenimentePanel()
	{
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints(); 
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridheight = 1;
		gbc.gridx = 0;
		gbc.gridy = 0;
		evenimente = new ReaderListPanel(this);
		JScrollPane sp = new JScrollPane(
				evenimente,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		result.add(sp, gbc);
		result.setBorder(new TitledBorder("Evenimente"));

		return result;
	}

	private JPanel getButtonPanel()
	{
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints(); 
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.weightx = 1;
		gbc.weighty = 0.2;
		gbc.gridheight = 1;
		gbc.gridx = 0;
		gbc.gridy = 0;
		citire = new JButton("Citire card");
		citire.addActionListener(new CardReadActionListener(this));
		result.add(citire, gbc);
		gbc.gridx++;
		client = new JButton("Intrare client");
		client.addActionListener(new ClientSelectionActionListener(this));
		result.add(client, gbc);
		gbc.gridx++;
		// The same object as this; the checkout and payment listeners each receive the panel
		// twice.
		final AccesFOPanel toUpdate = this;
		checkout = new JButton("Checkout");
		checkout.addActionListener(new CheckoutActionListener(this, toUpdate));
		result.add(checkout, gbc);
		gbc.gridy++;
		gbc.gridx = 0;
		plata = new JButton("Plata");
		plata.addActionListener(new ContractRenewActionListener(this, toUpdate));
		result.add(plata, gbc);
		gbc.gridx++;
		addComment = new JButton("Comentariu");
		addComment.addActionListener(new CommentActionListener(this));
		result.add(addComment, gbc);
		gbc.gridx++;
		admin = new JButton(LangRoAll.administrare);
		admin.addActionListener(new AdminLoginActionListener(this));
		result.add(admin, gbc);
		// Only checkout keeps its default focusability; the other five buttons are made
		// non-focusable.
		admin.setFocusable(false);
		citire.setFocusable(false);
		client.setFocusable(false);
		addComment.setFocusable(false);
		plata.setFocusable(false);
		// Sets the first people count on the checkout button, which must already exist at this
		// point.
		updatePersoaneInSala();
		result.setBorder(new TitledBorder(LangRoAll.actiuni));
		return result;
	}

	final void updatePersoaneInSala()
	{
		// With 3 people in shift from PontajLogic the button reads "Checkout (3)".
		String baseText = "Checkout";
		int numePersoane = PontajLogic.getInstance().getPeopleInShift();
		String textToWrite = baseText + " (" + numePersoane + ")";
		checkout.setText(textToWrite);
	}
	
	final void updatePerioadeTable()
	{
		// With no client loaded the empty vector is passed on, which clears the table.
		Vector data = new Vector();
		if (idClient > 0)
		{
			data = ContracteLogic.getInstance().getPerioadeEntry(idClient);
		}
		perioadeTableModel.refresh(data);		
	}
	
	final void clientSelection()
	{
		ClientSelectDialog csd = new ClientSelectDialog(GuiUtils.currentFrame);
		// -1 means no existing client was picked in the dialog.
		int clientId = csd.getSelected1();
		csd.getSelectedClient1();

		// When nothing was picked but the dialog asked for a new client, the modal quick-entry
		// dialog runs; its id stays -1 unless the dialog stored a new one.
		if (clientId == -1 && csd.isMustAdd1())
		{
			SimpleClientAbonamentPanel scnp = new SimpleClientAbonamentPanel(GuiUtils.currentFrame);
			clientId = scnp.getIdclient();
		}
		// An id of zero or less ends the selection without any message.
		if (clientId > 0)
		{
			Vector carduri = ContracteLogic.getInstance().getCardsForClient(clientId);
			if (carduri.size() > 0)
			{
				// The first card is used by default; with more than one card the user picks from a
				// four-column chooser.
				CardClientBean toUse = (CardClientBean)carduri.elementAt(0);
				if (carduri.size() > 1)
				{
					toUse = (CardClientBean)new AbonamentChooser(4, carduri).getSelected();
				}
				// The chooser closed without a click, so nothing is loaded.
				if (toUse == null)
					return;
				String card = toUse.getCard();
				// The chosen card goes through the same path as a card that was read.
				cardRead(card);
			}
			else
			{
				DialogUtils.errorDialog(
						GuiUtils.currentFrame,
						"Nu exista nici un abonament asociat cu acest client",
						LangRoAll.nuPotContinua);
			}
		}
	}

	/**
	 * Strings rejected by Validators.correctString are ignored, and a card with no status rows
	 * leaves the screen, idClient and currentCard unchanged.
	 */
	final void cardRead(String card)
	{
		if (!Validators.correctString(card))
			return;
		Vector toDisplay = ContracteLogic.getInstance().getStatusContracteByCard(card);
		if (toDisplay.size() > 0)
		{
			// Only the first status row is used, to identify the client.
			StatusContractView scv = (StatusContractView)toDisplay.elementAt(0);
			Client client = ClientLogic.getInstance().getClientById(scv.getIdClient());
			nume.setText(client.toString());
			String text = "";
			if (client instanceof ClientPersFizica)
			{
				// The detail line for a natural person is filled only when an identity document id
				// above 0 exists, as "type series (issued - expires)"; otherwise it is left empty.
				int idAct = ((ClientPersFizica)client).getIdPassport();
				if (idAct > 0)
				{
					AltAct act = ClientLogic.getInstance().getPassportById(idAct);
					text = text +
						act.getTipAct() + " " +
						act.getSeria() + " (" +
						Formatters.DATE_FORMAT_RO.format(act.getDataEliberarii()) + " - " +
						Formatters.DATE_FORMAT_RO.format(act.getDataExpirarii()) + ")";
				}
			}
			else
			{
				// Any client that is not a ClientPersFizica is treated as a legal entity, and only
				// its CUI is shown.
				ClientPersJuridica cpj = (ClientPersJuridica)client;
				text = text + cpj.getCui();
			}
			detalii.setText(text);
			// Limits the label's wrap width to the width it currently shows on screen.
			detalii.setMaxWidth((int)detalii.getVisibleRect().getWidth());
			// The loaded client and card are stored only after the details are filled; the history
			// and periods calls below read this new idClient.
			idClient = client.getId();
			currentCard = card;
			Timestamp ts = PontajLogic.getInstance().getLastClientCheckIn(idClient);
			// A client with no earlier check-in gets an empty label rather than the previous
			// client's time.
			if (ts != null)
			{
				String dateP = Formatters.DATE_AND_TIME_FORMAT.format(ts);
				last.setText(dateP);
			}
			else
			{
				last.setText("");
				DateUtils.getCurrentTimestamp();
			}
			if (client instanceof ClientPersFizica)
			{
				ClientPersFizica cpf = (ClientPersFizica)client;
				// Natural persons get their picture; a company gets the blank picture, so the
				// previous person's photo is not kept.
				img.reload(cpf.getIdPersFizica());
			}
			else
			{
				img.reload(-1);
			}
			// Must follow the idClient assignment above, because both refreshes load data for that
			// id.
			completeIstoric(idClient);
			updatePerioadeTable();
		}
		
	}

	final void completeIstoric(int idClient)
	{
		// Each comment is followed by a separator, so comments "A" and "B" give
		// "A\n\n----\n\nB\n\n----\n\n"; an empty list clears the area.
		StringBuffer sb = new StringBuffer();
		Vector v = ContracteLogic.getInstance().getComments(idClient);
		for (int i = 0; i < v.size(); i ++)
		{
			sb.append((String)v.elementAt(i));
			sb.append("\n\n----\n\n");
		}
		comentarii.setText(sb.toString());
	}

	private JPanel getMiddlePanel()
	{
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints(); 
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridheight = 1;
		String[] headers = new String[] {LangRoAll.tip, "Valabilitate", "Sedinte L/T/C"};
		// AbstractTM gets the headers, a String class for each column and AccesFOPeriodTableModel,
		// which maps each row to its cells.
		perioadeTableModel = new AbstractTM(headers, Utils.getStringClass(headers.length),
					new AccesFOPeriodTableModel(this));
		final AccesFOPanel finalReference = this;
		perioadeTable = new JTable(perioadeTableModel); 
		perioadeTable.addMouseListener(new TablePopupMouseListener(this, finalReference));
		// The table starts empty until a card is read.
		perioadeTableModel.refresh(new Vector());
		// Row height and font both follow the configured touch font size, so rows fit the larger
		// text.
		GuiUtils.updateJTableRowSize(perioadeTable, VpConfig.getInstance().touchTableFontSize);
		perioadeTable.setFont(new Font(null, Font.PLAIN, VpConfig.getInstance().touchTableFontSize));
		GuiUtils.updateJTableColumnSize(perioadeTable, new ColumnWidthProvider(this, headers));
		// One renderer is shared by every column, so all cells of a row get the colour that
		// RowColorProvider chooses for that row.
		CustomCellRenderer ccr = new CustomCellRenderer(new RowColorProvider(this), perioadeTableModel);
		Enumeration en = perioadeTable.getColumnModel().getColumns();
		while (en.hasMoreElements())
		{
			TableColumn tc = (TableColumn)en.nextElement();
			tc.setCellRenderer(ccr);
		}
		result.add(new JScrollPane(perioadeTable), gbc);
		result.setBorder(new TitledBorder("Perioade"));
		return result;
	}

	private JPanel getLeftPanel()
	{
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints(); 
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.weightx = 0;
		gbc.weighty = 0.2;
		gbc.gridheight = 1; 
		gbc.gridx = 0; 
		gbc.gridy = 0; 
		// Each caption column takes 0.1 of the spare width and each value column 0.9.
		gbc.weightx = 0.1;
		numeL = new JLabel("Nume");
		numeL.setFont(new Font(null, Font.PLAIN, FONT_SIZE));
		result.add(numeL, gbc);
		gbc.gridx++;
		gbc.weightx = 0.9;
		nume = new JMultilineLabel();
		nume.setFont(new Font(null, Font.PLAIN, FONT_SIZE));
		result.add(nume, gbc);
		
		gbc.gridy++; 
		gbc.gridx = 0; 
		gbc.weightx = 0.1;
		detaliiL = new JLabel(LangRoAll.detalii);
		detaliiL.setFont(new Font(null, Font.PLAIN, FONT_SIZE));
		result.add(detaliiL, gbc);
		gbc.gridx++;
		gbc.weightx = 0.9;
		detalii = new JMultilineLabel();
		detalii.setFont(new Font(null, Font.PLAIN, FONT_SIZE));
		result.add(detalii, gbc);
		
		gbc.gridy++;
		gbc.gridx = 0; 
		gbc.weightx = 0.1;
		lastL = new JLabel("Ultima intrare");
		lastL.setFont(new Font(null, Font.PLAIN, FONT_SIZE));
		result.add(lastL, gbc);
		gbc.gridx++;
		gbc.weightx = 0.9;
		last = new JMultilineLabel();
		last.setFont(new Font(null, Font.PLAIN, FONT_SIZE));
		result.add(last, gbc); 

		gbc.gridy++;
		gbc.gridx = 0; 
		gbc.weightx = 0.1;
		vechimeL = new JLabel("Vechime");
		vechimeL.setFont(new Font(null, Font.PLAIN, FONT_SIZE));
		gbc.gridx++;
		gbc.weightx = 0.9;
		vechime = new JMultilineLabel();
		vechime.setFont(new Font(null, Font.PLAIN, FONT_SIZE));
		result.setBorder(new TitledBorder("Informatii"));
		return result;
	}

	/**
	 * Builds the layout, starts the events list and then its refresh thread; a second call would
	 * add a second set of components and start more threads.
	 */
	public void doStuff()
	{
		display();
		evenimente.doStuff();
		Thread t = new EvenimenteRefreshThread(this);
		t.setName("AccesFOPanel" + ".EvenimenteRefreshThread");
		t.start();
	}
	
	
	
}
