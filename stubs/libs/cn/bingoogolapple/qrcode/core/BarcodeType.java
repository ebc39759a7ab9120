package cn.bingoogolapple.qrcode.core;

/**
 * Stand-in for BGA QRCode's BarcodeType (cn.bingoogolapple:bga-qrcode-zxing, not served): which codes the scan
 * view decodes.
 */
public enum BarcodeType {
    /**
     * The only value in this stub; BGA QRCode's BarcodeType defines more types.
     */
    ONLY_QR_CODE
}
