package ro.ixsanix.ecr;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;

/**
 * Extended to all ecr that want to use serial port
 * to print
 */
public abstract class SerialEcr extends SerialDriver
{
    /**Persistent list of things to print*/
    protected EcrPersistentList productsList;
    
    protected EcrLogger logger = new EcrLogger();
    
    /**
     * Creates a new Ecr based on persistent list and protocol 
     * @param persistent_list_name name of the persistent 
     */
    public SerialEcr(String persistent_list_name)
    {
        // Both the detection key and the persistent list name are derived from the same prefix, so
        // two ecrs need different names to keep separate state.
        super(persistent_list_name+"_last_detected_");
        productsList = new EcrPersistentList(persistent_list_name+"_persistent_list_");
    }
    
    /**
     * Implments the receipt printing that works as follows:-grab a receipt
     * from persitent list -print it to the base protocol
     */
    protected final void startDriver()
    {
        Logger.logVerbose(this,"ECR: STARTING TO SELL");
        while(isRunning())
        {
            EcrReceipt receipt = null;
            try
            {
            	// Blocks or waits on the persistent list for the next receipt; the running flag is
            	// checked again afterwards because stop may have happened meanwhile.
            	receipt = productsList.next();
                if(!isRunning())
                    break;
                newReceipt(receipt);
                // The receipt is removed from the persistent list only after it printed, so a
                // receipt interrupted by a closed ecr stays to be printed later.
                productsList.selled(receipt);
            }catch (EcrClosedException e)
            {
                Logger.logVerbose(this,">>>>>>>>>>>>>>>>>>>>>>>>> ECR CLOSED <<<<<<<<<<<<<<<<<<<<<<<<<");
                break;
            }
            catch(Exception e)
            {
            	e.printStackTrace();
            	// Any other failure drops the receipt to avoid printing it again in an endless
            	// loop.
            	productsList.selled(receipt);
            }
        }
        // Ending the sell loop for any reason stops the driver and closes its port.
        stop();
    }
    
    /**
     * Let's persistent overhead list to be manually updated
     */
    protected final void updatePersistentList()
    {
    	productsList.update();
    }
    
    /**
     * Finds out how many receipts are still unprinted
     * @return int no of receipts
     */
    public final int getNoOfBonsToPrint()
    {
    	return productsList.size();
    }
    
    /**
     * Add a new receipt to be printed
     * @param EcrReceipt the receipt to be printed
     */
    public final void addEcrReceipt(EcrReceipt bon)
    {
    	productsList.addReceipt(bon);
    }
    
    /**
     * Returns the name of the thread of the printing ecr
     * @return String thread name
     */
    public String getDriverName()
    {
        return "Ecr Printing Thread";
    }
    
    /**
     * Logging
     * @param String s
     */
    public void log(String s)
    {
    	if(logger!=null)
			logger.log(this, s);
    }
    
    /**
     * Logging
     * @param Exception e
     */
    public void log(Exception e)
    {
        if(logger!=null)
            logger.log(this, e);
    }
    
    /**
     * Removes the receipt from the persistent list
     */
    protected final void removeReceipt(EcrReceipt bon)
    {
        productsList.selled(bon);
    }
    
    /**
     * Needs to be implemented to handle the printing depending
     * on the specific ecr
     */
    protected abstract void newReceipt(EcrReceipt receipt) throws EcrClosedException;
    
    /**
     * Used to delete all non-printed bon's from stack
     */
    public void deleteNonPrintedBons(NonPrintedBonInterface inter)
    {
    	productsList.deleteNonPrintedBons(inter);
    }
}
