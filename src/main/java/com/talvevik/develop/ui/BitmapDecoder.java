/*
 * Loads an image file scaled down by a power of two, keeping it at least the requested size. The
 * file is opened twice: once to read only its bounds and once to decode the pixels.
 */
package com.talvevik.develop.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class BitmapDecoder {
	public static Bitmap decodeSampled(File f, int width, int height) {
		Bitmap bitmap = null;

		try {
			// decode image size
			BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
			// check the dimensions of image
			boundsOptions.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, this pass fills only outWidth and outHeight and
			// allocates no pixels.
			FileInputStream boundsStream = new FileInputStream(f);
			BitmapFactory.decodeStream(boundsStream, null,
					boundsOptions);
			boundsStream.close();
			ByteArrayOutputStream bytesOutStream = new ByteArrayOutputStream();

			// Decode new size
			int sampleSize = 1;
			// For a 1000x800 file and a 200x200 request, the sample size doubles from 1 to 2, then
			// to 4, and stops because 1000/4/2=125 is below 200. The result is about 250x200.
			while (boundsOptions.outWidth / sampleSize / 2 >= width
					&& boundsOptions.outHeight / sampleSize / 2 >= height)
			{
				sampleSize *= 2;
			}

			BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			decodeOptions.inSampleSize = sampleSize;
			FileInputStream imageStream = new FileInputStream(f);
			bitmap = BitmapFactory.decodeStream(imageStream,
					null, decodeOptions);
			imageStream.close();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytesOutStream);

		} catch (IOException e) {
		}
		// If an IOException occurs before decoding completes, null is returned.
		return bitmap;
	}
}
