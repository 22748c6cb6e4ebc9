package ro.ixsanix.restaurant.gui.touch2;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;

import ro.ixsanix.utils.DateUtils;

/**
 * Verifica daca exista un user activ (userul curent nu este null)
 * Si daca in ultimele cateva secunde nu au fost actiuni din partea userului
 * Inseamna ca el nu mai e activ si trebuie delogat.
 **/
class IdleTimeoutThread extends Thread 
{
    final TouchMain2 main;
    final int idleSeconds;
    
    IdleTimeoutThread(TouchMain2 main, int idleSeconds)
    {
        this.main = main;
        this.idleSeconds = idleSeconds;
    }
    
    /**
     * Polls the AWT queue every 100 ms. A pending event counts as activity and resets the timer;
     * idleSeconds with no event clears the preorder and logs out.
     */
    public void run() 
    {
        EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
        long lastMillis = System.currentTimeMillis();
        while(true) 
        {
            // While no user is logged in, lastMillis is kept current, so the idle time counts
            // from login.
            if( main.currentUser != null)
            {
                AWTEvent evt = queue.peekEvent();
                if(evt == null) 
                {
                    long curMillis = DateUtils.now();
                    // For example, with idleSeconds = 60, a logout happens once more than 60000 ms
                    // pass with no event seen.
                    if(lastMillis + idleSeconds * 1000 < curMillis) 
                    {
                        lastMillis = curMillis;
                        main.orderPanel.golestePreorder();
                        main.logout(main.orderPanel.getOrder());
                    }   
                } 
                else 
                {
                    lastMillis = DateUtils.now();
                } 
            }
            else
            {
                lastMillis = DateUtils.now();
            }
            try {
                Thread.sleep(100);
            } catch(InterruptedException iex) {
            }
        }
    }
}
