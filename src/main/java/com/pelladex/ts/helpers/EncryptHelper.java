/*
 * Encrypts strings with the RSA public key of a certificate bundled as a classpath resource and
 * returns them as Base64 text. The cipher is built once on first use, under the singleton's lock,
 * and then reused.
 */
package com.pelladex.ts.helpers;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

public class EncryptHelper {

	private static EncryptHelper IMPL = new EncryptHelper();
	private Cipher cipher;
	
	private EncryptHelper() {
	}
	
	public static EncryptHelper get() {
		return IMPL;
	}
	
	/**
	 * Synchronized so concurrent first calls build the cipher only once; later calls return the
	 * cached instance.
	 */
	private synchronized Cipher getCipher() throws InvalidKeyException, CertificateException, NoSuchAlgorithmException, NoSuchPaddingException, IOException {
		if (cipher == null) {
			try (InputStream is = EncryptHelper.class.getClassLoader().getResourceAsStream("data/SanitelCF.cer")) {
				CertificateFactory cf = CertificateFactory.getInstance("X509");
				X509Certificate crt = (X509Certificate) cf.generateCertificate(is);
				Cipher iCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding"); 
				iCipher.init(Cipher.ENCRYPT_MODE, crt.getPublicKey());
				cipher = iCipher;
			} 
		} 
		return cipher;
	}
	
	public String encrypt(String data) {
		try {
			// Text is turned into bytes with the platform default charset; with PKCS1 padding the
			// input must fit in the key size minus 11 bytes, for example 245 bytes for a 2048-bit
			// key.
			return Base64.getEncoder().encodeToString(getCipher().doFinal(data.getBytes()));
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while building the cipher or encrypting reaches callers as an unchecked
			// RuntimeException.
			throw new RuntimeException("Impossibile accetere alla funzione per criptare i dati", e);
		}
	}
 
}
