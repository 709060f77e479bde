/*
 * Converts between bytes and standard Base64 text, using an alphabet of letters, digits, '+' and
 * '/' with '=' padding, through two lookup tables that the static block fills once. encode takes
 * the input 3 bytes at a time, each group giving 4 characters, then pads a 1- or 2-byte tail.
 * decode strips whitespace, requires a multiple of 4 characters, and decodes every group but the
 * last as 3 full bytes. Only the last group may carry '='. Malformed input makes decode return
 * null rather than throw.
 */
package com.galnovel.alipay;

public final class Base64 {
	public static final int BITS_PER_BYTE = 8;

	public static final int BITS_PER_HALF_BYTE = 16;

	public static final int BITS_PER_TRIPLET = 24;

	public static final int CHARS_PER_GROUP = 4;

	public static final int SIGN_BIT_MASK = -128;

	public static final int ASCII_LIMIT = 128;

	public static final int BASE64_ALPHABET_SIZE = 64;

	/**
	 * Not final, so reassigning it changes both what encode pads with and what decode accepts as
	 * padding.
	 */
	public static char PAD_CHAR = '=';

	/**
	 * Maps a character code below 128 to its 6-bit value, or to -1 when the character is outside
	 * the alphabet, as '=' and whitespace are.
	 */
	public static byte[] decodeTable = new byte[ASCII_LIMIT];

	public static char[] encodeTable = new char[BASE64_ALPHABET_SIZE];

	static {
		for (int i = 0; i < ASCII_LIMIT; ++i) {
			decodeTable[i] = -1;
		}

		for (int c = 0x41; c <= 0x5A; ++c) {
			decodeTable[c] = (byte) (c - 0x41);
		}

		for (int c = 0x61; c <= 0x7A; ++c) {
			decodeTable[c] = (byte) (c - 0x61 + 26);
		}

		for (int c = 0x30; c <= 0x39; ++c) {
			decodeTable[c] = (byte) (c - 0x30 + 52);
		}

		decodeTable[0x2B] = 62;
		decodeTable[0x2F] = 63;

		for (int i = 0, c = 0x41; c <= 0x5A; ++c, ++i) {
			encodeTable[i] = (char) c;
		}

		for (int i = 26, c = 0x61; c <= 0x7A; ++c, ++i) {
			encodeTable[i] = (char) c;
		}

		for (int i = 52, c = 0x30; c <= 0x39; ++c, ++i) {
			encodeTable[i] = (char) c;
		}

		encodeTable[62] = '+';
		encodeTable[63] = '/';
	}

	public static boolean isWhitespace(char c) {
		return (c == ' ' || c == '\r' || c == '\n' || c == '\t');
	}

	public static boolean isValidBase64Char(char c) {
		// The range test must run first, because a char of 128 or more would index past
		// decodeTable.
		return (c < ASCII_LIMIT && decodeTable[c] != -1);
	}

	public static boolean isPadChar(char c) {
		return c == PAD_CHAR;
	}

	/**
	 * Moves the non-whitespace chars to the front of buffer in order and returns their count;
	 * chars past that count are stale, and a null buffer counts as 0.
	 */
	public static int stripWhitespace(char[] buffer) {
		if (buffer == null) {
			return 0;
		}

		int inpotr = 0;
		int outpotr = 0;
		int length = buffer.length;

		while (inpotr < length) {
			if (!isWhitespace(buffer[inpotr])) {
				buffer[outpotr++] = buffer[inpotr];
			}

			++inpotr;
		}

		return outpotr;
	}

	public static byte[] decode(String encoded) {
		if (encoded == null) {
			return null;
		}

		char[] buffer = encoded.toCharArray();
		int length = stripWhitespace(buffer);
		if (length % CHARS_PER_GROUP != 0) {
			return null;
		}

		int numberQuadruple = length / CHARS_PER_GROUP;
		if (numberQuadruple == 0) {
			return new byte[0];
		}

		byte[] decodeData = new byte[numberQuadruple * 3];
		char a = 0, b = 0, c = 0, d = 0;
		byte da = 0, db = 0, dc = 0, dd = 0;
		int quadPotr = 0; // number of complete quadruples
		int inpotr = 0;
		int outpotr = 0;
		// Runs numberQuadruple - 1 times, leaving quadPotr equal to that count, so the last group,
		// the only one allowed '=', is handled below.
		for (quadPotr = 0; quadPotr < numberQuadruple - 1; ++quadPotr) {
			a = buffer[inpotr++];
			b = buffer[inpotr++];
			c = buffer[inpotr++];
			d = buffer[inpotr++];

			if (!isValidBase64Char(a) || !isValidBase64Char(b) || !isValidBase64Char(c) || !isValidBase64Char(d)) {
				return null;
			}

			da = decodeTable[a];
			db = decodeTable[b];
			dc = decodeTable[c];
			dd = decodeTable[d];

			// Joins four 6-bit values into three bytes: all of da with the top 2 bits of db, then
			// the low 4 of db with the top 4 of dc, then the low 2 of dc with dd. CHARS_PER_GROUP
			// serves here as a 4-bit shift.
			decodeData[outpotr++] = (byte) ((da << 2) | (db >> CHARS_PER_GROUP));
			decodeData[outpotr++] = (byte) ((db & 0x0F) << CHARS_PER_GROUP | (dc >> 2) & 0x0F);
			decodeData[outpotr++] = (byte) (dc << 6 | dd);
		}

		a = buffer[inpotr++];
		b = buffer[inpotr++];
		c = buffer[inpotr++];
		d = buffer[inpotr++];

		if (!isValidBase64Char(a) || !isValidBase64Char(b)) {
			return null;
		}

		da = decodeTable[a];
		db = decodeTable[b];

		// process the last quadruple
		if (!isValidBase64Char(c) || !isValidBase64Char(d)) {
			// "xx==" holds one byte: "TQ==" gives 19 and 16, so (19<<2)|(16>>4) = 77; the low 4
			// bits of db must be zero because they belong to no byte.
			if (isPadChar(c) && isPadChar(d)) {
				if ((db & 0X0F) != 0) // last 4 bits should be zero
				{
					return null;
				}

				byte[] tmp = new byte[quadPotr * 3 + 1]; // fill in the first
															// bytes
				System.arraycopy(decodeData, 0, tmp, 0, quadPotr * 3);
				tmp[outpotr++] = (byte) ((da << 2) | (db >> CHARS_PER_GROUP));

				return tmp;
			} else if (!isPadChar(c) && isPadChar(d)) {
				dc = decodeTable[c];
				if ((dc & 0x03) != 0) // last 2 bits should be zero
				{
					return null;
				}

				byte[] tmp = new byte[quadPotr * 3 + 2]; // fill in the first two
															// bytes
				System.arraycopy(decodeData, 0, tmp, 0, quadPotr * 3);
				tmp[outpotr++] = (byte) ((da << 2) | (db >> CHARS_PER_GROUP));
				tmp[outpotr++] = (byte) ((db & 0x0F) << CHARS_PER_GROUP | (dc >> 2) & 0x0F);
				return tmp;
			} else {
				// Reached by a data char after '=', as in "xx=x", or by any char outside the
				// alphabet.
				return null;
			}
		} else // No PAD e.g 3cQl
		{
			dc = decodeTable[c];
			dd = decodeTable[d];

			decodeData[outpotr++] = (byte) ((da << 2) | (db >> CHARS_PER_GROUP));
			decodeData[outpotr++] = (byte) ((db & 0x0F) << CHARS_PER_GROUP | (dc >> 2) & 0x0F);
			decodeData[outpotr++] = (byte) (dd | dc << 6);
		}

		return decodeData;
	}

	/**
	 * Returns null for null input and "" for empty input. Output has 4 chars per started 3-byte
	 * group: 4 bytes are 32 bits, giving 1 triplet with 8 bits left over, so 8 chars.
	 */
	public static String encode(byte[] binaryData) {
		if (binaryData == null) {
			return null;
		}

		int lengDataBits = binaryData.length * BITS_PER_BYTE;
		if (lengDataBits == 0) {
			return "";
		}

		int fewerThan24bits = lengDataBits % BITS_PER_TRIPLET;
		int numberTriplets = lengDataBits / BITS_PER_TRIPLET;
		int numberQuartet = fewerThan24bits != 0 ? numberTriplets + 1 : numberTriplets;
		char encodedData[] = null;

		encodedData = new char[numberQuartet * 4];

		byte k = 0, l = 0, b1 = 0, b2 = 0, b3 = 0;

		int encodedIndex = 0;
		int dataIndex = 0;

		for (int i = 0; i < numberTriplets; i++) {
			b1 = binaryData[dataIndex++];
			b2 = binaryData[dataIndex++];
			b3 = binaryData[dataIndex++];

			l = (byte) (b2 & 0x0f);
			k = (byte) (b1 & 0x03);

			// Bytes are signed, so >> on a negative byte copies the sign bit in, and the XOR
			// clears those copies: -128 >> 2 is -32, whose low byte 0xE0 ^ 0xC0 = 0x20 = 32.
			byte val1 = ((b1 & SIGN_BIT_MASK) == 0) ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
			byte val2 = ((b2 & SIGN_BIT_MASK) == 0) ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xf0);
			byte val3 = ((b3 & SIGN_BIT_MASK) == 0) ? (byte) (b3 >> 6) : (byte) ((b3) >> 6 ^ 0xfc);

			encodedData[encodedIndex++] = encodeTable[val1];
			encodedData[encodedIndex++] = encodeTable[val2 | (k << 4)];
			encodedData[encodedIndex++] = encodeTable[(l << 2) | val3];
			encodedData[encodedIndex++] = encodeTable[b3 & 0x3f];
		}

		// form integral number of 6-bit groups
		if (fewerThan24bits == BITS_PER_BYTE) {
			b1 = binaryData[dataIndex];
			k = (byte) (b1 & 0x03);
			byte val1 = ((b1 & SIGN_BIT_MASK) == 0) ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
			encodedData[encodedIndex++] = encodeTable[val1];
			encodedData[encodedIndex++] = encodeTable[k << 4];
			encodedData[encodedIndex++] = PAD_CHAR;
			encodedData[encodedIndex++] = PAD_CHAR;
		} else if (fewerThan24bits == BITS_PER_HALF_BYTE) {
			b1 = binaryData[dataIndex];
			b2 = binaryData[dataIndex + 1];
			l = (byte) (b2 & 0x0f);
			k = (byte) (b1 & 0x03);

			byte val1 = ((b1 & SIGN_BIT_MASK) == 0) ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
			byte val2 = ((b2 & SIGN_BIT_MASK) == 0) ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xf0);

			encodedData[encodedIndex++] = encodeTable[val1];
			encodedData[encodedIndex++] = encodeTable[val2 | (k << 4)];
			encodedData[encodedIndex++] = encodeTable[l << 2];
			encodedData[encodedIndex++] = PAD_CHAR;
		}

		return new String(encodedData);
	}
}
