/*
 * Wraps a received buffer and its valid length, and parseRtpPacket decodes the fixed header into
 * fields. The constructor decodes nothing, so the fields keep defaults until that call. Only the
 * first len bytes are checked, and the buffer is kept by reference, not copied.
 */
package com.zentalix.rock.client.overudp;

/**
 * RTP 包: 解析 12 字节固定头 (RFC 3550), 不是版本 2 或长度不足头部时抛出异常.
 */
public class RtpPkt {
	public static final int RTP_HEADER_LENGTH = 12;

	private byte[] buf;
	private int len;

	private int version;
	private boolean padding;
	private boolean extension;
	private int csrcCount;
	private boolean marker;
	private int payloadType;
	private int sequence;
	private long timestamp;
	private long ssrc;

	public RtpPkt(byte[] buf, int len) {
		this.buf = buf;
		this.len = len;
	}

	public void parseRtpPacket() {
		if (len < RTP_HEADER_LENGTH) {
			throw new IllegalArgumentException("RTP包长度不足:" + len);
		}
		// Top two bits of byte 0: for 0x80, (0x80 & 0xc0) >> 6 = 2.
		version = (buf[0] & 0xc0) >> 6;
		if (version != 2) {
			throw new IllegalArgumentException("RTP版本错误:" + version);
		}
		padding = (buf[0] & 0x20) != 0;
		extension = (buf[0] & 0x10) != 0;
		csrcCount = buf[0] & 0x0f;
		// Each CSRC entry adds four bytes after the fixed header, so csrcCount 3 needs at least 24
		// bytes.
		if (len < RTP_HEADER_LENGTH + 4 * csrcCount) {
			throw new IllegalArgumentException("RTP包长度不足:" + len);
		}
		marker = (buf[1] & 0x80) != 0;
		payloadType = buf[1] & 0x7f;
		// Big-endian 16-bit value, from 0 to 65535.
		sequence = ((buf[2] & 0xff) << 8) | (buf[3] & 0xff);
		timestamp = readUnsignedInt(4);
		ssrc = readUnsignedInt(8);
	}

	private long readUnsignedInt(int off) {
		// Masking with 0xff stops sign extension, and widening the top byte to long keeps values
		// of 2^31 and above positive.
		return ((long) (buf[off] & 0xff) << 24) | ((buf[off + 1] & 0xff) << 16)
				| ((buf[off + 2] & 0xff) << 8) | (buf[off + 3] & 0xff);
	}
}
