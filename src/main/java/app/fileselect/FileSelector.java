/*
 * Lets the game pick a file through the system picker once READ_EXTERNAL_STORAGE is granted. The
 * chosen file's resolved path goes to UserGameHelper.serverFileSelectorCallBack when it ends with
 * one of the allowed extensions. Control moves from the permission request to a proxy activity
 * launch and then to the result lambda.
 */
package app.fileselect;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.PermissionRequestManager;
import com.weltaria.common.permission.PermissionRequest;
import com.weltaria.common.utils.AppLogger;
import com.weltaria.common.utils.UriUtils;
import com.weltaria.game.UserGameHelper;
import com.weltaria.game.actresult.ProxyActivityLauncher;

import java.util.Locale;

public class FileSelector {
    /**
     * extList is a comma-separated list of suffixes; matching uses endsWith, ignoring case, so
     * entries like ".png" and "png" behave differently and spaces after commas are kept. Nothing
     * happens for an empty list or when there is no main activity.
     */
    public static void pickFile(String extList) {
        // Captured once here and reused by the permission callback and the result lambda, both for
        // launching and for path resolution.
        Context context = UserAppHelper.getInstance().getMainAct();
        if (!TextUtils.isEmpty(extList) && context != null) {
            String[] exts = extList.split(",");
            DBTClient.getManager(PermissionRequestManager.class)
                    .requestPermission(new PermissionRequest() {
                        @Override
                        public String[] getPermissions() {
                            // Only this permission is required and no optional ones are requested.
                            // The picker opens only from onPermissionsGranted.
                            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                        }

                        @Override
                        public String[] getOptionalPermissions() {
                            return null;
                        }

                        @Override
                        public void onPermissionsGranted(String[] requiredPermissions) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            // The picker accepts any openable type. Extension filtering happens
                            // only after selection, on the resolved path.
                            intent.setType("*/*");

                            new ProxyActivityLauncher(context).launch(intent, data -> {
                                // A cancelled pick, or a result without a URI, ends here without
                                // any further action.
                                if (data != null) {
                                    Uri uri = data.getData();
                                    if (uri != null) {
                                        // The path is logged before the empty check. An empty path
                                        // is dropped with no further logging.
                                        String path = UriUtils.getPath(context, uri);
                                        AppLogger.log("FileSelector", path);
                                        if (!TextUtils.isEmpty(path)) {
                                            for (String ext : exts) {
                                                // Example: with extList "png,jpg", the path
                                                // "/sdcard/A.PNG" is lowercased to "/sdcard/a.png",
                                                // which ends with "png". The path is sent and the
                                                // loop stops.
                                                if (path.toLowerCase(Locale.ROOT).endsWith(ext.toLowerCase(Locale.ROOT))) {
                                                    UserGameHelper.serverFileSelectorCallBack(path);
                                                    return;
                                                }
                                            }
                                            // No extension matched, so the mismatch is only logged
                                            // and the game gets no callback.
                                            AppLogger.log("FileSelector", "文件格式不正确");
                                        }
                                    }
                                }
                            });
                        }
                    });

        }
    }
}
