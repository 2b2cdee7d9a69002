/*
 * Builds synthetic NV21 frames in memory, passes them to the PicProcess instance and checks the
 * finger flag and amplitude it reports afterwards; finger runs one frame then reads hasFinger, so
 * each check follows a calPicData call.
 */
package com.lorrono.Ccardiacfinger.algorithm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PicProcessTest {
	private final PicProcess pic = PicProcess.getInstance();

	// NV21 frame of one colour: Y plane, then V,U pairs at half height
	private static byte[] frame(int width, int height, int y, int u, int v) {
		// For 640x480 this is 307200 luma bytes plus 153600 chroma bytes.
		byte[] data = new byte[width * height * 3 / 2];
		fill(data, width, height, 0, 0, width, height, y, u, v);
		return data;
	}

	// Paints the block at (x0, y0), even-aligned, of size w x h
	private static void fill(byte[] data, int width, int height, int x0,
			int y0, int w, int h, int y, int u, int v) {
		for (int j = y0; j < y0 + h; j++)
			for (int i = x0; i < x0 + w; i++) {
				data[j * width + i] = (byte) y;
				// One V,U pair serves each 2x2 pixel block, at chroma row j>>1 and column rounded
				// down to even; pixel (5,3) on 640x480 lands at 307200+640+4=307844.
				int uvp = width * height + (j >> 1) * width + (i & ~1);
				data[uvp] = (byte) v;
				data[uvp + 1] = (byte) u;
			}
	}

	private boolean finger(byte[] data, int width, int height) {
		pic.calPicData(data, width, height);
		return pic.hasFinger();
	}

	@Test
	public void redFrameIsFingerGreyIsNot() {
		assertTrue(finger(frame(640, 480, 80, 110, 200), 640, 480));
		assertFalse(finger(frame(640, 480, 128, 128, 128), 640, 480));
	}

	@Test
	public void redFrameIsFingerWhenCentreStartsOnOddColumn() {
		// (854 - 32) / 2 = 411
		assertTrue(finger(frame(854, 480, 80, 110, 200), 854, 480));
		assertFalse(finger(frame(854, 480, 128, 128, 128), 854, 480));
	}

	@Test
	public void onlyTheCentreBlockCounts() {
		byte[] data = frame(640, 480, 128, 128, 128);
		// The block starts at (304,224), which centres it since (640-32)/2=304 and (480-32)/2=224.
		fill(data, 640, 480, 304, 224, 32, 32, 80, 110, 200);
		assertTrue(finger(data, 640, 480));
	}

	@Test
	public void blueAboveHalfTheRedIsNoFinger() {
		// magenta: green low, blue high
		assertFalse(finger(frame(640, 480, 80, 200, 200), 640, 480));
	}

	@Test
	public void ampIsMeanYOfTheInclusiveWindow() {
		byte[] data = frame(640, 480, 10, 128, 128);
		// rows 240..288 and columns 320..384, bounds included
		fill(data, 640, 480, 320, 240, 65, 49, 200, 128, 128);
		pic.calPicData(data, 640, 480);
		// Zero tolerance: any background pixel of value 10 inside the measured window would pull
		// the mean below 200.
		assertEquals(200f, pic.getAmp(), 0f);
	}
}
