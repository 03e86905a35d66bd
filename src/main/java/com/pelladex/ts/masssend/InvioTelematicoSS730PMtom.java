package com.pelladex.ts.masssend;

import jakarta.jws.WebMethod;
import jakarta.jws.WebParam;
import jakarta.jws.WebResult;
import jakarta.jws.WebService;
import jakarta.xml.ws.RequestWrapper;
import jakarta.xml.ws.ResponseWrapper;

/**
 * The port of the TS web service: one document/literal wrapped operation.
 */
@WebService(name = "InvioTelematicoSS730pMtom", targetNamespace = "http://ejb.invioTelematicoSS730p.sanita.finanze.it/")
public interface InvioTelematicoSS730PMtom {

	/**
	 * Sends one zipped file with the encrypted PIN and the owner's data.
	 * 
	 * @return returns RicevutaInvio
	 */
	@WebMethod
	@WebResult(name = "return", targetNamespace = "")
	@RequestWrapper(localName = "inviaFileMtom", targetNamespace = "http://ejb.invioTelematicoSS730p.sanita.finanze.it/", className = "com.pelladex.ts.masssend.InviaFileMtom")
	@ResponseWrapper(localName = "inviaFileMtomResponse", targetNamespace = "http://ejb.invioTelematicoSS730p.sanita.finanze.it/", className = "com.pelladex.ts.masssend.InviaFileMtomResponse")
	public RicevutaInvio inviaFileMtom(
			@WebParam(name = "nomeFileAllegato", targetNamespace = "") String nomeFileAllegato,
			@WebParam(name = "pincodeInvianteCifrato", targetNamespace = "") String pincodeInvianteCifrato,
			@WebParam(name = "datiProprietario", targetNamespace = "") Proprietario datiProprietario,
			@WebParam(name = "opzionale1", targetNamespace = "") String opzionale1,
			@WebParam(name = "opzionale2", targetNamespace = "") String opzionale2,
			@WebParam(name = "opzionale3", targetNamespace = "") String opzionale3,
			@WebParam(name = "documento", targetNamespace = "") byte[] documento);

}
