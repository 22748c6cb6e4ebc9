/*
 * DecryptUtils: written for this build because the class stood in no part. Its only caller,
 * ro.prinezo.licensing.ExportLicense.getDecriptedFileContent, uses decrypt1 to decrypt the licence
 * key file (licensing_privovia_key.bin). No licence decryption is available in this build: decrypt1
 * makes no key and decodes nothing, it always refuses with NoSuchAlgorithmException, which the
 * caller catches (it then returns null), so nothing passes a licence check because of this class.
 */
package ro.ixsanix.utils;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class DecryptUtils {

	private DecryptUtils() {
	}

	/**
	 * Refuses always: no licence decryption is available in this build.
	 *
	 * @throws NoSuchAlgorithmException
	 *             on every call
	 */
	public static byte[] decrypt1(String password, byte[] salt, byte[] encrypted)
			throws IOException, NoSuchAlgorithmException,
			InvalidKeySpecException, NoSuchPaddingException,
			InvalidParameterSpecException, InvalidKeyException,
			InvalidAlgorithmParameterException, IllegalBlockSizeException,
			BadPaddingException {
		throw new NoSuchAlgorithmException(
				"No licence decryption is available in this build");
	}
}
