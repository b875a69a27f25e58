package kr.ac.galvanix.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.widget.GridView;

import java.time.Duration;

import org.junit.Test;

public class StartTest extends AppTest {
	@Test
	public void StartOpensMainWithMenu() {
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_NUMBERS);
		StartBg start = Start(StartBg.class, new Intent());
		shadowOf(Looper()).idleFor(Duration.ofSeconds(2));
		Intent next = NextStarted(start);
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
		assertEquals(1, server.visits());
		Main main = Start(Main.class, next);
		GridView grid = main.findViewById(R.id.bestIcon);
		assertTrue(grid.getAdapter().getCount() > 0);
	}

	static android.os.Looper Looper() { return android.os.Looper.getMainLooper(); }
}
