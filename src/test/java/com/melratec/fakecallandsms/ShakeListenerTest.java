package com.melratec.fakecallandsms;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShakeListenerTest {
	private int shakes;

	@Test
	public void onlySeveralStrongJoltsCloseTogetherAreAShake() {
		Device.addAccelerometer();
		new ShakeListener(Device.context()).setOnShakeListener(new ShakeListener.OnShakeListener() {
			public void onShake() {
				shakes++;
			}
		});
		// lying still, then one jolt now and then
		for (int ms = 0; ms < 1000; ms += 50)
			Device.accelerate(1, ms);
		// Jolts 1000 ms apart never add up to a shake.
		for (int ms = 1000; ms < 5000; ms += 1000)
			Device.accelerate(3, ms);
		assertEquals(0, shakes);

		// two close jolts are not yet a shake, the third is
		Device.accelerate(3, 6000);
		Device.accelerate(3, 6100);
		assertEquals(0, shakes);
		// The third 3 g jolt within 200 ms makes exactly one shake.
		Device.accelerate(3, 6200);
		assertEquals(1, shakes);
	}
}
