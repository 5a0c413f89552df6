/*
 * Reads the fence layout for one upgrade level from the levels/fences.xml asset with a SAX parser.
 * Only <t> elements inside the first <u> whose upgrade attribute matches are read. Each <t>
 * becomes an Fn with its type, and each <f> inside it becomes an FnPart with id, life and
 * position. Results live in the static fields upgrade_level and type_fence, which each call
 * replaces.
 */
package bogdan.zombitap.levels;

import bogdan.zombitap.app.ZombiTapApplication;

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

public class FenceLoader {

	public static final String ROOT_FOLDER = "levels";
	public static Fn type_fence;
	public static List<Fn> upgrade_level;

	public static String getFencesXML() {
		return ROOT_FOLDER + "/fences.xml";
	}
	
	public static List<Fn> loadFence(final int upgrade)
			throws Exception {
		InputStream is = ZombiTapApplication.getInstance_2().getAssets()
				.open(getFencesXML());

		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();

		final XMLReader xr = sp.getXMLReader();

		upgrade_level = new ArrayList<FenceLoader.Fn>();
		final DefaultHandler dataHandler = new DefaultHandler() {
			private int inUpgrade = 0;
			private int inType = 0;
			
			@Override
			public void startElement(String uri, String localName,
					String qName, Attributes attributes) throws SAXException {
				if (qName.equals("u")) {
					// With upgrade 2 and elements <u upgrade="1"> then <u upgrade="2">, the first
					// is skipped and the list is recreated at the second. The matching </u> brings
					// inUpgrade back to 0.
					if (Integer.parseInt(attributes.getValue("upgrade")) == upgrade && inUpgrade == 0) {
						upgrade_level = new ArrayList<FenceLoader.Fn>();
						inUpgrade++;
					}
				} else if (qName.equals("t")) {
					if (inUpgrade != 0 && inType == 0) {
						type_fence = new Fn();
						type_fence.type = Integer.parseInt(attributes.getValue("type"));
						type_fence.part = new ArrayList<FenceLoader.FnPart>();
						upgrade_level.add(type_fence);
						inType++;
					}
				} else if (qName.equals("f")) {
					// An <f> outside a selected <t> is ignored. A missing or non-numeric attribute
					// throws NumberFormatException out of loadFence.
					if (inUpgrade != 0 && inType != 0) {
						FnPart fPart = new FnPart();
						fPart.id = Integer.parseInt(attributes.getValue("id"));
						fPart.life = Integer.parseInt(attributes.getValue("life"));
						fPart.x = Float.parseFloat(attributes.getValue("x"));
						fPart.y = Float.parseFloat(attributes.getValue("y"));
						type_fence.part.add(fPart);
					}
				} 
			}

			@Override
			public void endElement(String uri, String localName, String qName) {
				if (qName.equals("u")) {
					if (inUpgrade != 0) {
						inUpgrade--;
					}
				} else if (qName.equals("t")) {
					if (inType != 0) {
						inType--;
					}
				}
			}
		};

		// register our custom data handler and parse our data
		xr.setContentHandler(dataHandler);
		try {
			xr.parse(new InputSource(is));
		} finally {
			is.close();
		}

		// When no <u> matches, this is the empty list created before parsing.
		return upgrade_level;
	}
	
	public static class Fn {
		public int type;
		public float y;
		public List<FnPart> part;
	}

	public static class FnPart {
		public float x;
		public float y;
		public int life;
		public int id;
	}
}
