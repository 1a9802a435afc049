/*
 * Opens a URL stream, decodes it into a Bitmap and closes the stream whether decoding returns or
 * throws.
 */
package br.art.iai.discoverykids.services;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class Http {

	public static Bitmap doGetBitmap(String url) throws IOException {
		InputStream in = new URL(url).openStream();
		try {
			// decodeStream returns null instead of throwing when the bytes are not an image, so
			// callers must check the result.
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}
}
