/*
 * Runs helper-package calls directly under Robolectric with the application context and the
 * bundled assets. It checks the file written for a bitmap, lookups by id and the parsed address
 * trees. Maps and arrays are printed through TreeMap and toString, so the expected strings do not
 * depend on hash order.
 */
package com.lanvora.parenthelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import shouji.gexing.framework.utils.UploadUtils;
import shouji.gexing.framework.utils.address.AddressItem;
import shouji.gexing.framework.utils.address.CityInfo;
import shouji.gexing.framework.utils.address.CityItem;
import shouji.gexing.framework.utils.address.GetAddress;
import shouji.gexing.framework.utils.address.ProvinceItem;

/** The helper package's calls no screen runs: UploadUtils.savaBitmap, CityInfo and GetAddress on the shipped assets. */
@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {
	/**
	 * The Robolectric application gives CityInfo and GetAddress access to the project's assets.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void savaBitmapWritesGexingTmpPngOnlyWhenStorageIsMounted() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as on a phone (Robolectric starts "removed")
		// A 3x2 bitmap keeps the file small, and the decoded size proves the written image
		// round-trips.
		Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
		File file = UploadUtils.savaBitmap(bitmap);
		assertEquals(new File(Environment.getExternalStorageDirectory(), "gexing/tmp.png"), file);
		Bitmap read = BitmapFactory.decodeFile(file.getPath());
		assertEquals("3x2", read.getWidth() + "x" + read.getHeight());
		file.delete();
		assertTrue(file.mkdir()); // a folder in its place: it can't be written
		// With a directory occupying the path, the save is expected to return null rather than
		// throw.
		assertNull(UploadUtils.savaBitmap(bitmap));
		file.delete();
		// Unmounted storage must also return null and leave no file behind.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertNull(UploadUtils.savaBitmap(bitmap));
		assertFalse(file.exists());
	}

	@Test
	public void cityInfoFindsProvinceCityAndAreaByIdInCityJson() {
		CityInfo info = CityInfo.getInstance(context);
		assertTrue(info.parseCityInfo("city.json"));
		// Ids are nested: province 2, city 202 and area 20201 each extend their parent's id. A
		// child looked up under the wrong parent, such as 101 under province 2, returns null.
		ProvinceItem guangdong = info.getProvince(2);
		CityItem shenzhen = info.getCity(guangdong, 202);
		assertEquals("广东省 深圳市 南山区", guangdong.getProvincename() + " " + shenzhen.getCityname() + " "
				+ info.getArea(shenzhen, 20201).getAreaName());
		// -1 (nothing chosen) and unknown ids
		assertNull(info.getProvince(-1));
		assertNull(info.getProvince(3));
		assertNull(info.getCity(guangdong, -1));
		assertNull(info.getCity(guangdong, 101));
		assertNull(info.getArea(shenzhen, -1));
		assertNull(info.getArea(shenzhen, 20101));
		assertEquals("{北京市=1, 广东省=2}", new java.util.TreeMap(info.getProvinces("city.json")).toString());
		assertEquals("[{北京市=101}, {广州市=201, 深圳市=202}]", Arrays.toString(Arrays.stream(info.getCitys("city.json"))
				.map(java.util.TreeMap::new).toArray()));
	}

	@Test
	public void getAddressReadsMunicipalitiesAsListsAndProvincesAsCitiesWithAreas() {
		// The full reader and the short reader must produce the same tree: a municipality's
		// entries print as bare names, and a province's cities print with their area lists.
		String expected = "[北京[东城区, 西城区], 广东省[广州市[天河区, 越秀区], 深圳市[南山区, 福田区]]]";
		assertEquals(expected, show(GetAddress.getJSON(context)));
		assertEquals(expected, show(GetAddress.getShortJSON(context)));
	}

	/**
	 * Prints each province with its city names, appending a city's area names only when getAreas
	 * is not null.
	 */
	private static String show(AddressItem item) {
		List<String> provinces = new ArrayList<String>();
		for (ProvinceItem p : item.getAddress()) {
			List<String> cities = new ArrayList<String>();
			for (CityItem c : p.getCitys()) {
				cities.add(c.getCityname() + (c.getAreas() == null ? "" : c.getAreas().toString()));
			}
			provinces.add(p.getProvincename() + cities);
		}
		return provinces.toString();
	}
}
