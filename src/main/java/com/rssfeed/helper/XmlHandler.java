/*
 * Downloads an RSS document and parses it with SAX, using itself as the handler, into one
 * RssFeedStructure per item. Start tags clear the text buffer and characters fill it. End tags
 * store the trimmed text under the tag's qualified name in the current item's map, and the closing
 * item tag turns that map into a record.
 */
package com.rssfeed.helper;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

// Descarga un feed RSS 2.0 y devuelve una RssFeedStructure por cada <item>
public class XmlHandler extends DefaultHandler {

	private List<RssFeedStructure> articulos;
	private Map<String, String> item;
	private StringBuilder texto = new StringBuilder();

	public List<RssFeedStructure> getLatestArticles(String url) throws Exception {
		articulos = new ArrayList<RssFeedStructure>();
		InputStream entrada = new URL(url).openStream();
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(entrada, this);
		} finally {
			// The stream is closed even when parsing throws, and the exception still reaches the
			// caller.
			entrada.close();
		}
		return articulos;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Because the buffer is cleared at every start tag, endElement sees only the text after
		// the last start tag, which for a leaf tag is its own content.
		texto.setLength(0);
		if (qName.equals("item")) {
			item = new HashMap<String, String>();
		} else if (item != null && (qName.equals("media:thumbnail") || qName.equals("media:content"))) {
			// Media tags carry their address in the url attribute, which is why endElement skips
			// names that start with media:.
			item.put(qName, attributes.getValue("url"));
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		texto.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (item == null) {
			return;
		}
		if (qName.equals("item")) {
			// A tag absent from the item gives null, a repeated tag keeps its last value, and
			// fechaOrd is always null here.
			articulos.add(new RssFeedStructure(item.get("title"), item.get("description"), item.get("pubDate"),
					item.get("link"), item.get("media:thumbnail"), item.get("media:content"), item.get("dc:creator"),
					item.get("slash:comments"), item.get("wfw:commentRss"), null, item.get("guid")));
			item = null;
		} else if (!qName.startsWith("media:")) {
			item.put(qName, texto.toString().trim());
		}
	}
}
