/*
 * Lets the user pick a sticker from categories fetched from a remote service, downloads it and
 * returns its local path. loadStickers fills stickers from the decoded reply. addCategoryViews
 * then adds one tappable CategoryView per category, and showCategory(0) fills the grid with the
 * first one. Tapping a grid item runs downloadSticker, which on success finishes with RESULT_OK
 * and the path in the idRes extra. A failed request shows an error dialog with a retry button.
 */
package com.belnetia.catface.Core.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import photokit.common.lib.ui.adapter.FrameAdapter;
import photokit.common.lib.util.FileNameUtils;
import photokit.common.lib.util.ImageUtils;

import com.google.gson.Gson;
import com.mocolara.viewcatview.R;
import com.belnetia.catface.Core.network.DownloadTask;
import com.belnetia.catface.Core.network.RemoteServices;
import com.belnetia.catface.Core.network.ServiceFactory;
import com.belnetia.catface.View.Object.AppConfig;
import com.belnetia.catface.View.Object.StickerCategory;
import com.belnetia.catface.View.customView.CategoryView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class StickerActivity extends BaseToolbarActivity{

	GridView gridView;
	LinearLayout categoryLayout;
	
	/**
	 * Indexed by the category position that CategoryView hands back and that showCategory
	 * receives.
	 */
	ArrayList<StickerCategory> stickers;
	
	String listKey = "list_stickers";
	
	private void showCategory(int position){
		
		// The adapter holds this category's images and URL prefix; downloadSticker reads both back
		// from it to build the download URL.
		final FrameAdapter adapter = new FrameAdapter(StickerActivity.this, stickers.get(position).getImages(), stickers.get(position).getUrlPrefix());
		adapter.setType(1);
		gridView.setAdapter(adapter);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				downloadSticker(adapter, position);
			}
		});
	}
	
	private void addCategoryViews(){
		for (int i = 0; i < stickers.size(); i++) {
			CategoryView categoryView = new CategoryView(this);
			// i is passed in as the category position and handed back by onCategoryClick, so it
			// has to stay the index into stickers.
			categoryView.setData(stickers.get(i).getIcon(), stickers.get(i).getName(), i);
			categoryView.setListener(new CategoryView.OnCategoryClickListener() {
				
				@Override
				public void onCategoryClick(int position) {
					
					showCategory(position);
				}
			});
			
			categoryLayout.addView(categoryView);
		}
	}
	
	private void loadStickers(){
		String package_name = getPackageName();
		
		// No progress indicator is shown, so the grid stays empty until the reply arrives.
		RemoteServices api = ServiceFactory.create(true);
		api.getData(AppConfig.serviceCode, AppConfig.serviceKey, package_name, listKey, ImageUtils.buildToken(package_name, listKey), new Callback<Object>() {

			@Override
			public void failure(RetrofitError error) {

				showErrorDialog();
			}

			@Override
			public void success(Object response, Response httpResponse) {

				if (response == null) {

					showErrorDialog();
					return;
				}

				String data = new Gson().toJson(response);

				try {
					String rawData = ImageUtils.parseResponse(data);
					String jsonString = FileNameUtils.decode(rawData);
					JSONObject jsonBase = new JSONObject(jsonString);
					stickers.clear();
					int count = jsonBase.length();
					// Uses the same layout as the frame list: only keys "0" to length-1 are read,
					// so keys "0" and "1" give two categories, and values that are not objects are
					// skipped.
					for (int i = 0; i < count; i++) {
						JSONObject object = jsonBase.optJSONObject(i + "");
						if (object != null) {
							StickerCategory sticker = new StickerCategory();
							sticker.setName(object.optString("name"));
							sticker.setIcon(object.optString("icon"));
							sticker.setUrlPrefix(object.optString("url_prefix"));

							JSONArray list = object.optJSONArray("list_img");
							if (list != null) {

								for (int j = 0; j < list.length(); j++) {
									sticker.getImages().add(list.getString(j));
								}
							}

							stickers.add(sticker);
						}
					}
					
					addCategoryViews();
					// With no categories, stickers.get(0) throws inside the try, so an empty reply
					// also ends in the error dialog.
					showCategory(0);

				} catch (Exception e) {

					showErrorDialog();
				}
			}
		});
	}
	
	private void initTitleBar(){
		leftButton = findViewById(R.id.btnLeft);
		
		titleView = findViewById(R.id.titleText);
		titleView.setText("Pick sticker");
		titleView.setVisibility(View.VISIBLE);
		
		leftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
	}
	
	private void showErrorDialog(){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(StickerActivity.this);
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
				
				// Retry sends the request again from the start.
				loadStickers();
			}
		});
		
		builder.show();
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_sticker);
		
		gridView = findViewById(R.id.gridView);
		categoryLayout = findViewById(R.id.caterory);
		
		stickers = new ArrayList<StickerCategory>();
		
		initTitleBar();
		loadStickers();
	}
	
	private void downloadSticker(FrameAdapter adapter, int position){
		
		// The URL is the category prefix plus the grid item's file name; FileNameUtils.getFileName
		// of that URL also names the saved file.
		final String url = adapter.getUrlPrefix()+adapter.getItem(position);
		new DownloadTask(this, new DownloadTask.DownloadCallback() {
			
			@Override
			public void onSuccess() {
				
				// The path is built here rather than reported by DownloadTask, so it only matches
				// if DownloadTask saves under ImageUtils.stickerDir with that name.
				String path = ImageUtils.stickerDir+File.separator+FileNameUtils.getFileName(url);
				setResult(RESULT_OK, new Intent().putExtra("idRes", path));
				finish();
			}
			
			@Override
			public void onFailure() {
				
				Toast.makeText(StickerActivity.this, "Download fail...", Toast.LENGTH_SHORT).show();
			}
		}, FileNameUtils.getFileName(url)).execute(url);
	}
}
