/*
 * Static helpers that turn primitive arrays into delimiter-joined text and back, format the
 * current time, and apply a repeating-key XOR to UTF-8 bytes carried as one-line Base64. The int
 * and boolean join helpers convert each element to text and then hand off to joinStringArray. The
 * split helpers quote the delimiter, so it always matches literally and never as a regular
 * expression.
 */
package com.game.good.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

//共通関数クラス
public class Common {

	//ブーリアンを文字列に変換
	public static String convertBooleanToString(boolean b) {
		return String.valueOf(b);
	}

	//文字列をブーリアンに変換
	public static boolean convertStringToBoolean(String s) {
		return Boolean.parseBoolean(s);
	}

	//文字列の配列を区切り文字で連結
	public static String joinStringArray(String[] array, String delim) {
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < array.length; i++) {
			// The delimiter goes before every element except the first: {"a","b","c"} with ","
			// gives "a,b,c", and an empty array gives an empty string.
			if (i > 0) {
				buf.append(delim);
			}
			buf.append(array[i]);
		}
		return buf.toString();
	}

	public static String joinIntegerArray(int[] array, String delim) {
		String[] s = new String[array.length];
		for (int i = 0; i < array.length; i++) {
			s[i] = String.valueOf(array[i]);
		}
		return joinStringArray(s, delim);
	}

	public static String joinBooleanArray(boolean[] array, String delim) {
		String[] s = new String[array.length];
		for (int i = 0; i < array.length; i++) {
			s[i] = convertBooleanToString(array[i]);
		}
		return joinStringArray(s, delim);
	}

	//区切り文字で最大limit回だけ分割（空の要素も残す）
	public static String[] splitString(String str, String delim, int limit) {
		// A positive limit keeps at most limit+1 pieces, trailing empty ones included: "a,b,c,d"
		// split on "," with limit 2 gives "a", "b", "c,d".
		return str.split(Pattern.quote(delim), limit + 1);
	}

	public static int[] splitToIntegerArray(String str, String delim) {
		// A negative limit keeps trailing empty fields, so "1,2," yields three pieces and the
		// empty one makes parseInt throw NumberFormatException.
		String[] s = str.split(Pattern.quote(delim), -1);
		int[] array = new int[s.length];
		for (int i = 0; i < s.length; i++) {
			array[i] = Integer.parseInt(s[i]);
		}
		return array;
	}

	public static boolean[] splitToBooleanArray(String str, String delim) {
		String[] s = str.split(Pattern.quote(delim), -1);
		boolean[] array = new boolean[s.length];
		for (int i = 0; i < s.length; i++) {
			// parseBoolean is true only for "true" in any letter case, so empty or other fields
			// become false instead of failing.
			array[i] = convertStringToBoolean(s[i]);
		}
		return array;
	}

	//現在の日時の文字列を取得
	public static String getDateTimeString() {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date());
	}

	//暗号化（鍵との排他的論理和をBase64にする、改行を含まない1行の文字列）
	public static String encrypt(String text, String key) {
		byte[] data = xor(text.getBytes(StandardCharsets.UTF_8), key);
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	//復号化
	public static String decrypt(String text, String key) {
		byte[] data = xor(Base64.decode(text, Base64.NO_WRAP), key);
		return new String(data, StandardCharsets.UTF_8);
	}

	static byte[] xor(byte[] data, String key) {
		byte[] k = key.getBytes(StandardCharsets.UTF_8);
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			// Key bytes repeat in a cycle: with a 3-byte key, data index 4 uses key byte 1 (4 %
			// 3). XOR with the same key twice restores the input, which is how decrypt undoes
			// encrypt. The key needs at least one byte, because an empty key makes the modulo
			// throw ArithmeticException.
			out[i] = (byte)(data[i] ^ k[i % k.length]);
		}
		return out;
	}
}
