/*
 * Lets a subclass pick images or videos, optionally crop a single image, compress images and
 * upload each file in turn, then receive the local paths and returned URLs through
 * onUploadFinished. A subclass calls startUpload or startUploadWithOptions, which reset the batch
 * state and open the picker once the storage and camera permissions are held; the picker result
 * arrives in onActivityResult. Uploading is sequential: uploadIndex marks the current file, and
 * each success, failure or skip advances it and starts the next file until it equals picCount.
 * Worker threads and upload callbacks reach the UI through UploadHandler messages, with what 0
 * carrying a path to send and what 1 a progress percent.
 */
package com.prinelio.base_code.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.prinelio.base_code.R;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.PicUploadBean;
import com.prinelio.base_code.http.HttpManager;
import com.prinelio.base_code.utils.FileHelper;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.UriPathUtil;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import okhttp3.Request;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 支持多图片选择,压缩上传,视频上传
 * {@link #startUpload(int, int, boolean)}
 */
public abstract class UploadPicActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Limit in whole megabytes; compressAndUpload truncates the file size by two integer
     * divisions, so a 500.9 MB file counts as 500 and passes, while a 501 MB file is skipped.
     */
    private static int maxVideoSizeMb = 500;
    private static String logTag = "UploadPicActivity";
    /**
     * Both must be granted for hasPermissions to be true, and the same array is passed when they
     * are requested.
     */
    private static final String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    private ProgressDialog progressDialog;
    /**
     * Caller-chosen tag, handed back unchanged to onUploadFinished so one subclass can tell
     * several uploads apart.
     */
    private int uploadType;
    /**
     * Number of files in the current selection; the batch ends when uploadIndex reaches it.
     */
    private int picCount = 1;
    /**
     * Index into selectedPaths of the file being sent, which also equals the number of files
     * already handled, whether they succeeded, failed or were skipped.
     */
    private int uploadIndex = 0;
    private int maxSelectable = 1;
    boolean countable = true;
    /**
     * 0 picks images and sends them through compression and uploadPic; 1 picks videos and sends
     * them to uploadVideo.
     */
    int mediaType = 0;
    /**
     * Built during construction on the main thread, so its messages are handled on the main looper
     * whichever thread sends them.
     */
    protected UploadHandler handler = new UploadHandler(this);
    private ArrayList<Uri> selectedUris = new ArrayList<>();
    //already selected image paths
    private ArrayList<String> selectedPaths = new ArrayList<>();
    //already uploaded paths
    private ArrayList<String> uploadedPaths = new ArrayList<>();
    /**
     * URLs returned by the server, kept in step with uploadedPaths: an entry is added to both only
     * when a file uploads successfully.
     */
    private ArrayList<String> remoteUrls = new ArrayList<>();
    /**
     * True only when a single file may be chosen and crop was asked for.
     */
    private boolean cropEnabled = false;
    /**
     * When false, the selection is handed straight to onUploadFinished and nothing is uploaded.
     */
    private boolean compressEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity has no initProgressDialog hook, so the dialog the uploads use is made here.
        initProgressDialog();
    }

    /**
     * A horizontal 0–100 bar, matching the percent the upload callbacks post as message 1; touches
     * outside the dialog don't close it.
     */
    public void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * EasyPermissions calls this method again once the request with code 124 ends with every
     * permission granted, so the picker opens without another call from the subclass.
     */
    @AfterPermissionGranted(124)
    public void locationAndContactsTask() {
        if (hasPermissions()) {
            Set<MimeType> mimeTypes = MimeType.ofImage();
            // Any mediaType other than 1 keeps the image set chosen above.
            switch (mediaType) {
                case 0:
                    mimeTypes = MimeType.ofImage();
                    break;

                case 1:
                    mimeTypes = MimeType.ofVideo();
                    break;
            }
            //有权限
            Matisse.from(this)
                    .choose(mimeTypes)
                    .a(true)
                    .b(countable)
                    .captureStrategy(new CaptureStrategy(true, "com.example.app.fileprovider"))//AndroidManifest的provider节点下authorities兼容7.0文件处理
                    .b(maxSelectable)
                    .d(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                    .c(-1)
                    .thumbnailScale(0.7f)
                    .imageEngine(new com.zhihu.matisse.engine.a.a())
                    .a(R.style.zhihu_theme)
                    .e(0);
        } else {
            //没权限，申请权限
            EasyPermissions.requestPermissions(this, "软件需要读取本机文件权限和拍照权限", 124, permissions);
        }
    }

    /**
     * start upload image or video
     *
     * @param maxSelectable maximum number of choices
     * @param uploadType    custom values, mainly used in onUploadFinished ,distinguish which upload
     * @param crop          enable crop
     */
    protected void startUpload(int maxSelectable, int uploadType, boolean crop) {
        // Both start methods clear the previous batch's counter and result lists before the picker
        // opens, so results from an earlier run aren't carried over; they differ only in
        // compressEnabled.
        this.uploadType = uploadType;
        this.maxSelectable = maxSelectable;
        this.compressEnabled = true;
        uploadIndex = 0;
        uploadedPaths.clear();
        remoteUrls.clear();
        // Cropping is offered only for a single selection, since onActivityResult crops just the
        // first chosen file.
        cropEnabled = maxSelectable == 1 && crop;
        locationAndContactsTask();
    }

    /**
     * start upload image or video ,add compress option
     *
     * @param maxSelectable maximum number of choices
     * @param uploadType    custom values, mainly used in onUploadFinished ,distinguish which upload
     * @param crop          enable crop
     * @param compress      enable compress
     */
    protected void startUploadWithOptions(int maxSelectable, int uploadType, boolean crop, boolean compress) {
        this.uploadType = uploadType;
        this.maxSelectable = maxSelectable;
        this.compressEnabled = compress;
        uploadIndex = 0;
        uploadedPaths.clear();
        remoteUrls.clear();
        cropEnabled = maxSelectable == 1 && crop;
        locationAndContactsTask();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is treated as the picker's result, and the new selection replaces
        // selectedUris and selectedPaths.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            selectedUris = (ArrayList<Uri>) Matisse.a(data);
            selectedPaths = (ArrayList<String>) Matisse.b(data);
            // For example, three chosen images give picCount 3, and the batch finishes when
            // uploadIndex reaches 3.
            picCount = selectedUris.size();
            if (cropEnabled)
                cropImage(selectedUris.get(0));
            else {
                if (compressEnabled) {
                    // Only the first path is posted; compressAndUpload then walks the rest one at
                    // a time as each file's upload ends, and the handler makes that start run on
                    // the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message message = new Message();
                            message.what = 0;
                            message.obj = selectedPaths.get(0);
                            handler.sendMessage(message);
                        }
                    }).start();
                } else {
                    // The selected local paths come back with an empty URL list, since nothing was
                    // sent.
                    onUploadFinished(selectedPaths, new ArrayList<String>(), uploadType);
                }
            }
        }

        // For a cropped image, the file path is looked up on a worker thread and then sent to the
        // main thread as message 0, the same route an uncropped selection takes.
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri croppedUri = UCrop.a(data);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 0;
                    String imagePath = UriPathUtil.getPath(getBaseContext(), croppedUri);
                    message.obj = imagePath;
                    handler.sendMessage(message);
                }
            }).start();
        } else if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            // returning from the app settings screen opened by AppSettingsDialog
            if (hasPermissions()) {
                CommonUtil.showToast("权限申请成功");
            } else {
                CommonUtil.showToast("权限获取失败");
            }
        }
    }


    /**
     * 上传压缩
     */
    private void compressAndUpload(String path) {
        if (path == null) return;
        final File file = new File(path);
        // Videos are sent as they are, without compression, after the size check.
        if (mediaType == 1) {
            if (FileHelper.getFileSize(path) / 1024 / 1024 > maxVideoSizeMb) {
                CommonUtil.showToast("上传文件最大不能超过500MB");
                // Skipped like a failed upload, so the rest of the batch still goes.
                skipToNext();
                return;
            }
            uploadVideo(file);
            return;
        }

        // Images go through Luban into getCompressDir and the compressed file is uploaded, while
        // uploadedPaths later records the original selected path.
        Luban.with(this)
                .load(file)
                .a(100)
                .a(getCompressDir())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        uploadPic(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Counted as a failed upload, as in uploadPic's onFailure.
                        CommonUtil.showToast("第" + (uploadIndex + 1) + "张上传失败");
                        progressDialog.setMessage("第" + (uploadIndex + 1) + "张上传失败");
                        skipToNext();
                    }
                }).a();
    }

    /** A file that can't be sent counts as a failed upload: the batch goes on with the next file, or ends after the last. */
    private void skipToNext() {
        // The same advance-or-finish step the upload callbacks use; e.g. with picCount 3 and a
        // skip at index 2, uploadIndex becomes 3, so the dialog closes and onUploadFinished gets
        // whatever succeeded.
        uploadIndex = uploadIndex + 1;
        if (uploadIndex < picCount) {
            compressAndUpload(selectedPaths.get(uploadIndex));
        }
        if (uploadIndex == picCount) {
            progressDialog.dismiss();
            onUploadFinished(uploadedPaths, remoteUrls, uploadType);
        }
    }

    /**
     * file upload
     */
    protected void uploadPic(File file) {
        // No form fields are sent, only the file.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        List<File> fileList = new ArrayList<>();
        fileList.add(file);
        HttpManager.upload("https://media.example/Api/Upload/uploadFormPic/", params, fileList, requestTag, new HttpManager.ResultCallback<HttpResult<PicUploadBean>>() {
            // A new callback is made for each file, so each file's progress starts again from -1.
            int lastProgress = -1;

            @Override
            public void onStart() {
                // The dialog is shown only for the first file; later files reuse the open dialog
                // and just change its message.
                if (uploadIndex == 0) {
                    progressDialog.setMessage("图片上传");
                    progressDialog.show();
                }
            }

            @Override
            public void onSuccess(HttpResult<PicUploadBean> response) {
                CommonUtil.showToast("第" + (uploadIndex + 1) + "张上传成功");
                progressDialog.setMessage("第" + (uploadIndex + 1) + "张上传成功");
                // uploadIndex still points at the file just sent, so its local path and its
                // returned URL land at the same position in the two lists.
                uploadedPaths.add(selectedPaths.get(uploadIndex));
                remoteUrls.add(response.data.getPic());
                // Advance, then either start the next file or, once every file has been handled,
                // close the dialog and report.
                uploadIndex = uploadIndex + 1;
                if (uploadIndex < picCount) {
                    compressAndUpload(selectedPaths.get(uploadIndex));
                }
                if (uploadIndex == picCount) {
                    progressDialog.dismiss();
                    onUploadFinished(uploadedPaths, remoteUrls, uploadType);
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                CommonUtil.showToast("第" + (uploadIndex + 1) + "张上传失败");
                progressDialog.setMessage("第" + (uploadIndex + 1) + "张上传失败");
                // A failed file adds nothing to either list, and the batch goes on.
                uploadIndex = uploadIndex + 1;
                if (uploadIndex < picCount) {
                    compressAndUpload(selectedPaths.get(uploadIndex));
                }
                if (uploadIndex == picCount) {
                    progressDialog.dismiss();
                    onUploadFinished(uploadedPaths, remoteUrls, uploadType);
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onProgress(long current, long total, boolean done) {
                super.onProgress(current, total, done);
                Message message = Message.obtain();
                // Percent of bytes sent, e.g. 512 of 2048 gives 25; values that don't rise are not
                // posted, which keeps repeated numbers from flooding the handler.
                int progress = (int) (current * 100 / total);
                if (lastProgress == 100 || progress > lastProgress) {
                    lastProgress = progress;
                    message.what = 1;
                    message.obj = progress;
                    // Progress goes through the handler so the dialog is updated on the main
                    // thread, whatever thread calls onProgress.
                    handler.sendMessage(message);
                }
            }
        });

    }


    /**
     * video upload
     */
    protected void uploadVideo(File file) {
        // The same flow as uploadPic, but the file goes to the file endpoint, the URL comes from
        // getFile, and no toasts are shown.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

        List<File> fileList = new ArrayList<>();
        fileList.add(file);
        HttpManager.upload("https://media.example/Api/Upload/uploadFile/", params, fileList, requestTag, new HttpManager.ResultCallback<HttpResult<PicUploadBean>>() {
            private int lastProgress = -1;

            @Override
            public void onStart() {
                if (uploadIndex == 0) {
                    progressDialog.setMessage("视频上传");
                    progressDialog.show();
                }
            }

            @Override
            public void onSuccess(HttpResult<PicUploadBean> response) {
                progressDialog.setMessage("第" + (uploadIndex + 1) + "个上传成功");
                uploadedPaths.add(selectedPaths.get(uploadIndex));
                remoteUrls.add(response.data.getFile());
                uploadIndex = uploadIndex + 1;
                if (uploadIndex < picCount) {
                    compressAndUpload(selectedPaths.get(uploadIndex));
                }
                if (uploadIndex == picCount) {
                    progressDialog.dismiss();
                    onUploadFinished(uploadedPaths, remoteUrls, uploadType);
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                progressDialog.setMessage("第" + (uploadIndex + 1) + "个上传失败");
                uploadIndex = uploadIndex + 1;
                if (uploadIndex < picCount) {
                    compressAndUpload(selectedPaths.get(uploadIndex));
                }
                if (uploadIndex == picCount) {
                    progressDialog.dismiss();
                    onUploadFinished(uploadedPaths, remoteUrls, uploadType);
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onProgress(long current, long total, boolean done) {
                Log.e("main", current + "  :   " + total + " :" + done);
                Message message = Message.obtain();
                // Same throttling as uploadPic: the percent sent is posted only when it rises.
                int progress = (int) (current * 100 / total);
                if (lastProgress == 100 || progress > lastProgress) {
                    lastProgress = progress;
                    message.what = 1;
                    message.obj = progress;
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * callback to distinguish different upload picture
     *
     * @param uploadedPaths local paths of the uploaded files
     * @param remoteUrls    urls returned for the uploaded files
     * @param uploadType    different picture upload types can be specified in the startUpload method
     */
    protected abstract void onUploadFinished(ArrayList<String> uploadedPaths, ArrayList<String> remoteUrls, int uploadType);


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and, when everything is granted, the method annotated with 124.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Log.d(logTag, "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Log.d(logTag, "onPermissionsDenied:" + requestCode + ":" + perms.size());
        // A permission denied with "don't ask again" can only be granted from the settings screen,
        // and the return from there lands in onActivityResult under the settings request code.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    private boolean hasPermissions() {
        return EasyPermissions.hasPermissions(this, permissions);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        uploadedPaths = null;
        remoteUrls = null;
        selectedPaths = null;
        selectedUris = null;
        // Drops queued messages, so a posted path or progress value isn't handled after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    private void cropImage(Uri sourceUri) {
        // A timestamped file name in the cache dir keeps the output of each crop apart.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date(System.currentTimeMillis()));
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), timeStamp + ".jpeg"));
        UCrop.Options options = new UCrop.Options();
        options.setAllowedGestures(1, 2, 3);
        options.b(ActivityCompat.getColor(this, R.color.colorPrimaryDark));
        options.c(ActivityCompat.getColor(this, R.color.colorPrimaryDark));
        options.setMaxScaleMultiplier(5f);
        options.a(666);
        // Square crop with output of at most 400×400; the result comes back through
        // onActivityResult with UCrop.REQUEST_CROP.
        UCrop.of(sourceUri, destinationUri)
                .withAspectRatio(1f, 1f)
                .withMaxResultSize(400, 400)
                .withOptions(options)
                .start(this);


    }

    private String getCompressDir() {
        // mkdirs returns false when the folder already exists, so the same path is returned either
        // way.
        String dir = Environment.getExternalStorageDirectory() + "/Luban/image/";
        return (new File(dir)).mkdirs() ? dir : dir;
    }


    /**
     * Static, with only a weak reference to the activity, so queued messages don't keep the
     * activity alive.
     */
    public static class UploadHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        UploadHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UploadPicActivity activity = (UploadPicActivity) activityRef.get();
            // Message 0 carries a file path to compress and upload; message 1 carries a percent
            // for the progress bar.
            switch (msg.what) {
                case 0:
                    activity.compressAndUpload((String) msg.obj);
                    activity.progressDialog.dismiss();
                    break;

                case 1:
                    int progress = (int) msg.obj;
                    if (activity.progressDialog != null) {
                        activity.progressDialog.setProgress(progress);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
