/*
 * Holds an int id plus name and cod strings, all supplied together by the only constructor and
 * changeable later through setters.
 */
package ro.ixsanix.restaurant.clinicabase;

public class Diagnostic {

    private int idDiagnostic;
    private String name;
    private String cod;

    public Diagnostic(int idDiagnostic, String name, String cod) {
        super();
        this.idDiagnostic = idDiagnostic;
        this.name = name;
        this.cod = cod;
    }

    public int getIdDiagnostic() {
        return idDiagnostic;
    }

    public void setIdDiagnostic(int idDiagnostic) {
        this.idDiagnostic = idDiagnostic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Display text is the name alone, so id and cod never show; a null name gives null.
     */
    public String toString() {
        return name;
    }

    public String getCod() {
        return cod;
    }

    public void setCod(String cod) {
        this.cod = cod;
    }

}
