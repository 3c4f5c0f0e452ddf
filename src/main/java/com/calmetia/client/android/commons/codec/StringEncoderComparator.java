package com.calmetia.client.android.commons.codec;

import org.apache.commons.codec.EncoderException;

import java.util.Comparator;

/**
 * <p>
 * Compares two Strings via a <code>StringEncoder</code>.
 * </p>
 * 
 */
public class StringEncoderComparator implements Comparator {

	private final StringEncoder stringEncoder;

	/**
	 * Leaves the encoder null, so compare throws NullPointerException on first use.
	 */
	public StringEncoderComparator() {
		// Trying to use the no-arg constructor should result in a
		// NullPointerException
		this.stringEncoder = null;
	}

	/**
	 * Constructs a new instance with the specified <code>StringEncoder</code>.
	 * If the specified <code>StringEncoder</code> is null, then this new
	 * instance will not be able to encode any values.
	 * 
	 * @param stringEncoder
	 *            The StringEncoder used for comparisons.
	 */
	public StringEncoderComparator(StringEncoder stringEncoder) {
		this.stringEncoder = stringEncoder;
	}

	/**
	 * <p>
	 * Compares two <code>String</code>s via a <code>StringEncoder</code>.
	 * </p>
	 * <p>
	 * This method catches {@link EncoderException}s and returns
	 * <code>0</code> if one is thrown.
	 * </p>
	 * 
	 * @param o1
	 *            the object to compare
	 * @param o2
	 *            the object to compare to
	 * @return the Comparable.compare() result of the <code>String</code>
	 *         encoding
	 */
	@Override
	public int compare(Object o1, Object o2) {

		// An encoding failure makes the two values compare equal, so sorting keeps going rather
		// than failing.
		int compareCode = 0;
		try {

			// The encoder results must be Comparable, else a ClassCastException escapes; comparing
			// the encoded forms means values that encode the same sort as equal.
			Comparable s1 = (Comparable) this.stringEncoder.encode(o1);
			Comparable s2 = (Comparable) this.stringEncoder.encode(o2);
			compareCode = s1.compareTo(s2);

		} catch (EncoderException ee) {
			compareCode = 0;
		}

		return compareCode;
	}
}
