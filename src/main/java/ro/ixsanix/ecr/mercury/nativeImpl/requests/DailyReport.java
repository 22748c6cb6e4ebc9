/*
 * Request for the daily and periodic report command, whose data is exactly one byte: the id of the
 * chosen ReportType.
 */
package ro.ixsanix.ecr.mercury.nativeImpl.requests;

import ro.ixsanix.ecr.mercury.nativeImpl.CMD_ENUM;
import ro.ixsanix.ecr.mercury.nativeImpl.Request;
import ro.ixsanix.ecr.mercury.nativeImpl.bons.ReportType;

public final class DailyReport extends Request {
    private ReportType type;


    public DailyReport(ReportType type) {
        super(CMD_ENUM.DAILY_REPORT_AND_PERIODIC_REPORT);
        // Null falls back to DAILY_Z, so buildDataBytes can always read type.getId().
        if (type == null) type = ReportType.DAILY_Z;
        this.type = type;
    }

    public DailyReport() {
        this(ReportType.DAILY_Z);
    }

    @Override
    protected byte[] buildDataBytes() {
        byte[] result = new byte[1];
        result[0] = type.getId();
        return result;
    }
}
