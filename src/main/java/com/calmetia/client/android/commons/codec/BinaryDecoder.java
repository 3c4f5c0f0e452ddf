package com.calmetia.client.android.commons.codec;

import org.apache.commons.codec.DecoderException;

/**
 * <p>
 * Defines common decoding methods for byte array decoders.
 * 
 * 
 */
public interface BinaryDecoder extends Decoder {

	/**
	 * <p>
	 * Decodes a byte array and returns the results as a byte array.
	 * </p>
	 * 
	 * @param array
	 *            a byte array which has been encoded for transmission
	 * @return a byte array that contains decoded content
	 * @throws DecoderException
	 *             A decoder exception can be thrown for any number of reasons.
	 *             Some good candidates are that the parameter passed to this
	 *             method is null, a byte array that has not been encoded
	 *             appropriately was passed in, or the byte array can not be
	 *             decoded using the appropriate decoder impl.
	 */
	byte[] decode(byte[] array) throws DecoderException;

}
