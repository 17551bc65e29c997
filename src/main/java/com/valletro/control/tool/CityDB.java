/*
 * Loads the region XML resource into lists of LocalCityInfo rows and answers lookups by filtering
 * them: level 1 by LevelType, levels 2 and 3 by ParentId. One shared instance comes from
 * getInstance, and init must run before any query, since every query reads a list that stays null
 * until then. Each of the three lists is parsed separately from the same raw resource, so they
 * hold equal but distinct row objects.
 */
package com.valletro.control.tool;

import android.content.Context;
import android.content.res.Resources;

import com.valletro.model.LocalCityInfo;
import com.renmelin.kxx.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class CityDB {

	private static CityDB instance = null;

	private Context context;

	private LocalCityInfo mProvinceInfo = null;
	private LocalCityInfo mCityInfo = null;
	private LocalCityInfo mDistrictInfo = null;

	private List<LocalCityInfo> mListCity_1 = null;
	private List<LocalCityInfo> mListCity_2 = null;
	private List<LocalCityInfo> mListCity_3 = null;

	public static CityDB getInstance() {
		if (instance == null) {
			instance = new CityDB();
		}
		return instance;
	}

	/**
	 * Parsing happens only on the first call; later calls just replace the stored context and keep
	 * the lists already built.
	 */
	public void init(Context context) {
		this.context = context;
		if(mListCity_1 == null) {
			mListCity_1 = pareseCityXml(context, R.raw.kxx_area);
			mListCity_2 = pareseCityXml(context, R.raw.kxx_area);
			mListCity_3 = pareseCityXml(context, R.raw.kxx_area);
		}
	}

	/*
	 * 查询省份信息
	 */
	public final List<LocalCityInfo> getCityLv1(String leveltype) {
		// Returns a new list on each call, in file order; an unmatched leveltype gives an empty
		// list, and a null leveltype throws.
		List<LocalCityInfo> list = new ArrayList<LocalCityInfo>();

		for (int i = 0; i < mListCity_1.size(); i++) {
			LocalCityInfo pack = mListCity_1.get(i);
			if (leveltype.equals(pack.LevelType)) {
				list.add(pack);
			}
		}
		return list;
	}

	/*
	 * 查询城市信息
	 */
	public final List<LocalCityInfo> getCityLv2(String parentid) {
		List<LocalCityInfo> list = new ArrayList<LocalCityInfo>();
		for (int j = 0; j < mListCity_2.size(); j++) {
			LocalCityInfo city = mListCity_2.get(j);
			if (parentid.equals(city.ParentId)) {
				list.add(city);
			}
		}
		return list;
	}

	/*
	 * 查询城镇信息
	 */
	public final List<LocalCityInfo> getCityLv3(String parentid) {
		List<LocalCityInfo> list = new ArrayList<LocalCityInfo>();
		for (int j = 0; j < mListCity_3.size(); j++) {
			LocalCityInfo city = mListCity_3.get(j);
			if (parentid.equals(city.ParentId)) {
				list.add(city);
			}
		}
		return list;
	}

	/*
	 * 查询选中地址
	 */
	public LocalCityInfo getAraeDataByLevel(String leveltype) {
		// Scans the whole list without stopping, so with several matches the last one wins; with
		// none, the row found by an earlier call is returned, or null if no call has matched.
		for (int i = 0; i < mListCity_1.size(); i++) {
			LocalCityInfo pack = mListCity_1.get(i);
			if (leveltype.equals(pack.LevelType)) {
				mProvinceInfo = pack;
			}
		}
		return mProvinceInfo;
	}

	private List<LocalCityInfo> pareseCityXml(Context context, int rID) {
		List<LocalCityInfo> list = new ArrayList<LocalCityInfo>();

		SAXParserFactory spf = SAXParserFactory.newInstance();

		SAXParser parser;

		// Errors are printed, not thrown; since CityHandler appends each ROW as it closes, a
		// failure partway returns the rows read up to that point.
		try {
			parser = spf.newSAXParser();

			XMLReader reader = parser.getXMLReader();

			CityHandler handler = new CityHandler(list);

			reader.setContentHandler(handler);

			reader.parse(new InputSource(context.getResources()
					.openRawResource(rID)));
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return list;
	}

}
