/*
 * Gzip-compresses and decompresses text in two formats. encode and decode use a bare gzip stream,
 * and decode takes the compressed bytes packed one per char in a String and returns raw bytes
 * rather than text. encode2 writes a 4-byte big-endian count of the uncompressed UTF-8 bytes
 * before the gzip data, and decode2 reads exactly that count back. main round-trips a sample
 * string through encode2 and decode2.
 */
package pelsator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZipCoder {

	public static void main(String[] args) throws Exception {
		String rstr = "<body rid=\"1\" count=\"1\" wait=\"2\" hold=\"1\" alive=\"120\"><stream:stream xmlns=\"jabber:client\" xmlns:stream=\"http://etherx.jabber.org/streams\" version=\"1.0\" /></body>";
		byte[] result = GZipCoder.encode2(rstr);
		System.out.println(result);
		String res1 = GZipCoder.decode2(result);
		System.out.println(res1);
	}
	
	public static byte[] decode(String instr) throws Exception {
		GZIPInputStream input = null;
		try {
			// ISO-8859-1 maps chars 0 to 255 one-to-one onto bytes, so each char of instr must
			// carry one gzip byte.
			byte[] data = instr.getBytes("ISO-8859-1");
			byte[] bytes = new byte[1024];
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			input = new GZIPInputStream(bais);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int len = 0;
			// read returns -1 at end of stream, which ends the loop.
			while ((len = input.read(bytes)) > 0) {
				baos.write(bytes, 0, len);
			}
			return baos.toByteArray();
		} finally {
			if (input != null) {
				input.close();
			}
		}
	}
	
	/**
	 * Reads the length prefix written by encode2, then the gzip-compressed UTF-8 text.
	 */
	public static String decode2(byte[] data) throws Exception {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		// Reads the same four big-endian bytes that writeInt wrote in encode2.
		int packetLen = in.readInt();
		if (packetLen < 0) {
			throw new IOException("Invalid packet length: " + packetLen);
		}
		DataInputStream input = null;
		try {
			input = new DataInputStream(new GZIPInputStream(in));
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int remaining = packetLen;
			while (remaining > 0) {
				// Capping each read at remaining stops after exactly packetLen bytes. For example,
				// 1500 bytes arrive as reads of at most 1024, then 476.
				int n = input.read(buf, 0, Math.min(buf.length, remaining));
				if (n < 0) {
					// The stream ended before the promised number of bytes arrived.
					throw new EOFException();
				}
				baos.write(buf, 0, n);
				remaining -= n;
			}
			return new String(baos.toByteArray(), "UTF-8");
		} finally {
			if (input != null) {
				input.close();
			}
		}
	}

	public static byte[] encode(String instr) throws IOException {
		GZIPOutputStream gzipOutputStream = null;
		try {
			byte[] data = instr.getBytes("UTF8");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			gzipOutputStream = new GZIPOutputStream(baos);
			gzipOutputStream.write(data);
			gzipOutputStream.flush();
			// Closing finishes the gzip trailer, so it must happen before toByteArray.
			gzipOutputStream.close();
			return baos.toByteArray();
		} finally {
			if (gzipOutputStream != null) {
				gzipOutputStream = null;
			}
		}
	}

	public static byte[] encode2(String instr) throws IOException {
		DataOutputStream output = null;
		try {
			byte[] data = instr.getBytes("UTF8");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			output = new DataOutputStream(baos);
			// The prefix counts UTF-8 bytes, not chars, so decode2 counts bytes too.
			output.writeInt(data.length);
			GZIPOutputStream gzipOutputStream = new GZIPOutputStream(output);
			gzipOutputStream.write(data);
			gzipOutputStream.flush();
			gzipOutputStream.close();
			gzipOutputStream = null;
			return baos.toByteArray();
		} finally {
			if (output != null) {
				output.close();
			}
		}
	}
}
