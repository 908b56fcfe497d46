/*
 * Builds a ChannelConfig by streaming XML through Android's pull parser. A version tag's val
 * attribute sets the version, and each comp tag's channel, module, value and desc attributes fill
 * a ChannelComponent that is added to the config when that tag's end event arrives. Tags with
 * other names are skipped, and nesting is not checked. The comp variable lives across loop
 * iterations, which is how the end-tag case reaches the object created at the start tag. Parse
 * errors reach the caller as XmlPullParserException, and the caller keeps ownership of the stream
 * because it is not closed here.
 */
package com.talriria.sdk.oversea.core.channel;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ChannelConfigParser {
    public static ChannelConfig parse(InputStream inStream) throws IOException, XmlPullParserException {
        ChannelConfig config = new ChannelConfig();

        XmlPullParser parser = Xml.newPullParser();
        // The explicit encoding argument fixes decoding to UTF-8.
        parser.setInput(inStream, "UTF-8");
        int eventType = parser.getEventType();
        ChannelComponent comp = null;
        while (XmlPullParser.END_DOCUMENT != eventType) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    String tagName = parser.getName();
                    if ("version".equals(tagName)) {
                        int count = parser.getAttributeCount();
                        if (count > 0) {
                            for (int i = 0; i < count; i++) {
                                // Only the first val attribute counts, because the loop breaks on
                                // it.
                                if ("val".equals(parser.getAttributeName(i))) {
                                    config.setVersion(parser.getAttributeValue(i));
                                    break;
                                }
                            }
                        }
                    } else if ("comp".equals(tagName)) {
                        int count = parser.getAttributeCount();
                        if (count > 0) {
                            // A comp tag with attributes always gets a fresh object; attribute
                            // names are matched case-sensitively, and unknown ones are ignored.
                            comp = new ChannelComponent();
                            String value;
                            for (int i = 0; i < count; i++) {
                                value = parser.getAttributeValue(i);
                                if ("channel".equals(parser.getAttributeName(i))) {
                                    comp.setChannel(value);
                                }else if ("module".equals(parser.getAttributeName(i))) {
                                    comp.setModule(value);
                                } else if ("value".equals(parser.getAttributeName(i))) {
                                    comp.setValue(value);
                                } else if ("desc".equals(parser.getAttributeName(i))) {
                                    comp.setDesc(value);
                                }
                            }
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    String name = parser.getName();
                    // A self-closing <comp channel="Google" module="LOGIN" value="a.b.C"/> yields
                    // a START_TAG and then an END_TAG, so it lands at
                    // components["Google"]["LOGIN"]; before any comp has attributes, comp is null,
                    // and addComponent returns without storing it.
                    if ("comp".equals(name)) {
                        config.addComponent(comp);
                    }
                    break;
            }
            // next() throws on malformed XML, which ends the loop and propagates out of parse.
            eventType = parser.next();
        }
        return config;
    }
}
