package com.calmetia.client.android.commons.codec;

import org.apache.commons.codec.EncoderException;

/**
 * <p>
 * Provides the highest level of abstraction for Encoders.
 * 
 * This is the sister interface of {@link Decoder}. Every implementation of
 * Encoder provides this common generic interface which allows a user to pass a
 * generic Object to any Encoder without knowing exactly what kind of object it is.
 * 
 * 
 */
public interface Encoder {

	/**
	 * <p>
	 * Encodes an "Object" and returns the encoded content as an Object. The Objects
	 * here may just be <code>byte[]</code> or <code>String</code>s depending on
	 * the implementation used.
	 * </p>
	 * 
	 * @param source
	 *            An object to encode
	 * @return An "encoded" Object. An Object could be a byte[], a String, etc
	 * @throws EncoderException
	 *             An encoder exception is thrown if the encoder experiences a
	 *             failure condition during the encoding process.
	 */
	Object encode(Object source) throws EncoderException;

}
