/*
 * Mutable bean of numeric ids, a serie and numar, a diagnostic code and name, a parafa code and a
 * codAsigurat string, all filled through setters. toString summarizes only serie, numar and
 * denumireDiagnostic.
 */
package ro.ixsanix.restaurant.clinicabase;

public class BiletTrimitere{
    /**
     * Every id defaults to 0 until set. codAsigurat below is stored apart from idAsigurat, and
     * nothing keeps the two consistent.
     */
    private int id;
    private int idAsigurat;
    private int idPlatitor;
    private int idPachet;
    private int idFile;

    private String serie;
    private String numar;
    private String codDiagnostic;
    private String codParafa;
    private String denumireDiagnostic;

    private String codAsigurat;

    /**
     * Fields are concatenated as they are, so an unset one prints as null. Serie "B", numar "12"
     * and denumireDiagnostic "X" give "Serie : B, numar : 12, diagnostic: X", with a space before
     * the first two colons but not the last.
     */
    public String toString(){
        return "Serie : "+serie+", numar : "+numar+", diagnostic: "+denumireDiagnostic;
    }

    public String getCodAsigurat() {
        return codAsigurat;
    }

    public void setCodAsigurat(String codAsigurat) {
        this.codAsigurat = codAsigurat;
    }

    public String getCodDiagnostic() {
        return codDiagnostic;
    }

    public void setCodDiagnostic(String codDiagnostic) {
        this.codDiagnostic = codDiagnostic;
    }

    public String getCodParafa() {
        return codParafa;
    }

    public void setCodParafa(String codParafa) {
        this.codParafa = codParafa;
    }

    public String getDenumireDiagnostic() {
        return denumireDiagnostic;
    }

    public void setDenumireDiagnostic(String denumireDiagnostic) {
        this.denumireDiagnostic = denumireDiagnostic;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdAsigurat() {
        return idAsigurat;
    }

    public void setIdAsigurat(int idAsigurat) {
        this.idAsigurat = idAsigurat;
    }

    public int getIdPachet() {
        return idPachet;
    }

    public void setIdPachet(int idPachet) {
        this.idPachet = idPachet;
    }

    public int getIdPlatitor() {
        return idPlatitor;
    }

    public void setIdPlatitor(int idPlatitor) {
        this.idPlatitor = idPlatitor;
    }

    public String getNumar() {
        return numar;
    }

    public void setNumar( String numar) {
        this.numar = numar;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie( String serie) {
        this.serie = serie;
    }

    public int getIdFile() {
        return idFile;
    }

    public void setIdFile(int idFile) {
        this.idFile = idFile;
    }


}
