/*
 * Lets the user build one CerereAprovizionareEntry for the product id produsDeComandat in an
 * optional magazie. display lays out the form, presets the reference period and clicks calcul once
 * so that updateData fills the figures before the panel is shown. updateData queries StockLogic
 * for consumption and current stock and writes the results into read-only text fields. The adauga
 * button reads those fields back, stores the request and disposes the dialog, so setDialog must be
 * called before either bottom button is pressed.
 */
package ro.ixsanix.stocks.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.CerereAprovizionareEntry;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.RaportGestiuneEntry;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.documente.TipDocument;
import ro.ixsanix.utils.gui.DateSelector;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

public class AddCerereAprovizionarePanel
    extends JPanel {

  /**
   * Filled by buildCriteria with human-readable versions of the query values; it persists across
   * calls, so each call overwrites or removes its keys.
   */
  private Hashtable printCriteria = new Hashtable();
  private JDialog dialog;

  private int produsDeComandat;
  private Magazie magazie;
  private DateSelector dateSelector;
  private JTextField nrZileAprovizionare;
  private JTextField existentMagazie;
  private JTextField existentTotal;
  private JTextField consumReferinta;
  private JTextField dejaComandat;
  private JTextField medieComanda;
  private JTextField recomandatMinim;
  private JTextField recomandatMaxim;
  private JTextField comandaAcum;

  /**
   * Returns the query map for generateRaportConsumuri with the start and stop dates, id_magazie
   * (-1 when magazie is null), finit_ingredient fixed at -1, and tip_document as a comma-joined
   * list of getTip values; for example, types whose getTip values are 1, 2 and 5 give "1,2,5", and
   * an empty list gives "".
   */
  private Hashtable buildCriteria(Date startDate, Date stopDate) {
    Hashtable result = new Hashtable();
    result.put(Constants.START_KEY, startDate);
    result.put(Constants.STOP_KEY, stopDate);
    if (magazie != null) {
      result.put("id_magazie", magazie.getId());
      printCriteria.put("Magazie", magazie.getId());
    }
    else {
      result.put("id_magazie", -1);
      // Removing the key keeps a Magazie entry from an earlier call from lingering in
      // printCriteria.
      printCriteria.remove("Magazie");
    }
    printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
    printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));
    result.put("finit_ingredient", -1);
    String printString = "",
        dbString = "";
    Vector selected = RestLogic.getInstance().getAllTipDocumentForConsum();
    TipDocument tipDocument;
    for (int i = 0; i < selected.size(); i++) {
      tipDocument = (TipDocument) selected.elementAt(i);
      printString = printString + tipDocument;
      dbString = dbString + tipDocument.getTip();
      // The separator is added only between items, so neither string ends with a comma.
      if (i < selected.size() - 1) {
        printString += ",";
        dbString += ",";
      }
    }
    result.put("tip_document", dbString);
    printCriteria.put("tip_document", printString);
    return result;
  }

  /**
   * display runs inside the constructor, so the first updateData call happens before setDialog can
   * be called; this works only because updateData never touches dialog.
   */
  public AddCerereAprovizionarePanel(int produsDeComandat, Magazie magazie) {
    this.produsDeComandat = produsDeComandat;
    this.magazie = magazie;
    display();
  }

  public void setDialog(JDialog dialog) {
    this.dialog = dialog;
  }

  public void display() {

    this.setLayout(new MigLayout(""));
    //Nr zile aprovizionare
    add(new JLabel(Utils.getTranslation(LangRoAll.nrZileAprovizionare)));
    nrZileAprovizionare = new JTextField(5);
    add(nrZileAprovizionare);
    //Consum de referinta: data start data stop
    add(new JLabel(Utils.getTranslation(LangRoAll.aprovizionareReferintaLabel)));
    dateSelector = new DateSelector();
    // With today as day D, the period runs from D-7 at the start of the day to D-1 at the end of
    // the day, which is the seven full days before today.
    Date endDate = DateUtils.getEndOfDay(DateUtils.addDaysToDate(new Date(), -1));
    Date startDate = DateUtils.addDaysToDate(DateUtils.getStartOfDay(new Date()), -7);
    dateSelector.selectPeriod();
    dateSelector.setStartDate(startDate);
    dateSelector.setStopDate(endDate);
    add(dateSelector, "wrap");
    JButton calcul = new JButton(Utils.getTranslation(LangRoAll.calculeaza));
    calcul.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        updateData();
      }
    });
    add(calcul, "wrap");
    //Stoc actual magazie
    add(new JLabel(Utils.getTranslation(LangRoAll.stocActualMagazie)));
    existentMagazie = new JTextField(5);
    existentMagazie.setEditable(false);
    add(existentMagazie);
    //Stoc actual total
    add(new JLabel(Utils.getTranslation(LangRoAll.stocActualTotal)));
    existentTotal = new JTextField(5);
    existentTotal.setEditable(false);
    add(existentTotal, "wrap");
    //Consum de referinta
    add(new JLabel(Utils.getTranslation(LangRoAll.aprovizionareConsumReferinta)));
    consumReferinta = new JTextField(5);
    consumReferinta.setEditable(false);
    add(consumReferinta);
    //Deja comandat
    add(new JLabel(Utils.getTranslation(LangRoAll.aprovizionareDejaComandat)));
    dejaComandat = new JTextField(5);
    dejaComandat.setEditable(false);
    add(dejaComandat, "wrap");
    //Medie comanda
    add(new JLabel(Utils.getTranslation(LangRoAll.aprovizionareMedieComanda)));
    medieComanda = new JTextField(5);
    medieComanda.setEditable(false);
    add(medieComanda);
    //Recomandat minim
    add(new JLabel(Utils.getTranslation(LangRoAll.aprovizionareRecomandatMinim)));
    recomandatMinim = new JTextField(5);
    recomandatMinim.setEditable(false);
    add(recomandatMinim, "wrap");
    //Recomandat maxim
    add(new JLabel(Utils.getTranslation(LangRoAll.aprovizionareRecomandatMaxim)));
    recomandatMaxim = new JTextField(5);
    recomandatMaxim.setEditable(false);
    add(recomandatMaxim);
    //De comandat acum
    add(new JLabel(Utils.getTranslation(LangRoAll.aprovizionareComandaAcum)));
    comandaAcum = new JTextField(5);
    add(comandaAcum, "wrap");
    //bottom buttons
    JButton adauga = new JButton(Utils.getTranslation(LangRoAll.adauga));
    adauga.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        CerereAprovizionareEntry cae = new CerereAprovizionareEntry();
        //set produs ID
        cae.setIdStock(produsDeComandat);
        //set magazie ID
        if (magazie != null) {
          cae.setIdMagazie(magazie.getId());
        }
        else {
          cae.setIdMagazie(-1);
        }
        // Stock amounts are parsed back from the displayed text, so they reflect the last
        // calculation rather than a fresh query.
        double cantitateCeruta = Utils.parseDouble(comandaAcum.getText());
        cae.setCantitateCeruta(cantitateCeruta);
        double cantitatePeStoc = Utils.parseDouble(existentMagazie.getText());
        cae.setCantitateExistentaMagazie(cantitatePeStoc);
        double cantitateTotalaPeStoc = Utils.parseDouble(existentTotal.getText());
        cae.setCantitateExistentaTotal(cantitateTotalaPeStoc);
        // The dates are read at click time, so if the user changed the period without pressing
        // calcul, the stored reference period differs from the one behind the shown consumption.
        Date[] dates = dateSelector.getDates();
        cae.setReferintaStart(new Timestamp(dates[0].getTime()));
        cae.setReferintaStop(new Timestamp(dates[1].getTime()));
        cae.setStatus(StockLogic.APROVIZIONARE_STATUS.NOUA);
        // Requires AdministrationPanel.loggedUser to be set; a null user throws here, and then the
        // request is not added and the dialog stays open.
        cae.setOperator(AdministrationPanel.loggedUser.getId());

        StockLogic.getInstance().addCerereAprovizionare(cae);
        dialog.dispose();
      }
    });
    add(adauga);
    JButton renunta = new JButton(Utils.getTranslation(LangRoAll.renunta));
    renunta.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dialog.dispose();
      }
    });
    add(renunta, "wrap");

    // doClick runs the listener synchronously, so every computed field holds a value by the time
    // the constructor returns.
    calcul.doClick();
  }

  private void updateData() {
    // consum de referinta
    Date[] dates = dateSelector.getDates();
    // buildCriteria also refreshes printCriteria as a side effect of every recalculation.
    Hashtable criteria = buildCriteria(dates[0], dates[1]);
    Vector consumuriInPerioada = StockLogic.getInstance().generateRaportConsumuri(criteria, 1);
    RaportGestiuneEntry found = null;
    for (Iterator i = consumuriInPerioada.iterator(); i.hasNext(); ) {
      RaportGestiuneEntry raportGestiuneEntry = (RaportGestiuneEntry) i.next();
      // The first report entry with a matching stock id wins; any later entries for the same id
      // are ignored.
      if (raportGestiuneEntry.getIdStoc() == produsDeComandat) {
        found = raportGestiuneEntry;
        break;
      }
    }
    // If the product had no consumption in the period, the field shows zero.
    if (found != null) {
      double cantIesita = found.getCantIesita();
      consumReferinta.setText(Utils.getString2DecimalsNoTrunc(cantIesita));
    }
    else {
      consumReferinta.setText(Utils.getString2DecimalsNoTrunc(0));
    }
    // stoc actual magazie
    int idMagazie = -1;
    if (magazie != null) {
      idMagazie = magazie.getId();
    }
    double stocActual = StockLogic.getInstance().getStocActual(produsDeComandat, idMagazie);
    existentMagazie.setText(Utils.getString2DecimalsNoTrunc(stocActual));
    // stoc actual total
    idMagazie = -1;
    double stocTotal = StockLogic.getInstance().getStocActual(produsDeComandat, idMagazie);
    existentTotal.setText(Utils.getString2DecimalsNoTrunc(stocTotal));
  }
}
