package com.fentenor.ec.utils.idcardcamera.camera;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * Opens the ID card camera (CameraActivity) from an activity or a fragment. The picture taken is
 * uploaded there and comes back as an UploadIDCardEvent carrying the same direction number.
 * <p>
 * IDCardCamera.create(this).openCamera(boo, IDCardDirection): boo is handed back in the event
 * (true: an ID card, false: another certificate); the direction tells the slot (1 and 3 the
 * front side, 2 and 4 the back).
 */
public class IDCardCamera {

    private final WeakReference<Activity> mActivity;
    private final WeakReference<Fragment> mFragment;

    private IDCardCamera(Activity activity, Fragment fragment) {
        mActivity = new WeakReference<>(activity);
        mFragment = new WeakReference<>(fragment);
    }

    public static IDCardCamera create(Activity activity) {
        return new IDCardCamera(activity, null);
    }

    public static IDCardCamera create(Fragment fragment) {
        return new IDCardCamera(fragment.getActivity(), fragment);
    }

    public void openCamera(boolean boo, int IDCardDirection) {
        Activity activity = mActivity.get();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("BOO", boo);
        intent.putExtra("IDCardDirection", IDCardDirection);
        Fragment fragment = mFragment.get();
        if (fragment != null) {
            fragment.startActivity(intent);
        } else {
            activity.startActivity(intent);
        }
    }
}
