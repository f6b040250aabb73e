/*
 * Lets the user enter a delivery address, pick its province, city and district on three linked
 * wheels, and save it either as a new address or as an edit of an existing one. initData decides
 * add or edit from the Intent, then initProvinceDatas turns the shared address tree from
 * BaseApplication into name lookup maps that both the wheels and the final borough id lookup read.
 * The mCurrentProviceName, mCurrentCityName and mCurrentDistrictName fields hold the selected
 * region and are read by every later step. On save, the form is checked field by field and the
 * detail text is geocoded asynchronously. The create or edit request is posted only when
 * coordinates come back, and a success reply sets RESULT_OK and closes the screen.
 */
package com.solderia.newfresh.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.solderia.newfresh.BaseApplication;
import com.solderia.newfresh.R;
import com.solderia.newfresh.bean.AddressLinks_Bean;
import com.solderia.newfresh.bean.Done_Bean;
import com.solderia.newfresh.networkrequest.OkHttpUtilsDo;
import com.solderia.newfresh.utils.PublicData;
import com.solderia.newfresh.view.LoadingDialog;
import com.solderia.newfresh.view.TitleView;
import com.solderia.newfresh.view.ToastUtil;
import com.solderia.newfresh.wheelview.BottomDialog;
import com.solderia.newfresh.wheelview.WheelView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("CutPasteId")
public class AddAddressActivity extends BaseActivity {

    List<AddressLinks_Bean.ProvincesBean> provinces;
    AddressLinks_Bean addressLinksBean;
    TextView addressTextButton;
    TextView selectedLocationAreaNameString;
    ConstraintLayout btnSubmitInfo;

    private TitleView titleView;
    private BottomDialog bottomDialog;
    /**
     * Last region label written to the picker text, built as province, city and district joined by
     * single spaces.
     */
    private String tempString;
    /**
     * Loading dialog created on each submit that passes validation; every geocode and network
     * callback branch dismisses it.
     */
    private LoadingDialog ld;

    /**
     * cityList and districtList are scratch references that the parse loop in initProvinceDatas
     * overwrites for each province and city.
     */
    private List<AddressLinks_Bean.ProvincesBean.CitiesBean> cityList;//市
    private List<AddressLinks_Bean.ProvincesBean.CitiesBean.BoroughsBean> districtList;//地区
    private AddressLinks_Bean addressLinks;
    protected String mCurrentProviceName;
    protected String mCurrentCityName;
    protected String mCurrentDistrictName ="";

    /**
     * Province names in source order; index 0 is the default selection when nothing else is known.
     */
    protected List<String> mProvinceDatas;
    /**
     * Maps a province name to its city names.
     */
    protected Map<String, List<String>> mCitisDatasMap = new HashMap<>();
    /**
     * Maps a city name to its district names.
     */
    protected Map<String, List<String>> mDistrictDatasMap = new HashMap<>();
    private List<String> cityNames;//市名字
    private List<String> distrinctNameArray;
    /**
     * Key is the city name concatenated directly with the district name, with no separator, and
     * the value is the borough id sent to the server.
     */
    protected Map<String, String> boroughMap = new HashMap<>();

    private TextView textName;
    private TextView textTel;
    private TextView textAdr;
    private CheckBox setDef;

    private String name;
    private String tel;
    private String addr;
    private String defCheck;
    private String yes = "yes";

    /**
     * True when the Intent carries no addressid extra; it chooses the create or edit request and
     * how the default region is picked.
     */
    private boolean isAdd;

    /**
     * 商圈id，修改地址时由Intent传入
     */
    private String borough_id;

    /**
     * Sent as addr_id in the edit request and unused when adding.
     */
    private String addressid;
    private String addressIdKey = "addressid";
    private SharedPreferences sharedPreferences;
    /**
     * lat and lng are reset to empty strings at each search and filled by the geocode callback, so
     * empty means the lookup found nothing.
     */
    private String lat;
    private String lng;
    private String detailAdd;

    /**
     * The layout must be set before initView looks up views, and initView must run before initData
     * writes into them; BaseActivity's one-argument onCreate registers the screen with AppManager
     * first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.title_view);
        titleView.setTitle(getString(R.string.add_address_title_text));
        titleView.setLImageView(R.drawable.selec_p_ico_return);
        // The title bar's back button closes the screen with RESULT_CANCELED, so the caller can
        // tell nothing was saved.
        titleView.lRelativeOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        // addressTextButton and selectedLocationAreaNameString hold the same view: one gets the
        // click listener and the other receives the chosen region text, which is why the class
        // suppresses the CutPasteId lint check.
        addressTextButton = findViewById(R.id.selectedLocationAreaNameString);

        selectedLocationAreaNameString = findViewById(R.id.selectedLocationAreaNameString);
        selectedLocationAreaNameString.setOnClickListener(this);

        btnSubmitInfo = findViewById(R.id.btn_submitInfo);
        btnSubmitInfo.setOnClickListener(this);

        textName = findViewById(R.id.editTextName);
        textTel = findViewById(R.id.editTextTel);
        textAdr = findViewById(R.id.locationAddressDetail);
        setDef = findViewById(R.id.setAsDefaultReceiver);

    }

    @Override
    protected void initData() {
        // Edit mode is signalled only by the presence of the addressid extra; the other fields are
        // then read from extras with the same key names.
        Intent intent = getIntent();
        if (intent.hasExtra(addressIdKey)) {
            addressid = intent.getStringExtra("addressid");
            name = intent.getStringExtra("name");
            tel = intent.getStringExtra("tel");
            addr = intent.getStringExtra("addr");
            defCheck = intent.getStringExtra("defCheck");
            borough_id = intent.getStringExtra("borough_id");
            isAdd = false;

            //输入框初始化
            textName.setText(name);
            textTel.setText(tel);
            textAdr.setText(addr);

            // The default checkbox is ticked only when the defCheck extra equals "yes"; any other
            // value leaves it clear.
            if (defCheck.equals(yes)){
                setDef.setChecked(true);
            }else {
                setDef.setChecked(false);
            }
        } else {
            isAdd = true;
        }

        // Runs after isAdd is set, because initProvinceDatas picks the starting region differently
        // for adding and editing.
        initProvinceDatas();
    }

    /**
     * -解析省份数据
     */
    protected void initProvinceDatas() {
        // This builds three lookups keyed by name: province to city names, city to district names,
        // and city name joined to district name to borough id. Keys are names, so when a city name
        // repeats, the entry read last replaces the earlier one.
        addressLinks = BaseApplication.ADDRESS_LINKS;
        mProvinceDatas = new ArrayList<>();

        for (int i = 0; i < addressLinks.getProvinces().size(); i++) {

            mProvinceDatas.add(addressLinks.getProvinces().get(i).getProvince_name());//省名字

            cityList = addressLinks.getProvinces().get(i).getCities();
            //每个省使用各自的市列表
            cityNames = new ArrayList<>();

            for (int j = 0; j < cityList.size(); j++) {
                districtList = cityList.get(j).getBoroughs();
                cityNames.add(cityList.get(j).getCity_name());//市名字
                //每个市使用各自的区列表
                distrinctNameArray = new ArrayList<>();

                // Example: city "X" with a district "Y" whose id is "7" stores key "XY" mapped to
                // "7", the same key infoAdd and infoEdit later rebuild from the current names.
                for (int k = 0; k < districtList.size(); k++) {
                    distrinctNameArray.add(districtList.get(k).getBorough_name());//区名字
                    //存入商圈地址
                    boroughMap.put(cityNames.get(j) + districtList.get(k).getBorough_name(), districtList.get(k).getBorough_id());
                }
                mDistrictDatasMap.put(cityNames.get(j), distrinctNameArray);

            }
            mCitisDatasMap.put(addressLinks.getProvinces().get(i).getProvince_name(), cityNames);
        }

        // 将城市的数据做默认处理
        if (isAdd) {
            // A new address starts on the first province, its first city and that city's first
            // district. The region label is left empty, so submitAddress still asks the user to
            // choose one.
            mCurrentProviceName = mProvinceDatas.get(0);
            mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName).get(0);
            mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName).get(0);
        } else {

            /**
             * 修改地址时根据borough_id获取省市区名称，获取不到则使用默认值
             */

            List<String> pcbName = BaseApplication.ADDRESS_LINKS.getPCBName(borough_id);

            // A non-empty result is read as province, city and district at indexes 0, 1 and 2, and
            // the label is filled so the stored region already counts as chosen.
            if (pcbName.size() > 0) {
                mCurrentProviceName = pcbName.get(0);
                mCurrentCityName = pcbName.get(1);
                mCurrentDistrictName = pcbName.get(2);

                tempString = mCurrentProviceName + " " + mCurrentCityName + " " + mCurrentDistrictName;
                addressTextButton.setText(tempString);

            } else {
                // When the borough id cannot be resolved, the selection falls back to the first
                // entries and the label stays empty, so the user must pick a region before saving.
                mCurrentProviceName = mProvinceDatas.get(0);
                mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName).get(0);
                mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName).get(0);
            }
        }

    }


    /**
     * 地址选择
     */
    public void addressSelectClick() {

        /**
         * 配置地址选择器
         */

        View view = getLayoutInflater().inflate(R.layout.wheel_address, null);
        final WheelView wv1 = (WheelView) view.findViewById(R.id.wv1);
        final WheelView wv2 = (WheelView) view.findViewById(R.id.wv2);
        final WheelView wv3 = (WheelView) view.findViewById(R.id.wv3);

        // The city and district wheels are filled from the current province and city, and each
        // wheel starts at the current province, city and district.
        wv1.setItems(mProvinceDatas, mProvinceDatas.indexOf(mCurrentProviceName));

        wv2.setItems(mCitisDatasMap.get(mCurrentProviceName), mCitisDatasMap.get(mCurrentProviceName).indexOf(mCurrentCityName));

        wv3.setItems(mDistrictDatasMap.get(mCurrentCityName), mDistrictDatasMap.get(mCurrentCityName).indexOf(mCurrentDistrictName));

        // 三级联动
        wv1.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedIndex, String item) {
                // A new province reloads the city wheel at its first entry, then reloads the
                // district wheel for that city, keeping the three names consistent with the lookup
                // maps.
                mCurrentProviceName = item;
                wv2.setItems(mCitisDatasMap.get(mCurrentProviceName), 0);
                mCurrentCityName = wv2.getSelectedItem();
                wv3.setItems(mDistrictDatasMap.get(mCurrentCityName), 0);
                mCurrentDistrictName = wv3.getSelectedItem();
            }
        });

        wv2.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedIndex, String item) {
                // A new city reloads only the district wheel, starting at its first entry.
                mCurrentCityName = item;
                wv3.setItems(mDistrictDatasMap.get(mCurrentCityName), 0);
                mCurrentDistrictName = wv3.getSelectedItem();
            }
        });

        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK reads all three wheels again, so the saved selection matches what is on
                // screen, and writes the label that submitAddress checks.
                bottomDialog.dismiss();
                mCurrentProviceName = wv1.getSelectedItem();
                mCurrentCityName = wv2.getSelectedItem();
                mCurrentDistrictName = wv3.getSelectedItem();
                tempString = mCurrentProviceName + " " + mCurrentCityName + " " + mCurrentDistrictName;
                addressTextButton.setText(tempString);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog: the selection fields already changed by the wheel
                // listeners keep their new values, while the label keeps its old text.
                bottomDialog.dismiss();
            }
        });

        // If a picker is already showing, the view inflated above and its listeners are discarded
        // and no second dialog is stacked.
        if (bottomDialog != null && bottomDialog.isShowing()) {
            return;
        }
        bottomDialog = new BottomDialog(this, R.style.ActionSheetDialogStyle);
        bottomDialog.setContentView(view);
        bottomDialog.show();

    }

    /**
     * 保存地址
     */
    public void saveClick() {
        // Validation and sending are done in submitAddress.
        submitAddress(mCurrentDistrictName + textAdr.getText(), mCurrentCityName);
    }

    /**
     * 提交信息
     */
    protected void submitAddress(String address, String city) {

        // Checks run in the order name, phone, detail address, region label; the first value that
        // is empty after trimming shows a dialog and stops, so nothing is sent.
        if ("".equals(textName.getText().toString().trim())) {

            new AlertDialog.Builder(AddAddressActivity.this)
                    .setMessage(getString(R.string.PleaseFillInTheName))
                    .setCancelable(true)
                    .setPositiveButton(getString(R.string.Confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();

        } else if ("".equals(textTel.getText().toString().trim())) {

            new AlertDialog.Builder(AddAddressActivity.this)
                    .setMessage(getString(R.string.PleaseFillInThePhoneNumver))
                    .setCancelable(true)
                    .setPositiveButton(getString(R.string.Confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();

        } else if ("".equals(textAdr.getText().toString().trim())) {

            new AlertDialog.Builder(AddAddressActivity.this)
                    .setMessage(getString(R.string.PleaseFillInTheDetailedAddress))
                    .setCancelable(true)
                    .setPositiveButton(getString(R.string.Confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();

        } else if ("".equals(addressTextButton.getText().toString().trim())) {
            new AlertDialog.Builder(AddAddressActivity.this)
                    .setMessage(getString(R.string.PleaseChooseTheAddress))
                    .setCancelable(true)
                    .setPositiveButton(getString(R.string.Confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        } else {

            // The loading dialog stays up across the asynchronous geocode and the following POST,
            // and it is dismissed in their callbacks.
            ld = new LoadingDialog(this);
            ld.showDialog();
            String addressName = mCurrentDistrictName + textAdr.getText();

            // The geocode query text is the detail address, and the city argument is the city name
            // followed directly by the district name.
            search(textAdr.getText().toString(), mCurrentCityName + mCurrentDistrictName);
        }
    }

    @Override
    public void onClick(View v) {
        // Both views were registered with this listener in initView.
        switch (v.getId()) {

            case R.id.selectedLocationAreaNameString:
                addressSelectClick();
                break;

            case R.id.btn_submitInfo:
                saveClick();
                break;
        }

    }

    private void search(String address, String cityS) {

        // Clearing the coordinates first keeps values from an earlier attempt from passing the
        // empty check after a failed lookup.
        lat = "";
        lng = "";

        GeocodeSearch geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {


            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                //未查到地址时经纬度保持为空
                if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null
                        && !geocodeResult.getGeocodeAddressList().isEmpty()) {
                    // Only the first geocode match is used; its coordinates are turned into
                    // strings for the request body.
                    Log.e("获取经纬度", geocodeResult.getGeocodeAddressList().get(0).getLatLonPoint() + "");
                    lat = geocodeResult.getGeocodeAddressList().get(0).getLatLonPoint().getLatitude() + "";
                    lng = geocodeResult.getGeocodeAddressList().get(0).getLatLonPoint().getLongitude() + "";
                }
                //判断经纬度是否为空
                if (lat == null || lng == null || lat.isEmpty() || lng.isEmpty()) {

                    new AlertDialog.Builder(AddAddressActivity.this)
                            .setMessage(getString(R.string.CouldNotGetAddressCoordinates_PleaseEnterTheCorrectAddress))
                            .setCancelable(true)
                            .setPositiveButton(getString(R.string.Confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                    // On a failed lookup the dialog is closed and the form stays open, so the user
                    // can correct the address and save again.
                    ld.dismiss();

                } else {
                    // Coordinates were found, so the request type follows the mode set in
                    // initData.
                    if (isAdd) {
                        infoAdd();
                    } else {
                        infoEdit();
                    }
                }
            }
        });
        GeocodeQuery geocodeQuery = new GeocodeQuery(address, cityS);
        geocodeSearch.getFromLocationNameAsyn(geocodeQuery);

    }

    /**
     * 新增地址
     */
    private void infoAdd() {
        JSONObject jsonRequest = new JSONObject();
        // The user id comes from the "fresh_user_data" preferences, and an empty string is sent
        // when it is absent.
        sharedPreferences = getSharedPreferences("fresh_user_data", this.MODE_PRIVATE);
        try {
            jsonRequest.put("route", "addr_edit");
            jsonRequest.put("method", "create");
            jsonRequest.put("user_id", sharedPreferences.getString("user_id", ""));
            jsonRequest.put("name", textName.getText());
            jsonRequest.put("tel", textTel.getText());
            jsonRequest.put("addr", textAdr.getText());
            jsonRequest.put("longitude", lng);
            jsonRequest.put("latitude", lat);
            // The borough id is looked up by the city and district names chosen last, using the map
            // built in initProvinceDatas.
            jsonRequest.put("borough_id", boroughMap.get(mCurrentCityName + mCurrentDistrictName));
            // The checkbox state is sent as the strings "yes" or "no", matching the values read
            // from the defCheck extra.
            jsonRequest.put("default", setDef.isChecked() ? "yes" : "no");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtilsDo.getInstance().doPost(this, "", jsonRequest.toString(), new OkHttpUtilsDo.CallBack() {
            @Override
            public void onSuccess(String result) {
                // The response is parsed only when its raw text contains PublicData.SUCCESS. The
                // parsed result field is then compared again; any other reply is a failed add.
                if (result.contains(PublicData.SUCCESS)) {
                    Gson gson = new Gson();
                    Done_Bean done_bean = gson.fromJson(result, Done_Bean.class);
                    if (done_bean.getResult().equals(PublicData.SUCCESS)) {
                        ld.dismiss();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ld.dismiss();
                        ToastUtil.showShort(AddAddressActivity.this, getString(R.string.AddFailed_PleaseTryAgain));
                    }
                } else {
                    ld.dismiss();
                    ToastUtil.showShort(AddAddressActivity.this, getString(R.string.AddFailed_PleaseTryAgain));
                }
            }

            @Override
            public void onFailure(String result) {
                // A transport failure only closes the dialog, with no message, and leaves the form
                // open for another try.
                ld.dismiss();
            }
        });
    }

    //修改地址
    private void infoEdit() {
        // Builds the same body as infoAdd, except that method is "edit" and addr_id identifies the
        // address being changed.
        JSONObject jsonRequest = new JSONObject();
        sharedPreferences = getSharedPreferences("fresh_user_data", this.MODE_PRIVATE);
        try {
            jsonRequest.put("route", "addr_edit");
            jsonRequest.put("method", "edit");
            jsonRequest.put("user_id", sharedPreferences.getString("user_id", ""));
            jsonRequest.put("addr_id", addressid);
            jsonRequest.put("name", textName.getText());
            jsonRequest.put("tel", textTel.getText());
            jsonRequest.put("addr", textAdr.getText());
            jsonRequest.put("longitude", lng);
            jsonRequest.put("latitude", lat);
            jsonRequest.put("borough_id", boroughMap.get(mCurrentCityName + mCurrentDistrictName));
            jsonRequest.put("default", setDef.isChecked() ? "yes" : "no");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtilsDo.getInstance().doPost(this, "", jsonRequest.toString(), new OkHttpUtilsDo.CallBack() {
            @Override
            public void onSuccess(String result) {
                // Unlike infoAdd, the reply is parsed directly, with no containment check on the
                // raw text first.
                Gson gson = new Gson();
                Done_Bean done_bean = gson.fromJson(result, Done_Bean.class);
                if (done_bean.getResult().equals(PublicData.SUCCESS)) {
                    ld.dismiss();
                    // After setting RESULT_OK and finishing, the address list screen is also
                    // started as a new activity.
                    setResult(RESULT_OK);
                    finish();
                    Intent upMyAddress = new Intent(AddAddressActivity.this, MyAddressActivity.class);
                    startActivity(upMyAddress);
                } else {
                    ld.dismiss();
                    // A rejected edit shows the same add-failed message as infoAdd.
                    ToastUtil.showShort(AddAddressActivity.this, getString(R.string.AddFailed_PleaseTryAgain));
                }
            }

            @Override
            public void onFailure(String result) {
                ld.dismiss();
            }
        });
    }

    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            String lat = String.valueOf(amapLocation.getLatitude());///获取纬度
            String lon = String.valueOf(amapLocation.getLongitude());///获取经度
        }
    };


}
