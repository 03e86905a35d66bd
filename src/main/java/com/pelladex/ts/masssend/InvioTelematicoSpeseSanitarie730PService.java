/*
 * Provides a JAX-WS client for the InvioTelematicoSpeseSanitarie730pService web service. A static
 * block resolves the WSDL once from a classpath resource. Constructors without a URL use that
 * resource, and the others take the caller's location and service name. The port getters return a
 * proxy typed as InvioTelematicoSS730PMtom, optionally configured with WebServiceFeature values.
 */
package com.pelladex.ts.masssend;

import jakarta.xml.ws.Service;
import jakarta.xml.ws.WebEndpoint;
import jakarta.xml.ws.WebServiceClient;
import jakarta.xml.ws.WebServiceException;
import jakarta.xml.ws.WebServiceFeature;

import java.net.URL;

import javax.xml.namespace.QName;

/**
 * The constructors without a URL argument ignore this wsdlLocation and use the classpath resource
 * resolved in the static block.
 */
@WebServiceClient(name = "InvioTelematicoSpeseSanitarie730pService", targetNamespace = "http://ejb.invioTelematicoSS730p.sanita.finanze.it/", wsdlLocation = "file:/home/utente/Documenti/invio%20fatture%20Tessera%20sanitaria/kit730P_ver_20210301/TracciatiWS/WS_AsincronoInvioDati730/InvioTelematicoSpeseSanitarie730p.wsdl")
public class InvioTelematicoSpeseSanitarie730PService extends Service {

	private final static URL INVIOTELEMATICOSPESESANITARIE730PSERVICE_WSDL_LOCATION;
	private final static WebServiceException INVIOTELEMATICOSPESESANITARIE730PSERVICE_EXCEPTION;
	private final static QName INVIOTELEMATICOSPESESANITARIE730PSERVICE_QNAME = new QName("http://ejb.invioTelematicoSS730p.sanita.finanze.it/", "InvioTelematicoSpeseSanitarie730pService");

	static {
		// Class.getResource returns null rather than throwing when the resource is absent, so url
		// can be null with no stored exception.
		URL url = null;
		WebServiceException e = null;
		try {
			url = InvioTelematicoSpeseSanitarie730PService.class.getClassLoader()
					.getResource("data/InvioTelematicoSpeseSanitarie730p.wsdl");
		} catch (Exception ex) {
			// The failure is kept instead of thrown so loading the class does not fail; it
			// surfaces when a constructor without a URL is used.
			e = new WebServiceException(ex);
		}
		INVIOTELEMATICOSPESESANITARIE730PSERVICE_WSDL_LOCATION = url;
		INVIOTELEMATICOSPESESANITARIE730PSERVICE_EXCEPTION = e;
	}

	public InvioTelematicoSpeseSanitarie730PService() {
		// Each constructor passes a WSDL location and a service QName to Service, which must match
		// a service declared in that WSDL.
		super(__getWsdlLocation(), INVIOTELEMATICOSPESESANITARIE730PSERVICE_QNAME);
	}

	public InvioTelematicoSpeseSanitarie730PService(WebServiceFeature... features) {
		super(__getWsdlLocation(), INVIOTELEMATICOSPESESANITARIE730PSERVICE_QNAME, features);
	}

	public InvioTelematicoSpeseSanitarie730PService(URL wsdlLocation) {
		super(wsdlLocation, INVIOTELEMATICOSPESESANITARIE730PSERVICE_QNAME);
	}

	public InvioTelematicoSpeseSanitarie730PService(URL wsdlLocation, WebServiceFeature... features) {
		super(wsdlLocation, INVIOTELEMATICOSPESESANITARIE730PSERVICE_QNAME, features);
	}

	public InvioTelematicoSpeseSanitarie730PService(URL wsdlLocation, QName serviceName) {
		super(wsdlLocation, serviceName);
	}

	public InvioTelematicoSpeseSanitarie730PService(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
		super(wsdlLocation, serviceName, features);
	}

	/**
	 * 
	 * @return returns InvioTelematicoSS730PMtom
	 */
	@WebEndpoint(name = "InvioTelematicoSS730pMtomPort")
	public InvioTelematicoSS730PMtom getInvioTelematicoSS730PMtomPort() {
		// The port QName must match a port in the WSDL, otherwise getPort cannot build the proxy.
		return super.getPort(new QName("http://ejb.invioTelematicoSS730p.sanita.finanze.it/", "InvioTelematicoSS730pMtomPort"),
				InvioTelematicoSS730PMtom.class);
	}

	/**
	 * 
	 * @param features A list of {@link jakarta.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
	 * @return returns InvioTelematicoSS730PMtom
	 */
	@WebEndpoint(name = "InvioTelematicoSS730pMtomPort")
	public InvioTelematicoSS730PMtom getInvioTelematicoSS730PMtomPort(WebServiceFeature... features) {
		return super.getPort(new QName("http://ejb.invioTelematicoSS730p.sanita.finanze.it/", "InvioTelematicoSS730pMtomPort"),
				InvioTelematicoSS730PMtom.class, features);
	}

	/**
	 * Throws the stored static-block failure on every call, so each construction that needs the
	 * default location fails the same way.
	 */
	private static URL __getWsdlLocation() {
		if (INVIOTELEMATICOSPESESANITARIE730PSERVICE_EXCEPTION != null) {
			throw INVIOTELEMATICOSPESESANITARIE730PSERVICE_EXCEPTION;
		}
		return INVIOTELEMATICOSPESESANITARIE730PSERVICE_WSDL_LOCATION;
	}

}
