package com.galtalor.Tiles.MobileSync;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the pairing reply of the PC: AES/CBC/PKCS5Padding, the key is the first 16 bytes of
 * SHA-256 over the UTF-8 password, the first 16 bytes of the data are the IV.
 */
public class AESCrypter {

	public static class NoPassGivenException extends Exception {
	}

	public static class NoTextGivenException extends Exception {
	}

	public AESCrypter() {
	}

	public byte[] decode(String pass, byte[] data) throws NoPassGivenException, NoTextGivenException {
		if(pass == null || pass.isEmpty())
			throw new NoPassGivenException();

		if(data == null || data.length < 32 || (data.length - 16) % 16 != 0)
			throw new NoTextGivenException();

		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(pass.getBytes(Charset.forName("UTF-8")));
			SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");

			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, 16));

			return cipher.doFinal(data, 16, data.length - 16);
		} catch (GeneralSecurityException e) {
			throw new NoTextGivenException();
		}
	}
}
