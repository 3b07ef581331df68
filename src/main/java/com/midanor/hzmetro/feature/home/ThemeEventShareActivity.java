/*
 * Lets a user post a titled text with one to three photos for the theme event whose id comes in
 * the intent. setImages builds a three-column grid whose adapter reads arrayList through its
 * listener: chosen photos come first, then an add tile until three are picked. Tapping the add
 * tile opens the gallery for the remaining slots. The "发表" header button runs onClick, which
 * checks the title length, the content length and that a photo is chosen, in that order, before
 * themeActivitySlideShow uploads everything as one multipart request. On success the screen closes
 * and "isAdd" is saved as "1".
 */
package com.midanor.hzmetro.feature.home;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.midanor.hzmetro.R;
import com.midanor.hzmetro.activity.mine.adapter.FeedbackAdapter;
import com.midanor.hzmetro.activity.yixsCom.YiActivity;
import com.midanor.hzmetro.activity.yixsCom.YiAdapterListener;
import com.midanor.hzmetro.activity.yixsCom.YiReqeust;
import com.midanor.hzmetro.activity.yixsCom.YiReqeustCallback;
import com.midanor.hzmetro.util.MySharedPreference;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;

import org.json.JSONException;

public class ThemeEventShareActivity extends YiActivity {

    @BindView(R.id.et_title)
    EditText et_title;
    @BindView(R.id.et_content)
    EditText et_content;
    @BindView(R.id.tv_num)
    TextView tv_num;
    @BindView(R.id.recylerView)
    RecyclerView recylerView;
    /**
     * Selected photos, shared by the grid listener, the gallery callback and the upload; getNumber
     * and setMutiSelectMaxSize together keep it at three at most.
     */
    ArrayList<PhotoInfo> arrayList = new ArrayList<>();
    FeedbackAdapter adapter;
    String p_id = "";

    @Override
    public int setContentViewID() {
        return R.layout.activity_theme_event_share;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        p_id = getIntent().getStringExtra(getString(R.string.p_id));

        tv_title.setText("晒图");
        tv_r.setText("发表");
        tv_r.setVisibility(View.VISIBLE);

        setImages();

        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // With 12 characters typed the counter reads "12-700字"; it changes only after an
                // edit.
                tv_num.setText(editable.length() + "-700字");
            }
        });
    }

    void setImages() {
        final GridLayoutManager linearLayoutManager = new GridLayoutManager(activity, 3);
        recylerView.setLayoutManager(linearLayoutManager);
        adapter = new FeedbackAdapter(this, new YiAdapterListener() {
            @Override
            public int getNumber() {
                // With 2 photos this returns 3 (two photos plus the add tile); with 3 photos it
                // returns 3 and the add tile disappears.
                return (arrayList.size() == 3) ? arrayList.size() : (arrayList.size() + 1);
            }

            @Override
            public void onShow(final int number, final Object o) {
                final FeedbackAdapter.HoldViewFeedback hold = (FeedbackAdapter.HoldViewFeedback) o;
                // A position past the last photo is the add tile: with 2 photos, position 2 gives
                // 3 > 2.
                if (number + 1 > arrayList.size()) {
                    hold.image_logo.setImageResource(R.mipmap.yijianfankuai_tianjia);
                    hold.image_del.setVisibility(View.GONE);
                } else {
                    PhotoInfo photoInfo = arrayList.get(number);
                    ViewGroup.LayoutParams para = hold.image_logo.getLayoutParams();
                    // Glide is sized to the image view's layout params, so the picture is cropped
                    // to fit the cell.
                    RequestOptions options = new RequestOptions()
                            .override(para.width, para.height)
                            .centerCrop();

                    Glide.with(activity).load(photoInfo.getPhotoPath()).apply(options).into(hold.image_logo);
                    hold.image_del.setVisibility(View.VISIBLE);
                }
                // Each cell gets a delete listener, even the add tile where the button is hidden;
                // removing by the captured position and then refreshing the whole grid re-binds
                // every cell with its new position.
                hold.image_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        arrayList.remove(number);
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onClick(int number) {
                // Without camera permission the tap only triggers the permission request, and the
                // user has to tap again once it is granted.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 0);
                    return;
                }
                // Only the add tile, whose position equals the photo count, opens the gallery;
                // tapping a photo does nothing. With 1 photo already chosen, up to 3 - 1 = 2 more
                // can be picked.
                if (arrayList.size() == number) {
                    FunctionConfig functionConfig = new FunctionConfig.Builder()
                            .setEnablePreview(true)
                            .setEnableCamera(true)
                            .setMutiSelectMaxSize((3 - number))
                            .build();
                    GalleryFinal.openGalleryMuti(100, functionConfig, new GalleryFinal.OnHanlderResultCallback() {
                        @Override
                        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                            // Picked photos are appended to those already chosen.
                            arrayList.addAll(resultList);
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onHanlderFailure(int requestCode, String errorMsg) {
                            Toast.makeText(activity, "操作失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        recylerView.setAdapter(adapter);
    }

    @OnClick({R.id.tv_r})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_r:
                // Lengths are String lengths and both bounds are inclusive: the title needs 4 to
                // 25 characters and the content 10 to 700.
                if (et_title.getText().toString().length() >= 4 && et_title.getText().toString().length() <= 25) {
                    if (et_content.getText().toString().length() >= 10 && et_content.getText().toString().length() <= 700) {
                        if (arrayList.size() == 0) {
                            Toast.makeText(getApplicationContext(), "请选择要上传的图片", Toast.LENGTH_SHORT).show();
                        } else {
                            themeActivitySlideShow();
                        }
                    } else {
                        showToast("内容字数要在10-700个");
                    }
                } else {
                    showToast("标题字数要在4-25个");
                }
                break;
        }
    }

    private void themeActivitySlideShow() {
        showProgressDialog("正在加载中……");

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("id", p_id);
        hashMap.put("op", "themeActivitySlideShow");
        hashMap.put("title", et_title.getText().toString());
        hashMap.put("content", et_content.getText().toString());
        // The stored userid is sent as the token.
        hashMap.put("token", MySharedPreference.get("userid", "", activity));
        ArrayList<File> arrayList1 = new ArrayList<>();
        if (arrayList.size() > 0) {
            for (int x = 0; x < arrayList.size(); x++) {
                // Each photo path becomes a File sent under the part name "files", all typed
                // image/png.
                arrayList1.add(new File(arrayList.get(x).getPhotoPath()));
            }
        }
        YiReqeust.getYiReqeust(activity).setHashMap(hashMap).addFiles("files", arrayList1, MediaType.parse("image/png"))
                .setCallBack(new YiReqeustCallback(this) {
                    @Override
                    public void onSuccessInfo(JSONObject jsonObject) {
                        showToast("成功！");
                        // The screen closes and the "isAdd" flag is saved; an error reply shows
                        // nothing here, and onFinish closes the progress dialog.
                        finish();
                        MySharedPreference.save("isAdd","1",getApplicationContext());//update web
                    }

                    @Override
                    public void onErrorInfo(JSONObject jsonObject) throws JSONException {

                    }

                    @Override
                    public void onFinish() {
                        dismissProgressDialog();
                    }
                });
    }
}
