/*
 * Robolectric tests of GestureImageActivity. Each test launches the activity, which starts a
 * gallery pick for result as soon as it is created. The test then delivers a pick result through
 * the shadow activity, clicks views and checks several outcomes: the shown picture, the
 * background, the files written under external storage, toasts, shared preferences and outgoing
 * intents. The nested Gallery provider answers that pick, and a content Uri's path both names a
 * real PNG and selects the failure cases. Tests driven by a pick register Gallery before
 * delivering the result and idle the main looper before asserting.
 */
package naveen.xrayscannercamera;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GestureImageView;
import android.widget.ImageView;

import com.facebook.android.Facebook;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GestureImageActivityTest {

	/**
	 * This must match the activity's own pick intent under filterEquals (same action and data
	 * Uri), because receiveResult uses it to look up the request code the activity started with.
	 */
	private static final Intent PICK = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

	/**
	 * The gallery, another app: a picked content Uri names the picture's file in its path; for
	 * "/none" it gives no cursor, for "/names" no DATA column and for "/empty" no row.
	 */
	public static class Gallery extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			String path = uri.getPath();
			if (path.equals("/none")) {
				return null;
			}
			// For /names the only column is DISPLAY_NAME, so a lookup of the DATA column finds
			// none.
			MatrixCursor cursor = new MatrixCursor(new String[] {
					path.equals("/names") ? MediaStore.Images.Media.DISPLAY_NAME : MediaStore.Images.Media.DATA });
			// For /empty the column exists but there is no row to move to.
			if (!path.equals("/empty")) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * setupActivity runs create, start and resume, so the pick request has already been started
	 * when this returns.
	 */
	private static GestureImageActivity launch() {
		return Robolectric.setupActivity(GestureImageActivity.class);
	}

	/** Launches the screen and picks a red 40x30 picture in the gallery. */
	private static GestureImageActivity launchAndPick() throws IOException {
		// This registers Gallery under the authority "gallery" so the result Uri below resolves to
		// it, and it must happen before the result is delivered.
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		GestureImageActivity activity = launch();
		Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		// The picture is written as a real PNG so the activity can decode it from the path that
		// Gallery returns.
		File file = new File(activity.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// file.getPath() is absolute, so it supplies the Uri path's leading slash and Gallery
		// hands the same path back.
		Intent result = new Intent().setData(Uri.parse("content://gallery" + file.getPath()));
		shadowOf(activity).receiveResult(PICK, Activity.RESULT_OK, result);
		// This runs any work the activity posted to the main looper while loading, so the picture
		// is in place before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Samples the top-left pixel; any drawable other than a BitmapDrawable throws
	 * ClassCastException here.
	 */
	private static int colour(Drawable drawable) {
		return ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0);
	}

	/**
	 * Compares the blue, green and red bytes (shifts 0, 8 and 16) within 12 each and ignores
	 * alpha, to allow for JPEG error. For example, expected 0xFFFF0000 passes for 0xFFF50306.
	 */
	private static void assertNear(int expected, int actual) {
		for (int shift = 0; shift < 24; shift += 8) {
			assertEquals((expected >> shift) & 255, (actual >> shift) & 255, 12);
		}
	}

	/**
	 * listFiles gives null when the folder is missing, so callers that index the result rely on a
	 * save having created it.
	 */
	private static File[] saved() {
		return new File(Environment.getExternalStorageDirectory(), "XrayScannerCamera").listFiles();
	}

	@Test
	public void launchShowsTheScreenAndAsksTheGalleryForAPicture() {
		GestureImageActivity activity = launch();
		assertTrue(activity.findViewById(R.id.iv_gesture) instanceof GestureImageView);
		// This is the pick the activity started during create, and its request code 1 is what
		// delivered results are matched to.
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(1, pick.requestCode);
		assertTrue(PICK.filterEquals(pick.intent));
	}

	@Test
	public void pickedPictureShowsOverTheChosenBackground() throws IOException {
		GestureImageActivity activity = launchAndPick();
		ImageView picture = activity.findViewById(R.id.iv_gesture);
		assertEquals(Color.RED, colour(picture.getDrawable()));
		int[] frames = { R.id.fm1, R.id.fm2, R.id.fm3, R.id.fm4, R.id.fm5, R.id.fm6, R.id.fm7, R.id.fm8,
				R.id.fm9, R.id.fm10, R.id.fm11, R.id.fm12 };
		// The order pairs the frames with backgrounds: fm1 to fm7 give bg2 to bg8, fm8 gives bg1,
		// and fm9 to fm12 give their own number.
		int[] backgrounds = { R.drawable.bg2, R.drawable.bg3, R.drawable.bg4, R.drawable.bg5, R.drawable.bg6,
				R.drawable.bg7, R.drawable.bg8, R.drawable.bg1, R.drawable.bg9, R.drawable.bg10,
				R.drawable.bg11, R.drawable.bg12 };
		ImageView background = activity.findViewById(R.id.imageView1);
		for (int i = 0; i < frames.length; i++) {
			activity.findViewById(frames[i]).performClick();
			// Backgrounds are compared by pixel rather than by drawable identity.
			assertEquals(colour(activity.getDrawable(backgrounds[i])), colour(background.getBackground()));
		}
	}

	@Test
	public void cancelledEmptyOrPathlessPickLoadsNothingButWiresTheButtons() {
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		// There is one launch per case: a cancelled pick, an OK pick with no result intent, then
		// Uris for which Gallery gives no cursor, no DATA column and no row.
		String[] picks = { "cancel", null, "content://gallery/none", "content://gallery/names",
				"content://gallery/empty" };
		for (String pick : picks) {
			GestureImageActivity activity = launch();
			Intent result = pick == null ? null : new Intent().setData(Uri.parse(pick));
			int resultCode = "cancel".equals(pick) ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
			shadowOf(activity).receiveResult(PICK, resultCode, result);
			// Every case must leave the picture empty without throwing, including the null cursor.
			assertNull(((ImageView) activity.findViewById(R.id.iv_gesture)).getDrawable());
			// The fm1 click must still change the background, so the buttons are wired whatever
			// the pick's outcome.
			activity.findViewById(R.id.fm1).performClick();
			ImageView background = activity.findViewById(R.id.imageView1);
			assertEquals(colour(activity.getDrawable(R.drawable.bg2)), colour(background.getBackground()));
		}
	}

	@Test
	public void saveWritesTheFrameAsAJpeg() throws IOException {
		GestureImageActivity activity = launchAndPick();
		activity.findViewById(R.id.button1).performClick();
		File[] saved = saved();
		assertEquals(1, saved.length);
		// The name must be exactly 13 digits then .jpg, e.g. 1234567890123.jpg; one digit more or
		// fewer fails.
		assertTrue(saved[0].getName().matches("\\d{13}\\.jpg"));
		// The two spaces before the path are part of the expected text.
		assertEquals("File is Saved in  " + saved[0], ShadowToast.getTextOfLatestToast());
		Bitmap frame = BitmapFactory.decodeFile(saved[0].getPath());
		// The saved image is as wide as iv_gesture1, the frame view, not the 40x30 picture.
		assertEquals(activity.findViewById(R.id.iv_gesture1).getWidth(), frame.getWidth());
		// (20, 15) is the centre of the picture's area when it is drawn from the top-left, and it
		// must come out red within JPEG tolerance.
		assertNear(Color.RED, frame.getPixel(20, 15));
		// Five pixels in from the bottom-right corner lies outside the small picture, so it shows
		// the background, which is bg1 when no frame has been clicked.
		int corner = frame.getPixel(frame.getWidth() - 5, frame.getHeight() - 5);
		assertNear(colour(activity.getDrawable(R.drawable.bg1)), corner);
	}

	@Test
	public void shareSendsTheLastSavedFileOnce() throws IOException {
		GestureImageActivity activity = launchAndPick();
		ShadowActivity shadow = shadowOf(activity);
		// This discards the pick started at launch, so later polls see only what sharing starts.
		shadow.clearNextStartedActivities();
		activity.findViewById(R.id.facebook).performClick();
		assertNull(shadow.getNextStartedActivity());

		activity.findViewById(R.id.button1).performClick();
		activity.findViewById(R.id.facebook).performClick();
		Intent chooser = shadow.getNextStartedActivity();
		// A second poll returning null proves exactly one chooser was started.
		assertNull(shadow.getNextStartedActivity());
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Send Email", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpg", send.getType());
		// The stream is the file Uri of the single saved file, so sharing reuses the earlier save
		// rather than writing another file.
		assertEquals(Uri.fromFile(saved()[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void setwallSavesAndHandsThePathToTheLiveWallpaper() {
		GestureImageActivity activity = launch();
		ArrayList<View> buttons = new ArrayList<>();
		// The button is found by its text, looking through the whole window.
		activity.getWindow().getDecorView().findViewsWithText(buttons, activity.getString(R.string.setwall),
				View.FIND_VIEWS_WITH_TEXT);
		// Nothing is picked first, so saving has to work with only the background.
		buttons.get(0).performClick();
		File[] saved = saved();
		assertEquals(1, saved.length);
		SharedPreferences settings = activity.getSharedPreferences("cube2settings", Context.MODE_PRIVATE);
		// The default true means this passes only if the activity stored false under "is".
		assertFalse(settings.getBoolean("is", true));
		assertEquals(saved[0].getPath(), settings.getString("ownkiss", null));
		assertEquals("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER",
				shadowOf(activity).getNextStartedActivity().getAction());
		assertEquals("Set Xray Scanner Camera Live Wall Pappers", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void facebookLoginIsKeptAcrossLaunches() {
		Facebook session = new Facebook("app");
		// Each launch is a new activity, so a restore that succeeds later proves the credentials
		// were persisted, not held in memory; here nothing is stored yet.
		assertFalse(launch().restoreCredentials(session));
		session.setAccessToken("token");
		// 3600000 ms is one hour ahead, so the session is still valid when it is restored.
		session.setAccessExpires(System.currentTimeMillis() + 3600000);
		assertTrue(launch().saveCredentials(session));

		Facebook restored = new Facebook("app");
		assertTrue(launch().restoreCredentials(restored));
		assertEquals("token", restored.getAccessToken());
		assertEquals(session.getAccessExpires(), restored.getAccessExpires());
	}

	@Test
	public void postToWallSendsTheBitmapWithTheMessage() throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// Nothing has been saved in this test yet, so this post runs without a token.
		launch().postToWall("My scan", bitmap);
		assertEquals("Blank response.", ShadowToast.getTextOfLatestToast());

		Facebook session = new Facebook("app");
		session.setAccessToken("token");
		// The expiry is left at 0, which the stub treats as never expiring, so the next post has a
		// valid session.
		launch().saveCredentials(session);
		launch().postToWall("My scan", bitmap);
		assertEquals("Image posted to your facebook wall!", ShadowToast.getTextOfLatestToast());
		// The activity is expected to log the answer under the tag "Tests" as "got response: "
		// followed by the JSON; the last entry belongs to this post.
		List<ShadowLog.LogItem> responses = ShadowLog.getLogsForTag("Tests");
		String response = responses.get(responses.size() - 1).msg;
		JSONObject sent = new JSONObject(response.substring("got response: ".length()));
		assertEquals("me/photos", sent.getString("path"));
		assertEquals("POST", sent.getString("method"));
		assertEquals("token", sent.getString("access_token"));
		assertEquals("My scan", sent.getString("message"));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		// The stub reports a byte array by its length, so "picture" must equal the size of this
		// bitmap compressed as PNG at quality 100.
		assertEquals(png.size(), sent.getInt("picture"));
	}
}
