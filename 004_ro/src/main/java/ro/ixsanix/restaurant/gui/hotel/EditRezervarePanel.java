/*
 * Builds and runs a Swing form that creates or edits hotel room reservations, including the
 * client, agency, group, stay dates, tariff, meal services, free-text details and advance
 * invoices. The constructor only stores the receptionist; doStuff must run first, because it
 * builds every component and fills the combos, and newRezervation or setToEdit then load the rooms
 * and values. Save and cancel dispose the dialog given to setParent, so setParent must be called
 * before either button is used. State shared across the handlers decides what Save does:
 * idCalendar chooses between updating one reservation and adding one per room, camereSelectate
 * holds the rooms, avansFacturat holds the advance total, and tarifFieldsEnabled holds the tariff
 * lock.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import mseries.Calendar.MDefaultPullDownConstraints;
import mseries.ui.MDateEntryField;

import net.miginfocom.swing.MigLayout;

import ro.ixsanix.acces.contracte.ContracteLogic;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.gui.ClientEditDialog;
import ro.ixsanix.clienti.gui.ClientEditPanelProvider;
import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;
import ro.ixsanix.clienti.gui.PersJuridicaAddEditPanel;
import ro.ixsanix.facturi.gui.AddFacturaDialog;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.modules.rezervari.HotelGroup;
import ro.ixsanix.restaurant.modules.rezervari.ListaCamereCell;
import ro.ixsanix.restaurant.modules.rezervari.ListaCamereView;
import ro.ixsanix.restaurant.modules.rezervari.RezervareBean;
import ro.ixsanix.restaurant.modules.rezervari.RezervariLogic;
import ro.ixsanix.restaurant.modules.rezervari.RezervariMeseView;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;

public class EditRezervarePanel extends JPanel {

  /**
   * Labels for the tariff lock button; enableTarifFields shows the first while the tariff fields
   * are editable and the second while they are locked, so the label always names the next action.
   */
  public static final String BLOCHEAZA_TEXT = "Blocheaza Tarif";
  public static final String DEBLOCHEAZA_TEXT = "Deblocheaza Tarif";

    private JTextArea comentarii;
    private XComboBox clienti;
    private FilterableComboBoxModel clientsComboModel;
    private XComboBox agentii;
    private FilterableComboBoxModel agentiiComboModel;
    private JComboBox sex;
    private JComboBox group;
    private JTextField adresa;
    private JTextField tarifActual;
    private MDateEntryField _startDayTextField;
    private MDateEntryField _stopDayTextField;
    private JTextField numarPersoane;
    /**
     * -1 marks a new reservation. setToEdit sets the id of the reservation being edited, Save
     * updates that reservation instead of adding new ones, and the lock button only acts when this
     * is positive.
     */
    private int idCalendar = -1;
    /**
     * Starts true and flips on each click of the lock button; setToEdit and doStuff apply its
     * current value to the tariff controls.
     */
    private boolean tarifFieldsEnabled = true;
    /**
     * Narrow margins shared by the small edit and "+" buttons so they stay compact beside their
     * combos.
     */
    private Insets buttonMargins = new Insets(1, 1, 1, 1);
    private JComboBox produse;
    private JComboBox promotie;
    private JButton tarife;
    private JButton modificaAgentie;
    private JButton addAgentieButton;
    private JButton promoNou;
    private JButton modificaTarifActual;
    private JButton blocheazaTarif;
    private JButton salveaza;
    private JButton renunta;
    private JButton factura;
    /**
     * Holds the comma-separated room labels that refreshSelection builds from camereSelectate.
     */
    private JLabel camereSelectateLabel = new JLabel();
    private AbstractTM meseTm;
    private JTable meseTable;
    private JDialog parent;
  private JTextArea detaliiRezervareTA;
  /**
   * Rooms the reservation applies to, cleared and refilled by newRezervation and setToEdit. A new
   * reservation gets one entry per room on Save; an edit uses only the first entry, and an advance
   * invoice is refused when this holds more than one room.
   */
  private Vector<ListaCamereView> camereSelectate = new Vector<>();
  /**
   * May be null; facturaAvans then asks for a receptionist login before it issues an invoice.
   */
  private User receptioner;
  /**
   * Running total of advances invoiced for this reservation. setToEdit loads it from the stored
   * reservation, facturaAvans adds to it after each confirmed invoice, and Save passes it to the
   * add or update call.
   */
  private double avansFacturat;
  /**
   * Set by setToEdit and read there for the group id of the edited reservation.
   */
  private RezervareBean rezervareBeanToEdit = null;

  public EditRezervarePanel(User receptioner) {
    this.receptioner = receptioner;
  }

  /**
   * Lays out a two-column grid: selected rooms across the top, client panel beside the
   * Period/Services tabs, tariff panel beside details, and actions across the bottom.
   * buildIstoricPanel must run here because it creates the comentarii area that completeIstoric
   * writes into.
   */
  private void display() {
        this.setLayout(new MigLayout("", "[grow] [shrink 0]"));
        add(getCamerePanel(), "span 2,growx,wrap");
        add(getClientiPanel(), "");
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab("Perioada", getPerioadaPanel());
        tabs.addTab("Servicii", getServiciiPanel());
        add(tabs, "wrap");
        add(getTarifePanel(), "growx");
        add(getDetaliiPanel(), "growx,growy,wrap");
        add(getButtonsPanel(), "span 2,growx, wrap");
        buildIstoricPanel();
    }

    /**
     * Builds a read-only history area for the selected client and a button that appends a new
     * comment for that client.
     */
    private JPanel buildIstoricPanel() {
        JPanel result = new JPanel(new MigLayout());
        comentarii = new JTextArea();
        comentarii.setText("");
        comentarii.setEditable(false);
        JScrollPane s = new JScrollPane(comentarii, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        result.add(s, "wrap");
        JButton addComment = new JButton("Adauga comentarii");
        addComment.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ev) {
                // correctString rejects the input, for example after a cancelled or blank entry,
                // so nothing is stored in that case.
                String com = DialogUtils.inputDialog(GuiUtils.currentFrame, "", "Comentariu despre client");
                if (Validators.correctString(com)) {
                    Client c = (Client) clienti.getSelectedItem();
                    // Each stored comment is prefixed with the current date and time and ": ". The
                    // history is then reloaded, so the new entry shows at once.
                    String now = Formatters.DATE_AND_TIME_FORMAT.format(new Date());
                    ContracteLogic.getInstance().addComment(now + ": " + com, c.getId());
                    completeIstoric(c.getId());
                }
            }
        });
        result.add(addComment);
        result.setBorder(new TitledBorder("Istoric"));
        return result;

    }

    /**
     * Rebuilds the history text from the client's stored comments, putting a blank line, "----"
     * and another blank line after each. For example, comments "a" and "b" give "a", separator,
     * "b", separator. The client combo listener calls this with -1 when no real client is
     * selected.
     */
    private void completeIstoric(int idClient) {
        StringBuffer c = new StringBuffer();
        Vector c1 = ContracteLogic.getInstance().getComments(idClient);
        for (int i = 0; i < c1.size(); i++) {
            String s = (String) c1.elementAt(i);
            c.append(s);
            c.append("\n\n----\n\n");
        }
        comentarii.setText(c.toString());
    }

    /**
     * Starts with an empty label; refreshSelection fills it once rooms are chosen.
     */
    private JPanel getCamerePanel() {
        JPanel result = new JPanel(new MigLayout(""));
        result.add(camereSelectateLabel);
        result.setBorder(new TitledBorder("Camere selectate"));
        return result;
    }

    /**
     * Builds the group row, the client row and the read-only address row. The provider gives
     * ClientEditDialog a fresh natural-person or legal-person edit panel each time it asks for
     * one.
     */
    private JPanel getClientiPanel() {
      ClientEditPanelProvider provider = new ClientEditPanelProvider() {

          @Override
          public PersFizicaAddEditPanel getPfPanel() {
            return new PersFizicaAddEditPanel();
          }

          @Override
          public PersJuridicaAddEditPanel getPjPanel() {
            return new PersJuridicaAddEditPanel();
          }
        };

    JPanel result = new JPanel(new MigLayout(""));
    result.add(new JLabel(LangRoAll.grup));
    group = new JComboBox<HotelGroup>();
    result.add(group, "grow");
    JButton modificaGrup = new JButton(LangRoAll.modifica);
    modificaGrup.setMargin(buttonMargins);
    modificaGrup.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        // The group is only edited when a real entry is chosen, not the combo's "all" entry.
        if (ComboUtils.anythingButAllSelected(group)) {
          HotelGroup hg = (HotelGroup) group.getSelectedItem();
          HotelGrupPanel hotelGrupPanel = new HotelGrupPanel(hg);
          JDialog dialog = DialogUtils.getJDialogOKButton(hotelGrupPanel, GuiUtils.currentFrame, "Editare grup", 1.5);
          dialog.setVisible(true);
          // Reads the panel's data once setVisible returns. The group is saved only if its name is
          // valid and it has a positive agency id; the list is then reloaded and the edited group
          // reselected.
          hg = hotelGrupPanel.getDataAfterSave();
          if (Validators.correctString(hg.getNume()) && hg.getIdAgentie() > 0) {
            hg.setIdAgentie(hg.getIdAgentie());
            hg.setNume(hg.getNume());
            RezervariLogic.getInstance().updateHotelGroup(hg);
            ComboUtils.replaceItemsForCombo(group, RezervariLogic.getInstance().getAllActiveGroups());
            group.setSelectedItem(hg);
          }
        }
      }
    });
    result.add(modificaGrup, "");
    JButton grupNou = new JButton("+");
    grupNou.setMargin(buttonMargins);
    grupNou.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent ev) {
        // Passing null opens the group panel empty, to create a group.
        HotelGrupPanel hotelGrupPanel = new HotelGrupPanel(null);
        JDialog dialog = DialogUtils.getJDialogOKButton(hotelGrupPanel, GuiUtils.currentFrame, "Creare grup", 1.5);
        dialog.setVisible(true);
        HotelGroup res = hotelGrupPanel.getDataAfterSave();
        if (Validators.correctString(res.getNume()) && res.getIdAgentie() > 0) {
          // The new id is stored on the group so that it can be matched when it is selected in the
          // reloaded list.
          int id = RezervariLogic.getInstance().addHotelGroup(res.getNume(), res.getIdAgentie());
          res.setIdGrup(id);
          ComboUtils.replaceItemsForCombo(group, RezervariLogic.getInstance().getAllActiveGroups());
          group.setSelectedItem(res);
        }
      }
    });
    result.add(grupNou, "wrap");


        result.add(new JLabel(LangRoAll.client), "");
        // The client combo lists natural persons and can be filtered by typing; the long prototype
        // string fixes its display width.
        this.clientsComboModel = new FilterableComboBoxModel(ClientLogic.getInstance().getAllPersFiziceSorted());
        clienti = new XComboBox(clientsComboModel, true);
        clienti.setPrototypeDisplayValue("111111111111111111111111111111111");
        clienti.addFocusListener(new FocusListener() {

            @Override
            public void focusGained(FocusEvent e) {
                // Selecting all text on focus lets the first key typed replace the current filter
                // text.
                clienti.selectAllText();
            }

            @Override
            public void focusLost(FocusEvent e) {
            }
        });
        result.add(clienti, "grow");
        JButton modifica = new JButton(LangRoAll.modifica);
        modifica.setMargin(buttonMargins);
        modifica.addActionListener(new ActionListener() {


            @Override
            public void actionPerformed(ActionEvent e) {
                if (ComboUtils.anythingButAllSelected(clienti)) {
                    Client client = (Client) clienti.getSelectedItem();

                    // After the dialog, the client is fetched again by the id the dialog reports
                    // and is reselected only if found. The false flag here contrasts with the true
                    // flag that the agency buttons pass.
                    ClientEditDialog cDia = new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), client, false, provider);
                    int sel = cDia.getClientId();
                    Client c = ClientLogic.getInstance().getClientById(sel);
                    if (c != null) {
                        clienti.setSelectedItem(c);
                    }
                }
            }
        });
        result.add(modifica, "");
        JButton clientNou = new JButton("+");
        clientNou.setMargin(buttonMargins);
        clientNou.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ev) {
                ClientEditDialog cDia = new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), null, false, provider);
                int sel = cDia.getClientId();
                Client c = ClientLogic.getInstance().getClientById(sel);
                if (c != null) {
                    clienti.setSelectedItem(c);
                }
            }
        });
        result.add(clientNou, "wrap");

        // Created here and filled with the sex items in doStuff; Save reads its selected string
        // and converts it to an id.
        sex = new JComboBox();
        result.add(new JLabel("Adresa"), "");
        adresa = new JTextField(10);
        // Read-only, so that the address can only be changed through the client edit dialog.
        adresa.setEditable(false);
        result.add(adresa, "grow, span 3");
      // Any change of client selection reloads the history: the chosen client's comments, or id -1
      // when no real client is selected.
      clienti.addActionListener(new ActionListener() {



        @Override
        public void actionPerformed(ActionEvent e) {
          if (ComboUtils.anythingButAllSelected(clienti)) {
            Client c = (Client) clienti.getSelectedItem();
            completeIstoric(c.getId());
          } else {
            completeIstoric(-1);
          }
        }
      });
        clienti.requestFocus();
        result.setBorder(new TitledBorder(LangRoAll.client));
        // Fills the group combo with the active groups from RezervariLogic; doStuff reloads this
        // list.
        ComboUtils.replaceItemsForCombo(group, RezervariLogic.getInstance().getAllActiveGroups());
        return result;
    }

    private JPanel getPerioadaPanel() {
        JPanel result = new JPanel(new MigLayout(""));

        JLabel _startDayLabel = new JLabel("Sosire: ");
        // Both date fields default to today and are editable by hand or through the pull-down
        // calendar. Their text is only parsed on Save, where a bad format is reported.
        _startDayTextField = new MDateEntryField(Formatters.SHORT_DATE_FORMAT_RO);
        _startDayTextField.setValue(new Date());
        _startDayTextField.setEditable(true);
        MDefaultPullDownConstraints c1 = new MDefaultPullDownConstraints();
        c1.firstDay = 2;
        c1.changerStyle = 2;
        _startDayTextField.setConstraints(c1);
        _startDayTextField.setToolTipText("Alege data sosire");
        // Dates before the start of the century cannot be picked.
        _startDayTextField.setMinimum(DateUtils.getStartOfCentury());
        _startDayTextField.setShowTodayButton(true);

        JLabel _stopDayLabel = new JLabel("Plecare: ");
        _stopDayTextField = new MDateEntryField(Formatters.SHORT_DATE_FORMAT_RO);
        _stopDayTextField.setValue(new Date());
        _stopDayTextField.setEditable(true);
        MDefaultPullDownConstraints c2 = new MDefaultPullDownConstraints();
        c2.firstDay = 2;
        c2.changerStyle = 2;
        _stopDayTextField.setConstraints(c2);
        _stopDayTextField.setToolTipText("Alege data plecare");
        _stopDayTextField.setMinimum(DateUtils.getStartOfCentury());
        _stopDayTextField.setShowTodayButton(true);
        // Free text; Save parses it as an integer and uses 0 when it is not a valid number.
        numarPersoane = new JTextField(5);


        result.add(_startDayLabel);
        result.add(_startDayTextField, "wrap");
        result.add(_stopDayLabel);
        result.add(_stopDayTextField, "wrap");
        result.add(new JLabel("Numar persoane:"));
        result.add(numarPersoane, "growx,wrap");
        result.setBorder(new TitledBorder("Sejur"));
        return result;
    }

    /**
     * The details text wraps at any character, not only between words. facturaAvans appends a line
     * here for each confirmed advance, and Save stores this text with the reservation.
     */
    private JPanel getDetaliiPanel() {
		JPanel result = new JPanel(new MigLayout(""));
		detaliiRezervareTA = new JTextArea(9, 20);
		detaliiRezervareTA.setLineWrap(true);
		detaliiRezervareTA.setWrapStyleWord(false);
		JPanel wrapper = GuiUtils.buildJTextAreaWithWrapper(detaliiRezervareTA);
		result.add(new JScrollPane(wrapper), "growx,growy");
		result.setBorder(new TitledBorder("Detalii"));
		return result;
	}

	/**
	 * Builds the tariff controls: tariff type products, agency or company (legal persons),
	 * promotion, current rate and the lock button. Every control here except the lock button is
	 * switched on or off together by enableTarifFields.
	 */
	private JPanel getTarifePanel() {
		ClientEditPanelProvider provider = new ClientEditPanelProvider() {

			@Override
			public PersFizicaAddEditPanel getPfPanel() {
				return new PersFizicaAddEditPanel();
			}

			@Override
			public PersJuridicaAddEditPanel getPjPanel() {
				return new PersJuridicaAddEditPanel();
			}
		};

		JPanel result = new JPanel(new MigLayout(""));

		result.add(new JLabel("Tip Tarif"), "");
		produse = new JComboBox();
		result.add(produse, "span 3, growx, wrap 10");
		result.add(new JLabel("Agentie / Societate"), "");
		// The agency combo lists legal persons and filters as the user types, like the client
		// combo.
		this.agentiiComboModel = new FilterableComboBoxModel(ClientLogic.getInstance().getAllPersJuridiceSorted());
		agentii = new XComboBox(agentiiComboModel, true);
		agentii.setPrototypeDisplayValue("111111111111111111111111111111111");
		agentii.addFocusListener(new FocusListener() {

			@Override
			public void focusGained(FocusEvent e) {
				agentii.selectAllText();
			}

			@Override
			public void focusLost(FocusEvent e) {
			}
		});

		result.add(agentii, "span 3,growx,wrap 1");
		result.add(new JLabel());
		tarife = new JButton("Tarife");
		tarife.setMargin(buttonMargins);
		tarife.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
			}
		});
		result.add(tarife, "");

		modificaAgentie = new JButton(LangRoAll.modifica);
		modificaAgentie.setMargin(buttonMargins);
		modificaAgentie.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (ComboUtils.anythingButAllSelected(agentii)) {
					Client client = (Client) agentii.getSelectedItem();

					// Same edit-then-reselect flow as for clients, but with the true flag and with
					// the result placed in the agency combo.
					ClientEditDialog cDia = new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), client, true, provider);
					int sel = cDia.getClientId();
					Client c = ClientLogic.getInstance().getClientById(sel);
					if (c != null) {
						agentii.setSelectedItem(c);
					}
				}
			}
		});
		result.add(modificaAgentie, "");

		addAgentieButton = new JButton("+");
		addAgentieButton.setMargin(buttonMargins);
		addAgentieButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent ev) {
				ClientEditDialog cDia = new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), null, true, provider);
				int sel = cDia.getClientId();
				Client c = ClientLogic.getInstance().getClientById(sel);
				if (c != null) {
					agentii.setSelectedItem(c);
				}

			}
		});
		result.add(addAgentieButton, "wmax pref, wrap 10");
		result.add(new JLabel(LangRoAll.promotie), "");
		promotie = new JComboBox();
		result.add(promotie, "span 2,growx");
		promoNou = new JButton("+ (*)");
		promoNou.setMargin(buttonMargins);
		promoNou.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent ev) {
			}
		});
		result.add(promoNou, "wrap 10");
		result.add(new JLabel("Tarif actual"), "");
		tarifActual = new JTextField(10);
		result.add(tarifActual, "");
		modificaTarifActual = new JButton(LangRoAll.modifica + " (*)");
		modificaTarifActual.setMargin(buttonMargins);
		blocheazaTarif = new JButton();
		blocheazaTarif.setMargin(buttonMargins);
		// Only existing reservations can be locked. The current enabled flag is sent as the new
		// locked state, then flipped and applied. Starting from true, a click locks the tariff in
		// storage, disables the fields and changes the label to "Deblocheaza Tarif".
		blocheazaTarif.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (idCalendar > 0) {
          RezervariLogic.getInstance().setTarifBlocat(idCalendar, tarifFieldsEnabled);
          tarifFieldsEnabled = !tarifFieldsEnabled;
          enableTarifFields(tarifFieldsEnabled);
        }
			}
		});
		result.add(blocheazaTarif, "wrap");

		result.setBorder(new TitledBorder("Tarif"));
		return result;
	}

	/**
	 * A services table with two columns; only the person count can be edited.
	 */
	private JPanel getServiciiPanel() {
		JPanel result = new JPanel(new MigLayout());
		String columns[] = { "Serviciu", "Nr persoane" };

		meseTm = new AbstractTM(columns, Utils.getStringClass(2), new TmInterface() {

			@Override
			public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
				RezervariMeseView rmv = (RezervariMeseView) data.elementAt(rowIndex);
				switch (columnIndex) {
				case 0:
					return rmv.getProduct();
				case 1:
					// The count is returned as text, and setValueAt parses it back.
					return rmv.getNrPersoane() + "";

				default:
					return null;
				}
			}

			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				if (columnIndex == 1) {
					return true;
				}
				return false;
			}

			@Override
			public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
				RezervariMeseView rmv = (RezervariMeseView) data.elementAt(rowIndex);
				// A value that is not a valid integer is ignored, and the row keeps its previous
				// count.
				if (Validators.correctInteger(aValue.toString())) {
					String s = (String) aValue;
					int toSet = Integer.parseInt(s);
					rmv.setNrPersoane(toSet);
				}
			}
		});
		meseTable = new JTable(meseTm);
		// Starts empty; doStuff, newRezervation and setToEdit load the service rows.
		meseTm.refresh(new Vector());
		JScrollPane meseScroll = new JScrollPane(meseTable);
		result.add(meseScroll, "w 200!, h 100!");
		return result;
	}

	/**
	 * This dialog is disposed by Save and cancel and owns the dialogs that facturaAvans opens, so
	 * it must be set before those buttons are used.
	 */
	public void setParent(JDialog parent) {
		this.parent = parent;
	}

  /**
   * Prepares the form for a new reservation over the given rooms and dates. A null or empty
   * selection leaves the form unchanged. The services are loaded with id -1, and the person count,
   * promotion, client and agency are reset.
   */
  public void newRezervation(Vector<ListaCamereView> selection, Date start, Date stop) {
    if (selection != null && selection.size() > 0) {
      this._startDayTextField.setValue(start);
      this._stopDayTextField.setValue(stop);
      camereSelectate.clear();
      camereSelectate.addAll(selection);
      meseTm.refresh(RezervariLogic.getInstance().getRezervariMeseViews(-1));
      refreshSelection();
      numarPersoane.setText("");
      // setSelectedIndex(0) needs the promotion combo to hold at least one item, which doStuff
      // loads.
      promotie.setSelectedIndex(0);
      clienti.setSelectedItem(null);
      agentii.setSelectedItem(null);
    }

  }

	/**
	 * Builds the advance invoice, Save and cancel buttons. The panel itself is used as the owner
	 * of their message dialogs.
	 */
	protected JPanel getButtonsPanel() {
    final Component panel = this;
		final JPanel result = new JPanel(new MigLayout());
		result.setBorder(new TitledBorder(LangRoAll.actiuni));
    factura = new JButton("Factura avans");
    factura.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        // Checks run in order: more than one room is refused, then a missing client is refused. An
        // existing advance needs confirmation, and if it is declined the handler returns. Only
        // after these checks is the amount asked for.
        if (camereSelectate.size() > 1) {
          DialogUtils.errorDialog(panel, "Factura de avans se poate face pe o singura camera . Daca e cazul, facturati avans pe rand pe fiecare camera !", LangRoAll.nuPotContinua);
        } else if (!ComboUtils.anythingButAllSelected(clienti)) {
          DialogUtils.errorDialog(panel, LangRoAll.alegetiUnClient, LangRoAll.nuPotContinua);
        } else if (avansFacturat > 0 && !DialogUtils.confirmDialog(panel, "Exista deja avans facturat in valoare de " + Utils.getString2Decimals(avansFacturat) + " . Facturam inca o data avans ", LangRoAll.confirmare)) {
          return;
        } else {
          String s = DialogUtils.inputDialog(panel, "", "Introduceti valoarea avansului");
          if (!Validators.correctDouble(s)) {
            DialogUtils.errorDialog(panel, "Valoare incorecta", LangRoAll.nuPotContinua);
          } else {
            Client c = (Client) clienti.getSelectedItem();
            // A valid amount is passed with the selected client's id to facturaAvans, which
            // records it only if the invoice is confirmed.
            double avansFacturamAcum = Utils.parseDouble(s);
            facturaAvans(avansFacturamAcum, c.getId());
          }
        }
      }
    });
		salveaza = new JButton(LangRoAll.salveaza);
		salveaza.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e1) {
        Date start = null;
        Date stop = null;

				// A real client is required; without one, Save only shows an error and leaves the
				// dialog open.
				if (!ComboUtils.anythingButAllSelected(clienti)) {
          DialogUtils.errorDialog(panel, LangRoAll.alegetiUnClient, LangRoAll.nuPotContinua);
				} else {
          // When a date fails to parse, the field is cleared and focused and Save stops there.
          try {
            start = _startDayTextField.getValue();
          } catch (ParseException e) {
            DialogUtils.errorDialog(panel, "Format data incorect", LangRoAll.nuPotContinua);
            _startDayTextField.setText("");
            _startDayTextField.requestFocus();
            return;
          }
          try {
            stop = _stopDayTextField.getValue();
          } catch (ParseException e) {
            DialogUtils.errorDialog(panel, "Format data incorect", LangRoAll.nuPotContinua);
            _stopDayTextField.setText("");
            _stopDayTextField.requestFocus();
            return;
          }
          // Arrival is set to 12:00:00.000 and departure to 11:59:59.999. For example, arriving on
          // the 3rd and leaving on the 5th gives the 3rd at noon to just before noon on the 5th.
          // Equal dates give a start after the stop, so a same-day stay is rejected below.
          start = DateUtils.setTimeToDate(start, 12, 0, 0, 0);
          stop = DateUtils.setTimeToDate(stop, 11, 59, 59, 999);

          Date stop12H = DateUtils.setTimeToDate(stop,12,0,0,0);
          stop12H.equals(start);

          Timestamp startT = new Timestamp(start.getTime());
          Timestamp stopT = new Timestamp(stop.getTime());

					if (start.after(stop)) {
            DialogUtils.errorDialog(panel, "Data de stop trebuie sa fie mai mare decat data de start", LangRoAll.nuPotContinua);
					} else {
					// Without any tariff product, for example when the configured tariff category
					// was not found, Save is refused.
					Product p = (Product) produse.getSelectedItem();
					if (p == null) {
            DialogUtils.errorDialog(panel, "Configurati cel putin un tarif hotelier!", LangRoAll.nuPotContinua);
						return;
					}
					int idProduct = p.getId();
					Client c = (Client) clienti.getSelectedItem();
					int idClient = c.getId();
					// Without a real agency the id stays -1, while a missing group below gives 0.
					int agentie = -1;
					if (ComboUtils.anythingButAllSelected(agentii)) {
						Client ag = (Client) agentii.getSelectedItem();
						agentie = ag.getId();
					}
					// An invalid person count becomes 0 and an invalid rate becomes 0.0; neither
					// case blocks saving.
					int nrPer = 0;
					if (Validators.correctInteger(numarPersoane.getText())) {
						nrPer = Integer.parseInt(numarPersoane.getText());
					}
					double tarif = 0.0;
					if (Validators.correctDouble(tarifActual.getText())) {
						tarif = Utils.parseDouble(tarifActual.getText());
					}
          int idGrup=0;
          if (ComboUtils.anythingButAllSelected(group)) {
            HotelGroup hg = (HotelGroup) group.getSelectedItem();
            idGrup = hg.getIdGrup();
          }
					String s = (String) sex.getSelectedItem();
					int sex = RezervariLogic.getInstance().getIdSexForString(s);
					Vector mese = meseTm.getData();
					boolean isCheckin = false;

          // The order id, waiter id, promotion id and check-in flag are passed as the fixed values
          // set here.
          int idOrder = -1;
					int idWaiter = 1;
					int idPromo = -1;
          String detalii= detaliiRezervareTA.getText();
					// Editing updates the single reservation with the first selected room and the
					// current advance total.
					if (idCalendar != -1) {
            ListaCamereView lcv = camereSelectate.get(0); // singura camera
            RezervariLogic.getInstance().modificareRezervare(idCalendar, startT, stopT, idClient, idProduct, idPromo, mese, isCheckin, idWaiter, lcv.getIdCamera(), false, sex, idOrder,
                agentie, nrPer, tarif, idGrup,detalii,avansFacturat);
          } else {
            // aici toate camere selectate
            for (ListaCamereView
              listaCamereView : camereSelectate) {
              int idTable = listaCamereView.getIdCamera();
              // A new reservation adds one record per selected room, all sharing the same client,
              // dates, tariff, services, details and advance.
              RezervariLogic.getInstance().adaugaRezervare(idTable,detalii, idClient, startT, stopT, idProduct, idPromo, mese, isCheckin, idWaiter, sex, tarif,
                  agentie, nrPer, idGrup, idOrder, avansFacturat);
            }
					}
					// The dialog closes only after a successful add or update; the error branches
					// above leave it open.
					parent.dispose();
				}
			}
			}
		});
		renunta = new JButton(LangRoAll.renunta);
		renunta.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				parent.dispose();
			}
		});
    result.add(factura);
		result.add(salveaza);
		result.add(renunta, "wrap");

		return result;
	}

  /**
   * Issues an advance invoice as a single line: quantity 1 of the configured advance product, with
   * the amount as its sum. If no receptionist is set, one must log in. After the invoice dialog,
   * the user confirms; only then is a dated line appended to the details and the amount added to
   * avansFacturat. For example, 100 already invoiced plus 50 now gives 150. The advance reaches
   * the stored reservation only when Save is pressed.
   */
  private void facturaAvans(double total, int idClient) {
    Vector<NoteView> addData = new Vector<>();
    User emitent = receptioner;
    if (emitent == null) {
      emitent = UsersLogic.getInstance().requestReceptionerLogin(GuiUtils.currentFrame, true, true);
    }
    if (emitent == null) {
      DialogUtils.errorDialog(this.parent, "Receptioner neautentificat ! ", LangRoAll.confirmare);
      return;
    }
    // The advance product code comes from configuration and must be positive; otherwise an error
    // asks for it to be configured.
    int idCodProdusAvans = VpConfig.getInstance().hotelCodProdusAvans;
    if (idCodProdusAvans > 0) {
      Product p = NomeclaturaLogic.getInstance().getProductByCod(idCodProdusAvans);
      if (p != null) {
        NoteView nv = new NoteView();
        nv.setCantitate(1.0);
        nv.setProdus(p.getName());
        nv.setIdProdus(p.getId());
        nv.setSuma(total);
        nv.setIdOrder(-1);
        addData.add(nv);
        // The dialog is built with the note lines, the client and the issuer; the confirmation
        // question that follows decides whether the advance is counted.
        new AddFacturaDialog(true, this.parent, addData, idClient, emitent);
        // confirmare facturare avans ok ?
        if (DialogUtils.confirmDialog(this.parent, "Ati facturat ok?", LangRoAll.confirmare)) {
          detaliiRezervareTA.setText(detaliiRezervareTA.getText() + "\nAvans " + Utils.getString2Decimals(total) + " - " + Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(new Date()));
          this.avansFacturat += total;
          DialogUtils.okDialog(this.parent, "Nu uitati sa salvati, altfel avansul nu se va regasi in rezervare !! ", LangRoAll.atentie);
        }
      } else {
        DialogUtils.errorDialog(this.parent, "Produsul cu codul intern " + idCodProdusAvans + " nu a fost gasit ! ", LangRoAll.confirmare);
      }
    } else {
      DialogUtils.errorDialog(this.parent, "Configurati codul de produs pentru avans ! ", LangRoAll.confirmare);
    }

  }

  /**
   * Joins the room labels with ", " and removes the last two characters. For example, "101, 102, "
   * becomes "101, 102". With no rooms the text stays empty.
   */
  private void refreshSelection() {
    String s = "";
    for (ListaCamereView lcv : camereSelectate) {
      s += lcv.getLabel() + ", ";
    }
    if (s.length()>0) {
      s = s.substring(0, s.length() - 2);
    }

    camereSelectateLabel.setText(s);

  }

    /**
     * Builds the UI, then subscribes to client data changes so that both client combos reload when
     * clients change. Next it fills the sex, promotion, tariff product, service and group lists,
     * and finally applies the current tariff lock state.
     */
    public void doStuff() {
      display();
      ClientLogic clientLogic = ClientLogic.getInstance();
      clientLogic.addListener(new EventListener() {

            @Override
            public String getName() {
                return "EditRezervare_persJuridice";
            }

            @Override
            public void dataChanged() {
                // Reloads the natural-person list for the client combo.
                clientsComboModel.refresh(ClientLogic.getInstance().getAllPersFiziceSorted());
            }
        }, 41);
      clientLogic.addListener(new EventListener() {

            @Override
            public String getName() {
                return "EditRezervare_persFizice";
            }

            @Override
            public void dataChanged() {
                // Reloads the legal-person list for the agency combo.
                agentiiComboModel.refresh(ClientLogic.getInstance().getAllPersJuridiceSorted());
            }
        }, 42);
        clientsComboModel.refresh(ClientLogic.getInstance().getAllPersFiziceSorted());
        agentiiComboModel.refresh(ClientLogic.getInstance().getAllPersJuridiceSorted());
        ComboUtils.replaceItemsForCombo(sex, RezervariLogic.getInstance().buildSexItems(), false);
        ComboUtils.replaceItemsForCombo(promotie, PromotionLogic.getInstance().getPromotions());
        String categorieTarife = VpConfig.getInstance().hotelCategorieTarife;
        Categorie categorie = NomeclaturaLogic.getInstance().getCategoryByName(categorieTarife);
        // Tariff products come only from the category named in configuration. If that category is
        // not found, the combo stays empty and Save refuses to continue.
        if (categorie != null) {
            ComboUtils.replaceItemsForCombo(produse, NomeclaturaLogic.getInstance().getProductsForCategorie(categorie), false);
        }
        meseTm.refresh(RezervariLogic.getInstance().getRezervariMeseViews(-1));
        ComboUtils.replaceItemsForCombo(group, RezervariLogic.getInstance().getAllActiveGroups());
        enableTarifFields(tarifFieldsEnabled);
    }

    /**
     * Loads an existing reservation from the clicked cell: dates, client and history, services,
     * tariff product, promotion, person count, rate, agency, rooms, details, advance and group. It
     * also sets idCalendar, so that Save updates this reservation.
     */
    public void setToEdit(Vector<ListaCamereView> selection,ListaCamereCell cell) {
        _startDayTextField.setValue(cell.getStart());
        _stopDayTextField.setValue(cell.getStop());
        Client c = cell.getClient();
        clienti.setSelectedItem(c);
        if (c != null) {
            completeIstoric(c.getId());
        }
      idCalendar = cell.getIdCalendar();
        // iau mesele
      meseTm.refresh(RezervariLogic.getInstance().getRezervariMeseViews(idCalendar));
        Product p = NomeclaturaLogic.getInstance().getProductById(cell.getIdProduct());
        produse.setSelectedItem(p);
        int idPromo = cell.getIdPromotion();
        // Without a positive promotion id the first promotion entry is selected.
        if (idPromo > 0) {
            Promotion prom = PromotionLogic.getInstance().getPromotionById(idPromo);
            promotie.setSelectedItem(prom);
        } else {
            promotie.setSelectedIndex(0);
        }
		RezervareBean bean = cell.getInfo();
      rezervareBeanToEdit = bean;
		numarPersoane.setText(bean.getNumarPersoane() + "");
		tarifActual.setText(Utils.getString2Decimals(bean.getTarif()));

        int idAg = bean.getIdAgentie();
        // An agency id of zero or less clears the agency selection.
        if (idAg > 0) {
            Client ag = ClientLogic.getInstance().getClientById(idAg);
            agentii.setSelectedItem(ag);
        } else {
            agentii.setSelectedItem(null);
        }
      this.camereSelectate.clear();
     this.camereSelectate.addAll(selection);
      refreshSelection();
        // Applies the panel's current tarifFieldsEnabled value to the tariff controls.
        enableTarifFields(tarifFieldsEnabled);
      String detalii = bean.getDetaliiRezervare();
      detaliiRezervareTA.setText(detalii);
      // The stored advance is loaded so that further advances invoiced during this edit add to it.
      avansFacturat = cell.getInfo().getAvans();
        int idGrup = rezervareBeanToEdit.getIdGrup();
        // When no group matches the stored id, the first group entry is selected.
        HotelGroup hg = RezervariLogic.getInstance().getHotelGroupById(idGrup);
        if (hg != null) {
          group.setSelectedItem(hg);
        } else {
          group.setSelectedIndex(0);
        }
    }

    /**
     * Switches the person count, agency, promotion, tariff product, rate and services controls
     * together. The lock button is left out so that it can always toggle back, and its label is
     * set to the opposite action.
     */
    private void enableTarifFields(boolean enabled) {
        numarPersoane.setEnabled(enabled);
        agentii.setEnabled(enabled);
        promotie.setEnabled(enabled);
        produse.setEnabled(enabled);
        modificaAgentie.setEnabled(enabled);
        tarife.setEnabled(enabled);
        addAgentieButton.setEnabled(enabled);
        promoNou.setEnabled(enabled);
        modificaTarifActual.setEnabled(enabled);
        tarifActual.setEnabled(enabled);
        meseTable.setEnabled(enabled);
        if (enabled) {
            blocheazaTarif.setText(BLOCHEAZA_TEXT);
        } else {
            blocheazaTarif.setText(DEBLOCHEAZA_TEXT);
        }

    }
}
