/*
 * Encrypts a fixed sample string with the RSA public key of an X.509 certificate read from the
 * classpath, and prints the result as Base64.
 */
package taldeTix;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class EncryptTest {
	
	 public static void main(String[] args) throws InvalidKeyException, CertificateException, NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, IOException, NoSuchProviderException {
		 System.out.println(encrypt("ABCDEF00A00A001K"));
	 }
	 
		public static String encrypt(String data) throws CertificateException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, NoSuchProviderException, IOException {
			// The certificate is read from the classpath resource data/SanitelCF.cer.
			InputStream is = EncryptTest.class.getClassLoader().getResourceAsStream("data/SanitelCF.cer");
			CertificateFactory cf = CertificateFactory.getInstance("X509");
			X509Certificate crt = (X509Certificate)cf.generateCertificate(is);
			is.close();
			// PKCS#1 v1.5 padding is randomized, so each run prints a different ciphertext for the
			// same input. The input can be at most the key size in bytes minus 11.
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, crt.getPublicKey());
			// getBytes() uses the platform default charset, so non-ASCII input can encrypt
			// differently across machines.
			return Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes()));
		}
}
