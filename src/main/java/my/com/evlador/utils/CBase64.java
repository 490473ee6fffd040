package my.com.evlador.utils;

public class CBase64 {


	//
	// Decodes the base64 encoded String parameter
	//
	public static byte[] decode (String str) {
		int padding = 0;
		for (int i=str.length()-1; i >= 0 && str.charAt (i) == '='; i--)
			padding++;
		byte[] decoded = new byte [str.length() * 6 / 8 - padding];
		for (int i=0, index=0; i < str.length(); i+=4, index+=3) {
			int block = (getValue (str.charAt(i)) << 18)
				+ (getValue (str.charAt(i+1)) << 12)
				+ (getValue (str.charAt(i+2)) << 6)
				+ (getValue (str.charAt(i+3)));
			for (int j=0; j<3 && index+j < decoded.length; j++)
				decoded[index+j] = (byte) ((block >> (8 * (2 - j))) & 0xff);
		}
		return decoded;
	}


	//
	// Encodes the byte array in a Base64 String
	//
	public static String encode (byte[] barr) {
		StringBuffer str = new StringBuffer ();
		for (int i=0; i < barr.length; i+=3)
			str.append (encodeBlock (barr, i));
		return str.toString();
	}
	
	//
	// Encodes the byte array in a Hex String
	//
	public static String encode2 (byte[] barr) {
		StringBuffer str = new StringBuffer ();
		for (int i=0; i < barr.length; i++) {
			byte b = barr[i];
			int	v = (int) b & 0xFF;
			String x = Integer.toHexString(v);
			if (x.length() == 1) {
				str.append('0');
			}
			str.append(x);
		}
		return str.toString();
	}


	//
	// Base64 encodes up to three bytes into four characters
	//
	protected static char[] encodeBlock (byte[] barr, int pos) {
		int index = barr.length - pos - 1;
		index = (index >= 2 ? 2 : (index >= 1 ? 1 : index));

		int block = 0;
		for (int i=0; i <= index; i++) {
			int val = (int) barr[pos + i];
			if (val < 0) val += 256;
			block += val << (8 * (2 - i));
		}
		char[] encodedBlock = new char [4];
		for (int i=0; i < 4; i++) {
			int index2 = (block >>> (6 * (3 - i))) & 0x3f;
			encodedBlock[i] = getChar (index2);
		}
		if (index < 1) encodedBlock[2] = '=';
		if (index < 2) encodedBlock[3] = '=';
		return encodedBlock;
	}


	//
	// Returns the char corresponding to the 6-bit integer value
	//
	protected static char getChar (int i)
	{
		if (i >= 0 && i <= 25) return (char) ('A' + i);
		if (i >= 26 && i <= 51) return (char) ('a' + (i-26));
		if (i >= 52 && i <= 61) return (char) ('0' + (i-52));
		if (i == 62) return '+';
		if (i == 63) return '/';
		return '?';
	}


	//
	// Returns the 6-bit integer value of a base64 character
	//
	protected static int getValue (char c)
	{
		if (c >= 'A' && c <= 'Z') return c - 'A';
		if (c >= 'a' && c <= 'z') return c - 'a' + 26;
		if (c >= '0' && c <= '9') return c - '0' + 52;
		if (c == '+') return 62;
		if (c == '/') return 63;
		if (c == '=') return 0;
		return -1;
	}
	
}
