/*
 * Shows a list of photo frame packs fetched from a remote service and opens FrameDetailActivity
 * for the tapped pack. onCreate builds the progress dialog, toolbar and list, then calls
 * loadFrames. The network callback decodes the reply into PhotoFrame objects in frames, which the
 * adapter displays and the click handler indexes. Any failure dismisses the progress dialog and
 * shows an error dialog whose retry button calls loadFrames again.
 */
package com.belnetia.catface.Core.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import photokit.common.lib.ui.adapter.PhotoFrameListAdapter;
import photokit.common.lib.util.FileNameUtils;
import photokit.common.lib.util.ImageUtils;

import com.google.gson.Gson;
import com.mocolara.viewcatview.R;
import com.belnetia.catface.Core.network.RemoteServices;
import com.belnetia.catface.Core.network.ServiceFactory;
import com.belnetia.catface.View.Object.AppConfig;
import com.belnetia.catface.View.Object.PhotoFrame;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PhotoFrameActivity extends BaseToolbarActivity {

	/**
	 * Shared by the adapter, through setData, and the click handler, so a tapped position indexes
	 * the same list the row was drawn from.
	 */
	ArrayList<PhotoFrame> frames;
	
	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private PhotoFrameListAdapter adapter;
	ProgressDialog progressDialog;
	
	/**
	 * Key of the list requested from the service; it is also fed into the request token.
	 */
	String listKey = "list_photo_frames";
	
	private void loadFrames(){
		String appId = getPackageName();
		
		// The dialog is not cancelable, so every branch of the callback below has to dismiss it.
		progressDialog.show();
		RemoteServices api = ServiceFactory.create(true);
		api.getData(AppConfig.serviceCode, AppConfig.serviceKey, appId, listKey,
				ImageUtils.buildToken(appId, listKey), new Callback<Object>() {

					@Override
					public void failure(RetrofitError error) {
						
						progressDialog.dismiss();
						showErrorDialog();
					}

					@Override
					public void success(Object response, Response httpResponse) {
						
						// A null body is treated the same as a network error.
						if(response == null){
							
							progressDialog.dismiss();
							showErrorDialog();
							
							return;
						}
						
						// The already parsed reply is turned back into JSON text because
						// ImageUtils.parseResponse takes a string.
						String data = new Gson().toJson(response);
						
						// Any exception while extracting, decoding or parsing lands in the catch
						// below and is shown as a network error.
						try {
							String rawData = ImageUtils.parseResponse(data);
							String jsonString = FileNameUtils.decode(rawData);
							JSONObject jsonBase = new JSONObject(jsonString);
							// Cleared before refilling so a retry does not append to an earlier
							// result.
							frames.clear();
							int count = jsonBase.length();
							// Entries are keyed by their index as a string: a base object with
							// keys "0", "1" and "2" has length 3 and all three are read. Only keys
							// "0" to length-1 are looked up, and values that are not JSON objects
							// are skipped.
							for (int i = 0; i < count; i++) {
								JSONObject object =jsonBase.optJSONObject(i+"");
								if(object!=null){
									PhotoFrame frame = new PhotoFrame();
									frame.setName(object.optString("name"));
									frame.setIcon(object.optString("icon"));
									frame.setCover(object.optString("cover"));
									frame.setThumbPrefix(object.optString("url_prefix_thumb"));
									frame.setType(object.optInt("type_frame"));
									frame.setUrlPrefix(object.optString("url_prefix"));
									
									// A missing list_img leaves the frame with an empty image list
									// instead of failing.
									JSONArray list = object.optJSONArray("list_img");
									if(list!=null){
										
										for (int j = 0; j < list.length(); j++) {
											frame.getImages().add(list.getString(j));
										}
									}
									
									frames.add(frame);
								}
							}
							
							adapter.setData(frames);
							adapter.notifyDataSetChanged();
							progressDialog.dismiss();
							
						} catch (Exception e) {
							
							progressDialog.dismiss();
							showErrorDialog();
						}
					}
				});
	}
	
	private void initTitleBar(){
		leftButton = findViewById(R.id.btnLeft);
		
		titleView = findViewById(R.id.titleText);
		titleView.setText("Photo Frame");
		titleView.setVisibility(View.VISIBLE);
		
		leftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
	}

	private void initRecyclerView(){
		
		recyclerView = findViewById(R.id.recyclerFrame);
		recyclerView.setHasFixedSize(true);
		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		
		adapter = new PhotoFrameListAdapter(this, new PhotoFrameListAdapter.OnFrameClickListener() {
			
			@Override
			public void onFrameClick(int position) {
				
				Intent intent = new Intent(PhotoFrameActivity.this, FrameDetailActivity.class);
				// FrameDetailActivity reads these extra names, so renaming one here needs the same
				// change there; the whole image list goes as a single extra.
				intent.putExtra("framedata", frames.get(position).getImages());
				intent.putExtra("preFixThum", frames.get(position).getThumbPrefix());
				intent.putExtra("preFix", frames.get(position).getUrlPrefix());
				intent.putExtra("name", frames.get(position).getName());
				intent.putExtra("type", frames.get(position).getType());
				startActivity(intent);
			}
		});
		
		recyclerView.setAdapter(adapter);
	}
	
	private void showErrorDialog(){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(PhotoFrameActivity.this);
		builder.setTitle(R.string.error_title);
		builder.setMessage(R.string.message_network);
		
		builder.setNegativeButton(R.string.exit_btn, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				finish();
			}
		});
		
		builder.setPositiveButton(R.string.try_btn, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// Retry reruns the whole request, which shows the progress dialog again.
				loadFrames();
			}
		});
				
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		
		builder.show();
	}
	
	@Override
	protected void onCreate(Bundle save) {
		super.onCreate(save);
		setContentView(R.layout.activity_photoframe);
		
		// frames and progressDialog are created before initRecyclerView and loadFrames, which both
		// use them.
		frames = new ArrayList<PhotoFrame>();
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Please wait...");
		progressDialog.setCancelable(false);
		
		initTitleBar();
		initRecyclerView();
		
		loadFrames();
	}
}
