/*
 * Loads a province, city and district hierarchy from a JSON array in the app's assets and answers
 * lookups on it. One shared instance keeps the Context from its first getInstance call.
 * parseCityInfo fills the public provinces list, which getProvince, getCity and getArea then
 * search by numeric id, so parsing must come first. getProvinces and getCitys reread the file into
 * flat name-to-id maps without touching provinces.
 */
package shouji.gexing.framework.utils.address;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import shouji.gexing.framework.utils.FileUtils;

public class CityInfo {
	public List<ProvinceItem> provinces;
	private Context context;
	
	private static CityInfo info;
	
	private CityInfo(Context context){
		this.context = context;
	}
	
	/**
	 * Later calls return the first instance and ignore their own context argument.
	 */
	public static CityInfo getInstance(Context context) {
		if(info == null) {
			info = new CityInfo(context);
		}
		return info;
	}
	
	public boolean isEmpty() {
		return provinces == null || provinces.isEmpty();
	}
	
	/**
	 * Returns null when the asset cannot be read or is not a JSON array, since every exception is
	 * caught here.
	 */
	public JSONArray readCityInfoFromAssets(String file_path){
		JSONArray json = null;
		try {
			String city_info = FileUtils.openAssetFile(context, file_path);
			json = new JSONArray(city_info);
			
		} catch (Exception e) {
			e.printStackTrace();
		}			
		return json;
	}
	
	public boolean parseCityInfo(String file_path) {
		// The list is replaced before reading, so a missing or empty file leaves provinces empty
		// and isEmpty true while false is returned.
		provinces = new ArrayList<ProvinceItem>();
		JSONArray json = readCityInfoFromAssets(file_path);
		if(json == null) {
			return false;
		}
		int len = json.length();
		if(len <= 0 ) {
			return false;
		}
		for(int i = 0; i < len; i++){
			try {
				List<CityItem> cities = new ArrayList<CityItem>();
				JSONObject object = json.getJSONObject(i);
				String name = object.getString("N");
				String num = object.getString("oNo");
				ProvinceItem pro = new ProvinceItem();
				pro.setProvinceId(num);
				pro.setProvincename(name);
				pro.setCitys(cities);
				// The province is added before its cities are read. Because cities is the same
				// list object, cities appended below still show up, and a JSONException midway
				// keeps the ones parsed so far.
				provinces.add(pro);
				boolean has_city = object.has("O");
				if(has_city) {
					JSONArray city_arr_obj = object.getJSONArray("O");
					int city_len = city_arr_obj.length();
					if(city_len <= 0) {
						continue;
					}
					for(int c = 0; c < city_len; c++){
						CityItem city = new CityItem();
						JSONObject city_obj = city_arr_obj.getJSONObject(c);
						String city_name = city_obj.getString("N");
						String city_num = city_obj.getString("oNo");
						city.setCityname(city_name);
						city.setCityId(city_num);
						boolean has_county = city_obj.has("O");
						if(has_county){
							JSONArray county_arr_obj = city_obj.getJSONArray("O");
							int county_len = county_arr_obj.length();
							// Cities with no "O" array, or an empty one, never get setArea called.
							if(county_len > 0) {
								List<Area> areas = new ArrayList<Area>();
								for(int u = 0; u < county_len; u++){
									Area area = new Area();
									JSONObject county_obj = county_arr_obj.getJSONObject(u);
									String county_name = county_obj.getString("N");
									String county_num = county_obj.getString("oNo");
									area.setAreaId(county_num);
									area.setAreaName(county_name);
									areas.add(area);
								}
								city.setArea(areas);
							}
						}
						cities.add(city);
					}
					continue;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Returns true even if some entries threw, since each error only skips the rest of its own
		// province.
		return true;
	}
	
	/**
	 * Maps each top-level "N" value to its "oNo", so a repeated name keeps only the last id.
	 */
	public Map getProvinces(String file_path){
		JSONArray json = readCityInfoFromAssets(file_path);
		if(json == null) {
			return null;
		}
		int len = json.length();
		if(len <= 0 ) {
			return null;
		}
		Map<String,String> data = new HashMap<String, String>();
		for(int i = 0; i < len; i++){
			try {
				JSONObject object = json.getJSONObject(i);
				String name = object.getString("N");
				String num = object.getString("oNo");
				data.put(name, num);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return data;
	}
	
	public Map[] getCitys(String file_path){
		JSONArray json = readCityInfoFromAssets(file_path);
		if(json == null) {
			return null;
		}
		int len = json.length();
		if(len <= 0 ) {
			return null;
		}
		Map[] data = new HashMap[len];
		for(int i = 0; i < len; i++){
			try {
				Map<String,String> data_item = new HashMap<String, String>();
				data[i] = data_item;// 没有城市的省份也有一项
				JSONObject object = json.getJSONObject(i);
				// A province lacking "O" throws here, and the catch leaves its slot as the empty
				// map already stored. Array indexes therefore stay aligned with the file's
				// province order.
				JSONArray city = object.getJSONArray("O");
				int city_len = city.length();
				if(city_len > 0 ) {
					for(int c = 0; c < city_len; c++){
						JSONObject city_item = city.getJSONObject(c);
						String name = city_item.getString("N");
						String num = city_item.getString("oNo");
						data_item.put(name, num);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return data;
	}
	 // 省
    public ProvinceItem getProvince(int provinceId) {
    	if(provinceId == -1) {
    		return null;
    	}
        for (ProvinceItem provinceItem : provinces) {
            // Ids are compared as text, so 11 matches "11" but not "011", while -1 means no
            // selection.
            if (provinceItem.getProvinceId().equals(""+provinceId))
                return provinceItem;
        }
        return null;
    }

    // 市
    public CityItem getCity(ProvinceItem proItem, int cityId) {
    	if(cityId == -1) {
    		return null;
    	}
        // proItem must not be null, which getProvince returns when nothing matches.
        for (CityItem item : proItem.getCitys()) {
            if (item.getCityId().equals(""+cityId)) {
                return item;
            }
        }
        return null;
    }

    // 区/县
    public Area getArea(CityItem cityItem, int areaId) {
    	if(areaId == -1) {
    		return null;
    	}
        for (Area item : cityItem.getArea()) {
            if (item.getAreaId().equals(""+areaId)) {
                return item;
            }
        }
        return null;
    }
}
