package com.pelladex.ts.precompilata;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * Root element of the files written by XmlsManager. Only the owner is read; the other elements
 * are ignored when unmarshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "precompilata")
public class Precompilata {

	protected Proprietario proprietario;

	public Proprietario getProprietario() {
		return proprietario;
	}

	/**
	 * The owner's section: region, ASL and SSA codes.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class Proprietario {

		protected String codiceRegione;
		protected String codiceAsl;
		protected String codiceSSA;

		public String getCodiceRegione() {
			return codiceRegione;
		}

		public String getCodiceAsl() {
			return codiceAsl;
		}

		public String getCodiceSSA() {
			return codiceSSA;
		}
	}
}
