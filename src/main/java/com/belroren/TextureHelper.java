/*
 * Turns image files and QR text into texture data. InitializeTexture uploads a decoded bitmap
 * straight into the GL texture currently bound to GL_TEXTURE_2D and returns only its size, while
 * LoadImage and CreateQR return width, height and a byte array of four bytes per pixel for the
 * caller to use. In InitializeTexture, paths starting with asset: are read from the app assets and
 * other paths are decoded as files.
 */
package com.belroren;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.IOException;
import java.io.InputStream;

public class TextureHelper {

    public int width,height;
    /**
     * Row-major, top row first, four bytes per pixel; left null by InitializeTexture, which
     * uploads the pixels itself.
     */
    public byte [] pixels;
    public static TextureHelper  InitializeTexture(String file, int internalFormat, int type)
    {
        Bitmap b = null;
        if (file.startsWith("asset:"))
        {
            // asset:/img.png and asset:img.png both name img.png.
            String f = file.charAt(6) == '/' ? file.substring(7) : file.substring(6);

            AssetManager assetManager = AssetHelper.getAssetManager();

            try {
                InputStream ims = assetManager.open(f);
                b = BitmapFactory.decodeStream(ims);
                ims.close();
            }
            catch(IOException ex)
            {
                return null;
            }
        } else
        {
            b = BitmapFactory.decodeFile(file);
        }
        // Uploads level 0 into whatever texture the caller bound on the current GL context; the
        // bitmap is recycled only after its size has been read.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, internalFormat, b, type, 0);
        TextureHelper result  = new TextureHelper();
        result.width = b.getWidth();
        result.height = b.getHeight();

        b.recycle();

        return result;
    }
    public static TextureHelper LoadImage(String file)
    {
        Bitmap b = BitmapFactory.decodeFile(file);
        int width = b.getWidth();
        int height = b.getHeight();
        // Four bytes per pixel in A, R, G, B order, so a 100 by 50 image needs 20000 bytes.
        byte [] data = new byte[width * height * 4];
        int idx = 0;
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                int c = b.getPixel(x, y);
                // getPixel returns a packed ARGB int: alpha, red, green and blue from the top byte
                // down.
                int a = (c >> 24) & 0xFF;
                int r = (c >> 16) & 0xFF;
                int g = (c >> 8) & 0xFF;
                int bl = c & 0xFF;
                data[idx++] = (byte)a;
                data[idx++] = (byte)r;
                data[idx++] = (byte)g;
                data[idx++] = (byte)bl;
            }
        }

        TextureHelper result = new TextureHelper();
        result.width = width;
        result.height = height;
        result.pixels = data;

        b.recycle();
        return result;
    }
    public static TextureHelper CreateQR(String txt, int width, int height)
    {
        QRCodeWriter writer = new QRCodeWriter();
        BitMatrix bits;
        try
        {
            // The encoder can return a matrix larger than requested when the code needs it, so the
            // result takes its size from the matrix.
            bits = writer.encode(txt, BarcodeFormat.QR_CODE, width, height);
        }
        catch (WriterException e)
        {
            e.printStackTrace();
            return null;
        }
        int rwidth = bits.getWidth();
        int rheight = bits.getHeight();

        byte [] data = new byte[rwidth * rheight * 4];
        int idx = 0;
        for (int y = 0; y < rheight; y++)
        {
            for (int x = 0; x < rwidth; x++)
            {
                // Set modules become 0 and unset ones 255 in all four bytes, so the array reads
                // the same in any channel order.
                byte pix = bits.get(x,y) ? 0 : (byte)255;
                data[idx++] = pix;
                data[idx++] = pix;
                data[idx++] = pix;
                data[idx++] = pix;
            }
        }

        TextureHelper result = new TextureHelper();
        result.width = rwidth;
        result.height = rheight;
        result.pixels = data;
        return result;
    }
}
