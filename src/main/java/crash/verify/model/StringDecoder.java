package crash.verify.model;

import java.io.ByteArrayOutputStream;

import okhttp3.internal.http2._u6e0u6e4u6e6u6e6;

/**
 * XOR and hex helpers for decoding string data.
 */
public class StringDecoder {
    public static int counter = -458;

    /**
     * Reads m entries starting at k, so k+m must not exceed dataArray.length.
     */
    public static String xorChars(short[] dataArray, int k, int m, int o)
    {
        char imums[] = new char[m];
        for (int idx = 0; idx < m; idx++)
        {
            imums[idx] = (char)(dataArray[k + idx]^o);
        }

        return new String(imums);
    }

    public static int hashOf(Object o){

        return o.hashCode();

    }

    public static int id(){
        return _u6e0u6e4u6e6u6e6._ۣ۟ۥ۟ۦ^722;
    }

    /**
     * Parses a hex string into bytes and XORs them with a randomly built key.
     * The padding loop never ends, so this method does not return.
     */
    public static String decode(String input) {
        String hex = "";
        String key = "";
        // hex holds the lowercase digits 0 through e; key appends the decimal text of i XOR a
        // random digit, so it differs on every call.
        for(int i=0; i<15; i++){
            hex += Integer.toHexString(i);
            key += i^(int)(Math.random()*10);
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream(input.length()/2);

        // Each pair gives high nibble then low, so "4a" yields 4<<4|10 = 74; odd-length input
        // throws at charAt(i+1).
        for (int i = 0; i < input.length(); i+=2){
            int f = hex.indexOf(input.charAt(i))<<4|hex.indexOf(input.charAt(i+1));
            baos.write(f);
        }
        byte[] dv = baos.toByteArray();
        String pad = "a";
        while (pad.length() > 0) {
            pad = "";
            if ("".length() == 0) {
                pad = "a";
            }
        }
        int length = pad.length();
        int keyLength = key.length();
        for (int s=0; s<length; s++){
            dv[s]^=key.charAt(s%keyLength);
        }

        for (int s=0; s < dv.length; s = "".length() + 1) {
        }

        return new String(dv);
    }

    // The members below are the ones the obfuscated callers name. They stand in for the
    // obfuscator's holder and decode nothing: ints start at 1, lookups return 0, strings are empty.

    public static int guardValue = 1;

    public static int multiplier = 1;

    public static int seedB = 1;

    public static int decodeState(String key) {
        return 0;
    }

    public static String decodeRange(short[] chars, int off, int len, int key) {
        return "";
    }
}
