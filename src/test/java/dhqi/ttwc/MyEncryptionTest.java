/*
 * Tests myencryption through main's encrypt and decrypt commands, with the printed output
 * captured, and directly through its byte and text methods. TEXT mixes multi-byte UTF-8 characters
 * and an emoji and is longer than one 16-byte block, so padding and data spanning several blocks
 * are both covered.
 */
package dhqi.ttwc;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import org.junit.Test;

public class MyEncryptionTest {
    static final String TEXT = "Grüße aus Köln, Ωμέγα 😀 — longer than one 16-byte block";

    // Runs the program's start with these arguments and gives what it printed.
    static String runMain(String... args) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped because the Common stub prints LogImpl messages with println; the
        // finally block restores it even if main throws.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            main.main(args);
        } finally {
            System.setOut(out);
        }
        // trim removes the newline that println adds.
        return printed.toString(StandardCharsets.UTF_8).trim();
    }

    static myencryption cipher(String secret, int rounds) throws Exception {
        myencryption enc = new myencryption();
        enc._initialize(null, secret, rounds);
        return enc;
    }

    @Test
    public void encryptThenDecryptCommandsGiveTheTextBack() throws Exception {
        String base64 = runMain("encrypt", "s3cret key", "10", TEXT);
        // The whole output must be one Base64 string and nothing else.
        assertTrue(base64.matches("[A-Za-z0-9+/]+=*"));
        assertEquals(TEXT, runMain("decrypt", "s3cret key", "10", base64));
    }

    @Test
    public void bytesRoundTripKeepsInnerZeros() throws Exception {
        byte[] data = new byte[37];
        // Positions divisible by 5 hold zero and the others hold 200+i cast to byte (i=1 gives
        // 201, which is -55), so zeros sit inside the data.
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i % 5 == 0 ? 0 : 200 + i);
        // The data ends on a non-zero byte, so none of the zeros is trailing.
        data[data.length - 1] = 7;
        myencryption enc = cipher("bytes-secret", 7);
        byte[] sealed = enc._encryptbytes(data);
        // 37 bytes grow to 48, the next multiple of 16, with no further bytes added.
        assertEquals(48, sealed.length);
        assertArrayEquals(data, enc._decryptbytes(sealed));
    }

    @Test
    public void everyRoundKindRoundTrips() throws Exception {
        for (int rounds = 0; rounds <= 8; rounds++) {
            myencryption enc = cipher("k", rounds);
            // Each round count from 0 to 8 must round-trip the text.
            assertEquals("rounds " + rounds, TEXT, enc._decrypttext(enc._encrypttext(TEXT)));
        }
    }

    @Test
    public void cipherTextDependsOnTheSecretAndHidesTheText() throws Exception {
        byte[] plain = TEXT.getBytes(StandardCharsets.UTF_8);
        byte[] sealed = cipher("first secret", 10)._encryptbytes(plain);
        // Arrays.copyOf pads the plain bytes with zeros to the cipher length, so this compares
        // like with like.
        assertFalse(Arrays.equals(Arrays.copyOf(plain, sealed.length), sealed));
        assertFalse(Arrays.equals(sealed, cipher("second secret", 10)._encryptbytes(plain)));
        String base64 = cipher("first secret", 10)._encrypttext(TEXT);
        // With the wrong secret, decryption must return without throwing, but the result must not
        // be the text.
        assertNotEquals(TEXT, cipher("second secret", 10)._decrypttext(base64));
    }

    @Test
    public void trailingZeroBytesAreDroppedAsPadding() throws Exception {
        myencryption enc = cipher("pad", 5);
        // Trailing zeros in the input are not restored: {1, 2, 0, 0} comes back as {1, 2}.
        assertArrayEquals(new byte[] {1, 2}, enc._decryptbytes(enc._encryptbytes(new byte[] {1, 2, 0, 0})));
    }

    @Test
    public void badInputThrows() throws Exception {
        assertThrows(Exception.class, () -> cipher("", 10));
        // An empty secret must throw, and so must 20 bytes of input, which is not a whole number
        // of 16-byte blocks.
        assertThrows(Exception.class, () -> cipher("key", 10)._decryptbytes(new byte[20]));
    }
}
