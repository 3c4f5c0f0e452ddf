package com.calmetia.client.android.commons.codec;

import org.apache.commons.codec.DecoderException;

/**
 * <p>
 * Defines common decoding methods for String decoders.
 * </p>
 * 
 * 
 */
public interface StringDecoder extends Decoder {

	/**
	 * <p>
	 * Decodes a String and returns a String.
	 * </p>
	 * 
	 * @param str
	 *            a String to decode
	 * @return the decoded String from the input. The exact type of the Object
	 *         is dependent on the implementation and could be a byte[],
	 *         String, etc.
	 * @throws DecoderException
	 *             thrown if a failure condition is encountered during the
	 *             decode process.
	 */
	String decode(String str) throws DecoderException;

}
