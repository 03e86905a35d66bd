// Stand-in for the TS system's private key: the key pair of stubs/resources/data/SanitelCF.cer,
// kept in stub/SanitelCF.p12, so the TS service stand-in and the tests can decrypt what the
// program encrypts with that certificate.
package stub;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.util.Base64;

import javax.crypto.Cipher;

public class StandInKey {

	public static String decrypt(String base64) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream is = StandInKey.class.getResourceAsStream("SanitelCF.p12")) {
			ks.load(is, "standin".toCharArray());
		}
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, (PrivateKey) ks.getKey("sanitelcf", "standin".toCharArray()));
		return new String(cipher.doFinal(Base64.getDecoder().decode(base64)));
	}
}
