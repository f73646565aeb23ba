/*
 * Hands out view ids. On API 17 and later it calls View.generateViewId; on older versions it uses
 * a counter kept in an AtomicInteger.
 */
package sk.obmebex.callblacklist.android.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class IdGenerator {
	private static final AtomicInteger nextId = new AtomicInteger(1);

	@SuppressLint("NewApi")
	public static int generateId() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			for (;;) {
				final int result = nextId.get();
				int newValue = result + 1;
				if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
				// The loop retries until compare-and-set wins, so concurrent callers never get the
				// same value from one counter state; after 0x00FFFFFF is returned, the next id is
				// 1.
				if (nextId.compareAndSet(result, newValue)) {
					return result;
				}
			}
		} else {
			return View.generateViewId();
		}
	}
}
