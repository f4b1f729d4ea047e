/*
 * Encodes text as a QR code with ZXing and saves it as a PNG under the app's files directory.
 */
package com.garreren.gsdk.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片
 */
public class QRcode {
	/**
	 * 把content的二维码写成widthPix x heightPix的PNG，保存在应用files目录下的filePath + fileName
	 *
	 * @return 写成时为true，content为空或写入失败为false
	 */
	public static boolean createQRImage(String content, int widthPix, int heightPix, String filePath,
			String fileName, Activity activity) {
		// Null or empty content returns false before any encoding.
		if (content == null || content.length() == 0) {
			return false;
		}
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// A margin of 1 keeps a one-module blank border around the code.
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
			int[] pixels = new int[widthPix * heightPix];
			for (int y = 0; y < heightPix; y++) {
				for (int x = 0; x < widthPix; x++) {
					// Pixels are stored row by row: with width 200, the point x=5, y=2 lands at
					// index 405.
					pixels[y * widthPix + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(pixels, widthPix, heightPix, Bitmap.Config.ARGB_8888);
			// The parts are joined with no separator added, so filePath must start and end with
			// one: "/qr/" plus "a.png" gives filesDir/qr/a.png.
			File file = new File(activity.getFilesDir() + filePath + fileName);
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			// False when PNG compression fails, even though the file was created.
			return written;
		} catch (WriterException | IOException e) {
			Log.e("QRcode", "生成二维码失败", e);
			return false;
		}
	}
}
