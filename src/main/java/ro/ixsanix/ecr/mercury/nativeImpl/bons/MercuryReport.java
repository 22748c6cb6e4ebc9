/*
 * Holds which report to print; a null or omitted type falls back to ReportType.DAILY_Z, so getType
 * never returns null.
 */
package ro.ixsanix.ecr.mercury.nativeImpl.bons;

import ro.ixsanix.ecr.EcrReceipt;

public final class MercuryReport extends EcrReceipt {
    private ReportType type;


    public MercuryReport(ReportType type) {
        if (type == null) type = ReportType.DAILY_Z;
        this.type = type;
    }

    public MercuryReport() {
        this(null);
    }

    public ReportType getType() { return type; }
}
