package com.amazon.cloud9.localscreenshot;

import android.graphics.Rect;
import android.util.Xml;

import com.google.common.base.Strings;

import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses an ImageMap string provided as input into a HashMap of Rect and URL. It also
 * handles and deals with/scales all the input coordinates based on scaling factor
 * input provided at the time of parsing.
 */
public class ImageMapParser {

    private static final Logger LOG = LoggerFactory.getLogger(ImageMapParser.class);
    /**
     * Keys are compared by coordinates, so a later area with the same rectangle replaces an
     * earlier one's URL.
     */
    private HashMap<Rect, String> imageMapData = new HashMap<>();

    public ImageMapParser(final String imageMapString, final float imageScale) {
        parseImageMap(imageMapString, imageScale);
    }

    /**
     * Parses the image map xml into the map of rectangles and URLs
     *
     * @param imageMapStr string of the map
     * @param imageScale  the scaling factor applied to the coordinates
     */
    private void parseImageMap(final String imageMapStr, final float imageScale) {
        // A null or empty string leaves the map empty.
        if (!Strings.isNullOrEmpty(imageMapStr)) {
            try {
                // Bare "&" in query strings is invalid XML, so each "&" that does not already start
                // an XML entity reference, such as "&amp;", is escaped.
                final String formattedMapStr = imageMapStr.replaceAll("&(?!(amp|lt|gt|quot|apos|#[0-9]+|#x[0-9a-fA-F]+);)", "&amp;");
                final XmlPullParser parser = Xml.newPullParser();
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                parser.setInput(new StringReader(formattedMapStr));
                parser.nextTag();
                readMap(parser, imageScale);
            } catch (XmlPullParserException ex) {
                // Areas parsed before the failure are discarded, so the map is either complete or
                // empty.
                imageMapData.clear();  // Reset map of ObjectNavigations
                // href values are masked in the logged message.
                LOG.error("Exception parsing the imagemap - {}", ex.getMessage().replaceAll("href[^>]*", "href=XXX"));
            } catch (IOException ex) {
                imageMapData.clear();  // Reset map of ObjectNavigations
                LOG.error("Exception parsing the imagemap - {}", ex.getMessage());
            }
        }
    }

    private void readMap(final XmlPullParser parser, final float imageScale) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, "", "map");
        // Loops until the end tag of map. Each area's own end tag is consumed after readArea, so
        // it does not end this loop.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("area")) {
                try {
                    readArea(parser, imageScale);
                } catch (NumberFormatException ex) {
                    LOG.warn("Skipping image map area with invalid coordinates - {}", ex.getMessage());
                }
                parser.next();
            }
        }
    }

    private void readArea(final XmlPullParser parser, final float imageScale) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, "area");
        // Only rect areas are read; other shapes are skipped without a log.
        final String shape = parser.getAttributeValue(null, "shape");
        if (shape == null || shape.equals("rect")) {
            final String coordString = parser.getAttributeValue(null, "coords");
            final String url = parser.getAttributeValue(null, "href");
            final String[] coords = Strings.nullToEmpty(coordString).split(",");
            if (coords.length == 4) {
                // Coordinates are scaled, then rounded. For "10,20,110,70" at scale 1.5 the result
                // is Rect(15, 30, 165, 105).
                final float left = Float.parseFloat(coords[0]) * imageScale;
                final float top = Float.parseFloat(coords[1]) * imageScale;
                final float right = Float.parseFloat(coords[2]) * imageScale;
                final float bottom = Float.parseFloat(coords[3]) * imageScale;
                // note: Rect constructor won't throw exception or handle invalid parameters well
                final Rect rect = new Rect(Math.round(left), Math.round(top), Math.round(right), Math.round(bottom));
                // No validation for the URL. It can be about:blank
                if (url != null && url.trim().length() > 0)
                    imageMapData.put(rect, url);
                else
                    LOG.warn("href or received coordinates is null {}", Arrays.toString(coords));
            } else {
                LOG.warn("Number of Image map coordinates do not match the shape (rectangle) for url {}", url);
            }
        }
    }

    /**
     * The live map is returned, so changes made by callers show up here.
     */
    public HashMap<Rect, String> getImageMapData() {
        return imageMapData;
    }
}
