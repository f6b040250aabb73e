/*
 * Opens the first good's detail through GoodsScreens and taps its nearby-store link. It builds
 * StoreMapActivity from the intent that tap started. It then checks that the AMap view shows
 * markers for nearby stores and is centered on the chosen store's coordinates. The main screen and
 * backend come from MainScreenCase.
 */
package com.solderia.newfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.solderia.newfresh.activity.NewGoodsDetailActivity;
import com.solderia.newfresh.activity.StoreMapActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class StoreMapTest extends MainScreenCase {
    @Test
    public void nearbyStoresAreMarkedAroundTheChosenStore() {
        NewGoodsDetailActivity detail = GoodsScreens.openFirstGood(this);
        detail.findViewById(R.id.goodsDetailNearbyStoreCheck).performClick();
        Intent opened = AppHost.nextStarted(detail);
        StoreMapActivity map = Robolectric.buildActivity(StoreMapActivity.class, opened).setup().get();
        AMap shown = ((MapView) map.findViewById(R.id.storeMapMapView)).getMap();
        View window = map.getWindow().getDecorView();
        List<String> stores = new ArrayList<>();
        assertTrue(AppHost.runUntil(() -> {
            // The window is measured and laid out at 1080×1920 on every poll, because the markers
            // are read from the map's screen. Markers that arrive after one poll show up on a
            // later one.
            window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            window.layout(0, 0, 1080, 1920);
            // Cleared on each poll, so the list holds only the markers of the latest pass.
            stores.clear();
            for (Marker marker : shown.getMapScreenMarkers()) {
                // Title and snippet are joined with a space to match the expected strings.
                stores.add(marker.getTitle() + " " + marker.getSnippet());
            }
            return stores.contains("中山北路店 上海市普陀区中山北路100号");
        }));
        assertTrue(stores.contains("人民广场店 上海市黄浦区西藏中路200号"));
        // The camera target must match the store's latitude and longitude to within 1e-5 degrees.
        assertEquals(31.288786, shown.getCameraPosition().target.latitude, 1e-5);
        assertEquals(121.446339, shown.getCameraPosition().target.longitude, 1e-5);
    }
}
