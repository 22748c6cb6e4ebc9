/*
 * Holds the four attributes of one parsed call element; CallLog.processXml builds one per call
 * element, and doAction prints the growing Vector through toString.
 */
package eu.privovia.servlets;

class CallLogHolder {


    String _number;
    String _type;
    String _date;
    Integer _duration;

    CallLogHolder(String number,String type, String date, Integer duration){
        this._number = number;
        this._type = type;
        this._date = date;
        this._duration = duration;
    }

  @Override
    public String toString() {
        return "CallLogHolder{" +
                "_number='" + _number + '\'' +
                ", _type='" + _type + '\'' +
                ", _date='" + _date + '\'' +
                ", _duration=" + _duration +
                '}';
    }
}
