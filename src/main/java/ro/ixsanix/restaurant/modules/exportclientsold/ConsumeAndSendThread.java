/*
 * Runs a background sender that takes URLs from an in-memory queue, requests each one in turn and
 * keeps retrying the head entry until the server answers. Other threads call add to enqueue URLs.
 * The run loop polls the queue every 500 ms. Entries leave the queue only after a successful
 * response, so they go out one at a time in insertion order.
 */
package ro.ixsanix.restaurant.modules.exportclientsold;

import java.util.Vector;

import ro.ixsanix.utils.HttpUtils;
import ro.ixsanix.utils.Logger;

public class ConsumeAndSendThread extends Thread
{
    /**
     * Text that must appear in a response, compared case-insensitively, for the request to count
     * as delivered. It must be set before the first response arrives, otherwise the comparison
     * throws, the exception is logged, and the entry stays queued.
     */
    private String successKey;

    public void setSuccessKey(String successKey)
    {
        this.successKey = successKey;
    }

    /*
       Use this Vector as a put and get queue.
     */
    private Vector<String> queue = new Vector<String>();

    /**
     * Appends at the tail. Vector is synchronized, so producers can call this while the sender
     * thread reads index 0.
     */
    public void add(String toAdd)
    {
        queue.add(toAdd);
    }

    @Override
    public void run()
    {
        // The loop has no exit condition. A failed or unconfirmed request leaves the same head
        // entry in place, and it is requested again after the next pause.
        while (true)
        {
            if(queue.size() > 0)
            {
                String fullUrl = queue.get(0);
                if (fullUrl!=null){
                    try {
                        String result;
                        result = HttpUtils.getHttpPage(fullUrl);
                        // the head of the queue is dropped only once the server confirms it
                        if (result != null && result.toLowerCase().contains(successKey.toLowerCase()))
                            queue.remove(0);
                    } catch (Exception e) {
                        Logger.logException(this, e);
                    }
                }
            }
            try {
                // The pause applies even when the queue is empty or a request was just confirmed,
                // which caps the rate at about two requests per second. An interrupt only cuts the
                // current pause short.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
        }
    }


}
