/*
 * Part of the bank server's stand-in: writes small PNG pictures (solid banners, the captcha's digits;
 * the life server's MRT maps) with zlib and the PNG chunk layout, so no graphics library or font is needed.
 */
package stubs.bank;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class Png {
    /** 5x7 digits 0-9, one row a string. */
    private static final String[] DIGITS = {
        "01110100011001110101110011000101110", "00100011000010000100001000010001110",
        "01110100010000100010001000100011111", "11111000100010000010000011000101110",
        "00010001100101010010111110001000010", "11111100001111000001000011000101110",
        "00110010001000011110100011000101110", "11111000010001000100010000100001000",
        "01110100011000101110100011000101110", "01110100011000101111000010001001100"};

    private Png() {
    }

    public static byte[] solid(int w, int h, int rgb) {
        int[] px = new int[w * h];
        java.util.Arrays.fill(px, rgb);
        return encode(w, h, px);
    }

    /** The digits drawn dark on a light ground, each cell scaled by 3, with a few noise dots. */
    static byte[] digits(String text, long seed) {
        int scale = 3, cell = 7 * scale, w = text.length() * cell + 8, h = 7 * scale + 8;
        int[] px = new int[w * h];
        java.util.Arrays.fill(px, 0xF0F0D8);
        java.util.Random r = new java.util.Random(seed);
        for (int i = 0; i < w * h / 12; i++) {
            px[r.nextInt(w * h)] = 0xB0B0B0;
        }
        for (int c = 0; c < text.length(); c++) {
            String bits = DIGITS[text.charAt(c) - '0'];
            int ox = 4 + c * cell + r.nextInt(scale), oy = 4;
            for (int y = 0; y < 7; y++) {
                for (int x = 0; x < 5; x++) {
                    if (bits.charAt(y * 5 + x) == '1') {
                        for (int dy = 0; dy < scale; dy++) {
                            for (int dx = 0; dx < scale; dx++) {
                                px[(oy + y * scale + dy) * w + ox + x * scale + dx] = 0x202060;
                            }
                        }
                    }
                }
            }
        }
        return encode(w, h, px);
    }

    private static byte[] encode(int w, int h, int[] px) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) {
                        int p = px[y * w + x];
                        z.write(p >> 16);
                        z.write(p >> 8);
                        z.write(p);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream i = new DataOutputStream(ihdr);
            i.writeInt(w);
            i.writeInt(h);
            i.write(new byte[] {8, 2, 0, 0, 0});
            chunk(d, "IHDR", ihdr.toByteArray());
            chunk(d, "IDAT", raw.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes("US-ASCII");
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
