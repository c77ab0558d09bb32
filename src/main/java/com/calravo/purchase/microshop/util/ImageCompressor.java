package com.calravo.purchase.microshop.util;

import android.graphics.Bitmap;

import com.calravo.core.utils.io.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCompressor {
	public static boolean compressToFile(Bitmap bitmap,int destSize,File file){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Bitmap.CompressFormat fmt = Bitmap.CompressFormat.JPEG; 
		bitmap.compress(fmt, 100, baos);
		int options = 80;
		// Quality goes 100, then 80, 70, 60 and so on, dropping 10 per pass until the JPEG fits
		// within destSize bytes or quality 0 has been tried.
		while ( baos.toByteArray().length > destSize && options >= 0 ) {
			baos.reset();
			bitmap.compress(fmt, options, baos);
			options -= 10;
		}
		// Returns false only when writing the file fails.
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			baos.writeTo(fos);
			baos.close();
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			IoUtils.close(fos);
		}
		return true;
	}
}
