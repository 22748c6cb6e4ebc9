/*
 * Callback that receives the person chosen in a PersFizicaTextField, which may be null.
 */
package ro.ixsanix.restaurant.modules.keyssonorom;

import ro.ixsanix.clienti.ClientPersFizica;

public interface PersFizicaTextFieldActionListener {
    public void selected(ClientPersFizica cpf);
}
