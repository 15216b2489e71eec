/*
 * Lets the user pick an installed camera app and then launches it. initData asks the package
 * manager for activities that handle image capture and preselects the first one. A grid adapter
 * draws each app's icon with a marker on the current choice, and a tap moves the choice and
 * redraws the grid. The OK button saves the choice as "package;class" in the settings shared
 * preferences and then starts that activity, while cancel notifies an optional CancelCallback and
 * closes the dialog.
 */
package com.talmenix.zedge.wallpaper.maker.themes.view.dialog;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.talmenix.zedge.wallpaper.maker.themes.R;

import java.util.List;

import unnamed.WallpaperUtils;
import unnamed.SharedPrefsKeys;

public class CameraSelectDialog extends Dialog implements AdapterView.OnItemClickListener {
    private Context mContext;

    private GridView gridView;
    private List<ResolveInfo> cameraList;
    private CameraSelectAdapter adapter;
    /**
     * Null only when no capture-capable activity is found, because initData otherwise sets it to
     * the first match.
     */
    private ResolveInfo selectedCamera;

    private View ok_btn;
    private View dialog_cancel;

    private CancelCallback cancelCallback;

    public CameraSelectDialog(Context context) {
        super(context, R.style.ProcessCleanDialog);
        mContext = context;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void initData() {
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Runs from onCreate, so the list reflects the apps installed when the dialog is first
        // created.
        cameraList = mContext.getPackageManager().queryIntentActivities(intentCamera, 0);
        if (cameraList != null && cameraList.size() > 0) {
            selectedCamera = cameraList.get(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_camera_select);
        ok_btn = findViewById(R.id.ok_btn);
        dialog_cancel = findViewById(R.id.dialog_cancel);
        initData();
        gridView = (GridView) findViewById(R.id.all_cameras);
        adapter = new CameraSelectAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty list nothing is selected, so OK only shows a hint and leaves the
                // dialog open.
                if (selectedCamera == null) {
                    Toast.makeText(mContext, mContext.getString(R.string.select_default_camera), Toast.LENGTH_LONG).show();
                    return;
                }
                String packageName = selectedCamera.activityInfo.packageName;
                String className = selectedCamera.activityInfo.name;
                SharedPreferences shared = SharedPrefsKeys.getSettingShared(mContext);
                // commit writes synchronously, so the saved pair is stored before the camera
                // starts.
                shared.edit().putString("default_camera", packageName + ";" + className).commit();

                dismiss();
                Intent intent = new Intent();
                // The intent names only the component, with no action or extras, so the camera
                // opens as a plain launch.
                intent.setComponent(new ComponentName(packageName, className));
                mContext.startActivity(intent);
                Toast.makeText(mContext, mContext.getString(R.string.camera_opening), Toast.LENGTH_LONG).show();
            }
        });

        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelCallback != null) {
                    cancelCallback.onCancel();
                }
                dismiss();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes cameraList directly, which matches the adapter drawing rows in list
        // order.
        selectedCamera = cameraList.get(position);
        adapter.notifyDataSetChanged();
    }

    public class CameraSelectAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 when the query gave no list, so the grid stays empty.
            return cameraList == null ? 0 : cameraList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, and convertView is not reused.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_camera, null);
            // Rows are matched on package name only, so when one package offers several capture
            // activities, each of them shows the selected marker.
            String packageName = cameraList.get(position).activityInfo.packageName;
            ((ImageView) view.findViewById(R.id.camera_logo)).setImageDrawable(WallpaperUtils.getPackageIcon(mContext, packageName));
            ((ImageView) view.findViewById(R.id.select_status)).setVisibility(selectedCamera != null && packageName.equals(selectedCamera.activityInfo.packageName) ? View.VISIBLE : View.INVISIBLE);
            // Because initData preselects the first camera, any non-empty list switches the OK
            // button to this background on the first draw.
            if (selectedCamera != null) {
                ok_btn.setBackgroundResource(R.drawable.camera_select_ok_btn_bg);
            }
            return view;
        }
    }

    public void setCancelCallback(CancelCallback cancelCallback) {
        this.cancelCallback = cancelCallback;
    }

    public interface CancelCallback {
        void onCancel();
    }
}
