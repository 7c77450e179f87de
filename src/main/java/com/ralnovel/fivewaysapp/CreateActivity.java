/*
 * Lets the user pick a gallery image, upload a shrunk JPEG copy of it, then post a note heading
 * and message that carries the returned image URL. onCreate opens the image picker at once, and
 * onActivityResult resolves the picked file path and starts UploadImageData. A successful image
 * upload reveals the upload button, whose click starts UploadNoteData with the imageURL stored
 * earlier. That task saves the new note id in the "userLog" preferences, then either chains
 * ReplyNote when replyUser is not "none" or opens SendActivity. The field task holds whichever of
 * the three tasks was started last, so onDestroy can cancel it.
 */
package com.ralnovel.fivewaysapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.ion.Ion;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CreateActivity extends Activity{
	
	SharedPreferences pref;
	Button selectImage;
	Button uploadData;
	EditText noteHeading;
	EditText noteMessage;
	TextView charCount;
	ImageView checkedTrue;
	ImageView uploadingImage;
	/**
	 * Absolute path of the picked image, set in onActivityResult and read by both upload tasks.
	 */
	String filePath;
	/**
	 * Filled from the image upload's JSON reply and posted as the note's "image" field; stays null
	 * if that reply never arrived.
	 */
	String imageURL;
	String uName;
	private static String url_create="http://notes.example/upData.php";
	/**
	 * Path of the scaled JPEG copy written next to the source image before it is posted.
	 */
	String tempFilePath;
	JSONParser parser = new JSONParser();
	String username;
	String replyUser;
	/**
	 * Id returned when the note is created; ReplyNote reads it afterwards.
	 */
	String noteID;
	Bitmap bitmap;
	private static final String TAG_SUCCESS = "success";
	FrameLayout overlay;
	AsyncTask<String, String, String> task; //the running upload, cancelled on destroy
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_create);
		
		// The picker is launched before any view is bound; request code 1 is what onActivityResult
		// matches.
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, 1); 
		
		uploadData=(Button) findViewById(R.id.uploadData);
		noteHeading=(EditText) findViewById(R.id.noteHeading);
		noteMessage=(EditText) findViewById(R.id.noteMessage);
		charCount=(TextView) findViewById(R.id.charCount);
		overlay=(FrameLayout) findViewById(R.id.overlayBlack);
		Typeface segoeUI = Typeface.createFromAsset(getAssets(),  "fonts/SEGOEUI.TTF");
		noteHeading.setTypeface(segoeUI);
		noteMessage.setTypeface(segoeUI);
		noteMessage.addTextChangedListener(new TextWatcher()
		{
			public void afterTextChanged(Editable s) {}
			public void beforeTextChanged(CharSequence s,                                                                
					int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start,                                                               
					int before, int count)
			{
				// Shows the characters left out of 150, for example 130 after 20 typed; nothing
				// here stops input, so the count can go negative.
				charCount.setText(String.valueOf(150 - s.length()));
			}
		});
		checkedTrue=(ImageView) findViewById(R.id.checkedTrue);
		uploadingImage=(ImageView) findViewById(R.id.uploadingIcon);

		// replyUser is written by DashLoadMessage before it starts this activity and decides,
		// after posting, whether the note is forwarded.
		pref  = getSharedPreferences("userLog", Context.MODE_PRIVATE);
		uName=pref.getString("uName", "");
		username=pref.getString("username", "");
		replyUser=pref.getString("replyUser", "");

		uploadData.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				// Heading is checked first, so when both fields are empty only the heading message
				// appears.
				if ((noteHeading.getText().toString()).length() == 0) 
					Toast.makeText(getApplicationContext(), "You forgot to add a heading!", Toast.LENGTH_SHORT).show();
				else if ((noteMessage.getText().toString()).length() == 0) 
					Toast.makeText(getApplicationContext(), "You forgot to add your message!", Toast.LENGTH_SHORT).show();
				else
				{
					// The overlay stays up on success and is hidden again only when UploadNoteData
					// reports failure.
					overlay.setVisibility(View.VISIBLE);
					task = new UploadNoteData().execute();
				}
			}});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick matches neither condition, so the activity stays open with no image and
		// no upload.
		if (requestCode == 1&&resultCode == RESULT_OK)
		{
			Uri selectedImage = data.getData();

			if ((selectedImage.getPath()).contains("/picasa/"))
			{
				Toast.makeText(getApplicationContext(), "Images stored online cannot be used", Toast.LENGTH_LONG).show();
				finish();
			}
			else
			{
				filePath = getPath(selectedImage);
				// getPath yields null when the provider has no local file path for the item; this
				// is handled the same way as a picasa image.
				if (filePath == null)
				{
					Toast.makeText(getApplicationContext(), "Images stored online cannot be used", Toast.LENGTH_LONG).show();
					finish();
					return;
				}
				// The extension is the text after the last dot and is compared case-sensitively,
				// so "photo.JPG" is not accepted; on no match nothing happens and the activity
				// stays open.
				String file_extn = filePath.substring(filePath.lastIndexOf(".") + 1);
				if (file_extn.equals("img") || file_extn.equals("jpg") || file_extn.equals("jpeg") || file_extn.equals("gif") || file_extn.equals("png")) 
				{
					ImageView previewImage = (ImageView) findViewById(R.id.previewImage);
					// The preview loads from the local file while the upload runs in the
					// background.
					Ion.with(previewImage).load("file://" + filePath);
					task = new UploadImageData(this).execute();
				}
			}
		}
	}

	/**
	 * Reads the MediaStore DATA column from the first row of the query; it expects the query to
	 * return a cursor with at least one row.
	 */
	public String getPath(Uri uri) 
	{
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
		cursor.moveToFirst();
		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		String picturePath = cursor.getString(columnIndex);
		cursor.close();
		return picturePath;
	}
	
	class UploadImageData extends AsyncTask<String, String, String>
	{
		int uploaded;
		Context mainClass;
		
		public UploadImageData(Context mainClass) 
		{
			this.mainClass = mainClass;
		}
		
		protected void onPreExecute() 
		{
			super.onPreExecute();
			((CreateActivity) mainClass).uploadingImage.setVisibility(View.VISIBLE);
		}

		protected String doInBackground(String... args) 
		{
			// The full decode is used only to read the dimensions. The target height keeps the
			// aspect ratio at width 2000; for example, 4000 wide and 3000 high gives
			// 3000*2000/4000 = 1500.
			Bitmap tempImage = BitmapFactory.decodeFile(filePath);
			int heightImage = tempImage.getHeight();
			int widthImage = tempImage.getWidth();
			int reqWidthScale = 2000;
			double ratio = heightImage * reqWidthScale;
			double scaled = ratio / widthImage;
			int reqHeightScale = (int) scaled;
			// Sampling only divides by powers of two, so the result is not resized to exactly 2000
			// wide; for 4000x3000 the sample size stays 1 and the full-size image is re-encoded.
			Bitmap tempImageScaled = decodeSampledBitmapFromFile(filePath, reqWidthScale, reqHeightScale);
			// The copy is a hidden file in the source image's own directory and is overwritten by
			// each upload.
			tempFilePath = filePath.substring(0, filePath.lastIndexOf("/"));
			tempFilePath += "/.tempImageFile.jpg";
			System.out.println(tempFilePath);
			OutputStream imagefile = null;
			try {
				imagefile = new FileOutputStream(tempFilePath);
			} 
			catch (FileNotFoundException e1) { e1.printStackTrace(); return null; }
			tempImageScaled.compress(Bitmap.CompressFormat.JPEG, 80, imagefile);

			HttpClient httpclient = new DefaultHttpClient();
			httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,HttpVersion.HTTP_1_1);
			HttpPost httppost = new HttpPost("http://notes.example/upImg.php");
			File file = new File(tempFilePath);

			// The JPEG is sent as a multipart part named "file".
			MultipartEntity mpEntity = new MultipartEntity();
			ContentBody cbFile = new FileBody(file, "image/jpeg");
			mpEntity.addPart("file", cbFile);
			httppost.setEntity(mpEntity);
			System.out.println("executing request " + httppost.getRequestLine());
			HttpResponse response = null;
			try 
			{
				response = httpclient.execute(httppost);

				// The whole body is read and parsed as one JSON object that must hold "imageURL"
				// and "uploaded".
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
				StringBuilder builder = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null)
					builder.append(line).append("\n");
				JSONTokener tokener = new JSONTokener(builder.toString());
				JSONObject finaljson;
				finaljson = new JSONObject(tokener);
				imageURL = finaljson.getString("imageURL");
				uploaded= finaljson.getInt("uploaded");
				imagefile.close();
				// The temporary copy is removed once the server reply has been parsed.
				new File(tempFilePath).delete();
			}
			catch (ClientProtocolException e) { e.printStackTrace(); } 
			catch (IOException e) { e.printStackTrace(); } 
			catch (JSONException e) { e.printStackTrace(); }
			return null;
		}

		protected void onPostExecute(String result) 
		{
			((CreateActivity) mainClass).uploadingImage.setVisibility(View.GONE);
			// uploaded keeps its default of 0 when any step above threw, so those cases show the
			// connection message.
			if (uploaded == 1)
			{
				((CreateActivity) mainClass).checkedTrue.setVisibility(View.VISIBLE);
				((CreateActivity) mainClass).uploadData.setVisibility(View.VISIBLE);
			}
			else
				Toast.makeText(getApplicationContext(), "Oops! There seems to be problem with the internet connection.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Decodes twice. The first pass sets only outWidth and outHeight without allocating pixels,
	 * and the second decodes with the computed sample size.
	 */
	static Bitmap decodeSampledBitmapFromFile(String fileP, int reqWidth, int reqHeight) 
	{
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileP, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(fileP, options);
	}

	/**
	 * Doubles the sample size while both halved dimensions, divided by it, stay above the request.
	 * For 8000x6000 with a request of 2000x1500, the halves are 4000x3000: a size of 1 passes, 2
	 * fails (4000/2 is not above 2000), so 2 is returned.
	 */
	static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) 
	{
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) 
		{
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) > reqHeight&& (halfWidth / inSampleSize) > reqWidth) 
					inSampleSize *= 2;
		}
		return inSampleSize;
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// A cancelled AsyncTask does not run onPostExecute, so the callbacks never touch the
		// fields cleared below.
		if (task != null) task.cancel(true);
		pref = null;
		selectImage = null;
		uploadData = null;
		noteHeading = null;
		noteMessage = null;
		charCount = null;
		checkedTrue = null;
		uploadingImage = null;
		filePath = null;
		imageURL = null;
		uName = null;
		tempFilePath = null;
		username = null;
		replyUser = null;
		noteID = null;
		bitmap = null;
		overlay = null;
		parser = null;
		System.gc();
	}

	class UploadNoteData extends AsyncTask<String, String, String> 
	{
		int success;
		@Override
		protected String doInBackground(String... args) 
		{
			// The fields are read again on the background thread, and the emptiness check is
			// repeated before posting.
			String uMessage = noteMessage.getText().toString();
			String uHeading = noteHeading.getText().toString();
			if(uHeading.length() > 0 && uMessage.length() > 0) 
			{
				List<NameValuePair> params = new ArrayList<NameValuePair>(2);
				params.add(new BasicNameValuePair("heading", uHeading));
				params.add(new BasicNameValuePair("message", uMessage));
				params.add(new BasicNameValuePair("sender", uName));
				params.add(new BasicNameValuePair("image", imageURL));
				params.add(new BasicNameValuePair("suser", username));
				JSONObject json = parser.makeHttpRequest(url_create, "POST", params);
				// A null reply leaves success at 0, which onPostExecute reports as a connection
				// problem.
				if (json == null) return null;
				try 
				{
					success = json.getInt(TAG_SUCCESS);
					noteID = json.getString("noteId");
					if (success == 1) 
					{
						// Stores the sent note id, the local preview path and the heading in the
						// shared preferences.
						Editor prefEditor = pref.edit();
						prefEditor.putString("sentNoteId", noteID);
						prefEditor.putString("previewImage", filePath);
						prefEditor.putString("noteHeading", uHeading);
						prefEditor.commit();
					} 
					else
						System.out.println("Failed to Create Note");
				}
				catch (JSONException e) { e.printStackTrace(); }
			}
			return null;

		}
		protected void onPostExecute(String result) 
		{
			// Any replyUser other than "none", including the empty default, sends the new note on
			// through ReplyNote.
			if (success != 1)
			{
				overlay.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "Oops! There seems to be problem with the internet connection.", Toast.LENGTH_LONG).show();
			}
			else if (!(replyUser.equalsIgnoreCase("none")))
				task = new ReplyNote().execute();
			else
			{
				Intent i=new Intent(getApplicationContext(),SendActivity.class);
				startActivity(i);
				finish();
			}
		}
	}
	
	class ReplyNote extends AsyncTask<String, String, String> 
	{
		String url_send="http://notes.example/sNote.php";
		@Override
		protected String doInBackground(String... args) 
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>(2);
			params.add(new BasicNameValuePair("uname", replyUser));
			params.add(new BasicNameValuePair("noteid", noteID));
			params.add(new BasicNameValuePair("senderName", uName));
			params.add(new BasicNameValuePair("senderU", username));
			// The server reply is ignored, so onPostExecute reports the note as sent in every
			// case.
			parser.makeHttpRequest(url_send, "POST", params);
			return null;
		}

		protected void onPostExecute(String result) 
		{
			Editor prefEditor = pref.edit();
			// Resetting replyUser to "none" makes the next note a plain one unless a reply button
			// sets it again.
			prefEditor.putString("replyUser", "none");
			prefEditor.commit();
			Toast.makeText(getApplicationContext(), "Cheers! Note sent.", Toast.LENGTH_LONG).show();
			finish();
		}
	}
}
