/*
 * Base for parsed responses, holding a response type code that subclasses may set directly.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.response;

public class TipRaspuns {
    protected int tipRaspuns;

    public int getTipRaspuns() {
        return tipRaspuns;
    }

    public void setTipRaspuns(int tipRaspuns) {
        this.tipRaspuns = tipRaspuns;
    }
}
