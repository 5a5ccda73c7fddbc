/*
 * Lets the user pick a gallery image, set one of twelve drawables as the background of a second
 * image view, and then save, share or hand the resulting composite to a live wallpaper. onCreate
 * restores stored Facebook credentials and opens the system picker. onActivityResult shows the
 * picked image in the gesture view and then attaches every button listener, so the listeners are
 * set on each picker result, whatever its outcome. The save button and setwall render the
 * composite layout to a time-stamped JPEG under XrayScannerCamera on external storage and record
 * its name in savedImageName, which the share button and the wallpaper preferences then read. The
 * token and expiry persist in private preferences through saveCredentials and restoreCredentials,
 * and postToWall uploads a bitmap with a caption.
 */
package naveen.xrayscannercamera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GestureImageView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.Facebook;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class GestureImageActivity extends Activity {

	private String messageToPost;
	/**
	 * Request code for the gallery picker started in onCreate; onActivityResult uses the picked
	 * image only when the returned code equals it, the result is RESULT_OK and a data intent is
	 * present.
	 */
	private static int RESULT_LOAD_IMAGE = 1;
	private static int RESULT_LOAD_IMAGE1 = 2;
	private Facebook facebook;
	private static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	private static final String KEY = "facebook-credentials";
	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires_in";
	private static final String[] PERMISSIONS = new String[] { "publish_stream" };
	Bitmap share;
	/**
	 * Name of the last JPEG written by the save button or setwall, relative to the
	 * XrayScannerCamera folder; the share button builds its attachment path from it.
	 */
	String savedImageName;
	Button shareButton;
	/**
	 * FrameLayout whose drawing cache is rendered into the saved file, so its contents at click
	 * time are exactly what lands in the JPEG.
	 */
	FrameLayout compositeLayout;
	/**
	 * Image view whose background the twelve frame buttons replace.
	 */
	ImageView img;
	String name;
	protected View MyView;

	private static final int SELECT_PICTURE = 1;

	private GestureImageView mImage;
	private SparseArray<TextView> mTextViews = null;
	private String mPath;

	private float curScale = 1.0f;
	private float curRotate = 0.0f;
	Bitmap myBitmap, bm = null;
	Uri chosenImageUri, contentUri;
	int bmpWidth, bmpHeight;
	String[] strScale;
	float[] floatScale ;
	int i;
	private ArrayAdapter<String> adapterScale;
	int defaultSpinnerScaleSelection;
	FileOutputStream out;
	ByteArrayOutputStream bos;
	private Bitmap mBitmap = null;
	Bitmap bitmap;
	File imgFile;
	private int CAMERA_REQUEST1 = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gesture);
		shareButton = findViewById(R.id.facebook);
		mTextViews = new SparseArray<TextView>();
		
		// Credentials are restored into the new SDK object before the picker opens, so postToWall
		// can use a stored token without a fresh login.
		facebook = new Facebook(APP_ID);
		restoreCredentials(facebook);

		// The picker answers through onActivityResult with RESULT_LOAD_IMAGE.
		Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, RESULT_LOAD_IMAGE);
	}
	
	@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // When the user backs out or no data arrives, this block is skipped, but the listener wiring
    // after it still runs.
    if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
        Uri selectedImage = data.getData();
        String[] filePathColumn = { MediaStore.Images.Media.DATA };

        Cursor cursor = getContentResolver().query(selectedImage,
                filePathColumn, null, null, null);
        // A provider may answer with no cursor, no row or no DATA column: then there is no path
        // and nothing is loaded.
        String picturePath = null;
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            if (cursor.moveToFirst() && columnIndex >= 0) {
                picturePath = cursor.getString(columnIndex);
            }
            cursor.close();
        }

        if (picturePath != null) {
            // mImage is looked up only here, so it stays null until a picked image has yielded a
            // path.
            mImage = findViewById(R.id.iv_gesture);
            mImage.setImageBitmap(BitmapFactory.decodeFile(picturePath));
        }
    }

		// Everything from here runs on each picker result; setOnClickListener replaces any
		// listener set by an earlier result rather than adding a second one.
		compositeLayout = findViewById(R.id.iv_gesture1);
		img = findViewById(R.id.imageView1);
		


		ImageButton fm1 = findViewById(R.id.fm1);
		ImageButton fm2 = findViewById(R.id.fm2);
		ImageButton fm3 = findViewById(R.id.fm3);
		ImageButton fm4 = findViewById(R.id.fm4);
		ImageButton fm5 = findViewById(R.id.fm5);
		ImageButton fm6 = findViewById(R.id.fm6);

		ImageButton fm7 = findViewById(R.id.fm7);
		ImageButton fm8 = findViewById(R.id.fm8);
		ImageButton fm9 = findViewById(R.id.fm9);
		ImageButton fm10 = findViewById(R.id.fm10);

		ImageButton fm11 = findViewById(R.id.fm11);
		ImageButton fm12 = findViewById(R.id.fm12);

		// Each frame button swaps img's background. The mapping is shifted: fm1 to fm7 show bg2 to
		// bg8, fm8 shows bg1, and fm9 to fm12 show bg9 to bg12.
		fm1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				

				img.setBackgroundResource(R.drawable.bg2);

			}
		});
		fm2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				img.setBackgroundResource(R.drawable.bg3);

			}
		});
		fm3.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {

				img.setBackgroundResource(R.drawable.bg4);

			}
		});
		fm4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				img.setBackgroundResource(R.drawable.bg5);

			}
		});
		fm5.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {

				img.setBackgroundResource(R.drawable.bg6);

			}
		});
		fm6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				img.setBackgroundResource(R.drawable.bg7);

			}
		});
		fm7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				img.setBackgroundResource(R.drawable.bg8);

			}
		});
		fm8.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {



				img.setBackgroundResource(R.drawable.bg1);
			}
		});
		fm9.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				img.setBackgroundResource(R.drawable.bg9);

			}
		});
		fm10.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				img.setBackgroundResource(R.drawable.bg10);

			}
		});


		fm11.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				img.setBackgroundResource(R.drawable.bg11);
			}
		});
		fm12.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				img.setBackgroundResource(R.drawable.bg12);
			}
		});



		Button saveButton=findViewById(R.id.button1);
		saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				compositeLayout = findViewById(R.id.iv_gesture1);
				img = findViewById(R.id.imageView1);
				
				// Enabling the cache makes getDrawingCache build a bitmap of the layout's current
				// rendering; with it disabled the call can return null.
				compositeLayout.setDrawingCacheEnabled(true);
				
				Bitmap bm=compositeLayout.getDrawingCache();
		        
		        try{
		        	
		        	File path = new File(Environment.getExternalStorageDirectory() +"/XrayScannerCamera/");
					// The result of mkdirs is not checked; a folder that could not be created
					// shows up as the FileOutputStream failure caught below.
					path.mkdirs();
					savedImageName = "no";
					// The name is the current time in milliseconds, for example 1700000000000.jpg;
					// savedImageName keeps the latest saved name for the share button and setwall,
					// and is null after a failed save.
					savedImageName = Long.toString(System.currentTimeMillis()) + ".jpg";
					Log.d("image",""+savedImageName);
					File myImage = new File(path, savedImageName);
		        	
		        	FileOutputStream out = new FileOutputStream(myImage);
					try {
						// JPEG at quality 100. The finally closes the file even when compress or
						// flush throws, and the exception still reaches the outer catch.
						bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
						out.flush();
					} finally {
						out.close();
					}
					
					// insertImage copies the written file into the system media store so it
					// appears in the gallery; the returned URI is not used.
					MediaStore.Images.Media.insertImage(getContentResolver(),
							myImage.getAbsolutePath(), myImage.getName(),
							myImage.getName());

					Toast.makeText(getApplicationContext(),
							"File is Saved in  " + myImage , 1000).show();
					
					Log.d("post wall",""+bm);

					
					compositeLayout.setDrawingCacheEnabled(false);
		        }
		      
		        catch(Exception e){
		         e.printStackTrace();
		         savedImageName = null;
		         showToast("Failed to save image!");
		        }
			}
		});
		
		
		
		shareButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				try {

					Intent emailIntent = new Intent(
							Intent.ACTION_SEND);
					// The send intent carries the saved JPEG as a file URI in EXTRA_STREAM plus a
					// fixed subject and text, and the chooser lets the user pick any app that
					// accepts it.
					emailIntent.setType("image/jpg");

					emailIntent
							.putExtra(
									android.content.Intent.EXTRA_EMAIL,
									"https://play.google.com/store/search?q=naveen.xrayscannercamera");
					emailIntent
							.putExtra(
									android.content.Intent.EXTRA_SUBJECT,
									"Xray scanner camera & More apps by Sample Studio");

					emailIntent
							.putExtra(
									android.content.Intent.EXTRA_TEXT,
									"Thanks");

					// Until a save has run, savedImageName is null, the File constructor throws, and
					// the catch tells the user that nothing was shared.
					Uri uri = Uri.fromFile(new File(
							Environment.getExternalStorageDirectory() +"/XrayScannerCamera/", savedImageName));
					Log.d("imageopen", "" + savedImageName);

					emailIntent.putExtra(Intent.EXTRA_STREAM, uri);

					startActivity(Intent.createChooser(emailIntent,
							"Send Email"));

				} catch (Exception e) {
					showToast("Failed to share image!");
				}

			}
		});
	}
	
	/**
	 * Leaves its result in the bitmap field. When mPath is non-null a file decode runs first; the
	 * media store load from chosenImageUri then replaces it. If that load throws
	 * FileNotFoundException or IOException, the error is only logged and bitmap keeps whatever the
	 * earlier step left.
	 */
	protected void loadChosenBitmap() {
		
		Log.e("image111111111111", "" + bitmap);

		    BitmapFactory.Options options = new BitmapFactory.Options();
		    // These options reach only the decodeFile call; getBitmap does not receive them.
		    options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		    if (mPath != null){
		    bitmap = BitmapFactory.decodeFile("./mnt/sdcard/folder/subfolder/image.jpg", options);
		}
		    try {
				bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), chosenImageUri);
				Log.d("image",""+bitmap);
			} catch (FileNotFoundException e) {
				Log.d("Exception", "FileNotFoundException");
				e.printStackTrace();
			} catch (IOException e) {
				Log.d("Exception", "IOException");
				e.printStackTrace();
			}

		}
	/**
	 * Maps a content URI to a file path through the DATA column of the first row. It returns null
	 * when the query yields no cursor, and getColumnIndexOrThrow throws IllegalArgumentException
	 * when the column is absent. managedQuery ties the cursor to this activity's lifecycle, so it
	 * is not closed here.
	 */
	private String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		if (cursor != null) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} else
			return null;
	}	
	
	

	/**
	 * Takes a View so it can serve as a click handler. It saves the composite exactly as the save
	 * button does. Only if that save succeeds does it store the file's full path in the
	 * cube2settings preferences and open the system live wallpaper chooser.
	 */
	public void setwall(View v) {
		compositeLayout = findViewById(R.id.iv_gesture1);
		img = findViewById(R.id.imageView1);
		
		compositeLayout.setDrawingCacheEnabled(true);
		
		Bitmap bm=compositeLayout.getDrawingCache();
        
        try{
        	
        	File path = new File(Environment.getExternalStorageDirectory() +"/XrayScannerCamera/");
			path.mkdirs();
			savedImageName = "no";
			// savedImageName names this attempt's file; if writing it fails, nothing is handed on
			// below.
			savedImageName = Long.toString(System.currentTimeMillis()) + ".jpg";
			Log.d("image",""+savedImageName);
			File myImage = new File(path, savedImageName);
        	
        	FileOutputStream out = new FileOutputStream(myImage);
			try {
				bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
			} finally {
				out.close();
			}
			
			MediaStore.Images.Media.insertImage(getContentResolver(),
					myImage.getAbsolutePath(), myImage.getName(),
					myImage.getName());

			Toast.makeText(getApplicationContext(),
					"File is Saved in  " + myImage , 1000).show();
			
			Log.d("post wall",""+bm);

			
			compositeLayout.setDrawingCacheEnabled(false);
        }
      
        catch(Exception e){
         e.printStackTrace();
         savedImageName = null;
         showToast("Failed to save image!");
         // Returning here leaves the earlier wallpaper preferences in place when the write fails.
         return;
        }
		
		SharedPreferences sf = getSharedPreferences("cube2settings", MODE_PRIVATE);

		SharedPreferences.Editor se = sf.edit();

		// Hand the saved image path over to the live wallpaper
		se.putBoolean("is", false);
		// The stored value joins the storage root, the folder and the name, for example
		// <root>/XrayScannerCamera/1712345678901.jpg.
		se.putString("ownkiss", Environment.getExternalStorageDirectory()+ "/XrayScannerCamera/"+savedImageName );
		
		// commit writes synchronously, so the path is on disk before the chooser is started.
		se.commit();
		
		try {
			Intent mIntent = new Intent();
			mIntent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
			startActivity(mIntent);
			Toast.makeText(getApplicationContext(),
					"Set Xray Scanner Camera Live Wall Pappers", Toast.LENGTH_SHORT).show();
		} catch (ActivityNotFoundException ex) {

		}
	}
	

	/**
	 * Posts the bitmap to me/photos with the stored token, blocking on the calling thread inside
	 * the request calls. A null, empty or "false" response counts as blank, and any exception from
	 * either request becomes the failure toast.
	 */
	public void postToWall(String message,Bitmap bitmap) {
Log.e("image upload bitmap", "" + bitmap);
 		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The bitmap is sent as PNG bytes in the "picture" field; the caption is the given message.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        Log.e("image upload bitmap", "" + bitmap);
		byte[] data = bos.toByteArray();
		Log.e("image upload11111111", "" + data);

		Bundle parameters = new Bundle();
		parameters.putString("access_token", facebook.getAccessToken());
        parameters.putString("message", message);

		parameters.putByteArray("picture", data);
		Log.e("Test picture", "got response: picture " + data);
		try {
			// The bare "me" request runs first and its response is dropped; if it throws, the
			// upload is skipped.
			facebook.request("me");
			String response = facebook.request("me/photos", parameters, "POST");

			Log.d("Tests", "got response: " + response);
			System.out.println("haiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiii");
			if (response == null || response.equals("")
					|| response.equals("false")) {
				showToast("Blank response.");

			} else {
				showToast("Image posted to your facebook wall!");
			}

		} catch (Exception e) {
			showToast("Failed to post to wall!");
			e.printStackTrace();
		}
	}

	

	/**
	 * Stores the SDK's current token and expiry under KEY so restoreCredentials can rebuild the
	 * session; returns false when the commit failed.
	 */
	public boolean saveCredentials(Facebook facebook) {
		SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences(KEY,
				MODE_PRIVATE).edit();
		editor.putString(TOKEN, facebook.getAccessToken());
		editor.putLong(EXPIRES, facebook.getAccessExpires());
		return editor.commit();
	}

	/**
	 * Reads back what saveCredentials wrote; with nothing stored, the token is null and the expiry
	 * 0. The return value is the SDK's own session check.
	 */
	public boolean restoreCredentials(Facebook facebook) {
		SharedPreferences sharedPreferences = getApplicationContext()
				.getSharedPreferences(KEY, MODE_PRIVATE);
		facebook.setAccessToken(sharedPreferences.getString(TOKEN, null));
		facebook.setAccessExpires(sharedPreferences.getLong(EXPIRES, 0));
		return facebook.isSessionValid();
	}

	/**
	 * Short toast on the application context; every status message here goes through it except the
	 * save and wallpaper toasts.
	 */
	private void showToast(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

	}

}
