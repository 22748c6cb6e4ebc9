/*
 * Overrides the page-boundary hooks of AsciiPrinter with slip-printer control sequences, each
 * starting with character 27. The start of a middle page and the start of a bill both put the same
 * four sequences before feedNota's output. The end of a middle page adds a three-part closing
 * sequence that includes character 12.
 */
package ro.ixsanix.print.printers;

public class SlipPrinter extends AsciiPrinter {

    @Override
    protected String getStartOfMiddlePage() {
        // The feed text comes after the control sequences, so it is sent only once they are in
        // place.
        String result = super.feedNota();
        String initialize1 = (char) 27 + "@";
        String initialize2 = (char) 27 + "c4 ";
        String initialize3 = (char) 27 + "c1";
        String initialize4 = (char) 27 + "c0";
        return initialize1 + initialize2 + initialize3 + initialize4 + result;
    }

    @Override
    protected String getEndOfMiddlePage() {
        String reverse = (char) 27 + "F1";
        String eject = (char) 12 + "";
        String release = (char) 27 + "q";
        return reverse + eject + release;
    }

    @Override
    protected String getStartOfNota() {
        String s = super.feedNota();
        String initialize1 = (char) 27 + "@";
        String initialize2 = (char) 27 + "c4 ";
        String initialize3 = (char) 27 + "c1";
        String initialize4 = (char) 27 + "c0";
        return initialize1 + initialize2 + initialize3 + initialize4 + s;
    }
}
