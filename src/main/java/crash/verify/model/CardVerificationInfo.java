/*
 * Holds an end time as a long plus point and token strings, read through plain getters and written
 * through setters. Each setter and the constructor loop over an int state, doing one step per case
 * and then deriving the next state from static fields, helper calls or key strings given to lookup
 * methods. Only a case that returns ends a method. The constructor writes none of the fields, so
 * endtime starts at 0 and point and token at null. It parses a float from a decoded string and
 * prints it, keeping it only in a local.
 */
package crash.verify.model;

import com.google.gson6._u6e8u6dfu6e7u6e7;
import com.google.gson6.internal.bind._u6e7u6e6u6dfu6df;
import com.google.gson6.internal.bind.u6e5u6e2u6e0u6e3;
import com.google.gson6.internal.bind.util._u6dfu6e5u6e8u6e3u6e4;
import com.google.gson6.internal.reflect._u6dfu6dfu6e8u6e5u6e6;
import com.google.gson6.internal.reflect._u6dfu6e3u6e8u6dfu6e6;

import crash.verify.BackupStringDecoder;
import crash.verify.StringDecoder;
import crash.verify.util.StateHolder;

import okhttp3.internal.cache._u6e1u6e4u6e0u6e6;
import okhttp3.internal.cache2._u6dfu6e7u6e5u6e3u6e7;
import okhttp3.internal.http._u6e7u6e3u6e8u6e5;
import okhttp3.internal.http1._u6dfu6e0u6e5u6e8u6df;
import okhttp3.internal.http2._u6dfu6dfu6e1u6e5u6e2;
import okhttp3.internal.http2._u6e0u6e4u6e6u6e6;
import okhttp3.internal.http2.u6e5u6e4u6e7u6e5;
import okhttp3.internal.io._u6dfu6e1u6e5u6e5u6e2;
import okhttp3.internal.io._u6e3u6e8u6e2u6e7;
import okhttp3.internal.platform.u6e6u6e8u6e5u6e7;
import okhttp3.internal.publicsuffix._u6dfu6dfu6e0u6dfu6df;
import okhttp3.internal.ws._u6e0u6dfu6dfu6e7;

public class CardVerificationInfo {

	private long endtime;
	private String point;
	private String token;
	
	public long getEndtime() {
		return endtime;
	}
	public String getPoint() {
		return point;
	}
	public String getToken() {
		return token;
	}
	
	public CardVerificationInfo() {
		// Starts at 0.0, which println shows if the print state comes before the parse state.
		float value = 0.0F;
		// state machine: each state code selects the next step
		int state = u6e5u6e2u6e0u6e3._۟ۢۢۡ۠("\u06e0\u06df\u06e1");
		while (true) {
			switch (state) {
			case 1747650:
				// When this holds, a conditional picks the next state directly; otherwise break
				// hands the choice to the step after the switch.
				if (StringDecoder.level() >= 0) {
					state = _u6e0u6e4u6e6u6e6._ۣ۟ۥ۟ۦ <= 0 ? u6e5u6e4u6e7u6e5._۟۟ۡۦۡ("\u06e0\u06e7\u06e6")
							: _u6dfu6dfu6e1u6e5u6e2._ۣ۟۟ۤ۠ / BackupStringDecoder.shift ^ 0x1ab668;
					continue;
				}
				break;
			case 1747903:
				break;
			case 1749665:
				return;
			case 1750632:
				// Float.parseFloat throws NumberFormatException for non-numeric text and
				// NullPointerException for null, and either escapes the constructor.
				value = Float.parseFloat(_u6e8u6dfu6e7u6e7._۟ۤۢۢۨ("QG"));
				if (_u6dfu6dfu6e0u6dfu6df.ۥۥ۠() >= 0) {
					_u6dfu6dfu6e1u6e5u6e2._ۣ۟۟ۤ۠ = 92;
				}
				state = _u6dfu6dfu6e8u6e5u6e6._۟ۥۤۤۧ("\u06e5\u06e3\u06e3");
				continue;
			case 1752549:
				if (_u6e0u6dfu6dfu6e7._ۣۣ۟ۧ۟ - (_u6e7u6e3u6e8u6e5._۠ۦۢۦ - 8593) <= 0) {
					ModelStates.check();
					state = _u6dfu6e5u6e8u6e3u6e4._۟ۧۧۤۥ("\u06df\u06df\u06e3");
					continue;
				}
				state = _u6dfu6e5u6e8u6e3u6e4._۟۟ۥۤ۠ * _u6e1u6e4u6e0u6e6._ۣۣۣ۟ + 1816446;
				continue;
			case 1752581:
				System.out.println(value);
				if (_u6dfu6e1u6e5u6e5u6e2._۟ۦۦ۟ۦ * (BackupStringDecoder.shift | 0x4cb) >= 0) {
					// Writes shared static state, so the division by shift in case 1747650 uses 42
					// afterwards.
					BackupStringDecoder.shift = 42;
					state = _u6e7u6e3u6e8u6e5._۟ۧۢۤۨ("\u06e5\u06e2\u06e2");
					continue;
				}
				state = _u6e1u6e4u6e0u6e6._ۣۣۣ۟ ^ u6e6u6e8u6e5u6e7._ۣۨ۟ ^ 0x1ab222;
				continue;
			default:
				continue;
			}
			String key;
			// Multiplication binds before ^, so the second field is multiplied by 1665 before the
			// XOR.
			if ((_u6dfu6dfu6e0u6dfu6df._۟ۥۣۣ۟ ^ _u6dfu6e1u6e5u6e5u6e2._۟ۦۦ۟ۦ * 1665) <= 0) {
				_u6e0u6e4u6e6u6e6._ۣ۟ۥ۟ۦ = 43;
				key = "\u06e7\u06e0\u06e6";
			} else {
				key = "\u06e2\u06e2\u06e1";
			}
			// Both branches meet here: the chosen key string is turned into the next state by the
			// lookup call.
			state = _u6dfu6e7u6e5u6e3u6e7._۟ۢۤۨۢ(key);
		}
	}
	 
	public void setEndtime(long endtime) {
		// state machine: each state code selects the next step
		int state = _u6e0u6dfu6dfu6e7.ۦۣۢۢ("\u06e6\u06e6\u06e7");
		while (true) {
			switch (state) {
			case 56536:
				if (BackupStringDecoder.shift + (StateHolder.value ^ 0xfffffc15) <= 0) {
					_u6dfu6dfu6e1u6e5u6e2._۟ۥۢۥ۠();
					state = StringDecoder.nextState("\u06e0\u06e6");
					continue;
				}
				state = (_u6e3u6e8u6e2u6e7._ۣ۟ۡۢ۟ | _u6e3u6e8u6e2u6e7._ۣ۟ۡۢ۟) ^ 0xffe53ee7;
				continue;
			case 1747904:
				return;
			case 1753639:
				// Stored as given with no range check, so negative values are kept too.
				this.endtime = endtime;
				state = _u6dfu6e5u6e8u6e3u6e4._۟۟ۥۤ۠ * _u6dfu6dfu6e8u6e5u6e6.ۦۤۧۧ + 1616864;
				continue;
			default:
				continue;
			}
		}
	}
	public void setPoint(String point) {
		// state machine: each state code selects the next step
		int state = _u6e1u6e4u6e0u6e6._ۣۡ۟۠("\u06e0\u06e2\u06e7");
		while (true) {
			switch (state) {
			case 1747749:
				// Assigned before the branch, so the field holds the argument whatever state comes
				// next.
				this.point = point;
				if ((_u6e0u6e4u6e6u6e6._ۣ۟ۥ۟ۦ ^ (_u6dfu6dfu6e1u6e5u6e2._ۣ۟۟ۤ۠ ^ 0x19a3)) >= 0) {
					_u6dfu6e3u6e8u6dfu6e6._ۣ۟ۡۧۨ = 7;
					state = _u6e3u6e8u6e2u6e7._ۨۤۡ۠("\u06e5\u06e5\u06e2");
					continue;
				}
				state = (ModelStates.level | StateHolder.value) + 1748786;
				continue;
			case 1748649:
				return;
			case 1752642:
				{
					String key;
					// ModelStates.level is multiplied by -2464 first, since * binds before ^; the
					// int product wraps on overflow.
					if ((_u6e1u6e4u6e0u6e6._ۣۣۣ۟ ^ ModelStates.level * -2464) >= 0) {
						_u6e0u6e4u6e6u6e6._۟ۤۦۣ۠();
						key = "\u06e4\u06e7\u06e8";
					} else {
						key = "\u06e0\u06e2\u06e7";
					}
					state = u6e5u6e2u6e0u6e3._۟ۢۢۡ۠(key);
					continue;
				}
			default:
				continue;
			}
		}
	}
	public void setToken(String token) {
		// state machine: each state code selects the next step
		int state = _u6e7u6e3u6e8u6e5._۟ۧۢۤۨ("\u06e7\u06df\u06e5");
		// Only case 56542 returns; the other cases just set the next state.
		while (true) {
			switch (state) {
			case 56542:
				return;
			case 1753509:
				if (_u6dfu6dfu6e0u6dfu6df.ۥۥ۠() >= 0) {
					_u6e7u6e6u6dfu6df._۠ۤۡۥ = 5;
					state = BackupStringDecoder.nextState("\u06e7\u06df\u06e8");
					continue;
				}
				state = _u6e1u6e4u6e0u6e6._ۣۡ۟۠("\u06e7\u06df\u06e5");
				continue;
			case 1754381:
				this.token = token;
				state = _u6dfu6e1u6e5u6e5u6e2._۟ۦۦ۟ۦ + _u6dfu6e0u6e5u6e8u6df._ۣۤ۟۠ + 56239;
				continue;
			default:
				continue;
			}
		}
	}
}
