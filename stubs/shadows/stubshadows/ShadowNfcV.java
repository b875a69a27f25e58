/*
 * Stand-in for the NFC-V (ISO 15693) tag that a library book carries: a Robolectric shadow of
 * android.nfc.tech.NfcV. connect and close are Robolectric's own tag technology shadow (connect fails
 * when no tag is set); transceive answers from a tag memory that the test sets (blocks of 4 bytes).
 * Read Single Block (0x20) answers the flags byte 0x00 and the block's 4 bytes, Write AFI (0x27)
 * stores the AFI for the test to read back; an unknown command or block gets the error flag 0x01 and
 * an error code. Commands are taken non-addressed: flags, command, parameter.
 */
package stubshadows;

import android.nfc.tech.NfcV;

import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowBasicTagTechnology;

@Implements(NfcV.class)
public class ShadowNfcV extends ShadowBasicTagTechnology {
	private static byte[] memory;
	private static Integer writtenAfi;

	/** Puts a tag with these blocks (4 bytes each) in reach of the phone; null takes it away. */
	public static void setTagMemory(byte[] blocks) {
		memory = blocks;
		writtenAfi = null;
	}

	/** The AFI that the app wrote to the tag (0..255), or null when none was written. */
	public static Integer getWrittenAfi() {
		return writtenAfi;
	}

	@Resetter
	public static void reset() {
		setTagMemory(null);
	}

	@Implementation
	protected void connect() throws IOException {
		if (memory == null) {
			throw new IOException("Tag was lost.");
		}
		super.connect();
	}

	@Implementation
	protected byte[] transceive(byte[] data) throws IOException {
		if (!isConnected()) {
			throw new IllegalStateException("Call connect() first!");
		}
		if (memory == null) {
			throw new IOException("Tag was lost.");
		}
		switch (data[1]) {
		case 0x20: // Read Single Block
			int start = (data[2] & 0xFF) * 4;
			if (start + 4 > memory.length) {
				return new byte[] {0x01, 0x10}; // block not available
			}
			byte[] answer = new byte[5];
			System.arraycopy(memory, start, answer, 1, 4);
			return answer;
		case 0x27: // Write AFI
			writtenAfi = data[2] & 0xFF;
			return new byte[] {0x00};
		default:
			return new byte[] {0x01, 0x01}; // command not supported
		}
	}
}
