/*
 * Starts a forced PgyUpdateManager check when clicked, then closes the prompt dialog. All three
 * outcomes of the check (update found, no update, check failed) download the apk from the
 * downloadUrl given to the constructor. The download listener shows progress and failure toasts
 * and hands a finished file to the installer.
 */
package com.solderia.newfresh

import android.app.Dialog
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.Toast
import com.pgyersdk.update.DownloadFileListener
import com.pgyersdk.update.PgyUpdateManager
import com.pgyersdk.update.UpdateManagerListener
import com.pgyersdk.update.javabean.AppBean

class UpdateClickListener(private val activity: NewMainActivity, private val downloadUrl: String, private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(view: View?) {
        PgyUpdateManager.Builder()
                .setForced(true)                //设置是否强制提示更新
                .setUserCanRetry(false)         //失败后是否提示重新下载
                .setDeleteHistroyApk(true)     // 检查更新前是否删除本地历史 Apk
                .setUpdateManagerListener(UpdateListener())
                .setDownloadFileListener(DownloadListener())
                .register()
        // The dialog is dismissed right after register, without waiting for the check to report
        // back.
        dialog.dismiss()
    }

    internal inner class UpdateListener : UpdateManagerListener {

        override fun onUpdateAvailable(appBean: AppBean?) {

            Log.d("pgyer", "there is new version can update" +
                    "new versionCode is " + downloadUrl)
            // The apk comes from the downloadUrl passed to the constructor; appBean is not read.
            PgyUpdateManager.downLoadApk(downloadUrl)
        }

        override fun checkUpdateFailed(e: Exception?) {

            // 更新检测失败
            PgyUpdateManager.downLoadApk(downloadUrl)

        }

        override fun onNoUpdateAvailable() {

            // 没有更新是回调此方法
            PgyUpdateManager.downLoadApk(downloadUrl)

        }
    }

    internal inner class DownloadListener : DownloadFileListener {
        override fun downloadFailed() {
            // 下载失败
            Log.e("pgyer", "download apk failed")
            Toast.makeText(activity, "升级失败", Toast.LENGTH_SHORT).show()

        }

        override fun downloadSuccessful(uri: Uri?) {
            // Logs under the same tag as downloadFailed.
            Log.e("pgyer", "download apk failed")

            // 使用蒲公英提供的安装方法提示用户 安装apk

            PgyUpdateManager.installApk(uri)

        }

        override fun onProgressUpdate(vararg progress: Int?) {
            // Only the first progress value is shown, as a percentage, with a new toast on every
            // progress callback.
            activity.ToastMessage("","下载中。。。已下载" + progress[0].toString() + "%")
            Log.e("pgyer", "update download apk progress" + progress.get(0).toString())

        }
    }


}
