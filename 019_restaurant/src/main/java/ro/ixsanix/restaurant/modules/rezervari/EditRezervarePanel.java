/*
 * Builds and drives the Swing form for creating, editing and checking in hotel reservations, with
 * client, period, rooms, rate, services and client-comment history. The list panel either hands
 * over a room selection through setRoomsAndDates or an existing reservation through
 * loadReservation, and doStuff fills the combos and the client model. The Save and Checkin buttons
 * both run save, which validates the form through a chain of early returns, may ask for
 * receptionist or admin logins, stores the data through ReservationManager and then resets the
 * form with clearForm. Fields such as rooms, reservationId, status and the loaded timestamps are
 * shared state between these steps, and clearForm hands control back to the parent list.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import mseries.Calendar.MDefaultPullDownConstraints;
import mseries.ui.MDateEntryField;

import ro.ixsanix.acces.contracte.ContracteLogic;
import ro.ixsanix.clienti.BiCi;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.clienti.gui.ClientEditDialog;
import ro.ixsanix.clienti.gui.ClientEditPanelProvider;
import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;
import ro.ixsanix.clienti.gui.PersJuridicaAddEditPanel;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ReflectedJPanel;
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

/**
 * This is the big big panel we use for editing reservations
 */
public class EditRezervarePanel extends ReflectedJPanel implements CleanupRequired
{
  /**
   * Filled in doStuff with the products of the nomenclature section named by the hotel rate
   * setting; save reads the selected Product's id as the rate.
   */
  private JComboBox productCombo;
  /**
   * Index 0 is the "all" entry (see loadReservation); save sends promotion id -1 when that entry
   * is selected.
   */
  private JComboBox promotionCombo;
  private JComboBox sexCombo;


  /**
   * Filterable client selector backed by clientModel; its selection drives the comment history and
   * is the client that save stores.
   */
  private XComboBox clientCombo;
  private MDateEntryField arrivalDateField;
  private MDateEntryField departureDateField;
  /**
   * Vector of ReservationDraft objects for the selected rooms; save and the print buttons use
   * element 0 when a single room is needed.
   */
  private Vector rooms;
  private JLabel roomsLabel;
  private JTextField addressField;
  private JTextArea historyArea;
  /**
   * -1 marks a reservation that has not been saved yet, so save creates instead of updating.
   */
  private int reservationId = -1;
  /**
   * Status of the loaded reservation, or -1 for a new one; save treats 6 as history (read only)
   * and 4 or 5 as already checked in.
   */
  private int status = -1;
  private FilterableComboBoxModel clientModel;
  private JTable servicesTable;
  /**
   * Table model of ReservationProduct rows; its data vector is passed to the save calls, and the
   * persons column is edited in place.
   */
  private AbstractTM servicesModel;

  private JButton saveButton;
  private JButton printTreatmentButton;
  private JButton cancelButton;
  private JButton checkinButton;
  private JButton printTableCardButton;

  // we use these to see if data has changed
  // from the previous state when checking
  // in a reservation
  private Timestamp departureTimestamp;
  private Timestamp arrivalTimestamp;
  private Client client;
  private RezervariPanel parentPanel;

  /**
   * The parent must be set before buildLayout, because clearForm (reached through the Cancel
   * button) calls parentPanel.showList.
   */
  public EditRezervarePanel(RezervariPanel parent)
  {
    this.parentPanel = parent;
    buildLayout();
  }

  /**
   * Returns the form to its new-reservation state: no rooms, id and status -1, both dates today,
   * no client and the first gender entry, then switches the parent back to its list; the cached
   * timestamps and client are dropped so the checked-in change checks in save do not fire on the
   * next reservation.
   */
  private void clearForm()
  {
    rooms = null;
    reservationId = -1;
    setActionsEnabled(false);
    status = -1;
    arrivalDateField.setValue(new Date());
    departureDateField.setValue(new Date());

    clientCombo.setSelectedItem(null);
    sexCombo.setSelectedIndex(0);
    departureTimestamp = null;
    arrivalTimestamp = null;
    client = null;
    parentPanel.showList();
  }

  /**
   * Only Save, Cancel and Checkin are toggled; the two print buttons stay usable while the form is
   * empty.
   */
  private void setActionsEnabled(boolean enable)
  {
    saveButton.setEnabled(enable);
    cancelButton.setEnabled(enable);
    checkinButton.setEnabled(enable);
  }

  /**
   * Takes a fresh room selection for a new reservation; an empty or null vector is stored but
   * leaves buttons, dates and labels as they were. The services table is reloaded with the same id
   * -1 query doStuff uses for a form with no reservation.
   */
  public void setRoomsAndDates(Vector rooms, Date arrival, Date departure)
  {
    this.rooms = rooms;
    if (rooms != null && rooms.size() > 0)
    {
      setActionsEnabled(true);
      updateRoomsLabel();
      arrivalDateField.setValue(arrival);
      departureDateField.setValue(departure);
      servicesModel.refresh(ReservationManager.getInstance().getReservationProducts(-1));
    }
  }

  /**
   * Fills the form from a stored reservation and keeps start, stop and client so save can detect
   * changes on a checked-in stay; c must not be null, since its id is used to load the comment
   * history.
   */
  public void loadReservation(Vector rooms,
                              int id,
                              Client c,
                              Timestamp start,
                              Timestamp stop,
                              int status,
                              int productId,
                              int promotionId,
                              int genderId)
  {
    this.departureTimestamp = stop;
    this.arrivalTimestamp = start;
    this.client = c;
    this.rooms = rooms;
    this.reservationId = id;
    clientCombo.setSelectedItem(client);
    arrivalDateField.setValue(start);
    departureDateField.setValue(stop);
    this.status = status;
    String genderStr = ReservationManager.getInstance().getGenderLabel(genderId);
    sexCombo.setSelectedItem(genderStr);

    Product p = NomeclaturaLogic.getInstance().getProductById(productId);
    productCombo.setSelectedItem(p);
    if (promotionId > 0)
    {
      Promotion promo = PromotionLogic.getInstance().getPromotionById(promotionId);
      promotionCombo.setSelectedItem(promo);
    }
    else // ALL
    {
      promotionCombo.setSelectedIndex(0);
    }

    updateRoomsLabel();
    loadComments(client.getId());
    servicesModel.refresh(ReservationManager.getInstance().getReservationProducts(id));
    setActionsEnabled(true);
  }



  /**
   * Lays out details (two grid columns) and history (one column) side by side, with the actions
   * row spanning all three below it; weighty 0 on that row keeps the buttons at their natural
   * height while the upper panels take the spare space.
   */
  private void buildLayout()
  {
    setLayout(new GridBagLayout());
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.anchor = GridBagConstraints.CENTER;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets(2, 2, 2, 2);

    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 2;
    add(buildDetailsPanel(), gridBagConstraints);   // left panel
    gridBagConstraints.gridx += 2;
    gridBagConstraints.gridwidth = 1;
    add(buildHistoryPanel(), gridBagConstraints);   // right panel
    gridBagConstraints.gridy++;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.weighty = 0;
    gridBagConstraints.weightx = 1.0;
    add(buildActionsPanel(), gridBagConstraints);
  }

  /**
   * Joins the draft names with ", ", for example rooms A and B give "A, B"; rooms must not be null
   * here.
   */
  private void updateRoomsLabel()
  {
    String txt = "";
    for (int i = 0; i < rooms.size(); i++)
    {
      ReservationDraft rd = (ReservationDraft) rooms.elementAt(i);
      txt += rd.getName();
      if (i < rooms.size() - 1)
      {
        txt += ", ";
      }
    }
    roomsLabel.setText(txt);
  }

  /**
   * Loads the data the form needs and must run after construction, because it uses clientModel and
   * servicesModel created by buildLayout. The product combo is left untouched when the configured
   * hotel section is not found.
   */
  public void doStuff()
  {
    ComboUtils.replaceItemsForCombo(promotionCombo, PromotionLogic.getInstance().getPromotions());
    String nomenclatureSectionName = VpConfig.getInstance().hotelSectieTarife;
    Sectie hotelSectie = NomeclaturaLogic.getInstance().getSectieByName(nomenclatureSectionName);
    if (hotelSectie != null)
    {
      ComboUtils.replaceItemsForCombo(productCombo, NomeclaturaLogic.getInstance().getProductsForSectie(hotelSectie), false);
    }
    ClientLogic cl = ClientLogic.getInstance();
    // refresh the client list when either kind of client changes
    cl.addListener(new EventListener()
    {
      public String getName()
      {
        return "EditRezervare_persJuridice";
      }

      public void dataChanged()
      {
        clientModel.refresh(ClientLogic.getInstance().getAllClientsSorted());
      }
    }, 42);

    cl.addListener(new EventListener()
    {
      public String getName()
      {
        return "EditRezervare_persFizice";
      }

      public void dataChanged()
      {
        clientModel.refresh(ClientLogic.getInstance().getAllClientsSorted());
      }
    }, 41);

    clientModel.refresh(ClientLogic.getInstance().getAllClientsSorted());
    servicesModel.refresh(ReservationManager.getInstance().getReservationProducts(-1));

    ComboUtils.replaceItemsForCombo(sexCombo, ReservationManager.getInstance().getGenderLabels(), false);
  }


  /**
   * Shared by Save (makeCheckin false) and Checkin (makeCheckin true). Each failed check shows a
   * dialog and returns early, leaving the form as typed, except the no-room case, which also
   * clears it. Only a completed save prints the optional forms and then calls clearForm.
   */
  private void save(boolean makeCheckin, Component parent)
  {
    // An empty selection cannot be saved; the form is cleared, which also sends the user back to
    // the list.
    if (rooms.size() < 1)
    {
      DialogUtils.errorDialog(parent,
          "Selectati cel putin o camera",
          LangRoAll.nuPotContinua);
      clearForm();
      return;
    }
    // Check-in works on a single room, so a multi-room selection can be saved as a reservation but
    // not checked in.
    if (makeCheckin && rooms.size() > 1)
    {
      DialogUtils.errorDialog(parent,
          "Nu putem efectua checkin pe mai multe camere odata.",
          LangRoAll.nuPotContinua);
      return;
    }


    // Status 6 is the history state in which nothing may be changed.
    switch (status)
    {
      case 6: // history
        DialogUtils.errorDialog(parent,
            "Nu puteti modifica in istoric",
            LangRoAll.nuPotContinua);
        return;
    }

    try
    {
      Date arrival = arrivalDateField.getValue();
      Date departure = departureDateField.getValue();
      // Arrival is set to 12:00:00.000 and departure to 11:59:59.999, so the stay must span at
      // least one night: arrival and departure on the same day give 12:00 after 11:59:59.999 and
      // are refused, while arrival on the 3rd and departure on the 4th pass.
      arrival = DateUtils.setTimeToDate(arrival, 12, 0, 0, 0);
      departure = DateUtils.setTimeToDate(departure, 11, 59, 59, 999);
      // The date fields throw ParseException on unreadable text, which is caught at the end of the
      // method and leaves the form filled.
      if (arrival.after(departure))
      {
        DialogUtils.errorDialog(parent,
            "Data de stop trebuie sa fie mai mare decat data de start",
            LangRoAll.nuPotContinua);
        return;
      }

      Client cl = (Client) clientCombo.getSelectedItem();
      if (cl == null)
      {
        DialogUtils.errorDialog(parent,
            "Alegeti clientul",
            LangRoAll.nuPotContinua);
        return;
      }
      int foreignKey = cl.getId();
      String comments = "";
      Timestamp timestampArrival = new Timestamp(arrival.getTime());
      Timestamp timestampDeparture = new Timestamp(departure .getTime());
      // The current reservationId is passed so the reservation being edited is not reported as
      // overlapping with itself; a non-null result is an HTML list of conflicts built with the
      // given item separator.
      String conflict = ReservationManager.getInstance().checkOverlaps(rooms, timestampArrival, timestampDeparture, reservationId, "<br><li>");
      if (conflict != null)
      {
        DialogUtils.htmlOKDialog(parent, conflict, LangRoAll.nuPotContinua);
        return;
      }
      Product r = (Product) productCombo.getSelectedItem();
      int productId = r.getId();
      int promotionId = -1;
      // Any entry other than the "all" entry at index 0 is read as a Promotion; otherwise
      // promotionId stays -1.
      if (ComboUtils.anythingButAllSelected(promotionCombo))
      {
        Promotion p = (Promotion) promotionCombo.getSelectedItem();
        promotionId = p.getId();
      }
      Vector products = servicesModel.getData();
      int receptionerId  = -1;
      if (makeCheckin)
      {
        // Check-in is refused for statuses 4, 5 and 6; for any other status the rooms must be free
        // of open orders and a receptionist must log in, and that receptionist's id is sent with
        // the save.
        switch (status)
        {
          case 4:
          case 5:
          case 6:
            DialogUtils.errorDialog(parent,
                "Nu pot efectua Checkin.",
                LangRoAll.nuPotContinua);
            return ; // don't clear
          default:
            // An empty message means no room was reported busy; Validators.correctString decides
            // whether the message counts as text.
            String conflicts = getOccupiedRoomsMessage(rooms);
            if (Validators.correctString(conflicts))
            {
              DialogUtils.errorDialog(parent,
                  conflicts, LangRoAll.nuPotContinua);
              return ; // don't clear

            }
            User usr = UsersLogic.getInstance().requestReceptionerLogin(GuiUtils.currentFrame,
                VpConfig.getInstance().allowPasswords,
                true);
            if (usr == null)
            {
              DialogUtils.errorDialog(parent,
                  "Receptioner invalid",
                  LangRoAll.nuPotContinua);
              return ; // don't clear
            }
            receptionerId = usr.getId();
        }
      }

      // check data intoarcere
      if (status == 4
          || status == 5)
      {
        // Applies only to a stay in status 4 or 5. Moving the departure earlier than the loaded
        // departure needs a confirmation and, when the checkout setting asks for it, an admin
        // login that is written to the user log; declining or a failed login stops the save.
        if (departureTimestamp != null && timestampDeparture.before(departureTimestamp))
        {
          if (DialogUtils.confirmDialog(parent, "Micsoram data de checkout", LangRoAll.confirmare))
          {
            // check for special password if necessary
            if (VpConfig.getInstance().hotelPasswordForCheckoutModifyInMinus)
            {
              User admin = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
              if (admin == null)
              {
                DialogUtils.errorDialog(parent,
                    "Operatia necesita autorizare",
                    LangRoAll.nuPotContinua);
                return ; // don't clear has data
              }
              else
              {
                UsersLogic.getInstance().addUserLogCommit(admin.getId(),
                    "Modificare cazare checkout in minus");
              }
            }
          }
          else
          {
            DialogUtils.errorDialog(parent,
                "Operatie anulata",
                LangRoAll.nuPotContinua);
            return ; // don't clear has data
          }
        }
        // check client check in data modifications
        if ((client != null && !client.equals(cl)) ||
            (arrivalTimestamp != null && !timestampArrival.equals(arrivalTimestamp))
            )
        {
          // Reached when the selected client differs from the loaded one or the arrival differs
          // from the loaded arrival; the same confirm, optional admin login and log entry apply,
          // under the check-in details setting.
          if (DialogUtils.confirmDialog(parent, "Modificam detalii checkin", LangRoAll.confirmare ))
          {
            if (VpConfig.getInstance().hotelPasswordForCheckinModifyDetails)
            {
              User admin = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
              if (admin == null)
              {
                DialogUtils.errorDialog(parent,
                    "Operatia necesita autorizare",
                    LangRoAll.nuPotContinua);
                return ; // don't clear has data
              }
              else
              {
                UsersLogic.getInstance().addUserLogCommit(admin.getId(),
                    "Modificare detalii checkin");
              }
            }
          }
          else
          {
            DialogUtils.errorDialog(parent,
                "Operatie anulata",
                LangRoAll.nuPotContinua);
            return ; // don't clear the form

          }
        }
      }
      else // not checked in
      {
        // For a reservation not yet checked in, checking in is expected on the current day.
        if (makeCheckin)
        {
          // check arrival date: checkin should be made now
          Date now = DateUtils.setTimeToDate(new Date(), 12, 0, 0, 0);
          // Both sides are normalized by the same 12:00 call, so they match only when the arrival
          // is today; any other day needs a confirmation and, under the not-today setting, an
          // admin login.
          if (timestampArrival.getTime() != now.getTime())
          {
            if (DialogUtils.confirmDialog(parent, "Data de start checkin este diferita de data curenta. Continuam", LangRoAll.confirmare))
            {
              if (VpConfig.getInstance().hotelPasswordForCheckInNotToday)
              {
                User admin = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
                if (admin == null)
                {
                  DialogUtils.errorDialog(parent,
                      "Operatia necesita autorizare",
                      LangRoAll.nuPotContinua);
                  return ; // don't clear has data
                }
                else
                {
                  UsersLogic.getInstance().addUserLogCommit(admin.getId(),
                      "Data checkin diferita de data curenta");
                }
              }
            }
            else
            {
              DialogUtils.errorDialog(parent,
                  "Operatie anulata",
                  LangRoAll.nuPotContinua);
              return ; // don't clear the form
            }
          }
        }
      }
      // save in status reserved or checked in
      String str = (String) sexCombo.getSelectedItem();
      // The gender label shown in the combo is turned back into its id for storage.
      int sexId = ReservationManager.getInstance().getGenderIdFromLabel(str);
      // An existing reservation is updated through its first room only; the last flag tells the
      // manager whether the stay was already in status 4 or 5.
      if (reservationId != -1) // update
      {
        ReservationDraft rd = (ReservationDraft) rooms.get(0);
        // The draft's person count is passed, along with the services table data and the
        // receptionist id (-1 unless a check-in login happened).
        ReservationManager.getInstance().updateReservation(reservationId, timestampArrival, timestampDeparture,
            foreignKey, productId, promotionId, products, makeCheckin, receptionerId,
            rd.getPersonCount(),
            (status == 5 ||
            status == 4),
            sexId);
      }
      else // save
      {
        // Stops at the first service row with more than zero persons; such rows require a single
        // room, so a multi-room selection with one is refused before anything is written.
        boolean needsSingleRoom = false;
        for (int i = 0; i < products.size() && !needsSingleRoom; i++)
        {
          ReservationProduct rp = (ReservationProduct) products.elementAt(i);
          if (rp.getPersons() > 0)
          {
            needsSingleRoom = true;
          }
        }
        // The error dialog is parented on parentPanel here, unlike the earlier checks that use the
        // parent argument.
        if (needsSingleRoom && rooms.size() > 1)
        {
          DialogUtils.errorDialog(parentPanel,
              "Selectia mesei se face pe o singura camera",
              LangRoAll.nuPotContinua);
          return;
        }

        // Several rooms are saved together without the services list; a single room is saved with
        // its draft and the services table data.
        if (rooms.size() > 1) // multiple rooms
        {
          ReservationManager.getInstance().saveReservations(rooms, comments, foreignKey, timestampArrival, timestampDeparture,
              productId, promotionId, makeCheckin, receptionerId, sexId);
        }
        else
        {

          ReservationDraft rd = (ReservationDraft) rooms.get(0);
          ReservationManager.getInstance().saveReservation(rd, comments, foreignKey, timestampArrival, timestampDeparture,
              productId, promotionId, products, makeCheckin, receptionerId, sexId);
        }
      }

      // After a check-in, and only when the print-at-check-in setting is on, the user is asked
      // about each form separately and printForms runs once if either answer is yes.
      if (makeCheckin && VpConfig.getInstance().hotelPrintFisaClientAtCheckIn)
      {
        // ask to print registration card
        boolean askToPrint;
        boolean printFisaTratament;
        boolean printLegitimatie;
        printFisaTratament = DialogUtils.confirmDialog(parentPanel,
            "Tiparim fisa tratament",
            LangRoAll.confirmare);
        printLegitimatie = DialogUtils.confirmDialog(parentPanel,
              "Tiparim legitimatie masa",
              LangRoAll.confirmare);

        // printForms reads the date fields and reservationId, so printing must happen before
        // clearForm resets them; reservationId is still -1 here after checking in a reservation
        // that was just created.
        askToPrint = printFisaTratament || printLegitimatie;
        if (askToPrint)
       {
         printForms(cl, ((ReservationDraft)rooms.get(0)).getName(), printFisaTratament, printLegitimatie);
       }
      }



      // Reached only after a completed save; every validation failure above returns without
      // clearing.
      clearForm();
    }
    catch (ParseException e)
    {
      // Reached when either date field cannot parse its text.
      DialogUtils.errorDialog(parent,
          "Data incorecta",
          LangRoAll.nuPotContinua);
      return ; // don't clear the form
    }
  }

  /**
   * Builds one " Camera <label> ocupata; " fragment per room whose table has an open order at
   * RestLogic; an empty string means no room is busy.
   */
  private String getOccupiedRoomsMessage(Vector rooms)
  {
    String str = "";
    for (int i = 0; i < rooms.size(); i++)
    {
      ReservationDraft draft = (ReservationDraft) rooms.elementAt(i);
      int tableId = draft.getPersonCount();
      Table rt = RestLogic.getInstance().getTableById(tableId);
      if (RestLogic.getInstance().getOpenOrderAtTable(rt) != null)
      {
        str += " Camera " + rt.getLabel() + " ocupata; ";
      }
    }
    return str;
  }

  /**
   * Creates the five action buttons in one row; setActionsEnabled at the end needs saveButton,
   * cancelButton and checkinButton already built, so it must stay after them.
   */
  private JPanel buildActionsPanel()
  {
    // The panel itself is used as the parent of the dialogs opened by the buttons.
    EditRezervarePanel parent = this;
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints g = new GridBagConstraints();
    g.fill = GridBagConstraints.BOTH;
    g.anchor = GridBagConstraints.CENTER;
    g.insets = new Insets(2, 2, 2, 2);
    g.weightx = 1.0;
    g.gridx = 0;
    g.gridy = 0;



    saveButton = new JButton(LangRoAll.salveaza);
    saveButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Save keeps the reservation in its current state; Checkin below runs the same path with
        // makeCheckin true.
        save(false, parent);
      }
    });
    panel.add(saveButton, g);

    g.gridx++;
    checkinButton = new JButton("Checkin");
    checkinButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        save(true, parent);
      }
    });
    panel.add(checkinButton, g);

    g.gridx++;
    cancelButton = new JButton(LangRoAll.renunta);
    cancelButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        clearForm();
      }
    });
    panel.add(cancelButton, g);


    g.gridx++;
    printTreatmentButton = new JButton("Tipareste fisa tratament");
    printTreatmentButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Needs a selected client. With rooms, the first room's name is printed and the status
        // must be 4 or 5; without rooms, a second confirmation allows printing with "-" as room
        // name.
        Client pers = (Client) clientCombo.getSelectedItem();
        if (pers != null)
        {
          if (DialogUtils.confirmDialog(parent,
              "Tiparim fisa tratament",
              LangRoAll.confirmare))
          {
            String tableName = "-";
            if (rooms != null && rooms.size() > 0)
            {
              ReservationDraft rd = (ReservationDraft) rooms.get(0);
              tableName = rd.getName();
              // only check status if we have a room
              if (status != 4
                  && status != 5)
              {
                DialogUtils.errorDialog(parent, "Nu pot tipari fisa tratament. Status incorect.", LangRoAll.nuPotContinua);
              }
              else
              {
                printForms(pers, tableName, true, false);
              }

            }
            else
            {
              if (DialogUtils.confirmDialog(parent,
              "Tiparim fisa tratament fara cazare",
              LangRoAll.confirmare))
              {
                printForms(pers, tableName, true, false);
              }
            }
          }
        }
      }
    });
    panel.add(printTreatmentButton, g);

    g.gridx++;
    printTableCardButton = new JButton("Tipareste legitimatie masa");
    printTableCardButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Same rules as the treatment-sheet button, printing the meal card instead.
        Client pers = (Client) clientCombo.getSelectedItem();
        if (pers != null)
        {
          if (DialogUtils.confirmDialog(parent,
          "Tiparim legitimatie masa",
          LangRoAll.confirmare))
          {
            String tableName = "-";
            if (rooms != null && rooms.size() > 0)
            {
              ReservationDraft rd = (ReservationDraft) rooms.get(0);
              tableName = rd.getName();
              if (status != 4
              && status != 5)
              {
                DialogUtils.errorDialog(parent, "Nu pot tipari legitimatie masa. Status incorect.", LangRoAll.nuPotContinua);
              }
              else
              {
                printForms(pers, tableName, false, true);
              }
            }
            else
            {
              if (DialogUtils.confirmDialog(parent,
              "Tiparim legitimatie masa fara cazare",
              LangRoAll.confirmare))
              {
                printForms(pers, tableName, false, true);
              }

            }
          }
        }
      }
    });
    panel.add(printTableCardButton, g);

    panel.setBorder(new TitledBorder(LangRoAll.actiuni));
    setActionsEnabled(false);
    return panel;
  }

  /**
   * Prints the treatment sheet and/or the meal card for the client, using the form's current
   * dates. The identifier is the CNP of the linked identity document for a natural person (left
   * empty when none is found) and the CUI otherwise. A date parse error is only logged, and
   * nothing is printed.
   */
  private void printForms(Client pers, String roomName, boolean printFT, boolean printLM)
  {
    Date arrivalDate = null;
    Date departureDate = null;
    try
    {
      arrivalDate = arrivalDateField.getValue();
      departureDate = departureDateField.getValue();

      String cGP = "";
      if (pers instanceof ClientPersFizica)
      {
        int idBuletin = ((ClientPersFizica) pers).getIdBuletin();
        BiCi bc = ClientLogic.getInstance().getBiCiById(idBuletin);
        if (bc != null)
        {
          cGP = bc.getCnp();
        }

      }
      else
      {
        cGP = ((ClientPersJuridica) pers).getCui();
      }
      // A single sheet number is requested for reservationId and shared by both forms printed in
      // this call.
      int nrFisa = ReservationManager.getInstance().getOrCreateFisaNumber(reservationId);
      if (printFT)
      {
        ReservationManager.getInstance().printFisaTratament(nrFisa,
            new Date(),
            roomName,
            pers.toString(),
            cGP,
            arrivalDate,
            departureDate,
            pers.getId()
            );
      }
      if (printLM)
      {
        ReservationManager.getInstance().printLegitimatieMasa(nrFisa,
                new Date(),
                roomName,
                pers.toString(),
                cGP,
                arrivalDate,
                departureDate,
                pers.getId()
                );
      }
    }
    catch (ParseException e)
    {
      Logger.logException(this, e);
    }
  }

  private JPanel buildHistoryPanel()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints g = new GridBagConstraints();
    g.fill = GridBagConstraints.BOTH;
    g.anchor = GridBagConstraints.CENTER;
    g.insets = new Insets(2, 2, 2, 2);
    g.weightx = 1.0;
    g.weighty = 1.0;

    g.gridx = 0;
    g.gridy = 0;

    // Read-only; loadComments replaces its whole text each time the client changes or a comment is
    // added.
    historyArea = new JTextArea();
    historyArea.setText("");
    historyArea.setEditable(false);
    panel.add(new JScrollPane(historyArea,
        JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
        JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS), g);

    g.weighty = 0;
    g.gridy++;
    panel.add(buildCommentPanel(), g);
    panel.setBorder(new TitledBorder("Istoric"));
    return panel;
  }

  /**
   * Shows all comments for the client, each followed by a blank line, "----" and another blank
   * line; clientCombo passes -1 when no real client is selected.
   */
  private void loadComments(int persId)
  {
    StringBuffer sb = new StringBuffer();
    Vector v = ContracteLogic.getInstance().getComments(persId);
    for (int i = 0; i < v.size(); i++)
    {
      sb.append((String) v.elementAt(i));
      sb.append("\n\n----\n\n");
    }
    historyArea.setText(sb.toString());
  }

  /**
   * Stacks client, period, rooms, rate and services panels; only the services panel has weighty 1,
   * so it takes the spare height.
   */
  private JPanel buildDetailsPanel()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints g = new GridBagConstraints();
    g.fill = GridBagConstraints.BOTH;
    g.anchor = GridBagConstraints.CENTER;
    g.insets = new Insets(2, 2, 2, 2);
    g.gridwidth = 1;
    g.weightx = 1.0;
    g.weighty = 1.0;

    g.gridx = 0;
    g.gridy = 0;

    g.weighty = 0;
    panel.add(buildClientPanel(), g);
    g.gridy++;
    g.weighty = 0;
    panel.add(buildPeriodPanel(), g);
    g.gridy++;
    g.weighty = 0;
    panel.add(buildRoomsPanel(), g);
    g.gridy++;
    g.weighty = 0;
    panel.add(buildRatePanel(), g);
    g.gridy++;
    // The services table is the only part of this column that grows.
    g.weighty = 1.0;
    panel.add(buildServicesPanel(), g);
    panel.setBorder(new TitledBorder(LangRoAll.detalii));
    return panel;
  }

  private JPanel buildClientPanel()
  {
    EditRezervarePanel owner = this;
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints g = new GridBagConstraints();
    g.fill = GridBagConstraints.HORIZONTAL;
    g.anchor = GridBagConstraints.CENTER;
    g.insets = new Insets(2, 2, 2, 2);
    g.gridwidth = 1;
    g.weightx = 1.0;
    g.weighty = 1.0;


    JButton button = new JButton("OK");
    g.gridx = 0;
    g.gridy = 0;
    panel.add(new JLabel(LangRoAll.client), g);
    g.gridx++;

    // Created here from the sorted client list; doStuff and its listeners refresh the same model
    // later.
    clientModel = new FilterableComboBoxModel(ClientLogic.getInstance().getAllClientsSorted());

    clientCombo = new XComboBox(clientModel, true);
    // The long prototype value fixes the combo's preferred width, so it does not resize with the
    // selected client's name.
    clientCombo.setPrototypeDisplayValue("111111111111111111111111111111111");
    // Selecting all text on focus lets typing replace the current filter text instead of appending
    // to it.
    clientCombo.addFocusListener(new FocusListener()
    {
      public void focusGained(FocusEvent e)
      {
        // select all text
        clientCombo.selectAllText();
      }

      public void focusLost(FocusEvent e)
      {
        // do nothing
      }
    });
    panel.add(clientCombo, g);
    g.gridx++;
    g.weightx = 0;
    JButton btn = new JButton("+");
    btn.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // A yes answer means a natural person; the dialog receives the inverse flag, so no opens
        // it for a legal person.
        boolean isPersFizica = DialogUtils.confirmDialog(owner,
            LangRoAll.adaugamPersFizica, LangRoAll.persFizicaJuridica);

        ClientEditPanelProvider pp = new ClientEditPanelProvider() {

          public PersFizicaAddEditPanel getPfPanel()
          {
            return new PersFizicaAddEditPanel();
          }

          public PersJuridicaAddEditPanel getPjPanel()
          {
            return new PersJuridicaAddEditPanel();
          }
        };

        new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), null, !isPersFizica, pp);
      }
    });
    panel.add(btn, g);

    g.weightx = 1.0;
    g.gridy++;
    g.gridx = 0;
    panel.add(new JLabel("Sex"), g);
    g.gridx++;
    g.gridwidth = 2;
    sexCombo = new JComboBox();
    panel.add(sexCombo, g);

    g.gridwidth = 1;
    g.weightx = 1.0;
    g.gridy++;
    g.gridx = 0;
    panel.add(new JLabel("Adresa"), g);
    g.gridx++;
    g.gridwidth = 2;
    addressField = new JTextField(10);
    addressField.setEditable(false);
    panel.add(addressField, g);

    // Each selection change reloads the history for the chosen client, or with -1 when the "all"
    // entry or nothing is selected.
    clientCombo.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        if (ComboUtils.anythingButAllSelected(clientCombo))
        {
          Client c = (Client) clientCombo.getSelectedItem();
          loadComments(c.getId());
        }
        else
        {
          loadComments(-1);
        }
      }
    });
    clientCombo.requestFocus();
    panel.setBorder(new TitledBorder(LangRoAll.client));
    return panel;
  }

  private JPanel buildCommentPanel()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints g = new GridBagConstraints();
    g.fill = GridBagConstraints.HORIZONTAL;
    g.anchor = GridBagConstraints.CENTER;
    g.insets = new Insets(2, 2, 2, 2);
    g.weightx = 1.0;
    g.weighty = 1.0;
    g.gridx = 0;
    g.gridy = 0;
    JButton button = new JButton("Adauga comentarii");
    button.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Only a valid, non-empty comment is stored, prefixed with the current date and time. A
        // client must be selected first.
        Client c =
          (Client) clientCombo.getSelectedItem();
        if (c == null)
        {
          DialogUtils.errorDialog(EditRezervarePanel.this,
              "Alegeti clientul",
              LangRoAll.nuPotContinua);
          return;
        }
        String comment =
          DialogUtils.inputDialog(GuiUtils.currentFrame, "", "Comentariu despre client");
        if (Validators.correctString(comment))
        {
          String s = Formatters.DATE_AND_TIME_FORMAT.format(new Date());
          ContracteLogic.getInstance().addComment
            (s + ": "+ comment, c.getId());
          loadComments(c.getId());
        }
      }
    });
    panel.add(button);
    return panel;
  }

  private JPanel buildRoomsPanel()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints g = new GridBagConstraints();
    g.fill = GridBagConstraints.HORIZONTAL;
    g.anchor = GridBagConstraints.CENTER;
    g.insets = new Insets(2, 2, 2, 2);
    g.weightx = 1.0;
    g.weighty = 1.0;
    g.gridx = 0;
    g.gridy = 0;
    g.gridx = 0;
    g.gridy = 0;
    panel.add(new JLabel("Camere"), g);
    g.gridx++;
    roomsLabel = new JLabel("");
    panel.add(roomsLabel, g);
    panel.setBorder(new TitledBorder(LangRoAll.selectie));
    return panel;
  }

  private JPanel buildServicesPanel()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints g = new GridBagConstraints();
    g.fill = GridBagConstraints.BOTH;
    g.anchor = GridBagConstraints.CENTER;
    g.insets = new Insets(2, 2, 2, 2);
    g.weightx = 1.0;
    g.weighty = 1.0;
    g.gridx = 0;
    g.gridy = 0;

    final String[] cols =
      {
        "Serviciu",
        "Nr persoane",
      };


    // Two columns, service name and number of persons; the rows are ReservationProduct objects
    // held in the model's data vector.
    servicesModel =
        new AbstractTM(cols,
            Utils.getStringClass(2),
            new TmInterface()
        {
          public Object getValueAt(int row, int column, Vector data)
          {
            ReservationProduct rp = (ReservationProduct) data.elementAt(row);
            switch (column)
            {
              case 0:
                return rp.getProductName();
              case 1:
                return rp.getPersons() + "";
            }
            return null;
          }

          public boolean isCellEditable(int row, int column)
          {
            // Only the persons count is editable; service names are fixed.
            if (column == 1)
            {
              return true;
            }
            return false;
          }

          public void setValueAt(Object aValue, int row, int column, Vector data)
          {
            ReservationProduct rp = (ReservationProduct) data.elementAt(row);
            // Text that is not a valid integer is ignored, so the row keeps its previous count.
            if (Validators.correctInteger(aValue.toString()))
            {
              rp.setPersons(Integer.parseInt((String) aValue));
            }
          }
        });
    servicesTable = new JTable(servicesModel);
    servicesModel.refresh(new Vector());

    panel.add(new JScrollPane(servicesTable,
        JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
        JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS), g);
    panel.setBorder(new TitledBorder("Servicii"));
    return panel;
  }

  private JPanel buildRatePanel()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints g = new GridBagConstraints();
    g.fill = GridBagConstraints.HORIZONTAL;
    g.anchor = GridBagConstraints.CENTER;
    g.insets = new Insets(2, 2, 2, 2);
    g.weightx = 1.0;
    g.weighty = 0;
    g.gridx = 0;
    g.gridy = 0;

    panel.add(new JLabel("Tarif"), g);
    g.gridx++;
    productCombo = new JComboBox();
    panel.add(productCombo, g);
    g.gridx = 0;
    g.gridy++;
    panel.add(new JLabel(LangRoAll.promotie), g);
    g.gridx++;
    promotionCombo = new JComboBox();
    panel.add(promotionCombo, g);
    panel.setBorder(new TitledBorder("Tarif"));
    return panel;
  }

  private JPanel buildPeriodPanel()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints g = new GridBagConstraints();
    g.fill = GridBagConstraints.HORIZONTAL;
    g.anchor = GridBagConstraints.CENTER;
    g.insets = new Insets(2, 2, 2, 2);


    g.weightx = 1.0;
    g.weighty = 0;
    g.gridx = 0;
    g.gridy = 0;
    panel.add(new JLabel("Sosire: "), g);
    g.gridx++;
    g.fill = GridBagConstraints.HORIZONTAL;
    // Both date fields use the short Romanian date format, weeks starting on Monday, and a lower
    // bound taken from DateUtils.getStartOfCentury.
    arrivalDateField = new MDateEntryField(Formatters.SHORT_DATE_FORMAT_RO);
    arrivalDateField.setValue(new Date()); // today
    arrivalDateField.setEditable(true);
    MDefaultPullDownConstraints constraints = new MDefaultPullDownConstraints();
    constraints.firstDay = Calendar.MONDAY;
    constraints.changerStyle = 2;
    arrivalDateField.setConstraints(constraints);
    arrivalDateField.setToolTipText("Alege data sosire");
    arrivalDateField.setMinimum(DateUtils.getStartOfCentury());
    arrivalDateField.setShowTodayButton(true);
    panel.add(arrivalDateField, g);
    g.gridy++;
    g.gridx = 0;
    panel.add(new JLabel("Plecare: "), g);
    g.gridx++;
    g.fill = GridBagConstraints.HORIZONTAL;
    departureDateField = new MDateEntryField(Formatters.SHORT_DATE_FORMAT_RO);
    departureDateField.setValue(new Date()); // today
    departureDateField.setEditable(true);
    constraints = new MDefaultPullDownConstraints();
    constraints.firstDay = Calendar.MONDAY;
    constraints.changerStyle = 2;
    departureDateField.setConstraints(constraints);
    departureDateField.setToolTipText("Alege data plecare");
    departureDateField.setMinimum(DateUtils.getStartOfCentury());
    departureDateField.setShowTodayButton(true);
    panel.add(departureDateField, g);


    panel.setBorder(new TitledBorder("Perioada"));
    return panel;
  }

  public void cleanup()
  {

  }
}
