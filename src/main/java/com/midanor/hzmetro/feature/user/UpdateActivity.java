/*
 * Shows the installed version next to the one in the "version" extra, then downloads and installs
 * the new APK. Download asks for storage permission through AndPermission; granting it starts an
 * AsyncTask that streams the file to HZPubTrans/HZPubTrans.apk on external storage. Three panels
 * (before, updating, after) are switched as the task moves on, and success launches the package
 * installer. sdCardDir and fileLength are shared by the task and the connectivity receiver. When
 * mustUpdate is set, back and the left icon need a second press within two seconds, which exits
 * the whole app.
 */
package com.midanor.hzmetro.feature.user;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midanor.hzmetro.MetroApplication;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.base.AActivity;
import com.midanor.hzmetro.data.bean.VersionBean;
import com.midanor.hzmetro.util.Tools;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class UpdateActivity extends AActivity {

    private static final String TAG = "UpdateActivity";
    @BindView(R.id.iv_l)
    ImageView ivL;
    @BindView(R.id.iv_r)
    ImageView ivR;
    @BindView(R.id.tv_r)
    TextView tvR;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_newversion)
    TextView tvNewversion;
    @BindView(R.id.tv_oldversion)
    TextView tvOldversion;
    @BindView(R.id.tv_copyright)
    TextView tvCopyright;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.ll_before)
    LinearLayout llBefore;
    @BindView(R.id.btn_download)
    Button btnDownload;
    @BindView(R.id.iv_top)
    ImageView ivTop;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.ll_updating)
    LinearLayout llUpdating;
    @BindView(R.id.tv_bestNewVersion)
    TextView tvBestNewVersion;
    @BindView(R.id.btn_install)
    Button btnInstall;
    @BindView(R.id.ll_after)
    LinearLayout llAfter;

    private NetWorkChangeBroadcastReceiver netWorkChangeBroadcastReceiver;

    private VersionBean versionBean;
    /**
     * Stays false when no VersionBean was passed. It decides whether leaving this screen closes
     * only this activity or goes through exit().
     */
    private boolean mustUpdate;
    private MyDownloadAnsy myDownloadAnsy;
    /**
     * This is the target APK file itself, not a directory. startDown and the network receiver
     * assign it, and the download task writes to it.
     */
    private File sdCardDir;
    /**
     * Holds the Content-Length of the current download, or -1 when the server sends none. The
     * receiver compares it with the file size on disk to detect an incomplete download.
     */
    private int fileLength;
    private static final int REQUECT_CODE_SD = 125;
    private static final int APP_BACK = 1;
    /**
     * Static, so the "pressed once" state outlives this instance. It is cleared only by the
     * delayed APP_BACK message.
     */
    private static boolean isExit = false;
    private static final String NET_ERROR = "网络连接异常";
    private static final String DOWNLOADERROR = "下载失败,请重试";
    private static final String CLICK_INSTALL = "点击安装";

    private static final String DOUBLE_CLICK_EXIT = "再次点击返回键退出";

    /**
     * Created while the activity is built, so the delayed APP_BACK message is handled on that
     * thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == APP_BACK){
                isExit = false;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        ButterKnife.bind(this);
        tvTitle.setText(getString(R.string.update_app));
        ivR.setVisibility(View.INVISIBLE);
        llBefore.setVisibility(View.VISIBLE);
        llUpdating.setVisibility(View.GONE);
        llAfter.setVisibility(View.GONE);
        // Runs after binding, because it writes into the bound TextViews. getIntent().getExtras()
        // must be non-null here.
        resolveIntent();
        netWorkChangeBroadcastReceiver = new NetWorkChangeBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netWorkChangeBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Leaving it out would leak the receiver along
        // with this activity.
        unregisterReceiver(netWorkChangeBroadcastReceiver);
        // Only a task that is still running is cancelled. cancel(true) interrupts the worker, and
        // the read loop also checks isCancelled.
        if (myDownloadAnsy != null && !myDownloadAnsy.isCancelled() && myDownloadAnsy.getStatus() == AsyncTask.Status.RUNNING){
            myDownloadAnsy.cancel(true);
            myDownloadAnsy = null;
        }
    }

    private void resolveIntent() {
        versionBean = getIntent().getExtras().getParcelable("version");
        tvOldversion.setText(new StringBuilder().append("您当前版本为").append(getVersion()).toString());
        if (versionBean != null){
            tvNewversion.setText(new StringBuilder().append("最新版本").append(versionBean.getVersion()).toString());
            mustUpdate = versionBean.isMustUpdate();
        }
    }

    @Override
    public void onBackPressed() {
        if (mustUpdate){
            exit();
        }else {
            super.onBackPressed();
        }
    }

    /**
     * The first press sets isExit, shows a hint and posts APP_BACK for 2000 ms later. A second
     * press before then calls exitApp. For example, presses at t=0 and t=1500 ms exit the app,
     * while a second press at t=2500 ms only shows the hint again.
     */
    private void exit() {
        if (!isExit){
            isExit = true;
            Toast.makeText(getApplicationContext(),DOUBLE_CLICK_EXIT,Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(APP_BACK,2000);
        }else {
            MetroApplication.getInstance().exitApp();
        }
    }

    /**
     * 将下载的内容写入文件中
     */
    public class MyDownloadAnsy extends AsyncTask<String, Integer, Integer>{

        /**
         * Last percentage shown. Starting at -1 guarantees the first published value, even 0, is
         * applied.
         */
        private int oldValues = -1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            llBefore.setVisibility(View.GONE);
            llUpdating.setVisibility(View.VISIBLE);
            llAfter.setVisibility(View.GONE);
            progressBar.setProgress(0);
            tvProgress.setText(Tools.updatePercent(0));
        }

        @Override
        protected Integer doInBackground(String... strings) {
            HttpURLConnection connection = null;
            InputStream inputStream = null;
            OutputStream outputStream = null;

            boolean downSuccess = false;

            try {
                URL url = new URL(strings[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(10000);

                // Any status other than 200 skips the download. The panels must be reset through
                // runOnUiThread because this method runs on a worker thread.
                if (connection.getResponseCode() == 200){
                    fileLength = connection.getContentLength();

                    inputStream = connection.getInputStream();
                    // Opening a FileOutputStream truncates any earlier partial file at that path.
                    outputStream = new FileOutputStream(sdCardDir);

                    byte[] bytes = new byte[1024 * 1024];
                    int len;
                    long total = 0;

                    // Reads 1 MiB chunks until end of stream or cancellation; a cancel takes
                    // effect only after the current read returns.
                    while (((len = inputStream.read(bytes)) != -1) && !isCancelled()){
                        total += len;
                        if (fileLength > 0){
                            // The product is taken in long arithmetic so total * 100 cannot
                            // overflow int. For example, 5,242,880 of 20,971,520 bytes gives
                            // 524,288,000 / 20,971,520 = 25.
                            publishProgress((int) (total * 100 / fileLength));
                        }
                        outputStream.write(bytes,0,len);
                    }
                    // With a known length, success requires exactly that many bytes. With an
                    // unknown length (-1), any run that was not cancelled counts as success.
                    if ((fileLength < 0 && !isCancelled()) || total == fileLength){
                        downSuccess = true;
                    }
                }else {
                    showToast(NET_ERROR);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            llBefore.setVisibility(View.VISIBLE);
                            llUpdating.setVisibility(View.GONE);
                            llAfter.setVisibility(View.GONE);
                        }
                    });
                }
            } catch (MalformedURLException e) {
                Log.e(TAG, "MalformedURLException");
            }catch (IOException e){
                Log.e(TAG, "IOException");
            }finally {
                if (inputStream != null){
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Log.e(TAG, "IOException");
                    }
                }
                if (outputStream != null){
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        Log.e(TAG, "IOException");
                    }
                }
                if (connection != null){
                    connection.disconnect();
                }
            }
            return downSuccess ? 1 : 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // On success, switches to the after panel and immediately opens the installer. The
            // install button lets the user reopen it.
            if (result == 1){
                llBefore.setVisibility(View.GONE);
                llUpdating.setVisibility(View.GONE);
                llAfter.setVisibility(View.VISIBLE);

                tvBestNewVersion.setText(new StringBuilder().append("您当前有最新版本 ").append(versionBean.getVersion()).toString());
                btnInstall.setText(CLICK_INSTALL);
                installApk();
            }else {
                showToast(DOWNLOADERROR);
                llBefore.setVisibility(View.VISIBLE);
                llUpdating.setVisibility(View.GONE);
                llAfter.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Progress that arrives after a cancel is dropped. Repeated percentages are skipped,
            // so the views only change when the integer percent moves.
            if (isCancelled()){
                return;
            }
            int newValue = values[0];
            if (newValue != oldValues){
                oldValues = newValue;
                progressBar.setProgress(newValue);
                tvProgress.setText(Tools.updatePercent(newValue));
            }
        }
    }

    private void startDown() {
        // Returns null when storage is not mounted. In that case, or with no network, the download
        // does not start.
        sdCardDir = createSDCardDir("HZPubTrans.apk");
        progressBar.setProgress(0);
        if (sdCardDir != null && Tools.isNetworkAvailable(this)){
            myDownloadAnsy = new MyDownloadAnsy();
            myDownloadAnsy.execute(versionBean.getDownloadUrl());
        }else {
            showToast(getString(R.string.nonet_tip));
        }
    }

    /**
     * 在SD 中创建文件
     */
    public File createSDCardDir(String fileName) {
        // Builds the path <external storage>/HZPubTrans/<fileName> and creates the folder if it is
        // missing. The file itself is not created here. Returns null and shows a toast when
        // external storage is not mounted.
        File file = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
            String pathName = Environment.getExternalStorageDirectory().getPath() + File.separator + "HZPubTrans";
            File path = new File(pathName);
            if (!path.exists()){
                path.mkdirs();
            }
            file = new File(path + File.separator + fileName);
            System.out.println(pathName);
        }else {
            showToast("请检查SD卡");
        }
        return file;
    }

    /**
     * 获取版本的名字
     */
    @Override
    public String getVersion() {
        // Any exception while looking up the package info falls back to the "not found" text
        // instead of throwing.
        try {
            MetroApplication application = MetroApplication.getInstance();
            PackageManager packageManager = application.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(),0);
            return packageInfo.versionName;
        }catch (Exception e){
            Log.e(TAG, "Not found the version number");
        }
        return "未发现版本号";
    }

    @OnClick({R.id.iv_l, R.id.btn_install, R.id.btn_download})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_l:
                // Mirrors onBackPressed, so the left icon follows the same mustUpdate rule as the
                // back key.
                if (!mustUpdate){
                    finish();
                }else {
                    exit();
                }
                break;
            case R.id.btn_download:
                checkSDPermission();
                break;
            case R.id.btn_install:
                installApk();
                break;
            default:
                break;
        }
    }

    /**
     * 安装的方法
     */
    public void installApk() {
        // Derives the same fixed path that startDown writes to, so it installs whatever file is
        // currently there.
        File file = createSDCardDir("HZPubTrans.apk");
        if (file != null){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Up to Android M a raw file URI is allowed. From N on, the file must be shared
            // through a FileProvider whose authority is the package name plus
            // ".new.ApkFileProvider", along with a read grant.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            } else {
                //7.0以上使用FileProvider
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName()+".new.ApkFileProvider", file), "application/vnd.android.package-archive");
            }
            startActivity(intent);
        }

    }

    private void checkSDPermission() {
        // The result comes back through onRequestPermissionsResult. AndPermission then calls the
        // method annotated with the matching request code 125.
        AndPermission.with(this)
                .requestCode(REQUECT_CODE_SD)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .send();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Without this forwarding, neither getSDYes nor getSDNo would ever run.
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionYes(REQUECT_CODE_SD)
    private void getSDYes(List<String> grantedPermissions) {
        startDown();
    }

    @PermissionNo(REQUECT_CODE_SD)
    private void getSDNo(List<String> deniedPermissions) {
        // Shown when storage permission is denied. It cannot be dismissed by tapping outside, and
        // its positive button opens this app's system settings page.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.friendly_reminder))
                .setMessage(getString(R.string.no_sd_permission))
                .setPositiveButton(getString(R.string.go_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package",getPackageName(),null));
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * 网络广播接收器
     */
    public class NetWorkChangeBroadcastReceiver extends BroadcastReceiver{
        /**
         * Any connected network makes this return at once. Otherwise, if a partial APK exists
         * whose size differs from fileLength, the screen goes back to the before panel and the
         * download button shows the retry text. For example, 5,000,000 bytes on disk against a
         * fileLength of 20,971,520 triggers the reset.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null){
                NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
                for (int i = 0;i < networkInfos.length;i ++){
                    NetworkInfo.State state = networkInfos[i].getState();
                    if (NetworkInfo.State.CONNECTED == state){
                        return;
                    }
                }
            }
            // Reassigns the shared sdCardDir to the same fixed path before its size is checked.
            sdCardDir = createSDCardDir("HZPubTrans.apk");
            if (sdCardDir != null && sdCardDir.exists() && sdCardDir.length() != fileLength){
                llBefore.setVisibility(View.VISIBLE);
                llUpdating.setVisibility(View.GONE);
                llAfter.setVisibility(View.GONE);
                btnDownload.setText(DOWNLOADERROR);
            }
        }
    }

}
