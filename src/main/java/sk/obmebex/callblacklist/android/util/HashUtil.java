/*
 * Produces the SHA-1 digest of a string as 40 lowercase hex characters. It returns null when
 * hashing throws, including on null input.
 */
package sk.obmebex.callblacklist.android.util;

import android.util.Log;

import java.security.MessageDigest;

public class HashUtil
{
	private static String toHex(byte[] bytes)
	{
		StringBuilder sb = new StringBuilder();
		for(byte currentByte : bytes)
		{
			// Each byte yields two digits, high nibble first, so 0xAB gives "a" then "b"; the
			// do-while runs exactly twice per byte.
			int halfbyte = (currentByte >>> 4) & 0x0F;
			int twoHalves = 0;
			do
			{
				sb.append((char)((0 <= halfbyte) && (halfbyte <= 9) ? ('0' + halfbyte) : ('a' + (halfbyte - 10))));
				halfbyte = currentByte & 0x0F;
			} while(twoHalves++ < 1);
		}
		return sb.toString();
	}

	public static String sha1(String msgToEncode)
	{
		String result = null;
		try
		{
			MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
			// ISO-8859-1 encodes one byte per character, so the string length equals the byte
			// count passed here.
			messageDigest.update(msgToEncode.getBytes("iso-8859-1"), 0, msgToEncode.length());
			byte[] sha1hash = messageDigest.digest();
			result = toHex(sha1hash);
		}
		catch (Throwable e)
		{
			Log.e("HashUtil", e.getMessage(), e);
		}
		return result;
	}
}
