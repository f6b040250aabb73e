/*
 * Lets the user pick a delivery location from places near them and returns it to the calling
 * screen. initLocate asks the AMap client for one high-accuracy fix, and onLocationChanged stores
 * its coordinates. It then puts that spot first in the list and starts an empty-keyword POI search
 * within 10000 m. Typing in the search box runs doSearchQuery with the same radius around the
 * stored coordinates. onPoiSearched appends only results of the latest query to mList, which the
 * adapter shows. Tapping an entry sets RESULT_OK with its name, city and coordinates and finishes.
 */
package com.solderia.newfresh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.solderia.newfresh.R;
import com.solderia.newfresh.adapter.LocateRecyclerAdapter;
import com.solderia.newfresh.bean.LocationInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//定位选择
public class ChoseShippingAddressActivity extends AppCompatActivity implements LocateRecyclerAdapter.OnLocationItemClick,
        AMapLocationListener, PoiSearch.OnPoiSearchListener,View.OnClickListener{
    private RecyclerView mLocateRecycler;
    private LocateRecyclerAdapter mAdapter;
    /**
     * The one list handed to the adapter; the callbacks clear and append to it in place and then
     * notify, so it must not be replaced after onCreate.
     */
    private List<LocationInfo> mList;
    private TextView mLocateCancel,mLocateRefresh;
    //定位客户端
    public AMapLocationClient mlocationClient = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();

    /**
     * Coordinates of the last successful fix, read by both searches; they stay 0.0 until the first
     * fix arrives, so a search typed before then is centred on latitude 0, longitude 0.
     */
    private double latitude;
    private double longitude;
    private LatLonPoint lp;
    private String city;
    /**
     * The search most recently started; onPoiSearched accepts a result only if its query equals
     * this one, so results of a search replaced by a newer one are ignored.
     */
    private PoiSearch.Query query;
    private PoiSearch search;
    private int currentPage = 0;
private EditText locateEt;
    /**
     * Wires the views, starts a single location request, then builds a vertical list over an empty
     * mList whose taps return the chosen place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_shipping_address);
        initView();
        initData();
        initLocate();
        mList = new ArrayList<>();
        mAdapter = new LocateRecyclerAdapter(ChoseShippingAddressActivity.this, mList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ChoseShippingAddressActivity.this, LinearLayoutManager.VERTICAL, false);
        mLocateRecycler.setLayoutManager(layoutManager);
        mLocateRecycler.setAdapter(mAdapter);
        // The activity's own OnLocationClick is empty; this anonymous listener is what handles
        // taps.
        mAdapter.setLocationItemClick(new LocateRecyclerAdapter.OnLocationItemClick() {
            @Override
            public void OnLocationClick(RecyclerView parent, View view, int position, LocationInfo info) {
                Intent intent=new Intent();

                // The entry built in onLocationChanged has no title (the list shows its address as
                // the title), so picking it sends its address instead.
                intent.putExtra("chose_address",info.getTitle() != null ? info.getTitle() : info.getAddress());
                // Callers read the result under the keys chose_address, chose_city, lat and lon.
                intent.putExtra("chose_city",info.getCity());
                intent.putExtra("lat",info.getLatitude());
                intent.putExtra("lon",info.getLonTitude());
                Log.e("选择地址经纬度",info.getLatitude().toString());
                Log.e("选择地址经纬度",info.getLonTitude().toString());
                setResult(RESULT_OK, intent);
                finish();

            }
        });
    }

    protected void initData() {

    }

    protected void initView() {
        mLocateRecycler = (RecyclerView) findViewById(R.id.locate_recycler);
        mLocateCancel = (TextView) findViewById(R.id.locate_cancel);
        mLocateCancel.setOnClickListener(this);
        mLocateRefresh= (TextView) findViewById(R.id.locate_refresh);
        mLocateRefresh.setOnClickListener(this);
        locateEt= (EditText) findViewById(R.id.locate_et);
        locateEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locateEt.setFocusable(true);
            }
        });
        locateEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Every edit starts a fresh search. Results of a search still in flight when the next
            // one starts are dropped when they arrive.
            @Override
            public void afterTextChanged(Editable s) {
                doSearchQuery();

            }
        });
    }

    //监听点击事件
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.locate_cancel:
                // Finishing without setResult leaves the caller with RESULT_CANCELED and no
                // extras.
                finish();
                break;
            case R.id.locate_refresh:
                // Starts another one-shot fix; on success the list is rebuilt around the new
                // position.
                initLocate();
                Toast.makeText(this, "正在重定位", Toast.LENGTH_SHORT).show();
                break;
        }
    }
    @Override
    public void OnLocationClick(RecyclerView parent, View view, int position, LocationInfo info) {
    }

    /**
     * Searches POIs matching the trimmed box text, of any type, capped at 20 per page, within
     * 10000 m of the stored coordinates; the result arrives in onPoiSearched. Replacing query here
     * is what makes an earlier search's results stale.
     */
    protected void doSearchQuery() {
        // The list is cleared only when a search starts, because onPoiSearched appends the
        // results of the latest search.
        mList.clear();
        query = new PoiSearch.Query(locateEt.getText().toString().trim(), "", "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        search = new PoiSearch(this, query);
        search.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude,longitude),10000));
        // 设置搜索区域为以当前经纬度为圆心，其周围10000米范围
        search.setOnPoiSearchListener(this);// 设置数据返回的监听器
        search.searchPOIAsyn();// 开始搜索
    }

    /**
     * Each call creates a new client whose single high-accuracy fix is delivered to
     * onLocationChanged; the field keeps only the newest client, which onDestroy releases.
     */
    private void initLocate() {
        //初始化client
        mlocationClient = new AMapLocationClient(this);
        //设置定位参数
        AMapLocationClientOption option = new AMapLocationClientOption();
        // 设置定位监听
        mlocationClient.setLocationListener(this);

        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        //单次定位
        option.setOnceLocation(true);
        option.setOnceLocationLatest(true);
        option.setOnceLocationLatest(true);
        // 设置定位参数
        mlocationClient.setLocationOption(option);
        // 启动定位
        mlocationClient.startLocation();
    }

    /**
     * A null location is ignored and a nonzero error code is only logged, leaving the list and
     * coordinates as they were.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                latitude = amapLocation.getLatitude();
                longitude = amapLocation.getLongitude();//获取经度
                amapLocation.getAccuracy();//获取精度信息
                lp = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());// 位置
                city = amapLocation.getCity();//城市信息

                Log.d("haha", amapLocation.getAddress());//地址，如果option中设置isNeedAddress为false，则没有此结果
                // The current-location entry gets address, city and coordinates but no title.
                LocationInfo info = new LocationInfo();
                info.setAddress(amapLocation.getAddress());
                info.setCity(city);
                info.setLatitude(latitude);
                info.setLonTitude(longitude);
                // Clearing first keeps this entry alone at index 0, ahead of the POIs the search
                // below appends.
                mList.clear();
                mList.add(info);
                mAdapter.notifyDataSetChanged();
                //获取定位时间
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(amapLocation.getTime());
                df.format(date);
                //搜索
                query = new PoiSearch.Query("", "", "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
                query.setPageSize(20);// 设置每页最多返回多少条poiitem
                search = new PoiSearch(this, query);
                search.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude,longitude),10000));
                // 设置搜索区域为以当前经纬度为圆心，其周围10000米范围
                search.setOnPoiSearchListener(this);// 设置数据返回的监听器
                search.searchPOIAsyn();// 开始搜索

            } else {
                //定位失败
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }


    // POI搜索结果回调
    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        // 搜索失败时结果可能为空
        if (result != null && result.getPois() != null && result.getQuery().equals(this.query)) {
        PoiSearch.Query query = result.getQuery();// 获取索数据包含的城市,类型.
            // Each POI is appended after the existing entries; rcode is not checked. On a null
            // result, or one of an earlier search, only the unchanged list is refreshed.
            for (PoiItem item : result.getPois()) {
                // Each POI becomes an entry with its title, its city, its snippet as the address
                // and its own coordinates.
                String title =item.getTitle();
                String cityName = item.getCityName();
                String snip = item.getSnippet();
                LocationInfo info = new LocationInfo();
                info.setAddress(snip);
                LatLonPoint point=item.getLatLonPoint();
                info.setCity(cityName);
                info.setTitle(title);
                info.setLatitude(point.getLatitude());
                info.setLonTitude(point.getLongitude());
                mList.add(info);
                Log.d("haha", "poi" + snip);
            }
        }
        // Runs even when nothing was appended, so the list still shows the clear made when the
        // search started.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mlocationClient is assigned by initLocate during onCreate, so it is set by the time this
        // runs.
        mlocationClient.onDestroy();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

}
