/*
 * Holds two strings, bindingdel_point and bindingdel_time, behind plain getters and setters. The
 * constructor and both setters run as an endless loop over an int state. Each pass switches on the
 * state, does one step, then computes the next state from static fields, helper calls or string
 * keys passed to lookup methods. A method ends only when the state reaches a case that returns.
 * The constructor writes neither field, so both stay null until their setters run.
 */
package crash.verify.model;

import com.google.gson6._u6e8u6dfu6e7u6e7;
import com.google.gson6.internal.bind._u6e7u6e6u6dfu6df;
import com.google.gson6.internal.bind.u6e5u6e2u6e0u6e3;
import com.google.gson6.internal.bind.util._u6dfu6e5u6e8u6e3u6e4;
import com.google.gson6.internal.bind.util._u6e8u6dfu6e5u6e8;
import com.google.gson6.internal.reflect._u6dfu6dfu6e8u6e5u6e6;
import com.google.gson6.internal.reflect._u6dfu6e3u6e8u6dfu6e6;

import crash.verify.BackupStringDecoder;
import crash.verify.StringDecoder;
import crash.verify.util.StateHolder;
import crash.verify.widget.WidgetStates;

import okhttp3.internal.cache._u6e1u6e4u6e0u6e6;
import okhttp3.internal.cache2._u6dfu6e7u6e5u6e3u6e7;
import okhttp3.internal.http._u6e7u6e3u6e8u6e5;
import okhttp3.internal.http2._u6dfu6dfu6e1u6e5u6e2;
import okhttp3.internal.http2._u6e0u6e4u6e6u6e6;
import okhttp3.internal.http2.u6e5u6e4u6e7u6e5;
import okhttp3.internal.io._u6dfu6e1u6e5u6e5u6e2;
import okhttp3.internal.io._u6e3u6e8u6e2u6e7;
import okhttp3.internal.platform.u6e6u6e8u6e5u6e7;
import okhttp3.internal.publicsuffix._u6dfu6dfu6e0u6dfu6df;
import okhttp3.internal.ws._u6e0u6dfu6dfu6e7;

public class BindDel {

	/**
	 * Written only by setBindingdel_point; the getter hands back the stored reference as is.
	 */
	private String bindingdel_point;
	private String bindingdel_time;

	public BindDel() {
		// Starts null, so println would print the text null if the print state ran before the
		// parse state.
		Float value = null;
		// state machine: each state code selects the next step
		int state = _u6e7u6e3u6e8u6e5._۟ۧۢۤۨ("\u06e3\u06e3\u06e7");
		// Only the return in case 1747930 leaves this loop; default leaves state unchanged, so
		// progress relies on every computed code matching a case.
		while (true) {
			switch (state) {
			case 56573:
				// The divisor is ORed with a nonzero constant, so it can never be zero and the
				// modulo cannot throw.
				if (_u6dfu6dfu6e8u6e5u6e6.ۦۤۧۧ % (_u6dfu6e3u6e8u6dfu6e6._ۣ۟ۡۧۨ | 0x19b7) <= 0) {
					_u6e3u6e8u6e2u6e7._ۣ۟ۡۢ۟ = 54;
					state = _u6e8u6dfu6e5u6e8._ۧ۟ۥۥ("\u06e4\u06e4\u06e3");
					continue;
				}
				state = _u6e8u6dfu6e7u6e7._ۣۣ۟ۥۡ("\u06e3\u06e3\u06e7");
				continue;
			case 1746971:
				// Float.valueOf throws NumberFormatException on text it cannot parse, and that
				// escapes the constructor.
				value = Float.valueOf(_u6e0u6dfu6dfu6e7._۟ۧۤ۠ۧ("gDeuEeiEfImBQMC43aLYNBbYq"));
				state = BackupStringDecoder.nextState("\u06e7\u06e4\u06e5");
				continue;
			case 1747719:
				// Leaves only the switch, reaching the shared step below that picks the next
				// state.
				break;
			case 1747930:
				return;
			case 1750663:
				if (_u6dfu6dfu6e1u6e5u6e2._۟ۥۢۥ۠() >= 0) {
					if (ModelStates.check() <= 0) {
					}
					state = u6e5u6e4u6e7u6e5._۟۟ۡۦۡ("\u06df\u06e8\u06e4");
					continue;
				}
				break;
			case 1754536:
				System.out.println(value);
				if (_u6e7u6e3u6e8u6e5._۟ۧۢ۟۠() <= 0) {
					_u6dfu6dfu6e8u6e5u6e6._ۢۦۥۢ();
				}
				state = _u6e7u6e3u6e8u6e5._۟ۧۢۤۨ("\u06e0\u06e8\u06e2");
				continue;
			default:
				continue;
			}
			// ORing with 0xfffff194 sets the sign bit, so the bracketed term is always negative
			// before the addition.
			if (_u6e8u6dfu6e7u6e7._ۢۤۡ + (WidgetStates.offset | 0xfffff194) >= 0) {
				_u6e3u6e8u6e2u6e7.ۦ۠ۥ۟();
				state = _u6dfu6e1u6e5u6e5u6e2._۟ۦ۠۠۠("\u06df\u06e0\u06e8");
				continue;
			}
			state = (_u6e1u6e4u6e0u6e6._ۣۣۣ۟ ^ _u6e8u6dfu6e7u6e7._ۢۤۡ) + 1747535;
		}
	}

	public String getBindingdel_point() {
		return bindingdel_point;
	}
	public String getBindingdel_time() {
		return bindingdel_time;
	}
	public void setBindingdel_point(String bindingdel_point) {
		// state machine: each state code selects the next step
		int state = _u6dfu6e3u6e8u6dfu6e6._۟ۡ۠ۦۧ("\u06df\u06e4\u06e2");
		while (true) {
			switch (state) {
			case 1746845:
				this.bindingdel_point = bindingdel_point;
				state = (u6e6u6e8u6e5u6e7._ۣۨ۟ ^ _u6e1u6e4u6e0u6e6._ۣۣۣ۟) + 1752544;
				continue;
			case 1752675:
				return;
			case 1753454:
				// Binary + binds tighter than ^, so the false branch computes (WidgetStates.offset
				// + the u6e5u6e2u6e0u6e3 field) ^ 0xffe558df.
				state = StateHolder.value - (StringDecoder.base - 2692) <= 0
						? _u6e7u6e6u6dfu6df._ۢ۟ۥ۠("\u06df\u06e0\u06e0")
						: WidgetStates.offset + u6e5u6e2u6e0u6e3._ۣۣ۟ۢۨ ^ 0xffe558df;
				continue;
			default:
				continue;
			}
		}
	}
	public void setBindingdel_time(String bindingdel_time) {
		Double value = null;
		// state machine: each state code selects the next step
		int state = _u6dfu6e3u6e8u6dfu6e6._۟ۡ۠ۦۧ("\u06e3\u06e3\u06e5");
		while (true) {
			String key;
			// The labelled blocks give three exits from one pass: break byKey goes to the lookup
			// with key, break byFallbackKey to the lookup with fallbackKey, and a plain break
			// leaves only the switch for the test below it.
			byKey: {
				String fallbackKey;
				byFallbackKey: {
					String nextKey;
					switch (state) {
					case 1747896:
						break;
					case 1749726:
						return;
					case 1749788:
						System.out.println(value);
						if ((u6e5u6e2u6e0u6e3._ۣۣ۟ۢۨ ^ _u6dfu6e7u6e5u6e3u6e7._ۣ۟ۤۡۨ + 5801) <= 0) {
							nextKey = "\u06e6\u06e7\u06e4";
							state = WidgetStates.nextState(nextKey);
							continue;
						}
						state = _u6e8u6dfu6e7u6e7._ۢۤۡ + _u6e8u6dfu6e7u6e7._ۢۤۡ + 1750464;
						continue;
					case 1750661:
						// Stored before the branch, so the field holds the argument whichever next
						// state follows.
						this.bindingdel_time = bindingdel_time;
						// The divisor is zero when WidgetStates.offset equals 0xffffee39, and then
						// % throws ArithmeticException.
						if (_u6e0u6e4u6e6u6e6._ۣ۟ۥ۟ۦ % (WidgetStates.offset ^ 0xffffee39) <= 0) {
							state = _u6e0u6e4u6e6u6e6._ۡۧ۟ۧ("\u06e3\u06e3\u06e5");
							continue;
						}
						nextKey = "\u06e6\u06e7\u06e4";
						state = WidgetStates.nextState(nextKey);
						continue;
					case 1753422:
						// Double.valueOf throws NumberFormatException on text that is not a
						// number, and that escapes the setter.
						value = Double.valueOf(_u6e3u6e8u6e2u6e7._۟ۨ۠۟("8vA0W"));
						nextKey = "\u06e2\u06e6\u06e0";
						state = WidgetStates.nextState(nextKey);
						continue;
					case 1753638:
						if (_u6dfu6dfu6e8u6e5u6e6.ۦۤۧۧ + (StateHolder.value ^ 0xfffffd8d) <= 0) {
							_u6dfu6e7u6e5u6e3u6e7._ۣۨۧۡ();
							key = "\u06e5\u06e4\u06e4";
							break byKey;
						}
						key = "\u06e3\u06e3\u06e5";
						break byKey;
					case 1753667:
						if (_u6e3u6e8u6e2u6e7.ۦ۠ۥ۟() <= 0) {
							// Integer division throws ArithmeticException when ModelStates.level
							// is 7400.
							if (_u6dfu6e5u6e8u6e3u6e4._۟۟ۥۤ۠ / (ModelStates.level - 7400) != 0) {
								StateHolder.value = 29;
								state = _u6dfu6e3u6e8u6dfu6e6._۟ۡ۠ۦۧ("\u06e2\u06e6\u06e0");
								continue;
							}
							fallbackKey = "\u06e6\u06df\u06e7";
							break byFallbackKey;
						}
						break;
					default:
						continue;
					}
					// Reached through the plain breaks in cases 1747896 and 1753667; a negative
					// field picks key, anything else the fallback key.
					if (_u6dfu6dfu6e0u6dfu6df._۟ۥۣۣ۟ < 0) {
						key = "\u06e2\u06e4\u06e0";
						break byKey;
					}
					fallbackKey = "\u06e0\u06e8\u06e3";
				}
				state = _u6e7u6e3u6e8u6e5._۟ۧۢۤۨ(fallbackKey);
				continue;
			}
			state = _u6e8u6dfu6e5u6e8._ۧ۟ۥۥ(key);
		}
	}
}
