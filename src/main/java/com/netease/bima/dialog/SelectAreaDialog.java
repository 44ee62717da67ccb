/*
 * Lets the user pick a province, city and district from a three-column picker whose data is read
 * from the chinese_area.json asset. loadAndShow reads and parses the asset on a new thread, then
 * posts to the main looper to create and show the dialog. loadAreaData flattens the parsed
 * ProvinceItem tree into index-aligned lists: cities[i] holds the city names of province i, and
 * districts[i][c] holds the districts of city c in that province. The selection listener maps the
 * three wheel indices back through the same lists to names.
 */
package com.netease.bima.dialog;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.netease.bima.common.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SelectAreaDialog extends SelectBaseDialog {

    private ViewGroup container;
    private List<ProvinceItem> provinces = new ArrayList<>();
    private List<ArrayList<String>> cities = new ArrayList<>();
    private List<ArrayList<ArrayList<String>>> districts = new ArrayList<>();
    private OnAreaSelectedListener listener;
    private com.bigkoo.pickerview.view.OptionsPickerView pickerView;

    /**
     * The lists start empty here. They are filled on the worker thread, and the Runnable that
     * reads them is posted only after loading returns.
     */
    public static void loadAndShow(final Context context, final FragmentManager fragmentManager, final OnAreaSelectedListener listener) {
        final List<ProvinceItem> provinces = new ArrayList<>();
        final List<ArrayList<String>> cities = new ArrayList<>();
        final List<ArrayList<ArrayList<String>>> districts = new ArrayList<>();

        new Thread(new Runnable() {
            @Override
            public void run() {
                loadAreaData(context, provinces, cities, districts);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread, where the fragment transaction for showing the
                        // dialog is made.
                        SelectAreaDialog.newInstance(provinces, cities, districts, listener).show(fragmentManager, "");
                    }
                });
            }
        }).start();

    }

    /**
     * Appends to the caller's lists rather than replacing them, so non-empty lists passed in keep
     * their old entries. Example: a province with city X (districts d1, d2) and city Y (no
     * districts) adds [X, Y] to cities and [[d1, d2], [""]] to districts.
     */
    public static void loadAreaData(Context context, List<ProvinceItem> provinces, List<ArrayList<String>> cities, List<ArrayList<ArrayList<String>>> districts) {
        String json = readAssetFile(context, "chinese_area.json");
        ArrayList<ProvinceItem> newProvinceList = parseAreaJson(json);
        provinces.addAll(newProvinceList);
        for (int i = 0; i < newProvinceList.size(); i++) {
            ArrayList<String> provinceCityList = new ArrayList<>();
            ArrayList<ArrayList<String>> provinceDistrictList = new ArrayList<>();

            for (int c = 0; c < newProvinceList.get(i).getCities().size(); c++) {
                String cityName = newProvinceList.get(i).getCities().get(c).getName();
                provinceCityList.add(cityName);

                ArrayList<String> district = new ArrayList<>();

                if (newProvinceList.get(i).getCities().get(c).getDistricts() == null ||
                        newProvinceList.get(i).getCities().get(c).getDistricts().size() == 0) {
                    // A city with a null or empty district list gets one empty string. The third
                    // column then has an entry, and index 0 resolves to "" in the listener.
                    district.add("");
                } else {
                    district.addAll(newProvinceList.get(i).getCities().get(c).getDistricts());
                }

                provinceDistrictList.add(district);
            }
            // Added once per province, which keeps cities and districts aligned by index with
            // provinces.
            cities.add(provinceCityList);
            districts.add(provinceDistrictList);
        }

    }

    public static SelectAreaDialog newInstance(List<ProvinceItem> p, List<ArrayList<String>> c, List<ArrayList<ArrayList<String>>> d, OnAreaSelectedListener listener) {
        SelectAreaDialog dialog = new SelectAreaDialog();
        dialog.provinces = p;
        dialog.cities = c;
        dialog.districts = d;
        dialog.listener = listener;
        return dialog;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected com.bigkoo.pickerview.view.BasePickerView createPickerView(ViewGroup container) {
        // The container is kept and also set as the picker's decor view, with isDialog(false), so
        // the picker is drawn inside it.
        this.container = container;
        pickerView = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(getActivity(), new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                if (listener != null) {
                    // The indices select the province, then the city within that province, then
                    // the district within that city. A city without districts yields the empty
                    // placeholder.
                    listener.onAreaSelected(provinces.get(options1).getName(), cities.get(options1).get(option2), districts.get(options1).get(option2).get(options3));
                }
            }
        }).setTitleText(getResources().getString(R.string.city_select))
                .setTextColorCenter(Color.BLACK)
                .setTitleColor(Color.BLACK)
                .setContentTextSize(20)
                .isDialog(false).setDecorView(container).setOutSideColor(Color.parseColor("#00000000")).setOutSideCancelable(true).build();
        // The three lists must stay index-aligned as loadAreaData builds them, or the listener
        // lookups can go out of range.
        pickerView.setPicker(provinces, cities, districts);
        return pickerView;

    }

    /**
     * Joins lines with no separator, so line breaks in the file are dropped. On an IOException it
     * returns whatever was read before the failure, possibly an empty string.
     */
    public static String readAssetFile(Context context, String fileName) {
        BufferedReader reader = null;
        StringBuilder result = new StringBuilder();
        try {

            AssetManager am = context.getAssets();
            reader = new BufferedReader(new InputStreamReader(am.open(fileName)));
            String nextLine;
            while ((nextLine = reader.readLine()) != null) {
                result.append(nextLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result.toString();
    }

    /**
     * Expects a JSON array of province objects; each element is turned back into text and handed
     * to Gson. Any exception stops parsing and returns the provinces parsed so far, so a bad asset
     * gives a short or empty list instead of an error.
     */
    public static ArrayList<ProvinceItem> parseAreaJson(String jsonData) {
        ArrayList<ProvinceItem> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(jsonData);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                ProvinceItem entity = gson.fromJson(data.optJSONObject(i).toString(), ProvinceItem.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

    public class ProvinceItem implements com.contrarywind.interfaces.IPickerViewData {
        // Gson 按 JSON 键 "a"、"b" 填充
        @SerializedName("a")
        private String name;
        @SerializedName("b")
        private List<CityItem> cities;

        public String getName() {
            return name;
        }

        public List<CityItem> getCities() {
            return cities;
        }

        @Override
        public String getPickerViewText() {
            return name;
        }

        /**
         * Keys "a" and "b" fill the city name and its district names, as the province keys do
         * above.
         */
        public class CityItem {
            @SerializedName("a")
            private String name;
            @SerializedName("b")
            private List<String> districts;

            public String getName() {
                return name;
            }

            public List<String> getDistricts() {
                return districts;
            }
        }
    }

    public interface OnAreaSelectedListener {
        void onAreaSelected(String province, String city, String district);
    }
}
