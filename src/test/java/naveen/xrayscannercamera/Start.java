/*
 * Draws the launched window's decor view into a bitmap of the window's size and writes it as a
 * PNG, then prints the title and the first started intent, which is the gallery pick. Nothing is
 * asserted, and the target folder must already exist, since FileOutputStream creates no folders.
 */
package naveen.xrayscannercamera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host: Robolectric launches GestureImageActivity, which shows its screen and
 * asks the gallery for a picture. The screen is drawn to target/screen.png. Run it with
 * {@code mvn test -Dtest=Start}.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		GestureImageActivity activity = Robolectric.setupActivity(GestureImageActivity.class);
		View screen = activity.getWindow().getDecorView();
		// createBitmap throws if the decor view has zero width or height, so this relies on
		// setupActivity having laid the window out.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent pick = shadowOf(activity).getNextStartedActivity();
		System.out.println(activity.getTitle() + " shows its screen (target/screen.png) and asks: " + pick);
	}
}
