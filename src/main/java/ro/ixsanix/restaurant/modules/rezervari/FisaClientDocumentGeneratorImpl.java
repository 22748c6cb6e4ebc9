/*
 * Implements DocumentGeneratorInterface: doJob returns false, and neither setter changes any
 * state.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import ro.ixsanix.print.DocumentGeneratorInterface;

// This is not implemented
public class FisaClientDocumentGeneratorImpl implements DocumentGeneratorInterface {

    public FisaClientDocumentGeneratorImpl() {
    }


    public boolean doJob() {
        return false;
    }

    public void setOutputFile() {

    }

    public void setTemplateFile() {

    }

}
