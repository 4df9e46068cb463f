/*
 * Tests GZipCoder's two forms: encode2/decode2 use a four-byte length prefix before a gzip stream,
 * while encode/decode carry gzip bytes inside a Latin-1 string.
 */
package pelsator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Test;

public class GZipCoderTest {

	@Test
	public void mainPrintsTheBodyItRoundTrips() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream saved = System.out;
		try {
			System.setOut(new PrintStream(out, true, "UTF-8"));
			GZipCoder.main(new String[0]);
		} finally {
			// Restored in finally so later tests print normally even if main throws.
			System.setOut(saved);
		}
		// Only the last line is checked, so earlier output from main is ignored.
		String[] lines = out.toString("UTF-8").split("\\R");
		assertEquals("<body rid=\"1\" count=\"1\" wait=\"2\" hold=\"1\" alive=\"120\"><stream:stream xmlns=\"jabber:client\" xmlns:stream=\"http://etherx.jabber.org/streams\" version=\"1.0\" /></body>", lines[lines.length - 1]);
	}

	@Test
	public void packetRoundTripsAndStartsWithLengthThenGzip() throws Exception {
		assertEquals("héllo wörld €", GZipCoder.decode2(GZipCoder.encode2("héllo wörld €")));
		byte[] packet = GZipCoder.encode2("abc");
		// For "abc" the prefix is 0,0,0,3, followed by the gzip magic bytes.
		assertArrayEquals(new byte[] { 0, 0, 0, 3, 0x1f, (byte) 0x8b }, Arrays.copyOf(packet, 6));
	}

	@Test
	public void decode2ChecksItsPrefix() throws Exception {
		byte[] negative = GZipCoder.encode2("abc");
		// Setting the top byte to 0xff makes the prefix negative; the exact class must be
		// IOException, not a subclass.
		negative[0] = (byte) 0xff;
		assertEquals(IOException.class, assertThrows(IOException.class, () -> GZipCoder.decode2(negative)).getClass());
		byte[] tooLong = GZipCoder.encode2("abc");
		// The prefix claims four bytes where only three decode, so reading runs out.
		tooLong[3] = 4;
		assertThrows(EOFException.class, () -> GZipCoder.decode2(tooLong));
		assertEquals("", GZipCoder.decode2(GZipCoder.encode2("")));
	}

	@Test
	public void plainFormRoundTripsThroughLatin1() throws Exception {
		byte[] gzip = GZipCoder.encode("héllo");
		assertArrayEquals("héllo".getBytes("UTF-8"), GZipCoder.decode(new String(gzip, "ISO-8859-1")));
	}
}
