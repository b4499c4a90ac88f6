package com.galtalor.Tiles.MobileSync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/** The pairing reply's cipher, as the PC side builds it. */
public class SyncCrypterTest {

	private static final String DEVICE_ID = "3f0e8a52-4c1d-4b8e-9a57-0c2f6d1e7b44";
	private static final byte[] ACCEPT = "[{\"ModuleRequest\":12,\"SyncRequest\":{\"MsgType\":2,\"DeviceID\":\"SYNC-PC\",\"Share\":\"SyncShare\",\"ShareData\":\"sync-pass\"}}]"
			.getBytes(StandardCharsets.UTF_16LE);

	private static byte[] encrypt(String pass, byte[] plain) throws Exception {
		byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(pass.getBytes(StandardCharsets.UTF_8)), 16);
		byte[] iv = new byte[16];
		Arrays.fill(iv, (byte) 7);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		byte[] body = cipher.doFinal(plain);
		byte[] data = Arrays.copyOf(iv, 16 + body.length);
		System.arraycopy(body, 0, data, 16, body.length);
		return data;
	}

	@Test
	public void decodesTheReplyEncryptedWithTheDeviceId() throws Exception {
		assertArrayEquals(ACCEPT, new AESCrypter().decode(DEVICE_ID, encrypt(DEVICE_ID, ACCEPT)));
	}

	@Test
	public void refusesMissingPassShortDataAndAnotherKey() throws Exception {
		final byte[] data = encrypt(DEVICE_ID, ACCEPT);
		final AESCrypter crypter = new AESCrypter();

		assertThrows(AESCrypter.NoPassGivenException.class, () -> crypter.decode("", data));
		assertThrows(AESCrypter.NoTextGivenException.class, () -> crypter.decode(DEVICE_ID, Arrays.copyOf(data, 31)));
		assertThrows(AESCrypter.NoTextGivenException.class, () -> crypter.decode(DEVICE_ID, Arrays.copyOf(data, data.length - 1)));
		assertThrows(AESCrypter.NoTextGivenException.class, () -> crypter.decode("another-device", data));
	}
}
