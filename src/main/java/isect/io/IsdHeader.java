package isect.io;

import java.nio.ByteBuffer;

/**
	The header portion of an IsdMessage, as it goes over the wire:
	the body length, then the reply flag, each a big-endian int.
**/
public class IsdHeader {
	protected byte[] bytes = new byte[8];

	public byte[] getByteArray() {
		return bytes;
	}

	public int len() {
		return ByteBuffer.wrap(bytes).getInt(0);
	}

	public void reply(int flag) {
		ByteBuffer.wrap(bytes).putInt(4, flag);
	}
}
