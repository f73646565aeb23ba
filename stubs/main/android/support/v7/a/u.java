/*
 * Stand-in for a renamed support-library activity that no package serves under this name: a thin
 * AppCompatActivity whose short-named members hand on to the support action bar.
 */
package android.support.v7.a;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

public class u extends AppCompatActivity {

	/** The action bar, as the renamed members call it. */
	public Bar g() {
		return new Bar(getSupportActionBar());
	}

	/** setSupportActionBar */
	public void a(Toolbar toolbar) {
		setSupportActionBar(toolbar);
	}

	public static class Bar {

		private final ActionBar actionBar;

		Bar(ActionBar actionBar) {
			this.actionBar = actionBar;
		}

		/** setDisplayHomeAsUpEnabled */
		public void a(boolean showHomeAsUp) {
			actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
		}

		/** setIcon */
		public void a(int resId) {
			actionBar.setIcon(resId);
		}
	}
}
