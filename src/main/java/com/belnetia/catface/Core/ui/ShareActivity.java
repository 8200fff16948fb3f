/*
 * Previews a saved photo from ImageUtils.saveDir and offers delete, share, set-as-live-wallpaper
 * and finish actions. onCreate loads the file named by the saveName extra into bitmap, which both
 * the wallpaper action and SaveWallpaperTask read. Small images are handed to the live wallpaper
 * by their path. Large or unloaded ones first go through SaveWallpaperTask, which writes a scaled
 * copy off the main thread and then stores that copy's path.
 */
package com.belnetia.catface.Core.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import photokit.common.lib.util.ImageUtils;

import com.mocolara.viewcatview.R;
import com.belnetia.catface.liveWall.LiveWallpaper;

import appkit.core.share.dialog.ShareDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ShareActivity extends BaseToolbarActivity{
	
	ImageView previewImage;
	String filePath;
	Bitmap bitmap;

	/**
	 * On the positive answer, and only if the file still exists, this deletes the file, returns
	 * RESULT_OK with the path in the "path" extra and closes the screen. If the file is already
	 * gone, the dialog simply closes.
	 */
	private void confirmDelete(){
		new AlertDialog.Builder(this)
	    .setTitle("Xác Nhận")
	    .setMessage("Bạn có muốn xóa ảnh này?")
	    .setPositiveButton("Có", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				File file = new File(filePath);
				if(file.exists()){
					
					file.delete();
					
					Intent intent = new Intent();
					intent.putExtra("path", filePath);
					setResult(RESULT_OK, intent);
					
					onBackPressed();
				}
			}
		}).setNegativeButton("Không", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {}
		}).show();
	}
	
	private void initViews(){
		leftButton = findViewById(R.id.btnLeft);
		
		titleView = findViewById(R.id.titleText);
		titleView.setText("Share photo");
		titleView.setVisibility(View.VISIBLE);
		
		rightButton = findViewById(R.id.btnRight);
		rightButton.setBackgroundResource(R.drawable.btn_finish);
		rightButton.setVisibility(View.VISIBLE);
		
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				onBackPressed();
			}
		});

		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(ShareActivity.this, MainActivity.class);
				// CLEAR_TOP brings back an existing MainActivity and removes the screens above it
				// instead of stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
	}
	
	public void OnClickDelete(View view){
		
		confirmDelete();
	}
	
	public void OnClickShare(View view){
		
		ShareDialog.newInstance(ShareDialog.ShareType.IMAGE, filePath)
		.show(getSupportFragmentManager(), "Share");
	}

	public void OnClickWallPaper(View view){
		
		// Images under 2048 on both sides are used as they are. For example, 1080x1920 goes
		// straight to the wallpaper, while 3000x2000 or a null bitmap goes to SaveWallpaperTask;
		// the null case ends in the error toast.
		if(bitmap != null && bitmap.getWidth() < 2048 && bitmap.getHeight() < 2048){
			
			// PATH in the PATH_WALL preferences is the same key SaveWallpaperTask writes. commit
			// writes synchronously, so the value is stored before setLiveWallpaper runs.
			SharedPreferences.Editor editor = getSharedPreferences("PATH_WALL", MODE_PRIVATE).edit();
			editor.putString("PATH", filePath);
			editor.commit();
			
			ImageUtils.setLiveWallpaper(this, LiveWallpaper.class);
		}
		else{
			
			// Runs on the thread pool instead of the default serial executor.
			new SaveWallpaperTask()
			.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
	@Override
	protected void onCreate(Bundle save) {
		super.onCreate(save);
		setContentView(R.layout.activity_share);
		
		String saveName = getIntent().getStringExtra("saveName");
		// A missing saveName extra makes this path end in "null".
		filePath = ImageUtils.saveDir+File.separator+saveName;
		
		previewImage = findViewById(R.id.imageView);
		bitmap = ImageUtils.loadBitmap(filePath);
		
		previewImage.setImageBitmap(bitmap);
		
		initViews();
	}
	
	class SaveWallpaperTask extends AsyncTask<Object, Object, Boolean>{
		
		/**
		 * Created in the constructor, shown in onPreExecute and dismissed in onPostExecute on both
		 * outcomes.
		 */
		ProgressDialog progressDialog;
		/**
		 * Name of the scaled copy. onPostExecute stores workDir plus this name, which relies on
		 * saveMainFile writing into ImageUtils.workDir.
		 */
		String fileName = "liveWall.png";

		public SaveWallpaperTask(){
			
			progressDialog = new ProgressDialog(ShareActivity.this);
			progressDialog.setMessage("Create Image. Please wait...");
			progressDialog.setCancelable(false);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			
			// result is false when bitmap was null or when saveMainFile reported failure.
			if(result){
				
				SharedPreferences.Editor editor = getSharedPreferences("PATH_WALL", MODE_PRIVATE).edit();
				editor.putString("PATH", ImageUtils.workDir + File.separator + fileName);
				editor.commit();
				
				ImageUtils.setLiveWallpaper(ShareActivity.this, LiveWallpaper.class);
			}
			else{
				
				Toast.makeText(ShareActivity.this, "Create File Error", Toast.LENGTH_SHORT).show();
			}
			
			progressDialog.dismiss();
		}
		
		@Override
		protected void onPreExecute() {
			
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			
			return saveImage(fileName);
		}
	}

	/**
	 * Runs on the background thread and reads the activity's bitmap field, which is null when the
	 * file failed to load.
	 */
	private Boolean saveImage(String fileName){
		
		if(bitmap == null){
			return false;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// 2048 is passed as both bounds, the same limit that OnClickWallPaper checks before taking
		// the direct path.
		ImageUtils.scaleBitmap(bitmap, 2048, 2048).compress(Bitmap.CompressFormat.PNG, 100 /*ignored for PNG*/, bos);
		byte[] bitmapdata = bos.toByteArray();
		
		return ImageUtils.saveMainFile(ShareActivity.this, bitmapdata, fileName);
	}
}
