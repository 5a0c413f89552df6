/*
 * SAX handler that builds a LevelData from a level XML stream. loadXml makes a fresh handler for
 * each parse. startDocument creates the LevelData and resets the flags, and startElement
 * dispatches on the tag name. endElement and characters close the map, fence and tutorial
 * sections. Inside <map> only <p> plates are read; outside it, t, z, h, f and tutorial elements
 * are read, and the plate list goes to LevelData when </map> closes.
 */
package bogdan.zombitap.levels;

import bogdan.zombitap.engine.plates.Plate;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class LevelXML extends DefaultHandler {
	
	private LevelData level = null;
	private List<Plate> plates;
	
	private boolean getMap;
	private boolean inTutorial;
	/**
	 * Nesting depth of <f> elements, so only the outermost one adds a fence.
	 */
	private int inFence;

	private LevelXML() {
		
	}

	public static LevelData loadXml(InputStream is) throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();
		XMLReader xr = sp.getXMLReader();
		
		// A new handler per call, because it holds the parse state.
		LevelXML dataHandler = new LevelXML();
		xr.setContentHandler(dataHandler);
		xr.parse(new InputSource(is));

		return dataHandler.getLevel();
	}

	// ------------------------------------------------------------------------

	public LevelData getLevel() {
		return this.level;
	}

	// ------------------------------------------------------------------------

	@Override
	public void startDocument() throws SAXException {
		level = new LevelData();
		
		plates = null;
		getMap = false;
		inTutorial = false;
		inFence = 0;
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		// Tags are matched by qName; a missing required attribute makes parseInt or parseFloat
		// throw and stops the parse.
		if (qName.equals("level")) {
			// the root element carries no data of its own
		} else if (!getMap && qName.equals("tutorial")) {
			inTutorial = true;
		} else if (!getMap && qName.equals("map")) {
			getMap = true;
			plates = new ArrayList<Plate>();
		} else if (!getMap && qName.equals("t")) {
			int id = Integer.parseInt(attributes.getValue("id"));
			float x = Float.parseFloat(attributes.getValue("x"));
			float y = Float.parseFloat(attributes.getValue("y"));

			level.addTreasure(id, x, y);

		} else if (!getMap && qName.equals("z")) {
			int id = Integer.parseInt(attributes.getValue("id"));
			float x = Float.parseFloat(attributes.getValue("x"));
			float y = Float.parseFloat(attributes.getValue("y"));
			float rot = Float.parseFloat(attributes.getValue("r"));
			float speed = Float.parseFloat(attributes.getValue("speed"));

			// z and h elements differ only in the human flag passed to addZombi.
			level.addZombi(id, x, y, rot, speed, false);

		} else if (!getMap && qName.equals("h")) {
			int id = Integer.parseInt(attributes.getValue("id"));
			float x = Float.parseFloat(attributes.getValue("x"));
			float y = Float.parseFloat(attributes.getValue("y"));
			float rot = Float.parseFloat(attributes.getValue("r"));
			float speed = Float.parseFloat(attributes.getValue("speed"));

			level.addZombi(id, x, y, rot, speed, true);

		} else if (!getMap && qName.equals("f")) {
			// Only the outermost <f> reads y: <f y="300"><f y="100"/></f> adds one fence at 300.
			if (inFence == 0) {
				float y = Float.parseFloat(attributes.getValue("y"));
				level.addFence(y, false);
			}
			inFence++;

		} else if (getMap && qName.equals("p")) {
			Plate p = new Plate(Integer.parseInt(attributes.getValue("id")));

			float x = Float.parseFloat(attributes.getValue("x"));
			float y = Float.parseFloat(attributes.getValue("y"));

			// sx and sy are optional and default to 1.
			float sx = 1, sy = 1;

			if (attributes.getValue("sx") != null)
				sx = Float.parseFloat(attributes.getValue("sx"));
			if (attributes.getValue("sy") != null)
				sy = Float.parseFloat(attributes.getValue("sy"));

			p.setX(x);
			p.setY(y);
			p.setScale(sx, sy);

			plates.add(p);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (qName.equals("map")) {
			getMap = false;
			// Hands the plates to LevelData; with no <map> element, LevelData keeps its own empty
			// list.
			level.setMat(plates);

		} else if (qName.equals("f")) {
			// The check keeps the depth from going below zero.
			if (inFence != 0)
				inFence--;

		} else if (qName.equals("tutorial")) {
			inTutorial = false;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String data = new String(ch, start, length);

		// Text inside <tutorial> is parsed as an integer, so <tutorial>2</tutorial> sets 2; text
		// elsewhere is ignored.
		if (inTutorial) {
			int tutorial = Integer.parseInt(data);
			level.setTutorial(tutorial);
		}
	}
}
