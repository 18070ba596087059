/*
 * Stand-in pictures for ApiServer: plain PNGs of the asked size (one colour per picture path), and
 * captcha pictures that show their digits.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Images {

  /** Digits 0-9 on a 3x5 grid, one bit a cell, rows from the top. */
  private static final int[] DIGITS = {
      0x7B6F, 0x2C97, 0x73E7, 0x73CF, 0x5BC9, 0x79CF, 0x79EF, 0x7249, 0x7BEF, 0x7BCF};

  private Images() {
  }

  /** A PNG of w x h in one colour taken from the name. */
  static byte[] plain(int w, int h, String name) throws IOException {
    int rgb = name.hashCode() & 0x7F7F7F | 0x404040;
    byte[][] rows = new byte[h][w * 3];
    for (byte[] row : rows) {
      for (int x = 0; x < w; x++) {
        row[x * 3] = (byte) (rgb >> 16);
        row[x * 3 + 1] = (byte) (rgb >> 8);
        row[x * 3 + 2] = (byte) rgb;
      }
    }
    return png(w, h, rows);
  }

  /** A PNG of w x h showing the digits, dark on white. */
  static byte[] digits(int w, int h, String text) throws IOException {
    byte[][] rows = new byte[h][w * 3];
    for (byte[] row : rows) {
      java.util.Arrays.fill(row, (byte) 0xFF);
    }
    int cell = Math.max(1, Math.min(w / (text.length() * 4 + 1), h / 7));
    int left = (w - cell * (text.length() * 4 - 1)) / 2, top = (h - cell * 5) / 2;
    for (int i = 0; i < text.length(); i++) {
      int glyph = DIGITS[text.charAt(i) - '0'];
      for (int cy = 0; cy < 5; cy++) {
        for (int cx = 0; cx < 3; cx++) {
          if ((glyph >> (14 - cy * 3 - cx) & 1) == 1) {
            for (int y = top + cy * cell; y < top + (cy + 1) * cell && y < h; y++) {
              for (int x = left + (i * 4 + cx) * cell; x < left + (i * 4 + cx + 1) * cell && x < w; x++) {
                if (x >= 0 && y >= 0) {
                  rows[y][x * 3] = rows[y][x * 3 + 1] = rows[y][x * 3 + 2] = 0x20;
                }
              }
            }
          }
        }
      }
    }
    return png(w, h, rows);
  }

  private static byte[] png(int w, int h, byte[][] rows) throws IOException {
    ByteArrayOutputStream pixels = new ByteArrayOutputStream();
    try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
      for (byte[] row : rows) {
        z.write(0);
        z.write(row);
      }
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    DataOutputStream d = new DataOutputStream(out);
    d.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
    ByteArrayOutputStream header = new ByteArrayOutputStream();
    DataOutputStream hd = new DataOutputStream(header);
    hd.writeInt(w);
    hd.writeInt(h);
    hd.write(new byte[] {8, 2, 0, 0, 0});
    chunk(d, "IHDR", header.toByteArray());
    chunk(d, "IDAT", pixels.toByteArray());
    chunk(d, "IEND", new byte[0]);
    return out.toByteArray();
  }

  private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
    byte[] t = type.getBytes("US-ASCII");
    CRC32 crc = new CRC32();
    crc.update(t);
    crc.update(data);
    d.writeInt(data.length);
    d.write(t);
    d.write(data);
    d.writeInt((int) crc.getValue());
  }
}
