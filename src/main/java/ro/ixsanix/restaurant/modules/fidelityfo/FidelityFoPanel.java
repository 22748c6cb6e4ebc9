/*
 * Runs a full-screen loyalty kiosk screen. A welcome screen gathers characters typed into a hidden
 * focusable label into a card code. `cardRead` looks that code up, then swaps in a client screen
 * with the points table, about 45 days of transaction history and buttons to order products or log
 * out. `display` (reached through `doStuff`) must run first, because it builds the first screen
 * and starts the background threads. These threads refresh event countdowns, enforce full screen
 * and click logout after inactivity. Key handlers, buttons and these threads all read and write
 * the same fields, and `changeScreens` rebuilds every label and table each time the screen
 * switches.
 */
package ro.ixsanix.restaurant.modules.fidelityfo;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.FisaClient;
import ro.ixsanix.promo.ClientPromotieView;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.modules.fidelitybo.EventInstance;
import ro.ixsanix.restaurant.modules.fidelitybo.FidelityLogic;
import ro.ixsanix.restaurant.modules.fidelitybo.PuncteBean;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.JMultilineLabel;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class FidelityFoPanel extends ReflectedJPanel{

  private JButton logout;
  private JButton comanda;
  /**
   * The code typed so far. Once capture starts, it keeps the start delimiter as its first
   * character.
   */
  private String codAutentificare = "";
  /**
   * True once capture has begun: either a configured start delimiter was typed, or any character
   * when no start delimiters are configured.
   */
  private boolean codStarted = false;
  /**
   * Records whether the current code began with a start delimiter. When false, reaching the
   * configured code length also ends the code.
   */
  private boolean cardCuDelimitatori = false;
  private JMultilineLabel nume;
  private JMultilineLabel messageOnClientScreen = new JMultilineLabel();
  private JLabel puncteNoi;
  private JLabel acumulat;
  private JLabel messageOnWelcomeScreen = new JLabel("");
  private static final int FONT_SIZE = 30;
  private static final int FONT_MID_SIZE = 20;
  private static final int FONT_MID_SIZE2 = 25;
  private static final int FONT_SIZE_SMALLER = 16;
  private static final Font middleFont = new Font(null, Font.PLAIN, FONT_MID_SIZE);
  private static final Font middleFont2 = new Font(null, Font.PLAIN, FONT_MID_SIZE2);
  private static final Font smallerFont = new Font(null, Font.PLAIN, FONT_SIZE_SMALLER);
  private Client client;
  private JPanel displayPanel;
  /**
   * `changeScreens` compares its argument to these with `==`, which tests object identity, so
   * callers pass these very constants.
   */
  private static final Integer WELCOME_SCREEN = 1;
  private static final Integer CLIENT_SCREEN = 2;
  /**
   * Invisible label that holds keyboard focus on the welcome screen so typed characters reach its
   * key listener. The timers thread keeps requesting focus for it.
   */
  JLabel focusEater;
  private Vector<PuncteBean> puncteBeanData;
  private Vector<FisaClient> istoricData;
  private AbstractTM puncteTM;
  private AbstractTM istoricTM;
  private JPanel timersPanel;
  private Thread timers;
  /**
   * Reset by mouse motion, panel presses, screen changes and pending queue events. The inactivity
   * thread measures elapsed time from it.
   */
  private Long lastActionTime = System.currentTimeMillis();
  private JTable istoricTable;
  private JDialog comandaProduseDialog;


  /**
   * Builds the welcome screen, then starts the timers thread and the full-screen enforcer (outside
   * debug mode). It also installs a global mouse-motion listener and starts the inactivity logout
   * thread, and neither of these two ever stops.
   */
  private void display(){
    setLayout(new MigLayout("fill"));
    displayPanel = getWelcomePanel();
    add(displayPanel, "grow");
    timers = getTimersThread();
    timers.start();
    // Every 500 ms, while the frame is still decorated, the switch to full screen is queued on the
    // event thread. The check is repeated there because several queued runnables may pile up
    // before it takes effect.
    if (!FidelityLogic.getInstance().isDebugMode()) {
      new Thread() {
        public void run() {
          try {
            while (!GuiUtils.currentFrame.isUndecorated()){
              Thread.sleep(500);
              SwingUtilities.invokeLater(new Runnable(){
                public void run() {
                  if (!GuiUtils.currentFrame.isUndecorated()){
                    GuiUtils.switchToFullScreen();
                  }
                }
              });
            }
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
      }.start();
    }

    // Any mouse movement anywhere in the application counts as activity for the inactivity logout.
    Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
      public void eventDispatched(AWTEvent event) {
        updateActionTime();
      }
    }, AWTEvent.MOUSE_MOTION_EVENT_MASK);

    // automatic logout after the configured seconds of inactivity
    new Thread(){
      public void run(){
        EventQueue eq=Toolkit.getDefaultToolkit().getSystemEventQueue();
        updateActionTime(); 
        // Read once when the thread starts. The same value drives both the logout limit and the
        // countdown shown on the logout button.
        Integer logoutSeconds = FidelityLogic.getInstance().getLogoutSeconds();
        while (true) {
          long time = System.currentTimeMillis() - lastActionTime;
          long secondsLeft = time/1000;
          if (client != null){
            // A non-empty event queue counts as activity. Only an empty queue plus elapsed time
            // above the limit triggers logout. With 60 seconds that means more than 60001 ms, and
            // the click repeats every 100 ms until the logout handler clears `client`.
            AWTEvent lastEvent = eq.peekEvent();
            if (lastEvent == null){
              if (time > logoutSeconds*1000+1){
                SwingUtilities.invokeLater(new Runnable() {
                  public void run() {
                    logout.doClick();
                  }
                });
              }
            }else{
              updateActionTime();
            }
          }
          if (logout != null){
            // Runs even with no client logged in. For example, a 60 s limit with 12.5 s elapsed
            // gives `secondsLeft` 12 and the text "Logout (48)".
            logout.setText("Logout ("+(logoutSeconds-secondsLeft)+")");
          }
          try {
            Thread.sleep(100);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
      }
    }.start();
    displayPanel.requestFocus();
  }

  /**
   * Known cards switch to the client screen first. Then each promotion row returned for the card
   * overwrites the name, points table, totals and `client`, so the last row wins. Person clients
   * also get their history loaded, newest first.
   */
  private void cardRead(String card){

    System.out.println("card to process : "+card);

    Vector<ClientPromotieView> clientiPromotii = PromotionLogic.getInstance().getPromotiiClientForCard(card);
    boolean b = PromotionLogic.getInstance().cardClientExists(card);
    int clId = -1;
    if (b){
      messageOnWelcomeScreen.setText("");
      // Must happen before the labels and table models are filled, because building the client
      // screen creates new `nume`, `puncteNoi`, `puncteTM` and `istoricTM` objects.
      changeScreens(CLIENT_SCREEN);
      for (ClientPromotieView clientPromotieView : clientiPromotii) {
        int idClient = clientPromotieView.getIdClient();
        clId = idClient;
        String numeClient = clientPromotieView.getClient();
        nume.setText(numeClient);
        puncteBeanData = FidelityLogic.getInstance().cardRead(idClient, card);
        puncteTM.refresh(puncteBeanData);
        refreshAcumulatLabel();
        Double detaliiConturi = ClientLogic.getInstance().getTotalDetaliiConturi(idClient);
        puncteNoi.setText(detaliiConturi+"");
        client = ClientLogic.getInstance().getClientById(idClient);
        nume.setText(client.toString());
      }
      // `clId` holds the id from the last promotion row, or -1 if the card returned no rows.
      Client clientById = ClientLogic.getInstance().getClientById(clId);
      if (clientById instanceof ClientPersFizica){
        istoricData = ClientLogic.getInstance().getFisaClient(buildHashForFisa(clientById.getId()));
        // Sorts by the date text, descending and ignoring case. This is newest first only when the
        // date format orders correctly as plain text.
        Collections.sort(istoricData, new Comparator<FisaClient>() {
          public int compare(FisaClient o1, FisaClient o2) {
            return o2.getData().compareToIgnoreCase(o1.getData());
          }
        });
        istoricTM.refresh(istoricData);
      }

    }else{
      // Unknown card: the message stays on the welcome screen for 2 seconds, then a helper thread
      // clears it on the event thread.
      messageOnWelcomeScreen.setText("Card neasociat. Va rugam adresati-va personalului !");
      new Thread(){
        public void run(){
          try {
            Thread.sleep( 2 * 1000);
          } catch (InterruptedException e1) {
            Logger.logException(this, e1);
          }
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              messageOnWelcomeScreen.setText("");
            }
          });
        }
      }.start();
    }
  }


  /**
   * Creates fresh `nume`, `acumulat` and points table objects each time the client screen is
   * built. Clicks on the panel reset the inactivity clock.
   */
  private JPanel getLeftPanel(){
    JPanel leftPanel = new JPanel(new MigLayout("wrap 2", "[grow][grow]", "[][grow][]"));
    Font font = new Font(null, Font.PLAIN, FONT_SIZE);
    messageOnClientScreen.setMaxWidth(300);
    messageOnClientScreen.setText("");
    messageOnClientScreen.setFont(font);
    messageOnClientScreen.setForeground(Color.RED);
    leftPanel.add(messageOnClientScreen, "growx, spanx 2");
    nume = new JMultilineLabel();
    nume.setMaxWidth(300);
    nume.setText("");
    nume.setFont(font);
    leftPanel.add(nume, "growx, spanx 2");
    // The table model reads the `puncteBeanData` field itself, not its data argument. So when
    // `cardRead` reassigns the field and calls refresh, the new rows are shown.
    puncteBeanData = new Vector<PuncteBean>();
    puncteTM = getPuncteAcumulateTM();
    JTable puncteTable = new JTable(puncteTM);
    puncteTable.setFont(smallerFont);
    puncteTable.setRowHeight(puncteTable.getRowHeight() + 3);
    leftPanel.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {updateActionTime();}
    });
    JScrollPane pane = new JScrollPane(puncteTable);
    pane.setBorder(new TitledBorder("Nr Puncte"));
    leftPanel.add(pane, "growx, span 2");
    JLabel labelOne = new JLabel("Ati acumulat : ", JLabel.LEFT);
    labelOne.setFont(font);
    leftPanel.add(labelOne, "growx");
    acumulat = new JLabel("0 puncte");
    acumulat.setFont(font);
    leftPanel.add(acumulat, "growx");
    leftPanel.setBorder(new TitledBorder("Informatii"));
    return leftPanel;
  }

  private JPanel getButtonPanel(){
    JPanel result = new JPanel(new MigLayout("fill"));
    logout = new JButton(LangRoAll.logout);
    logout.setFont(smallerFont);
    // Clears the capture state and the current client, closes any order dialog, and shows a new
    // welcome screen. The inactivity thread also runs this by calling `doClick`.
    logout.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        codAutentificare = "";
        codStarted = false;
        nume.setText("");
        puncteNoi.setText("");
        client = null;
        // Closes the last order dialog this panel opened, if any, so an inactivity logout does not
        // leave it on screen.
        disposeComanda();
        changeScreens(WELCOME_SCREEN);
      }
    });
    result.add(logout, "grow, hmin 50");
    comanda = new JButton(LangRoAll.comanda);
    comanda.setFont(smallerFont);
    comanda.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        if (client != null){
          // The order is placed under the first user returned for the group "group_fo_users".
          User waiter = UsersLogic.getInstance().getUsersInGroup("group_fo_users").get(0);
          SimpleProductOrderingList productOrderingList = new SimpleProductOrderingList(client, RestLogic.getInstance().getLocations(), waiter);
          comandaProduseDialog = DialogUtils.getJDialog(productOrderingList, GuiUtils.currentFrame, "Comanda produse", 1.0, true);
          productOrderingList.setParentDialog(comandaProduseDialog);
          // The lines after this read the order's outcome, so they expect `setVisible` to return
          // only once the dialog is closed.
          comandaProduseDialog.setVisible(true);
          // A finished order adds a highlighted "Comanda curenta" row at the top of the history,
          // with the total as debit, which column 2 shows negated. It also appends the total to
          // the points label, for example "120.0 - 35.50".
          if (productOrderingList.isComandaFinalizata()){
            FisaClient fc1 = new FisaClient();
            fc1.setData(Formatters.DATE_AND_TIME_FORMAT.format(new Date()));
            fc1.setDetalii("Comanda curenta");
            double totalComandat = productOrderingList.getTotalComandat();
            fc1.setDebit(totalComandat);
            fc1.setHighlight(true);
            istoricData.add(0, fc1);
            istoricTM.fireTableDataChanged();
            puncteNoi.setText(puncteNoi.getText()+" - "+Utils.getString2Decimals(totalComandat));
            messageOnClientScreen.setText("Comanda a dumneavoastra a fost preluata. Va rugam adresati-va personalului");
            // The confirmation message is cleared after 10 seconds, on the event thread.
            new Thread(){
              public void run(){
                try {
                  Thread.sleep(10000);
                } catch (InterruptedException e1) {
                  Logger.logException(this, e1);
                }
                SwingUtilities.invokeLater(new Runnable() {
                  public void run() {
                    messageOnClientScreen.setText("");                  
                  }
                });
              }
            }.start();
          }
        }
      }
    });
    result.add(comanda, "grow, hmin 50");
    // Non-focusable so that clicking them never takes keyboard focus.
    logout.setFocusable(false);
    comanda.setFocusable(false);
    result.setBorder(new TitledBorder(LangRoAll.actiuni));
    return result;
  }

  /**
   * Creates fresh history data, its table model, and the `puncteNoi` total label each time the
   * client screen is built.
   */
  private JPanel getRightPanel(){
    JPanel result = new JPanel(new MigLayout("", "[grow]", "[grow][]"));
    istoricData = new Vector<FisaClient>();
    istoricTM = getIstoricPuncteTM();
    istoricTable = new JTable(istoricTM);
    istoricTable.setFont(smallerFont);
    istoricTable.setRowHeight(istoricTable.getRowHeight() + 3);
    result.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {updateActionTime();}
    });
    istoricTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    JScrollPane pane = new JScrollPane(istoricTable);
    // Fixes the points column at exactly 100 pixels.
    istoricTable.getColumnModel().getColumn(2).setMaxWidth(100);
    istoricTable.getColumnModel().getColumn(2).setMinWidth(100);
    JLabel puncteAcum = new JLabel("Total puncte", JLabel.LEFT);
    puncteAcum.setFont(new Font(null, Font.PLAIN, FONT_SIZE));
    puncteNoi = new JLabel("", JLabel.LEFT);
    puncteNoi.setFont(new Font(null, Font.PLAIN, FONT_SIZE));

    result.setBorder(new TitledBorder("Istoric tranzactii"));
    result.add(pane, "grow, span 2, wrap");
    result.add(puncteAcum, "growx");
    result.add(puncteNoi, "growx");
    return result;
  }

  public void doStuff(){
    display();
  }

  public JPanel getClientPanel(){
    JPanel result = new JPanel(new MigLayout("fill, wrap 2"));
    result.add(getLeftPanel(), "grow, spany 2");
    result.add(getRightPanel(), "grow, spany 2");
    result.add(getButtonPanel(), "grow, span 2");
    return result;
  }

  /**
   * Each call creates new `timersPanel` and `focusEater` objects. The timers thread and
   * `changeScreens` reach them through the fields, so they always act on the current welcome
   * screen.
   */
  public JPanel getWelcomePanel(){
    
    ImageIcon imageResource = Utils.getImageResource("welcome.png");
    // The background image is stretched to the panel's current size on every repaint.
    JPanel result = new JPanel(new MigLayout("fill, rtl", "[]", "[][][][][][][]")){
      protected void paintComponent(Graphics g) {
          super.paintComponent(g);
          g.drawImage(imageResource.getImage(), 0, 0, getWidth(), getHeight(), null);
      }
    };
    Font font = new Font(null, Font.PLAIN, FONT_SIZE);
    timersPanel = new JPanel(new MigLayout("rtl"));
    // An alpha of 0 makes this background fully transparent, so the welcome image shows through
    // behind the timers.
    timersPanel.setBackground(new Color(176, 149, 68, 0));
    messageOnWelcomeScreen.setForeground(Color.RED);
    messageOnWelcomeScreen.setFont(font);
    result.add(messageOnWelcomeScreen, "wrap");
    result.add(timersPanel, "growx, right");
    // Both settings are comma-separated lists, and only the first character of each entry is
    // compared with typed characters.
    String stopDelimiters = Config.getInstance().getString("cardStopDelimiters");
    final Vector stopDelim = Utils.splitString(stopDelimiters, ',');
    String startDelimiters = Config.getInstance().getString("cardStartDelimiters");
    final Vector startDelim = Utils.splitString(startDelimiters, ',');
    focusEater = new JLabel("");
    // collects the card reader keystrokes, delimited by the configured start/stop characters
    focusEater.addKeyListener(new KeyListener() {
      // Belongs to this listener only, and a new one is created with each welcome screen.
      private long lastRead = System.currentTimeMillis();
      public void keyPressed(KeyEvent e) {}

      public void keyTyped(KeyEvent e) {
        long now = System.currentTimeMillis();
        // A gap of more than 3 seconds between characters discards any partly collected code.
        if (now > lastRead + 3*1000 ){
          codStarted = false;
          codAutentificare = "";
        }
        lastRead = now;
        char c = e.getKeyChar();
        System.out.println("char: "+c+" code : "+e.getKeyCode()+" keychar : "+e.getKeyChar()+" codAutentificare : "+codAutentificare);
        // When start delimiters are configured, characters typed before one are ignored. With none
        // configured, the first character typed starts the code.
        if (!codStarted){
          if (startDelim.size() > 0){
            for (int i=0; i < startDelim.size(); i++){
              String s = (String) startDelim.elementAt(i);
              if (c == s.charAt(0)){
                codStarted = true;
                codAutentificare = c + "";
                cardCuDelimitatori = true;
                return;
              }
            }
          }else{
            codStarted = true;
            codAutentificare = c + "";
            cardCuDelimitatori = false;
            return;
          }
        }else{
          codAutentificare = codAutentificare + String.valueOf(c);
          String message = "Key : \"" + c + "\"";
          System.out.println(message);
          Logger.logDebugVerbose(this, message);
          boolean stopFound = false;
          // The code is appended before the stop check, so a code ended by a delimiter carries
          // both its start and stop characters.
          if (stopDelim.size() > 0){
            for (int i = 0; (i < stopDelim.size()) && !stopFound; i++) {
              String s = (String) stopDelim.elementAt(i);
              if (c == s.charAt(0)){
                stopFound = true;
              }
            }
          }
          // For example, with start ";" and stop "?", typing ";1234?" passes ";1234?" to
          // `cardRead`. Without a start delimiter, the code also ends once its length reaches
          // `codFidelitateLength`.
          if ((stopFound && (codAutentificare.length() > 0)) || (!cardCuDelimitatori && (codAutentificare.length() >= VpConfig.getInstance().codFidelitateLength))){
            Logger.logDebugVerbose(this, "Am citit : \""+codAutentificare+"\"");
            System.out.println("Am citit : \"" + codAutentificare + "\"");
            cardRead(codAutentificare);
            codStarted = false;
            cardCuDelimitatori = false;
            codAutentificare = "";
          }
        }
      }

      public void keyReleased(KeyEvent e) {}
    });
    focusEater.setFocusable(true);
    result.add(focusEater, "growx, wrap");
    focusEater.requestFocus();
    return result;
  }

  /**
   * Replaces the whole displayed panel with a newly built one and resets the inactivity clock.
   * Focus is requested only for the welcome screen, where the key-capturing label lives.
   */
  private void changeScreens(Integer what) {
    updateActionTime();
    remove(displayPanel);
    if (what == WELCOME_SCREEN){
      displayPanel = getWelcomePanel();
    }
    if (what == CLIENT_SCREEN){
      displayPanel = getClientPanel();
    }
    add(displayPanel, "grow");
    revalidate();
    if (what == WELCOME_SCREEN){
      focusEater.requestFocus();
    }
  }

  /**
   * Read-only, two-column model. Rows come from the `puncteBeanData` field at render time.
   */
  private AbstractTM getPuncteAcumulateTM(){
    String[] columns =  new String[]{"Puncte", "Descriere"};
    AbstractTM tm = new AbstractTM(columns, Utils.getStringClass(columns.length), new TmInterface() {
      public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
        PuncteBean puncteBean = puncteBeanData.get(rowIndex);
        switch (columnIndex){
          case 0 :
            return puncteBean.getNrPuncte();
          case 1 :
            return puncteBean.getDescriere();
        }
        return null;
      }

      public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
      }

      public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
      }
    });
    return tm;
  }

  /**
   * Read-only model over the `istoricData` field. Highlighted rows are shown larger and in red
   * through HTML cell text.
   */
  private AbstractTM getIstoricPuncteTM(){
    String[] columns =  new String[]{"Data", "Denumirea", "Numar Puncte"};
    AbstractTM tm = new AbstractTM(columns, Utils.getStringClass(columns.length), new TmInterface() {
      public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
        FisaClient x = istoricData.get(rowIndex);
        switch (columnIndex){
          case 0 :
            if (x.isHighlight()){
              return "<html><font color=\"red\" size=\"+1\">"+x.getData()+"</font></html>";
            }
            return x.getData();
          case 1 :
            if (x.isHighlight()){
              return "<html><font color=\"red\" size=\"+1\">"+x.getDetalii()+"</font></html>";
            }
            return x.getDetalii();
          case 2 :
            // Credit is shown when it is positive. Otherwise the debit is shown as is for the
            // "Anterior" row and negated for any other row. For example, credit 0 with debit 35.5
            // on "Comanda curenta" shows "-35.50".
            Double s = x.getCredit() > 0 ? x.getCredit() : x.getDetalii().equals("Anterior") ? x.getDebit() : -x.getDebit();
            if (x.isHighlight()){
              return "<html><font color=\"red\" size=\"+1\">"+Utils.getString2Decimals(s)+"</font></html>";
            }
            return Utils.getString2Decimals(s);
        }
        return null;
      }

      public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
      }

      public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
      }
    });
    return tm;
  }

  /**
   * Filter for the client statement: the given client, account type -1, from 45 days ago up to
   * now.
   */
  private Hashtable buildHashForFisa(int idClient){
    Hashtable result = new Hashtable();
    Date today = new Date();
    Date startDate = DateUtils.addDaysToDate(today, -45);
    result.put(Constants.CLIENT_KEY, idClient);
    result.put("tip_cont", -1);
    result.put(Constants.START_KEY, startDate);
    result.put(Constants.STOP_KEY, today);
    return result;
  }

  /**
   * Sums the points of every row. For example, 10 and 5.5 give "15.5 puncte", and no rows gives
   * "0.0 puncte".
   */
  private void refreshAcumulatLabel(){
    Double result = new Double(0);
    for (PuncteBean puncteBean : puncteBeanData) {
      result = result + puncteBean.getNrPuncte();
    }
    acumulat.setText(result+" puncte");
  }
  
  /**
   * Each pass rebuilds the event countdown boxes on the event thread and waits for that to finish.
   * It then sleeps 500 ms and refocuses the key-capturing label while the frame is active.
   */
  private Thread getTimersThread(){
    Thread thread = new Thread(){
        // Starting above 20 forces a load on the first pass. After a load, `z` counts up from 0,
        // so the events reload every 21 passes, about every 10.5 seconds.
        Integer z = 30; 
        Vector<EventInstance> items = new Vector<EventInstance>();
        public void run(){
          while(true){
              try {
                if (z > 20){
                items.removeAllElements();
                items = FidelityLogic.getInstance().getCurrentEventInstances();
                z = 0;
              }
              SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
              timersPanel.removeAll();
              if (items != null && items.size() > 0){
                for (EventInstance evi : items) {
                  JPanel fill = getColoredPanel();
                  fill.add(getColoredJLabel(evi.getNumeEventDef(), Color.WHITE, middleFont2), "grow, wrap");
                  String time = DateUtils.getStringTimeUntilDate(evi.getDataStop());
                  fill.add(getColoredJLabel(time, Color.WHITE, middleFont), "grow");
                  timersPanel.add(fill, "left");
                  // A countdown that reached zero sets `z` back to 30, so the event list is
                  // reloaded on the very next pass.
                  if (time.equals("00:00:00")){
                    z = 30;
                  }
                }
              }
              timersPanel.revalidate();
                }
              });
              Thread.sleep(500);
              if (GuiUtils.currentFrame.isActive()){
                focusEater.requestFocus();
              }
              z++;
            } catch (InterruptedException e) {
              e.printStackTrace();
            } catch (InvocationTargetException e) {
              e.printStackTrace();
            }
          }
        }
      };
      return thread;
  }
  
  private JLabel getColoredJLabel(String title, Color c, Font f){
    JLabel result = new JLabel(title, JLabel.CENTER);
    result.setFont(f);
    result.setForeground(c);
    return result;
  }

  private JPanel getColoredPanel(){
    JPanel fill = new JPanel(new MigLayout(""));
    fill.setBackground(Color.red);
    return fill;
  }
  
  /**
   * Called from event listeners and screen changes, and read by the inactivity thread.
   */
  private void updateActionTime(){
    lastActionTime = System.currentTimeMillis();
  }
  
  private void disposeComanda(){
    if (comandaProduseDialog != null){
      comandaProduseDialog.dispose();
    }
  }
  
}
