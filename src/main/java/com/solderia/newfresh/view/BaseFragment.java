/*
 * Drives every subclass through a fixed order. onAttach stores the context, onCreateView inflates
 * setLayout(), and onViewCreated calls initView and then initData. It also offers a typed
 * findViewById, a custom toast, and a one-shot AMap location request. The location client is
 * created on first use and released in onDestroy. The location callback writes both locationStreet
 * and PublicData.USER_LOCATION_STREET.
 */
package com.solderia.newfresh.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.solderia.newfresh.R;
import com.solderia.newfresh.utils.PublicData;

/**
 * Base of the app's fragments, the fragment side of BaseActivity. A subclass names its layout in
 * setLayout(), finds and wires its views in initView() and fills them in initData(); both run once
 * the view exists, so getView(), requireView() and the synthetic view properties all work there.
 * Clicks on views given this fragment as their listener arrive in onClick(View).
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /** The host activity, set when the fragment is attached. */
    protected Context mContext;

    /**
     * Street of the user's location, filled by getLocation() when a fix comes back. Null until
     * then.
     */
    protected String locationStreet;

    /**
     * Created on the first getLocation call and released and nulled in onDestroy; null means no
     * client exists.
     */
    private AMapLocationClient locationClient;

    /** Layout resource inflated as this fragment's view. */
    protected abstract int setLayout();

    /** Finds the views and sets their listeners. Runs before initData(). */
    protected abstract void initView();

    /** Fills the views, usually from the network. */
    protected abstract void initData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Not cleared on detach; before onAttach it is null, and ToastMessage and getLocation,
        // which both use it, would throw.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(setLayout(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs first so the views are found and wired before initData fills them.
        initView();
        initData();
    }

    /**
     * This fragment's view. The support library's Fragment (28) has no such method, so it is
     * supplied here for the subclasses.
     *
     * @throws IllegalStateException when called before onCreateView returned or after the view
     *                               was destroyed
     */
    @NonNull
    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from"
                    + " onCreateView() or this was called before onCreateView().");
        }
        return view;
    }

    /**
     * Finds a view in this fragment's layout, typed as the caller expects. Only valid while the
     * view exists; a wrong type shows up as a ClassCastException at the caller.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int viewId) {
        return (T) requireView().findViewById(viewId);
    }

    /**
     * Shows text for Toast.LENGTH_LONG in the app's toast_view, placed as BaseActivity.ToastMessage
     * places it. msg names the action for the reader of the call; it is not shown.
     */
    public void ToastMessage(String msg, String text) {
        Context appContext = mContext.getApplicationContext();
        View toastView = LayoutInflater.from(appContext).inflate(R.layout.toast_view, null);
        TextView toastText = (TextView) toastView.findViewById(R.id.toastViewText);
        toastText.setText(text);
        Toast toast = new Toast(appContext);
        // Bottom-anchored, offset 12 pixels right and 300 pixels up.
        toast.setGravity(Gravity.BOTTOM, 12, 300);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastView);
        toast.show();
    }

    /**
     * Asks AMap once for the device location. When the fix comes back its street goes into
     * locationStreet and PublicData.USER_LOCATION_STREET; a failed fix is only logged and leaves
     * both as they were. Calling again while a request runs restarts it.
     */
    protected void getLocation() {
        if (locationClient == null) {
            // The client gets the application context rather than the activity.
            locationClient = new AMapLocationClient(mContext.getApplicationContext());
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // The code treats error code 0 as a valid fix; any other code is only logged.
                    if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                        locationStreet = aMapLocation.getStreet();
                        PublicData.USER_LOCATION_STREET = locationStreet;
                    } else if (aMapLocation != null) {
                        Log.e("AmapError", "location Error, ErrCode:" + aMapLocation.getErrorCode()
                                + ", errInfo:" + aMapLocation.getErrorInfo());
                    }
                    // The client is stopped after every answer, fix or error; the null check
                    // covers an answer that arrives after onDestroy has released it.
                    if (locationClient != null) {
                        locationClient.stopLocation();
                    }
                }
            });
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Once-location with the latest result makes the client return a single fix and not keep
        // updating.
        option.setOnceLocation(true);
        option.setOnceLocationLatest(true);
        // Without the address option the fix carries no street for getStreet to return.
        option.setNeedAddress(true);
        locationClient.setLocationOption(option);
        // Stopping first means a call made while a request is running starts it over with the new
        // option.
        locationClient.stopLocation();
        locationClient.startLocation();
    }

    @Override
    public void onDestroy() {
        if (locationClient != null) {
            // Releases the client's resources; setting the field to null keeps the callback's
            // check and any later call from using the released client.
            locationClient.onDestroy();
            locationClient = null;
        }
        super.onDestroy();
    }
}
