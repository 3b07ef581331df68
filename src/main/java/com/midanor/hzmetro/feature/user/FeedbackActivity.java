/*
 * Collects a feedback message, an optional contact phone and up to three photos, then sends them
 * in one request through UserViewModel.feedback. onCreate binds the views, records the device
 * model, OS release and app version, and builds the photo grid in setImages. The grid's adapter
 * calls back into the activity for its cell count, for drawing each cell and for taps. Photos
 * enter the shared arrayList from the camera result in onActivityResult or from the gallery picker
 * callback, and leave it through a cell's delete icon; every change is followed by
 * notifyDataSetChanged. Tapping the title-bar submit view validates the input, and isTi blocks a
 * second submission until the first finishes.
 */
package com.midanor.hzmetro.feature.user;

import android.Manifest;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.activity.mine.adapter.FeedbackAdapter;
import com.midanor.hzmetro.activity.yixsCom.YiAdapterListener;
import com.midanor.hzmetro.base.AActivity;
import com.midanor.hzmetro.util.MySharedPreference;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableCompletableObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends AActivity {
    UserViewModel mViewModel;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_r)
    TextView tvR;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.et_phone)
    EditText etPhone;
    FeedbackAdapter adapter;


    @BindView(R.id.recylerView)
    RecyclerView recylerView;

    @BindView(R.id.lay_phone)
    LinearLayout lay_phone;

    Disposable mDisposable;

    /**
     * Set to true when a submission starts and reset in both outcome callbacks of feedback();
     * onClick won't start another submission while it is true.
     */
    boolean isTi=false;

    /**
     * Request code for the camera intent, matched again in onActivityResult.
     */
    public static final int REQUEST_CODE_CAPTURE = 10;


    /**
     * Chosen photos in display order; the grid drops its add cell once this holds three entries.
     */
    ArrayList<PhotoInfo> arrayList = new ArrayList<>();
    private PopupWindow pop_photo;

    /**
     * These three are filled in onCreate and put in front of the feedback text in feedback().
     */
    String version="";
    String MobileDevices="";
    String AndroidEdition="";




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        mViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        tvTitle.setText(getString(R.string.feedback));
        tvR.setText(getString(R.string.submit));
        tvR.setVisibility(View.VISIBLE);

        MobileDevices = android.os.Build.MODEL;
        AndroidEdition = android.os.Build.VERSION.RELEASE;



        // With no stored user id the contact phone row is shown, and onClick then requires a phone
        // number; otherwise the row is hidden and the phone is not checked.
        String userid = MySharedPreference.get( "userid", "", getApplicationContext());
        if (userid.equals("")){
            lay_phone.setVisibility(View.VISIBLE);
        }else {
            lay_phone.setVisibility(View.GONE);
        }

        // If the package lookup throws, version stays empty and feedback can still be sent without
        // it.
        try {
            version = getVersionName();
        } catch (Exception e) {
            e.printStackTrace();
        }


        setImages();

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against the 800-character limit that onClick enforces,
                // e.g. 12 characters display as 12/800字.
                tvNum.setText(s.length() + "/800字");
            }
        });
    }

    /**
     * Lays the photo grid out three columns wide and connects the adapter to arrayList through the
     * listener callbacks.
     */
    void setImages() {
        recylerView.setLayoutManager(new GridLayoutManager(activity, 3));
        adapter = new FeedbackAdapter(this, new YiAdapterListener() {
            @Override
            public int getNumber() {
                // Adds one cell for the add button while fewer than three photos are held: 2
                // photos give 3 cells, and 3 photos give 3 cells with no add cell.
                int ite = 0;
                if (arrayList.size() == 3) {
                    ite = 0;
                } else {
                    ite = 1;
                }
                return arrayList.size() + ite;
            }

            @Override
            public void onClick(int num) {
                // Without camera permission this only asks for it and returns, so the user has to
                // tap again after granting it before the popup opens.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 0);
                    return;
                }
                showPopupWindow(num);
            }

            @Override
            public void onShow(int position, Object hold) {
                FeedbackAdapter.HoldViewFeedback holdViewFeedback = (FeedbackAdapter.HoldViewFeedback) hold;
                // A position past the end of arrayList is the add cell, which shows the add icon
                // and hides the delete icon.
                if (position + 1 > arrayList.size()) {
                    holdViewFeedback.image_logo.setImageResource(R.mipmap.yijianfankuai_tianjia);
                    holdViewFeedback.image_del.setVisibility(View.GONE);
                } else {
                    PhotoInfo photoInfo = arrayList.get(position);
                    //获取imageView的宽
                    ViewGroup.LayoutParams params = holdViewFeedback.image_logo.getLayoutParams();
                    // Glide decodes the picture at the width and height in the view's layout
                    // params and center-crops it to fill them.
                    int imageWidth = params.width;
                    //获取imageView的高
                    int imageHeight = params.height;
                    RequestOptions options = new RequestOptions()
                            //调整图片的尺寸
                            .override(imageWidth, imageHeight)
                            .centerCrop();
                    Glide.with(activity)
                            .load(photoInfo.getPhotoPath())
                            .apply(options)
                            .into(holdViewFeedback.image_logo);
                    holdViewFeedback.image_del.setVisibility(View.VISIBLE);
                }
                // Delete removes the entry at this bound position and redraws the whole grid, so
                // later cells and the add cell take their new positions.
                holdViewFeedback.image_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        arrayList.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                });

            }
        });
        recylerView.setAdapter(adapter);
    }

    /**
     * Opens a full-screen chooser with three actions: take a photo, pick from the gallery, or
     * cancel. num is the tapped cell's position; for the add cell that equals the photo count, so
     * the gallery may pick 3 - num more, e.g. 2 when one photo is held.
     */
    private void showPopupWindow(int num) {
        View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_photo, null);
        pop_photo = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.findViewById(R.id.take).setOnClickListener((View view) -> {
            pop_photo.dismiss();
            if (!isExternalStorageWritable()) {
                Toast.makeText(FeedbackActivity.this,"外部存储空间不可用",Toast.LENGTH_SHORT).show();
                return;
            }
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},0);
                return;
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes to one fixed file name, and onActivityResult renames it so the
            // next capture doesn't overwrite it.
            File tempPic = getTempPic();
            // Up to Android M a file Uri is passed directly; later releases need a content Uri
            // from the FileProvider with this authority, plus a read grant for the camera app.
            if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.M){
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempPic));
            }else{
                Uri contentUri = FileProvider.getUriForFile(getApplicationContext(),
                        getPackageName() + ".new.ApkFileProvider",tempPic);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,contentUri);
            }
            startActivityForResult(intent, REQUEST_CODE_CAPTURE);
            pop_photo.dismiss();
        });
        contentView.findViewById(R.id.get).setOnClickListener((View view) -> {
            // With three photos already held the picker is not opened and the popup just closes.
            if (arrayList.size() == 3) {
            } else {
                FunctionConfig functionConfig = new FunctionConfig.Builder()
                        .setEnablePreview(true)
                        .setEnableCamera(true)
                        .setMutiSelectMaxSize(3 - num)
                        .build();
                // 100 is the request code handed back to the callbacks; picked photos are appended
                // after the existing ones.
                GalleryFinal.openGalleryMuti(100, functionConfig, new GalleryFinal.OnHanlderResultCallback() {
                    @Override
                    public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
                        arrayList.addAll(resultList);
                        adapter.notifyDataSetChanged();
                    }
                    @Override
                    public void onHanlderFailure(int requestCode, String errorMsg) {
                        Toast.makeText(FeedbackActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                    }
                });

            }
            pop_photo.dismiss();
        });
        contentView.findViewById(R.id.cancle).setOnClickListener((View view) -> {
            pop_photo.dismiss();
        });
        // The popup is centered over the window, anchored on the grid's view.
        pop_photo.showAtLocation(recylerView, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing is added when the camera was backed out of.
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        // Only camera captures are handled here; gallery picks arrive through the GalleryFinal
        // callback instead.
        if (requestCode == REQUEST_CODE_CAPTURE) {
            File tempPicFile = getTempPic();
            // Putting the current milliseconds in front of the name gives each capture its own
            // file, e.g. <millis>_temp_avatar.jpg; if the rename fails, the temp path itself is
            // added.
            File keptPic = new File(tempPicFile.getParentFile(), System.currentTimeMillis() + "_" + tempPicFile.getName());
            if (tempPicFile.renameTo(keptPic)) {
                tempPicFile = keptPic;
            }
            String filePath = tempPicFile.getAbsolutePath();

            PhotoInfo photoInfo = new PhotoInfo();
            photoInfo.setPhotoPath(filePath);
            arrayList.add(photoInfo);
            adapter.notifyDataSetChanged();
            Log.e("NETWORKURL", filePath);
        }
    }

    /**
     * Returns the same path on every call, which is how onActivityResult finds the file the camera
     * wrote.
     */
    private File getTempPic() {
        File tempFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "");
        return new File(tempFile, "temp_avatar.jpg");
    }

    /**
     * Only MEDIA_MOUNTED counts as writable, so storage mounted read-only is reported as
     * unavailable.
     */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Checks in order: empty text, text over 800 characters, then, when no user id is stored, an
     * empty phone; isTi is then tested so that only one submission runs at a time.
     */
    @OnClick({R.id.tv_r})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_r:

                if (etContent.getText().toString().equals("")) {
                    showToast("请输入您对我们的建议");
                } else if (etContent.getText().toString().length()>800) {
                    showToast(getString(R.string.please_enter_your_feedback));
                } else {
                    String  userid  = MySharedPreference.get( "userid", "", getApplicationContext());

                    if (userid.equals("")){
                        if (etPhone.getText().toString().equals("")){
                            Toast.makeText(getApplicationContext(),"请输入您的联系方式",Toast.LENGTH_SHORT).show();
                        }else {
                            if (!isTi){
                                isTi=true;
                                feedback();
                            }
                        }
                    }else {
                        if (!isTi){
                            isTi=true;
                            feedback();
                        }

                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Turns each photo path into a File and sends the text with device data in front as
     * #model#release#version#text, e.g. #X#9#2.0#hello; the list of files is empty when no photos
     * were added.
     */
    private void feedback() {
        showProgressDialog("正在加载中……");
        ArrayList<File> files;
        files = new ArrayList<>();
        if (arrayList.size() > 0) {
            for (int i = 0; i < arrayList.size(); i++) {
                File file = new File(arrayList.get(i).getPhotoPath());
                files.add(file);
            }
        }
        mDisposable = mViewModel.feedback("#"+MobileDevices+"#"+AndroidEdition+"#"+version+"#"+etContent.getText().toString(),
                files, MySharedPreference.get( "userid", "", getApplicationContext()),etPhone.getText().toString())
                .subscribeWith(new DisposableCompletableObserver() {
                    // On success the screen closes; isTi is cleared in both outcomes, so a failed
                    // submission can be sent again.
                    @Override
                    public void onComplete() {
                        dismissProgressDialog();
                        finish();
                        showToast("成功！");
                        isTi=false;
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        dismissProgressDialog();
                        showToast(throwable.getMessage());
                        isTi=false;
                    }
                });
    }

    /**
     * Reads the versionName of this app's own package and also stores it in the version field.
     */
    private String getVersionName()throws Exception
    {

        PackageManager packageManager = getPackageManager();

        PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(),0);

        version = packageInfo.versionName;
        System.out.println("-version--->" + version);
        return version;
    }

    /**
     * Disposing the pending request stops its callbacks from running against a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDisposable != null) mDisposable.dispose();

    }
}
