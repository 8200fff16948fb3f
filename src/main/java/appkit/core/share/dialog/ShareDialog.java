/*
 * newInstance stores the share type and file path in the fragment arguments. onCreateDialog
 * queries the package manager once and shows the app labels in that same order. A tap builds an
 * explicit send intent for the matching entry.
 */
package appkit.core.share.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.util.List;

/**
 * Lists the apps that take an ACTION_SEND of the file's type and sends the file to the chosen
 * one through the app's FileProvider.
 */
public class ShareDialog extends DialogFragment {

	public enum ShareType {
		/**
		 * The only type; its MIME pattern is used both for the app query and for the intent that
		 * is sent.
		 */
		IMAGE("image/*");

		final String mimeType;

		ShareType(String mimeType) {
			this.mimeType = mimeType;
		}
	}

	public static ShareDialog newInstance(ShareType type, String path) {
		Bundle args = new Bundle();
		// Stored in the arguments rather than in fields because the system recreates a fragment
		// from its arguments after a configuration change. The enum goes in as a Serializable.
		args.putSerializable("type", type);
		args.putString("path", path);
		ShareDialog dialog = new ShareDialog();
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Context context = requireContext();
		final String mimeType = ((ShareType) requireArguments().getSerializable("type")).mimeType;
		final File file = new File(requireArguments().getString("path"));
		final PackageManager pm = context.getPackageManager();
		// labels[i] is built from apps.get(i), which is how the tapped index maps back to an app.
		// If no app matches, the dialog has a title and no items.
		final List<ResolveInfo> apps = pm.queryIntentActivities(new Intent(Intent.ACTION_SEND).setType(mimeType), 0);
		CharSequence[] labels = new CharSequence[apps.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = apps.get(i).loadLabel(pm);
		}
		return new AlertDialog.Builder(context)
				.setTitle("Share")
				.setItems(labels, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ResolveInfo app = apps.get(which);
						Intent send = new Intent(Intent.ACTION_SEND)
								.setType(mimeType)
								.setClassName(app.activityInfo.packageName, app.activityInfo.name)
								.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,
										context.getPackageName() + ".fileprovider", file))
								.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						// The intent names the exact activity with setClassName, so no system
						// chooser appears.
						context.startActivity(send);
					}
				})
				.create();
	}
}
