package com.weltero.android;

/**
 * One frame of the quote server: 0xF0, a type byte, the payload length (two bytes, big-endian),
 * the payload and 0xF1. new GeneralPacket(type, payload).getPacket() builds a frame;
 * new GeneralPacket(frame) parses one, ok telling whether it is well formed.
 */
public class GeneralPacket {
	public static final int START = 0xF0;
	public static final int END = 0xF1;

	public boolean ok = false;
	private int type;
	private byte[] rawData;

	public GeneralPacket(int type, byte[] rawData) {
		this.type = type;
		this.rawData = rawData;
		ok = rawData.length <= 0xFFFF;
	}

	public GeneralPacket(byte[] packet) {
		if (packet == null || packet.length < 5 || (packet[0] & 0xFF) != START) return;
		int len = ((packet[2] & 0xFF) << 8) | (packet[3] & 0xFF);
		if (packet.length < len + 5 || (packet[len + 4] & 0xFF) != END) return;
		type = packet[1] & 0xFF;
		rawData = new byte[len];
		System.arraycopy(packet, 4, rawData, 0, len);
		ok = true;
	}

	public byte[] getPacket() {
		byte[] packet = new byte[rawData.length + 5];
		packet[0] = (byte) START;
		packet[1] = (byte) type;
		packet[2] = (byte) (rawData.length >> 8);
		packet[3] = (byte) rawData.length;
		System.arraycopy(rawData, 0, packet, 4, rawData.length);
		packet[packet.length - 1] = (byte) END;
		return packet;
	}

	public byte[] getRawData() {
		return rawData;
	}
}
