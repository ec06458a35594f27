/*
 * Settings screen for the signed-in user: it shows the round avatar and nickname, opens the
 * nickname editor, logs out, and replaces the avatar. Changing the avatar is a chain. A permission
 * check opens a single-photo picker, and the chosen photo goes to ClipImageActivity for cropping.
 * A worker thread then shrinks the crop to 240 by 240 and Base64-encodes it into mImage. mHandler
 * brings control back to the main thread to upload it and save the returned value as the user's
 * photo. One progress dialog spans processing, upload and profile update, and each failure
 * callback cancels it.
 */
package com.raltalor.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.mob.tools.network.BufferedByteArrayOutputStream;
import com.raltalor.R;
import com.raltalor.activity.ClipImageActivity;
import com.raltalor.application.ApplicationData;
import com.raltalor.base.BaseActivity;
import com.raltalor.entity.ImageBean;
import com.raltalor.entity.mine.WtbUserEntity;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.PermissionUtil;
import com.raltalor.utils.http.OnHttpListener;
import com.raltalor.utils.http.OnHttpObjectCallBack;
import com.raltalor.utils.image.ImageUtil;
import com.raltalor.utils.user.UserUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import me.iwf.photopicker.PhotoPicker;

/**
 * 设置页面
 */

public class SettingActivity extends BaseActivity {

    private ImageView headImage;
    private TextView nickNameText;
    private ImageBean mImage;
    /**
     * Shared across the whole avatar flow; it is not cancelable by the user, so only the code
     * closes it.
     */
    private ProgressDialog mProgressDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initViews() {
        initTitleIcon("设置", 1, 0);
        initSelfClickLinstener(R.id.outLoginView, R.id.modifyNicknameView, R.id.headLayout);
        headImage = (ImageView) findViewById(R.id.headImage);
        AutoUtils.auto(headImage);
        nickNameText = (TextView) findViewById(R.id.nickNameText);
        String photo = ApplicationData.getInstance().mWtbUserEntity.getUserPhoto();
        ImageUtil.getInstance().setImageCricle(headImage, photo);

        // Built once with an empty title; each stage of the avatar flow sets its own title later.
        mProgressDialog = new ProgressDialog(self, "");
        TextView tv = new TextView(self);
        tv.setTextSize(getResources().getDimension(R.dimen.text_size_14sp));
        mProgressDialog.setTitleTextView(tv);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reread on every resume so a nickname saved in ModifyNicknameActivity appears when the
        // user comes back.
        nickNameText.setText(ApplicationData.getInstance().mWtbUserEntity.getNickname());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.headLayout:
                // The picker opens only when checkReadFile returns true; otherwise this branch
                // opens nothing.
                if (PermissionUtil.getInstance().checkReadFile(self)) {
                    PhotoPicker.builder()
                            .setPhotoCount(1)
                            .start(self);
                }
                break;
            case R.id.modifyNicknameView:
                Intent intent = new Intent(self, ModifyNicknameActivity.class);
                // Request code 100 is not checked on return, since onActivityResult switches on
                // the result code only.
                startActivityForResult(intent, 100);
                break;
            case R.id.outLoginView:
                UserUtil.wtbOutLogin();
                finish();
                break;
        }
    }

    private void uploadImage() {
        Map<String, String> map = new HashMap<>();
        // mImage was set by the worker thread, and the handler checks it is non-null before
        // calling here.
        map.put("file", mImage.getImage());
        map.put("type", mImage.getType());
        mProgressDialog.setTitle("正在上传图片");
        NetWorkUtils.Upload_upload(map, new OnHttpObjectCallBack<String>(self) {
            @Override
            public void onSuccess(String Data, int Code) {
                // The dialog stays open here: the returned string becomes the new photo value, and
                // updateHead closes the dialog when it finishes.
                updateHead(Data);
            }

            @Override
            public void onFailure(String Message, int Code) {
                mProgressDialog.cancel();
                showPrompt(Message, -1);
            }

            @Override
            public void onError(Exception e) {
                mProgressDialog.cancel();
                showPrompt("头像修改失败", -1);
            }
        });
    }

    private void updateHead(final String userPhoto) {
        final WtbUserEntity userEntity = ApplicationData.getInstance().mWtbUserEntity;
        Map<String, String> map = new HashMap<>();
        map.put("mobile", userEntity.getMobile());
        // The current nickname is resent so that only the photo changes.
        map.put("userPhoto", userPhoto);
        map.put("nickname", userEntity.getNickname());
        NetWorkUtils.UserInfo_UpdateUser(map, new OnHttpListener(self) {
            @Override
            public void onSuccess(String Data, int Code) {
                mProgressDialog.cancel();
                showPrompt("头像修改成功", 1);
                // The local entity and the avatar view change only after the server accepts the
                // new photo.
                ApplicationData.getInstance().mWtbUserEntity.setUserPhoto(userPhoto);
                UserUtil.wtbLogin(ApplicationData.getInstance().mWtbUserEntity);
                ImageUtil.getInstance().setImageCricle(headImage, userPhoto);
            }

            @Override
            public void onFailure(String Message, int Code) {
                mProgressDialog.cancel();
                showPrompt(Message, -1);
            }

            @Override
            public void onError(Exception e) {
                mProgressDialog.cancel();
                showPrompt("头像修改失败", -1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker, the cropper and the 1000 case are told apart by result code, not request
        // code.
        switch (resultCode) {
            case Activity.RESULT_OK:
                ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                if (photos.size() == 1) {
                    // Only a single selected photo goes on to cropping, matching the photo count
                    // of 1 set on the picker.
                    ClipImageActivity.startActivity(this, photos.get(0), 3);
                }
                break;
            case ClipImageActivity.RESULT_CROP:
                final String path = data.getStringExtra("crop_image");
                mProgressDialog.show();
                mProgressDialog.setTitle("正在处理图片");
                // Decoding and compressing run off the main thread because Glide's get() blocks
                // until the bitmap is ready.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared first so that any exception below leaves it null, which the
                        // handler reports as a failure.
                        mImage = null;
                        try {
                            // Memory and disk caches are both skipped, so the file is decoded
                            // fresh on each run at the 240 by 240 target size.
                            Bitmap bitmap = Glide.with(self)
                                    .load(new File(path))
                                    .asBitmap()
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .into(240, 240)
                                    .get();
                            BufferedByteArrayOutputStream bbaos = new BufferedByteArrayOutputStream();
                            String type;
                            Bitmap.CompressFormat cf;
                            // The extension check is case-sensitive: photo.png is sent as PNG with
                            // type .png, while photo.PNG or photo.jpeg becomes JPEG with type
                            // .jpg.
                            if (path.endsWith(".png")) {
                                type = ".png";
                                cf = Bitmap.CompressFormat.PNG;
                            } else {
                                type = ".jpg";
                                cf = Bitmap.CompressFormat.JPEG;
                            }
                            // Quality is 100; the PNG format ignores the quality value.
                            bitmap.compress(cf, 100, bbaos);
                            String base64Str = Base64.encodeToString(bbaos.toByteArray(), Base64.DEFAULT);
                            mImage = new ImageBean(base64Str, type);
                            bbaos.close();
                            bitmap.recycle();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Sent whether or not encoding succeeded, so the main thread always gets
                        // to check the result.
                        mHandler.sendEmptyMessage(1);
                    }
                }).start();
                break;
            case 1000:
                finish();
                break;
        }
    }

    /**
     * Bound to the main looper so that, after the worker thread's message, uploadImage and the
     * dialog calls run on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Uploads only if the dialog is still showing and an image was produced; on a null
            // image the dialog closes and the failure is shown.
            if (mProgressDialog.isShowing() && mImage != null) {
                uploadImage();
            } else if (mImage == null) {
                mProgressDialog.cancel();
                showPrompt("头像修改失败", -1);
            }
        }
    };
}
