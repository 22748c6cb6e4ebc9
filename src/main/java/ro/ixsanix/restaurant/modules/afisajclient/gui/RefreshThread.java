package ro.ixsanix.restaurant.modules.afisajclient.gui;

/**
 * Refreshes the customer display table every 2 seconds; it never stops and ignores interrupts.
 */
class RefreshThread extends Thread
{
  final AfisajClientPanel panel;

  RefreshThread(AfisajClientPanel panel)
  {
    this.panel = panel;
  }

  public void run()
  {
    while (true)
    {
      try
      {
        Thread.sleep(2000);
      }
      catch (InterruptedException e)
      {
      }
      // refresh the table
      panel.refreshTable();
    }
  }
}
