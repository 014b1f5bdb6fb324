/*
 * Converts objects to and from bytes with Java serialization, compresses and decompresses bytes
 * with deflate streams, and encodes bytes as text, either as hex or as one ISO-8859-1 character
 * per byte. The combined methods chain these steps in order: toDeflatedString serializes (or takes
 * bytes), deflates, then encodes, and toInflatedObject runs the same steps in reverse. A string
 * must be decoded with the same hex flag it was encoded with.
 */
package com.objectspace.xml.lib;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public class CompDecomp {
    public static byte[] toByteArray(Object obj)
        throws java.io.IOException {
        ByteArrayOutputStream baos =
            new ByteArrayOutputStream();
        ObjectOutputStream oos =
            new ObjectOutputStream(baos);
        oos.writeObject(obj);
        oos.flush();
        oos.close();
        return baos.toByteArray();
    }

    public static byte[] toByteArray(String str, boolean hex) {
        if (hex) {
            // Two hex digits make one byte, so a trailing odd character is ignored.
            int length = str.length() / 2;
            char first, second;
            byte[] dest = new byte[length];
            int next = 0;
            for (int i = 0; i < length; i++) {
                first = str.charAt(next++);
                second = str.charAt(next++);
                // Digits above '9' are read as lowercase letters, matching the lowercase output of
                // toString.
                byte secondb =
                    (second > '9')
                        ? (byte) (second - 'a' + 10)
                        : (byte) (second - '0');
                byte firstb =
                    (first > '9')
                        ? (byte) (first - 'a' + 10)
                        : (byte) (first - '0');
                byte val = (byte) (firstb * 16 + secondb);
                // Undoes the +128 shift that toString applies. For example, "80" gives 128, which
                // casts to -128 and wraps to 0 after subtracting 128; "ff" gives 255, which casts
                // to -1 and wraps back to 127.
                dest[i] = (byte) (val - 128);
            }
            return dest;
        } else {
            // Encode the string as a byte array.
            return str.getBytes(StandardCharsets.ISO_8859_1);
        }

    }

    public static byte[] toDeflatedByteArray(byte[] vals)
        throws java.io.IOException {
        // Compress the bytes
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DeflaterOutputStream deflaterOut = new DeflaterOutputStream(bout);
        deflaterOut.write(vals);
        // finish writes the remaining compressed data and the trailer before the bytes are read
        // out of bout.
        deflaterOut.finish();
        deflaterOut.close();
        return bout.toByteArray();
    }

    public static byte[] toDeflatedByteArray(Object obj)
        throws java.io.IOException {
        return toDeflatedByteArray(toByteArray(obj));
    }

    public static String toDeflatedString(byte[] vals, boolean hex)
        throws IOException {
        return toString(toDeflatedByteArray(vals), hex);
    }

    public static String toDeflatedString(Object obj, boolean hex)
        throws IOException {
        return toString(toDeflatedByteArray(obj), hex);
    }

    public static byte[] toInflatedByteArray(byte[] arr)
        throws java.io.IOException {
        ByteArrayOutputStream baout =
            new ByteArrayOutputStream();
        ByteArrayInputStream bain = new ByteArrayInputStream(arr);
        InflaterInputStream inflaterIn = new InflaterInputStream(bain);
        byte[] b = new byte[1024];
        // Reads in chunks of 1024 bytes until the stream reports -1, so inflated output of any
        // size is collected.
        int count = inflaterIn.read(b, 0, b.length);
        while (count != -1) {
            baout.write(b, 0, count);
            count = inflaterIn.read(b, 0, b.length);
        }
        inflaterIn.close();
        baout.close();
        return baout.toByteArray();
    }

    public static byte[] toInflatedByteArray(String str, boolean hex)
        throws IOException {
        return toInflatedByteArray(toByteArray(str, hex));
    }

    public static Object toInflatedObject(byte[] arr)
        throws IOException, ClassNotFoundException {
        return toObject(toInflatedByteArray(arr));
    }

    public static Object toInflatedObject(String str, boolean hex)
        throws IOException, ClassNotFoundException {
        return toObject(toInflatedByteArray(str, hex));
    }

    public static Object toObject(byte[] arr)
        throws java.io.IOException, ClassNotFoundException {
        ByteArrayInputStream bin = new ByteArrayInputStream(arr);
        ObjectInputStream oin = new ObjectInputStream(bin);
        Object obj = oin.readObject();
        oin.close();
        return obj;
    }

    public static String toString(byte[] arr, boolean hex) {
        if (hex) {
            int length = arr.length;

            StringBuffer temp = new StringBuffer(length * 2);

            for (int i = 0; i < length; i++) {

                // Adding 128 maps each signed byte from -128..127 onto 0..255, which prints as one
                // or two hex digits. For example, -128 becomes "00", 0 becomes "80" and 127
                // becomes "ff".
                String value = Integer.toHexString(arr[i] + 128);

                //if the value is only a single digit number, then add a 0.
                if (value.length() == 1) {
                    value = "0" + value;
                }
                temp.append(value);
            }
            return temp.toString();
        } else {
            // ISO-8859-1 maps every byte to one character and back, so the non-hex form
            // round-trips through toByteArray exactly.
            return new String(arr, StandardCharsets.ISO_8859_1);
        }
    }
}
