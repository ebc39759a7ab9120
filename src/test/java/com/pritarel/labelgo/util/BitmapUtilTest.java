/*
 * Tests BitmapUtil's printer output and image clean-up. It checks one-bit raster rows with a
 * four-byte header per row for two printer models, error diffusion spilling into column 0, and
 * firmware files cut into fixed-size, checksummed packets. It also checks that binarisation scales
 * to the print width and gives pure black or white, and that the colour filter drops red marks and
 * keeps black ones. PrintConfig.modelCode is static and changes how rasters are made, so each test
 * sets it and resetModel clears it afterwards.
 */
package com.pritarel.labelgo.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.pritarel.labelgo.ui.bt.PrintConfig;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Raster rows and firmware packets the printer receives, and the OpenCV clean-up before printing.
 */
@RunWith(RobolectricTestRunner.class)
public class BitmapUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void resetModel() {
        PrintConfig.modelCode = null;
    }

    /**
     * Levels fill pixels row-major from the top left, and any pixel past the given levels is white
     * (255).
     */
    private static Bitmap grey(int width, int height, int... levels) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int v = i < levels.length ? levels[i] : 255;
            pixels[i] = Color.rgb(v, v, v);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * A page of one colour with filled rectangles {left, top, right, bottom, colour}.
     */
    private static Bitmap page(int width, int height, int background, int[]... rects) {
        int[] pixels = new int[width * height];
        java.util.Arrays.fill(pixels, background);
        for (int[] r : rects) {
            for (int y = r[1]; y < r[3]; y++) {
                java.util.Arrays.fill(pixels, y * width + r[0], y * width + r[2], r[4]);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    @Test
    public void rasterRowsCarryHeaderAndOneBitPerPixel() {
        // The 9510 prints without error diffusion, so every bit is the pixel's own black/white.
        PrintConfig.modelCode = "9510";
        // Row 0 is eight blacks, then seven whites and a black, giving bytes 0xFF and 0x01. Row 1
        // alternates starting with black, giving 0xAA, then eight whites, giving 0x00. A set bit
        // is black, with the leftmost pixel in the high bit.
        Bitmap picture = grey(16, 2,
                0, 0, 0, 0, 0, 0, 0, 0, 255, 255, 255, 255, 255, 255, 255, 0,
                0, 255, 0, 255, 0, 255, 0, 255, 255, 255, 255, 255, 255, 255, 255, 255);

        byte[][] rows = BitmapUtil.bitmapToRaster(true, picture, 1, false);

        // Two picture rows plus one blank feed row, one row per packet: 3, y lo, y hi, line count.
        assertEquals(3, rows.length);
        // The header is 3, y low byte, y high byte and 1, followed by 16 pixels / 8 = 2 data
        // bytes.
        assertArrayEquals(new byte[]{3, 0, 0, 1, (byte) 0xFF, 0x01}, rows[0]);
        assertArrayEquals(new byte[]{3, 1, 0, 1, (byte) 0xAA, 0x00}, rows[1]);
        assertArrayEquals(new byte[]{3, 2, 0, 1, 0x00, 0x00}, rows[2]);
    }

    @Test
    public void ditheringPassesBelowLeftShareIntoColumnZero() {
        // (1,0) at 100 prints black and carries +100 error; 3/16 of it lifts (0,1) from 120 (black)
        // over the middle, so (0,1) prints white.
        PrintConfig.modelCode = "9512";
        // The pixel at (1,0) is the second in row 0, so the high-bit-first order makes it bit
        // 0x40. The pixel at (0,1), lifted to about 138, leaves row 1 all white.
        byte[][] rows = BitmapUtil.bitmapToRaster(true, grey(8, 2, 255, 100, 255, 255, 255, 255, 255, 255, 120), 0, false);

        assertEquals(0x40, rows[0][4] & 0xFF);
        assertEquals(0x00, rows[1][4] & 0xFF);
    }

    @Test
    public void otaPacketsSplitFileWithIndexLengthAndSum() throws Exception {
        // i * 7 + 200 cast to byte wraps for most i, so many bytes are negative and the checksum
        // below adds signed values.
        byte[] firmware = new byte[100];
        for (int i = 0; i < firmware.length; i++) {
            firmware[i] = (byte) (i * 7 + 200);
        }
        File file = tmp.newFile("WP9512_V2.bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(firmware);
        }

        // 384 dots: 48 bytes a line, two lines a packet.
        byte[][] packets = BitmapUtil.buildPacketsFromFile(file, 384);

        // 100 bytes at 96 per packet give a full first packet and a second packet with 4 bytes.
        assertEquals(2, packets.length);
        for (int p = 0; p < 2; p++) {
            int len = p == 0 ? 96 : 4;
            byte[] packet = packets[p];
            // Both packets are 103 bytes long: 6 header bytes, a 96-byte data area and 1 checksum
            // byte. The last packet's length byte 4 tells how much of its data area is real.
            assertEquals(103, packet.length);
            assertArrayEquals(new byte[]{(byte) 0x81, 0, 0, 0, (byte) p, (byte) len},
                    java.util.Arrays.copyOf(packet, 6));
            int sum = 0;
            for (int i = 0; i < len; i++) {
                assertEquals(firmware[p * 96 + i], packet[6 + i]);
                sum += firmware[p * 96 + i];
            }
            // The checksum sits right after the real data and is the low byte of the signed sum of
            // those bytes alone, not of the header.
            assertEquals((byte) sum, packet[6 + len]);
        }
    }

    @Test
    public void binarizeForPrintGivesBlackAndWhiteAtPrintWidthKeepingDarkShape() {
        // A small dark mark (like a stroke of writing) on a light, slightly tinted paper.
        Bitmap photo = page(288, 200, Color.rgb(225, 220, 210), new int[]{134, 90, 154, 110, Color.rgb(40, 40, 60)});

        // The 288-pixel-wide photo is scaled to 576, double, so its height goes from 200 to 400.
        Bitmap print = BitmapUtil.binarizeForPrintBold(576, photo, 180, false);

        assertEquals(576, print.getWidth());
        assertEquals(400, print.getHeight());
        int[] pixels = new int[576 * 400];
        print.getPixels(pixels, 0, 576, 0, 0, 576, 400);
        for (int pixel : pixels) {
            assertTrue(Integer.toHexString(pixel), pixel == Color.BLACK || pixel == Color.WHITE);
        }
        // The mark's centre (144,100) doubles to (288,200), which must stay black. The corner area
        // must come out white.
        assertEquals(Color.BLACK, print.getPixel(288, 200));
        assertEquals(Color.WHITE, print.getPixel(40, 40));
    }

    @Test
    public void colorFilterRemovesRedInkAndKeepsBlackInk() {
        Bitmap page = page(200, 100, Color.WHITE,
                new int[]{20, 40, 80, 60, Color.rgb(200, 30, 30)}, new int[]{120, 40, 180, 60, Color.rgb(20, 20, 20)});

        // With only the fourth argument true, the red block at (50,50) must turn white while the
        // near-black block at (150,50) stays black.
        Bitmap cleaned = BitmapUtil.applyColorFilter(page, 180, false, true, false, false);

        assertEquals(Color.WHITE, cleaned.getPixel(50, 50));
        assertEquals(Color.BLACK, cleaned.getPixel(150, 50));
    }
}
