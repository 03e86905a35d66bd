/*
 * Parses each given XML file into a Precompilata with JAXB, zips the file's raw bytes into a
 * one-entry archive in memory, and uploads each archive to the SOAP service, returning a text
 * report of every outcome. The constructor installs JVM-wide HTTPS defaults and builds the
 * unmarshaller, which sendFiles needs. wsSend sets the endpoint, a Basic authorization header and
 * the encrypted PIN once, then loops over the prepared files.
 */
package com.pelladex.ts.send;

import com.pelladex.ts.helpers.EncryptHelper;
import com.pelladex.ts.masssend.InvioTelematicoSS730PMtom;
import com.pelladex.ts.masssend.InvioTelematicoSpeseSanitarie730PService;
import com.pelladex.ts.masssend.Proprietario;
import com.pelladex.ts.masssend.RicevutaInvio;
import com.pelladex.ts.precompilata.Precompilata;
import com.pelladex.ts.properties.GeneralProps;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;
import jakarta.xml.ws.BindingProvider;
import jakarta.xml.ws.handler.MessageContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class SendManager {

    /**
     * Supplies the test or production switch, the service credentials, the PIN and the fiscal code
     * used for every upload.
     */
    private final GeneralProps properties;
    /**
     * The End-point for test; the system property ts.endpoint.test replaces it.
     */
    public static final String ENDPOINT_TEST = "https://invioSS730pTest.sanita.finanze.it/InvioTelematicoSS730pMtomWeb/InvioTelematicoSS730pMtomPort";
    /**
     * The End-point for production; the system property ts.endpoint.prod replaces it.
     */
    public static final String ENDPOINT_PROD = "https://invioSS730p.sanita.finanze.it/InvioTelematicoSS730pMtomWeb/InvioTelematicoSS730pMtomPort";

    /**
     * Built once in the constructor for Precompilata and reused by every sendFiles call on this
     * manager.
     */
    private Unmarshaller unmarshaller;

    SendManager(GeneralProps properties) throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException, JAXBException {
        this.properties = properties;

        // These defaults apply to every HttpsURLConnection opened afterwards in the JVM, not only
        // to this manager's calls.
        installSSLVerification();
        createUnmarshaller();
    }

    private void createUnmarshaller() throws JAXBException {
        JAXBContext jaxbContext = JAXBContext.newInstance(Precompilata.class);
        unmarshaller = jaxbContext.createUnmarshaller();
    }

    /**
     * Accepts only a server certificate that the JVM's trusted certificates validate, issued for the
     * host that is called.
     */
    private void installSSLVerification() throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException {
        //Take the trust managers that validate certificate chains with the JVM's trusted certificates
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the JVM's default trust store.
        tmf.init((KeyStore) null);
        TrustManager[] trustManagers = tmf.getTrustManagers();
        
        //Install the validating trust manager
        SSLContext sc = SSLContext.getInstance("SSL");
        // No key managers are given, so no client certificate is presented.
        sc.init(null, trustManagers, new SecureRandom());
        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        
        //Create the host name verifier: the connection calls it only when the certificate doesn't
        //name the host, and it refuses
        HostnameVerifier otherHostsRefused = new HostnameVerifier() {
            public boolean verify(String hostname, SSLSession session) {
                return false;
            }
        };
        
        //Install the host verifier
        HttpsURLConnection.setDefaultHostnameVerifier(otherHostsRefused);
    }

    /**
     * Invia i files al WS.
     *
     * @param files
     * @throws IOException
     * @return the result.
     *
     * @throws JAXBException
     */
    public String sendFiles(List<File> files) throws IOException, JAXBException {
        // Every file is parsed and zipped before any upload, so a malformed or unreadable file
        // throws before anything is sent.
        List<PrecompilataData> sendFiles = new ArrayList<>();
        for (File f : files) {
            PrecompilataData data = new PrecompilataData();
            data.input = f;
            // The parsed Proprietario supplies the ASL, region and SSA codes for this file's
            // upload.
            data.precompilata = (Precompilata) unmarshaller.unmarshal(f);
            // The bytes sent come from the file itself, not from re-marshalling the parsed object.
            data.content = zipFile(f);
            sendFiles.add(data);
        }
        return wsSend(sendFiles);

    }

    private String wsSend(List<PrecompilataData> sendFiles) {
        // A new service and port are created on each call, so the endpoint and header set below
        // apply only to this batch.
        InvioTelematicoSpeseSanitarie730PService service = new InvioTelematicoSpeseSanitarie730PService();
        InvioTelematicoSS730PMtom port = service.getInvioTelematicoSS730PMtomPort();
        ((BindingProvider) port).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, properties.isTest() ? System.getProperty("ts.endpoint.test", ENDPOINT_TEST) : System.getProperty("ts.endpoint.prod", ENDPOINT_PROD));

        Map<String, List<String>> headers = new HashMap<>();
        // The header is "Basic " plus the Base64 of user:password, using the platform default
        // charset. For example, user "u" and password "p" give "Basic dTpw".
        headers.put("Authorization", Collections.singletonList("Basic " + Base64.getEncoder().encodeToString((properties.getTsUser() + ":" + properties.getTsPassword()).getBytes())));
        ((BindingProvider) port).getRequestContext().put(MessageContext.HTTP_REQUEST_HEADERS, headers);

        // The PIN is encrypted once, and the same value goes with every file in the batch.
        String pin = EncryptHelper.get().encrypt(properties.getTsPin());
        StringBuilder outputString = new StringBuilder();

        for (PrecompilataData data : sendFiles) {
            Proprietario p = new Proprietario();
            // The owner's fiscal code comes from configuration, while the other three codes come
            // from each file's own parsed data.
            p.setCfProprietario(properties.getFiscalCode());
            p.setCodiceAsl(data.precompilata.getProprietario().getCodiceAsl());
            p.setCodiceRegione(data.precompilata.getProprietario().getCodiceRegione());
            p.setCodiceSSA(data.precompilata.getProprietario().getCodiceSSA());

            // For example, "spese.xml" is sent as "spese.xml.zip", while the entry inside the
            // archive keeps the plain name.
            String fileName = data.input.getName() + ".zip";
            // There is one call per file. If a call throws, the exception leaves the method and
            // the report built so far is not returned.
            RicevutaInvio ri = port.inviaFileMtom(fileName, pin, p, "", "", "", data.content);

            // Each file adds three lines to the report: the file name, the outcome code and the
            // outcome description.
            outputString.append("Risultato invio file: ");
            outputString.append(fileName);
            outputString.append("\n");

            outputString.append("Codice esito: ");
            outputString.append(ri.getCodiceEsito());
            outputString.append("\n");

            outputString.append("Descrizioone esito: ");
            outputString.append(ri.getDescrizioneEsito());
            outputString.append("\n");
        }
        // With an empty list, no upload is made and the result is an empty string.
        return outputString.toString();
    }

    /**
     * Carries the source file, its parsed object and its zipped bytes from sendFiles to wsSend.
     */
    class PrecompilataData {

        byte[] content;
        Precompilata precompilata;
        File input;
    }

    /**
     * Builds a ZIP in memory with one entry named after the file, copying the file 1024 bytes at a
     * time.
     */
    private byte[] zipFile(File f) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ZipOutputStream zipOut = new ZipOutputStream(bos);

        try (FileInputStream fis = new FileInputStream(f)) {
            ZipEntry zipEntry = new ZipEntry(f.getName());
            zipOut.putNextEntry(zipEntry);
            byte[] bytes = new byte[1024];
            int length;
            // read returns -1 at end of file; a return of 0 writes nothing and the loop reads
            // again.
            while ((length = fis.read(bytes)) >= 0) {
                zipOut.write(bytes, 0, length);
            }
        }

        zipOut.flush();
        // Closing the ZipOutputStream finishes the entry and writes the archive's central
        // directory, which must happen before toByteArray for the bytes to form a complete
        // archive.
        zipOut.close();
        bos.flush();
        byte[] bo = bos.toByteArray();

        zipOut.close();
        bos.close();

        return bo;
    }

    public void close() {
    }
}
