/*
 * Renders text as a square QR code bitmap with ZXing, optionally with a logo drawn at its centre.
 * All three shorter factory methods delegate to createColorQrCodeWithLogo, passing fixed colours
 * or a null logo. That method encodes the content into a bit matrix, paints one ARGB pixel per
 * cell and hands the bitmap to overlayLogo. Any exception during creation or overlay gives a null
 * result instead of propagating.
 */
package com.lenovo.stv.payment.d;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class QrCodeUtils {

    /**
     * Shared hints: UTF-8 text, error correction level H (the highest QR level) and no quiet-zone
     * margin. The map is public and mutable, so a change made by any caller affects every later
     * encode.
     */
    public static final Map<EncodeHintType, Object> HINTS = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);

    static {
        HINTS.put(EncodeHintType.CHARACTER_SET, "utf-8");
        HINTS.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        HINTS.put(EncodeHintType.MARGIN, 0);
    }

    private QrCodeUtils() {

    }

    /**
     * 生成二维码，黑色二维码
     *
     * @param content
     *            二维码内容
     * @param size
     *            二维码尺寸
     */
    public static Bitmap createQrCode(String content, int size) {

        return createColorQrCodeWithLogo(content, size, Color.BLACK, Color.WHITE, null);
    }

    /**
     * 生成彩色二维码
     *
     * @param content
     *            二维码内容
     * @param size
     *            二维码尺寸
     */
    public static Bitmap createColorQrCode(String content, int size, int qrColor) {

        return createColorQrCodeWithLogo(content, size, qrColor, Color.WHITE, null);
    }

    /**
     * 生成二维码，嵌入Logo
     *
     * @param content
     *            二维码内容
     * @param size
     *            二维码尺寸
     * @param logo
     *            Logo图片
     */
    public static Bitmap createQrCodeWithLogo(String content, int size, int qrColor, Bitmap logo) {

        return createColorQrCodeWithLogo(content, size, qrColor, Color.WHITE, logo);
    }

    public static Bitmap createColorQrCodeWithLogo(String content, int size, int qrColor, int backgroundColor, Bitmap logo) {

        try {
            // 先生成二维码数据
            BitMatrix bitMatrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, size, size, HINTS);

            // 生成像素
            int[] dataPixels = new int[size * size];

            // Fills the pixels row by row, so cell (x, y) goes to index y * size + x; for size 3,
            // the cell at x 1, y 2 lands at index 7.
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    if (bitMatrix.get(x, y)) {
                        dataPixels[y * size + x] = qrColor;
                    } else {
                        dataPixels[y * size + x] = backgroundColor;
                    }
                }
            }

            // 生成新的位图
            Bitmap newBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            // The stride equals size, which matches the row-major layout of dataPixels.
            newBitmap.setPixels(dataPixels, 0, size, 0, 0, size, size);

            // 合并二维码位图和Logo图片
            return overlayLogo(newBitmap, logo);
        } catch (Exception e) {
            // Any exception from encoding or bitmap creation ends here, so callers must check for
            // null.
            return null;
        }
    }

    private static Bitmap overlayLogo(Bitmap newBitmap, Bitmap logo) {

        // With no logo, the QR bitmap itself is returned and no overlay copy is made.
        if (newBitmap == null || logo == null) {
            return newBitmap;
        }

        // 获取二维码位图宽度
        int newBitmapWidth = newBitmap.getWidth();
        // 获取二维码位图高度
        int newBitmapHeight = newBitmap.getHeight();
        // 获取原始logo位图宽度
        int logoWidth = logo.getWidth();
        // 获取原始logo位图高度
        int logoHeight = logo.getHeight();
        // 计算logo位图缩放比例
        float scale = 1f * newBitmapWidth / 5f / logoWidth;
        // 创建新的画布，合并二维码和logo位图
        Bitmap newOverlayBitmap = Bitmap.createBitmap(newBitmapWidth, newBitmapHeight, Bitmap.Config.ARGB_8888);

        // Scaling about the centre, then drawing the logo centred on that point, shrinks it to a
        // fifth of the QR width while keeping it centred. For example, a 500-pixel code and a
        // 200-pixel logo give a scale of 500 / 5 / 200 = 0.5, so the logo is drawn 100 pixels
        // wide.
        try {
            Canvas canvas = new Canvas(newOverlayBitmap);
            // 将二维码位图绘制到画布上
            canvas.drawBitmap(newBitmap, 0, 0, null);
            // 缩放位图
            canvas.scale(scale, scale, newBitmapWidth / 2, newBitmapHeight / 2);
            // 将logo位图绘制到画布中央
            canvas.drawBitmap(logo, (newBitmapWidth - logoWidth) / 2, (newBitmapHeight - logoHeight) / 2, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Exception e) {
            // A drawing failure discards the overlay and yields null, not the plain QR bitmap.
            newOverlayBitmap = null;
        }

        return newOverlayBitmap;
    }
}
