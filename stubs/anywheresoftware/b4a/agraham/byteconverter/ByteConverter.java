// Stand-in for the B4J ByteConverter library (not the real library): hex text to bytes.
package anywheresoftware.b4a.agraham.byteconverter;

import java.util.HexFormat;

public class ByteConverter {
    public byte[] HexToBytes(String hex) {
        return HexFormat.of().parseHex(hex);
    }
}
