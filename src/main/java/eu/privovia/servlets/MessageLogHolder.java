/*
 * Value object for one sms entry from SmsLogHandler, keeping the own_number, body, person_number
 * and date attributes as raw strings. Its toString is what SmsLog.doAction prints.
 */
package eu.privovia.servlets;

		class MessageLogHolder {
	String ownNumber;
	String body;
	String personNumber;
	String date;
final SmsLog servlet;

	MessageLogHolder(SmsLog servlet, String ownNumber, String body,
                         String personNumber, String date) {
		super();
		this.servlet = servlet;
		this.ownNumber = ownNumber;
		this.body = body;
		this.personNumber = personNumber;
		this.date = date;
	}

    /**
     * Only the four data fields appear, each quoted, e.g. MessageLogHolder{_own_number='1',
     * _body='hi', _person_number='2', _date='x'}; a null field prints as null.
     */
    public String toString() {
        final StringBuilder sb = new StringBuilder();

        sb.append("MessageLogHolder");
        sb.append("{_own_number='").append(ownNumber).append('\'');
        sb.append(", _body='").append(body).append('\'');
        sb.append(", _person_number='").append(personNumber).append('\'');
        sb.append(", _date='").append(date).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
