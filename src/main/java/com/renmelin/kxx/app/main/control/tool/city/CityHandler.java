/*
 * Collects city records from an XML document parsed with SAX, appending one LocalCityInfo per ROW
 * element to the list handed in by the caller. startElement remembers the current element's local
 * name, characters appends text to the buffer for that name, and endElement on ROW copies the four
 * buffers into a new record and resets them.
 */
package com.renmelin.kxx.app.main.control.tool.city;

import com.renmelin.kxx.app.main.model.entity.city.LocalCityInfo;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CityHandler extends DefaultHandler{

	private List<LocalCityInfo> list;
	private static final String ELEMENT = "ROW";
	private String tag  = "";
	private static final String Id   =  "ID";
	private static final String Name = "Name";
	private static final String ParentId = "ParentId";
	private static final String LevelType = "LevelType";

	private String ID = "";
	private String LEVELTYPE = "";
	private String NAME = "";
	private String PARENTID = "";

	public CityHandler(List<LocalCityInfo> list){
		this.list = list;
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// The remembered name is what characters uses to pick a buffer; text inside any other
		// element is ignored.
		tag = localName;
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Clearing the name at each closing tag keeps whitespace between elements out of the last
		// field read.
		tag = "";
		if(localName.equals(ELEMENT)){
			LocalCityInfo info = new LocalCityInfo();
			info.ID = ID;
			info.Name = NAME;
			info.ParentId = PARENTID;
			info.LevelType = LEVELTYPE;
			list.add(info);
			// Resetting the buffers means a ROW missing a child element gets an empty string
			// instead of the previous row's value.
			ID = "";
			NAME = "";
			PARENTID = "";
			LEVELTYPE = "";
		}
	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if(tag.equals(Id)){
			// A parser may deliver one text node in several characters calls, so each piece is
			// appended rather than assigned.
			ID += new String(ch, start, length);
		}else if(tag.equals(Name)){
			NAME += new String(ch, start, length);
		}else if(tag.equals(ParentId)){
			PARENTID += new String(ch, start, length);
		}else if(tag.equals(LevelType)){
			LEVELTYPE += new String(ch, start, length);
		}
	}

}
