package com.zalleria.purchase.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;

import com.zalleria.localization.StringsFactory;
import com.zalleria.model.AppConfig;
import com.zalleria.strings.LocalizedStrings;
import com.zalleria.util.DialogUtils;
import com.zalleria.util.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

public final class ApkDownloadTask extends AsyncTask<Object, Integer, Boolean>
{

	private File apkFile;
	private Context context;
	private ProgressDialog progressDialog;
	private LocalizedStrings strings;

	public ApkDownloadTask(final Context context)
	{
		final File file;
		this.context = context;
		this.progressDialog = DialogUtils.createProgressDialog(this.context);
		file = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/download/");
		file.mkdirs();
		apkFile = new File(file, "msp.apk");
		this.strings = StringsFactory.forLocale(this.context.getResources().getConfiguration().locale);
	}

	private static  double getFreeSpaceMb(final Context context)
	{
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize;
		double megAvailable;
		blockSize = stat.getBlockSize();
		megAvailable = stat.getAvailableBlocks() * blockSize / (1024.0 * 1024.0);
		return megAvailable;
	}

	private Boolean downloadApk()
	{

		try
		{
			Looper.prepare();
		}
		catch (Exception e)
		{
			Logger.log("Error in Alipay Looper", e.getMessage());
		}

		try
		{
			String url = AppConfig.getInstance().alipayUpdateUrl;
			if (!url.equalsIgnoreCase(""))
			{
				Logger.log("Download URL", url);
				double megAvailable = getFreeSpaceMb(context);
				Logger.log("available mem", megAvailable + "");
				if (megAvailable > 0.4)
				{
					if (apkFile.exists())
					{
						apkFile.delete();
					}
					return downloadFile(url);
				}
				else
				{
					AppConfig.getInstance().lowStorage = true;
					if (apkFile.exists() && !DialogUtils.isPackageInstalled(context))
					{
						return true;
					}
					else
					{
						return false;
					}
				}
			}

		}
		catch (Exception e)
		{

			Logger.log(e.getMessage());
			e.printStackTrace();
		}
		return false;

	}

	private static Boolean downloadFile(final String fileURL)
	{

		try
		{

			URL url = new URL(fileURL);
			File downloadedApk = new File(Environment.getExternalStorageDirectory() + "/download/msp.apk");
			try (BufferedInputStream inputStream = new BufferedInputStream(url.openStream());
					FileOutputStream fout = new FileOutputStream(downloadedApk))
			{
				byte data[] = new byte[1024];
				int count;
				while ((count = inputStream.read(data, 0, 1024)) != -1)
				{
					fout.write(data, 0, count);
				}
			}
			Logger.log("<< PayCore >>", "Alipay Dowload finished");
			return true;
		}
		catch (Exception e)
		{
			try
			{
				Logger.log("Alipay download failed", e.getMessage() + " ");
			}
			catch (Exception ex)
			{
				Logger.log("Exception in download", ex.getMessage());
			}

			return false;
		}
	}

	@Override
	protected Boolean doInBackground(Object... params)
	{
		return downloadApk();
	}

	@Override
	protected void onPostExecute(final Boolean result)
	{
		progressDialog.dismiss();

		Logger.log("result", result.toString());
		if (result)
		{
			if (apkFile.exists())
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.parse("file://" + apkFile.getAbsolutePath()), "application/vnd.android.package-archive");
				((Activity) context).startActivity(intent);
			}
		}
		else
		{
			if (!DialogUtils.isPackageInstalled(context))
			{
				if (getFreeSpaceMb(context) > 0.4)
				{
					AlertDialog dialog = new AlertDialog.Builder(context).create();
					dialog.setMessage(strings.downloadFailedMessage());
					dialog.setButton(strings.getOkLabel(), new DownloadFailedListener(this));
					dialog.show();
				}
				else
				{
					AlertDialog dialog = new AlertDialog.Builder(context).create();
					dialog.setMessage(strings.lowStorageMessage());
					dialog.setButton(strings.getOkLabel(), new LowStorageListener(this));
					dialog.show();
				}
			}
		}
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		progressDialog.show();
	}
}
