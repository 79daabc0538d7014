/*
 * Walks the pull parser event by event from its current position to the end of the document. On
 * each start tag it knows, it copies attribute values into the matching list of the given
 * ThemeIconSet, or sets that set's scale. Entries accumulate: a repeated tag adds to its list, and
 * a later scale tag replaces an earlier one.
 */
package com.lorbedex.launcher.plus.launcher.iconpack;

import org.xmlpull.v1.XmlPullParser;

import java.util.List;

/**
 * Reads an icon-pack config into a ThemeIconSet. The format:
 * <pre>
 * &lt;resources&gt;
 *     &lt;iconback img1="appicon_bg" /&gt;       backdrops (img1, img2 ... each a drawable name)
 *     &lt;iconmask img1="iconmask" /&gt;         masks
 *     &lt;iconupon img1="..." /&gt;              overlays
 *     &lt;scale factor="0.9" /&gt;               icon scale
 * &lt;/resources&gt;
 * </pre>
 * Other tags are skipped.
 */
public final class IconPackParser {

    public static void parse(XmlPullParser parser, ThemeIconSet set) {
        try {
            // Starts from the parser's current event, so anything a caller has already advanced
            // past is not read.
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if ("iconback".equals(tag)) {
                        addImages(parser, set.backdrops);
                    } else if ("iconmask".equals(tag)) {
                        addImages(parser, set.masks);
                    } else if ("iconupon".equals(tag)) {
                        addImages(parser, set.overlays);
                    } else if ("scale".equals(tag)) {
                        String factor = parser.getAttributeValue(null, "factor");
                        if (factor != null) {
                            // A factor that is not a number throws NumberFormatException, which is
                            // caught below; parsing stops there and scale keeps its earlier value.
                            set.scale = Float.parseFloat(factor);
                        }
                    }
                }
                // Every event is visited rather than skipping the subtrees of unknown tags, so a
                // known tag nested inside any other tag still counts.
                event = parser.next();
            }
        } catch (Exception e) {
            // A malformed file, or a parser left without input because the theme has no such
            // asset: the set keeps what was read so far.
            e.printStackTrace();
        }
    }

    /**
     * Every attribute value of the tag (img1, img2 ...) is one drawable name.
     */
    private static void addImages(XmlPullParser parser, List<String> names) {
        // Attributes are taken in document order whatever their names, so img2 written before img1
        // keeps that order; empty values are dropped.
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String name = parser.getAttributeValue(i);
            if (name != null && name.length() > 0) {
                names.add(name);
            }
        }
    }
}
