package com.calmetia.client.android.commons.codec;

import org.apache.commons.codec.EncoderException;

/**
 * <p>
 * Defines common encoding methods for String encoders.
 * </p>
 * 
 * 
 */
public interface StringEncoder extends Encoder {

	/**
	 * <p>
	 * Encodes a String and returns a String.
	 * </p>
	 * 
	 * @param str
	 *            a String to encode
	 * @return a encoded String
	 * @throws EncoderException
	 *             thrown if the impl cannot encode the String
	 */
	String encode(String str) throws EncoderException;

}
