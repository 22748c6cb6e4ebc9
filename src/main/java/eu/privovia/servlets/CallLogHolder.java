/*
 * Value object for one call-log entry from CallLogHandler: number, type and date stay raw
 * attribute strings, and duration is the parsed integer. toString gives the text that
 * CallLog.doAction prints.
 */
package eu.privovia.servlets;

			class CallLogHolder {
    String number;
    String type;
    String date;
    Integer duration;
final CallLog servlet;

    CallLogHolder(CallLog servlet, String number, String type, String date,
                  Integer duration) {
		super();
		this.servlet = servlet;
        this.number = number;
		this.type = type;
		this.date = date;
		this.duration = duration;
	}

    /**
     * For number "0711", type "1", date "x" and duration 42 the output is
     * CallLogHolder{_number='0711', _type='1', _date='x', _duration=42}; null fields print as
     * null, and servlet is left out.
     */
    public String toString() {
        final StringBuilder sb = new StringBuilder();

        sb.append("CallLogHolder");
        sb.append("{_number='").append(number).append('\'');
        sb.append(", _type='").append(type).append('\'');
        sb.append(", _date='").append(date).append('\'');
        sb.append(", _duration=").append(duration);
        sb.append('}');
        return sb.toString();
    }
}
