/*
 * Loads area records from a raw XML resource with a SAX parser and answers lookups over them.
 * getInstance hands out one shared object, and init must run before any lookup because it fills
 * the three lists the getters scan. getCityLv1 and getAraeDataByLevel match on LevelType, while
 * getCityLv2 and getCityLv3 match on ParentId. Each getter scans its whole list in XML order and
 * builds a fresh result.
 */
package com.renmelin.kxx.app.main.control.db.city;

import android.content.Context;
import android.content.res.Resources;

import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.control.tool.city.CityHandler;
import com.renmelin.kxx.app.main.model.entity.city.LocalCityInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * 城市数据对象
 * 
 */

public class CityDB
{

    /**
     * 该类的实例
     */
    private static CityDB instance = null;

    private Context context;

    /**
     * 省份对象
     */
    private LocalCityInfo mProvinceInfo = null;
    /**
     * 城市对象
     */
    private LocalCityInfo mCityInfo = null;
    /**
     * 区域对象
     */
    private LocalCityInfo mDistrictInfo = null;

    /**
     * Each list is a separate parse of the same resource. getCityLv1 and getAraeDataByLevel read
     * the first, getCityLv2 the second and getCityLv3 the third. All three stay null until init
     * runs.
     */
    private List<LocalCityInfo> mListCity_1 = null;
    private List<LocalCityInfo> mListCity_2 = null;
    private List<LocalCityInfo> mListCity_3 = null;

    /**
     * 获取该类的实例
     * 
     * @return 该类实例
     */
    public static CityDB getInstance() {
	// The instance is created on the first call, and every later call returns that same object.
	if (instance == null) {
	    instance = new CityDB();
	}
	return instance;
    }

    public void init(Context context) {
	this.context = context;
	// The null check makes repeated init calls parse only once. The context is still replaced on
	// every call.
	if (mListCity_1 == null) {
	    mListCity_1 = pareseCityXml(context, R.raw.kxx_area);
	    mListCity_2 = pareseCityXml(context, R.raw.kxx_area);
	    mListCity_3 = pareseCityXml(context, R.raw.kxx_area);
	}
    }

    /**
     * 按级别类型获取地区数据
     * 
     * @return 级别类型相同的地区数据
     */
    public final List<LocalCityInfo> getCityLv1(String leveltype) {
	List<LocalCityInfo> list = new ArrayList<LocalCityInfo>();

	// Calling this before init throws a NullPointerException, because the list is still null. An
	// unmatched leveltype gives an empty list, and a null leveltype throws.
	for (int i = 0; i < mListCity_1.size(); i++) {
	    LocalCityInfo pack = mListCity_1.get(i);
	    if (leveltype.equals(pack.LevelType)) {
		list.add(pack);
	    }
	}

	return list;
    }

    /**
     * 按上级id获取地区数据
     * 
     * @return 上级id相同的地区数据
     */
    public final List<LocalCityInfo> getCityLv2(String parentid) {
	List<LocalCityInfo> list = new ArrayList<LocalCityInfo>();
	// This follows the same rules as getCityLv1 but compares parent ids against the second list.
	// An id with no children gives an empty list.
	for (int i = 0; i < mListCity_2.size(); i++) {
	    LocalCityInfo pack = mListCity_2.get(i);
	    if (parentid.equals(pack.ParentId)) {
		list.add(pack);
	    }
	}

	return list;
    }

    /**
     * 按上级id获取地区数据
     * 
     * @return 上级id相同的地区数据
     */
    public final List<LocalCityInfo> getCityLv3(String parentid) {
	List<LocalCityInfo> list = new ArrayList<LocalCityInfo>();

	for (int i = 0; i < mListCity_3.size(); i++) {
	    LocalCityInfo pack = mListCity_3.get(i);
	    if (parentid.equals(pack.ParentId)) {
		list.add(pack);
	    }
	}

	return list;
    }

    public LocalCityInfo getAraeDataByLevel(String leveltype) {
	// There is no break, so the last matching record wins. If nothing matches, the method returns
	// whatever an earlier call stored, or null on the first call.
	for (int i = 0; i < mListCity_1.size(); i++) {
	    LocalCityInfo pack = mListCity_1.get(i);
	    if (leveltype.equals(pack.LevelType)) {
		mProvinceInfo = pack;
	    }
	}
	return mProvinceInfo;
    }

    /**
     * 从xml中读取数据返回List
     */
    private List<LocalCityInfo> pareseCityXml(Context context, int rID) {
	// CityHandler appends into this list as it parses. If parsing stops partway, the list still
	// holds the records read so far.
	List<LocalCityInfo> list = new ArrayList<LocalCityInfo>();
	// 实例化一个SAX解析器工厂
	SAXParserFactory factory = SAXParserFactory.newInstance();
	// CityHandler reads localName, which a parser fills only when it is namespace aware
	factory.setNamespaceAware(true);

	// Every listed failure is printed and swallowed, so callers cannot tell a failed parse from an
	// empty resource.
	try {
	    // 使用SAX解析器
	    SAXParser parser = factory.newSAXParser();
	    // 获取xml读取器
	    XMLReader xmlReader = parser.getXMLReader();
	    // 创建一个解析xml的反馈处理器
	    CityHandler myHandler = new CityHandler(list);
	    // 将我们自定义的事件处理器设置xml的反馈处理器
	    xmlReader.setContentHandler(myHandler);
	    // 解析数据，结果写入list
	    xmlReader.parse(new InputSource(context.getResources()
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
