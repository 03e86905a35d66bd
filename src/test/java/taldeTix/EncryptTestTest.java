package taldeTix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import stub.StandInKey;

public class EncryptTestTest {

	@Test
	public void encryptGivesWhatTheKeyDecrypts() throws Exception {
		assertEquals("ABCDEF00A00A001K", StandInKey.decrypt(EncryptTest.encrypt("ABCDEF00A00A001K")));
	}
}
