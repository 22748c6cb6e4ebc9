/*
 * Front-office access screen that loads a client from a card code and lets staff act on that
 * client's subscriptions. A code comes from a keyboard-style reader typing into the info panel,
 * from an event source, from a text dialog, or from a client picked in a list. cardRead looks up
 * the contract statuses for that code, fills the labels, photo, comments and periods table, and
 * stores idClient and currentCard, which the buttons and the periods popup then read. doStuff must
 * run first, because display creates every widget the handlers use. Two looping threads keep the
 * checkout count and the reader event list current.
 */
package ro.ixsanix.restaurant.modules.acces.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import ro.ixsanix.acces.contracte.CardClientBean;
import ro.ixsanix.acces.contracte.ContracteLogic;
import ro.ixsanix.acces.contracte.ContractePerioada;
import ro.ixsanix.acces.contracte.PerioadaEntry;
import ro.ixsanix.acces.contracte.StatusContractView;
import ro.ixsanix.acces.contracte.TipContract;
import ro.ixsanix.clienti.AltAct;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientNumeProvider;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.clienti.gui.ClientEditDialog;
import ro.ixsanix.clienti.gui.ClientEditPanelProvider;
import ro.ixsanix.clienti.gui.ClientPicturePanel;
import ro.ixsanix.clienti.gui.ClientSelectDialog;
import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;
import ro.ixsanix.clienti.gui.PersFizicaAddEditPanelAccesShort;
import ro.ixsanix.clienti.gui.PersJuridicaAddEditPanel;
import ro.ixsanix.pontaj.PontajLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ObjectEventListener;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.gui.ColorProvider;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.JMultilineLabel;
import ro.ixsanix.utils.gui.Legenda;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.CardInputDialog;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.gui.dialogs.MultipleSelectionPanel;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.ColumnSizeProvider;
import ro.ixsanix.utils.gui.table.CustomCellRenderer;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.messaging.Message;
import ro.ixsanix.utils.messaging.Messenger;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Every component field below stays null until doStuff has run display, so no handler or refresh
 * method may be reached before then.
 */
public class AccesFOPanel extends ReflectedJPanel {

	private JMultilineLabel nume;
	private JMultilineLabel detalii;
	private JMultilineLabel vechime;
	private JMultilineLabel last;
	private ClientPicturePanel img;
	private JLabel numeL;
	private JLabel detaliiL;
	private JLabel vechimeL;
	private JLabel lastL;
	private JTextArea comentarii;
	private AbstractListPanel evenimente;

	private JButton citire;
	private JButton plata;
	private JButton addComment;
	private JButton admin;
	private JButton client;
	private JButton checkout;
	private JButton incarcaTag;
	private JButton modificaAbonamente;
	private JButton modificaClient;
	private JButton importClienti;
	private JButton carduriClient;
	private JButton sincronizareBtn;

	/**
	 * Point size shared by every caption and value label in the info panel.
	 */
	private final static int FONT_SIZE = 30;
	private JTable perioadeTable;
	private JPanel leftPanel;

	/**
	 * Holds the PerioadaEntry rows of the loaded client. The popup menu and the row colour
	 * provider both look rows up here by view index, and only updatePerioadeTable refills it.
	 */
	private AbstractTM perioadeTableModel;

	/**
	 * -1 means no client is loaded. Checkout and the periods refresh act only when it is above 0,
	 * and Comentariu acts when it is not -1. cardRead sets it, and so does the Modifica client
	 * button.
	 */
	private int idClient = -1;
	/**
	 * Last code for which cardRead found contracts. Plata needs it non-null, and Modifica client
	 * reloads it after an edit.
	 */
	private String currentCard = null;
	/**
	 * Shared static list, handed unchanged to ContracteLogic.incarcaTag by the Incarca Tag button.
	 */
	public static Vector<Location> locations = new Vector<Location>();

	// whether cards are read through the hardware reader instead of a text input dialog
	public static boolean hardwareReader = false;

	/**
	 * Lays the screen out on a grid. The info panel sits in rows 0-1 and the periods table in rows
	 * 2-3, both spanning columns 0-1, and only the table takes vertical slack. Buttons go at
	 * column 2, row 0, and the photo below them spans three rows. Row 4 holds the legend at column
	 * 0 and the events/comments panel from column 1 over three columns. It also starts the thread
	 * that refreshes the people count.
	 */
	private void display() {
		// panel
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(5, 5, 5, 5);
		c.weightx = 1;
		c.weighty = 0;
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		c.gridheight = 2;

		JPanel left = getLeftPanel();
		add(left, c);

		c.gridx = 0;
		c.gridy = 2;
		c.weighty = 1;
		c.gridwidth = 2;
		c.gridheight = 2;

		JPanel middle = getMiddlePanel();
		add(middle, c);

		c.weightx = 0;
		c.gridwidth = 1;

		c.gridx = 2;
		c.gridy = 0;
		c.gridheight = 1;
		c.weighty = 0;
		JPanel actiuni = getButtonPanel();
		add(actiuni, c);

		c.weightx = 0;
		c.gridy = 1;
		c.weighty = 0;
		c.gridheight = 3;
		// The picture panel reads the client name from the nume label, so it sees whatever
		// cardRead last wrote there.
		img = new ClientPicturePanel(new ClientNumeProvider() {

			public String getNumeClient() {
				return nume.getText();
			}
		});
		add(img, c);

		c.weighty = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.gridy = 4;
		c.gridx = 0;
		// Labels and colours pair by index, so both arrays must keep the same length and order.
		Legenda l = new Legenda(new String[] { "Activ", "De prelungit", "Gratie", "Suspendat" }, new Color[] {
				Color.GREEN, Color.BLUE, Color.YELLOW, Color.RED });
		add(l, c);

		c.weightx = 1;
		c.weighty = 1;
		c.gridx = 1;
		c.gridwidth = 3;

		JPanel evPanel = getEvenimenteCommentsPanel();
		add(evPanel, c);

		// Loops for the life of the program: every 5 seconds it rewrites the checkout label. An
		// interrupt only cuts one sleep short, and the loop carries on.
		Thread refreshPersonsThread = new Thread() {
			public void run() {
				while (true) {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
					}
					updatePersoaneInSala();
				}

			}
		};
		refreshPersonsThread.setName("Refresh People in Shift Thread");
		refreshPersonsThread.start();
	}

	/**
	 * Puts the events list and the comments area side by side in one row. Both have weight 1, so
	 * they split the width evenly.
	 */
	private JPanel getEvenimenteCommentsPanel() {

		JPanel leftPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(0, 0, 0, 0);
		c.weightx = 1;
		c.weighty = 1;
		c.gridheight = 1;
		c.gridx = 0;
		c.gridy = 0;

		JPanel evPanel = getEvenimentePanel();

		leftPanel.add(evPanel, c);

		c.gridx++;
		JPanel comPanel = getCommentsPanel();
		leftPanel.add(comPanel, c);

		return leftPanel;
	}

	private JPanel getCommentsPanel() {
		JPanel leftPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(2, 2, 2, 2);
		c.weightx = 1;
		c.weighty = 1;
		c.gridheight = 1;
		c.gridx = 0;
		c.gridy = 0;

		// Read-only; completeIstoric replaces its whole text for the loaded client.
		comentarii = new JTextArea();
		comentarii.setEditable(false);

		JScrollPane s1 = new JScrollPane(comentarii, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);

		leftPanel.add(s1, c);

		leftPanel.setBorder(new TitledBorder("Comentarii"));

		return leftPanel;
	}

	/**
	 * Builds the events list from the Messenger messages stored under the reader key and shows the
	 * newest first.
	 */
	private JPanel getEvenimentePanel() {
		JPanel leftPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(2, 2, 2, 2);
		c.weightx = 1;
		c.weighty = 1;
		c.gridheight = 1;
		c.gridx = 0;
		c.gridy = 0;

		evenimente = new AbstractListPanel() {

			public String[] buildColumns() {
				return new String[] { "" };
			}

			@SuppressWarnings("unchecked")
			public Vector buildData() {
				Vector messages = Messenger.getInstance().getMessages("SOYAL_IN_OUT_READER");
				return messages;
			}

			public AbstractTM buildTableModel() {
				tm = new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {

					@SuppressWarnings("unchecked")
					public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
						// Rows are read in reverse, so the newest message is on top. With 5
						// messages, row 0 reads index 4 and row 4 reads index 0. The double-click
						// handler in doStuff uses the same formula, so a clicked row maps to the
						// message shown.
						Message m = (Message) data.elementAt(data.size() - rowIndex - 1);
						String codedInfo = m.getText();
						// The message text encodes key/value pairs. "t" is the shown text, "s" a
						// numeric status, and "u" the client id that the double-click handler
						// reads.
						Hashtable<String, String> values = Messenger.getInfosCodedInMessageText(codedInfo);
						String text = values.get("t");
						String statusS = values.get("s");
						String color = null;
						// Statuses 1 to 4 each pick a font colour. Any other value, or a
						// non-numeric one, leaves color null, and the text is returned plain.
						if (Validators.correctInteger(statusS)) {
							int status = Integer.parseInt(statusS);
							switch (status) {
							case 1: {
								color = "\"green\"";
								break;
							}
							case 2: {
								color = "\"blue\"";
								break;
							}
							case 3: {
								color = "\"#db9418\"";
								break;
							}
							case 4: {
								color = "\"red\"";
								break;
							}
							}
						}
						if (color != null) {
							// Wrapping the text in html makes the Swing label renderer draw it
							// with the chosen colour, one size larger. For s="4", the text "x"
							// becomes red, enlarged "x".
							text = "<html>" + "<font color=" + color + " size=\"+1\">" + text + "</font>" + "</html>";
							return text;
						}
						return text;
					}

					public boolean isCellEditable(int rowIndex, int columnIndex) {
						return false;
					}

					@SuppressWarnings("unchecked")
					public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
					}
				});
				return tm;
			}

			public Class[] buildTypes() {
				return new Class[] { String.class };
			}

			public JPanel getBottomPanel() {
				return null;
			}

			public void doStuff() {
				display();
			}
		};
		leftPanel.add(evenimente, c);

		leftPanel.setBorder(new TitledBorder("Evenimente"));

		return leftPanel;
	}

	/**
	 * Returns a card code by one of three paths. If hardwareReader is false, a plain text input
	 * dialog is used. If it is true and RestLogic has an event source, the code comes from the
	 * listener. If it is true but there is no source, the code typed into a CardInputDialog is
	 * used. The result may be empty, and callers pass it on to cardRead or the tag logic.
	 */
	private String citireCard() {
		if (hardwareReader) {
			// Final so the anonymous listener can append the code the reader delivers.
			final StringBuffer card = new StringBuffer();
			EventGenerator soyal = RestLogic.getInstance().getAccesInterface();
			if (soyal != null) {
				System.out.println("AccesFOPanel: 1");

				final CardInputDialog dialog = new CardInputDialog(GuiUtils.currentFrame, true,
						VpConfig.getInstance().codFidelitateLength);

				ObjectEventListener l = new ObjectEventListener() {

					public void dataChanged(Object o) {
						System.out.println("Object Listener received data : " + o.toString());
						card.append(o);
						dialog.dispose();

					}

					public String getName() {
						return "touch3_soyal_fidelitate";
					}
				};
				// The listener is registered before setVisible because the modal dialog blocks
				// until closed. When data arrives, the listener appends it and disposes the
				// dialog, which returns control here. On this path the code comes only from the
				// listener, so closing the dialog without a read returns an empty string.
				soyal.addObjectListener(l, 701);

				dialog.setVisible(true);
				// Removed right after the dialog closes, so later reader events neither append to
				// this buffer nor dispose this dialog.
				soyal.removeObjectListener(l);

			} else {
				final CardInputDialog dialog = new CardInputDialog(GuiUtils.currentFrame, true,
						VpConfig.getInstance().codFidelitateLength);
				dialog.setVisible(true);
				card.append(dialog.getCodAutentificare());
			}

			return card.toString();
		}
		String s = DialogUtils.inputDialog(GuiUtils.currentFrame, "", "Introduceti codul de card");
		return s;
	}

	/**
	 * Builds the action buttons in rows of up to three. Three are shown only when their VpConfig
	 * flag is set. When Incarca Tag is hidden, gridx is not advanced, so Abonamente moves to
	 * column 0. When Import clienti is hidden, gridx still advances, so column 0 of that row stays
	 * empty.
	 */
	private JPanel getButtonPanel() {

		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(2, 2, 2, 2);
		c.weightx = 1;
		c.weighty = 0.2;
		c.gridheight = 1;
		c.gridx = 0;
		c.gridy = 0;

		citire = new JButton("Citire card");
		citire.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent ev) {
				// Reads a code by whichever path citireCard picks, then loads it as if the reader
				// had typed it.
				String card = citireCard();
				cardRead(card.toString());
			}
		});
		result.add(citire, c);

		c.gridx++;
		client = new JButton("Intrare client");
		client.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent ev) {
				clientSelection();

			}
		});
		result.add(client, c);

		// Captured so the anonymous listeners can parent their dialogs to this panel; inside them,
		// this refers to the listener.
		final JComponent panel = this;
		c.gridx++;
		checkout = new JButton("Checkout");
		checkout.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent ev) {
				// Needs a loaded client and a confirmation. The label is refreshed at once rather
				// than waiting for the 5-second thread.
				if (idClient > 0
						&& DialogUtils.confirmDialog(panel, "Inregistram Checkout", LangRoAll.confirmare)) {

					ContracteLogic.getInstance().recordClientOut(idClient);
					updatePersoaneInSala();
				}
			}
		});

		result.add(checkout, c);

		c.gridy++;
		c.gridx = 0;

		plata = new JButton("Plata");
		plata.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// Extends a contract of the current card. It needs at least one waiter and one
				// table, and takes the first of each. When the card has several contracts, a
				// chooser picks one, and cancelling it (null) aborts. The table and comments are
				// then reloaded so the new period shows.
				if (currentCard != null
						&& DialogUtils
								.confirmDialog(GuiUtils.currentFrame, "Platim", LangRoAll.confirmare)) {
					Vector waiters = RestLogic.getInstance().getWaiters();
					if (waiters.size() == 0) {
						DialogUtils.errorDialog(GuiUtils.currentFrame, "Adaugati un ospatar",
								LangRoAll.nuPotContinua);
						return;
					}
					// The id of the first waiter RestLogic returns is recorded as the operating
					// user.
					int idUser = ((User) waiters.get(0)).getId();

					Vector tables = RestLogic.getInstance().getTables();
					if (tables.size() == 0) {
						DialogUtils.errorDialog(GuiUtils.currentFrame, "Adaugati o masa",
								LangRoAll.nuPotContinua);
						return;
					}
					Table t = (Table) tables.get(0);

					StatusContractView scv = null;
					Vector<StatusContractView> contracte = ContracteLogic.getInstance().getStatusContracteByCard(
							currentCard);
					if (contracte.size() > 1) {
						AbonamentChooser chooser = new AbonamentChooser(4, contracte);
						scv = (StatusContractView) chooser.getSelected();
						if (scv == null) {
							return;
						}
					} else {
						scv = contracte.get(0);
					}

					ContracteLogic.getInstance().prelungesteContract(scv, idUser, t, panel);

					updatePerioadeTable();
					completeIstoric(idClient);
				}
			}
		});
		result.add(plata, c);

		c.gridx++;
		addComment = new JButton("Comentariu");
		addComment.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// The stored text is the current time, formatted by DATE_AND_TIME_FORMAT, then ":
				// " and the comment. Blank input stores nothing.
				if (idClient != -1) {
					String com = DialogUtils.inputDialog(GuiUtils.currentFrame, "",
							"Comentariu despre client");
					if (Validators.correctString(com)) {
						String now = Formatters.DATE_AND_TIME_FORMAT.format(new Date());
						ContracteLogic.getInstance().addComment(now + ": " + com, idClient);
						completeIstoric(idClient);
					}
				}
			}
		});
		result.add(addComment, c);

		c.gridx++;
		admin = new JButton(LangRoAll.administrare);
		admin.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent ev) {
				GuiUtilsRest.doAdminLogin(RestLogic.getInstance());
			}
		});
		result.add(admin, c);

		c.gridy++;
		c.gridx = 0;

		incarcaTag = new JButton("Incarca Tag");
		incarcaTag.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Needs a waiter before reading the card. The confirmation shows the code just
				// read, so the operator can see it before the tag is loaded.
				Vector waiters = RestLogic.getInstance().getWaiters();
				if (waiters.size() == 0) {
					DialogUtils.errorDialog(GuiUtils.currentFrame, "Adaugati un ospatar",
							LangRoAll.nuPotContinua);
					return;
				}
				int idUser = ((User) waiters.get(0)).getId();

				String card = citireCard();
				if (DialogUtils.confirmDialog(panel, "Incarcam TAG cu cod " + card, LangRoAll.confirmare)) {
					ContracteLogic.getInstance().incarcaTag(card, panel, idUser, locations);
				}
			}
		});
		// gridx advances only when this button is actually added, which shifts the next buttons
		// left.
		if (VpConfig.getInstance().accesShowIncarcaTagButton) {
			result.add(incarcaTag, c);
			c.gridx++;
		}

		modificaAbonamente = new JButton("Abonamente");
		modificaAbonamente.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Does nothing and returns false when the client has no card pair.
				modificaAbonamente(idClient);
			}
		});
		result.add(modificaAbonamente, c);

		c.gridx++;
		modificaClient = new JButton("Modifica client");
		modificaClient.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Edits the loaded client and takes the id the dialog returns as the new idClient.
				// Re-reading currentCard then refreshes the labels with the edited data.
				Client currentClient = ClientLogic.getInstance().getClientById(idClient);
				idClient = addEditClient(currentClient);
				cardRead(currentCard);
			}
		});
		result.add(modificaClient, c);

		c.gridy++;
		c.gridx = 0;

		importClienti = new JButton("Import clienti");
		importClienti.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				importClienti(panel);
			}

		});
		// Unlike the tag button, the gridx step below runs whether or not this button is added.
		if (VpConfig.getInstance().accesShowImportClientiButton) {
			result.add(importClienti, c);
		}

		c.gridx++;
		carduriClient = new JButton("Carduri");
		carduriClient.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Acts only when idClient resolves to a client. At least one of the two codes must
				// be non-blank; otherwise an error is shown and nothing is saved.
				Client client = ClientLogic.getInstance().getClientById(idClient);
				if (client != null) {
					Vector<CardClientBean> ccb = ContracteLogic.getInstance().getCardsForClient(idClient);
					// The first card pair of the client, if any, fills the dialog as its defaults.
					CardClientBean ccb0 = ccb.size() > 0 ? ccb.get(0) : null;
					CarduriDialog dialog = new CarduriDialog(GuiUtils.currentFrame, true, ccb0 != null ? ccb0.getCard()
							: "", ccb0 != null ? ccb0.getCardSecundar() : "");
					String card1 = dialog.getCard1();
					String card2 = dialog.getCard2();
					if (!Validators.correctString(card1) && !Validators.correctString(card2)) {
						DialogUtils.errorDialog(GuiUtils.currentFrame, "Completati cel putin un card!",
								LangRoAll.operatieEsuata);
					} else {
						if (DialogUtils.confirmDialog(GuiUtils.currentFrame, "Salvam cardurile pentru clientul "
								+ client, LangRoAll.confirmare)) {
							DialogUtils.okDialog(GuiUtils.currentFrame, LangRoAll.operatieExecutata,
									LangRoAll.succes);
							ContracteLogic.getInstance().setCarduriForClient(idClient, card1, card2);
						}

					}
				}
			}
		});
		result.add(carduriClient, c);

		c.gridx++;
		sincronizareBtn = new JButton("Sincronizare");
		sincronizareBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// An empty or invalid message from the sync means success. Any text is shown as
				// the failure reason.
				String message = ContracteLogic.getInstance().syncAdvancedControlLogic();
				if (!Validators.correctString(message)) {
					DialogUtils.okDialog(panel, LangRoAll.operatieExecutata, LangRoAll.succes);
				} else {
					DialogUtils.errorDialog(panel, message, LangRoAll.operatieEsuata);
				}
			}

		});
		if (VpConfig.getInstance().accesShowSyncBtn) {
			result.add(sincronizareBtn, c);
		}

		// Non-focusable buttons don't take focus when clicked. Focus therefore stays on the info
		// panel, whose key listener collects reader keystrokes.
		admin.setFocusable(false);
		citire.setFocusable(false);
		client.setFocusable(false);
		addComment.setFocusable(false);
		plata.setFocusable(false);
		modificaClient.setFocusable(false);
		modificaAbonamente.setFocusable(false);
		incarcaTag.setFocusable(false);
		checkout.setFocusable(false);
		importClienti.setFocusable(false);
		carduriClient.setFocusable(false);

		// Sets the initial count; checkout must already exist, since this method writes its text.
		updatePersoaneInSala();
		result.setBorder(new TitledBorder(LangRoAll.actiuni));
		return result;
	}

	/**
	 * Rewrites the checkout label with the number of people in the shift; for 3 people it reads
	 * "Checkout (3)".
	 */
	private void updatePersoaneInSala() {
		String newLabel = "Checkout";
		int peopleIn = PontajLogic.getInstance().getPeopleInShift();
		newLabel += (" (" + peopleIn + ")");
		checkout.setText(newLabel);
	}

	/**
	 * With no client loaded, the model gets an empty vector, which clears the table.
	 */
	private void updatePerioadeTable() {
		Vector<PerioadaEntry> perioade = new Vector<PerioadaEntry>();
		if (idClient > 0) {
			perioade = ContracteLogic.getInstance().getPerioadeEntry(idClient);
		}
		perioadeTableModel.refresh(perioade);

	}

	/**
	 * Shows all contract types in a multi-selection, with the client's current ones preselected,
	 * inside a modal dialog with an OK button. After it closes, the old selection, the new
	 * selection and both card codes go to ContracteLogic, whose result is returned. A client id of
	 * 0 or less returns false without opening a dialog.
	 */
	private boolean modificaAbonamente(int idClient, String card1, String card2) {
		if (idClient > 0) {
			Vector<TipContract> allTipContract = ContracteLogic.getInstance().getTipuriContract();
			Vector<TipContract> selectedContracts = ContracteLogic.getInstance().getTipContractSelected(idClient);
			MultipleSelectionPanel msp = new MultipleSelectionPanel(allTipContract, 6,
					selectedContracts);
			JDialog dialog = DialogUtils.getJDialogOKButton(msp, GuiUtils.currentFrame,
					"Selectati abonamentele active", 1.05);
			dialog.setVisible(true);
			Vector<TipContract> newItems = msp.getSelectedItems();
			return ContracteLogic.getInstance()
					.modificaAbonamente(idClient, selectedContracts, newItems, card1, card2);

		}
		return false;
	}

	/**
	 * Uses the client's first card pair, in primary/secondary order. A client with no cards
	 * returns false.
	 */
	private boolean modificaAbonamente(int idClient) {
		Vector<CardClientBean> carduri = ContracteLogic.getInstance().getCardsForClient(idClient);
		if (carduri.size() > 0) {
			CardClientBean ccb = carduri.get(0);
			String card1 = ccb.getCard();
			String card2 = ccb.getCardSecundar();
			return modificaAbonamente(idClient, card1, card2);
		}
		return false;
	}

	/**
	 * Opens the client editor with the short person form for new or existing clients. It returns
	 * the id the dialog reports, which callers treat as valid only when above 0.
	 */
	private int addEditClient(Client c) {
		ClientEditPanelProvider provider = new ClientEditPanelProvider() {
			public PersFizicaAddEditPanel getPfPanel() {
				return new PersFizicaAddEditPanelAccesShort();
			}

			public PersJuridicaAddEditPanel getPjPanel() {
				return new PersJuridicaAddEditPanel();
			}
		};
		ClientEditDialog cDia = new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), c, false,
				provider);
		return cDia.getClientId();
	}

	/**
	 * If nothing was picked but the dialog asks for a new client, the add form opens. That new id,
	 * or the picked one, goes to clientSelected.
	 */
	private void clientSelection() {
		ClientSelectDialog dia = new ClientSelectDialog(GuiUtils.currentFrame);
		int sel = dia.getSelected();
		dia.getSelectedClient();
		if (sel == -1 && dia.isMustAdd()) {
			sel = addEditClient(null);
		}
		clientSelected(sel);
	}

	/**
	 * An id of 0 or less does nothing. With one card the card is loaded directly, and with several
	 * a chooser picks one; cancelling it leaves the screen unchanged. With no cards, the operator
	 * may link subscriptions now. The code read is then used as both primary and secondary card,
	 * and it is loaded only if linking succeeds.
	 */
	private void clientSelected(int sel) {
		if (sel > 0) {
			Vector<CardClientBean> carduri = ContracteLogic.getInstance().getCardsForClient(sel);
			if (carduri.size() > 0) {
				CardClientBean ccb = carduri.elementAt(0);
				if (carduri.size() > 1) {
					AbonamentChooser chooser = new AbonamentChooser(4, carduri);
					ccb = (CardClientBean) chooser.getSelected();
				}

				if (ccb == null) {
					return;
				} else {
					cardRead(ccb.getCard());
					return;
				}
			} else {
				if (DialogUtils.confirmDialog(GuiUtils.currentFrame, "Nici un abonament asociat ! Asociem acum ?",
						LangRoAll.confirmare)) {

					String card = citireCard();
					if (modificaAbonamente(sel, card, card)) {
						cardRead(card);
					} else {
						// Used as a notice; its answer is ignored.
						DialogUtils.confirmDialog(GuiUtils.currentFrame, "Abonament neasociat",
								"Incercati mai tarziu");
					}
				} else {
					DialogUtils.confirmDialog(GuiUtils.currentFrame, "Abonament neasociat", "Incercati mai tarziu");
				}
			}
		}
	}

	/**
	 * Central loader for a card code. Blank codes are logged and ignored. The client of the first
	 * matching contract fills the screen. For a natural person, the details show document type,
	 * series and the issue-to-expiry dates, but only when a passport id above 0 exists. Any other
	 * client type is cast to a legal entity and shows its getCui value. The method then sets
	 * idClient and currentCard and fills the last check-in, photo, comments and periods. With no
	 * match, it offers to link the code to a new or an existing client.
	 */
	private void cardRead(String card) {
		if (!Validators.correctString(card)) {
			Logger.logError(this, "card gol");
			return;
		}
		Logger.logError(this, "CardRead : \"" + card + "\"");

		Vector<StatusContractView> contracte = ContracteLogic.getInstance().getStatusContracteByCard(card);
		if (contracte.size() > 0) {
			StatusContractView scv = contracte.elementAt(0);
			Client c = ClientLogic.getInstance().getClientById(scv.getIdClient());
			nume.setText(c.toString());
			String detaliiS = "";
			if (c instanceof ClientPersFizica) {
				ClientPersFizica cpf = (ClientPersFizica) c;
				int idPass = cpf.getIdPassport();
				if (idPass > 0) {
					AltAct altAct = ClientLogic.getInstance().getPassportById(idPass);
					detaliiS += (altAct.getTipAct() + " " + altAct.getSeria() + " ("
							+ Formatters.DATE_FORMAT_RO.format(altAct.getDataEliberarii()) + " - "
							+ Formatters.DATE_FORMAT_RO.format(altAct.getDataExpirarii()) + ")");
				}
			} else {
				ClientPersJuridica cpj = (ClientPersJuridica) c;
				detaliiS += cpj.getCui();
			}
			detalii.setText(detaliiS);
			// Caps the multiline label at its currently visible width so long details wrap inside
			// it.
			detalii.setMaxWidth((int) detalii.getVisibleRect().getWidth());
			idClient = c.getId();
			currentCard = card;
			Timestamp l = PontajLogic.getInstance().getLastClientCheckIn(idClient);
			// No previous check-in leaves the label empty.
			if (l != null) {
				String d = Formatters.DATE_AND_TIME_FORMAT.format(l);
				last.setText(d);
			} else {
				last.setText("");
				l = DateUtils.getCurrentTimestamp();
			}

			if (c instanceof ClientPersFizica) {
				ClientPersFizica pf = (ClientPersFizica) c;
				img.reload(pf.getIdPersFizica());
			}
			completeIstoric(idClient);
			updatePerioadeTable();
		} else {
			if (DialogUtils.confirmDialog(GuiUtils.currentFrame, "Nici un abonament asociat ! Asociem acum ?",
					LangRoAll.confirmare)) {
				// check if new client or existing client
				if (DialogUtils.confirmDialog(GuiUtils.currentFrame, "Adaugam client nou", "Client nou / existent")) {
					int idClientNew = addEditClient(null);
					if (idClientNew > 0) {
						if (modificaAbonamente(idClientNew, card, card)) {
							// The second call finds the contract just linked, so it fills the
							// screen instead of prompting again.
							cardRead(card);
						} else {
							DialogUtils.confirmDialog(GuiUtils.currentFrame, "Abonament neasociat",
									"Incercati mai tarziu");
						}
					}

				} else {
					// doClick fires the Intrare client handler right away, so linking continues
					// through clientSelection for an existing client.
					client.doClick();
				}

			} else {
				DialogUtils.confirmDialog(GuiUtils.currentFrame, "Abonament neasociat", "Incercati mai tarziu");
			}
		}

	}

	@SuppressWarnings("unchecked")
	private void completeIstoric(int idClient) {
		StringBuffer istoric = new StringBuffer();
		Vector comments = ContracteLogic.getInstance().getComments(idClient);
		String s;
		for (int i = 0; i < comments.size(); i++) {
			s = (String) comments.elementAt(i);
			istoric.append(s);
			istoric.append("\n\n----\n\n");
		}
		comentarii.setText(istoric.toString());

	}

	@SuppressWarnings("unchecked")
	private JPanel getMiddlePanel() {
		JPanel leftPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(2, 2, 2, 2);
		c.weightx = 1;
		c.weighty = 1;
		c.gridheight = 1;

		final String[] columns = new String[] { LangRoAll.tip, "Valabilitate", "Sedinte L/T/C" };

		perioadeTableModel = new AbstractTM(columns, Utils.getStringClass(columns.length), new TmInterface() {

			public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
				PerioadaEntry pe = (PerioadaEntry) data.get(rowIndex);
				switch (columnIndex) {
				case 0: {
					return pe.getTipAbonament();
				}
				case 1: {
					return pe.getValabilitate();
				}
				case 2: {
					return pe.getIntrari();
				}
				}
				return null;
			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}

			public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {

			}
		});

		final Component panel = this;
		perioadeTable = new JTable(perioadeTableModel);
		// Any press on a row builds a fresh popup from that row's entry. Rows with status 2 get no
		// menu. Checkin is always offered, type change only when the config allows it, set days
		// only for status 6, and interrupt and stop date for every other status.
		perioadeTable.addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent e) {

			}

			public void mousePressed(MouseEvent e) {
				JTable t = (JTable) e.getSource();
				Point p = e.getPoint();
				int selRow = t.rowAtPoint(p);
				if (selRow == -1) {
					return;
				}
				final PerioadaEntry pe = (PerioadaEntry) perioadeTableModel.getObjectAt(selRow);
				if (pe.getStatus() == 2) {
					return;
				}
				final JPopupMenu popup = new JPopupMenu();
				Font bonItemFont = new Font(null, Font.BOLD, 12);
				JMenuItem checkin = new JMenuItem("Checkin");
				checkin.setFont(bonItemFont);
				popup.add(checkin);
				checkin.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ev) {
						if (DialogUtils.confirmDialog(panel, "Inregistram checkin", LangRoAll.confirmare)) {
							ContractePerioada cp = ContracteLogic.getInstance().getCurrentPerioada(
									pe.getIdContract());
							// Refuses when the contract's current period has an id other than this
							// row's contract id. When the contract has no current period, this
							// row's period is activated first. The check-in then adds an entry,
							// punches the client in, recomputes the contract status and refreshes
							// the table and people count.
							if (cp != null && cp.getIdAbonamentClient() != pe.getIdContract()) {
								DialogUtils.errorDialog(panel, "Folositi perioadele active",
										LangRoAll.nuPotContinua);
								return;
							}
							if (cp == null) {
								ContracteLogic.getInstance().activeazaPerioada(pe.getId());
							}
							int idContract = pe.getIdContract();
							ContracteLogic.getInstance().addIntrareClient(idContract);
							// Resolved from the contract, not taken from the loaded client; this
							// local shadows the field.
							int idClient = ContracteLogic.getInstance().getClientByIdAbonament(idContract);
							PontajLogic.getInstance().punchClientIn(idClient, idContract, pe.getTipAbonament(),
									true);
							ContracteLogic.getInstance().updateContractStatus(pe.getIdContract(),
									pe.getIdTipContract(), idClient);
							updatePerioadeTable();
							updatePersoaneInSala();
						}
					}
				});
				if (VpConfig.getInstance().accesAllowSchimbareAbonament) {
					JMenuItem tipAbonament = new JMenuItem("Schimba tip abonament");
					tipAbonament.setFont(bonItemFont);
					popup.add(tipAbonament);
					tipAbonament.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ev) {
							if (DialogUtils.confirmDialog(panel, "Modificam tipul de abonament",
									LangRoAll.confirmare)) {
								Vector<TipContract> tipContractVector = ContracteLogic.getInstance()
										.getTipuriContract();
								AbonamentChooser chooser = new AbonamentChooser(4,
										tipContractVector);
								TipContract tc = (TipContract) chooser.getSelected();
								if (tc == null) {
									return;
								}
								ContracteLogic.getInstance().modificaTipAbonament(pe.getIdContract(),
										tc.getId());
								updatePerioadeTable();
							}
						}
					});
				}
				if (pe.getStatus() == 6) {
					JMenuItem nrZile = new JMenuItem("Seteaza nr zile");
					nrZile.setFont(bonItemFont);
					popup.add(nrZile);
					nrZile.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ev) {
							if (DialogUtils.confirmDialog(panel, "Modificam numarul de zile",
									LangRoAll.confirmare)) {
								// Prefilled with the current forced days. Anything that is not an
								// integer is rejected before the commit.
								String nrZile = DialogUtils.inputDialog(panel, pe.getForcedDays() + "",
										"Introduceti numarul de zile");
								if (!Validators.correctInteger(nrZile)) {
									DialogUtils.errorDialog(panel, "Introduceti un numar !!",
											LangRoAll.nuPotContinua);
									return;
								}
								int nrZileI = Integer.valueOf(nrZile);
								ContracteLogic.getInstance().setDaysForcedToPerioadaCommit(nrZileI, pe.getId());
							}
						}
					});
				}
				if (pe.getStatus() != 6) {
					JMenuItem intrerupere = new JMenuItem("Intrerupere");
					intrerupere.setFont(bonItemFont);
					popup.add(intrerupere);
					intrerupere.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ev) {
							if (DialogUtils.confirmDialog(panel, "Intrerupere perioada", LangRoAll.confirmare)) {
								// The default is tomorrow. The chosen date is moved to its end of
								// day, so the interruption covers that whole day.
								String s = Formatters.DATE_FORMAT.format(DateUtils.addDaysToDate(new Date(), 1));
								String start = DialogUtils.inputDialog(panel, s, "Introduceti data de intrerupere");
								if (!Validators.correctDate(start, Formatters.DATE_FORMAT)) {
									DialogUtils.errorDialog(panel, "Format de data incorect",
											LangRoAll.nuPotContinua);
									return;
								}
								try {
									Date stop = Formatters.DATE_FORMAT.parse(start);
									stop = DateUtils.getEndOfDay(stop);
									boolean ok = ContracteLogic.getInstance().intrerupePerioada(pe,
											new Timestamp(stop.getTime()));
									if (ok) {
										DialogUtils.okDialog(panel, LangRoAll.operatieExecutata, LangRoAll.succes);
									} else {
										DialogUtils
												.errorDialog(panel, LangRoAll.operatieEsuata, LangRoAll.eroare);
									}
									updatePerioadeTable();
								} catch (ParseException e) {
									Logger.logException(this, e);
								}
							}
						}
					});
					JMenuItem dataStop = new JMenuItem("Seteaza data stop");
					dataStop.setFont(bonItemFont);
					popup.add(dataStop);
					dataStop.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ev) {
							if (DialogUtils.confirmDialog(panel, "Setem data de stop", LangRoAll.confirmare)) {
								// Prefilled with the period's current stop time. The entered date
								// is stored as the end of that day.
								String s = Formatters.DATE_FORMAT.format(pe.getStopTime());
								String start = DialogUtils.inputDialog(panel, s, "Introduceti data de stop");
								if (!Validators.correctDate(start, Formatters.DATE_FORMAT)) {
									DialogUtils.errorDialog(panel, "Format de data incorect",
											LangRoAll.nuPotContinua);
									return;
								}
								try {
									Date stop = Formatters.DATE_FORMAT.parse(start);
									stop = DateUtils.getEndOfDay(stop);
									ContracteLogic.getInstance().updateStopForPerioadaCommit(pe.getId(),
											new Timestamp(stop.getTime()));
									updatePerioadeTable();
									DialogUtils
											.okDialog(panel, LangRoAll.operatieExecutata, LangRoAll.succes);
								} catch (ParseException e) {
									Logger.logException(this, e);
								}
							}
						}
					});
				}
				popup.show(e.getComponent(), e.getX(), e.getY());
			}

			public void mouseReleased(MouseEvent e) {

			}

			public void mouseEntered(MouseEvent e) {

			}

			public void mouseExited(MouseEvent e) {

			}
		});

		// Starts empty until a card is read.
		perioadeTableModel.refresh(new Vector());
		GuiUtils.updateJTableRowSize(perioadeTable, VpConfig.getInstance().touchTableFontSize);
		perioadeTable.setFont(new Font(null, Font.PLAIN, VpConfig.getInstance().touchTableFontSize));

		// Relative widths: type 20, validity 40, sessions 10. Any further column would get 10.
		GuiUtils.updateJTableColumnSize(perioadeTable, new ColumnSizeProvider() {
			public int getColumnSize(int column) {
				switch (column) {
				case 0:
					return 20;
				case 1:
					return 40;
				case 2:
					return 10;
				default:
					return 10;
				}
			}

			public int getColumnCount() {
				return columns.length;
			}
		});

		// Status 1 colours the row green, 2 red and 6 yellow. Other statuses get no colour from
		// this provider.
		CustomCellRenderer cellRender = new CustomCellRenderer(new ColorProvider() {
			public Color getColorForLine(int line, AbstractTableModel tm) {
				PerioadaEntry pe = (PerioadaEntry) perioadeTableModel.getObjectAt(line);
				switch (pe.getStatus()) {
				case 1: {
					return Color.GREEN;
				}
				case 2: {
					return Color.RED;
				}
				case 6: {
					return Color.YELLOW;
				}
				}
				return null;
			}
		}, perioadeTableModel);

		// The same renderer is set on every column, so the whole row takes the status colour.
		TableColumnModel colModel = perioadeTable.getColumnModel();
		Enumeration columnEnum = colModel.getColumns();
		while (columnEnum.hasMoreElements()) {
			TableColumn column = (TableColumn) columnEnum.nextElement();
			column.setCellRenderer(cellRender);
		}
		JScrollPane scroll = new JScrollPane(perioadeTable);

		leftPanel.add(scroll, c);
		leftPanel.setBorder(new TitledBorder("Perioade"));

		perioadeTable.setFocusable(false);

		return leftPanel;

	}

	/**
	 * Keystroke buffer for keyboard-style readers. lastCharRead is when the last character
	 * arrived, and cardReadTimeout (3000 ms) is the gap after which a partial code is discarded.
	 */
	private String codAutentificare = "";
	private long lastCharRead = System.currentTimeMillis();
	private static final long cardReadTimeout = 3000;

	/**
	 * Builds the caption/value rows at weights 0.1 and 0.9 with the large font, and stores the
	 * panel in the field, so doStuff can give it focus for reader input.
	 */
	private JPanel getLeftPanel() {
		leftPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 2, 2, 2);
		c.weightx = 0;
		c.weighty = 0.2;
		c.gridheight = 1;
		c.gridx = 0;
		c.gridy = 0;

		c.weightx = 0.1;
		numeL = new JLabel("Nume");
		numeL.setFont(new Font(null, Font.PLAIN, FONT_SIZE));

		leftPanel.add(numeL, c);

		c.gridx++;
		c.weightx = 0.9;
		nume = new JMultilineLabel();
		nume.setFont(new Font(null, Font.PLAIN, FONT_SIZE));
		leftPanel.add(nume, c);

		c.gridy++;
		c.gridx = 0;
		c.weightx = 0.1;
		detaliiL = new JLabel(LangRoAll.detalii);
		detaliiL.setFont(new Font(null, Font.PLAIN, FONT_SIZE));
		leftPanel.add(detaliiL, c);

		c.gridx++;
		c.weightx = 0.9;
		detalii = new JMultilineLabel();
		detalii.setFont(new Font(null, Font.PLAIN, FONT_SIZE));
		leftPanel.add(detalii, c);

		c.gridy++;
		c.gridx = 0;
		c.weightx = 0.1;
		lastL = new JLabel("Ultima intrare");
		lastL.setFont(new Font(null, Font.PLAIN, FONT_SIZE));
		leftPanel.add(lastL, c);

		c.gridx++;
		c.weightx = 0.9;
		last = new JMultilineLabel();
		last.setFont(new Font(null, Font.PLAIN, FONT_SIZE));
		leftPanel.add(last, c);

		c.gridy++;
		c.gridx = 0;
		c.weightx = 0.1;
		vechimeL = new JLabel("Vechime");
		vechimeL.setFont(new Font(null, Font.PLAIN, FONT_SIZE));

		c.gridx++;
		c.weightx = 0.9;
		vechime = new JMultilineLabel();
		vechime.setFont(new Font(null, Font.PLAIN, FONT_SIZE));

		leftPanel.setBorder(new TitledBorder("Informatii"));

		/**
		 * Card readers acting as keyboards type the card code into this panel;
		 * the characters are collected until the configured code length is reached.
		 */
		leftPanel.addKeyListener(new KeyListener() {

			public void keyPressed(KeyEvent e) {

			}

			public void keyReleased(KeyEvent e) {

			}

			public void keyTyped(KeyEvent e) {
				// A pause longer than 3 seconds starts a new code. For example, "12", then a
				// 4-second pause, then "345" leaves "3" as the first buffered character, not
				// "123".
				if (lastCharRead + cardReadTimeout < System.currentTimeMillis()) {
					codAutentificare = "";
				}

				// Newlines are neither appended nor counted, and they don't restart the timeout.
				if (e.getKeyChar() == '\n') {
					System.out.println("am prins un \\n");
				} else {
					codAutentificare = codAutentificare + String.valueOf(e.getKeyChar());
					lastCharRead = System.currentTimeMillis();

					// Fires when the buffer length equals the configured length exactly. With a
					// length of 10, the tenth character loads the card, recomputes statuses and
					// empties the buffer. Longer input never matches until the timeout clears it.
					if (codAutentificare.length() == Config.getInstance().getInt("codFidelitateLength")) {
						// autentificare
						String card = codAutentificare;
						cardRead(card);

						autoreadCheckin(card);
						codAutentificare = "";
					}
				}
			}
		});
		leftPanel.setFocusable(true);

		return leftPanel;
	}

	/**
	 * Recomputes the contract status of every period of the loaded client, or of none when no
	 * client is loaded. It records no entry and no punch. The card argument is not read.
	 */
	private void autoreadCheckin(String card) {
		Vector<PerioadaEntry> perioade = new Vector<PerioadaEntry>();
		if (idClient > 0) {
			perioade = ContracteLogic.getInstance().getPerioadeEntry(idClient);
		}

		for (PerioadaEntry perioadaEntry : perioade) {
			int idContract = perioadaEntry.getIdContract();
			// The client id is looked up per contract before the status update.
			int idClient = ContracteLogic.getInstance().getClientByIdAbonament(idContract);
			ContracteLogic.getInstance().updateContractStatus(perioadaEntry.getIdContract(),
					perioadaEntry.getIdTipContract(), idClient);
		}
	}

	/**
	 * After confirmation, asks for four input files and a picture folder. Cancelling any of them
	 * (null) aborts before the import. Otherwise the outcome of importClientiAdvancedControlUtils
	 * decides between the success and failure dialogs.
	 */
	private void importClienti(JComponent panel) {
		if (DialogUtils.confirmDialog(panel, "Importam clientii din centrala Advanced Control Logic ",
				LangRoAll.confirmare)) {
			String authFile = FileDialog.getLoadDialogLocation(panel, "Selectati fisierul GET_AUTH", "csv,txt");

			String usersFile = FileDialog.getLoadDialogLocation(panel, "Selectati fisierul GET_USERS", "csv,txt");

			String numeClientiFile = FileDialog.getLoadDialogLocation(panel, "Selectati fisierul de NUME clienti",
					"csv,txt");

			String carduriClientiFile = FileDialog.getLoadDialogLocation(panel,
					"Selectati fisierul de CARDURI clienti", "csv,txt");

			String pictureFolder = FileDialog.getLoadDialogFolder(panel, "Selectati directorul de poze");

			if (authFile == null || usersFile == null || numeClientiFile == null || carduriClientiFile == null
					|| pictureFolder == null) {
				return;
			}
			boolean allOK = ContracteLogic.getInstance().importClientiAdvancedControlUtils(authFile, usersFile,
					numeClientiFile, carduriClientiFile, pictureFolder, this);
			if (allOK) {
				DialogUtils.okDialog(panel, LangRoAll.operatieExecutata, LangRoAll.succes);
			} else {
				DialogUtils.errorDialog(panel, LangRoAll.operatieEsuata, LangRoAll.operatieEsuata);
			}

		}
	}

	/**
	 * Entry point: builds the screen, starts the events list and its refresh thread, gives the
	 * info panel focus for reader keystrokes, and adds the double-click handler.
	 */
	public void doStuff() {
		display();

		evenimente.doStuff();

		// Every 500 ms it re-reads the event messages. The rows from before and after each refresh
		// are handed to triggerAlarm.
		Thread th = new Thread() {

			public void run() {
				while (true) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}

					Vector<String> oldData = evenimente.getTm().getData();
					evenimente.refreshTable();
					Vector<String> newData = evenimente.getTm().getData();
					triggerAlarm(oldData, newData);
				}
			}
		};
		th.setName("AccesFOPanel.EvenimenteRefreshThread");
		th.start();
		// Focus must be on the info panel for its key listener to receive the reader's keystrokes.
		leftPanel.requestFocus();
		leftPanel.requestDefaultFocus();
		evenimente.getJTable().addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				JTable t = (JTable) e.getSource();
				Point p = e.getPoint();
				int selRow = t.rowAtPoint(p);
				if (selRow == -1) {
					return;
				}
				Vector<Message> data = evenimente.getTm().getData();
				// Same reversed index as the renderer, so the clicked row gives the message it
				// displays.
				Message m = data.elementAt(data.size() - selRow - 1);
				String codedInfo = m.getText();
				Hashtable<String, String> values = Messenger.getInfosCodedInMessageText(codedInfo);
				int modifiers = e.getModifiers();
				// Only a left-button press with a click count of 2 or more acts. An integer "u"
				// value then loads that client through clientSelected.
				if ((modifiers & InputEvent.BUTTON1_MASK) > 0) {
					if (e.getClickCount() >= 2) {
						String idClient = values.get("u");
						if (Validators.correctInteger(idClient)) {
							clientSelected(Integer.parseInt(idClient));
						}
					}
				}
			}
		});
		// Fixed 20-pixel rows for the events list.
		GuiUtils.updateJTableRowSize(evenimente.getJTable(), 20);
	}

	private void triggerAlarm(Vector<String> oldData, Vector<String> newData) {
	}

	public void triggerAlerts(Vector newData) {

	}

}
