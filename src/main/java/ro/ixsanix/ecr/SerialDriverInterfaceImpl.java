package ro.ixsanix.ecr;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.gui.GuiUtils;

/**
 * Default interface. Does not raise exception at ecr
 * errors, just pops a gui and keep asking the client
 * what to do further with the ecr
 */
public class SerialDriverInterfaceImpl implements SerialDriverInterface
{
    
    /**
     * Used when ecr is totally missing or was removed
     * while serial could not be found after driver tried
     * to write
     * @return always RETRY
     */
    public int deviceNotPresent(boolean notifications)
    {
        // The user-facing text is kept as written; both messages differ only in their first line.
        return deviceNotPresent("<html><font color=red size=5>Casa nu a fost detectata!</font>"
				+"<br>Verificati:" +
                "<font color=blue>" +
                "<br> 1)Casa este conectata cu calculator" +
                "<br> 2)Casa este in modul Online(OFF 1 1 Total)" +
                "<br> 3)Scoateti Z(golire)</font></html>",notifications);
    }
    
    /**
     * Used when ecr serial port was removed from system
     * @return always RETRY
     */
    public int deviceRemoved(boolean notifications)
    {
        return deviceNotPresent("<html><font color=red size=5>Casa este deconectata!</font>" +
                "<br>Verificati:" +
                "<font color=blue>" +
                "<br> 1)Casa este conectata cu calculator" +
                "<br> 2)Casa este in modul Online(OFF 1 1 Total)" +
                "<br> 3)Scoateti Z(golire)</font></html>",notifications);
    }
    
    /**
     * Method to reduce duplicate code
     * @param comment Comment shown to the user
     * @return always RETRY
     */
    private int deviceNotPresent(String comment,boolean notifications)
    {
        //try to inform other modules
        try
        {
        	// Other modules are told the device is gone even when no dialog is shown; a missing
        	// EcrLogic instance is only logged.
        	EcrLogic.getInstance().ecrConnected(false);
        }catch (NullPointerException e)
        {
            Logger.logException(this,e);
        }
        String buttons[] = new String[] {"Mai incearca"};
        // Without a GUI no dialog is shown, so RETRY comes back at once and detection keeps
        // polling every 500 ms until stop is called.
        if(notifications)
        EcrDialogUtils.choiseDialog(GuiUtils.currentFrame,comment,"Atentie",buttons);
        
        // Always RETRY, so with this default interface detection only ends by finding the device
        // or by stop.
        return RETRY;
    }
}
