/*
 * Supplies the PF and PJ edit panels that ClientEditDialog hosts and configures.
 */
package ro.ixsanix.clienti.gui;

public interface ClientEditPanelProvider
{
    public PersFizicaAddEditPanel getPfPanel();
    public PersJuridicaAddEditPanel getPjPanel();
}
