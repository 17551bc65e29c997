/*
 * SAX handler that turns each ROW element into a LocalCityInfo appended to the caller's list,
 * filling ID, Name, ParentId and LevelType from the text of the child elements with those names.
 */
package com.valletro.control.tool;

import com.valletro.model.LocalCityInfo;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CityHandler extends DefaultHandler {
	private String tag = "";
	private List<LocalCityInfo> list;

	private static final String ELEMENT = "ROW";

	private static final String Id = "ID";
	private static final String Name = "Name";
	private static final String ParentId = "ParentId";
	private static final String LevelType = "LevelType";

	private String ID;
	private String NAME;
	private String PARENTID;
	private String LEVELTYPE;

	public CityHandler(List<LocalCityInfo> list1) {
		this.list = list1;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Records the open element so characters knows which field the text belongs to.
		tag = localName;
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Clearing the tag keeps whitespace between elements out of the last field.
		tag = "";

		if (localName.equals(ELEMENT)) {
			LocalCityInfo data = new LocalCityInfo();
			data.ID = this.ID;
			data.Name = this.NAME;
			data.ParentId = this.PARENTID;
			data.LevelType = this.LEVELTYPE;
			list.add(data);

			// Reset so the next ROW starts from empty strings; before the first ROW these fields
			// are null, so a missing child yields null there but "" in later rows.
			this.ID = "";
			this.NAME = "";
			this.PARENTID = "";
			this.LEVELTYPE = "";
		}
	}

	@Override
	public void characters(char ch[], int start, int length)
			throws SAXException {

		// SAX may deliver one element's text in several chunks, so each field is built by
		// appending.
		if (tag.equals(Id)) {
			this.ID = (this.ID == null ? "" : this.ID) + new String(ch, start, length);
		} else if (tag.equals(Name)) {
			this.NAME = (this.NAME == null ? "" : this.NAME) + new String(ch, start, length);
		} else if (tag.equals(ParentId)) {
			this.PARENTID = (this.PARENTID == null ? "" : this.PARENTID) + new String(ch, start, length);
		} else if(tag.equals(LevelType)) {
			this.LEVELTYPE = (this.LEVELTYPE == null ? "" : this.LEVELTYPE) + new String(ch, start, length);
		}
	}
}
