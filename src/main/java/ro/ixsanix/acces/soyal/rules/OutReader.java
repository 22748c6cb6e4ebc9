package ro.ixsanix.acces.soyal.rules;

import java.util.Date;
import java.util.Vector;

import ro.ixsanix.acces.AccesInterface;
import ro.ixsanix.acces.contracte.ContracteLogic;
import ro.ixsanix.acces.contracte.StatusContractView;
import ro.ixsanix.acces.soyal.SoyalUtils;
import ro.ixsanix.pontaj.PontajLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Formatters;

/**
 * Reader de iesire
 * */
public class OutReader extends AccesInterface {

    //metoda principala
    public boolean getResponse(short[] messageBuff) {
        String cardNumber = SoyalUtils.getCardNumberOnline(messageBuff);
        System.out.println(Formatters.TIME_FORMAT_SECS.format(new Date()) + " OutReader: receptionat card:" + cardNumber);

        /**
         * Daca numarul de card citit corespunde cu codul de autentificare al unui user,
         * atunci inseamna ca e un user pontator
         */
        User user = UsersLogic.getInstance().getUserByCodAutentificare(cardNumber);
        // Staff cards punch out directly, with no commit or rollback handled here.
        if (user != null) {
            PontajLogic.getInstance().punchUserOut(user.getId());
        } else {
            /**
             * Daca codul citit nu a fost gasit la niciun user atunci
             * cardul e al unui client pentru care trebuie sa vedem care
             * e statusul contractului.
             */
            Vector statusuriContract = ContracteLogic.getInstance().getStatusContracteByCard(cardNumber);
            // An unknown card, or one with no contract, punches nobody out but still opens the
            // exit.
            if (statusuriContract.size() > 0) {
                //marcam iesirea clientului primului contract gasit
                StatusContractView scv = (StatusContractView)statusuriContract.elementAt(0);
                 // Only the client of the first listed contract is punched out.
                 PontajLogic.getInstance().punchClientOut(scv.getIdClient());
            }
        }
        // The exit reader always allows passage, whatever the card lookup found.
        return true;
    }

    /**
     * This reader does not filter by subscription type, so the list is not kept.
     */
    public void setTipAbonamente(Vector<String> nume) {
    }
}
