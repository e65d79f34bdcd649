/*
 * Blurs a bitmap by averaging each channel, alpha included, over a square window clipped at the
 * image edges. The result is written back into the mutable bitmap that is returned.
 */
package com.media.superinvitation.utils;

import android.graphics.Bitmap;

/**
 * A box blur: each pixel becomes the mean of the (2 * radius + 1) square around it.
 */
public class FastBlur {

	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		// Works in place only when the caller allows it and the input is mutable; otherwise it
		// works on a mutable copy.
		Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable() ? sentBitmap
				: sentBitmap.copy(sentBitmap.getConfig(), true);
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		// Results go into a separate array, so later windows still read unblurred pixels.
		int[] out = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				long a = 0, r = 0, g = 0, b = 0, n = 0;
				// Because windows are clipped, n counts only pixels inside the image. With radius
				// 1, a corner pixel averages 4 pixels, an edge pixel 6 and an inner pixel 9.
				for (int yy = Math.max(0, y - radius); yy <= Math.min(h - 1, y + radius); yy++) {
					for (int xx = Math.max(0, x - radius); xx <= Math.min(w - 1, x + radius); xx++) {
						int c = pix[yy * w + xx];
						a += c >>> 24;
						r += (c >> 16) & 0xff;
						g += (c >> 8) & 0xff;
						b += c & 0xff;
						n++;
					}
				}
				out[y * w + x] = (int) (a / n) << 24 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
			}
		}
		bitmap.setPixels(out, 0, w, 0, 0, w, h);
		return bitmap;
	}
}
