/*
 * Part of the stand-in for the app's backend: the pictures it serves (avatars, covers, banners,
 * icons) as plain one-colour PNGs, the colour taken from the picture's name, and each gift's
 * picture pack as the zip the app unpacks (cover, small, big and preview frames).
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Pictures {

    private static final int SIZE = 48;

    private Pictures() {
    }

    /** A SIZE x SIZE PNG in one colour that the name decides. */
    static byte[] png(String name) throws IOException {
        int rgb = 0x404040 | (name.hashCode() & 0xbfbfbf);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DeflaterOutputStream pixels = new DeflaterOutputStream(raw, new Deflater());
        for (int y = 0; y < SIZE; y++) {
            pixels.write(0);
            for (int x = 0; x < SIZE; x++) {
                pixels.write(rgb >> 16);
                pixels.write(rgb >> 8);
                pixels.write(rgb);
            }
        }
        pixels.close();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(SIZE);
        h.writeInt(SIZE);
        h.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(data);
        out.writeInt(data.length);
        out.writeBytes(type);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    /** The gift's pack: its cover and its frames, named as the app reads them. */
    static byte[] giftPack(Store.Gift gift) throws IOException {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(zip);
        entry(out, "c_" + gift.skin + ".png");
        String[] kinds = {"s", "b", "p"};
        int[] counts = {gift.smallImages, gift.bigImages, gift.previewImages};
        for (int k = 0; k < kinds.length; k++) {
            for (int i = 1; i <= counts[k]; i++) {
                entry(out, kinds[k] + "_" + gift.skin + "_" + i + ".png");
            }
        }
        out.close();
        return zip.toByteArray();
    }

    private static void entry(ZipOutputStream out, String name) throws IOException {
        out.putNextEntry(new ZipEntry(name));
        out.write(png(name));
        out.closeEntry();
    }
}
