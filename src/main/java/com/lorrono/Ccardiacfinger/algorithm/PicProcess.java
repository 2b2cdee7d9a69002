package com.lorrono.Ccardiacfinger.algorithm;

/**
 * 对手指拍照图像进行预处理
 *
 *
 */
public class PicProcess {
	private static PicProcess instance = null;

	private final int hnum = 32;
	private final int wnum = 32;
	private int[] rgb = new int[hnum * wnum];
	private boolean hasFinger = false;
	private float aveLum;

	private PicProcess() {

	}

	public synchronized static PicProcess getInstance() {
		if (instance == null) {
			instance = new PicProcess();
		}
		return instance;
	}

	public void calPicData(byte[] data, int camWidth, int camHeight) {
		// Centre 32x32 block, so both frame sides must be at least 32.
		int hbeg = (camHeight - hnum) / 2;
		// even, so the block starts on a V,U pair
		int wbeg = ((camWidth - wnum) / 2) & ~1;
		int num = hnum * wnum;
		for (int i = 0; i < num; i++)
			rgb[i] = 0;

		decodeYUV420SP(rgb, data, camWidth, camHeight, wbeg, wnum,
				hbeg, hnum);
		long r = 0, g = 0, b = 0;
		for (int i = 0; i < num; i++) {
			r += (rgb[i] >> 16) & 0xFF;
			g += (rgb[i] >> 8) & 0xFF;
			b += rgb[i] & 0xFF;
		}
		float ave_r = ((float) r) / num;
		float ave_g = ((float) g) / num;
		float ave_b = ((float) b) / num;

		aveLum = calLum(data, camHeight, camWidth);
		// a finger covering the lens makes the centre block strongly red
		hasFinger = ave_g <= ave_r / 2 && ave_b <= ave_r / 2;
	}

	public float getAmp() {
		return aveLum;
	}

	public boolean hasFinger() {
		return hasFinger;
	}

	// Converts the given block of an NV21 frame to ARGB, returns the sum of the signed Y bytes
	private long decodeYUV420SP(int[] rgb, byte[] y420sp, int width,
			int height, int wbeg, int wnum, int hbeg, int hnum) {
		final int frameSize = width * height;
		int r, g, b, y, y1192, uvp, i, j, v = 0, u = 0, yp;

		long allLum = 0;
		int idx = 0;
		for (j = hbeg; j < hbeg + hnum; j++) {
			yp = j * width + wbeg;
			// Chroma is stored at half height as interleaved V,U bytes, so rows 2k and 2k+1 read
			// the same chroma row.
			uvp = frameSize + (j >> 1) * width + wbeg;

			u = 0;
			v = 0;
			for (i = wbeg; i < wbeg + wnum; i++, yp++) {
				allLum += y420sp[yp];
				y = (0xff & y420sp[yp]) - 16;
				if (y < 0)
					y = 0;
				// Each V,U pair covers two columns, read on even i; calPicData keeps wbeg even so
				// uvp starts on a V byte.
				if ((i & 1) == 0) {
					v = (0xff & y420sp[uvp++]) - 128;
					u = (0xff & y420sp[uvp++]) - 128;
				}

				y1192 = 1192 * y;
				r = (y1192 + 1634 * v);
				g = (y1192 - 833 * v - 400 * u);
				b = (y1192 + 2066 * u);

				// Coefficients are scaled by 1024, so the 18-bit clamp keeps the shifts below on
				// the top 8 bits. For example, r=262143 gives 0xFF0000.
				r = r < 0 ? 0 : ((r > 262143) ? 262143 : r);
				g = g < 0 ? 0 : ((g > 262143) ? 262143 : g);
				b = b < 0 ? 0 : ((b > 262143) ? 262143 : b);

				rgb[idx++] = 0xff000000
						| ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00)
						| ((b >> 10) & 0xff);
			}
		}
		return allLum;
	}

	private float calLum(byte[] data, int height, int width) {
		long sum = 0;
		// Averages Y over rows and columns 50%–60%, inclusive. For 640x480 that is 49*65=3185
		// pixels.
		int hlow = (height * 5) / 10, hhigh = (height * 6) / 10;
		int wlow = (width * 5) / 10, whigh = (width * 6) / 10;
		int num = (hhigh - hlow + 1) * (whigh - wlow + 1);

		for (int i = hlow; i <= hhigh; i++) {
			int ibegin = i * width + wlow;
			int iend = i * width + whigh;
			for (int j = ibegin; j <= iend; j++) {
				sum += data[j] & 0xFF;
			}
		}
		return ((float) sum) / num;
	}
}
