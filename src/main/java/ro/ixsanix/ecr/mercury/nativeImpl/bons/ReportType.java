/*
 * Lists the report kinds, each tied to one ASCII byte that DailyReport sends as its entire data
 * payload.
 */
package ro.ixsanix.ecr.mercury.nativeImpl.bons;

public enum ReportType {
    DAILY_Z((byte) '0'),
    DAILY_X((byte) '2'),
    PERIODIC_Z((byte) '8'),
    PERIODIC_X((byte) '9'),
    PRINT_ELECTRONIC_JOURNAL_WHEN_FULL((byte) '5');



    private byte id;

    ReportType(byte id) {
        this.id = id;
    }

    public byte getId() {
        return id;
    }
}
