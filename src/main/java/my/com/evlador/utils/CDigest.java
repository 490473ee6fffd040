package my.com.evlador.utils;

import java.security.MessageDigest;

public class CDigest 
{

	private MessageDigest m_md = null;

	/**
	 * Constructor
	 * @param pDigestAlgorithm
	 * @throws Exception
	 */
	public CDigest(String pDigestAlgorithm) throws Exception
	{
			m_md = MessageDigest.getInstance(pDigestAlgorithm);
	}
	
	/**
	 * 
	 * @param pString an input string
	 * @return a digest in byte[] array
	 */
	public byte[] getDigest(String pString) {
		return m_md.digest(pString.getBytes());
	}
	
	/**
	 * 
	 * @param pString
	 * @return pString digest in a string format
	 */
	public String getDigestAsString(String pString)
	{
		byte[] bArr = getDigest(pString);
		return CBase64.encode2(bArr);
	}
	
	/**
	 * get input string digest in a string format    
	 * @param pString input String
	 * @param pDigestAlgorithm digest algorithm
	 * @return Digest string in hex form
	 * @throws Exception
	 */
	public static String getDigestAsString(String pString, String pDigestAlgorithm) throws Exception 	
	{
			MessageDigest md = MessageDigest.getInstance(pDigestAlgorithm);
			byte barr[] = md.digest(pString.getBytes());
			return CBase64.encode2(barr);					
	}
	
	

}
