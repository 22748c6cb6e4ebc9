package ro.ixsanix.acces.soyal.rules;

import java.util.Date;
import java.util.Vector;

import ro.ixsanix.acces.AccesInterface;
import ro.ixsanix.acces.soyal.SoyalUtils;
import ro.ixsanix.utils.Formatters;

/**
 * Reader pentru regimul FO
 * Nu acorda accesul; doar afiseaza cardul citit si il trimite ascultatorilor
 * */
public class FoReader extends AccesInterface {

    //metoda principala
    public boolean getResponse(short[] messageBuff) {
        // FoReader never grants access: it only logs the card and forwards it to listeners under
        // event code 701, always returning false.
        String cardNumber = SoyalUtils.getCardNumberOnline(messageBuff);                    
        System.out.println(Formatters.TIME_FORMAT_SECS.format(new Date()) + " FoReader: receptionat card:" + cardNumber);
        notifyObjectListeners(701, cardNumber);
        return false;
    }

    /**
     * This reader does not filter by subscription type, so the list is not kept.
     */
    public void setTipAbonamente(Vector<String> nume) {
    }
}
