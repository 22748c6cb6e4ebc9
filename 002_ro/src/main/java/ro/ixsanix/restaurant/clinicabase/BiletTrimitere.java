/*
 * Mutable record of integer ids and string fields, filled through setters after the no-argument
 * constructor. toString renders only serie, numar and denumireDiagnostic, so those three are all
 * that shows wherever the object is printed.
 */
package ro.ixsanix.restaurant.clinicabase;

public class BiletTrimitere {
	/**
	 * The int ids start at 0 until set, and nothing here tells an unset id from a real 0.
	 */
	private int id;
	private int idAsigurat;
	private int idPlatitor;
	private int idPachet;
	private String serie;
	private String numar;
	/**
	 * codDiagnostic is stored beside denumireDiagnostic, but only denumireDiagnostic appears in
	 * toString.
	 */
	private String codDiagnostic;
	private int idFile;
	
	private String codParafa;
	private String denumireDiagnostic;
	private String codAsigurat;
	
	
	
	
	public BiletTrimitere() {
		super();
	}

	/**
	 * Unset strings print as null, e.g. a new object with only serie "A" set gives "Serie : A,
	 * numar : null, diagnostic: null".
	 */
	public String toString () {
		return "Serie : " + serie + ", numar : " + numar + ", diagnostic: " + denumireDiagnostic; 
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
	public void setNumar(String numar) {
		this.numar = numar;
	}
	public String getSerie() {
		return serie;
	}
	public void setSerie(String serie) {
		this.serie = serie;
	}
	public int getIdFile() {
		return idFile;
	}
	public void setIdFile(int idFile) {
		this.idFile = idFile;
	}
	
}
