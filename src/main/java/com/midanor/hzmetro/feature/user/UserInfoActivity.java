/*
 * Shows the signed-in user's profile and lets the user change name, phone, password or avatar, or
 * log out. Cached MySharedPreference values fill the screen on each resume, and a fetch through
 * the view model then overwrites them; a BadTokenException from that fetch or from an avatar
 * upload clears the token and opens LoginActivity. Changing the avatar is a chain of activity
 * results: a camera shot or gallery pick goes to a crop activity, the cropped JPEG in app-specific
 * storage is uploaded, and the profile is fetched again. All subscriptions share one
 * CompositeDisposable, which onDestroy clears.
 */
package com.midanor.hzmetro.feature.user;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beiing.roundimage.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.base.AActivity;
import com.midanor.hzmetro.data.BadTokenException;
import com.midanor.hzmetro.data.bean.UserInfoBean;
import com.midanor.hzmetro.dialog.MyDialog;
import com.midanor.hzmetro.dialog.MyDialogOnClick;
import com.midanor.hzmetro.metro.inside.manager.PayManager;
import com.midanor.hzmetro.metro.intercon.core.InterCommApi;
import com.midanor.hzmetro.metro.unionpay.UnionPayUtilsKt;
import com.midanor.hzmetro.metro.wenzhou.utils.WenZhouTools;
import com.midanor.hzmetro.util.MySharedPreference;
import com.midanor.hzmetro.util.Tools;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.subscribers.DisposableSubscriber;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class UserInfoActivity extends AActivity {

    EditInfoViewModel mViewModel;
    /**
     * Holds every running subscription so onDestroy can cancel them all at once.
     */
    CompositeDisposable mDisposable;
    public final static String IMAGE_UNSPECIFIED = "image/*";
    /**
     * The three request codes let onActivityResult tell a camera shot, a gallery pick and a crop
     * apart; each must stay distinct.
     */
    public final static int REQUEST_CODE_CAPTURE = 10;
    public final static int REQUEST_CODE_SELECT_ALBUM = 11;
    public final static int REQUEST_CODE_CROP = 12;
    /**
     * These fields are filled by ButterKnife.bind in onCreate and must not be touched before it
     * runs.
     */
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.round_imageview)
    CircleImageView roundImageview;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_infor);
        // Binding has to come after setContentView, because the views it looks up exist only once
        // the layout is set.
        ButterKnife.bind(this);
        mViewModel = ViewModelProviders.of(this).get(EditInfoViewModel.class);
        mDisposable = new CompositeDisposable();
        tvTitle.setText(getString(R.string.personal_profile));
    }

    /**
     * Runs on every return to the screen, so values changed in the edit-name or edit-phone screens
     * appear here again. The cached values are shown at once, then getUserInfo replaces them when
     * the server answers.
     */
    @Override
    public void onResume() {
        tvName.setText(MySharedPreference.get("name", "", getApplicationContext()));
        tvPhone.setText(MySharedPreference.get("userName", "", getApplicationContext()));
        Glide.with(this).load(MySharedPreference.get("photo", "", getApplicationContext())).into(roundImageview);
        getUserInfo();
        super.onResume();
    }

    /**
     * Each call adds a new subscription to mDisposable; onNext overwrites the name, phone and
     * avatar with the fetched values.
     */
    private void getUserInfo() {
        mDisposable.add(mViewModel.getUserInfo()
                .subscribeWith(new DisposableSubscriber<UserInfoBean>() {
                    @Override
                    public void onNext(UserInfoBean userInfoBean) {
                        tvName.setText(userInfoBean.getNickName());
                        tvPhone.setText(userInfoBean.getUserName());
                        int image_size_width;
                        image_size_width = Tools.dp2px(UserInfoActivity.this, 52);

                        // The avatar is resized to a 52dp square and centre-cropped; the
                        // placeholder shows until the image loads, which covers an empty or failed
                        // avatar URL.
                        RequestOptions mOps = new RequestOptions()
                                .override(image_size_width, image_size_width)
                                .centerCrop()
                                .placeholder(R.mipmap.weidenglu_touxiang);
                        Glide.with(UserInfoActivity.this).load(userInfoBean.getAvatar()).apply(mOps).into(roundImageview);

                    }

                    @Override
                    public void onError(Throwable t) {
                        // An expired or rejected token is cleared together with the index state,
                        // and the user is sent to log in; this screen is finished so Back does not
                        // return to a profile with no session. Any other error only shows its
                        // message.
                        if (t instanceof BadTokenException) {
                            mViewModel.clearToken();
                            mViewModel.resetIndex();
                            startActivity(new Intent(UserInfoActivity.this, LoginActivity.class));
                            finish();
                        } else {
                            Toast.makeText(UserInfoActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    @OnClick({R.id.ll_edit_phone, R.id.ll_edit_name, R.id.ll_edit_pass, R.id.round_imageview, R.id.tv_exit})
    public void onClick(View view) {
        // One handler serves all five bound views, so the branch is chosen by view id.
        int i = view.getId();
        if (i == R.id.round_imageview) {
            showPopupWindow();

        } else if (i == R.id.ll_edit_name) {
            startActivity(new Intent(getApplicationContext(), EditNameActivity.class));
        } else if (i == R.id.ll_edit_phone) {
            startActivity(new Intent(getApplicationContext(), EditPhoneActivity.class));
        } else if (i == R.id.ll_edit_pass) {
            startActivity(new Intent(getApplicationContext(), EditPassActivity.class));
        } else if (i == R.id.tv_exit) {
            // Only the confirm button logs out; the cancel callback does nothing and leaves the
            // dialog to close.
            new MyDialog(activity, -1, "提示", "是否确定退出！", new MyDialogOnClick() {

                @Override
                public void sureOnClick(View v) {
                    // uid and userid are read before userid is blanked below, so unregister still
                    // receives the stored values.
                    String uid = MySharedPreference.get("uid", "");
                    String userid = MySharedPreference.get("userid", "");
                    UnionPayUtilsKt.unregister(UserInfoActivity.this, uid, userid);

                    MySharedPreference.save("userid", "", getApplicationContext());
                    // Unlike the other keys, which are blanked, ishuan is set to "1".
                    MySharedPreference.save("ishuan", "1", getApplicationContext());
                    MySharedPreference.save("Historystartid", "", getApplicationContext());
                    MySharedPreference.save("ccm_open_id", "", getApplicationContext());
                    MySharedPreference.save("ykt_card_id", "", getApplicationContext());
                    MySharedPreference.save("lastCardClick", "", getApplicationContext());
                    // Local session state is torn down after the stored keys are cleared, and the
                    // activity then finishes without opening another screen.
                    InterCommApi.getInstance().unInit();


                    PayManager.loginout();
                    WenZhouTools.clearUidSP();

                    finish();
                }

                @Override
                public void cancleOnClick(View v) {
                }
            }).show();
        }
    }

    /**
     * 判断是否存在外部存储
     */
    public boolean isExternalStorageWritable() {
        // Only MEDIA_MOUNTED counts as writable; a read-only mount or missing storage returns
        // false.
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * The name is fixed, so each new camera shot overwrites the last temporary image in the app's
     * pictures directory.
     */
    private File getTempPic() {
        // 拍照时返回的图片名称
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "");
        return new File(file, "temp_avatar.jpg");
    }

    /**
     * The crop activity writes its output to this fixed file, and the REQUEST_CODE_CROP result
     * reads it back from the same path.
     */
    private File getCropPic() {
        // 裁剪后的图片
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "");
        return new File(file, "temp_avatar_crop.jpg");
    }

    /**
     * Created once on first use and reused after that; its buttons close it when they start an
     * action.
     */
    PopupWindow pop_photo;

    /**
     * 弹出popwindow
     */
    private void showPopupWindow() {
        if (pop_photo == null) {
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View inflate = inflater.inflate(R.layout.pop_photo, null);
            //generate popwindow view
            pop_photo = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            inflate.findViewById(R.id.take).setOnClickListener(take -> {

                // A camera shot needs this storage, so without it the user only sees a toast.
                if (!isExternalStorageWritable()) {
                    Toast.makeText(UserInfoActivity.this, "外部存储空间不可用", Toast.LENGTH_SHORT).show();
                    return;
                }

                // If camera permission is missing, only the request is made and the popup stays
                // open; the user has to tap take again once the permission is granted.
                if (ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 0);
                } else {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File file = getTempPic();
                    // Up to API 23 a plain file Uri is handed to the camera app. Newer versions
                    // get a FileProvider content Uri with a read grant instead, because they
                    // reject file Uris passed to other apps.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    } else {
                        Uri imgUri = FileProvider.getUriForFile(getApplicationContext(),
                                getPackageName() + ".new.ApkFileProvider", file);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
                    }
                    startActivityForResult(intent, REQUEST_CODE_CAPTURE);

                    pop_photo.dismiss();
                }

            });

            inflate.findViewById(R.id.get).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType(IMAGE_UNSPECIFIED);
                    startActivityForResult(intent, REQUEST_CODE_SELECT_ALBUM);

                    pop_photo.dismiss();
                }
            });

            inflate.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop_photo.dismiss();
                }
            });
        }
        // Shown full-screen, centred in the window that holds the avatar view.
        pop_photo.showAtLocation(roundImageview, Gravity.CENTER, 0, 0);
    }

    public Uri getImageContentUri(File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = this.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return this.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 结果码不等于取消时候
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_CANCELED goes on, including RESULT_OK and custom codes.
        if (resultCode != Activity.RESULT_CANCELED) {

            switch (requestCode) {
                case REQUEST_CODE_CAPTURE:
                    File file = getTempPic();

                    Uri imgUri;
                    // Same API split as when the camera was launched; on newer versions the Uri
                    // comes from MediaStore and is null if the temp file does not exist.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                        imgUri = Uri.fromFile(file);
                    } else {
                        imgUri = getImageContentUri(file);
                    }
                    startPhotoZoom(imgUri);
                    break;

                case REQUEST_CODE_SELECT_ALBUM:
                    // A cancelled or empty pick may return no data, and then no crop is started.
                    if (data != null) {
                        Uri uri = data.getData();
                        startPhotoZoom(uri);
                    }
                    break;

                case REQUEST_CODE_CROP:       //裁剪返回
                    File cropFile = getCropPic();
                    // The bitmap is decoded only to confirm the crop file holds a readable image;
                    // the upload then sends the file itself.
                    Bitmap bitmap = BitmapFactory.decodeFile(cropFile.getAbsolutePath());
                    if (bitmap != null) {
                        modifyPhoto(cropFile);
                    } else {
                        Toast.makeText(this, "获取剪切图片失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    /**
     * Asks a crop activity for a 1:1 crop scaled to 200x200 and saved as JPEG to the crop file.
     * Because return-data is false, the result comes back through that file and not through the
     * intent. Any exception, such as no activity handling the crop action, is only printed, and
     * then no result arrives.
     */
    public void startPhotoZoom(Uri uri) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
            // 设置裁剪
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("output", Uri.fromFile(getCropPic()));
            intent.putExtra("noFaceDetection", true); // no face detection
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            intent.putExtra("return-data", false);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivityForResult(intent, REQUEST_CODE_CROP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a JPEG at quality 70; a null bitmap writes nothing.
     */
    private void savePicToSdcard(Bitmap bitmap, File file) {
        if (bitmap != null) {
            try {
                OutputStream os = new FileOutputStream(file);

                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, os);
                os.flush();
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The progress dialog is closed on both success and error; on success the profile is fetched
     * again so the new avatar URL is shown.
     */
    private void modifyPhoto(File file) {
        showProgressDialog();
        mDisposable.add(mViewModel.modifyAvatar(file)
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        dismissProgressDialog();
                        getUserInfo();
                    }

                    @Override
                    public void onError(Throwable t) {
                        dismissProgressDialog();
                        if (t instanceof BadTokenException) {
                            mViewModel.clearToken();
                            mViewModel.resetIndex();
                            Intent intent = new Intent(UserInfoActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(UserInfoActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing disposes any fetch or upload still running, so their callbacks cannot update
        // views of a destroyed activity.
        mDisposable.clear();
    }

}
