/*
 * Tests the static analytics bridge, checking each call through the MobclickAgent log and the
 * online config getters' rules. call picks a method by name, argument count and argument types,
 * private ones included, and invokes it with no receiver. Once no activity is on top, calls are
 * expected to log nothing and getConfigParams to return null.
 */
package com.seltenix.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.seltenix.app.AppTestBase;
import com.umeng.lib.Analytics;
import com.umeng.lib.UMengConfig;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class AnalyticsInterfaceTest extends AppTestBase {

	/**
	 * Calls a static of AnalyticsInterface, private ones included, as the game does through JNI.
	 */
	private static Object call(String name, Object... args) throws Exception {
		for (Method method : AnalyticsInterface.class.getDeclaredMethods()) {
			Class<?>[] types = method.getParameterTypes();
			boolean match = method.getName().equals(name) && types.length == args.length;
			for (int i = 0; match && i < types.length; i++) {
				// A boxed Integer must match an int parameter, which isInstance alone rejects; the
				// first matching overload found is the one called.
				match = types[i].isInstance(args[i]) || (types[i] == int.class && args[i] instanceof Integer);
			}
			if (match) {
				method.setAccessible(true);
				// The receiver is null, so only static methods can be invoked.
				return method.invoke(null, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	@Test
	public void everyCallReachesTheAgentWithItsArgumentsOnlyWhileAnActivityIsOnTop() throws Exception {
		launch();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("level", "3");
		call("onPageStart", "menu");
		call("onPageEnd", "menu");
		call("onEvent", "start");
		call("onEvent", "win", "gold");
		// An empty label must be logged as the one-argument form, onEvent [lose].
		call("onEvent", "lose", "");
		call("onEvent", "buy", map);
		call("onEventBegin", "play");
		call("onEventBegin", "play", "round1");
		call("onEventEnd", "play");
		call("onEventEnd", "play", "round1");
		call("onKVEventBegin", "stage", "key1", map);
		call("onKVEventEnd", "stage", "key1");
		call("onEventValue", "score", map, 120);
		call("updateOnlineConfig");
		// Called on Analytics directly; the expected lines show the event id also passed as the
		// key, e.g. onKVEventBegin [stage, {level=3}, stage].
		Analytics.getInstance().onEventBegin(activity, "stage", map);
		Analytics.getInstance().onEventEnd(activity, "stage", map);
		call("onDestroy", activity);

		String log = logOf("MobclickAgent");
		for (String line : new String[] { "onPageStart [menu]", "onPageEnd [menu]", "onEvent [start]", "onEvent [win, gold]",
				"onEvent [lose]", "onEvent [buy, {level=3}]", "onEventBegin [play]", "onEventBegin [play, round1]",
				"onEventEnd [play]", "onEventEnd [play, round1]", "onKVEventBegin [stage, {level=3}, key1]",
				"onKVEventEnd [stage, key1]", "onKVEventBegin [stage, {level=3}, stage]", "onKVEventEnd [stage, stage]",
				"onEventValue [score, {level=3}, 120]", "updateOnlineConfig [" + activity,
				"onKillProcess [" + activity }) {
			// A line ending in ] must also end its log line, so a longer argument list cannot pass
			// as a prefix; the two lines with an activity are checked as prefixes only.
			assertTrue(line, log.contains(line + (line.endsWith("]") ? "\n" : "")));
		}

		// With no activity on top, onEvent and onResume must log nothing and getConfigParams must
		// return null.
		finishActivity();
		call("onEvent", "after");
		call("onResume");
		assertFalse(logOf("MobclickAgent").contains("after"));
		assertNull(call("getConfigParams", "a"));
	}

	@Test
	public void onlineParametersFollowTheGettersRules() throws Exception {
		onlineConfig("a", "abc");
		onlineConfig("empty", "");
		onlineConfig("n", "12");
		onlineConfig("bad", "12a");
		// 3000000000 exceeds the int maximum 2147483647, so getInteger must give 0 while getLong
		// gives the full value.
		onlineConfig("big", "3000000000");
		onlineConfig("b", "true");
		onlineConfig("upper", "TRUE");
		launch();

		assertEquals("abc", call("getConfigParams", "a"));
		// An empty online string must read as null.
		assertNull(UMengConfig.getString(activity, "empty"));
		assertEquals(12, UMengConfig.getInteger(activity, "n"));
		// 12a is not a whole number and must give 0.
		assertEquals(0, UMengConfig.getInteger(activity, "bad"));
		assertEquals(0, UMengConfig.getInteger(activity, "big"));
		assertEquals(3000000000L, UMengConfig.getLong(activity, "big"));
		assertTrue(UMengConfig.getBoolean(activity, "b"));
		// Matching must be case-sensitive: TRUE reads as false.
		assertFalse(UMengConfig.getBoolean(activity, "upper"));
		// A missing key must give back the default passed in.
		assertTrue(UMengConfig.getBoolean(activity, "missing", true));
		assertFalse(UMengConfig.getBoolean(activity, "missing", false));
	}
}
