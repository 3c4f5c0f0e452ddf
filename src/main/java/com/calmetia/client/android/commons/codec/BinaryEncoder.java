package com.calmetia.client.android.commons.codec;

import org.apache.commons.codec.EncoderException;

/**
 * <p>
 * Defines common encoding methods for byte array encoders.
 * 
 * 
 */
public interface BinaryEncoder extends Encoder {

	/**
	 * <p>
	 * Encodes a byte array and return the encoded data as a byte array.
	 * </p>
	 * 
	 * @param array
	 *            Data to be encoded
	 * @return A byte array containing the encoded data
	 * @throws EncoderException
	 *             thrown if the impl cannot encode the specified Object
	 */
	byte[] encode(byte[] array) throws EncoderException;

}
