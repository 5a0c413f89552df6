package bogdan.zombitap;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start: launches the game to its main menu and prints the screen, then plays the
 * actions of the file named by -Dplay (tap X Y, drag X1 Y1 X2 Y2, back, wait SECONDS, press LABEL,
 * home, return, restart; X and Y in screen pixels as printed), printing the screen after each.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	@Test
	public void play() throws Exception {
		Host host = Host.launch();
		System.out.print(host.screen());
		String file = System.getProperty("play");
		if (file == null)
			return;
		for (String line : Files.readAllLines(Paths.get(file))) {
			String[] w = line.trim().split("\\s+");
			if (w[0].isEmpty() || w[0].startsWith("#"))
				continue;
			if (w[0].equals("tap"))
				host.tap(f(w[1]), f(w[2]));
			else if (w[0].equals("drag"))
				host.drag(f(w[1]), f(w[2]), f(w[3]), f(w[4]));
			else if (w[0].equals("back"))
				host.back();
			else if (w[0].equals("wait"))
				host.idle(f(w[1]));
			else if (w[0].equals("press"))
				host.press(line.trim().substring(5).trim());
			else if (w[0].equals("home"))
				host.home();
			else if (w[0].equals("return"))
				host.comeBack();
			else if (w[0].equals("restart"))
				host = host.restart();
			else
				throw new IllegalArgumentException("unknown action: " + line);
			System.out.println("> " + line.trim());
			System.out.print(host.screen());
		}
	}

	private static float f(String s) {
		return Float.parseFloat(s);
	}
}
