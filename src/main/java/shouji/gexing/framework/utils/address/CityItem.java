/*
 * Holds a city's id and name plus two optional lists: Area objects and plain area names. Each
 * setter stores the given list reference as it is, and nothing keeps the two lists consistent with
 * each other.
 */
package shouji.gexing.framework.utils.address;

import java.util.List;

/**
 * 市：city.json给出区/县（area），city.txt给出区/县名（areas）
 */
public class CityItem {

	private String cityId;
	private String cityname;
	private List<Area> area;
	private List<String> areas;

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public List<Area> getArea() {
		return area;
	}

	public void setArea(List<Area> area) {
		this.area = area;
	}

	public List<String> getAreas() {
		return areas;
	}

	public void setAreas(List<String> areas) {
		this.areas = areas;
	}
}
