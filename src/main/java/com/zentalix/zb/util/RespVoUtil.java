/*
 * Builds a reply object of the given class from the attributes of one XML element. It instantiates
 * the class, then for each attribute looks for a public one-argument method whose name equals
 * "set" plus the attribute name, ignoring case. String parameters receive the text and int or
 * Integer parameters receive the parsed number.
 */
package com.zentalix.zb.util;

import java.lang.reflect.Method;

import org.xml.sax.Attributes;

/**
 * 把 xml 元素的属性按 set+属性名 (不分大小写) 填入响应对象
 */
public class RespVoUtil {

	public static <T> T attributes2resp(Class<T> clazz, Attributes attributes) {
		T vo;
		try {
			// The class needs an accessible no-argument constructor; otherwise a RuntimeException
			// naming the class is thrown.
			vo = clazz.newInstance();
		} catch (Exception e) {
			throw new RuntimeException("无法实例化:" + clazz.getName(), e);
		}
		// getMethods includes public methods inherited from superclasses, so setters declared on
		// Resp match too.
		Method[] methods = clazz.getMethods();
		for (int i = 0; i < attributes.getLength(); i++) {
			String name = attributes.getLocalName(i);
			// A parser that is not namespace-aware leaves localName empty, so the qualified name
			// is used instead.
			if (name == null || name.equals("")) {
				name = attributes.getQName(i);
			}
			String value = attributes.getValue(i);
			for (Method m : methods) {
				// Example: attribute status="200" matches setStatus or setSTATUS. Methods with
				// other parameter counts are passed over.
				if (m.getParameterTypes().length != 1
						|| !m.getName().equalsIgnoreCase("set" + name)) {
					continue;
				}
				Class<?> type = m.getParameterTypes()[0];
				Object arg;
				if (type == String.class) {
					arg = value;
				} else if (type == int.class || type == Integer.class) {
					// Surrounding spaces are trimmed before parsing, so " 200 " works, but
					// non-numeric text throws NumberFormatException, which is not caught.
					arg = Integer.valueOf(value.trim());
				} else {
					// A setter of another parameter type is skipped and the search goes on, so an
					// overload with a supported type can still match.
					continue;
				}
				try {
					m.invoke(vo, arg);
				} catch (Exception e) {
					throw new RuntimeException("设置属性失败:" + name, e);
				}
				// Only the first matching setter is called. An attribute with no usable setter is
				// ignored and its field keeps its default.
				break;
			}
		}
		return vo;
	}
}
