package com.pelladex.ts.masssend;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for inviaFileMtomResponse complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "inviaFileMtomResponse", propOrder = { "_return" })
public class InviaFileMtomResponse {

	// The field is named _return because return is a Java keyword. The XML element keeps the name
	// "return", and propOrder refers to the field name.
	@XmlElement(name = "return", required = true)
	protected RicevutaInvio _return;

	/**
	 * Gets the value of the return property.
	 * 
	 * @return possible object is {@link RicevutaInvio }
	 * 
	 */
	public RicevutaInvio getReturn() {
		return _return;
	}

	/**
	 * Sets the value of the return property.
	 * 
	 * @param value
	 *            allowed object is {@link RicevutaInvio }
	 * 
	 */
	public void setReturn(RicevutaInvio value) {
		this._return = value;
	}

}
