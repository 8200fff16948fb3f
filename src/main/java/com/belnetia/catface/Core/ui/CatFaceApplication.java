/*
 * Application entry point that registers the message receiver and runs the startup, ad and app
 * setup helpers. It then creates the image directories that the screens read from and write to.
 */
package com.belnetia.catface.Core.ui;

import photokit.common.lib.util.AppSetup;
import photokit.common.lib.util.ImageUtils;

import com.belnetia.catface.reciever.MessageCenterReceiver;

import appkit.core.app.AdHelper;
import appkit.core.app.ReceiverHelper;

import support.startup.StartupHelper;

public class CatFaceApplication extends AdHelper {

	@Override
	protected void registerReceivers() {
		ReceiverHelper.register(this, MessageCenterReceiver.class);
	}
	
	@Override
	public void onCreate() {
		StartupHelper.init(getApplicationContext());
		
		super.onCreate();
		
		AppSetup.init(this);
		
		// StickerActivity builds sticker paths under stickerDir, ShareActivity reads photos from
		// saveDir and expects its wallpaper copy in workDir, so these directories have to exist
		// first.
		ImageUtils.createDir(ImageUtils.rootDir);
		ImageUtils.createDir(ImageUtils.stickerDir);
		ImageUtils.createDir(ImageUtils.workDir);
		ImageUtils.createDir(ImageUtils.saveDir);
	}
	
}
