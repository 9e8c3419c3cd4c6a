/*
 * Reads the city.txt asset, a JSON object keyed by province name, into an AddressItem of
 * ProvinceItem and CityItem objects. Both static methods load the whole file themselves and share
 * no state. getJSON decides each province's shape from a fixed list of names. getShortJSON tries
 * each value as an array first, falls back to an object, and then places array-shaped provinces
 * ahead of the others.
 */
package shouji.gexing.framework.utils.address;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取json数据
 */
public class GetAddress {
    public static AddressItem getJSON(Context context){
    	StringBuffer sb = new StringBuffer();
        int b = 0;
        try {
        	InputStream is = context.getResources().getAssets().open("city.txt");
            // If opening fails the buffer stays empty, the JSON parse below throws, and the caught
            // error leaves the returned item's address null.
            while ((b = is.read()) != -1) {
                sb.append((char) b);
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        AddressItem item = new AddressItem();
        try {
            JSONObject jsonObj = new JSONObject(sb.toString());
            List<ProvinceItem> listprovince = new ArrayList<ProvinceItem>();
            
            Iterator<String> proIterator = jsonObj.keys();
            while(proIterator.hasNext()){
            	String province= proIterator.next().trim();
        		
        		ProvinceItem provinceItem = new ProvinceItem();
        		provinceItem.setProvincename(province);
        		// These eight names are read as a plain array of city names with no districts.
        		// Every other key is read as an object mapping each city to an array of district
        		// names.
        		if("北京".equals(province) || "重庆".equals(province) || "天津".equals(province) || "台湾".equals(province) || "上海".equals(province) || "澳门".equals(province) || "香港".equals(province) || "海外".equals(province)){
        			List<CityItem> listcity = new ArrayList<CityItem>();
        			// A listed name whose value is not an array throws here and ends the loop.
        			// Provinces added before it stay, because setAddress already holds this same
        			// list.
        			JSONArray jsonArray = jsonObj.getJSONArray(province);
        			if(jsonArray != null){
        				for(int i=0; i<jsonArray.length(); i++){
        					CityItem cityitem = new CityItem();
        					cityitem.setCityname(jsonArray.get(i).toString());
        					listcity.add(cityitem);
        				}
        			}
        			provinceItem.setCitys(listcity);
        			listprovince.add(provinceItem);
        		}
        		else{
        			JSONObject jsonObject = jsonObj.getJSONObject(province);
        			if(jsonObj != null){
            			List<CityItem> listcity = new ArrayList<CityItem>();
        				Iterator<String> iterr = jsonObject.keys();
        				while(iterr.hasNext()){
        					String cityname= iterr.next();
        					CityItem cityitem = new CityItem();
        					cityitem.setCityname(cityname);
        					List<String> listarea = new ArrayList<String>();
        					JSONArray jsonArray2 = jsonObject.getJSONArray(cityname);
        					if(jsonArray2 != null){
        						for(int i=0; i<jsonArray2.length(); i++){
        							listarea.add(jsonArray2.get(i).toString());
        						}
        					}
        					cityitem.setAreas(listarea);
        					listcity.add(cityitem);
        				}			
        				
        				provinceItem.setCitys(listcity);
        				listprovince.add(provinceItem);
        			}
        		}       		
        		
        		// setAddress is called on each pass with the same list, so an empty top-level
        		// object leaves address null.
        		item.setAddress(listprovince);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return item;
    }
    
    public static AddressItem getShortJSON(Context context){
    	StringBuffer sb = new StringBuffer();
        int b = 0;
        try {
        	InputStream is = context.getResources().getAssets().open("city.txt");
            while ((b = is.read()) != -1) {
                sb.append((char) b);
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        AddressItem item = new AddressItem();
        try {
            JSONObject jsonObj = new JSONObject(sb.toString());
            
            List<ProvinceItem> listshortprovince = new ArrayList<ProvinceItem>();
            List<ProvinceItem> listprovince = new ArrayList<ProvinceItem>();
            
            Iterator<String> proIterator = jsonObj.keys();
            while(proIterator.hasNext()){
            	List<CityItem> listcity = new ArrayList<CityItem>();
            	String province = proIterator.next();
        		ProvinceItem provinceItem = new ProvinceItem();
        		provinceItem.setProvincename(province);
        		try {
        			// Success means the value is an array of city names. Such provinces go to
        			// listshortprovince and skip the object handling via continue.
        			JSONArray jsonArray = jsonObj.getJSONArray(province);
        			for (int i = 0; i < jsonArray.length(); i++) { // 添加市、区/县数据
        				String city = jsonArray.getString(i);
        				CityItem cityitem = new CityItem();
        				cityitem.setCityname(city);
        				listcity.add(cityitem);
        			}
        			provinceItem.setCitys(listcity);
        			listshortprovince.add(provinceItem);
        			continue;
        		} catch (JSONException e) {
        			// not an array: read the province as an object of cities below
        		}
        		// A value that is neither array nor object throws here into the outer catch. Since
        		// setAddress runs only after the loop, the whole result then has a null address.
        		JSONObject jsonObject = jsonObj.getJSONObject(province);

        		if (jsonObject != null) {
        			Iterator<String> iterr = jsonObject.keys();
        			while (iterr.hasNext()) {
        				String cityname = iterr.next();
        				CityItem cityItem = new CityItem();
        				cityItem.setCityname(cityname);
        				List<String> listarea = new ArrayList<String>();
        				// A city whose value is not an array throws and aborts the whole parse the
        				// same way.
        				JSONArray jsonArrayArea = jsonObject.getJSONArray(cityname);
        				if (jsonArrayArea != null) {
        					for (int i = 0; i < jsonArrayArea.length(); i++) {
        						listarea.add(jsonArrayArea.getString(i));
        					}
        				}
        				cityItem.setAreas(listarea);
        				listcity.add(cityItem);
        			}
        		}

        		
        		provinceItem.setCitys(listcity);
        		listprovince.add(provinceItem);
            }
            // Array-shaped provinces come first, so keys A (array), B (object) and C (array) end
            // up ordered A, C, B.
            listshortprovince.addAll(listprovince);
            item.setAddress(listshortprovince);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return item;
    }
}
