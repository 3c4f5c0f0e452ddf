/*
 * Asks the user to update, downloads a package file over HTTP into external storage, and opens it
 * with the system package installer. startUpdate checks storage and shows the prompt. Confirming
 * creates the progress dialog and starts a worker thread that streams the file to appDir/appName;
 * on success down posts update to the handler, and on failure downError is posted instead. The
 * volatile cancel flag, set when the progress dialog is cancelled, is checked by the copy loop and
 * each later step. Versions set before startUpdate only change the prompt text.
 */
package com.zentalix.zb.auto_update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import com.zentalix.zb.defaulted.constant.COMMON_CONSTANT;
import com.zentalix.zb.util.LogUtil;
import com.zentalix.zb.util.PhoneUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AutoUpdate {
	private Context context;
	/**
	 * new Handler() binds to the Looper of the constructing thread, so AutoUpdate must be built on
	 * the UI thread for the posted dialog and install steps to run there.
	 */
	private Handler handler = new Handler();
	private String appName;
	private String appDir;// 所在应用程序目录
	private ProgressDialog pBar;
	/**
	 * -1 means unset; the prompt shows both version lines only when both are above 0.
	 */
	private int oldVersion = -1;// 应用当前版本
	private int newVersion = -1;// 应用服务版本

	/**
	 * Nothing sets this back to false, so once the progress dialog is cancelled this instance
	 * never completes an update.
	 */
	private volatile boolean cancel = false;

	private String downloadUrl;

	public AutoUpdate(Context context, String downloadUrl, String appPath) {
		this.context = context;
		this.downloadUrl = downloadUrl;
		if (appPath == null) {
			throw new RuntimeException("appPath is null");
		}
		// Splits at the last slash: "/app/update.apk" gives appDir "/app" and appName
		// "update.apk", and a path with no slash gives an empty appDir. appDir is appended
		// straight onto the external storage path, so it needs its own leading slash.
		if (appPath.indexOf("/") == -1) {
			this.appName = appPath;
			this.appDir = "";
		} else {
			this.appDir = appPath.substring(0, appPath.lastIndexOf("/"));
			this.appName = appPath.substring(
					appPath.lastIndexOf("/") + 1, appPath.length());
		}
	}

	public void startUpdate() {
		try {
			// Without usable storage there is nowhere to save, so only an information dialog
			// appears and nothing is downloaded.
			if (!PhoneUtil.sdOk()) {// 如果外部存储空间不可用
				LogUtil.info(this.getClass(), "外部SD卡没有准备.停止升级");
				Dialog sdCardDialog = new AlertDialog.Builder(this.context).setTitle(
						"升级停止").setMessage(
								"本软件有新版本,由于您设备的SD卡没有准备好,无法完成升级!").setPositiveButton(
										"确定", new android.content.DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												try {
													dialog.dismiss();
												} catch (Exception e) {
												}
											}
										}).create();
								try {
									sdCardDialog.show();
								} catch (Exception e) {
								}
				return;
			} else {
				try {
					getUpdateDialog().show();
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Dialog getUpdateDialog() throws Exception {
		String more = "";
		if (getNewVersion() >0 && oldVersion > 0) {
			more = "\n现版本号:" + getOldVersion() + "\n新版本号:"
					+ getNewVersion();
		}
		return new AlertDialog.Builder(context).setTitle("软件升级")
				.setMessage("检测到应用有新版本,请及时升级！" + more).setPositiveButton(
						"确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// pBar is assigned only on this click; downFile and the later
								// steps use it and assume it is set.
								pBar = new ProgressDialog(context);
								pBar.setTitle("正在下载");
								pBar.setMessage("正在为您下载最新版应用");
								pBar.setCancelable(true);
								pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								pBar.setOnCancelListener(new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										cancel = true;
									}
								});
								downFile(downloadUrl);// 提交更新
							}
						}).setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										try {
											dialog.dismiss();
										} catch (Exception e) {
										}
									}
								}).create();
	}

	/***************************************************************************
	 * 下载文件
	 **************************************************************************/
	private void downFile(final String path) {
		try {
			pBar.show();
		} catch (Exception e) {
		}
		try {
			new Thread() {

				public void run() {
					try {
						LogUtil.info(this.getClass(),path);
						URL url = new URL(path);
						HttpURLConnection conn = (HttpURLConnection) url
								.openConnection();
						// Only the connect timeout is set; HttpURLConnection's default read
						// timeout of 0 lets a stalled transfer wait without limit.
						conn.setConnectTimeout(COMMON_CONSTANT.HTTP_CONN_TIME_OUT);
						conn.setRequestProperty("Connection", "Keep-Alive");
						conn.connect();
						if (HttpURLConnection.HTTP_OK == conn
								.getResponseCode()) {
							// getContentLength returns -1 when the server sends no length, and
							// that value is passed to setMax unchanged.
							int fsize = conn.getContentLength();
							pBar.setMax(fsize);
							LogUtil.info(this.getClass(),
									"conn.getContentLength()"
											+ conn.getContentLength());
							InputStream is = conn.getInputStream();
							String root = Environment
									.getExternalStorageDirectory()
									+ appDir;
							File rootdir = new File(root);
							// A failed mkdirs is ignored here; the FileOutputStream below then
							// throws, and the catch shows the error dialog.
							if (!rootdir.exists()) {
								try {
									rootdir.mkdirs();
								} catch (Exception e) {
								}
							}
							LogUtil.info(this.getClass(),root);
							File file = new File(root, appName);
							FileOutputStream fos = new FileOutputStream(file);
							BufferedInputStream bis = new BufferedInputStream(
									is);
							byte[] buffer = new byte[1024];
							int len;
							int total = 0;
							// Each read returns up to 1024 bytes and total grows by that count:
							// reads of 1024, 1024 and 452 set progress to 1024, 2048 and 2500.
							while ((len = bis.read(buffer)) != -1) {
								fos.write(buffer, 0, len);
								total += len;
								// On cancel the chunk just read has already been written, so a
								// partial file stays on disk; the streams are closed before
								// leaving the loop.
								if (!cancel) {
									pBar.setProgress(total);
								} else {
									try {
										fos.close();
										bis.close();
										is.close();
									} catch (Exception e) {
									}
									break;
								}
							}
							// After a cancel these closes run a second time on streams that are
							// already closed, and down then returns without installing because
							// cancel is set.
							fos.close();
							bis.close();
							is.close();
							down();
						} else {
							// Any status other than 200 goes through the same catch as network and
							// file errors.
							throw new RuntimeException("下载文件出错");
						}
					} catch (Throwable e) {
						e.printStackTrace();
						// the error dialog has to be built on the UI thread
						handler.post(new Runnable() {
							public void run() {
								downError();
							}
						});
					}
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***************************************************************************
	 * 下载出错
	 **************************************************************************/
	private void downError() {
		// Runs on the handler thread, reached from the download's catch or from update; a
		// cancelled download ends with no error dialog.
		try {
			if (!cancel) {
				if (pBar.isShowing())
					pBar.cancel();
				Dialog dialog = new AlertDialog.Builder(context).setTitle(
						"升级失败").setMessage("下载文件出错,无法完成更新!").setPositiveButton(
								"确定", new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										try {
											dialog.dismiss();
										} catch (Exception e) {
										}
									}
								}).create();
				try {
					dialog.show();
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***************************************************************************
	 * 下载完毕
	 **************************************************************************/
	private void down() {
		try {
			if (!cancel) {
				// Posted so that dismissing the progress dialog and starting the installer happen
				// on the handler thread, not the download thread.
				handler.post(new Runnable() {
					public void run() {
						if (pBar.isShowing()) {
							pBar.cancel();
						}
						update();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***************************************************************************
	 * 安装程序
	 **************************************************************************/
	private void update() {
		try {
			if (!cancel) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				// Rebuilds the path downFile wrote: the external storage path plus appDir, then a
				// slash and appName.
				String root = Environment.getExternalStorageDirectory() + appDir;
				intent.setDataAndType(Uri.fromFile(new File(root + "/"
						+ appName)), "application/vnd.android.package-archive");
				context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Already on the handler thread here, so the error dialog is shown directly.
			downError();
		}
	}

	/***************************************************************************
	 * getter/setter
	 **************************************************************************/
	public int getOldVersion() {
		return oldVersion;
	}

	public void setOldVersion(int oldVersion) {
		this.oldVersion = oldVersion;
	}

	public int getNewVersion() {
		return newVersion;
	}
	public void setNewVersion(int newVersion) {
		this.newVersion = newVersion;
	}
}
