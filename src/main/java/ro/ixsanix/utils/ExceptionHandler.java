/*
 * Passes each reported throwable to every registered listener, in the order they were added. All
 * listeners get the same id for one call. The id starts at the construction time in epoch seconds
 * and goes up by one after each call.
 */
package ro.ixsanix.utils;

import java.util.Iterator;
import java.util.Vector;

import ro.prinezo.utils.noarch.ExceptionListener;

public class ExceptionHandler {
    
    Vector listeners = new Vector();
    long id = System.currentTimeMillis()/1000l;
    
    public void addListener(ExceptionListener listener){
        listeners.add(listener);
    }
    public void processThrowable(Throwable th, String msg){
        Iterator iter = listeners.iterator();
        while (iter.hasNext()){
            ExceptionListener element = (ExceptionListener)iter.next();
            element.processThrowable(th, msg, id);
        }
        id++;
    }
    
}
