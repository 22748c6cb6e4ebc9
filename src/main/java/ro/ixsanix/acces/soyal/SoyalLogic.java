/*
 * Connects readers on a serial bus to pluggable access rules. The constructor builds one
 * AccesInterface per reader and extension, and run keeps the serial connection alive by retrying
 * after every failure. Each attempt opens the port and starts a SoyalOutgoingConnection writer. It
 * also starts one thread per reader ID that queues an online-mode command every second. It then
 * reads frames and answers each valid card-read frame with an auth OK or failed message, chosen by
 * the matching rule object. The synchronized err flag, shared by all these threads, stops every
 * loop when set, and run clears it at the start of each attempt.
 */
package ro.ixsanix.acces.soyal;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import purejavacomm.CommPortIdentifier;
import purejavacomm.PortInUseException;
import purejavacomm.SerialPort;

import ro.ixsanix.acces.AccesInterface;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class SoyalLogic extends Thread
{
  private String portName;

  /**
   * Rule objects keyed by buildReaderKey(reader, extension); the read loop looks up each incoming
   * card read here.
   */
  private Hashtable<String, AccesInterface> interfaces = new Hashtable<String, AccesInterface>();
  /**
   * Used as a set of distinct reader IDs (key equals value), so a reader listed with several
   * extensions still gets only one online-mode thread.
   */
  private Hashtable<Integer, Integer> readers = new Hashtable<Integer, Integer>();

  public static final String ACCES_CHANNEL = "SOYAL_IN_OUT_READER";

  /**
   * params is a comma-separated list of id=ruleName=extension triples, e.g.
   * "1=InReader=0,2=OutReader=0" yields keys "1_0" and "2_0"; every rule object gets the same
   * subscription-type list split from inReaderTipAbonament.
   */
  public SoyalLogic(String port, String params, String inReaderTipAbonament)
  {
    this.portName = port;

    Vector keyValuePairs = Utils.splitString(params, ',');

    for (int i = 0; i < keyValuePairs.size(); i++)
    { // pentru fiecare pereche din parametrii
      String s = (String) keyValuePairs.elementAt(i);

      Vector parts = Utils.splitString(s, '=');
      String idReader = (String) parts.get(0);
      String classname = (String) parts.get(1);
      String ext = (String) parts.get(2);

      if (Validators.correctInteger(idReader) == false)
      { // daca id-ul nu este un numar..
        throw new RuntimeException("Parametri incorecti");
      }

      int readerInt = Integer.parseInt(idReader);
      // Only the reader ID is validated first; a non-numeric extension makes parseInt throw
      // NumberFormatException, which also aborts construction.
      int extInt = Integer.parseInt(ext);

      // aici cream obiectul cu regulile de acces prin reflection
      AccesInterface inter = RuleFactory.buildAccesInterface(classname);

      Vector<String> tipuriAbonament = Utils.splitString(inReaderTipAbonament,
          ','); // aici tipurile de abonament pentru input reader
      inter.setTipAbonamente(tipuriAbonament);

      String key = buildReaderKey(readerInt, extInt);

      System.out.println("Thread : " + this.getName() + ": Add interface : "
          + "key = " + key + " class = "
          + inter.getClass().getName());

      interfaces.put(key, inter);
      readers.put(readerInt, readerInt);
    }

  }

  /**
   * Shared by the constructor and the read loop so both form identical keys, e.g. reader 3,
   * extension 1 gives "3_1".
   */
  public static String buildReaderKey(int idReader, int idExt)
  {
    return idReader + "_" + idExt;
  }

  private boolean err = false;

  public synchronized void setErr(boolean err)
  {
    this.err = err;
  }

  public synchronized boolean isErr()
  {
    return err;
  }

  public void run()
  {
    // An invalid port name is reported once and ends the thread with no retry, unlike the
    // connection failures below.
    if (Validators.correctString(portName) == false)
    {
      DialogUtils.errorDialog(GuiUtils.currentFrame, "Acces: port INCORECT : "
          + "\"" + portName + "\"", LangRoAll.nuPotContinua);
      return;
    }
    final SoyalLogic parentLogic = this;

    // micro main loop
    for (;;)
    {
      // Re-arms the loops for this attempt; threads from the previous attempt had the 10 s pause
      // to see err=true and stop.
      setErr(false);
      SerialPort serialPort = null;

      Logger.logDebug(this, "(re) initializing port: " + portName);

      try
      {
        // aici ne conectam
        CommPortIdentifier portId = CommPortIdentifier
            .getPortIdentifier(portName);

        serialPort = (SerialPort) portId.open("SoyalLogic",
            5000);
        final InputStream in = serialPort.getInputStream();

        // thread-ul care trimite pe port mesajele din coada
        final SoyalOutgoingConnection outConnection = new SoyalOutgoingConnection(
            serialPort, parentLogic);

        // Online-mode senders are started 100 ms apart.
        for (final Integer readerId : readers.keySet())
        {
          // porenim un thread care trimite in fiecare secunda cate o comanda de
          // online mode pt. fiecare reader
          (new Thread()
          {
            public void run()
            {
              String s = "Thread : " + this.getName()
                  + ": enter online mode thread for readerId : " + readerId
                  + " STARTED!!";
              System.out.println(s);
              Logger.logInfo(this, s);

              // Checked only between 1 s sleeps, so this thread stops within about a second of err
              // being set.
              while (parentLogic.isErr() == false)
              {
                // ne punem reader-ul in online mode
                short[] online = SoyalUtils.enterOnlineMode(readerId);
                // Queued rather than written, so only the writer thread touches the output stream.
                outConnection.addToOutputQueue(online);

                try
                {
                  Thread.sleep(1000);
                }
                catch (InterruptedException e)
                {
                }
              }

              s = "Thread : " + this.getName()
                  + ": enter online mode thread for readerId : " + readerId
                  + " STOPPED!!";
              System.out.println(s);
              Logger.logInfo(this, s);
            }
          }).start();

          Thread.sleep(100);
        }

        // Ends only once err is set; in this loop that comes from the writer thread, since read
        // IOExceptions are only logged and reading goes on.
        while (isErr() == false)
        {
          try
          {
            byte[] byteArr = SoyalUtils.readMessage(in);
            short[] incomingShort = SoyalUtils.getShortArray(byteArr);

            boolean checksumOk = SoyalUtils.verifyXOR(incomingShort)
                && SoyalUtils.verifySUM(incomingShort);

            // Corrupt frames are printed and dropped without any reply.
            if (checksumOk == false)
            {
              System.out.println("Mesaj cu XOR/SUM incorect : "
                  + TextUtils.getHexString(incomingShort, true));
            }
            else if (SoyalUtils.isCardOnlineResponse(incomingShort) == true
                && SoyalUtils.isCardOnlineRead(incomingShort) == true)
            { // este un request de tip card read
              System.out.println("Card online READ : "
                  + TextUtils.getHexString(incomingShort, true));

              // verificam daca semana cu reader-ul la care vrem noi, altfel
              // aruncam
              int reader = SoyalUtils.getOnlineReader(incomingShort);
              // The reader comes from index 4 and the extension from the third-last byte; the pair
              // must be configured or the frame gets no reply.
              int ext = SoyalUtils.getOnlineReaderExt(incomingShort);

              AccesInterface messageProcessor = interfaces
                  .get(buildReaderKey(reader, ext));

              if (messageProcessor != null)
              {
                boolean response = messageProcessor
                    .getResponse(incomingShort);

                short[] ok;
                if (response == true)
                {
                  ok = SoyalUtils.getAuthOK(reader);
                }
                else
                { // daca nu are permis
                  ok = SoyalUtils.getAuthFailed(reader);
                }

                if (ok != null)
                {
                  outConnection.addToOutputQueue(ok);
                }
                SoyalUtils.getEraseEventLog(reader);
              }
              else
              {
                System.out.println("Cititor negasit in hashtable");
              }
            }

            Thread.sleep(100);
          }
          catch (IOException e)
          {
            Logger.logException(this, e);
          }
          catch (InterruptedException e)
          {
          }
        }

      }
      catch (purejavacomm.PortInUseException e)
      {
        // A busy port is shown to the user but still leads to a retry after the pause.
        DialogUtils.errorDialog(GuiUtils.currentFrame,
            "Acces: port ocupat : " + "\"" + portName + "\"",
            LangRoAll.nuPotContinua);

        setErr(true);
      }
      catch (Exception e)
      {
        Logger.logException(this, e);
        // Any other failure, including a RuntimeException from a rule's getResponse, ends the
        // attempt and stops the helper threads through err.
        setErr(true);
      }
      finally
      {
        if (serialPort != null)
        {
          serialPort.close();
        }
      }

      try
      { // asteapta pana sa porneasca din nou
        // The 10 s pause outlasts the 1 s and 100 ms polls of the helper threads, so they can
        // observe err before the next attempt clears it.
        Thread.sleep(10 * 1000);
      }
      catch (InterruptedException e)
      {
      }

      String s = "Soyal Logic : reconnecting !!";
      System.out.println(s);
      Logger.logInfo(this, s);
    }
  }

  /**
   * Returns the live table the read loop uses, not a copy.
   */
  public Hashtable getInterfaces()
  {
    return interfaces;
  }

}
