/*
 * JAXB binding of the ricevutaInvio type that inviaFileMtom returns: two strings, an outcome code
 * and its description, read and written straight from the fields in the order propOrder gives.
 */
package com.pelladex.ts.masssend;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ricevutaInvio complex type: the outcome of one sent file.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ricevutaInvio", propOrder = { "codiceEsito", "descrizioneEsito" })
public class RicevutaInvio {

	// required = true only marks the element as mandatory in the schema; nothing here stops either
	// field being null.
	@XmlElement(required = true)
	protected String codiceEsito;
	@XmlElement(required = true)
	protected String descrizioneEsito;

	public String getCodiceEsito() {
		return codiceEsito;
	}

	public void setCodiceEsito(String value) {
		this.codiceEsito = value;
	}

	public String getDescrizioneEsito() {
		return descrizioneEsito;
	}

	public void setDescrizioneEsito(String value) {
		this.descrizioneEsito = value;
	}

}
