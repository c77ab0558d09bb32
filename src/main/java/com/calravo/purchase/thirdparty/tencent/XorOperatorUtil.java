/*
 * Turns a user id and a MAC address into one encoded string. The id's bytes are XORed with the
 * repeating MAC bytes, then Base64-encoded, stripped of whitespace and finally passed through
 * StringCodec.encode. An empty id or MAC yields an empty string.
 */
package com.calravo.purchase.thirdparty.tencent;

import android.text.TextUtils;
import android.util.Base64;

import com.calravo.core.utils.codec.StringCodec;
import com.calravo.core.utils.log.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 异或运算的封装
 */
public class XorOperatorUtil {

	private static final String TAG = "xor";

	/**
	 * 异或运算
	 * 
	 * @param cuId
	 *            用户id
	 * @param mac
	 *            MAC地址
	 */
	public static String getEncodeXOR(String cuId, String mac) {
		String result = "";
		if (!(TextUtils.isEmpty(cuId) || TextUtils.isEmpty(mac))) {
			result = encode(cuId, mac);
			result = removeInvalideString(result);
			if (!TextUtils.isEmpty(result))
				result = StringCodec.encode(result);
		}
		return result;
	}

	/**
	 * 去除异常字符
	 */
	private static String removeInvalideString(String encodestr) {
		if (!TextUtils.isEmpty(encodestr)) {
			// Base64.DEFAULT inserts line breaks; this pattern removes them, along with other
			// whitespace, before the final encoding.
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(encodestr);
			String newstr = m.replaceAll("");
			return newstr;
		}
		return encodestr;
	}

	/**
	 * 1.加密
	 */
	public static String encode(String source, String password) {
		if (TextUtils.isEmpty(source) || TextUtils.isEmpty(password)) {
			return "";
		}
		String result = "";
		// getBytes uses the platform default charset, so both strings are turned into bytes the
		// same way.
		byte[] data = source.getBytes();
		byte[] key = password.getBytes();
		byte[] xord = xorWithKey(data, key);
		result = base64Encode(xord);
		return result;
	}

	/**
	 * 2.异或
	 */
	private static byte[] xorWithKey(byte[] input, byte[] key) {
		try {
			byte[] output = new byte[input.length];
			for (int i = 0; i < input.length; ++i) {
				// The key repeats over the data: with a 2-byte key, data byte 4 uses key[0]
				// because 4 % 2 is 0.
				output[i] = (byte) ((input[i] ^ key[i % key.length]));
			}
			return output;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 3.Base64编码
	 */
	private static String base64Encode(byte[] output) {

		try {
			String base64 = Base64.encodeToString(output, Base64.DEFAULT);
			Logger.log(TAG, base64);
			return base64;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

	}
}
