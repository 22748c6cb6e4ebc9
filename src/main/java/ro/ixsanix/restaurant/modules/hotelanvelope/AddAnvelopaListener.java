/*
 * Handles the "add tyre" action. It copies the tyre fields from the shared edit panel into a new
 * AnvelopaEntry and checks width, height, diameter, model, wear and barcode in that order,
 * stopping at the first failure with an error dialog. The price starts as the tariff product's
 * committed price and goes through the promotion price provider only when a specific promotion is
 * chosen. The record is then saved through HaLogic, and the returned id is set on the entry. The
 * entry is added to the panel's table, then the panel recomputes the monthly price and resets its
 * inputs.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.promo.PriceProvider;
import ro.ixsanix.promo.PriceWrapper;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.promo.PromotionPriceProviderImpl;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

// listener pentru sa vedem ce se intampla cand clientu apasa pe "adauga anvelopa"
class AddAnvelopaListener implements ActionListener
{
    /**
     * Source of every input field and owner of the table model that receives the finished entry.
     */
    final EditFisaPanel panel;
    /**
     * Parent component for the error dialogs.
     */
    final Component component;

    AddAnvelopaListener(EditFisaPanel panel, Component component)
    {
        this.panel = panel;
        this.component = component;
    }

    public void actionPerformed(ActionEvent actionEvent)
    {

        AnvelopaEntry anvelopa = new AnvelopaEntry();

        // Assumes a tariff is selected; a null selection throws here.
        Product tarif = (Product) panel.tarif.getSelectedItem();

        // Fields are copied into the entry before validation; if a later check returns, the
        // half-filled entry is dropped and nothing reaches the database.
        anvelopa.setIdProduct(tarif.getId());

        anvelopa.setDot(panel.dot.getText());
        anvelopa.setObservatii(panel.observatii.getText());
        anvelopa.setPozitiaInDepozit(panel.pozitiaInDepozit.getText());
        anvelopa.setPozitiaPeMasina(panel.pozitiaPeMasina.getSelectedItem().toString());

        String latime = panel.latime.getText();

        // Checks stop at the first bad field, clear it and focus it, so the user corrects one
        // value at a time.
        if (!Validators.correctFloat(latime))
        {
            DialogUtils.errorDialog(component, "Latimea trebuie sa fie un numar", LangRoAll.nuPotContinua);
            panel.latime.setText("");
            panel.latime.requestFocus();
            return;
        }
        // Parsing runs only after correctFloat has accepted the text, so the parse is expected to
        // succeed here.
        anvelopa.setLatime(Float.parseFloat(latime));

        String inaltime = panel.inaltime.getText();
        if (!Validators.correctFloat(inaltime))
        {
            DialogUtils.errorDialog(component, "Inaltimea trebuie sa fie un numar", LangRoAll.nuPotContinua);
            panel.inaltime.setText("");
            panel.inaltime.requestFocus();
            return;
        }
        anvelopa.setInaltime(Float.parseFloat(inaltime));

        String diametru = panel.diametru.getText();

        if (!Validators.correctFloat(diametru))
        {
            DialogUtils.errorDialog(component, " Diametrul trebuie sa fie un numar", LangRoAll.nuPotContinua);
            panel.diametru.setText("");
            panel.diametru.requestFocus();
            return;
        }
        anvelopa.setDiametru(Float.parseFloat(diametru));

        ModelAnv modelAnvelopa = (ModelAnv) panel.model.getSelectedItem();

        // The model is a combo box with no text to clear, so a missing choice only shows the
        // dialog.
        if (modelAnvelopa == null)
        {
            DialogUtils.errorDialog(component, "Alegeti un model de anvelopa", LangRoAll.nuPotContinua);
            return;
        }
        // The id is what the database update below receives; the label is kept on the entry
        // alongside it.
        anvelopa.setIdModel(modelAnvelopa.getId());
        anvelopa.setModel(modelAnvelopa.getLabel());


        String uzura = panel.uzura.getText();
        if (!Validators.correctFloat(uzura))
        {
            DialogUtils.errorDialog(component, "Uzura trebuie sa fie un numar", LangRoAll.nuPotContinua);
            panel.uzura.setText("");
            panel.uzura.requestFocus();
            return;
        }
        anvelopa.setUzura(Float.parseFloat(uzura));

        // The barcode is required because it identifies the tyre record saved below.
        if (!Validators.correctString(panel.codBare.getText()))
        {
            DialogUtils.errorDialog(component, "Cod bare necompletat", LangRoAll.nuPotContinua);
            // Unlike the numeric fields, a bad barcode is not cleared, only focused.
            panel.codBare.requestFocus();
            return;
        }
        anvelopa.setCodBare(panel.codBare.getText());


        // The rim flag comes from a checkbox, so it needs no validation.
        anvelopa.setJanta(panel.janta.isSelected());

        anvelopa.setDetaliiJanta(panel.detaliiJanta.getText());

        // hai sa calculam pretu
        float pretInitial = (float) RestLogic.getInstance().getPriceForProductCommit(tarif.getId());

        // daca e promovat
        float diffPret = 0;
        // Only a specific promotion counts; the "all" entry leaves the base price and a zero
        // discount.
        if (ComboUtils.anythingButAllSelected(panel.promotie))
        {
            Promotion promo = (Promotion) panel.promotie.getSelectedItem();

            // The tariff's category, and through it the section, are resolved so their ids can be
            // passed to the price provider with the product id.
            Categorie categorieProdus = NomeclaturaLogic.getInstance().getCategoryById(tarif.getIdCategorie());
            Sectie sectie = NomeclaturaLogic.getInstance().getSectieById(categorieProdus.getSectie());

            PriceProvider pp = new PromotionPriceProviderImpl();
            // Priced for the current time, with the base price passed as the starting value.
            PriceWrapper pricewrapper = pp.getPriceForProduct(
                                        tarif.getId(),
                                        categorieProdus.getId(),
                                        sectie.getId(),
                                        promo.getId(),
                                        pretInitial,
                                        System.currentTimeMillis(),
                                        0,
                                        true);

            // The promoted price replaces the base price. For example, if the wrapper returns
            // price 90 and diff 10, the entry gets pret 90 and discount 10.
            pretInitial = pricewrapper.getPrice();
            diffPret = pricewrapper.getDiffPret();

            // The promotion id is set only on this branch, so entries priced without a promotion
            // never get one.
            anvelopa.setIdPromotie(promo.getId());
        }

        // Without a promotion, pret is the committed tariff price and the discount stays 0.
        anvelopa.setPret(pretInitial);
        anvelopa.setDiscount(diffPret);

        // salvam anvelopa in DB
        anvelopa.setIdAnvelopa(HaLogic.getInstance().updateAnvelopaInDb(anvelopa.getCodBare(),
                anvelopa.getIdModel(),
                anvelopa.getLatime(),
                anvelopa.getInaltime(),
                anvelopa.getDiametru(),
                anvelopa.getDot()));

        // The row is added to the table's data only after the database call has returned the tyre
        // id.
        panel.anvelopeTm.getData().add(anvelopa);

        // The table does not show the new row until it is notified that its backing list changed.
        panel.anvelopeTm.fireTableDataChanged();


        // updateam pretul la luna.

       panel.updatePretPeLuna();

        // Clears the input fields for the next tyre.
        panel.completeAllAnvelopaFields(null);
    }
}
