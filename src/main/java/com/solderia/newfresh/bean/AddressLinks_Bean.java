/*
 * Holds a three-level region tree of provinces, cities and boroughs, and offers one reverse lookup
 * from a borough id to the names along its path. getPCBName walks provinces, then their cities,
 * then their boroughs, in list order. It skips any level whose child list is null and stops at the
 * first borough whose id matches. The nested beans only store values; all the logic is in that one
 * lookup.
 */
package com.solderia.newfresh.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The province / city / borough tree the old address form picks from. The form keys its lookups by
 * name and sends the chosen borough's borough_id.
 */
public class AddressLinks_Bean {

    /**
     * Top of the tree, searched in list order by getPCBName.
     */
    private List<ProvincesBean> provinces;

    public List<ProvincesBean> getProvinces() {
        return provinces;
    }

    public void setProvinces(List<ProvincesBean> provinces) {
        this.provinces = provinces;
    }

    /**
     * Finds the borough with the given id and returns its province, city and borough names, in that
     * order. The list is empty when the id is null, when no borough has it, or while provinces is
     * unset; it never holds fewer than three names otherwise.
     */
    public List<String> getPCBName(String borough_id) {
        List<String> names = new ArrayList<>();
        // Checking borough_id here lets the match below call equals on it without a null check for
        // every borough.
        if (borough_id == null || provinces == null) {
            return names;
        }
        for (ProvincesBean province : provinces) {
            // A province or city without a child list is skipped rather than failing, so a partly
            // filled tree still has its other branches searched.
            if (province.getCities() == null) {
                continue;
            }
            for (ProvincesBean.CitiesBean city : province.getCities()) {
                if (city.getBoroughs() == null) {
                    continue;
                }
                for (ProvincesBean.CitiesBean.BoroughsBean borough : city.getBoroughs()) {
                    // equals is called on the argument, so a borough whose own id is null simply
                    // does not match. Ids are compared as exact strings, so "012" and "12" differ.
                    if (borough_id.equals(borough.getBorough_id())) {
                        names.add(province.getProvince_name());
                        names.add(city.getCity_name());
                        names.add(borough.getBorough_name());
                        // Returns on the first match: if two boroughs share an id, the earliest
                        // one in province, city, borough order wins. Names are added as stored, so
                        // any of the three may be null.
                        return names;
                    }
                }
            }
        }
        // Reached only when no borough matched, so the list is still empty here.
        return names;
    }

    /**
     * One province: its name and its cities.
     */
    public static class ProvincesBean {

        private String province_name;
        private List<CitiesBean> cities;

        public String getProvince_name() {
            return province_name;
        }

        public void setProvince_name(String province_name) {
            this.province_name = province_name;
        }

        public List<CitiesBean> getCities() {
            return cities;
        }

        public void setCities(List<CitiesBean> cities) {
            this.cities = cities;
        }

        /**
         * One city: its name and its boroughs.
         */
        public static class CitiesBean {

            private String city_name;
            private List<BoroughsBean> boroughs;

            public String getCity_name() {
                return city_name;
            }

            public void setCity_name(String city_name) {
                this.city_name = city_name;
            }

            public List<BoroughsBean> getBoroughs() {
                return boroughs;
            }

            public void setBoroughs(List<BoroughsBean> boroughs) {
                this.boroughs = boroughs;
            }

            /**
             * A leaf of the tree; borough_id is the key getPCBName matches on.
             */
            public static class BoroughsBean {

                private String borough_id;
                private String borough_name;

                public String getBorough_id() {
                    return borough_id;
                }

                public void setBorough_id(String borough_id) {
                    this.borough_id = borough_id;
                }

                public String getBorough_name() {
                    return borough_name;
                }

                public void setBorough_name(String borough_name) {
                    this.borough_name = borough_name;
                }
            }
        }
    }
}
