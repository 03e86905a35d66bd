/*
 * Request wrapper that the port's RequestWrapper names. JAX-WS copies the seven parameters of
 * inviaFileMtom into these fields, and JAXB marshals them in propOrder. The three opzionale
 * elements are not required, so a null value leaves them out of the message.
 */
package com.pelladex.ts.masssend;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for inviaFileMtom complex type: the request wrapper of inviaFileMtom.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "inviaFileMtom", propOrder = { "nomeFileAllegato", "pincodeInvianteCifrato", "datiProprietario", "opzionale1", "opzionale2", "opzionale3", "documento" })
public class InviaFileMtom {

	@XmlElement(required = true)
	protected String nomeFileAllegato;
	@XmlElement(required = true)
	protected String pincodeInvianteCifrato;
	@XmlElement(required = true)
	protected Proprietario datiProprietario;
	protected String opzionale1;
	protected String opzionale2;
	protected String opzionale3;
	@XmlElement(required = true)
	protected byte[] documento;

}
