package com.talvevik.develop.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class BitmapDecoder {
	public static Bitmap decodeSampled(File f, int width, int height) {
		Bitmap bitmapIm = null;

		try {
			// decode image size
			BitmapFactory.Options optionsObject = new BitmapFactory.Options();
			// check the dimensions of image
			optionsObject.inJustDecodeBounds = true;
			FileInputStream boundsStream = new FileInputStream(f);
			BitmapFactory.decodeStream(boundsStream, null,
					optionsObject);
			boundsStream.close();
			ByteArrayOutputStream bytesOutStream = new ByteArrayOutputStream();

			// Decode new size
			int widthScale = 1;
			while (optionsObject.outWidth / widthScale / 2 >= width
					&& optionsObject.outHeight / widthScale / 2 >= height)
			{
				widthScale *= 2;
			}

			BitmapFactory.Options optionsObject2 = new BitmapFactory.Options();
			optionsObject2.inSampleSize = widthScale;
			FileInputStream imageStream = new FileInputStream(f);
			bitmapIm = BitmapFactory.decodeStream(imageStream,
					null, optionsObject2);
			imageStream.close();
			bitmapIm.compress(Bitmap.CompressFormat.JPEG, 90, bytesOutStream);

		} catch (IOException exceptionSnfe) {
		}
		return bitmapIm;
	}
}
