/*
 * Builds an object of the given class from an XML resource: each start tag other than baseTag has
 * its text passed to the class's own setter named set plus the capitalized tag, so a tag named
 * version calls setVersion with that tag's text.
 */
package com.zalvidex.pay.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Method;

public class XmlParser {

	@SuppressWarnings("unchecked")
	public static <T> T parser(Context mcontext,int xmlid,Class<T> ts,String baseTag){
		XmlResourceParser parser = mcontext.getResources().getXml(xmlid);
		try {
			Object profile = ts.newInstance();
			while(parser.getEventType() != XmlPullParser.END_DOCUMENT){
				switch (parser.getEventType()) {
				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					if(!baseTag.equals(tag)){
						String text = parser.nextText();
						Method m = ts.getDeclaredMethod("set" + tag.substring(0, 1).toUpperCase()+tag.substring(1),String.class);
						m.invoke(profile, text);
					}
					break;
				}
				parser.next();
			}
			return (T) profile;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			parser.close();
		}
	}
}
