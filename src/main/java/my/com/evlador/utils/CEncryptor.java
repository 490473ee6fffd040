package my.com.evlador.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class CEncryptor {

	// Encryptor instance
	private static CEncryptor m_enc = null;

	// ciphers for encryption and decryption
	private Cipher m_Decipher = null;
	private Cipher m_Encipher = null;

	/**
	 * create a Cipher object to be employed for encryption
	 * @param 		psCipherType string representing cipher type
	 * @param 		pKey pre-loaded secret key
	 * @return 		Cipher object initialized in the ENCRYPT_MODE
	 * @throws 		Exception
	 */
	public static Cipher getEncryptionCipher(String psCipherType, SecretKey pKey) throws Exception {
		return getEncryptionCipher(psCipherType, pKey, null);
	}

	/**
	 * create a Cipher object to be employed for encryption
	 * @param psCipherType String
	 * @param pKey 	SecretKey
	 * @param pIvParameterSpec IvParameterSpec
	 * @return Cipher object initialized in the ENCRYPT_MODE
	 * @throws Exception
	 */
	public static Cipher getEncryptionCipher(String psCipherType, SecretKey pKey, IvParameterSpec pIvParameterSpec) throws Exception {
		Cipher Encipher = Cipher.getInstance(psCipherType);
		if (pIvParameterSpec == null) {
			Encipher.init(Cipher.ENCRYPT_MODE, pKey);
		} else {
			Encipher.init(Cipher.ENCRYPT_MODE, pKey, pIvParameterSpec);
		}
		return (Encipher);
	}

	/**
	 * create a Cipher object to be employed for decryption
	 * @param psCipherType String
	 * @param pKey 	SecretKey
	 * @return 	cipher object initialized in the DECRYPT_MODE
	 * @throws Exception
	 */
	public static Cipher getDecryptionCipher(String psCipherType, SecretKey pKey) throws Exception {
		return getDecryptionCipher(psCipherType, pKey, null);
	}

	/**
	 * create a Cipher object to be employed for decryption
	 * @param psCipherType String
	 * @param pKey 	SecretKey
	 * @param pIvParameterSpec IvParameterSpec
	 * @return 	cipher object initialized in the DECRYPT_MODE
	 * @throws Exception
	 */
	public static Cipher getDecryptionCipher(String psCipherType, SecretKey pKey, IvParameterSpec pIvParameterSpec) throws Exception {
		Cipher Decipher = Cipher.getInstance(psCipherType);
		if (pIvParameterSpec == null) {
			Decipher.init(Cipher.DECRYPT_MODE, pKey);
		} else {
			Decipher.init(Cipher.DECRYPT_MODE, pKey, pIvParameterSpec);
		}
		return (Decipher);
	}
	
	/**
	 * get a new instance of CEncryptor
	 * @return	a CEncryptor instance
	 * @throws Exception
	 */
	public static CEncryptor getInstance() throws Exception {
		m_enc = new CEncryptor();
		return m_enc;
	}
	
	
	/**
	 * wrap the byte array in an IvParameterSpec
	 * @param pByteArray initialization vector bytes
	 * @return IvParameterSpec built from pByteArray
	 * @throws UnsupportedEncodingException
	 */
	public static IvParameterSpec getIVParamSpec(byte[] pByteArray) throws UnsupportedEncodingException {
		return new IvParameterSpec(pByteArray);
	}
	
	/**
	 * CEncryptor constructor when no key file argument is provided   
	 * @throws Exception
	 */
	public CEncryptor() throws Exception {
		CUtilsManager enc = new CUtilsManager();
		CSecretKeyFileManager km = new CSecretKeyFileManager();
		SecretKey key = km.loadSecretKeyFile(CUtilsManager.getInstance().getSecretKeyFile());
		
		byte[] piv = km.getIV();
		if (piv !=null)
			CAppLogger.debug("iv = " + CBase64.encode(piv));
		
		String cryptoAlgorithm = enc.getCryptoAlgorithm();
		String cipherType = enc.getCipherType();
		
		IvParameterSpec ivParamSpec = null;
		if (cryptoAlgorithm != null && "AES".equals(cryptoAlgorithm)) {
			ivParamSpec = getIVParamSpec(piv);
		}
		
		m_Encipher = getEncryptionCipher(cipherType, key, ivParamSpec);
		m_Decipher = getDecryptionCipher(cipherType, key, ivParamSpec);
	}

	
	/**
	 * CEncryptor constructor 
	 * @param psKeyFile string path to a secret key file 
	 * @throws Exception
	 */
	public CEncryptor(String psKeyFile) throws Exception {
		CUtilsManager enc = new CUtilsManager();
		CSecretKeyFileManager km = new CSecretKeyFileManager();
		SecretKey key = km.loadSecretKeyFile(psKeyFile);
		// The cipher follows the key file's algorithm, as in the no-argument constructor.
		IvParameterSpec ivParamSpec = "AES".equals(enc.getCryptoAlgorithm()) ? getIVParamSpec(km.getIV()) : null;
		m_Encipher = getEncryptionCipher(enc.getCipherType(), key, ivParamSpec);
		m_Decipher = getDecryptionCipher(enc.getCipherType(), key, ivParamSpec);
	}

	public static void main(String[] args) {
		try {
			CEncryptor enc = new CEncryptor();
			String cardNo = "12345678901235";
			String encrypted = enc.encrypt(cardNo);
			String decrypted = enc.decrypt(encrypted);
			System.out.println("card number = " + cardNo);
			System.out.println ("encrypted card number = " + encrypted);
			System.out.println ("decrypted card number = " + decrypted);
		} catch (Exception x) {
			System.out.println(x);
		}
	}

	/**
	 * 
	 * @param s base64 encoded encrypted string
	 * @return decrypted string
	 * @throws Exception
	 */
	public String decrypt(String s) throws Exception {
		byte[] barr = CBase64.decode(s);
		InputStream dataDecStream = new ByteArrayInputStream(barr);
		ByteArrayOutputStream rcvBytes = new ByteArrayOutputStream();
		decryptStream(dataDecStream, rcvBytes);
		return (new String(rcvBytes.toByteArray()));
	}

	/**
	 * decrypt the byte array from pInStream to pOutStream
	 * @param pInStream
	 * @param pOutStream
	 * @throws Exception
	 */
	public void decryptStream(InputStream pInStream, OutputStream pOutStream) throws Exception {
		byte buf[] = new byte[4096];
		int nread;
		CipherInputStream cis = new CipherInputStream(new BufferedInputStream(pInStream), m_Decipher);
		BufferedOutputStream bos = new BufferedOutputStream(pOutStream);
		while ((nread = cis.read(buf)) != -1)
			bos.write(buf, 0, nread);
		bos.flush();
		bos.close();
		cis.close();
	}

	/**
	 * 
	 * @param pString
	 * @return base64 encoded encrypted string
	 * @throws Exception
	 */
	public String encrypt(String pString) throws Exception {
		ByteArrayOutputStream sndBytes = new ByteArrayOutputStream();
		InputStream chPassStream = new ByteArrayInputStream(pString.getBytes());
		encryptStream(chPassStream, sndBytes);
		return (CBase64.encode(sndBytes.toByteArray()));
	}

	/**
	 * encrypt the byte array from pInStream to pOutStream
	 * @param pInStream
	 * @param pOutStream
	 * @throws Exception
	 */
	public void encryptStream(InputStream pInStream, OutputStream pOutStream) throws Exception {
		byte buf[] = new byte[4096];
		int nread;
		BufferedInputStream bis = new BufferedInputStream(pInStream);
		CipherOutputStream cos = new CipherOutputStream(new BufferedOutputStream(pOutStream), m_Encipher);
		while ((nread = bis.read(buf)) != -1)
			cos.write(buf, 0, nread);
		bis.close();
		cos.flush();
		cos.close();
	}

}
