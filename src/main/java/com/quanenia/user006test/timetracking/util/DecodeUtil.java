/*
 * Turns strings into bitmaps in two separate ways. An instance is an AsyncTask: after execute(),
 * it decodes its Base64 image string at half resolution off the main thread, then hands the bitmap
 * to the onFinishInterface callback on the main thread. The static encodeAsBitmap renders text as
 * a barcode through ZXing, choosing a writer by format and painting set cells BLACK and unset
 * cells WHITE. DATA_MATRIX output is scaled into a fixed 350 by 350 canvas.
 */
package com.quanenia.user006test.timetracking.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code93Writer;
import com.google.zxing.oned.UPCEWriter;

import java.util.EnumMap;
import java.util.Map;

public class DecodeUtil extends AsyncTask<Void, Void, Void> {
    private onFinishInterface mOnFinishInterface;
    private Bitmap bitmap;
    private String blob;

    public DecodeUtil(final String blob, final onFinishInterface mOnFinishInterface) {
        this.mOnFinishInterface = mOnFinishInterface;
        this.blob = blob;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Base64.decode throws IllegalArgumentException on malformed input, and nothing here
        // catches it.
        final byte[] imageAsBytes = Base64.decode(blob, Base64.DEFAULT);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Halves each dimension while decoding: an 800×600 image becomes 400×300, a quarter of the
        // pixels and memory.
        options.inSampleSize = 2;
        // Null when the bytes are not a decodable image, and that null reaches the callback
        // unchanged.
        bitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length, options);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Runs on the main thread, so the callback may update views directly.
        mOnFinishInterface.onFinish(bitmap);

    }

    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;

    public interface onFinishInterface {
        void onFinish(Bitmap bitmap);
    }

    /**
     * <p>Encode input data to {@link Bitmap} using the specified settings
     *
     * @param contents a value of {@link String} type
     * @param format   a value of {@link BarcodeFormat}
     * @param img_width the width of the encoded image
     * @param img_height the height of the encoded image
     * @return the encoded {@link Bitmap}
     * @throws WriterException if contents cannot be encoded in a format
     */
    public static Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int img_width, int img_height) throws WriterException {
        if (contents == null) {
            return null;
        }
        Map<EncodeHintType, Object> hints = null;
        // Hints stay null, leaving ZXing's default character set, unless some character needs
        // UTF-8.
        String encoding = guessAppropriateEncoding(contents);
        if (encoding != null) {
            hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }

        int[] pixels;
        Bitmap bitmap;
        BitMatrix result;

        if (format == BarcodeFormat.CODE_93) {

            Code93Writer writer = new Code93Writer();

            try {
                // Only IllegalArgumentException becomes a null return; a WriterException from
                // encode propagates as declared.
                result = writer.encode(contents, format, img_width, img_height, hints);
            } catch (IllegalArgumentException iae) {
                // Unsupported format
                System.out.println(iae.toString());
                return null;
            }

            int width = result.getWidth();
            int height = result.getHeight();
            pixels = new int[width * height];
            // Row-major copy: cell (x, y) lands at index y*width + x, which matches setPixels with
            // a stride of width.
            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
                }
            }

            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);


        } else if (format == BarcodeFormat.UPC_E) {

            UPCEWriter writer = new UPCEWriter();

            try {
                result = writer.encode(contents, format, img_width, img_height, hints);
            } catch (IllegalArgumentException iae) {
                // Unsupported format
                System.out.println(iae.toString());
                return null;
            }

            int width = result.getWidth();
            int height = result.getHeight();
            pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
                }
            }

            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);


        } else if (format == BarcodeFormat.DATA_MATRIX) {
            // The output size is fixed here. img_width and img_height only go to the writer and
            // are then overwritten with the matrix size.
            final int WIDTH = 350, HEIGHT = 350;

            MultiFormatWriter writer = new MultiFormatWriter();

            try {
                result = writer.encode(contents, format, img_width, img_height, hints);
            } catch (IllegalArgumentException iae) {
                // Unsupported format
                System.out.println(iae.toString());
                return null;
            }
            img_width = result.getWidth();
            img_height = result.getHeight();
            int i = WIDTH / img_width;
            int j = HEIGHT / img_height;
            // The smaller integer ratio keeps modules square and inside the canvas. A 22×22 matrix
            // gives 350/22 = 15, so each module becomes 15×15 pixels and the image fills 330×330
            // at the top-left. The remaining pixels stay 0, which is fully transparent. A matrix
            // larger than 350 on a side makes multiple 0, and then nothing is drawn.
            int multiple = (i > j) ? j : i;

            // WIDTH*WIDTH serves as the pixel count only because WIDTH and HEIGHT are equal.
            pixels = new int[WIDTH * WIDTH];

            // Scale each matrix module up to a multiple x multiple block
            for (int y = 0; y < img_height; y++) {
                // Each matrix row starts multiple canvas rows down. The w loop repeats that row
                // multiple times, moving offset down one canvas row each pass.
                int offset = y * WIDTH * multiple;
                for (int w = 0; w < multiple; w++) {
                    for (int x = 0; x < img_width; x++) {
                        int tmp = result.get(x, y) ? BLACK : WHITE;
                        for (int z = 0; z < multiple; z++) {
                            pixels[x * multiple + offset + z] = tmp;
                        }
                    }
                    offset += WIDTH;
                }
            }

            bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, WIDTH, 0, 0, WIDTH, HEIGHT);


        } else {

            MultiFormatWriter writer = new MultiFormatWriter();

            try {
                result = writer.encode(contents, format, img_width, img_height, hints);
            } catch (IllegalArgumentException iae) {
                // Unsupported format
                System.out.println(iae.toString());
                return null;
            }

            int width = result.getWidth();
            int height = result.getHeight();

            pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
                }
            }


            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        }

        return bitmap;
    }

    /**
     * Returns UTF-8 at the first character above 0xFF, that is, outside ISO-8859-1. For example,
     * 'é' (0xE9) gives null, while 'Ž' (0x17D) gives UTF-8.
     */
    private static String guessAppropriateEncoding(CharSequence contents) {
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }
}
