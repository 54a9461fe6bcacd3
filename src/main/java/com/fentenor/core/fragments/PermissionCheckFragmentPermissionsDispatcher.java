/*
 * Routes PermissionCheckFragment's permission-gated actions through Android runtime permissions.
 * Each of five actions has its own request code and permission array. Its WithPermissionCheck
 * method does one of three things: runs the action at once, hands the fragment a PermissionRequest
 * for a rationale, or asks the system. The system's answer comes back through
 * onRequestPermissionsResult, which uses the request code to pick the action or its denied or
 * never hook. Each rationale request holds the fragment weakly and, on proceed, issues the same
 * request with the same code, so both paths end in onRequestPermissionsResult.
 */
package com.fentenor.core.fragments;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

@SuppressWarnings("ALL")
final class PermissionCheckFragmentPermissionsDispatcher {

    /**
     * Request codes 0 to 4 must stay distinct, because onRequestPermissionsResult tells the five
     * flows apart only by this code.
     */
    private static final int REQUEST_GETAPPNEEDPERMISSION = 0;

    /**
     * This is the combined set. hasSelfPermissions passes only when all four are held, so one
     * missing permission sends the whole set through the rationale or request path.
     */
    private static final String[] PERMISSION_GETAPPNEEDPERMISSION = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION"};

    private static final int REQUEST_LOCATIONPERMISSION = 1;

    private static final String[] PERMISSION_LOCATIONPERMISSION = new String[]{"android.permission.ACCESS_FINE_LOCATION"};

    private static final int REQUEST_READPHONESTATEPERMISSION = 2;

    private static final String[] PERMISSION_READPHONESTATEPERMISSION = new String[]{"android.permission.READ_PHONE_STATE"};

    private static final int REQUEST_STARTCAMERA = 3;

    private static final String[] PERMISSION_STARTCAMERA = new String[]{"android.permission.CAMERA"};

    private static final int REQUEST_STORAGEPERMISSION = 4;

    private static final String[] PERMISSION_STORAGEPERMISSION = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * The constructor is private because callers use only the static methods, passing the fragment
     * in.
     */
    private PermissionCheckFragmentPermissionsDispatcher() {
    }

    /**
     * All five WithPermissionCheck methods share this three-way check. If the activity already
     * holds the permission, startCamera runs directly and no result callback follows. If Android
     * says a rationale should be shown, the fragment's rationale hook gets a request object to
     * proceed or cancel. Otherwise the system dialog is requested with REQUEST_STARTCAMERA.
     */
    static void startCameraWithPermissionCheck(PermissionCheckFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_STARTCAMERA)) {
            target.startCamera();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTCAMERA)) {
            // The action does not run here; it runs later only if the rationale's proceed leads to
            // a grant.
            target.onCameraRationale(new PermissionCheckFragmentStartCameraPermissionRequest(target));
        } else {
            target.requestPermissions(PERMISSION_STARTCAMERA, REQUEST_STARTCAMERA);
        }
    }

    /**
     * Same flow for write storage, ending in storagePermission or the storage hooks.
     */
    static void storagePermissionWithPermissionCheck(PermissionCheckFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_STORAGEPERMISSION)) {
            target.storagePermission();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STORAGEPERMISSION)) {
            target.onStorageRationale(new PermissionCheckFragmentStoragePermissionPermissionRequest(target));
        } else {
            target.requestPermissions(PERMISSION_STORAGEPERMISSION, REQUEST_STORAGEPERMISSION);
        }
    }

    /**
     * Same flow for reading phone state.
     */
    static void readPhoneStatePermissionWithPermissionCheck(PermissionCheckFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_READPHONESTATEPERMISSION)) {
            target.readPhoneStatePermission();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_READPHONESTATEPERMISSION)) {
            target.onReadPhoneStateRationale(new PermissionCheckFragmentReadPhoneStatePermissionPermissionRequest(target));
        } else {
            target.requestPermissions(PERMISSION_READPHONESTATEPERMISSION, REQUEST_READPHONESTATEPERMISSION);
        }
    }

    /**
     * Same flow for fine location; its hooks are named locationRationale, locationNever and
     * locationDenied.
     */
    static void locationPermissionWithPermissionCheck(PermissionCheckFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_LOCATIONPERMISSION)) {
            target.locationPermission();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOCATIONPERMISSION)) {
            target.locationRationale(new PermissionCheckFragmentLocationPermissionPermissionRequest(target));
        } else {
            target.requestPermissions(PERMISSION_LOCATIONPERMISSION, REQUEST_LOCATIONPERMISSION);
        }
    }

    /**
     * Same flow for the four-permission set, ending in getAppNeedPermission or the getAppNeed
     * hooks.
     */
    static void getAppNeedPermissionWithPermissionCheck(PermissionCheckFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_GETAPPNEEDPERMISSION)) {
            target.getAppNeedPermission();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETAPPNEEDPERMISSION)) {
            target.getAppNeedRationale(new PermissionCheckFragmentGetAppNeedPermissionPermissionRequest(target));
        } else {
            target.requestPermissions(PERMISSION_GETAPPNEEDPERMISSION, REQUEST_GETAPPNEEDPERMISSION);
        }
    }

    /**
     * Handles the system's answer to any request made above. The action runs only when
     * verifyPermissions finds all grantResults granted. Otherwise a second rationale check splits
     * the denial: if Android would no longer show a rationale, the denial is treated as permanent
     * and the Never hook runs, else the Denied hook runs. Example: requestCode 3 with a denied
     * result and a rationale still offered calls onCameraDenied.
     */
    static void onRequestPermissionsResult(PermissionCheckFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GETAPPNEEDPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.getAppNeedPermission();
                } else {
                    // This check runs after the denial, so it reflects the user's latest choice
                    // rather than the state before the dialog.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETAPPNEEDPERMISSION)) {
                        target.getAppNeedNever();
                    } else {
                        target.getAppNeedDenied();
                    }
                }
                break;
            case REQUEST_LOCATIONPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.locationPermission();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOCATIONPERMISSION)) {
                        target.locationNever();
                    } else {
                        target.locationDenied();
                    }
                }
                break;
            case REQUEST_READPHONESTATEPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.readPhoneStatePermission();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_READPHONESTATEPERMISSION)) {
                        target.onReadPhoneStateNever();
                    } else {
                        target.onReadPhoneStateDenied();
                    }
                }
                break;
            case REQUEST_STARTCAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startCamera();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTCAMERA)) {
                        target.onCameraNever();
                    } else {
                        target.onCameraDenied();
                    }
                }
                break;
            case REQUEST_STORAGEPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.storagePermission();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STORAGEPERMISSION)) {
                        target.onStorageNever();
                    } else {
                        target.onStorageDenied();
                    }
                }
                break;
            // Codes not defined in this class are ignored, so results for other requests made by
            // the fragment pass through without effect.
            default:
                break;
        }
    }

    /**
     * Passed to onCameraRationale so the fragment decides when to continue. The fragment is held
     * by a WeakReference so a pending request does not keep it reachable. All five request classes
     * follow this pattern.
     */
    private static final class PermissionCheckFragmentStartCameraPermissionRequest implements PermissionRequest {
        private final WeakReference<PermissionCheckFragment> weakTarget;

        private PermissionCheckFragmentStartCameraPermissionRequest(PermissionCheckFragment target) {
            this.weakTarget = new WeakReference<PermissionCheckFragment>(target);
        }

        @Override
        public void proceed() {
            PermissionCheckFragment target = weakTarget.get();
            // If the fragment has been collected, proceeding does nothing and no result callback
            // follows.
            if (target == null) return;
            // Reuses the original code so the answer is dispatched exactly like a direct request.
            target.requestPermissions(PERMISSION_STARTCAMERA, REQUEST_STARTCAMERA);
        }

        /**
         * Cancelling the rationale is reported as an ordinary denial, never as the Never case.
         */
        @Override
        public void cancel() {
            PermissionCheckFragment target = weakTarget.get();
            if (target == null) return;
            target.onCameraDenied();
        }
    }

    /**
     * Storage variant: proceed re-requests REQUEST_STORAGEPERMISSION, and cancel calls
     * onStorageDenied.
     */
    private static final class PermissionCheckFragmentStoragePermissionPermissionRequest implements PermissionRequest {
        private final WeakReference<PermissionCheckFragment> weakTarget;

        private PermissionCheckFragmentStoragePermissionPermissionRequest(PermissionCheckFragment target) {
            this.weakTarget = new WeakReference<PermissionCheckFragment>(target);
        }

        @Override
        public void proceed() {
            PermissionCheckFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_STORAGEPERMISSION, REQUEST_STORAGEPERMISSION);
        }

        @Override
        public void cancel() {
            PermissionCheckFragment target = weakTarget.get();
            if (target == null) return;
            target.onStorageDenied();
        }
    }

    /**
     * Phone-state variant: proceed re-requests REQUEST_READPHONESTATEPERMISSION, and cancel calls
     * onReadPhoneStateDenied.
     */
    private static final class PermissionCheckFragmentReadPhoneStatePermissionPermissionRequest implements PermissionRequest {
        private final WeakReference<PermissionCheckFragment> weakTarget;

        private PermissionCheckFragmentReadPhoneStatePermissionPermissionRequest(PermissionCheckFragment target) {
            this.weakTarget = new WeakReference<PermissionCheckFragment>(target);
        }

        @Override
        public void proceed() {
            PermissionCheckFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_READPHONESTATEPERMISSION, REQUEST_READPHONESTATEPERMISSION);
        }

        @Override
        public void cancel() {
            PermissionCheckFragment target = weakTarget.get();
            if (target == null) return;
            target.onReadPhoneStateDenied();
        }
    }

    /**
     * Location variant; cancel calls locationDenied.
     */
    private static final class PermissionCheckFragmentLocationPermissionPermissionRequest implements PermissionRequest {
        private final WeakReference<PermissionCheckFragment> weakTarget;

        private PermissionCheckFragmentLocationPermissionPermissionRequest(PermissionCheckFragment target) {
            this.weakTarget = new WeakReference<PermissionCheckFragment>(target);
        }

        @Override
        public void proceed() {
            PermissionCheckFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_LOCATIONPERMISSION, REQUEST_LOCATIONPERMISSION);
        }

        @Override
        public void cancel() {
            PermissionCheckFragment target = weakTarget.get();
            if (target == null) return;
            target.locationDenied();
        }
    }

    /**
     * Variant for the four-permission set; proceed asks for all four again under code 0.
     */
    private static final class PermissionCheckFragmentGetAppNeedPermissionPermissionRequest implements PermissionRequest {
        private final WeakReference<PermissionCheckFragment> weakTarget;

        private PermissionCheckFragmentGetAppNeedPermissionPermissionRequest(PermissionCheckFragment target) {
            this.weakTarget = new WeakReference<PermissionCheckFragment>(target);
        }

        @Override
        public void proceed() {
            PermissionCheckFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_GETAPPNEEDPERMISSION, REQUEST_GETAPPNEEDPERMISSION);
        }

        @Override
        public void cancel() {
            PermissionCheckFragment target = weakTarget.get();
            if (target == null) return;
            target.getAppNeedDenied();
        }
    }
}
