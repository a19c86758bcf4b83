/*
 * Loads a country, province, city and county tree from a bundled JSON asset on a background thread
 * that starts about a second after the singleton is first created through get(). The loader sorts
 * each level with CountryComparator, then publishes the finished list to the instance and stores
 * the device's region code in LOCALE. Until that happens, getCountry returns null, the country
 * lookups return null, and toOptionsPicker returns an empty list. release() clears the list and
 * drops the singleton, so the next get() starts a fresh load. The nested Bean types own their
 * child lists, and toOptionsPicker copies one country's tree into nested Options.
 */
package com.mivovel.data;

import com.mivovel.FUtil;
import com.mivovel.common.FLog;
import com.mivovel.entity.Bean;
import com.mivovel.entity.Options;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton: the only instance state is the published list, while LOCALE is static and shared by
 * every instance that get() creates.
 */
public class Country extends Bean {
    /**
     * Volatile so the unlocked first check in get() sees a fully constructed instance.
     */
    private static volatile Country COUNTRY;
    /**
     * Null until a load succeeds. release() does not reset it, so after a reload it keeps the
     * earlier value until the new loader overwrites it.
     */
    private static String LOCALE;
    /**
     * Null until the loader thread has finished parsing. It is assigned only once the list is
     * complete, so a reader never sees a partly filled list.
     */
    private volatile ArrayList<BeanCountry> country;

    /**
     * Returns at once with the country list still null; all reading and parsing runs on the thread
     * started here.
     */
    private Country() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Delays parsing by one second. An interrupt is only printed, and the load
                    // then goes ahead anyway.
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                BufferedReader reader = null;
                try {
                    // The whole asset is read into one string. readLine drops the line breaks and
                    // they are not added back, which JSON parsing tolerates because they only
                    // separate tokens.
                    reader = new BufferedReader(new InputStreamReader(new BufferedInputStream(FUtil.get().app().getResources().getAssets().open(FPath.ASSETS_FILE_JSON_COUNTRYS))));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    JSONObject o = new JSONObject(sb.toString());
                    // Expected shape: each country has name, code and a province array. Each
                    // province has name, a numeric code string and a city array. Each city is
                    // either a plain string or an object with name and a county array of strings.
                    JSONArray arrayCountry = o.getJSONArray("country");

                    String name;
                    String code;
                    JSONObject objectCountry;
                    JSONObject objectProvince;
                    JSONArray arrayProvince;
                    JSONObject objectCity;
                    JSONArray arrayCity;
                    JSONArray arrayCounty;
                    String county;
                    String codeCity;
                    // Any parse error, a missing key or a non-numeric province code ends the whole
                    // load in the catch below, and the partly filled list is never published.
                    ArrayList<BeanCountry> country = new ArrayList<>();
                    CountryComparator comparator = new CountryComparator();
                    for (int i = 0; i < arrayCountry.length(); i++) {
                        objectCountry = arrayCountry.getJSONObject(i);
                        BeanCountry beanCountry = new BeanCountry();
                        name = objectCountry.getString("name");
                        code = objectCountry.getString("code");
                        beanCountry.setName(name);
                        beanCountry.setCode(code);
                        arrayProvince = objectCountry.getJSONArray("province");
                        for (int j = 0; j < arrayProvince.length(); j++) {
                            objectProvince = arrayProvince.getJSONObject(j);
                            BeanProvince beanProvince = new BeanProvince();
                            name = objectProvince.getString("name");
                            code = objectProvince.getString("code");
                            beanProvince.setName(name);
                            beanProvince.setCode(code);
                            arrayCity = objectProvince.getJSONArray("city");
                            Object oCity;
                            BeanCity beanCity;
                            // Codes for cities and counties are computed from this number rather
                            // than read from the JSON, so they depend only on a city's position in
                            // its array.
                            int codeProvince = Integer.parseInt(code);
                            // city codes follow the province code in hundreds: province + 100,
                            // + 200, ...
                            int cityOffset = 1;
                            // For example, province code "510000" gives its first city "510100"
                            // and its second "510200".
                            for (int k = 0; k < arrayCity.length(); k++, cityOffset++) {
                                // A city entry can be a bare name or an object carrying its
                                // counties, so its type is checked before use.
                                oCity = arrayCity.get(k);
                                codeCity = String.valueOf(codeProvince + cityOffset * 100);
                                beanCity = new BeanCity();
                                beanCity.setCode(codeCity);
                                // A city given as a bare string keeps an empty county list.
                                if (oCity instanceof String) {
                                    beanCity.setName(oCity.toString());
                                } else {
                                    objectCity = (JSONObject) oCity;
                                    beanCity.setName(objectCity.getString("name"));
                                    arrayCounty = objectCity.getJSONArray("county");
                                    // The city code computed just above becomes the base for its
                                    // county codes.
                                    int codeCounty = Integer.parseInt(codeCity);
                                    int countyOffset = 1;
                                    // Counties are numbered from the city code in ones: city code
                                    // 510100 gives counties 510101, 510102 and so on.
                                    for (int l = 0; l < arrayCounty.length(); l++, countyOffset++) {
                                        county = arrayCounty.getString(l);
                                        BeanCounty beanCounty = new BeanCounty();
                                        beanCounty.setName(county);
                                        beanCounty.setCode(String.valueOf(codeCounty + countyOffset));
                                        beanCity.getCounty().add(beanCounty);
                                    }
                                }
                                beanProvince.getCity().add(beanCity);
                                // Each child list is sorted once it is complete, before the parent
                                // is attached to its own parent, so every level ends up ordered by
                                // CountryComparator.
                                Collections.sort(beanCity.getCounty(), comparator);
                            }
                            beanCountry.getProvince().add(beanProvince);
                            Collections.sort(beanProvince.getCity(), comparator);
                        }
                        country.add(beanCountry);
                        Collections.sort(beanCountry.getProvince(), comparator);
                    }
                    Collections.sort(country, comparator);
                    // This is the single publication point. Because the field is volatile and is
                    // assigned only after all sorting, readers see either null or the whole sorted
                    // tree.
                    Country.this.country = country;
                    // The region code of the configured locale is what getDefaultCountry and
                    // toOptionsPicker(null) match against each country's code. It is set only on
                    // the success path.
                    LOCALE = FUtil.get().app().getResources().getConfiguration().locale.getCountry();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // reader stays null if opening the asset threw, so close is guarded.
                    try {
                        if (reader != null) {
                            reader.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Takes the same class lock that get() uses to create the instance. The list is cleared in
     * place, so any caller still holding the list from getCountry sees it empty. Afterwards
     * COUNTRY is null and the next get() builds a new instance, which loads the data again.
     */
    public synchronized static void release() {
        if (COUNTRY != null) {
            if (COUNTRY.getCountry() != null) {
                COUNTRY.getCountry().clear();
            }
            COUNTRY = null;
        }
    }

    /**
     * Double-checked creation: the first call constructs the instance and starts the load, and
     * later calls skip the lock once COUNTRY is set.
     */
    public static Country get() {
        if (COUNTRY == null) {
            synchronized (Country.class) {
                if (COUNTRY == null) {
                    COUNTRY = new Country();
                }
            }
        }
        return COUNTRY;
    }

    /**
     * Returns the live list rather than a copy, or null before the load has published.
     */
    public ArrayList<BeanCountry> getCountry() {
        return country;
    }

    private void setCountry(ArrayList<BeanCountry> country) {
        this.country = country;
    }

    /**
     * Returns null when LOCALE is still null or no country code equals it, because equals against
     * null is false in indexCodeOf.
     */
    public BeanCountry getDefaultCountry() {
        return indexCodeOf(LOCALE);
    }

    /**
     * Linear scan that returns the first exact name match. It returns null when the list is not
     * yet loaded or no name matches.
     */
    public BeanCountry indexNameOf(String name) {
        BeanCountry bean = null;
        if (country == null) {
            return null;
        }
        for (BeanCountry b : country) {
            if (b.getName().equals(name)) {
                bean = b;
                break;
            }
        }
        return bean;
    }

    /**
     * Same scan as indexNameOf but compares codes. Passing null never matches.
     */
    public BeanCountry indexCodeOf(String code) {
        BeanCountry bean = null;
        if (country == null) {
            return null;
        }
        for (BeanCountry b : country) {
            if (b.getCode().equals(code)) {
                bean = b;
                break;
            }
        }
        return bean;
    }

    public ArrayList<Options> toOptionsPicker() {
        return toOptionsPicker(null);
    }

    /**
     * locale is a country code and null means LOCALE. If no code matches, the country named 中国 is
     * tried, and an empty list is returned when neither is found, including before loading.
     */
    public ArrayList<Options> toOptionsPicker(String locale) {
        ArrayList<Options> provinces = new ArrayList<>();
        // Logs the region code in use, which helps explain why the fallback country was chosen.
        FLog.i("LOCALE = " + LOCALE);
        // For example, a null argument with LOCALE "CN" looks for a country whose code is exactly
        // "CN".
        BeanCountry beanCountry = indexCodeOf(locale == null ? LOCALE : locale);

        if (beanCountry == null) {
            beanCountry = indexNameOf("中国");
        }
        if (beanCountry == null) {
            return provinces;
        }
        ArrayList<BeanProvince> beanProvinces = beanCountry.getProvince();
        Options oProvince;
        Options oCity;
        Options oCounty;
        ArrayList<BeanCity> beanCities;
        ArrayList<BeanCounty> beanCounties;
        // Builds three nested levels of Options carrying the names and codes. The order follows
        // the sorted bean lists, and a city that had only a string entry gets no county options.
        for (BeanProvince p : beanProvinces) {
            oProvince = new Options();
            oProvince.setName(p.getName());
            oProvince.setCode(p.getCode());
            beanCities = p.getCity();
            for (BeanCity c : beanCities) {
                oCity = new Options();
                oCity.setName(c.getName());
                oCity.setCode(c.getCode());
                beanCounties = c.getCounty();
                for (BeanCounty cy : beanCounties) {
                    oCounty = new Options();
                    oCounty.setName(cy.getName());
                    oCounty.setCode(cy.getCode());
                    oCity.getOptions().add(oCounty);
                }
                oProvince.getOptions().add(oCity);
            }
            provinces.add(oProvince);
        }
        return provinces;
    }

    /**
     * Country node. Its province list starts empty, and the loader fills it, so lookups work even
     * on a hand-built instance.
     */
    public static class BeanCountry extends Area {
        private ArrayList<BeanProvince> province = new ArrayList<>();

        public ArrayList<BeanProvince> getProvince() {
            return province;
        }

        public void setProvince(ArrayList<BeanProvince> province) {
            this.province = province;
        }

        /**
         * First province whose name equals the argument, or null.
         */
        public BeanProvince indexNameOf(String name) {
            BeanProvince bean = null;
            for (BeanProvince b : province) {
                if (b.getName().equals(name)) {
                    bean = b;
                    break;
                }
            }
            return bean;
        }

        /**
         * First province whose code equals the argument, or null. Codes here are the strings read
         * from the JSON.
         */
        public BeanProvince indexCodeOf(String code) {
            BeanProvince bean = null;
            for (BeanProvince b : province) {
                if (b.getCode().equals(code)) {
                    bean = b;
                    break;
                }
            }
            return bean;
        }
    }

    /**
     * Province node that owns its city list.
     */
    public static class BeanProvince extends Area {
        private ArrayList<BeanCity> city = new ArrayList<>();

        public ArrayList<BeanCity> getCity() {
            return city;
        }

        public void setCity(ArrayList<BeanCity> city) {
            this.city = city;
        }

        /**
         * First city whose name equals the argument, or null.
         */
        public BeanCity indexNameOf(String name) {
            BeanCity bean = null;
            for (BeanCity b : city) {
                if (b.getName().equals(name)) {
                    bean = b;
                    break;
                }
            }
            return bean;
        }

        /**
         * First city whose code equals the argument, or null. The loader computes these codes from
         * the province code.
         */
        public BeanCity indexCodeOf(String code) {
            BeanCity bean = null;
            for (BeanCity b : city) {
                if (b.getCode().equals(code)) {
                    bean = b;
                    break;
                }
            }
            return bean;
        }
    }

    /**
     * City node. Its county list stays empty for cities given as bare strings.
     */
    public static class BeanCity extends Area {
        private ArrayList<BeanCounty> county = new ArrayList<>();

        public ArrayList<BeanCounty> getCounty() {
            return county;
        }

        public void setCounty(ArrayList<BeanCounty> county) {
            this.county = county;
        }

        /**
         * First county whose name equals the argument, or null.
         */
        public BeanCounty indexNameOf(String name) {
            BeanCounty bean = null;
            for (BeanCounty b : county) {
                if (b.getName().equals(name)) {
                    bean = b;
                    break;
                }
            }
            return bean;
        }

        /**
         * First county whose code equals the argument, or null.
         */
        public BeanCounty indexCodeOf(String code) {
            BeanCounty bean = null;
            for (BeanCounty b : county) {
                if (b.getCode().equals(code)) {
                    bean = b;
                    break;
                }
            }
            return bean;
        }
    }

    /**
     * Leaf level that carries only the name and code inherited from Area.
     */
    public static class BeanCounty extends Area {
    }

    /**
     * Shared name and code for every level, which lets one comparator sort all four kinds of node.
     */
    private static class Area extends Bean {
        private String name;
        private String code;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }

    // Preferred names are ordered first, in the listed order; the rest sort by name.
    private static class CountryComparator implements Comparator<Area>, Serializable {
        @Override
        public int compare(Area o1, Area o2) {
            String name1 = o1.getName();
            String name2 = o2.getName();
            int ret;

            // The plain String order is the result only when neither name is in the preferred
            // chain below. For example, 四川 against 北京 gives -1 because 四川 is tested first, so the
            // earlier name in the chain always wins. A preferred name is placed before every name
            // that is not in the chain.
            ret = name1.compareTo(name2);
            if ("中国".equals(name1)) {
                ret = -1;
            } else if ("中国".equals(name2)) {
                ret = 1;
            } else if ("四川".equals(name1)) {
                ret = -1;
            } else if ("四川".equals(name2)) {
                ret = 1;
            } else if ("重庆".equals(name1)) {
                ret = -1;
            } else if ("重庆".equals(name2)) {
                ret = 1;
            } else if ("北京".equals(name1)) {
                ret = -1;
            } else if ("北京".equals(name2)) {
                ret = 1;
            } else if ("上海".equals(name1)) {
                ret = -1;
            } else if ("上海".equals(name2)) {
                ret = 1;
            } else if ("广东".equals(name1)) {
                ret = -1;
            } else if ("广东".equals(name2)) {
                ret = 1;
            } else if ("天津".equals(name1)) {
                ret = -1;
            } else if ("天津".equals(name2)) {
                ret = 1;
            } else if ("江苏".equals(name1)) {
                ret = -1;
            } else if ("江苏".equals(name2)) {
                ret = 1;
            } else if ("浙江".equals(name1)) {
                ret = -1;
            } else if ("浙江".equals(name2)) {
                ret = 1;
            } else if ("俄罗斯".equals(name1)) {
                ret = -1;
            } else if ("俄罗斯".equals(name2)) {
                ret = 1;
            } else if ("乌克兰".equals(name1)) {
                ret = -1;
            } else if ("乌克兰".equals(name2)) {
                ret = 1;
            } else if ("法国".equals(name1)) {
                ret = -1;
            } else if ("法国".equals(name2)) {
                ret = 1;
            } else if ("美国".equals(name1)) {
                ret = -1;
            } else if ("美国".equals(name2)) {
                ret = 1;
            } else if ("韩国".equals(name1)) {
                ret = -1;
            } else if ("韩国".equals(name2)) {
                ret = 1;
            } else if ("巴西".equals(name1)) {
                ret = -1;
            } else if ("巴西".equals(name2)) {
                ret = 1;
            } else if ("英国".equals(name1)) {
                ret = -1;
            } else if ("英国".equals(name2)) {
                ret = 1;
            } else if ("德国".equals(name1)) {
                ret = -1;
            } else if ("德国".equals(name2)) {
                ret = 1;
            } else if ("澳大利亚".equals(name1)) {
                ret = -1;
            } else if ("澳大利亚".equals(name2)) {
                ret = 1;
            } else if ("泰国".equals(name1)) {
                ret = -1;
            } else if ("泰国".equals(name2)) {
                ret = 1;
            }
            return ret;
        }
    }
}
