/*
 * Holds one area's id and name as plain strings, with a getter and setter for each and no
 * validation.
 */
package shouji.gexing.framework.utils.address;

/**
 * 区/县
 */
public class Area {

	private String areaId;
	private String areaName;

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
}
