package com.selvovel.common.keep.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rendanex.hefei.R;
import com.selvovel.common.dialog.DialogTextUtils;
import com.selvovel.common.utils.LogUtils;

/**
 * Asks for the permissions passed in EXTRA_PERMISSIONS and finishes with PERMISSIONS_GRANTED once
 * every one of them is held.
 */
public class PermissionsActivity extends AppCompatActivity {
    public static final int PERMISSIONS_GRANTED = 0; // 权限授权
    public static final int PERMISSIONS_DENIED = 1; // 权限拒绝
    private static final int PERMISSION_REQUEST_CODE = 0; // 系统权限请求码
    private static final String EXTRA_PERMISSIONS = "extra_permission"; // 权限参数
    private boolean isRequireCheck; // 是否需要系统权限检测
    @BindView(R.id.image)
    TextView textView;

    /**
     * The caller gets the outcome in onActivityResult under requestCode.
     */
    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }

    /**
     * A null or empty permission list counts as granted.
     */
    public static boolean checkAppNeedAllPermission(Context context, String... permissions) {
        if (context instanceof PermissionsActivity)
            ((PermissionsActivity) context).log("checkAppNeedAllPermission() called with: context = [" + context + "], permissions = [" + permissions + "]\n");
        if (!checkPermission(context, permissions))
            return false;
        return true;
    }

    private static boolean checkPermission(Context context, String[] permissions) {
        if (permissions == null || permissions.length < 1)
            return true;
        for (String permission : permissions) {
            if (!checkPermission(context, permission)) {
                if (context instanceof PermissionsActivity)
                    ((PermissionsActivity) context).textView.append(permission + " not grand\n");
                return false;
            }
        }
        return true;
    }

    private static boolean checkPermission(Context context, String permission) {
        return PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
    }

    /**
     * 显示提示对话框
     */
    private boolean checkPermissionDialog() {
        log("checkPermissionDialog() called");
        String[] permissions = getRequiredPermissions();
        if (permissions == null || permissions.length < 1)
            return true;
        if (checkPermission(this, permissions)) {
            return true;
        }
        PermissionsActivity activity = this;
        // Choosing settings sets isRequireCheck so that onResume checks again when the user comes
        // back. Cancelling finishes with PERMISSIONS_DENIED.
        DialogTextUtils.showDialog(this, getResources().getString(R.string.string_help_text) + "\n" + getResources().getString(R.string.go_open_permission), v -> {
            isRequireCheck = true;
            startAppSettings(activity);
        }, v -> {
            setResult(PERMISSIONS_DENIED);
            finish();
        });
        return false;
    }

    /**
     * 启动应用的设置
     */
    private void startAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        log("onResume() called hashCode:" + hashCode() + " isRequireCheck:" + isRequireCheck);
        // The flag is cleared before checking so that later resumes do not request again. Only
        // onCreate and the settings dialog set it.
        if (isRequireCheck) {
            isRequireCheck = false;
            String[] permissions = getRequiredPermissions();
            if (checkAppNeedAllPermission(this, permissions))
                allPermissionsGranted();
            else {
                boolean hasAllPermission = checkPermission(PermissionsActivity.this, permissions);
                log("onResume hasAllPermission:" + hasAllPermission + "\n");
                if (!hasAllPermission)
                    requestPermissions(permissions);
            }
        }
    }

    private void log(String text) {
        LogUtils.log("PermissionsActivity", text);
    }

    protected String[] getRequiredPermissions() {
        Intent intent = getIntent();
        return intent.getStringArrayExtra(EXTRA_PERMISSIONS);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions);
        ButterKnife.bind(this);
        // Makes the first onResume run the permission check and request.
        isRequireCheck = true;
    }

    private void requestPermissions(String... permissions) {
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
    }


    /**
     * 全部权限均已获取
     */
    private void allPermissionsGranted() {
        log("allPermissionsGranted() called\n");
        setResult(PermissionsActivity.PERMISSIONS_GRANTED);
        finish();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        log("onRequestPermissionsResult() called with: requestCode = [" + requestCode + "], permissions = [" + permissions + "], grantResults = [" + grantResults + "]");
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Checks all requested permissions again instead of reading grantResults, so
            // permissions granted earlier also count.
            if (checkAppNeedAllPermission(this, getRequiredPermissions())) {
                allPermissionsGranted();
            } else {
                // After a refusal the user is sent to the settings dialog instead of being asked
                // again here.
                checkPermissionDialog();
            }
        }
    }

}
