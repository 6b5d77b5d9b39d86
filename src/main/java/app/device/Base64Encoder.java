/*
 * Encodes a single group of up to three bytes into four standard Base64 ASCII characters; callers
 * loop over the input and handle line breaks themselves.
 */
package app.device;

public class Base64Encoder {

    public final static byte[] ALPHABET = {
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
            'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
            'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X',
            'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f',
            'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n',
            'o', 'p', 'q', 'r', 's', 't', 'u', 'v',
            'w', 'x', 'y', 'z', '0', '1', '2', '3',
            '4', '5', '6', '7', '8', '9', '+', '/'
    };

    static public byte[] encodeBlock(
            byte[] in,
            int inOff,
            int len,
            byte[] out,
            int outOff) {
        int inBuff = 0;

        if (len > 0) {
            // Shifting left by 24 first drops the sign-extended high bits of a negative byte. The
            // unsigned right shift then places byte 0, 1 or 2 in bits 16–23, 8–15 or 0–7 of a
            // 24-bit group.
            inBuff |= (in[0 + inOff] << 24) >>> 8;
        }
        if (len > 1) {
            inBuff |= (in[1 + inOff] << 24) >>> 16;
        }
        if (len > 2) {
            inBuff |= (in[2 + inOff] << 24) >>> 24;
        }

        // Each character takes 6 bits of that group, and missing bytes become '=' padding. A len
        // outside 1–3 writes nothing. For "Man" the output is "TWFu".
        switch (len) {
            case 1:
                out[outOff] = ALPHABET[inBuff >>> 18];
                out[outOff + 1] = ALPHABET[(inBuff >>> 12) & 0x3f];
                out[outOff + 2] = (byte) '=';
                out[outOff + 3] = (byte) '=';
                return out;
            case 2:
                out[outOff] = ALPHABET[inBuff >>> 18];
                out[outOff + 1] = ALPHABET[(inBuff >>> 12) & 0x3f];
                out[outOff + 2] = ALPHABET[(inBuff >>> 6) & 0x3f];
                out[outOff + 3] = (byte) '=';
                return out;
            case 3:
                out[outOff] = ALPHABET[inBuff >>> 18];
                out[outOff + 1] = ALPHABET[(inBuff >>> 12) & 0x3f];
                out[outOff + 2] = ALPHABET[(inBuff >>> 6) & 0x3f];
                out[outOff + 3] = ALPHABET[inBuff & 0x3f];
                return out;
            default:
                return out;
        }
    }
}
