/*
 * Writes queued frames to the serial port on its own thread, started by the constructor, until the
 * owning SoyalLogic's err flag is set. A write failure sets that flag itself, which also stops the
 * other loops of the same connection attempt.
 */
package ro.ixsanix.acces.soyal;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import purejavacomm.SerialPort;

import ro.ixsanix.utils.Logger;

public class SoyalOutgoingConnection extends Thread
{
  private Vector outputQueue = new Vector();

  private SerialPort port;
  private SoyalLogic logic;

  public SoyalOutgoingConnection(SerialPort port2, SoyalLogic parentLogic)
  {
    this.port = port2;
    this.logic = parentLogic;

    this.start();
  }

  /**
   * Called from the read loop and the online-mode threads; Vector methods are synchronized.
   */
  public void addToOutputQueue(short[] toSend)
  {
    outputQueue.add(toSend);
  }

  public void run()
  {
    String s = "SoyalOutgoingConnection STARTED!!";
    System.out.println(s);
    Logger.logInfo(this, s);

    try
    {
      OutputStream out = port.getOutputStream();

      while (logic.isErr() == false)
      {
        if (outputQueue.size() > 0)
        {
          short[] toSend = (short[]) outputQueue.get(0);
          byte[] byteArr = SoyalUtils.getBytes(toSend); // convertim short-ul in
                                                        // cel de 8

          try
          {
            out.write(byteArr);
            out.flush();

            // Removed only after write and flush succeed, so frames leave in FIFO order and a
            // failed frame stays at the head.
            outputQueue.remove(0);
          }
          catch (IOException e)
          {
            Logger.logException(this, e);
            logic.setErr(true);
            break;
          }
        }
        else
        {
          try
          {
            // Polls an empty queue every 100 ms instead of waiting on a signal.
            Thread.sleep(100);
          }
          catch (InterruptedException e)
          {
          }
        }
      }

    }
    catch (Exception e)
    {
      Logger.logException(this, e);
      logic.setErr(true);
    }
    catch (Throwable th)
    {
      Logger.logError(this, th);
      logic.setErr(true);
    }

    s = "SoyalOutgoingConnection STOPPED!!";
    System.out.println(s);
    Logger.logInfo(this, s);
  }

}
