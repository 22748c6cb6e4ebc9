/*
 * Builds the form for creating or editing a room reservation: a selected-rooms label, a client and
 * group block, tabs for the stay dates and the services table, a tariff block and action buttons.
 * The components exist only after doStuff runs, because doStuff calls display() and then fills
 * every combo and the services model. newRezervation, setToEdit and enableTarifFields must
 * therefore come after doStuff. Button, focus and selection behaviour lives in separate listener
 * classes that receive this panel and use its package-private fields.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.Insets;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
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
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;

import mseries.Calendar.MDefaultPullDownConstraints;
import mseries.ui.MDateEntryField;

import net.miginfocom.swing.MigLayout;

import ro.ixsanix.acces.contracte.ContracteLogic;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.modules.rezervari.ListaCamereCell;
import ro.ixsanix.restaurant.modules.rezervari.ListaCamereView;
import ro.ixsanix.restaurant.modules.rezervari.RezervareBean;
import ro.ixsanix.restaurant.modules.rezervari.RezervariLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Folosita cand se adauga sau se editeaz o rezervare
 * 
 * 
 */
public class EditRezervarePanel extends JPanel {

  /**
   * These are the two labels of blocheazaTarif. enableTarifFields shows BLOCHEAZA_TEXT while the
   * tariff fields are enabled and DEBLOCHEAZA_TEXT while they are disabled.
   */
  public static final String BLOCHEAZA_TEXT = "Blocheaza Tarif";

  public static final String DEBLOCHEAZA_TEXT = "Deblocheaza Tarif";

  /**
   * Read-only text that completeIstoric overwrites with the selected client's stored comments.
   */
  private JTextArea comentarii;

  /**
   * Client combo over clientsComboModel, holding the list from getAllPersFiziceSorted;
   * HistoryRefreshListener is attached to its selection.
   */
  XComboBox clienti;

  FilterableComboBoxModel clientsComboModel;

  /**
   * Agency combo over agentiiComboModel, holding the list from getAllPersJuridiceSorted.
   */
  XComboBox agentii;

  FilterableComboBoxModel agentiiComboModel;

  JComboBox sex;

  JComboBox grup;

  private JTextField adresa;

  /**
   * Shows the reservation tariff with two decimals when a reservation is loaded by setToEdit.
   */
  JTextField tarifActual1;

  /**
   * Arrival and departure fields; both start at today's date until newRezervation or setToEdit
   * sets them.
   */
  MDateEntryField _startDayTextField;

  MDateEntryField _stopDayTextField;

  JTextField numarPersoane;

  /**
   * Stays -1 for a new reservation; setToEdit stores the cell's calendar id and uses it to load
   * that reservation's services.
   */
  int idCalendar = -1;

  /**
   * Passed to enableTarifFields by doStuff and setToEdit, so a true value leaves the tariff
   * controls editable after each load.
   */
  boolean tarifFieldsEnabled = true;

  /**
   * One shared 1-pixel margin keeps all the small buttons compact.
   */
  private Insets buttonMargins = new Insets(1, 1, 1, 1);

  JComboBox produse;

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

  private JButton proforma;

  private JLabel camereSelectateLabel = new JLabel();

  /**
   * Model of the services table, refreshed with the views returned by getRezervariMeseViews.
   */
  AbstractTM meseTm;

  private JTable meseTable;

  /**
   * Dialog that hosts this panel, stored by setParent.
   */
  JDialog parent;

  /**
   * The rooms named in camereSelectateLabel. refreshSelection casts each element to
   * ListaCamereView, so callers must pass vectors of such views.
   */
  Vector camereSelectate = new Vector();

  private void display() {
    // Two columns: the first grows and the second does not shrink. The rooms, tariff and button
    // blocks span both, while the client block and the tab pane sit side by side.
    setLayout(new MigLayout("", "[grow] [shrink 0]"));
    add(getCamerePanel(), "span 2, growx, wrap");
    add(getClientiPanel(), "");
    JTabbedPane tp = new JTabbedPane();
    tp.addTab("Perioada", getPerioadaPanel());
    tp.addTab("Servicii", getServiciiPanel());
    add(tp, "wrap");
    add(getTarifePanel(), "span 2,growx,wrap");
    add(getButtonsPanel(), "span 2,growx, wrap");
    // Called for its side effect of creating comentarii; completeIstoric writes to that text area
    // and would fail on null without this call.
    buildIstoricPanel();
  }

  private JPanel buildIstoricPanel() {
    JPanel comentariiPanel = new JPanel(new MigLayout());
    comentarii = new JTextArea();
    comentarii.setText("");
    comentarii.setEditable(false);
    // Both scroll bars are always shown, so the area keeps its layout however long the history is.
    comentariiPanel.add(new JScrollPane(comentarii,
        ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS), "wrap");

    JButton addCommentButton = new JButton("Adauga comentarii");
    addCommentButton.addActionListener(new EditRezervareCommentAction(this));
    comentariiPanel.add(addCommentButton);

    comentariiPanel.setBorder(new TitledBorder("Istoric"));
    return comentariiPanel;
  }

  /**
   * Rebuilds the history from ContracteLogic.getComments for the client id, casting each element
   * to String and following it with a blank line, "----" and another blank line. For comments A
   * and B the text becomes A, separator, B, separator. An empty list clears the area.
   */
  final void completeIstoric(int clientId) {
    StringBuffer html = new StringBuffer();
    Vector comm = ContracteLogic.getInstance().getComments(clientId);
    for (int i = 0; i < comm.size(); i++) {
      html.append((String) comm.elementAt(i));
      html.append("\n\n----\n\n");
    }
    comentarii.setText(html.toString());
  }

  /**
   * Date script legate de selectiile din gui
   */
  private JPanel getCamerePanel() {
    JPanel camere = new JPanel(new MigLayout(""));
    camere.add(camereSelectateLabel);
    camere.setBorder(new TitledBorder("Camere selectate"));
    return camere;
  }

  private JPanel getClientiPanel() {
    // One ClientPanelProvider is shared by the edit and add buttons of the client row.
    ClientPanelProvider clientPanelProvider = new ClientPanelProvider(this);
    JPanel clienti1 = new JPanel(new MigLayout(""));

    clienti1.add(new JLabel(LangRoAll.grup));
    grup = new JComboBox();
    clienti1.add(grup, "grow");
    JButton gModifica = new JButton(LangRoAll.modifica);
    gModifica.setMargin(buttonMargins);
    gModifica.addActionListener(new GroupComboRefreshListener(this));
    clienti1.add(gModifica, "");
    JButton gPlus = new JButton("+");
    gPlus.setMargin(buttonMargins);
    gPlus.addActionListener(new NewGroupListener(this));
    clienti1.add(gPlus, "wrap");
    clienti1.add(new JLabel(LangRoAll.client), "");
    clientsComboModel = new FilterableComboBoxModel(ClientLogic.getInstance()
        .getAllPersFiziceSorted());
    clienti = new XComboBox(clientsComboModel, true);
    // The prototype string fixes the combo's preferred width instead of letting the longest client
    // name size it.
    clienti.setPrototypeDisplayValue("111111111111111111111111111111111");
    clienti.addFocusListener(new ClientFieldFocusListener2(this));
    clienti1.add(clienti, "grow");

    JButton modClient = new JButton(LangRoAll.modifica);
    modClient.setMargin(buttonMargins);
    modClient.addActionListener(new EditSelectedClientListener(this,
        clientPanelProvider));
    clienti1.add(modClient, "");
    JButton addClientButton = new JButton("+");
    addClientButton.setMargin(buttonMargins);
    addClientButton.addActionListener(new NewClientListener(this,
        clientPanelProvider));
    clienti1.add(addClientButton, "wrap");
    sex = new JComboBox();

    clienti1.add(new JLabel("Adresa"), "");
    adresa = new JTextField(10);
    adresa.setEditable(false);
    clienti1.add(adresa, "grow, span 3");

    // completeazaIstoric
    clienti.addActionListener(new HistoryRefreshListener(this));

    clienti.requestFocus();
    clienti1.setBorder(new TitledBorder(LangRoAll.client));
    return clienti1;
  }

  private JPanel getPerioadaPanel() {
    JPanel durata = new JPanel(new MigLayout(""));

    JLabel startLabel = new JLabel("Sosire: ");
    // Both date fields use the Romanian short date format and a pull-down whose weeks start on
    // Monday. Both show a today button and accept no date before DateUtils.getStartOfCentury.
    _startDayTextField = new MDateEntryField(
        Formatters.SHORT_DATE_FORMAT_RO);
    _startDayTextField.setValue(new Date());
    _startDayTextField.setEditable(true);
    final MDefaultPullDownConstraints pmone = new MDefaultPullDownConstraints();
    pmone.firstDay = Calendar.MONDAY;
    pmone.changerStyle = 2;
    _startDayTextField.setConstraints(pmone);
    _startDayTextField.setToolTipText("Alege data sosire");
    _startDayTextField.setMinimum(DateUtils.getStartOfCentury());
    _startDayTextField.setShowTodayButton(true);
    JLabel stopLabel = new JLabel("Plecare: ");
    _stopDayTextField = new MDateEntryField(
        Formatters.SHORT_DATE_FORMAT_RO);
    _stopDayTextField.setValue(new Date());
    _stopDayTextField.setEditable(true);
    // The departure field gets its own constraints object rather than reusing the one built for
    // arrival.
    final MDefaultPullDownConstraints pmtwo = new MDefaultPullDownConstraints();
    pmtwo.firstDay = Calendar.MONDAY;
    pmtwo.changerStyle = 2;
    _stopDayTextField.setConstraints(pmtwo);
    _stopDayTextField.setToolTipText("Alege data plecare");
    _stopDayTextField.setMinimum(DateUtils.getStartOfCentury());
    _stopDayTextField.setShowTodayButton(true);

    numarPersoane = new JTextField(5);
    durata.add(startLabel);
    durata.add(_startDayTextField, "wrap");
    durata.add(stopLabel);
    durata.add(_stopDayTextField, "wrap");
    durata.add(new JLabel("Numar persoane:"));
    durata.add(numarPersoane, "growx,wrap");

    durata.setBorder(new TitledBorder("Sejur"));
    return durata;
  }

  private JPanel getTarifePanel() {
    // One ClientFormPanelProvider is shared by the agency edit and add buttons.
    ClientFormPanelProvider clientProvider = new ClientFormPanelProvider(this);

    JPanel tarifePanel = new JPanel(new MigLayout(""));
    tarifePanel.add(new JLabel("Tip Tarif"), "");
    produse = new JComboBox();
    // Holds tariff products; doStuff fills it only from the category named by
    // hotelCategorieTarife.
    tarifePanel.add(produse, "span 3, growx, wrap 10");

    tarifePanel.add(new JLabel("Agentie / Societate"), "");
    agentiiComboModel = new FilterableComboBoxModel(ClientLogic
        .getInstance().getAllPersJuridiceSorted());
    agentii = new XComboBox(agentiiComboModel, true);
    agentii.setPrototypeDisplayValue("111111111111111111111111111111111");
    agentii.addFocusListener(new AgentSelectAllFocusListener(this));
    tarifePanel.add(agentii, "span 3,growx,wrap 1");

    // The empty label fills the first column so the three buttons line up under the agency combo.
    tarifePanel.add(new JLabel());
    tarife = new JButton("Tarife");
    tarife.setMargin(buttonMargins);
    tarife.addActionListener(new EditRezervareEmptyActionListener(this));
    tarifePanel.add(tarife, "");
    modificaAgentie = new JButton(LangRoAll.modifica);
    modificaAgentie.setMargin(buttonMargins);
    modificaAgentie.addActionListener(new EditSelectedClientActionListener(
        this, clientProvider));
    tarifePanel.add(modificaAgentie, "");
    addAgentieButton = new JButton("+");
    addAgentieButton.setMargin(buttonMargins);
    addAgentieButton.addActionListener(new NewClientActionListener(this,
        clientProvider));
    tarifePanel.add(addAgentieButton, "wmax pref, wrap 10");

    tarifePanel.add(new JLabel(LangRoAll.promotie), "");
    promotie = new JComboBox();
    tarifePanel.add(promotie, "span 2,growx");
    promoNou = new JButton("+ (*)");
    promoNou.setMargin(buttonMargins);
    promoNou.addActionListener(new EditRezervareIdleActionListener(this));
    tarifePanel.add(promoNou, "wrap 10");

    tarifePanel.add(new JLabel("Tarif actual"), "");
    tarifActual1 = new JTextField(10);
    tarifePanel.add(tarifActual1, "");
    modificaTarifActual = new JButton(LangRoAll.modifica + " (*)");
    modificaTarifActual.setMargin(buttonMargins);
    // The label is set by enableTarifFields rather than here.
    blocheazaTarif = new JButton();
    blocheazaTarif.setMargin(buttonMargins);
    blocheazaTarif
        .addActionListener(new TarifBlockActionListener(this));
    tarifePanel.add(blocheazaTarif, "wrap");

    tarifePanel.setBorder(new TitledBorder("Tarif"));
    return tarifePanel;
  }

  private JPanel getServiciiPanel() {
    JPanel panel = new JPanel(new MigLayout());
    String[] columns = {"Serviciu", "Nr persoane"};
    // Two columns, both typed as String through Utils.getStringClass; ReservationTableModel
    // receives this panel.
    meseTm = new AbstractTM(columns, Utils.getStringClass(columns.length),
        new ReservationTableModel(this));
    meseTable = new JTable(meseTm);
    // Starts empty; doStuff, newRezervation and setToEdit load the real rows.
    meseTm.refresh(new Vector());
    // The services scroll pane has a fixed size of 200 by 100.
    panel.add(new JScrollPane(meseTable), "w 200!, h 100!");
    return panel;
  }

  public void setParent(JDialog parent2) {
    parent = parent2;

  }

  /**
   * Prepares the form for a new booking of the given rooms and dates. It replaces the room list
   * and reloads the services for calendar id -1. It clears the person count and both client and
   * agency combos, and selects the first promotion. A null or empty room list leaves every field
   * as it was.
   */
  public void newRezervation(java.util.Vector camere, Date startDate, Date stopDate) {
    if (camere != null && camere.size() > 0) {
      _startDayTextField.setValue(startDate);
      _stopDayTextField.setValue(stopDate);
      // Clearing before addAll replaces the previous selection instead of adding to it.
      camereSelectate.clear();
      camereSelectate.addAll(camere);
      meseTm.refresh(RezervariLogic.getInstance().getRezervariMeseViews(-1));
      refreshSelection();
      numarPersoane.setText("");
      promotie.setSelectedIndex(0);
      clienti.setSelectedItem(null);
      agentii.setSelectedItem(null);
    }
  }

  protected JPanel getButtonsPanel() {
    EditRezervarePanel editRezervare = this;
    JPanel buttons = new JPanel(new MigLayout());
    buttons.setBorder(new TitledBorder(LangRoAll.actiuni));
    factura = new JButton("Factura avans");
    factura.addActionListener(new NoOpActionListener(this));
    proforma = new JButton("Proforma avans");
    proforma.addActionListener(new IdleActionListener(this));
    salveaza = new JButton(LangRoAll.salveaza);
    // SaveReservationListener receives this panel in both arguments.
    salveaza.addActionListener(new SaveReservationListener(this,
        editRezervare));
    renunta = new JButton(LangRoAll.renunta);
    renunta.addActionListener(new CloseDialogListener(this));
    // Buttons appear in the order proforma, factura, salveaza, renunta, which differs from the
    // order they are created in.
    buttons.add(proforma);
    buttons.add(factura);
    buttons.add(salveaza);
    buttons.add(renunta, "wrap");
    return buttons;
  }

  /**
   * Joins the room labels with ", " into camereSelectateLabel. For rooms 101 and 102 the loop
   * builds "101, 102, " and the last two characters are cut, giving "101, 102". An empty list
   * gives an empty label.
   */
  private void refreshSelection() {
    String text = "";
    for (Iterator iter = camereSelectate.iterator(); iter.hasNext();) {
      ListaCamereView view = (ListaCamereView) iter.next();
      text += view.getLabel() + ", ";
    }
    if (text.length() > 0)
      text = text.substring(0, text.length() - 2);
    camereSelectateLabel.setText(text);
  }

  public void doStuff() {
    // Builds the components first; everything after this line needs the combos and models it
    // creates.
    display();
    ClientLogic clLogic = ClientLogic.getInstance();
    // Registers ClientDataListener and AgentDataListener on ClientLogic, under 41 and 42
    // respectively.
    clLogic.addListener(new ClientDataListener(this), 41);
    clLogic.addListener(new AgentDataListener(this), 42);

    // The two client models are refreshed with the same queries used when display built them.
    clientsComboModel.refresh(
        ClientLogic.getInstance().getAllPersFiziceSorted());
    agentiiComboModel.refresh(
        ClientLogic.getInstance().getAllPersJuridiceSorted());

    ComboUtils.replaceItemsForCombo(sex, RezervariLogic.getInstance()
        .buildSexItems(), false);
    ComboUtils.replaceItemsForCombo(promotie, PromotionLogic
        .getInstance().getPromotions());
    // aduce doar produsele din categoria de tarife configurata
    String ccats = VpConfig.getInstance().hotelCategorieTarife;
    Categorie cc = NomeclaturaLogic.getInstance().getCategoryByName(ccats);
    // If no category matches the configured name, produse stays empty.
    if (cc != null) {
      ComboUtils.replaceItemsForCombo(produse, NomeclaturaLogic.getInstance().getProductsForCategorie(cc), false);
    }

    meseTm.refresh(RezervariLogic.getInstance().getRezervariMeseViews(-1));
    ComboUtils.replaceItemsForCombo(grup, RezervariLogic.getInstance().getAllActiveGroups());
    // Applies the current tariff state to the freshly built controls.
    enableTarifFields(tarifFieldsEnabled);

  }

  /**
   * Seteaza modelul din baza de date pe timp de modificare
   */
  public void setToEdit(java.util.Vector camere, ListaCamereCell cell) {
    // Loads an existing reservation from the cell into the form. The order is dates, client with
    // its history, calendar id with its services, product, promotion, person count, tariff and
    // agency, then the rooms.
    _startDayTextField.setValue(cell.getStart());
    _stopDayTextField.setValue(cell.getStop());
    Client c = cell.getClient();
    clienti.setSelectedItem(c);
    // History is loaded only for a non-null client; otherwise comentarii keeps whatever text it
    // already had.
    if (c != null) {
      completeIstoric(c.getId());
    }
    idCalendar = cell.getIdCalendar();
    meseTm.refresh(RezervariLogic.getInstance().getRezervariMeseViews(idCalendar));
    Product p = NomeclaturaLogic.getInstance().getProductById(cell.getIdProduct());
    produse.setSelectedItem(p);
    int idPromo = cell.getIdPromotion();
    // A promotion id of 0 or below selects the first promotion entry instead of looking one up.
    if (idPromo > 0) {
      Promotion pm = PromotionLogic.getInstance().getPromotionById(idPromo);
      promotie.setSelectedItem(pm);
    } else
      promotie.setSelectedIndex(0);
    RezervareBean rezBean = cell.getInfo();
    numarPersoane.setText(rezBean.getNumarPersoane() + "");
    tarifActual1.setText(Utils
        .getString2Decimals(rezBean.getTarif()));

    int idAgentie = rezBean.getIdAgentie();
    // An agency id of 0 or below clears the agency combo.
    if (idAgentie > 0) {
      Client agent = ClientLogic.getInstance().getClientById(idAgentie);
      agentii.setSelectedItem(agent);
    } else {
      agentii.setSelectedItem(null);
    }

    // The room list is replaced, not extended, before the label is rebuilt.
    camereSelectate.clear();
    camereSelectate.addAll(camere);
    refreshSelection();

    // Reapplies tarifFieldsEnabled so the tariff block matches the current state after loading.
    enableTarifFields(tarifFieldsEnabled);

  }

  void enableTarifFields(boolean enable) {
    // Turns every tariff control and the services table on or off together. The block button is
    // not disabled here, only relabelled.
    numarPersoane.setEnabled(enable);
    agentii.setEnabled(enable);
    promotie.setEnabled(enable);
    produse.setEnabled(enable);
    modificaAgentie.setEnabled(enable);
    tarife.setEnabled(enable);
    addAgentieButton.setEnabled(enable);
    promoNou.setEnabled(enable);
    modificaTarifActual.setEnabled(enable);
    tarifActual1.setEnabled(enable);
    meseTable.setEnabled(enable);
    if (enable)
      blocheazaTarif.setText(BLOCHEAZA_TEXT);
    else
      blocheazaTarif.setText(DEBLOCHEAZA_TEXT);
  }
}
