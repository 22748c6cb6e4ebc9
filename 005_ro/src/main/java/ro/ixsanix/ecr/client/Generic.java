/*
 * Sends receipts to a remote cash-register server over HTTP through a command queue kept on disk.
 * printBonFiscal builds an XML receipt and, if enabled, probes the server and asks the user what
 * to do when it is unreachable. It then URL-encodes the XML into a request URL and appends it to
 * the queue. The thread launched by start polls the queue every five seconds, posts the head
 * command, and removes it only after an "OK" reply. The queue lives in client.ser in the working
 * directory and is reread and rewritten on every synchronized access, so entries survive restarts.
 */
package ro.ixsanix.ecr.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLEncoder;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JLabel;

import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.EcrDialogUtils;
import ro.ixsanix.ecr.EcrPlata;
import ro.ixsanix.ecr.EcrSale;
import ro.ixsanix.utils.HttpUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.plati.TipPlata;

public class Generic extends AbstractCashRegister {

  private int port;
  private String host;
  private boolean serverErrorNotifications;

  /**
   * Rewrites the whole queue file each time; a write failure is only logged, so the change it
   * carried never reaches disk.
   */
  private void saveQueue(Vector queue) {
    try {
      FileOutputStream fos = new FileOutputStream("client.ser");
      ObjectOutputStream o = new ObjectOutputStream(fos);
      o.writeObject(queue);
      o.flush();
      o.close();
      fos.close();
    } catch (IOException ex) {
      Logger.logException(this, ex);
    }
  }

  private void keepDamagedQueue(FileInputStream fis) {
    try {
      if (fis != null) {
        fis.close();
      }
    } catch (IOException ex) {
      Logger.logException(this, ex);
    }
    // The unreadable file gets the current milliseconds and a .bad suffix in its name, so the next
    // save starts a new client.ser beside it.
    new File("client.ser").renameTo(new File("client.ser." + System.currentTimeMillis() + ".bad"));
  }

  private Vector loadQueue() {
    FileInputStream fis = null;
    try {
      fis = new FileInputStream("client.ser");
      ObjectInputStream o = new ObjectInputStream(fis);
      Vector queue = (Vector) o.readObject();
      o.close();
      fis.close();
      return queue;
    } catch (FileNotFoundException ex) {
    } catch (IOException ex) {
      Logger.logException(this, ex);
      keepDamagedQueue(fis);
    } catch (ClassNotFoundException ex) {
      Logger.logException(this, ex);
      keepDamagedQueue(fis);
    }
    // Any read failure yields an empty queue; a damaged file is first moved aside so its commands
    // are kept and not overwritten.
    return new Vector();
  }

  /** Intoarce comanda ce trebuie trimisa la server */
  public synchronized String getCommands() {
    // Only peeks at the head; the command stays on disk until removeTop runs, so a stop between
    // sending and removing resends the same command later.
    Vector queue = loadQueue();
    if (queue.size() > 0) {
      String command = (String) queue.get(0);
      return command;
    }
    return null;
  }

  /** sterge prima comanda dupa ce a fost trimisa la server */
  public synchronized void removeTop() {
    // Reloads instead of reusing an earlier copy, and synchronized keeps addCommand from running
    // between this load and save, so no appended command is lost.
    Vector queue = loadQueue();
    if (queue.size() > 0) {
      queue.remove(0);
      saveQueue(queue);
    }
  }

  /** Adauga o noua comanda */
  public synchronized void addCommand(String command) {
    // New commands go to the tail, so they are sent in the order the receipts were queued.
    Vector queue = loadQueue();
    queue.add(command);
    saveQueue(queue);
  }

  /**
   * ecrClientPort has no default, so a missing key makes parseInt throw; error notifications
   * default to on.
   */
  public void buildConfiguration(Properties config) {
    host = config.getProperty("ecrClientHost");
    port = Integer.parseInt(config.getProperty("ecrClientPort"));
    serverErrorNotifications = Boolean.parseBoolean(config.getProperty("serverErrorNotifications", "true"));
  }

  public boolean start() {
      new Thread() {

        public final void run() {
          while (true) {
            final String commands = getCommands();
            if (null != commands) {
              try {
                // The queued entry is already a full URL with the XML as a parameter, and the
                // reply decides whether it is removed.
                String response = HttpUtils.postHttpPage(commands);
                if (null != response) {
                  // A null reply, any reply other than OK, or an exception leaves the command at
                  // the head, so it is retried after the pause and every later command waits
                  // behind it.
                  if (response.equalsIgnoreCase("OK")) {
                    removeTop();
                  }
                }
              } catch (Exception e) {
                Logger.logException(this, e);
              }
            }
            try {
              // Interrupts are swallowed, so interrupting this thread does not end the loop.
              sleep(5000);
            } catch (InterruptedException ex) {
            }
          }
        }
      }.start();
    return true;
  }

  public boolean startServer() {
    return false;
  }

  public void forceTotal() {
  }

  public void processXml(final String xml) {
  }

  public void printBonFiscal(Vector sales, float total, Vector payments, TipPlata
          tipPlata, Vector bonuri, String bonFiscal, int uid) {
    StringBuffer payload = new StringBuffer();
    // The root element carries the receipt number and order uid; products, text lines and payments
    // follow as children, in that order.
    payload.append("<receipt bonId=\"" + bonFiscal + "\" idOrder=\"" + uid + "\">\n");
    for (int i = 0; i < sales.size(); i++) {
      // The VAT code falls back to "1" when the sale has no valid code.
      String codTva = "1";
      EcrSale sale = (EcrSale) sales.elementAt(i);
      if (Validators.correctString(sale.getCodTva())) {
        codTva = "" + sale.getCodTva();
      }
      // Labels and text lines are escaped because they are placed inside quoted attributes.
      final String product = TextUtils.escapeForXML(sale.getProduct());
      payload.append("<product label=\"" + product + "\" price=\""
              + Utils.getString2DecimalsNoTrunc(sale.getPpuDupaDiscount())
              + "\" priceOriginal=\"" + Utils.getString2DecimalsNoTrunc(sale.getPpuOriginal())
              + "\" quantity=\"" + Utils.getString3DecimalsNoTrunc(sale.getQuantity())
              + "\" department=\"" + sale.getDepartament()
              + "\" group=\"" + sale.getGrupa()
              + "\" vat=\"" + codTva
              + "\" vatRate=\"" + Utils.getString2Decimals(sale.getCotaTva())
              + "\" productCode=\"" + sale.getCod() + "\" />\n");

    }
    for (int i = 0; i < bonuri.size(); i++) {
      String adline = (String) bonuri.elementAt(i);
      adline = TextUtils.escapeForXML(adline);
      payload.append("<ad text=\"" + adline + "\" />");
    }
    for (int i = 0; i < payments.size(); i++) {
      EcrPlata p = (EcrPlata) payments.elementAt(i);
      payload.append("<payment type=\"" + p.getTipPlata()
              + "\" amount=\"" + Utils.getString2DecimalsNoTrunc(p.getSuma()) + "\" />");
    }
    payload.append("</receipt>\n");
    Logger.logDebugVerbose(Generic.this, "Content bon fiscal : " + bonFiscal + ": " + payload);
    if (serverErrorNotifications) {
      // With notifications on, a GET with verify=on checks the server before queueing. Its reply
      // only chooses which dialogs appear; the receipt is queued in every case except when the
      // user cancels.
      String postPrint = "http://" + host + ":" + port + "/ecrPrint/all?verify=on";
      String sentResponse = HttpUtils.getHttpPage(postPrint);
      if (null == sentResponse) {
        // server unreachable: ask whether to queue or cancel the receipt
        JLabel label = new JLabel("<html>Server de casa de marcat negasit la <font color=red size=4>" + host + ":" + port + "</font><br>Cauze posibile:<br>1) Server inchis<br>2) Greseli de configurare</html>");
        final String[] optionsBonFiscal = new String[]{"Trimite bonul, va fi tiparit la repornirea serverului", "Anuleaza bonul"};
        String selectedOption = null;
        // The dialog is shown again while it returns null, so the user must pick one of the two
        // options.
        while (selectedOption == null) {
          selectedOption = EcrDialogUtils.choiseDialog(GuiUtils.currentFrame, label, "Atentie", optionsBonFiscal);
        }
        if (selectedOption.equals(optionsBonFiscal[1])) {
          DialogUtils.errorDialog(GuiUtils.currentFrame, "BON FISCAL ANULAT !!!! Folositi functia de retiparire !!!", "Atentie");
          return;
        }
      } else if (!sentResponse.equalsIgnoreCase("OK")) {
        DialogUtils.errorDialog(GuiUtils.currentFrame,
                "<html><font color=red size=5>Casa de marcat deconectata !!!</font><br>Verificati:" +
                "<font color=blue><br>1) Casa este conectata la calculator<br>2) Casa este in modul vanzare<br>3) Scoateti Z (golire)" +
                "</font></html>", "Atentie");
        DialogUtils.errorDialog(GuiUtils.currentFrame,
                "<html>Bonul fiscal va fi tiparit AUTOMAT dupa conectarea casei de marcat.<br><font color=\"red\" size=5>NU DATI RETIPARIRE</font></html>"
                , "Atentie");
      }
    }

    // This URLEncoder.encode overload uses the platform default charset, and the whole XML becomes
    // the xml query parameter of the queued URL.
    String encoded = URLEncoder.encode(payload.toString());
    String queueCmd = "http://" + host + ":" + port + "/ecrPrint/all?xml=" + encoded;
    addCommand(queueCmd);
  }
}
