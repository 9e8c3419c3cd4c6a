/*
 * Holds a province's id, name and list of CityItem children. Together with CityItem and Area it
 * forms a three-level tree whose lists are stored and returned by reference.
 */
package shouji.gexing.framework.utils.address;

import java.util.List;

/**
 * 省
 */
public class ProvinceItem {

	private String provinceId;
	private String provincename;
	private List<CityItem> citys;

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvincename() {
		return provincename;
	}

	public void setProvincename(String provincename) {
		this.provincename = provincename;
	}

	public List<CityItem> getCitys() {
		return citys;
	}

	public void setCitys(List<CityItem> citys) {
		this.citys = citys;
	}
}
