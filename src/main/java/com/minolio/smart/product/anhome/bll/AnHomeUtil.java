/*
 * Encodes device names for outgoing commands and decodes names in device replies. On the way out,
 * the first bellname, zonename, remotename or lockname value in the JSON text becomes UTF-16BE
 * bytes written as hex digits, while the rest stays UTF-8. Incoming replies that mention sa_parts
 * are split at each name key, and every name is rebuilt as UTF-16BE text. parseResult builds each
 * name from the raw reply bytes, and parseResultNew builds it from hex text.
 */
package com.minolio.smart.product.anhome.bll;

/**
 * 数据编码处理
 */

public class AnHomeUtil {
	/**
	 * 处理操作
	 * @param source
	 * @return
	 */
	public static String getSendStr(String source) {
		byte[] sendBytes = getSendBytes(source);
		// Turns the encoded bytes back into text with the platform default charset.
		return new String(sendBytes);
	}

	/**
	 * Charset for names on the wire: two bytes per character, high byte first.
	 */
	public static final String NAME_ENCODING = "UTF-16BE";

	public static byte[] getSendBytes(String source) {

		try {

			String t1 = null;
			String t2 = null;
			String t3 = null;
			//名字部分
			String targetStr = null;

			// The keys are tried in this order, and only the first matching one is encoded.
			String bellFlag = "\"bellname\":\"";
			String zoneFlag = "\"zonename\":\"";
			String rremoteFlag = "\"remotename\":\"";
			String lockFlag = "\"lockname\":\"";

			if (source.indexOf(bellFlag) > -1) {
				String[] split = source.split(bellFlag);
				t1 = split[0] + bellFlag;
				// Example: for {"bellname":"A",...}, t1 runs through the opening quote, targetStr
				// is A, and t3 starts at the closing quote.
				targetStr = split[1].substring(0, split[1].indexOf("\""));//引号之前的名字部分
				t3 = split[1].substring(split[1].indexOf("\""));
			} else if (source.indexOf(zoneFlag) > -1) {
				String[] split = source.split(zoneFlag);
				t1 = split[0] + zoneFlag;
				targetStr = split[1].substring(0, split[1].indexOf("\""));//引号之前的名字部分
				t3 = split[1].substring(split[1].indexOf("\""));

			} else if (source.indexOf(rremoteFlag) > -1) {
				String[] split = source.split(rremoteFlag);
				t1 = split[0] + rremoteFlag;
				targetStr = split[1].substring(0, split[1].indexOf("\""));//引号之前的名字部分
				t3 = split[1].substring(split[1].indexOf("\""));

			} else if (source.indexOf(lockFlag) > -1) {
				String[] split = source.split(lockFlag);
				t1 = split[0] + lockFlag;
				targetStr = split[1].substring(0, split[1].indexOf("\""));//引号之前的名字部分
				t3 = split[1].substring(split[1].indexOf("\""));
			}

			// If no name key is found, the text is sent unchanged as UTF-8.
			if (t1 == null || targetStr == null || t3 == null) {
				return source.getBytes("UTF-8");
			}

			byte[] bys1 = t1.getBytes("UTF-8");
			byte[] bys2 = targetStr.getBytes(NAME_ENCODING); //UTF-16BE
			byte[] bys3 = t3.getBytes("UTF-8");

			// Name A becomes UTF-16BE 00 41 and then the text 0041, so the name field carries only
			// ASCII hex digits.
			String byte2HexStr = bytes2Hex(bys2);

			// An empty name makes bytes2Hex return null, so the empty array is used and the name
			// stays empty.
			byte[] bs2 = byte2HexStr!=null?byte2HexStr.getBytes():bys2;

			// Concatenates prefix, hex name and remainder in that order.
			byte[] targetBytes = new byte[bys1.length+bs2.length+bys3.length];

			for (int i = 0; i < bys1.length; i++) {
				targetBytes[i] = bys1[i];
			}

			for (int i = 0; i < bs2.length; i++) {
				targetBytes[bys1.length+i] = bs2[i];
			}

			for (int i = 0; i < bys3.length; i++) {
				targetBytes[bys1.length+i+bs2.length] = bys3[i];
			}

			return targetBytes;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached only when encoding throws, so callers get null.
		return null;
	}

	/**
	 * Writes two lowercase hex digits per byte and returns null for a null or empty array.
	 */
	public static String bytes2Hex(byte... byteArray) {
		if (byteArray == null || byteArray.length == 0) {
			return null;
		}

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < byteArray.length; i++) {
			sb.append(byte2HexStr(byteArray[i]));
		}
		return sb.toString();
	}

	/**
	 * Hex字符串转byte
	 *
	 * @param inHex 待转换的Hex字符串
	 * @return 转换后的byte
	 */
	public static byte hexStr2Byte(String inHex) {//16进制字符串装
		// Parses the pair as an int and then narrows it, so ff gives 255 and then byte -1.
		return (byte) Integer.parseInt(inHex, 16);//16 进制
	}


	/**
	 * Hex字符串转byte数组
	 * @param inHex 待转换的Hex字符串
	 * @return 转换后的byte数组结果
	 */
	public static byte[] hexStr2Bytes(String inHex) {//16进制字符串转字节
		// Reads two characters per byte, ignores an odd trailing character, and throws
		// NumberFormatException on a non-hex pair. Example: 0041 gives {0x00, 0x41}.
		int byteLen = inHex.length() / 2;
		byte[] result = new byte[byteLen];
		for (int i = 0; i < byteLen; i++) {
			result[i] = hexStr2Byte(inHex.substring(i * 2, i * 2 + 2));
		}
		return result;
	}

	public static String byte2HexStr(byte b) {
		// Masking with 0xFF stops sign extension, so byte -1 gives ff rather than ffffffff; single
		// digits are padded, so 10 gives 0a.
		String hexStr = Integer.toHexString(b & 0xFF);
		if (hexStr.length() == 1) {
			hexStr = '0' + hexStr;
		}
		return  hexStr;
	}
	/**
	 * Decodes the reply as ASCII, which maps each byte to one char, so text offsets line up with
	 * byte offsets in datsays. A reply without sa_parts comes back only trimmed, and any exception
	 * returns null.
	 */
	public static String parseResult(byte[] datsays) {
		String r = null;
		try {
			String result = new String(datsays, "ASCII").trim();
			if (result.indexOf("sa_parts") > -1) {
			String[] split = result.split("\"name\":\"");
			if (split != null && split.length > 0) {
				StringBuilder sb = new StringBuilder(split[0]);
				for (int i = 1; i < split.length; i++) {
					String s = split[i];
					int i1 = split[i].indexOf("\"");
					// Rounds up to an even byte count so UTF-16BE units stay whole. If the name
					// bytes are 4E 22, the quote is found at 1 and both bytes are read. A piece
					// with no quote gives -1, which rounds to 0, so that piece is appended after
					// the key with nothing decoded.
					if (i1 % 2 != 0) {
						i1 += 1;
					}
					// Byte offset of this piece in datsays: 8 per separator (the key text "name":"
					// has 8 characters) plus the lengths of all earlier pieces. For example, i = 1
					// after a 20-character first piece gives 28.
					int index = 8 * i;
					for (int j = 0; j < i; j++) {
						index += split[j].length();
					}

					if (i1 >= 0) {
							byte[] bytes = new byte[i1];

							for (int j = 0; j < bytes.length; j++) {
								bytes[j] = datsays[index + j];
							}

							sb.append("\"name\":\"").append(new String(bytes, NAME_ENCODING)).append(s.substring(i1,s.length()));//名字前面加字段
					} else {
						sb.append(s);
					}
					//字符拼接：名字取原始字节按UTF-16BE解码，引号之后的部分原样拼接
				}
				r =  sb.toString();
			} else {
				r = result;
			}
			} else {
				r = result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}

	/**
	 * Splits the reply like parseResult, but reads each name as hex digits up to the piece's first
	 * newline and decodes them as UTF-16BE. The rest of the piece is appended from the
	 * even-rounded quote index.
	 */
	public static String parseResultNew(byte[] datsays) {
		String r = null;
		try {
			String result = new String(datsays, "ASCII").trim();
			if (result.indexOf("sa_parts") > -1) {
			String[] split = result.split("\"name\":\"");

			if (split != null && split.length > 0) {
				StringBuilder sb = new StringBuilder(split[0]);
				for (int i = 1; i < split.length; i++) {
					String s = split[i];

					// Non-hex characters in this span make hexStr2Bytes throw, and the method then
					// returns null.
					byte[] bytes = hexStr2Bytes(s.split("\n")[0]);
					String newResult = new String(bytes, NAME_ENCODING);
					int i1 = split[i].indexOf("\"");
					if (i1 % 2 != 0) {
						i1 += 1;
					}

					int index = 8 * i;
					for (int j = 0; j < i; j++) {
						index += split[j].length();
					}

					if (i1 >= 0) {
						byte[] bytess = new byte[i1];

						for (int j = 0; j < bytess.length; j++) {
							bytess[j] = datsays[index + j];
						}

						sb.append("\"name\":\"").append(newResult).append(s.substring(i1,s.length()));//名字前面加字段
					} else {
						sb.append(s);
					}
					//字符拼接：名字由Hex字符串按UTF-16BE解码，引号之后的部分原样拼接
				}
				r = sb.toString();
			} else {
				r = result;
			}
			} else {
				r = result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}
}
