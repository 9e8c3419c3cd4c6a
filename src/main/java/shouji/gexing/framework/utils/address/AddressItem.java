/*
 * Holds the provinces that GetAddress builds from the city.txt asset, each province carrying its
 * own cities.
 */
package shouji.gexing.framework.utils.address;

import java.util.List;

/**
 * 地址实体
 */
public class AddressItem {
	
	private List<ProvinceItem> address;

	public List<ProvinceItem> getAddress() {
		return address;
	}

	public void setAddress(List<ProvinceItem> address) {
		this.address = address;
	}

	@Override
	public String toString() {
		return "AddressItem [address=" + address + "]";
	}
	
	
	
}
