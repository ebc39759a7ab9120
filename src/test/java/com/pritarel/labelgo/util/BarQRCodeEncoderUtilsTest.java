/*
 * Encodes a CODE_128 barcode and a QR code with BarQRCodeEncoderUtils, then reads each image back
 * with ZXing's MultiFormatReader. Each test checks the requested size and that the decoded format
 * and text match the input.
 */
package com.pritarel.labelgo.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.pritarel.labelgo.util.BarQRCodeEncoderUtils.BarCodeStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BarQRCodeEncoderUtilsTest {

    /**
     * The bitmap's ARGB pixels are copied row-major into an int array for RGBLuminanceSource.
     * HybridBinarizer turns them to black and white, and decode throws if no code is found, which
     * fails the test.
     */
    private static Result decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new MultiFormatReader().decode(
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))));
    }

    @Test
    public void barCodeWithTextKeepsRequestedHeightAndDecodes() throws Exception {
        // With text drawn below the bars (BarCodeStyle.bottom), the height must still be the
        // requested 240, so the text takes room inside it rather than adding to it.
        Bitmap bitmap = BarQRCodeEncoderUtils.createBarCode("LG-2024-0042", null, 400, 240, 28, 1F,
                BarCodeStyle.bottom);
        assertEquals(240, bitmap.getHeight());
        Result result = decode(bitmap);
        assertEquals(BarcodeFormat.CODE_128, result.getBarcodeFormat());
        assertEquals("LG-2024-0042", result.getText());
    }

    @Test
    public void qrCodeCarriesUtf8Content() throws Exception {
        // The content mixes non-ASCII and ASCII characters. It only decodes back unchanged if the
        // encoder and reader agree on UTF-8.
        Bitmap bitmap = BarQRCodeEncoderUtils.createQrCode("标签 Label 123", null, 240);
        assertEquals(240, bitmap.getWidth());
        Result result = decode(bitmap);
        assertEquals(BarcodeFormat.QR_CODE, result.getBarcodeFormat());
        assertEquals("标签 Label 123", result.getText());
    }
}
