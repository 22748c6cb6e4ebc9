/*
 * Adds a product to the current order from the touch screen. It asks for a login first when no
 * waiter is set. The quantity comes from the keypad and the product from the combo box or the last
 * identified product; the combo and focus are reset afterwards.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.utils.gui.Validators;

class AddProductActionListener implements ActionListener
{
    final KeysTouchMain keysTouch;

    AddProductActionListener(KeysTouchMain keysTouch)
    {
        this.keysTouch = keysTouch;
    }

    public void actionPerformed(ActionEvent e)
    {
        // With no waiter logged in, nothing is added; the login prompt runs and the click is spent
        // on it.
        if (keysTouch.waiter == null)
        {
            keysTouch.loginUser();
            return;
        }
        // Quantity defaults to 1 unless the keypad holds text that correctFloat accepts, e.g.
        // keypad "2.5" gives 2.5.
        float cantitate = 1.0f;
        String cant = keysTouch.kp.getValueS();
        if (Validators.correctFloat(cant))
        {
            cantitate = Float.parseFloat(cant);
        }
        boolean ok = false;
        Object s = keysTouch.produseCombo.getSelectedItem();
        if (s instanceof Product)
        {
            Product product = (Product) s;
            if (product == null)
            {
                keysTouch.produseCombo.requestFocus();
                return;
            }
            keysTouch.bonComanda(product, cantitate);
            ok = true;
            keysTouch.kp.reset();
        }
        else
        {
            // Falls back to the identified product when the combo holds free text rather than a
            // Product.
            if (keysTouch.identified != null)
            {
                keysTouch.bonComanda(keysTouch.identified, cantitate);
                ok = true;
                keysTouch.kp.reset();
            }
        }

        // The keypad is reset only inside the success branches, so a typed quantity survives a
        // failed add.
        if (ok)
        {
            keysTouch.produseCombo.clearAllText();
        }
        keysTouch.produseCombo.setSelectedItem(null);
        keysTouch.up.requestFocus();

    }
}
