/*
 * Holds one report row: the shift label, plus normal and extra work in milliseconds and their
 * display strings.
 */
package ro.ixsanix.pontaj;

import ro.ixsanix.utils.DateUtils;

public class RealOreEntry {
    private String tura;
    private long normalWork;
    private long extraWork;
    private String normalWorkS;
    private String extraWorkS;


    public String getTura() {
        return tura;
    }

    public void setTura(String tura) {
        this.tura = tura;
    }

    public long getNormalWork() {
        return normalWork;
    }

    public void setNormalWork(long normalWork) {
        this.normalWork = normalWork;
    }

    public long getExtraWork() {
        return extraWork;
    }

    public void setExtraWork(long extraWork) {
        this.extraWork = extraWork;
    }

    public String getNormalWorkS() {
        return normalWorkS;
    }

    public void setNormalWorkS(String normalWorkS) {
        this.normalWorkS = normalWorkS;
    }

    public String getExtraWorkS() {
        return extraWorkS;
    }

    public void setExtraWorkS(String extraWorkS) {
        this.extraWorkS = extraWorkS;
    }

    /**
     * Fills both display strings from the millisecond values through DateUtils.getHoursForDiff.
     * Call it after the setters, since nothing else updates the strings.
     */
    public void compute()
    {
        extraWorkS = DateUtils.getHoursForDiff(extraWork);
        normalWorkS = DateUtils.getHoursForDiff(normalWork);
        
    }
}
