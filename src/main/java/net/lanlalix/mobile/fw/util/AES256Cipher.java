/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, producing and accepting
 * Base64 text. The constructor derives both the IV and the key from one string. Each call builds a
 * fresh Cipher from those two fields, so one instance can serve many calls.
 */
package net.lanlalix.mobile.fw.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES256Cipher {
	private String iv;
	private Key keySpec;


	public AES256Cipher(String key) throws UnsupportedEncodingException {
		// 키의 앞 16자리를 IV로 사용
		this.iv = key.substring(0, 16);


		// The key is the first 16 UTF-8 bytes of the string, zero-filled when shorter, so it is
		// always 16 bytes long. A string under 16 characters already throws
		// StringIndexOutOfBoundsException at the substring above.
		byte[] keyBytes = new byte[16];
		byte[] b = key.getBytes("UTF-8");
		int len = b.length;
		if(len > keyBytes.length) {
			len = keyBytes.length;
		}
		System.arraycopy(b, 0, keyBytes, 0, len);


		keySpec = new SecretKeySpec(keyBytes, "AES");
	}


	public String aesEncode(String str) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// The IV must come to exactly 16 bytes, so if the key's first 16 characters include
		// non-ASCII, init throws InvalidAlgorithmParameterException.
		cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv.getBytes()));


		byte[] encrypted = cipher.doFinal(str.getBytes("UTF-8"));
		// Base64.DEFAULT wraps long output and ends it with a newline; aesDecode accepts that
		// form.
		return new String(Base64.encode(encrypted, Base64.DEFAULT));
	}


	public String aesDecode(String str) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException  {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv.getBytes("UTF-8")));


		// A wrong key or altered text usually shows up at doFinal as BadPaddingException.
		byte[] byteStr = Base64.decode(str.getBytes(), Base64.DEFAULT);
		return new String(cipher.doFinal(byteStr),"UTF-8");
	}
}
