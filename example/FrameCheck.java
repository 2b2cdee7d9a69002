import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import com.lorrono.Ccardiacfinger.algorithm.PicProcess;

/**
 * Feeds NV21 frames laid end to end in FILE to PicProcess, one line per frame.
 * Usage: java -cp target/classes example/FrameCheck.java WIDTH HEIGHT FILE
 */
public class FrameCheck {
	public static void main(String[] args) throws Exception {
		int width = Integer.parseInt(args[0]);
		int height = Integer.parseInt(args[1]);
		byte[] all = Files.readAllBytes(Path.of(args[2]));
		int size = width * height * 3 / 2;
		PicProcess pic = PicProcess.getInstance();
		for (int n = 0; (n + 1) * size <= all.length; n++) {
			pic.calPicData(Arrays.copyOfRange(all, n * size, (n + 1) * size), width, height);
			System.out.println("frame " + n + ": finger " + pic.hasFinger() + ", amp " + pic.getAmp());
		}
	}
}
