/*
 * Models the bundled province data as province, then city, then area names. It feeds a picker's
 * labels through getPickerViewText. Cities and areas are plain lists, and no method here walks
 * them.
 */
package com.solderia.newfresh.bean;

import com.contrarywind.interfaces.IPickerViewData;
import java.util.List;

/**
 * One province of the bundled province.json, with its cities and each city's areas. The picker
 * shows a province by its name.
 */
public class JsonBean implements IPickerViewData {

    private String name;
    private List<CityBean> cityList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityBean> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityBean> cityList) {
        this.cityList = cityList;
    }

    /**
     * Returns the province name as the picker label, so a null name gives a null label.
     */
    @Override
    public String getPickerViewText() {
        return name;
    }

    public static class CityBean {

        private String name;
        /**
         * Areas are bare strings with no further nesting.
         */
        private List<String> area;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<String> getArea() {
            return area;
        }

        public void setArea(List<String> area) {
            this.area = area;
        }
    }
}
