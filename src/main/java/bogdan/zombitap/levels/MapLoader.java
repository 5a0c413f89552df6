/*
 * Reads level map XML assets into lists of LevelMapItem. loadMap reads levels/<season>/map.xml and
 * loadCarnageMap reads levels/mapCarnage.xml. Each uses an anonymous SAX handler that remembers
 * the <map> prefix and turns each <level> into an item linked to the previous one, and each closes
 * the stream in finally. Season items get one-based indices, names, positions and star thresholds;
 * carnage items get zero-based indices, the fixed season "season1" and only a data path.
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

public class MapLoader {
	public static final String ROOT_FOLDER = "levels";

	// ------------------------------------------------------------------------

	public static String getSeasonMap(String season) {
		return ROOT_FOLDER + "/" + season + "/map.xml";
	}
	
	public static String getCarnageMap() {
		return ROOT_FOLDER + "/mapCarnage.xml";
	}
	
	public static List<LevelMapItem> loadMap(final String season)
			throws Exception {
		InputStream is = ZombiTapApplication.getInstance().getAssets()
				.open(getSeasonMap(season));

		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();
		XMLReader xr = sp.getXMLReader();

		final List<LevelMapItem> levels = new ArrayList<>();

		DefaultHandler dataHandler = new DefaultHandler() {
			// The prefix comes from the <map> element, which must open before any <level>; without
			// a prefix attribute it is the empty string.
			public String prefix;
			
			@Override
			public void startElement(String uri, String localName,
					String qName, Attributes attributes) throws SAXException {
				if (qName.equals("level")) {
					// For season "season1", prefix "lv" and data "01.xml" the path is
					// "levels/season1/lv01.xml".
					String path = ROOT_FOLDER + "/" + season + "/" + prefix;

					LevelMapItem mi = new LevelMapItem();
					mi.setSeason(season);
					mi.setData(path + attributes.getValue("data"));

					mi.setName(attributes.getValue("name"));
					mi.setX(Float.parseFloat(attributes.getValue("x")));
					mi.setY(Float.parseFloat(attributes.getValue("y")));

					mi.setS3(Integer.parseInt(attributes.getValue("s3")));
					mi.setS2(Integer.parseInt(attributes.getValue("s2")));
					mi.setS1(Integer.parseInt(attributes.getValue("s1")));

					LevelMapItem lastMi = null;
					if (levels.size() > 0)
						lastMi = levels.get(levels.size() - 1);

					mi.linkLast(lastMi);
					// One-based, so the first level gets 1, matching the level - 1 lookup in
					// LevelData.loadLevel(season, level).
					mi.setIndex(levels.size() + 1);

					levels.add(mi);
				} else 
				if (qName.equals("map")) {
					prefix = attributes.getValue("prefix");
					if (prefix == null)
						prefix = "";
				}
			}
		};
		xr.setContentHandler(dataHandler);
		try {
			// The stream is closed even if parsing throws.
			xr.parse(new InputSource(is));
		} finally {
			is.close();
		}

		return levels;
	}
	
	
	public static List<LevelMapItem> loadCarnageMap()
			throws Exception {
		InputStream is = ZombiTapApplication.getInstance().getAssets()
				.open(getCarnageMap());

		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();
		XMLReader xr = sp.getXMLReader();

		final List<LevelMapItem> levels = new ArrayList<>();

		DefaultHandler dataHandler = new DefaultHandler() {
			public String prefix;
			
			@Override
			public void startElement(String uri, String localName,
					String qName, Attributes attributes) throws SAXException {
				if (qName.equals("level")) {
					// Carnage level paths are built under levels/carnageMode/ with the map prefix.
					String path = ROOT_FOLDER + "/" + "carnageMode" + "/" + prefix;

					LevelMapItem mi = new LevelMapItem();
					mi.setSeason("season1");
					mi.setData(path + attributes.getValue("data"));

					LevelMapItem lastMi = null;
					if (levels.size() > 0)
						lastMi = levels.get(levels.size() - 1);

					mi.linkLast(lastMi);
					// Zero-based, so loadWave(0) reads the first carnage entry.
					mi.setIndex(levels.size());

					levels.add(mi);
				} else 
				if (qName.equals("map")) {
					prefix = attributes.getValue("prefix");
					if (prefix == null)
						prefix = "";
				}
			}
		};
		xr.setContentHandler(dataHandler);
		try {
			xr.parse(new InputSource(is));
		} finally {
			is.close();
		}

		return levels;
	}
}
