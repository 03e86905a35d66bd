package com.pelladex.ts.masssend;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for proprietario complex type: the owner of the sent documents.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "proprietario", propOrder = { "codiceRegione", "codiceAsl", "codiceSSA", "cfProprietario" })
public class Proprietario {

	@XmlElement(required = true)
	protected String codiceRegione;
	@XmlElement(required = true)
	protected String codiceAsl;
	@XmlElement(required = true)
	protected String codiceSSA;
	// ElaboraJobTest expects the fiscal code set on GeneralProps to come back here, in the outcome
	// as "per il proprietario ...".
	@XmlElement(required = true)
	protected String cfProprietario;

	public String getCodiceRegione() {
		return codiceRegione;
	}

	public void setCodiceRegione(String value) {
		this.codiceRegione = value;
	}

	public String getCodiceAsl() {
		return codiceAsl;
	}

	public void setCodiceAsl(String value) {
		this.codiceAsl = value;
	}

	public String getCodiceSSA() {
		return codiceSSA;
	}

	public void setCodiceSSA(String value) {
		this.codiceSSA = value;
	}

	public String getCfProprietario() {
		return cfProprietario;
	}

	public void setCfProprietario(String value) {
		this.cfProprietario = value;
	}

}
