/*
 * Converts between ints, byte arrays and hex strings, compares byte arrays as unsigned values, and
 * gunzips bytes into a UTF-8 string. The int conversions share one static four-byte buffer and
 * both hex methods share one static StringBuffer, so each call overwrites what the previous call
 * left there.
 */
package com.velroto.superyellowpage.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;

public class BytesUtil {

    public static final int BUFFER_SIZE = 2048;

    /**
     * int2byteArray returns this very array, so a caller holding its result sees it change on the
     * next int conversion.
     */
    private static byte[] intBuffer = new byte[4];

    private static StringBuffer hexBuffer = new StringBuffer(16);

    public static byte[] int2byteArray(int value) {
        // Big-endian order, most significant byte first: 258 (0x00000102) becomes {0, 0, 1, 2}.
        intBuffer[0] = (byte) (value >>> 24);
        intBuffer[1] = (byte) (value >>> 16);
        intBuffer[2] = (byte) (value >>> 8);
        intBuffer[3] = (byte) (value);
        return intBuffer;
    }

    public static int byteArray2int(byte[] b) {
        // Copies the last up to four bytes of b right-aligned and pads the rest with zeros, so {1,
        // 2} becomes {0, 0, 1, 2} and gives 258. With more than four bytes, only the last four
        // count.
        for (int i = intBuffer.length - 1, j = b.length - 1; i >= 0; i--, j--) {
            if (j >= 0) {
                intBuffer[i] = b[j];
            } else {
                intBuffer[i] = 0; // 如果b.length不足4,则将高位补0
            }
        }
        int v0 = (intBuffer[0] & 0xff) << 24;  //&0xff将byte值无差异转成int,避免java自动类型提升后,会保留高位的符号位
        int v1 = (intBuffer[1] & 0xff) << 16;
        int v2 = (intBuffer[2] & 0xff) << 8;
        int v3 = (intBuffer[3] & 0xff);
        return v0 + v1 + v2 + v3;
    }

    /**
     * 将字节数组指定范围内的字节转换为int
     *
     * @param b
     * @param start
     * @param end
     * @return
     */
    public static int byteArray2int(byte[] b, int start, int end) {
        // Same as the method above, applied to b[start, end) with end exclusive: start 1, end 3
        // over {9, 1, 2} reads 1 and 2 and gives 258.
        for (int i = intBuffer.length - 1, j = end - 1; i >= 0; i--, j--) {
            if (j >= start) {
                intBuffer[i] = b[j];
            } else {
                intBuffer[i] = 0; // 如果范围不足4字节,则将高位补0
            }
        }
        int v0 = (intBuffer[0] & 0xff) << 24;  //&0xff将byte值无差异转成int,避免java自动类型提升后,会保留高位的符号位
        int v1 = (intBuffer[1] & 0xff) << 16;
        int v2 = (intBuffer[2] & 0xff) << 8;
        int v3 = (intBuffer[3] & 0xff);
        return v0 + v1 + v2 + v3;
    }

    /**
     * 将byte转为16进制
     *
     * @param bArray
     * @return
     */
    public static String bytesToHexString(byte[] bArray) {
        hexBuffer.setLength(0);
        for (int i = 0; i < bArray.length; i++) {
            // 0xFF & turns byte -1 into 255, so toHexString gives "ff" instead of "ffffffff";
            // one-digit results get a leading 0, so every byte becomes two characters.
            String sTemp = Integer.toHexString(0xFF & bArray[i]);
            if (sTemp.length() < 2)
                hexBuffer.append(0);
            hexBuffer.append(sTemp);
        }
        return hexBuffer.toString();
    }

    /**
     * 比较两个字节数组大小，前者大于后者则返回1,小于则返回-1,相等返回0
     *
     * @param a
     * @param b
     * @return
     */
    public static int compare(byte[] a, byte[] b) {
        int ret = 0;
        // Walks a's length comparing unsigned values, and the first differing byte decides: {0x80}
        // vs {0x7F} gives 1 because 128 > 127, even though as signed bytes -128 < 127. Equal bytes
        // throughout give 0.
        for (int i = 0; i < a.length; i++) {
            int aByte = a[i] & 0xff;
            int bByte = b[i] & 0xff;
            if (aByte > bByte) {
                ret = 1;
                break;
            } else if (aByte < bByte) {
                ret = -1;
                break;
            } else {
                continue;
            }
        }
        return ret;
    }

    /**
     * 将指定范围内的字节数组转换成16进制字符串
     *
     * @param bArray
     * @param start
     * @param end
     * @return
     */
    public static String bytesToHexString(byte[] bArray, int start, int end) {
        hexBuffer.setLength(0);
        // end is exclusive, and start equal to end yields an empty string.
        while (start < end) {
            String sTemp = Integer.toHexString(0xFF & bArray[start]);
            if (sTemp.length() < 2)
                hexBuffer.append(0);
            hexBuffer.append(sTemp);
            start++;
        }
        return hexBuffer.toString();
    }

    /**
     * 解压缩
     *
     * @param data
     * @return
     * @throws UnsupportedEncodingException
     */
    public static String decompress(byte[] data) throws UnsupportedEncodingException {

        // Stays null if decompression throws, so a null return means the data could not be
        // gunzipped.
        String text = null;

        final ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(data));
            byte[] readbyte = new byte[BUFFER_SIZE];
            int rc = 0;
            // Drains the gzip stream in BUFFER_SIZE chunks, writing only the rc bytes each read
            // returned.
            while ((rc = gis.read(readbyte, 0, BUFFER_SIZE)) != -1) {
                out.write(readbyte, 0, rc);
            }
            gis.close();
            out.flush();
            text = out.toString("UTF-8");
            out.close();
            return text;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return text;
    }
}
