// Stand-in for the TS web service (port InvioTelematicoSS730pMtom): the real one can't be reached
// from here. It publishes the port on loopback, at /test and at /prod, and checks each sent file:
// the Basic authorization, the PIN decrypted with the stand-in key, the zip and the precompilata in it.
package stub;

import com.pelladex.ts.masssend.InvioTelematicoSS730PMtom;
import com.pelladex.ts.masssend.Proprietario;
import com.pelladex.ts.masssend.RicevutaInvio;

import jakarta.annotation.Resource;
import jakarta.jws.WebService;
import jakarta.xml.ws.Endpoint;
import jakarta.xml.ws.WebServiceContext;
import jakarta.xml.ws.handler.MessageContext;

import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

@WebService(endpointInterface = "com.pelladex.ts.masssend.InvioTelematicoSS730PMtom", targetNamespace = "http://ejb.invioTelematicoSS730p.sanita.finanze.it/",
		serviceName = "InvioTelematicoSpeseSanitarie730pService", portName = "InvioTelematicoSS730pMtomPort")
public class TsServiceStandIn implements InvioTelematicoSS730PMtom {

	public static final String ACCEPTED = "000";
	public static final String REFUSED = "999";

	@Resource
	private WebServiceContext context;
	private final String environment;
	private final String authorization;
	private final String pin;

	public TsServiceStandIn(String environment, String user, String password, String pin) {
		this.environment = environment;
		this.authorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes());
		this.pin = pin;
	}

	/**
	 * Arguments: port, TS user, TS password, PIN.
	 */
	public static void main(String[] args) {
		start(Integer.parseInt(args[0]), args[1], args[2], args[3]);
		System.out.println("Servizio TS sostitutivo: http://127.0.0.1:" + args[0] + "/test e http://127.0.0.1:" + args[0] + "/prod");
	}

	public static void start(int port, String user, String password, String pin) {
		Endpoint.publish("http://127.0.0.1:" + port + "/test", new TsServiceStandIn("test", user, password, pin));
		Endpoint.publish("http://127.0.0.1:" + port + "/prod", new TsServiceStandIn("produzione", user, password, pin));
	}

	@Override
	public RicevutaInvio inviaFileMtom(String nomeFileAllegato, String pincodeInvianteCifrato, Proprietario datiProprietario, String opzionale1,
			String opzionale2, String opzionale3, byte[] documento) {
		RicevutaInvio ri = new RicevutaInvio();
		try {
			ri.setDescrizioneEsito(check(nomeFileAllegato, pincodeInvianteCifrato, datiProprietario, documento));
			ri.setCodiceEsito(ACCEPTED);
		} catch (Exception e) {
			ri.setDescrizioneEsito(e instanceof IllegalArgumentException ? e.getMessage() : e.toString());
			ri.setCodiceEsito(REFUSED);
		}
		return ri;
	}

	private String check(String fileName, String encryptedPin, Proprietario owner, byte[] zipped) throws Exception {
		@SuppressWarnings("unchecked")
		Map<String, List<String>> headers = (Map<String, List<String>>) context.getMessageContext().get(MessageContext.HTTP_REQUEST_HEADERS);
		Map<String, List<String>> anyCase = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		anyCase.putAll(headers);
		require(anyCase.getOrDefault("Authorization", List.of()).contains(authorization), "Utente o password TS errati");
		require(pin.equals(StandInKey.decrypt(encryptedPin)), "PIN errato");
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(zipped));
		ZipEntry entry = zip.getNextEntry();
		require(entry != null && fileName.equals(entry.getName() + ".zip"), "Lo zip non contiene il file " + fileName.replaceFirst("\\.zip$", ""));
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(zip.readAllBytes()));
		require(zip.getNextEntry() == null, "Lo zip contiene altri file");
		require("precompilata".equals(doc.getDocumentElement().getTagName()), "Il file non e' una precompilata");
		require(owner.getCodiceRegione().equals(text(doc, "codiceRegione")) && owner.getCodiceAsl().equals(text(doc, "codiceAsl"))
				&& owner.getCodiceSSA().equals(text(doc, "codiceSSA")), "Codici regione, ASL o SSA diversi da quelli del file");
		return "File " + entry.getName() + " accettato in ambiente di " + environment + " per il proprietario " + owner.getCfProprietario() + ": "
				+ doc.getElementsByTagName("documentoSpesa").getLength() + " documenti di spesa";
	}

	private static String text(Document doc, String tag) {
		return doc.getElementsByTagName(tag).getLength() > 0 ? doc.getElementsByTagName(tag).item(0).getTextContent() : null;
	}

	private static void require(boolean condition, String failure) {
		if (!condition) {
			throw new IllegalArgumentException(failure);
		}
	}
}
