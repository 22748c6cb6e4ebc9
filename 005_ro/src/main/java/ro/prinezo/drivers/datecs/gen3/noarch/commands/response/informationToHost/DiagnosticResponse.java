/*
 * Parses the field array of a diagnostic reply into name, version, country, date, time, CRC,
 * serial number and fiscal module number strings, all in the constructor; the getters only return
 * the stored values.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.response.informationToHost;

import ro.prinezo.drivers.datecs.gen3.noarch.commands.response.TipRaspuns;

public class DiagnosticResponse extends TipRaspuns{

    private String name;
    private String version;
    private String country;
    private String date;
    private String time;
    private String crc;
    private String serialNumber;
    private String numberFiscalModule;

    public DiagnosticResponse(String [] data){
        getDataField(data);
    }

    private void getDataField(String [] data){

        // An empty array leaves every field null. A non-empty one must hold at least five fields,
        // and its second field must hold three tokens, or indexing throws.
        if(data.length > 0){

            name = data[0];

            // The second field holds space-separated tokens: the first gives the version from its
            // first four characters and the country from its last two, the second gives the date
            // and the third the time.
            String [] strings = data[1].split(" ");
            version = strings[0].substring(0, 4);

            country = strings[0].substring(strings[0].length() - 2);
            date = strings[1];
            time = strings[2];
            crc = data[2];
            serialNumber = data[3];
            numberFiscalModule = data[4];
        }
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getCountry() {
        return country;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getCrc() {
        return crc;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getNumberFiscalModule() {
        return numberFiscalModule;
    }
}
